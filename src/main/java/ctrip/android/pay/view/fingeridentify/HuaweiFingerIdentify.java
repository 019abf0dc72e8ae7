/*
 * Runs one fingerprint check through the HwFingerprintAuth API under the IBrandFingerIdentify
 * contract and reports outcomes to a FingerPassUtil.FingerIdentifyListener. identifyFinger
 * confirms that fingers are enrolled, shows a tagged dialog built by FingerIdentifyView, then
 * calls startIdentifyFinger, which opens a session in mFpAuth and starts it with TIMEOUT. Results
 * arrive in mIdentifyListener.onResult, which maps the result codes to listener statuses, closes
 * the dialog and calls the listener. A failed match instead sets mCallRetry, and the following
 * status 3 restarts the session through inputCompleted. setOnFinishListener must be called first,
 * and an activity context is needed to host the dialog.
 */
package ctrip.android.pay.view.fingeridentify;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.huawei.securitymgr.HwFingerprintAuth;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.commonview.FingerIdentifyView;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.foundation.util.LogUtil;

public class HuaweiFingerIdentify implements IBrandFingerIdentify {

    public static final String TAG_CUSTOM_VIEW_HUAWEI_FINGER = "tag_custom_view_huawei_finger";


    private Context mContext;

    private HwFingerprintAuth mFpAuth = null;
    private boolean mIsFeatureEnabled = true;
    private FingerPassUtil.FingerIdentifyListener mFingerIdentifyListener = null;
    /**
     * Challenge bytes checked together with the signed data when signature checking is on.
     */
    private byte[] mChallengeByte = null;
    /**
     * While false, onResult treats every result as correctly signed.
     */
    private boolean mSupportSignIdentify = false;

    /**
     * Set only when the constructor receives an activity of this type; the dialog lookups and
     * isFingerPassEnabled depend on it.
     */
    private CtripBaseActivity mCtripBaseActivity = null;
    private static final int USER_DATA = 0;
    private static final int TIMEOUT = 20000;

    /**
     * Failed matches that may still be retried within one identifyFinger call. mRetry counts them,
     * and only a startIdentifyFinger call with isRetry false resets it.
     */
    private static final int MAX_RETRY = 5;
    private int mRetry = 0;
    /**
     * Set by a failed-match result and consumed by the next status 3 callback, which restarts
     * identification.
     */
    private boolean mCallRetry = false;
    /**
     * Arguments of the last startIdentifyFinger call, reused when a retry restarts identification.
     */
    private boolean mAllowPassword;
    private String mHint;
    private FingerIdentifyView mFingerIdentifyView = null;
    /**
     * True once the dialog handler has reported a user cancel; callers read it through
     * isCallCancelOnStop.
     */
    private boolean mIsCallCancelOnStop = false;

    /**
     * With a null context every field stays null, so the identification methods later return false
     * at their context check.
     */
    public HuaweiFingerIdentify(Context context) {
        if (context == null) {
            LogUtil.e("Context does not exist.");
        } else {
            this.mContext = context;
            if (context instanceof CtripBaseActivity) {
                mCtripBaseActivity = (CtripBaseActivity) context;
            }
            mFingerIdentifyView = new FingerIdentifyView(context);
        }
    }

    /**
     * Compares with equals against the stored context and returns false when no context was
     * stored.
     */
    @Override
    public boolean isDuplicatedContext(Context context) {
        if (mContext != null) {
            return mContext.equals(context);
        }
        return false;
    }

    /**
     * Needs an activity context because the dialog is hosted through that activity's fragment
     * manager.
     */
    @Override
    public boolean isFingerPassEnabled() {
        if (mCtripBaseActivity == null) {
            return false;
        } else {
            return HwFingerprintAuth.isSupported();
        }
    }

    /**
     * Calling this again has no effect because mFpAuth is nulled after release.
     */
    private void release() {
        if (mFpAuth != null) {
            mFpAuth.release();
            mFpAuth = null;
        }
    }

