/*
 * Debug screen for choosing the WebSocket server that CRNLogClient sends logs to and for showing
 * whether it is connected. The address is kept in shared preferences under "ws-debug-server";
 * saving a typed address or resetting to the default both write that key, restart CRNLogClient and
 * refresh the status line. A local broadcast receiver, registered in onActivityCreated and removed
 * in onDestroyView, refreshes the status when the socket reports a change.
 */
package ctrip.android.debug.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import ctrip.android.debug.R;
import ctrip.android.reactnative.tools.CRNLogClient;
import ctrip.foundation.FoundationContextHolder;
import ctrip.base.component.CtripBaseFragment;
import ctrip.foundation.sp.SharedPreferenceUtil;

public class SettingRemoteLogFragment extends CtripBaseFragment {
    EditText editText;
    TextView connectStatus;

    public static final String TAG = "SettingRemoteLogFragment";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent; the views are looked up later through getView() in
        // onActivityCreated.
        return inflater.inflate(R.layout.common_set_remote_log_layout,
                null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        editText = (EditText) getView().findViewById(R.id.custom_url_edit);
        // Shows the saved server, or the default when none is saved yet.
        editText.setText((String) SharedPreferenceUtil.get(FoundationContextHolder.getApplication(), "ws-debug-server", "ws://10.18.6.234:5389"));
        connectStatus = (TextView) getView().findViewById(R.id.connect_status);

        getView().findViewById(R.id.custom_url).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferenceUtil.put(FoundationContextHolder.getApplication(), "ws-debug-server", editText.getText().toString());
                // Restarts the client so it reconnects to the new address.
                CRNLogClient.instance().restart();

                // Reads the state right after the restart; later changes arrive through
                // broadcastReceiver.
                updateConnectStatus();
            }
        });

        getView().findViewById(R.id.default_url).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferenceUtil.put(FoundationContextHolder.getApplication(), "ws-debug-server", "ws://10.18.6.234:5389");
                CRNLogClient.instance().restart();

                updateConnectStatus();
            }
        });

        updateConnectStatus();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ctrip.android.view.Ctrip_WSSOCKET_STATUS");
        // Registered once per created view and paired with the unregister in onDestroyView, which
        // uses the same receiver instance.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
        super.onDestroyView();
    }

    /**
     * Created with the fragment, so register and unregister always get one and the same object.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getStringExtra("status");
            intent.getStringExtra("msg");
            updateConnectStatus();
        }
    };

    /**
     * Reads the client's static availability flag and shows it as a connected or disconnected
     * label.
     */
    private void updateConnectStatus() {
        boolean connected = CRNLogClient.isLogServerAvaiable();

        connectStatus.setText("当前WS连接状态:" + (connected ? "已连接" : "已断开"));
    }
}
