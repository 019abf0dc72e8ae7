/*
 * Screen for editing debug settings: the local React Native host and whether bundles come from the
 * mcd environment. Edits go into the shared DebugConfigInfo and are saved through UserStore. The
 * host is saved only when the title-bar confirm is tapped, while the switch saves at once. A
 * button opens the library's environment screen.
 */
package com.ctrip.jkcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import com.ctrip.jikecar.R;
import com.ctrip.jkcar.model.DebugConfigInfo;
import com.ctrip.jkcar.storage.UserStore;
import com.ctrip.jkcar.widget.NaviBar;

import ctrip.android.debug.DebugEnvActivity;

public class DebugActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Loaded once when the class initializes, so every instance of this screen edits and saves the
     * same object.
     */
    static private DebugConfigInfo debugConfigInfo = UserStore.getDebugConfig();
    private EditText rnAddrEditer;
    private Switch mcdSwitch;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_debug_config);
        rnAddrEditer = (EditText)findViewById(R.id.rn_addr_editor);
        mcdSwitch  = (Switch)findViewById(R.id.switch_mcd);
        initView();
    }

    private void initView() {
        NaviBar naviBar = findViewById(R.id.ytop_bar_view);
        naviBar.setTitle("环境配置");
        naviBar.setRightIcon(R.mipmap.success, v -> {
            String host = rnAddrEditer.getText().toString();
            // An empty host is rejected with a toast and the screen stays open, so an empty value
            // is never stored.
            if (TextUtils.isEmpty(host)) {
                Toast.makeText(this, "请检查输入的host不能为空", Toast.LENGTH_LONG).show();
                return;
            }
            debugConfigInfo.setLocalRnHost(host);
            UserStore.setDebugConfig(debugConfigInfo);
            finish();
        });

        rnAddrEditer.setOnClickListener(this);
        rnAddrEditer.setText(debugConfigInfo.getLocalRnHost());

        if (debugConfigInfo != null && debugConfigInfo.isUseMcd()) {
                mcdSwitch.setChecked(true);
                // With mcd on, the host field is made non-focusable because a local host has no
                // effect then.
                setHostEditable(false);
        } else {
            mcdSwitch.setChecked(false);
        }

        mcdSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Each toggle is stored right away, without waiting for the confirm button.
            debugConfigInfo.setUseMcd(isChecked);
            UserStore.setDebugConfig(debugConfigInfo);
            if (isChecked) {
                Toast.makeText(this, "打开后RN包将走mcd环境，直连将不再生效", Toast.LENGTH_LONG).show();
                setHostEditable(false);
            } else {
                Toast.makeText(this, "关闭后RN包将走直连将", Toast.LENGTH_LONG).show();
                setHostEditable(true);
            }
        });

        findViewById(R.id.env_set).setOnClickListener(new View.OnClickListener(){
           @Override
           public void onClick(View v) {
               Intent intent = new Intent(DebugActivity.this, DebugEnvActivity.class);
               startActivity(intent);
           }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Toggling focus, rather than the enabled state, blocks typing while the field still shows its
     * text.
     */
    private void setHostEditable(boolean bool) {
        rnAddrEditer.setFocusable(bool);
        rnAddrEditer.setFocusableInTouchMode(bool);
    }
}
