/*
 * Paired callbacks to show and dismiss a loading progress indicator.
 */
package ctrip.android.pay.view.listener;

public interface LoadingProgressListener {
    void showProgress();
    void dismissProgress();
}
