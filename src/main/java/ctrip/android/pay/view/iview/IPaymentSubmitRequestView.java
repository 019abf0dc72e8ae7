package ctrip.android.pay.view.iview;

/**
 * View driven by order submission: failure tips, progress display, and starting third-party pay.
 */
public interface IPaymentSubmitRequestView extends IView
{
    /**
     * process submit order fail, show tip
     *
     * @param recData
     */
    void processSubmitFail(String recData);

    /**
     * process third pay
     */
    void handleThirdPay();

    void clearVerifyCode();

    void showProgress();

    void dismissProgress();
}
