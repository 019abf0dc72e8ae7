/*
 * Adapts the platform fingerprint API to the IBrandFingerIdentify contract used by the payment
 * flow. It owns an AndroidFingerAuthentication for the scan and a FingerIdentifyView shown in a
 * dialog fragment found by a fixed tag. The three-argument identifyFinger shows the dialog, starts
 * the scan animation and then the scan. The class is itself the callback, so authentication
 * results close the dialog and become FingerIdentifyListener calls carrying FingerPassUtil codes.
 * setOnFinishListener must run first, because identifyFinger refuses to start without a listener.
 */
package ctrip.android.pay.view.fingeridentify;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.commonview.FingerIdentifyView;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.foundation.util.LogUtil;

@TargetApi(Build.VERSION_CODES.M)
public class AndroidFingerIdentify extends FingerprintManager.AuthenticationCallback implements IBrandFingerIdentify {

    private AndroidFingerAuthentication mFingerAuthentication;
    private FingerPassUtil.FingerIdentifyListener mFingerIdentifyListener = null;
    private Context mContext;
    private CtripBaseActivity mCtripBaseActivity = null;
    private FingerIdentifyView mFingerIdentifyView = null;//指纹识别view
    /**
     * Set when the dialog's first handler stops the scan while the fragment is still attached;
     * callers read it through isCallCancelOnStop and reset it through
     * setCallCancelOnStopDefalutValue.
     */
    private boolean mIsCallCancelOnStop = false;
    public static final String TAG_CUSTOM_VIEW_ANDROID_FINGER = "tag_custom_view_android_finger";
    /**
     * True when the user chose the password button; onAuthenticationError reads it on
     * FINGERPRINT_ERROR_CANCELED to choose between the password fallback and a plain cancel.
     */
    private boolean mIsCancelCallPsd;

    public AndroidFingerIdentify(Context context){

        // With a null context every field stays null, so the guards in isFingerPassEnabled and
        // identifyFinger later return false.
        if (context == null) {
            LogUtil.e("Context does not exist.");
            return;
        }


        mContext = context;
        // Only a base-activity context gets the activity reference that the dialog and
        // isFingerPassEnabled rely on; with any other context isFingerPassEnabled returns false.
        if (context instanceof CtripBaseActivity) {
            mCtripBaseActivity = (CtripBaseActivity) context;
        }

        mFingerIdentifyView = new FingerIdentifyView(context);

        mFingerAuthentication = new AndroidFingerAuthentication(context);
    }

    @Override
    public boolean isDuplicatedContext(Context context) {
        if (mContext != null) {
            return mContext.equals(context);
        }

        return false;
    }

    @Override
    public boolean isFingerPassEnabled() {
        if (mCtripBaseActivity == null || mFingerAuthentication == null) {
            return false;
        }

        return mFingerAuthentication.isFingerPrintEnabled();
    }

    /**
     * Starts the scan without showing a dialog, after the same listener, context and hardware
     * guards as the three-argument form, but it does not check isCouldFingerAuth. It returns true
     * as soon as authenticate is requested, before any result arrives.
     */
    public boolean identifyFinger() {
        if (mFingerIdentifyListener == null) {
            LogUtil.e("Identify listener is null.");
            return false;
        }

        if (mContext == null) {
            LogUtil.e("Context does not exist.");
            return false;
        }

        if (mFingerAuthentication == null) {
            LogUtil.e("fingerAuthentication is null");
            return false;
        }

        if (!mFingerAuthentication.isFingerPrintEnabled()) {
            LogUtil.e("Fingerprint Service is not supported in the device");
            return false;
        }
        mFingerAuthentication.startFingerListening(this);
        return true;
    }

    @Override
    public boolean identifyFinger(boolean isShowPassword, String remarkInfoString, boolean isBackable) {

        if (mFingerIdentifyListener == null) {
            LogUtil.e("Identify listener is null.");
            return false;
        }

        if (mContext == null) {
            LogUtil.e("Context does not exist.");
            return false;
        }

        if (mFingerAuthentication == null) {
            LogUtil.e("fingerAuthentication is null");
            return false;
        }

        if (!mFingerAuthentication.isFingerPrintEnabled()) {
            LogUtil.e("Fingerprint Service is not supported in the device");
            return false;
        }

        if (!mFingerAuthentication.isCouldFingerAuth()) {
            LogUtil.e("Can't finger auth.");
            return false;
        }

        // Both flags are reset at the start of each session so a cancellation reason from an
        // earlier session cannot steer this one.
        mIsCallCancelOnStop = false;
        mIsCancelCallPsd = false;
        //首先显示view，然后在调用指纹识别
        View fingerView = getfingerView(isShowPassword, remarkInfoString);
        // Of the two handlers passed, the first stops the scan only while the tagged fragment
        // exists and is not being removed, and it marks mIsCallCancelOnStop. The second stops the
        // scan as a plain user cancel.
        PayUtil.showCustomDialog(null, mCtripBaseActivity, fingerView, TAG_CUSTOM_VIEW_ANDROID_FINGER, false, isBackable, new CtripDialogHandleEvent() {
            @Override
            public void callBack() {
                Fragment fragment = mCtripBaseActivity.getSupportFragmentManager().findFragmentByTag(TAG_CUSTOM_VIEW_ANDROID_FINGER);

                if (fragment != null && !fragment.isRemoving()) {
                    mIsCallCancelOnStop = true;
                    mFingerAuthentication.stopFingerListening();
                }

            }
        }, new CtripDialogHandleEvent() {
            @Override
            public void callBack() {
                mIsCancelCallPsd  = false;
                mFingerAuthentication.stopFingerListening();
            }
        });

        mFingerIdentifyView.startScanAnimation();
        // The scan starts only after the dialog is shown, and its return value becomes this
        // method's result.
        return identifyFinger();


    }

