/*
 * Listens for connectivity-change broadcasts and reports whether an active network is connected to
 * the one callback given at construction. Registration uses the application context and is guarded
 * by the public atomic flag, so repeated register or unregister calls have no effect. Any
 * exception from either call is caught and printed, and the flag is left as it was.
 */
package ctrip.android.pay.view.qrcode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import ctrip.base.component.CtripBaseApplication;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 网络状态变化监听器
 */
public class NetWorkStatusReceiver extends BroadcastReceiver {

    private INetWorkStatusCallBack mNetWorkStatusCallBack = null;
    public AtomicBoolean mAtomicBoolean = null;

    public NetWorkStatusReceiver(INetWorkStatusCallBack aCallBack) {
        mNetWorkStatusCallBack = aCallBack;
        mAtomicBoolean = new AtomicBoolean(false);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Broadcasts with any other action are ignored.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            ConnectivityManager connectManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null != connectManager) {
                NetworkInfo networkInfo = connectManager.getActiveNetworkInfo();
                // No active network counts as disconnected, while a null connectivity manager
                // skips the callback entirely.
                boolean isConnect = false;
                if (null != networkInfo) {
                    isConnect = networkInfo.isConnected();
                }
                if (null != mNetWorkStatusCallBack) {
                    mNetWorkStatusCallBack.onStatusCallBack(isConnect);
                }
            }
        }
    }

    /**
     * 注册监听器
     */
    public void registerNetWorkChangeBroadcast() {
        try {
            // This skips the call when already registered, so calling it twice adds no second
            // registration.
            if (!mAtomicBoolean.get()) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                // Registering on the application context ties the receiver to the app rather than
                // to any one screen, so it keeps firing until unregisterNetWorkChangeBroadcast is
                // called.
                CtripBaseApplication.getInstance().getApplicationContext().registerReceiver(this, filter);
                // The flag is set only after registration succeeds; an exception leaves it false.
                mAtomicBoolean.set(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注销监听器
     */
    public void unRegisterNetWorkChangeBroadcast() {
        try {
            // Android throws when unregistering a receiver that is not registered, and this check
            // avoids making that call.
            if (mAtomicBoolean.get()) {
                CtripBaseApplication.getInstance().getApplicationContext().unregisterReceiver(this);
                mAtomicBoolean.set(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
