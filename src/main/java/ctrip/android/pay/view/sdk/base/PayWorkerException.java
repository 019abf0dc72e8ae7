/*
 * Checked exception thrown by PayTransationWorker.setStateMonitor when given a null monitor.
 */
package ctrip.android.pay.view.sdk.base;

/**
 * 处理支付过程三方异常
 */
public class PayWorkerException extends Exception {
    public PayWorkerException() {
    }

    public PayWorkerException(String errorMessage) {
        super(errorMessage);
    }
}
