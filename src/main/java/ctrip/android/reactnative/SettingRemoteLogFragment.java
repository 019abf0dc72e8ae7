/*
 * Shows a debug settings screen for a WebSocket log server, picking one of two setups by the
 * fragment's tag. Both setups read and write the server address under the "ws-debug-server"
 * preference key, ask CRNLogClient to restart after each change, and show whether the log server
 * is available. Only the common setup shows the log switch, which flips the stored WS_LOG_SWITCH
 * flag. The status label is refreshed at setup, after each button press, and whenever a local
 * broadcast with the WS status action arrives. The receiver registered in onActivityCreated is
 * unregistered in onDestroyView, so the two must stay paired.
 */
package ctrip.android.reactnative;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.reactnative.tools.CRNLogClient;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.sp.SharedPreferenceUtil;

public class SettingRemoteLogFragment extends Fragment {

    /**
     * Preference key for the boolean log switch, read by isLogOpen and toggled by the common
     * setup's button.
     */
    public static final String WS_LOG_SWITCH = "ws_log_switch";

    CtripTitleView titleView;
    EditText editText;
    TextView connectStatus;
    Button customUrlBtn;
    Button defaultUrlBtn;
    Button logSwitchBtn;


    /**
     * Compared with getTag() in onActivityCreated; the fragment must be added with one of these
     * tags, otherwise neither setup runs and the buttons get no listeners.
     */
    public static final String TAG_CRN = "SettingRemoteLogFragment_crn";
    public static final String TAG_COMMON = "SettingRemoteLogFragment_common";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_set_remote_log_layout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The lookups depend on the view returned by onCreateView; the setup methods and
        // updateConnectStatus below use these fields directly.
        if (getView() != null) {
            titleView = getView().findViewById(R.id.title_view1);
            editText = getView().findViewById(R.id.custom_url_edit);
            connectStatus = getView().findViewById(R.id.connect_status);
            customUrlBtn = getView().findViewById(R.id.custom_url);
            defaultUrlBtn = getView().findViewById(R.id.default_url);
            logSwitchBtn = getView().findViewById(R.id.log_switch_btn);
        }


        String tag = getTag();

        if (TAG_CRN.equals(tag)) {
            setupViewsForCRN();
        } else if (TAG_COMMON.equals(tag)) {
            setupViewsForCommon();
        }

        // Shows the status once before any broadcast arrives.
        updateConnectStatus();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ctrip.android.view.Ctrip_WSSOCKET_STATUS");
        // LocalBroadcastManager delivers only broadcasts sent inside this app process.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, intentFilter);
    }


    //为CRN调试提供
    private void setupViewsForCRN() {
        titleView.setTitleText("CRN Require Profile设置");
        // Prefills the stored address, or the default constant when none is stored; the default
        // button writes the same constant.
        editText.setText((String) SharedPreferenceUtil.get(FoundationContextHolder.getContext(), "ws-debug-server", "ws://10.3.220.138:5389"));
        customUrlBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferenceUtil.put(FoundationContextHolder.getContext(), "ws-debug-server", editText.getText().toString());
                // Restarts the client after the new address is stored; the status label is read
                // again here and again on each later status broadcast.
                CRNLogClient.instance().restart();
                updateConnectStatus();
            }
        });
        defaultUrlBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferenceUtil.put(FoundationContextHolder.getContext(), "ws-debug-server", "ws://10.3.220.138:5389");
                CRNLogClient.instance().restart();
                updateConnectStatus();
            }
        });

        // The CRN setup has no log switch, so its button is hidden.
        logSwitchBtn.setVisibility(View.GONE);
    }

    //为通用的Log调试提供
    private void setupViewsForCommon() {
        titleView.setTitleText("WSLog设置");
        editText.setText((String) SharedPreferenceUtil.get(FoundationContextHolder.getContext(), "ws-debug-server", "ws://10.3.220.138:5389"));
        customUrlBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferenceUtil.put(FoundationContextHolder.getContext(), "ws-debug-server", editText.getText().toString());
                CRNLogClient.instance().restart();
                updateConnectStatus();
            }
        });
        defaultUrlBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferenceUtil.put(FoundationContextHolder.getContext(), "ws-debug-server", "ws://10.3.220.138:5389");
                CRNLogClient.instance().restart();
                updateConnectStatus();
            }
        });

        // The label names the action the next press performs: with logging on it offers to turn it
        // off.
        logSwitchBtn.setText(isLogOpen() ? "关闭日志开关" : "打开日志开关");
        logSwitchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the inverse of the stored value, then re-reads it for the label. Example:
                // false stored, true is written, and the label becomes the turn-off text.
                SharedPreferenceUtil.put(FoundationContextHolder.getContext(), WS_LOG_SWITCH, !isLogOpen());
                logSwitchBtn.setText( isLogOpen() ? "关闭日志开关" : "打开日志开关");
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Unregistered before the view fields are nulled below, so the receiver cannot call
        // updateConnectStatus on a null label.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
        super.onDestroyView();
        // Drops view references so the fragment, which can outlive its view, does not keep the
        // destroyed views.
        connectStatus = null;
        editText = null;
        titleView = null;
        customUrlBtn = null;
        defaultUrlBtn = null;
        logSwitchBtn = null;
    }

    private void updateConnectStatus() {
        boolean avaiable = CRNLogClient.isLogServerAvaiable();
        connectStatus.setText("当前WS连接状态:" + (avaiable ? "已连接" : "已断开"));
    }


    /**
     * Static so other code can read the switch without an instance; it is false until the switch
     * is first written.
     */
    public static boolean isLogOpen() {
        return SharedPreferenceUtil.getBoolean(WS_LOG_SWITCH, false);
    }


    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String status = intent.getStringExtra("status");
            String errMsg = intent.getStringExtra("msg");
            // The label is recomputed from CRNLogClient, not from the intent extras.
            updateConnectStatus();
        }
    };
}
