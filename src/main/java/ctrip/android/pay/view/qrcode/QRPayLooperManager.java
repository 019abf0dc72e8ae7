/*
 * Drives a repeating QR refresh callback through a PayLooper with a fixed period of one minute. A
 * null callback creates no looper, and then every method does nothing. onResume() and onPause()
 * simply start and stop the loop.
 */
package ctrip.android.pay.view.qrcode;

import ctrip.base.component.dialog.CtripDialogHandleEvent;

/**
 * Two-dimensional code time Timer management class<br>
 */
public class QRPayLooperManager {

    /**
     * Cycle time one minute
     */
    private static final long REFRESH_QRPAY_MILLIS = 60 * 1000;

    private PayLooper mRefreshQRPayLooper = null;

    public QRPayLooperManager(CtripDialogHandleEvent refreshQRPayCallBack) {
        if (refreshQRPayCallBack != null) {
            mRefreshQRPayLooper = new PayLooper(REFRESH_QRPAY_MILLIS,
                    refreshQRPayCallBack);
        }
    }

    public void startLoop() {
        if (mRefreshQRPayLooper != null) {
            mRefreshQRPayLooper.startLoop();
        }
    }

    public void stopLoop() {
        if (mRefreshQRPayLooper != null) {
            mRefreshQRPayLooper.stopLoop();
        }
    }

    public void onResume() {
        if (mRefreshQRPayLooper != null) {
            mRefreshQRPayLooper.startLoop();
        }
    }

    public void onPause() {
        if (mRefreshQRPayLooper != null) {
            mRefreshQRPayLooper.stopLoop();
        }
    }

    /**
     * Stops the loop before destroying the looper, then drops it, so any later call does nothing.
     */
    public void onDestroy() {
        stopLoop();

        if (mRefreshQRPayLooper != null) {
            mRefreshQRPayLooper.onDestroy();
            mRefreshQRPayLooper = null;
        }
    }
}