    /**
     * Opens a fresh session and starts identification against every enrolled finger id. isRetry
     * false resets the failure count; true keeps it, so MAX_RETRY spans all restarts. The session
     * stays open after a successful start, and it is released on every false return that follows a
     * successful open.
     */
    public boolean startIdentifyFinger(boolean allowPassword, String hint, boolean isRetry) {
        if (!isRetry) {
            mRetry = 0;
        }
        mAllowPassword = allowPassword;
        mHint = hint;
        if (!mIsFeatureEnabled) {
            LogUtil.e("Fingerprint Service is not supported in the device");
            return false;
        }

        if (mFingerIdentifyListener == null) {
            LogUtil.e("Identify listener is null.");
            return false;
        }

        if (mContext == null) {
            LogUtil.e("Context does not exist.");
            return false;
        }

        mFpAuth = HwFingerprintAuth.open(1);
        if (mFpAuth == null) {
            LogUtil.e("Get HwFingerprintAuth instance failed.");
            return false;
        }

        int[] fingerIds = mFpAuth.getIds();
        if (fingerIds == null || fingerIds.length == 0) {
            LogUtil.e("Please register finger first");
            release();
            return false;
        }

        int startStatus = mFpAuth.startIdentify(mIdentifyListener, TIMEOUT, fingerIds, USER_DATA);
        // Any non-zero status from startIdentify counts as a failure to start.
        if (startStatus != 0) {
            release();
            return false;
        }

        return true;
    }

