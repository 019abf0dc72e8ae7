/*
 * Adapts the Spass fingerprint library to the IBrandFingerIdentify contract. The constructor
 * initializes Spass once and records in isFeatureEnabled whether that worked; later checks can
 * only narrow that flag. A caller sets a FingerIdentifyListener with setOnFinishListener and then
 * calls identifyFinger, which opens the library's own dialog. The result arrives later in the
 * inner IdentifyListener, which sends each status to success, to the password-or-finger dialog, or
 * to failure, using getCtripReturnStatus for the codes.
 */
package ctrip.android.pay.view.fingeridentify;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.pass.Spass;
import com.samsung.android.sdk.pass.SpassFingerprint;

import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

public class SamsungFingerIdentify implements IBrandFingerIdentify {
    /**
     * Starts true and only ever goes from true to false: in the constructor when Spass
     * initialization throws, and in isFingerPassEnabled when the feature query returns false.
     */
    private boolean isFeatureEnabled = true;
    private Context mContext;
    private Spass mSpass;
    private SpassFingerprint spassFingerprint;
    private FingerPassUtil.FingerIdentifyListener fingerIdentifyListener = null;
    private SpassFingerprint.IdentifyListener listener = new SpassFingerprint.IdentifyListener() {
        @Override
        public void onFinished(int eventStatus) {
            if (fingerIdentifyListener != null) {
                switch (eventStatus) {
                    case 0:
                        fingerIdentifyListener.onIdentifySuccess(getCtripReturnStatus(eventStatus));
                        break;
                    // Statuses 4, 8 and 13, which getCtripReturnStatus maps to TIMEOUT and
                    // USER_CANCELLED, are not reported as failures; the caller is asked for the
                    // password-or-finger choice instead, with no status passed.
                    case 4:
                    case 8:
                    case 13:
                        fingerIdentifyListener.onCallPasswordOrFingerDialog();
                        break;
                    // Any other status, for example 7 which becomes SENSOR_FAILED, goes to
                    // onIdentifyFail with its translated code.
                    default:
                        fingerIdentifyListener.onIdentifyFail(getCtripReturnStatus(eventStatus));
                        break;
                }
            }
        }

        @Override
        public void onReady() {
        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onCompleted() {
        }
    };

    public SamsungFingerIdentify(Context mContext) {
        if (mContext == null) {
            LogUtil.e("Context does not exist.");
            return;
        }
        this.mContext = mContext;
        mSpass = new Spass();
        // Initialization failures are logged and turn isFeatureEnabled off rather than
        // propagating, and spassFingerprint is still created afterwards.
        try {
            mSpass.initialize(mContext);
        } catch (SsdkUnsupportedException e) {
            LogUtil.e("Exception: " + e);
            isFeatureEnabled = false;
        } catch (UnsupportedOperationException e) {
            LogUtil.e("Fingerprint Service is not supported in the device");
            isFeatureEnabled = false;
        } catch (Exception e) {
            LogUtil.e("Exception: " + e);
            isFeatureEnabled = false;
        }
        spassFingerprint = new com.samsung.android.sdk.pass.SpassFingerprint(this.mContext);
    }

    @Override
    public boolean isDuplicatedContext(Context mContext) {
        return this.mContext != null ? this.mContext.equals(mContext) : false;
    }

    @Override
    public boolean isFingerPassEnabled() {
        // The device is queried only while the flag is still true, so once it turns false no more
        // Spass calls happen here.
        if (isFeatureEnabled) {
            isFeatureEnabled = mSpass.isFeatureEnabled(0);
        }
        return isFeatureEnabled;
    }

    @Override
    public boolean identifyFinger(boolean allowPassword, String hint, boolean isBackable) {
        // The guards run in a fixed order and each returns false without starting anything; true
        // means only that the dialog was started, not that a finger matched.
        try {
            if (!isFeatureEnabled) {
                LogUtil.e("Fingerprint Service is not supported in the device");
                return false;
            }
            if (!spassFingerprint.hasRegisteredFinger()) {
                LogUtil.e("Please register finger first");
                return false;
            }
            if (fingerIdentifyListener == null) {
                LogUtil.e("Identify listener is null.");
                return false;
            }
            if (mContext == null) {
                LogUtil.e("Context does not exist.");
                return false;
            }
            // A custom title is set only for a non-empty hint and when Spass reports feature 2
            // enabled; an IllegalStateException from setDialogTitle is ignored so identification
            // still starts.
            if (mSpass.isFeatureEnabled(2) && !StringUtil.emptyOrNull(hint)) {
                try {
                    spassFingerprint.setDialogTitle(hint, 0);
                } catch (IllegalStateException ignored) {
                }
            }
            spassFingerprint.startIdentifyWithDialog(mContext, listener, false);
            return true;
        } catch (UnsupportedOperationException e) {
            LogUtil.d("Fingerprint Service is not supported in the device");
        }
        return false;
    }

    @Override
    public boolean cancelIdentify() {
        // With no fingerprint handle there is nothing to cancel, which counts as success; only an
        // exception from cancelIdentify gives false.
        if (spassFingerprint != null) {
            try {
                spassFingerprint.cancelIdentify();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isCallCancelOnStop() {
        return false;
    }

    @Override
    public void setCallCancelOnStopDefalutValue() {
    }

    @Override
    public void setOnFinishListener(FingerPassUtil.FingerIdentifyListener fingerIdentifyListener) {
        this.fingerIdentifyListener = fingerIdentifyListener;
    }

    @Override
    public boolean isFingerRegistered() {
        // Feature support is checked first, which may clear isFeatureEnabled; an
        // unsupported-operation error from the enrolment query counts as not registered.
        if (isFingerPassEnabled()) {
            try {
                if (spassFingerprint.hasRegisteredFinger()) {
                    return true;
                }
            } catch (UnsupportedOperationException e) {
                LogUtil.d(e.toString());
            }
        }
        return false;
    }

    /**
     * Statuses 12 and 16 and any unlisted status all become AUTHENTIFICATION_FAILED, and 8 and 13
     * both become USER_CANCELLED.
     */
    public int getCtripReturnStatus(int status) {
        switch (status) {
            case 0:
                return FingerPassUtil.AUTHENTIFICATION_SUCCESS;
            case 4:
                return FingerPassUtil.TIMEOUT;
            case 7:
                return FingerPassUtil.SENSOR_FAILED;
            case 8:
            case 13:
                return FingerPassUtil.USER_CANCELLED;
            case 12:
            case 16:
                return FingerPassUtil.AUTHENTIFICATION_FAILED;
            case 100:
                return FingerPassUtil.AUTHENTIFICATION_PASSWORD_SUCCESS;
            default:
                return FingerPassUtil.AUTHENTIFICATION_FAILED;
        }
    }
}
