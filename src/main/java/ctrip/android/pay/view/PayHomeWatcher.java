/*
 * Detects the Home key by listening for the system broadcast sent when system dialogs close and
 * checking its reason extra. The constructor prepares the receiver and filter, startWatch
 * registers them on the given context, stopWatch unregisters them, and each matching broadcast
 * calls the one registered listener.
 */
package ctrip.android.pay.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import ctrip.foundation.util.LogUtil;

/**
 * 监听 Home 键按下事件
 */
public class PayHomeWatcher {
    public static final String TAG = "PAY_HOME_WATCHER";

    private Context mContext = null;
    private IntentFilter mFilter = null;
    private OnHomePressedListener mListener = null;
    private HomePressReceiver mHomePressReceiver = null;

    /**
     * Home 按下监听接口
     */
    public interface OnHomePressedListener {
        void onHomePressed();
    }

    public PayHomeWatcher(Context context) {
        this.mContext = context;
        mHomePressReceiver = new HomePressReceiver();
        mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void setOnHomePressListener(OnHomePressedListener listener) {
        this.mListener = listener;
    }

    public void startWatch(){
        if (mHomePressReceiver != null){
            // Each startWatch should be matched by one stopWatch on the same context, since
            // unregistering a receiver that is not registered throws IllegalArgumentException.
            mContext.registerReceiver(mHomePressReceiver, mFilter);
        }
    }

    public void stopWatch(){
        if (mHomePressReceiver != null){
            mContext.unregisterReceiver(mHomePressReceiver);
        }
    }

    /**
     * As an inner class it reads mListener when each broadcast arrives, so a listener set after
     * startWatch is still used.
     */
    private class HomePressReceiver extends BroadcastReceiver {
        final String SYSTEM_DIALOG_REASON_KEY = "reason";	// 系统对话框的属性。Home 键按下会有这个属性
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)){
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                // Broadcasts without a reason are ignored; any other reason is logged but only
                // "homekey" reaches the listener.
                if (reason != null) {
                    LogUtil.d(TAG, "action:" + action + ",reason:" + reason);
                    if (mListener != null && SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)){
                        mListener.onHomePressed();
                    }
                }
            }
        }
    }
}
