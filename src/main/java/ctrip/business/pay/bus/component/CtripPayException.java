/*
 * Checked exception that `ICtripPay.commit` and `initFastPay` may throw.
 */
package ctrip.business.pay.bus.component;

public class CtripPayException extends Exception {
    public CtripPayException(String detailMessage) {
        super(detailMessage);
    }
}
