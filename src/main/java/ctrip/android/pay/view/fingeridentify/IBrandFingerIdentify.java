/*
 * Contract each brand-specific fingerprint implementation fulfils: capability and enrollment
 * checks, starting and cancelling identification, cancel-flag handling and registering the result
 * listener.
 */
package ctrip.android.pay.view.fingeridentify;

import android.content.Context;

public interface IBrandFingerIdentify {
    boolean isFingerRegistered();
    boolean isFingerPassEnabled();
    boolean isDuplicatedContext(Context context);
    boolean identifyFinger(boolean allowPassword, String hint, boolean isBackable);
    boolean cancelIdentify();
    boolean isCallCancelOnStop();
    void setCallCancelOnStopDefalutValue();
    void setOnFinishListener(FingerPassUtil.FingerIdentifyListener fingerIdentifyListener);
}
