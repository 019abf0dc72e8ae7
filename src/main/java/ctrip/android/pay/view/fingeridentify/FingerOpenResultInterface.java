/*
 * Single no-argument callback, openResult, for reporting a result to implementers.
 */
package ctrip.android.pay.view.fingeridentify;

public interface FingerOpenResultInterface {
    void openResult();
}
