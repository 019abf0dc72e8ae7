/*
 * Triggers incremental bank-card and extended-data refresh requests, posting each send onto the
 * main thread through a new Handler so callers on any thread can use it. The nested handler class
 * holds its manager weakly and, on any message it receives, clears all callbacks and messages
 * queued on the manager's mHandler.
 */
package ctrip.android.pay.business;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import ctrip.android.pay.sender.sender.CtripPaymentSender;

import java.lang.ref.WeakReference;

/**
 * 银行卡增量数据更新
 *
 */
public class HandleIncrementDataManager {
    private Handler mHandler = null;

    /**
     * 发送银行卡数据请求
     */
    public void handleBankData(final int serverVersion, final int localVersion) {
        // The server and local versions are passed unchanged to the sender, and this method
        // returns before the request is sent.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CtripPaymentSender.getInstance().sendGetBankDataSearch(serverVersion, localVersion);
            }
        });

    }

    /**
     * 发送扩展数据请求
     */
    public void handleExtendData(final int serverVersion, final int localVersion) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CtripPaymentSender.getInstance().sendGeExtendDataSearch(serverVersion, localVersion);
            }
        });

    }

    private static class handler extends Handler {
        /**
         * The weak reference lets the manager be garbage-collected while messages are still queued
         * on the main looper.
         */
        private WeakReference<HandleIncrementDataManager> weakReference = null;

        public handler(HandleIncrementDataManager obtainBankCardDataService) {
            super(Looper.getMainLooper());
            weakReference = new WeakReference<>(obtainBankCardDataService);
        }

        @Override
        public void handleMessage(Message msg) {
            HandleIncrementDataManager handleIncrementDataManager = weakReference.get();
            if (handleIncrementDataManager != null) {
                if(msg.what == 16) {
                }
                handleIncrementDataManager.mHandler.removeCallbacksAndMessages(null);
            }
        }
    }

}
