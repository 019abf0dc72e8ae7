/*
 * Broadcast receiver that waits for the network to become WIFI, notifies its listener once and
 * then unregisters itself.
 */
package ctrip.android.publicproduct.zeroflow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import ctrip.foundation.util.NetworkStateUtil;

/**
 * WiFi连接广播
 *
 */
public class NewZeroFlowNetWorkConnectReceiver extends BroadcastReceiver {

    private WifiConnectListener mListener;

    public NewZeroFlowNetWorkConnectReceiver(WifiConnectListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only network state changes are handled; a change to a non-WIFI state leaves the receiver
        // registered for the next broadcast.
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            if (NetworkStateUtil.getNetworkTypeInfo().equals("WIFI")) {
                if(mListener != null) {
                    mListener.onWifiConnect();
                }
                context.unregisterReceiver(this);
            }
        }
    }

    /**
     * Callback fired once, when WIFI is first seen.
     */
    public interface WifiConnectListener {
        public void onWifiConnect();
    }
}
