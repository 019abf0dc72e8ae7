/*
 * Contract for querying a QR payment result by bind code, resending, and following lifecycle
 * calls.
 */
package ctrip.android.pay.presenter;

public interface IQueryQRPayResultPresenter extends IPresenter {

    void sendQueryQRPayResultService(String bindCode);

    void againSendQueryQRPayResultService();

    void onDestroy();

    void onResume();

    void onPause();
}