    /**
     * Both view handlers stop the scan, and the platform then reports FINGERPRINT_ERROR_CANCELED
     * later through onAuthenticationError. The flag therefore has to be set before
     * stopFingerListening so that callback routes correctly.
     */
    private View getfingerView(boolean isShowPassword, String remarkInfoString) {
        View fingerView = mFingerIdentifyView.getFingerView(mContext, isShowPassword, remarkInfoString, new CtripDialogHandleEvent() {
            @Override
            public void callBack() {//用户取消，走onIdentifyCancel
                mIsCancelCallPsd = false;
                mFingerAuthentication.stopFingerListening();
            }
        }, new CtripDialogHandleEvent() {
            @Override
            public void callBack() {//用户调用密码，走onCallPasswordOrFingerDialog
                mIsCancelCallPsd = true;
                mFingerAuthentication.stopFingerListening();
            }
        });
        return fingerView;
    }


    @Override
    public void setOnFinishListener(FingerPassUtil.FingerIdentifyListener fingerIdentifyListener) {
        this.mFingerIdentifyListener = fingerIdentifyListener;
    }

    @Override
    public boolean isFingerRegistered() {
        // Requires hardware and an activity context first, so enrolled prints are queried only
        // when isFingerPassEnabled holds.
        if (!isFingerPassEnabled() || mFingerAuthentication == null) {
            return false;
        }

        return mFingerAuthentication.isFingerPrintRegister();
    }

    @Override
    public boolean cancelIdentify() {
        if (mFingerAuthentication!=null){
            mFingerAuthentication.stopFingerListening();
        }
        // Returns true whether or not a scan was running.
        return true;
    }

    @Override
    public boolean isCallCancelOnStop() {
        return mIsCallCancelOnStop;
    }

    @Override
    public void setCallCancelOnStopDefalutValue() {
        mIsCallCancelOnStop = false;
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        if (mFingerIdentifyListener == null) {
            return;
        }
        // The dialog is closed for every error before the listener is told. Hardware unavailable,
        // no space, lockout and unlisted codes report AUTHENTIFICATION_FAILED; unable to process
        // reports SENSOR_FAILED; a timeout becomes a cancel with TIMEOUT. For example, a lockout
        // calls onIdentifyFail(1002).
        dismissDialog();
        switch (errMsgId) {
            case FingerprintManager.FINGERPRINT_ERROR_HW_UNAVAILABLE:
                mFingerIdentifyListener.onIdentifyFail(FingerPassUtil.AUTHENTIFICATION_FAILED);
                break;
            case FingerprintManager.FINGERPRINT_ERROR_UNABLE_TO_PROCESS:
                mFingerIdentifyListener.onIdentifyFail(FingerPassUtil.SENSOR_FAILED);
                break;
            case FingerprintManager.FINGERPRINT_ERROR_TIMEOUT:
                mFingerIdentifyListener.onIdentifyCancel(FingerPassUtil.TIMEOUT);
                break;
            case FingerprintManager.FINGERPRINT_ERROR_NO_SPACE:
                mFingerIdentifyListener.onIdentifyFail(FingerPassUtil.AUTHENTIFICATION_FAILED);
                break;
            case FingerprintManager.FINGERPRINT_ERROR_CANCELED:
                if(mIsCancelCallPsd){ //用户调用密码,走到这里
                    mFingerIdentifyListener.onCallPasswordOrFingerDialog();
                }else{
                    mFingerIdentifyListener.onIdentifyCancel(FingerPassUtil.USER_CANCELLED);
                }

                break;
            case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT:
                mFingerIdentifyListener.onIdentifyFail(FingerPassUtil.AUTHENTIFICATION_FAILED);
                break;
            default:
                mFingerIdentifyListener.onIdentifyFail(FingerPassUtil.AUTHENTIFICATION_FAILED);
                break;
        }
    }

    public void dismissDialog(){
        // Finds the dialog by its tag and dismisses it only if it is a CtripBaseDialogFragmentV2;
        // if nothing is registered under the tag, nothing is closed.
        Fragment fragment = mCtripBaseActivity.getSupportFragmentManager().findFragmentByTag(TAG_CUSTOM_VIEW_ANDROID_FINGER);
        if(fragment!=null && fragment instanceof CtripBaseDialogFragmentV2){
            ((CtripBaseDialogFragmentV2)fragment).dismissSelf();
        }
    }
    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        // Help messages report a recoverable read problem while the scan keeps running, so only
        // the hint is shown and the dialog stays.
        if (mFingerIdentifyView != null){
            mFingerIdentifyView.showErrorHint();
        }
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        if (mFingerIdentifyListener == null) {
            return;
        }
        if (mFingerIdentifyView != null){
            // Hides any hint left by an earlier rejected attempt before the dialog closes.
            mFingerIdentifyView.setErrorHintVisibility(View.INVISIBLE);
        }
        dismissDialog();
        mFingerIdentifyListener.onIdentifySuccess(FingerPassUtil.AUTHENTIFICATION_SUCCESS);
    }

    @Override
    public void onAuthenticationFailed() {
        // A rejected finger is not final: the platform keeps scanning, so the dialog stays open
        // and only the hint appears.
        if (mFingerIdentifyView != null){
            mFingerIdentifyView.showErrorHint();
        }
    }
}
