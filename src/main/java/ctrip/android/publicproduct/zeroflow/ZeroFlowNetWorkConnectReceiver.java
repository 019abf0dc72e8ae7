/*
 * Broadcast receiver that cancels the download of one URL in the given FileDownloaderManager
 * whenever a network state change leaves the device off WIFI, then tells its listener.
 */
package ctrip.android.publicproduct.zeroflow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import ctrip.foundation.filedownloader.FileDownloaderManager;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;

public class ZeroFlowNetWorkConnectReceiver extends BroadcastReceiver {

    private String mUrl;
    private FileDownloaderManager mDownloader;
    private CancelListener mListener;


    public ZeroFlowNetWorkConnectReceiver(FileDownloaderManager manager, String url, CancelListener listener) {
        mUrl = url;
        mDownloader = manager;
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // The receiver stays registered, so each later non-WIFI change cancels again and calls
            // onCancel again; nothing happens while the downloader is null.
            if (!NetworkStateUtil.getNetworkTypeInfo().equals("WIFI")) {
                if(mDownloader != null) {
                    mDownloader.cancel(mUrl);
                    LogUtil.d("ctrip_receiver", "cancel = " + mUrl);
                    if(mListener != null) {
                        mListener.onCancel();
                    }
                }
            }
        }
    }
    /**
     * Notified after each cancellation of the URL.
     */
    public interface CancelListener {
        public void onCancel();
    }
}
