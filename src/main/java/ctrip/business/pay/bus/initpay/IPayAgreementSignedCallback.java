/*
 * Callback reporting the result of signing a payment agreement as a code.
 */
package ctrip.business.pay.bus.initpay;

public interface IPayAgreementSignedCallback {
    void onResult(int payCode);
}
