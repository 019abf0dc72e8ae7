/*
 * Two outcome callbacks for signing an agreement: success or unknown.
 */
package ctrip.android.pay.view.listener;

public interface IAgreementSignedResult {
    public void onSuccess();
    public void onUnknow();
}
