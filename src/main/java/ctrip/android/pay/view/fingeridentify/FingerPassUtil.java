/*
 * Process-wide entry point for fingerprint payment. getFingerPassUtil returns one lazily created
 * instance and, for the given context, refreshes a weakly held IBrandFingerIdentify chosen by
 * Android version and device brand. isFingerPassEnabled, isFingerRegistered and identifyFinger
 * each rerun that check and then delegate to the cached implementation. The cancel and flag
 * accessors delegate to whatever is cached. The class also defines the integer result codes and
 * the listener interface that implementations report through.
 */
package ctrip.android.pay.view.fingeridentify;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.pay.view.PayUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.lang.ref.WeakReference;

public class FingerPassUtil {
    /**
     * Result codes handed to FingerIdentifyListener; the platform implementation uses the success,
     * failed, cancelled, timeout and sensor-failed codes.
     */
    public static int AUTHENTIFICATION_SUCCESS = 1000;
    public static int AUTHENTIFICATION_PASSWORD_SUCCESS = 1001;
    public static int AUTHENTIFICATION_FAILED = 1002;
    public static int USER_CANCELLED = 1003;
    public static int TIMEOUT = 1004;
    public static int SENSOR_FAILED = 1005;
    public static int VERIFY_SIGNATURE_FAILED = 1006;

    private static final Object syncLock = new Object();
    /**
     * Held weakly, so the implementation and the context it references can be collected; the
     * reference may clear at any time, which is why every reader checks get() for null.
     */
    private WeakReference<IBrandFingerIdentify> brandFingerIndentify = null;
    private static volatile FingerPassUtil instance = null;

    private FingerPassUtil(){}

    public static FingerPassUtil getFingerPassUtil(Context context){
        // Double-checked locking on the volatile field creates the single instance once, even when
        // first calls are concurrent.
        if (instance == null) {
            synchronized (syncLock) {
                if (instance == null) {
                    instance = new FingerPassUtil();
                }
            }
        }

        if (context == null) {
            LogUtil.d("Context for finger identify is null");
        }

        // Runs on every call, so the cached implementation follows the latest context passed in.
        instance.checkBrandFingerIndentify(context);

        return instance;
    }

    public IBrandFingerIdentify getIBrandFingerIdentify(Context context) {
        if (context == null) {
            LogUtil.d("Context for finger identify is null");
            return null;
        }

        if (TextUtils.isEmpty(Build.BRAND)) {
            return null;
        }

        IBrandFingerIdentify fingerIdentify = null;
        // The order of checks decides the result. On Android M and later, a device passing
        // isAllowUseFinger gets the platform implementation. Otherwise a brand check picks one of
        // the two brand-specific classes, and any other device gets null. For example, an
        // older-than-M device matching isHuaWeiDevice gets the brand class from the second branch.
        if (PayUtil.isGreaterThanOrEqualToAndroidM() && isAllowUseFinger()) {//只有安卓6.0+及以上且小米、三星、华为，走cdkFinger
            fingerIdentify = new AndroidFingerIdentify(context);
        } else if (isHuaWeiDevice()) {//如果是华为手机，走华为方式
            fingerIdentify = new HuaweiFingerIdentify(context);
        } else if (PayUtil.isSamSungDevice()) {
            fingerIdentify = new SamsungFingerIdentify(context);
        }

        return fingerIdentify;
    }

    private boolean isAllowUseFinger() {
        // Lowercasing makes the brand comparison case-insensitive.
        String buildBrand = Build.BRAND.toLowerCase();
        return buildBrand.equals("samsung") || isHuaWeiDevice() || buildBrand.equals("xiaomi");
    }

    private boolean isHuaWeiDevice() {
        return Build.BRAND.toLowerCase().equals("huawei") || isHuaWeiEngineeringDevice();
    }

    private boolean isHuaWeiEngineeringDevice() {
        // The model match counts only when Env reports a test or isBaolei environment.
        if(TextUtils.isEmpty(Build.MODEL)) return false;
        return (Env.isTestEnv() || Env.isBaolei() ) && Build.MODEL.contains("M200-CL00");
    }

    private boolean checkBrandFingerIndentify(Context context) {
        if (context == null) {
            LogUtil.d("Context for finger identify is null");
            return false;
        }

        // A new implementation is built when none is cached, the cached one was collected, or it
        // was made for a different context; otherwise the existing one is reused with its listener
        // and flags.
        if (brandFingerIndentify == null || brandFingerIndentify.get() == null || !brandFingerIndentify.get().isDuplicatedContext(context)) {
            brandFingerIndentify = new WeakReference<>(getIBrandFingerIdentify(context));
        }


        // False when the device matched no implementation.
        if (brandFingerIndentify.get() != null) {
            return true;
        }
        return false;
    }

