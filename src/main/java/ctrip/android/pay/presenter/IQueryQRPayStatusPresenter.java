/*
 * Contract for querying QR pay open status, optionally with loading and a loop count, and exposing
 * the QR pay code.
 */
package ctrip.android.pay.presenter;

public interface IQueryQRPayStatusPresenter extends IPresenter {

    void sendQueryOpenStatusService(boolean needShowLoading);

    void sendQueryOpenStatusService(boolean needShowLoading, int loopCount);

    String getQRPayCode();

    void onDestroy();

    void onResume();
}
