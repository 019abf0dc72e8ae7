/*
 * Callback run once a refund flow ends, with no result data.
 */
package ctrip.business.pay;

public interface IOnReundCallback {
    /**退款结束回调*/
    void onRefundCallback();
}