    public synchronized boolean isFingerPassEnabled(Context context) {
        // A rooted device, or from API 23 a missing USE_FINGERPRINT permission, disables
        // fingerprint payment before any implementation is consulted.
        if(DeviceInfoUtil.isRoot())
            return false;

        if (Build.VERSION.SDK_INT >= 23) {
            if (!PayUtil.hasPermission(context, Manifest.permission.USE_FINGERPRINT)) {
                return false;
            }
        }
        boolean is70Available = checkBrandFingerIndentify(context);
        if(!is70Available){
            return false;
        }

        if (brandFingerIndentify != null && brandFingerIndentify.get() != null) {
            return brandFingerIndentify.get().isFingerPassEnabled();
        }
        return false;
    }

    public synchronized boolean isFingerRegistered(Context context) {
        if (!checkBrandFingerIndentify(context)) {
            return false;
        }

        if (brandFingerIndentify != null && brandFingerIndentify.get() != null) {
            return brandFingerIndentify.get().isFingerRegistered();
        }
        return false;
    }

    public synchronized boolean identifyFinger(Context context, boolean isShowPassword, FingerIdentifyListener fingerIdentifyListener) {
        return identifyFinger(context, isShowPassword, null, fingerIdentifyListener);
    }

    /**
     * Uses true for isBackable.
     */
    public synchronized boolean identifyFinger(Context context, boolean isShowPassword, String remarkInfoString, FingerIdentifyListener fingerIdentifyListener) {
        return startIdentifyFinger(context, isShowPassword, remarkInfoString, fingerIdentifyListener, true);
    }

    public synchronized boolean identifyFinger(Context context, boolean isShowPassword, String remarkInfoString, FingerIdentifyListener fingerIdentifyListener, boolean isBackable) {
       return startIdentifyFinger(context, isShowPassword, remarkInfoString, fingerIdentifyListener, isBackable);
    }


    /**
     * Refreshes the implementation for this context, requires a listener, and installs that
     * listener before starting, because the implementation rejects identifyFinger without one.
     */
    private synchronized boolean startIdentifyFinger(Context context, boolean isShowPassword, String remarkInfoString, FingerIdentifyListener fingerIdentifyListener, boolean isBackable) {
        if (!checkBrandFingerIndentify(context)) {
            return false;
        }

        if (fingerIdentifyListener == null) {
            LogUtil.e("fingerIdentifyListener is null");
            return false;
        }

        IBrandFingerIdentify fingerIdentify = brandFingerIndentify.get();
        if (fingerIdentify == null) {
            return false;
        }
        fingerIdentify.setOnFinishListener(fingerIdentifyListener);
        // Empty remark strings are passed on as null, so implementations see either null or
        // non-empty text.
        if (StringUtil.emptyOrNull(remarkInfoString)) {
            return fingerIdentify.identifyFinger(isShowPassword, null, isBackable);
        }
        return fingerIdentify.identifyFinger(isShowPassword, remarkInfoString, isBackable);
    }

    public static boolean isDeviceSupportFinger(Context context){
        // Only base-activity contexts qualify; support means fingerprint pay is enabled and at
        // least one print is registered.
        if(!(context instanceof CtripBaseActivity)){
            return false;
        }
        FingerPassUtil fingerPassUtil = FingerPassUtil.getFingerPassUtil(context);
        if(!fingerPassUtil.isFingerPassEnabled(context) || !fingerPassUtil.isFingerRegistered(context)){
            return false;
        }
        return true;
    }

    public interface FingerIdentifyListener {
        void onIdentifySuccess(int code);

        void onIdentifyFail(int code);//AUTHENTIFICATION_FAILED SENSOR_FAILED

        void onIdentifyCancel(int code);//USER_CANCELLED TIMEOUT

        void onCallPasswordOrFingerDialog();
    }

    /**
     * This method and the two after it delegate to the implementation cached by the last check,
     * without rechecking any context; with none cached they return false or do nothing.
     */
    public boolean isCallCancelOnStop() {
        if (brandFingerIndentify != null && brandFingerIndentify.get() != null) {
            return brandFingerIndentify.get().isCallCancelOnStop();
        }
        return false;
    }

    public boolean cancelIdentify() {
        if (brandFingerIndentify != null && brandFingerIndentify.get() != null) {
            return brandFingerIndentify.get().cancelIdentify();
        }

        return false;
    }

    public void setCallCancelOnStopDefalutValue() {
        if (brandFingerIndentify != null && brandFingerIndentify.get() != null) {
            brandFingerIndentify.get().setCallCancelOnStopDefalutValue();
        }
    }
}
