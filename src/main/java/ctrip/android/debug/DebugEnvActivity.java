package ctrip.android.debug;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import ctrip.android.basebusiness.env.Env;

/**
 * 自测环境设置：选择网络环境（FAT/UAT/PRD），并可指定自测服务IP，指定的IP交给注册的IDebugEnvProvider
 */
public class DebugEnvActivity extends Activity {

    public interface IDebugEnvProvider {
        void handlerIpAddress(String ip);
    }

    private static IDebugEnvProvider debugEnvProvider;

    public static void setDebugEnvProvider(IDebugEnvProvider provider) {
        debugEnvProvider = provider;
    }

    private static final Env.eNetworkEnvType[] ENV_TYPES = {Env.eNetworkEnvType.FAT, Env.eNetworkEnvType.UAT, Env.eNetworkEnvType.PRD};

    private RadioGroup envGroup;
    private EditText ipEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        envGroup = new RadioGroup(this);
        Env.eNetworkEnvType current = Env.getNetworkEnvType();
        for (int i = 0; i < ENV_TYPES.length; i++) {
            RadioButton button = new RadioButton(this);
            button.setId(i + 1);
            button.setText(ENV_TYPES[i].getName());
            envGroup.addView(button);
            if (ENV_TYPES[i] == current) {
                envGroup.check(button.getId());
            }
        }
        root.addView(envGroup);

        ipEditor = new EditText(this);
        ipEditor.setHint("自测服务IP");
        ipEditor.setSingleLine(true);
        root.addView(ipEditor);

        Button confirm = new Button(this);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyAndFinish();
            }
        });
        root.addView(confirm);
        setContentView(root);
    }

    private void applyAndFinish() {
        int checked = envGroup.getCheckedRadioButtonId();
        if (checked >= 1 && checked <= ENV_TYPES.length) {
            Env.saveNetworkEnv(ENV_TYPES[checked - 1]);
        }
        String ip = ipEditor.getText().toString().trim();
        if (!TextUtils.isEmpty(ip) && debugEnvProvider != null) {
            debugEnvProvider.handlerIpAddress(ip);
        }
        finish();
    }
}