    @Override
    public boolean identifyFinger(boolean allowPassword, String hint, boolean isBackable) {
        if (!mIsFeatureEnabled) {
            LogUtil.e("Fingerprint Service is not supported in the device");
            return false;
        }

        if (mFingerIdentifyListener == null) {
            LogUtil.e("Identify listener is null.");
            return false;
        }

        if (mContext == null) {
            LogUtil.e("Context does not exist.");
            return false;
        }

        // This session is opened only to read the enrolled ids and is released right away;
        // startIdentifyFinger opens its own session.
        mFpAuth = HwFingerprintAuth.open(1);
        if (mFpAuth == null) {
            LogUtil.e("Get HwFingerprintAuth instance failed.");
            return false;
        }

        int[] fingerIds = mFpAuth.getIds();
        release();
        if (fingerIds == null || fingerIds.length == 0) {
            LogUtil.e("Please register finger first");
            return false;
        }

        // Cleared before the dialog is shown so a cancel flag left over from an earlier dialog is
        // not reported.
        mIsCallCancelOnStop = false;

        View fingerView = getfingerView(allowPassword, hint);
        PayUtil.showCustomDialog(null, mCtripBaseActivity,
                fingerView,
                TAG_CUSTOM_VIEW_HUAWEI_FINGER,
                false, isBackable, new CtripDialogHandleEvent() {
                    // Releases the session, then returns without reporting when the dialog
                    // fragment is gone or already being removed. Otherwise it sets the cancel
                    // flag, closes the dialog and reports USER_CANCELLED.
                    @Override
                    public void callBack() {
                        release();
                        Fragment fragment = mCtripBaseActivity.getSupportFragmentManager().findFragmentByTag(TAG_CUSTOM_VIEW_HUAWEI_FINGER);

                        if (fragment == null || fragment.isRemoving()) {
                            return;
                        }
                        mIsCallCancelOnStop = true;
                        dismissDialog();
                        mFingerIdentifyListener.onIdentifyCancel(FingerPassUtil.USER_CANCELLED);
                    }
                }, new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        // This second handler only reports the cancel; it neither releases the
                        // session nor closes the dialog.
                        mFingerIdentifyListener.onIdentifyCancel(FingerPassUtil.USER_CANCELLED);
                    }
                });
        mFingerIdentifyView.startScanAnimation();


        // isRetry false gives this call a fresh failure count.
        return startIdentifyFinger(allowPassword, hint, false);
    }

    /**
     * Receives callbacks from the running session. When no listener is set, results are ignored
     * entirely and the session is not released.
     */
    private HwFingerprintAuth.IdentifyListener mIdentifyListener = new HwFingerprintAuth.IdentifyListener() {
        @Override
        public void onResult(int errCode, int fingerId, int score, int rdResult) {
            if (mFingerIdentifyListener != null) {
                boolean isSignLegal = false;
                // With signature checking on, success also needs signed data that verifies against
                // mChallengeByte and the reported finger id.
                if (mSupportSignIdentify) {
                    if (mFpAuth != null) {
                        byte[] signData = mFpAuth.getIdentifySignedData();
                        if (signData != null
                                && HwFingerprintAuth.verifySignature(mContext, signData, mChallengeByte, fingerId)) {
                            isSignLegal = true;
                        }
                    }
                } else {
                    isSignLegal = true;
                }
                // Cleared on every result so that only a failed match, which sets it again below,
                // lets the next status 3 restart identification.
                mCallRetry = false;

                switch (errCode) {
                    // Success releases the session first. With a bad signature only
                    // VERIFY_SIGNATURE_FAILED is reported, and the dialog stays open.
                    case 0:
                        release();
                        if (isSignLegal) {
                            if (mFingerIdentifyView != null) {
                                mFingerIdentifyView.setErrorHintVisibility(View.INVISIBLE);
                            }
                            dismissDialog();
                            mFingerIdentifyListener.onIdentifySuccess(getCtripReturnStatus(errCode));
                        } else {
                            mFingerIdentifyListener.onIdentifyFail(FingerPassUtil.VERIFY_SIGNATURE_FAILED);
                        }
                        break;
                    // Codes 2000 and 2001 map to USER_CANCELLED and TIMEOUT and are reported as
                    // cancels, not failures.
                    case 2000:
                        release();
                        dismissDialog();
                        mFingerIdentifyListener.onIdentifyCancel(getCtripReturnStatus(errCode));
                        break;
                    case 2001:
                        release();
                        dismissDialog();
                        mFingerIdentifyListener.onIdentifyCancel(getCtripReturnStatus(errCode));
                        break;
                    // A failed match is not released here; inputCompleted releases it. Starting
                    // from mRetry 0, failures one to five show the error hint and queue a retry.
                    // The sixth gives 6 > MAX_RETRY and reports the failure, leaving mCallRetry
                    // false, so a later status 3 only releases the session.
                    case 2002:
                        mRetry++;
                        if(mRetry > MAX_RETRY){
                            // too many failed attempts: give up
                            dismissDialog();
                            mFingerIdentifyListener.onIdentifyFail(getCtripReturnStatus(errCode));
                        }else {
                            mCallRetry = true;
                            if(mFingerIdentifyView!=null){
                                mFingerIdentifyView.showErrorHint();
                            }
                        }
                        break;
                    // Codes 2003 and 2004 report AUTHENTIFICATION_FAILED and 2005 reports
                    // SENSOR_FAILED, each after closing the dialog.
                    case 2003:
                        release();
                        dismissDialog();
                        mFingerIdentifyListener.onIdentifyFail(getCtripReturnStatus(errCode));
                        break;
                    case 2004:
                        release();
                        dismissDialog();
                        mFingerIdentifyListener.onIdentifyFail(getCtripReturnStatus(errCode));
                        break;
                    case 2005:
                        release();
                        dismissDialog();
                        mFingerIdentifyListener.onIdentifyFail(getCtripReturnStatus(errCode));
                        break;
                    // Unknown codes only release the session; no callback runs and the dialog
                    // stays open.
                    default:
                        release();
                        break;
                }
            }
        }

        // Only status 3 is acted on; inputCompleted then releases the session and restarts it when
        // a retry is pending.
        @Override
        public void onStatus(int errCode, int acquiredInfo, int vendorCode) {
            switch (errCode) {
                case 3:
                    inputCompleted();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Aborts the session without releasing it, closes the dialog and reports USER_CANCELLED. A
     * listener and an activity context must be present because both are dereferenced. Always
     * returns true.
     */
    @Override
    public boolean cancelIdentify() {
        if (mFpAuth != null) {
            mFpAuth.abort();
        }
        dismissDialog();
        mFingerIdentifyListener.onIdentifyCancel(FingerPassUtil.USER_CANCELLED);
        return true;
    }

    /**
     * True only after the first dialog handler reported a cancel. It is cleared by
     * setCallCancelOnStopDefalutValue and at the start of each identifyFinger call.
     */
    @Override
    public boolean isCallCancelOnStop(){
        return mIsCallCancelOnStop;
    }

    @Override
    public void setCallCancelOnStopDefalutValue(){
        mIsCallCancelOnStop = false;
    }

    /**
     * Builds the dialog content with two handlers, each of which aborts the running session and
     * closes the dialog. The first then reports USER_CANCELLED; the second calls
     * onCallPasswordOrFingerDialog on the listener.
     */
    private View getfingerView(boolean allowPassword, String hint) {
        View fingerView = mFingerIdentifyView.getFingerView(mContext, allowPassword, hint, new CtripDialogHandleEvent() {
            @Override
            public void callBack() {
                if (mFpAuth != null) {
                    mFpAuth.abort();
                }
                dismissDialog();
                mFingerIdentifyListener.onIdentifyCancel(FingerPassUtil.USER_CANCELLED);
            }
        }, new CtripDialogHandleEvent() {
            @Override
            public void callBack() {
                if (mFpAuth != null) {
                    mFpAuth.abort();
                }
                dismissDialog();
                mFingerIdentifyListener.onCallPasswordOrFingerDialog();
            }
        });

        return fingerView;
    }

    @Override
    public void setOnFinishListener(FingerPassUtil.FingerIdentifyListener fingerIdentifyListener) {
        mFingerIdentifyListener = fingerIdentifyListener;
    }

    /**
     * Opens a session only to count the enrolled ids and releases it before returning. Returns
     * true when at least one finger id exists.
     */
    @Override
    public boolean isFingerRegistered() {
        if (!isFingerPassEnabled()) {
            return false;
        }

        mFpAuth = HwFingerprintAuth.open(1);
        if (mFpAuth == null) {
            return false;
        }

        int[] fingerIds = mFpAuth.getIds();
        release();
        if (fingerIds == null || fingerIds.length == 0) {
            return false;
        }
        return true;

    }

    /**
     * Maps session result codes to FingerPassUtil statuses; 2001 gives TIMEOUT and 2005 gives
     * SENSOR_FAILED. Codes 2002 to 2004 and any unknown code all become AUTHENTIFICATION_FAILED,
     * so callers cannot tell them apart.
     */
    public int getCtripReturnStatus(int errCode) {
        int status;
        switch (errCode) {
            case 0:
                status = FingerPassUtil.AUTHENTIFICATION_SUCCESS;
                break;
            case 2000:
                status = FingerPassUtil.USER_CANCELLED;
                break;
            case 2001:
                status = FingerPassUtil.TIMEOUT;
                break;
            case 2002:
                status = FingerPassUtil.AUTHENTIFICATION_FAILED;
                break;
            case 2003:
                status = FingerPassUtil.AUTHENTIFICATION_FAILED;
                break;
            case 2004:
                status = FingerPassUtil.AUTHENTIFICATION_FAILED;
                break;
            case 2005:
                status = FingerPassUtil.SENSOR_FAILED;
                break;
            default:
                status = FingerPassUtil.AUTHENTIFICATION_FAILED;
                break;
        }
        return status;
    }

    /**
     * Looks the dialog up by its tag and dismisses it only when it is the expected dialog fragment
     * type; otherwise nothing happens. Requires the activity field to be non-null.
     */
    public void dismissDialog() {
        FragmentManager fragmentManager = mCtripBaseActivity.getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(TAG_CUSTOM_VIEW_HUAWEI_FINGER);
        if (fragment != null && fragment instanceof CtripBaseDialogFragmentV2) {
            ((CtripBaseDialogFragmentV2) fragment).dismissSelf();
        }
    }

    /**
     * Runs on each status 3 and always releases the session. When a failed match queued a retry,
     * it restarts with isRetry true so the failure count carries over. If that restart returns
     * false, the dialog is closed and AUTHENTIFICATION_FAILED is reported.
     */
    private void inputCompleted(){
        release();
        if(mCallRetry){
            mCallRetry = false;
            boolean result = startIdentifyFinger(mAllowPassword,mHint,true);
            if(!result){
                // retry could not be started: report failure
                dismissDialog();
                mFingerIdentifyListener.onIdentifyFail(FingerPassUtil.AUTHENTIFICATION_FAILED);
            }
        }
    }
}
