/*
 * Wraps a system binder service registered under the name "authentication_service" to run
 * biometric identification. Static helpers query supported types, enabled state and version, while
 * open() builds an instance that registers an IAuthenticationClient callback with the service.
 * Service callbacks arrive on a binder thread and are reposted as Messages to an EventHandler on
 * the main looper, which turns them into IdentifyListener onStatus and onResult calls. The two
 * start methods store the listener and userData in fields that the handler and the death recipient
 * read, and may post a delayed timeout that abort, release, a match or a no-match removes.
 * Instance methods need a successful open first and release at the end; verifySignature checks
 * signed data against an embedded RSA public key.
 */
package com.huawei.securitymgr;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Provides access to authentication hardware.
 * <p>
 * General Description of authentication hardware operations:
 * <ul>
 * <li>Use {@link #open()} or {@link #open(int)} to open.</li>
 * <li>Use {@link #release()} to close and release</li>
 * <li>Begin operation using {@link #startIdentify(IdentifyListener, int, int[], int)}
 * or {@link #startIdentifyWithSign(IdentifyListener, int, int[], int, byte[])}</li>
 * </ul>
 * </p>
 */
public class HwFingerprintAuth {
    private static final String TAG = "HwFingerprintAuth";

    /**
     * AU_TYPE_FINGERPRINT
     * @see #getSupportedTypes()
     */
    public static final int AU_TYPE_FINGERPRINT = 1;

    /**
     * AU_TYPE_VOICEPRINT
     * @see #getSupportedTypes()
     */
    public static final int AU_TYPE_VOICEPRINT = 2;

    /**
     * AU_TYPE_IRIS
     * @see #getSupportedTypes()
     */
    public static final int AU_TYPE_IRIS = 3;

    /**
     * VERSION_TYPE_SERVICE
     * @see #getVersion(Context, int)
     */
    public static final int VERSION_TYPE_SERVICE = 0;

    /**
     * VERSION_TYPE_MANAGER
     * @see #getVersion(Context, int)
     */
    public static final int VERSION_TYPE_MANAGER = 1;

    /**
     * Returned by getVersion for VERSION_TYPE_MANAGER without any package lookup, so that branch
     * works even with a null context.
     */
    private static final String MANAGER_VERSION_NAME = "6.1.103";
    /**
     * listener for identify auth callback
     */
    public interface IdentifyListener {
        /**
         * called when identify auth get result
         * @param result
         *        {@link #RESULT_SUCCESS}
         *        {@link #RESULT_TIMEOUT}
         *        {@link #RESULT_NO_MATCH}
         *        {@link #RESULT_NOT_ENROLLED}
         *        {@link #RESULT_NOT_ENABLED}
         *        {@link #RESULT_SENSOR_ERROR}
         *        {@link #RESULT_ISIDENTIFYING}
         *        {@link #RESULT_USER_CANCEL}
         *        {@link #RESULT_SERVICE_CRASHED}
         *        {@link #RESULT_UNKNOWN}
         * @param authId
         *        authId if RESULT_SUCCESS, -1 otherwise
         * @param userData userData passed in {@link #startIdentify}
         * @param arg3 status value.
         */
        void onResult(int result, int authId, int userData, int arg3);
        /**
         * called when input status changed
         * @param status STATUS_xxxx
         * @param userData userData passed in {@link #startIdentify}
         * @param arg2 status value.
         */
        void onStatus(int status, int userData, int arg2);
    }

    /**
     * Opens a session with the service for the given type; when open returns false a
     * RuntimeException is thrown, which open(int) catches and turns into a null result, so callers
     * never receive an instance the service refused.
     */
    private HwFingerprintAuth(IAuthenticationService service, Looper looper,
            int authenticationType) throws RemoteException{
        mService = service;
        // The handler is bound to the passed looper, so every listener callback driven by service
        // messages runs on that looper's thread rather than on a binder thread.
        final EventHandler handler = new EventHandler(looper);
        mAuthenticationType = authenticationType;
        // The stub runs on binder threads and does no listener work itself: it reposts msg as
        // Message.what, arg and arg2 as arg1 and arg2, and algoResult as obj, leaving the dispatch
        // to EventHandler.
        mClient = new IAuthenticationClient.Stub() {
            public void onMessage(int msg, int arg, int arg2, byte[] algoResult) throws RemoteException {
                mEventhHandler.sendMessage(mEventhHandler.obtainMessage(msg, arg,arg2, algoResult));
            }
        };
        if (!mService.open(mClient, authenticationType)) {
            Log.e(TAG,"!mService.open(mClient, authenticationType)");
            throw new RuntimeException();
        }
        mEventhHandler = handler;
        // Linking to death lets mAuServiceDeathRecipient report RESULT_SERVICE_CRASHED to the
        // current listener if the service process dies; release undoes this link.
        service.asBinder().linkToDeath(mAuServiceDeathRecipient, 0);
    }

    /**
     * get HwFingerprintAuth instance for fingerprint
     *
     * @return instance if success, null otherwise
     */
    public static HwFingerprintAuth open() {
        return open(AU_TYPE_FINGERPRINT);
    }


    /**
     * Opens the fingerprint settings screen through an implicit intent with the default category;
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it, and a null context makes the
     * call do nothing.
     */
    public static void startRigesterFinger(Context context) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction(FINGERRINT_SETTING_ACTION);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
    *
    * @param context
    * @return VersionName String of the service
    */
    public static String getVersion(Context context) {
        return getVersion(context, VERSION_TYPE_SERVICE);
    }

    /**
    *
    *
    * @param context if the versionType is VERSION_TYPE_SERVICE context must not be null
    * @param versionType VERSION_TYPE_SERVICE = 0; VERSION_TYPE_MANAGER = 1;
    * @return VersionName String,context may be null if versionType is VERSION_TYPE_MANAGER
    */
    public static String getVersion(Context context, int versionType) {
        // Stays null for an unknown versionType or when the service package is not installed, so
        // callers must handle a null return.
        String versionNameStr = null;

        if (VERSION_TYPE_SERVICE == versionType) {
            // The context is dereferenced here, so a null context with VERSION_TYPE_SERVICE throws
            // NullPointerException; only the manager branch accepts null.
            PackageManager packageManager = context.getPackageManager();

            PackageInfo packageInfo = null;
            try {
                // Only versionName is read from the result; a missing package is logged and leaves
                // packageInfo null.
                packageInfo = packageManager.getPackageInfo(
                        "com.huawei.securitymgr", PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (packageInfo != null) {
                versionNameStr = packageInfo.versionName;
            }

            Log.i(TAG, "getVersion, service versionName = " + versionNameStr);
        } else if (VERSION_TYPE_MANAGER == versionType) {
            versionNameStr = MANAGER_VERSION_NAME;
        } else {
            Log.e(TAG, "invalid version type");
        }

        return versionNameStr;
    }

    /**
     * get HwFingerprintAuth instance
     *
     * @param authenticationType
     *
     * @return instance if success, null otherwise
     */
    public static HwFingerprintAuth open(int authenticationType) {
        // Returns null when the service is not registered or when the constructor throws for any
        // reason.
        HwFingerprintAuth result = null;

        IAuthenticationService service = getAuthenticationService();
        if (service == null) {
            Log.e(TAG,"HwFingerprintAuth open failed: the AuthenticationService is null");
            return null;
        }

        // The main looper is always used, so callbacks reach the main thread no matter which
        // thread called open.
        Looper looper = looper = Looper.getMainLooper();
        if (looper == null) {
            Log.e(TAG,"HwFingerprintAuth open failed: looper is null!");
        }
        try {
            result = new HwFingerprintAuth(service, looper,authenticationType);
        } catch (Exception e) {
            Log.e(TAG,"HwFingerprintAuth open exception");
            e.printStackTrace();
        }

        return result;
    }

    /**
     * release
     */
    public void release() {
        // Removing the pending timeout keeps the handler from firing later and calling abort on a
        // session that was already released.
        if (mEventhHandler != null) {
            Log.d(TAG, "release before MSG_IDENTIFY_TIMEOUT");
            mEventhHandler.removeMessages(MSG_IDENTIFY_TIMEOUT);
        }

        try {
            // Release and unlink share one try block, so a RemoteException from release skips the
            // unlinkToDeath call.
            mService.release(mClient);
            mService.asBinder().unlinkToDeath(mAuServiceDeathRecipient, 0);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * return IDs of attached authenticators
     */
    public int[] getIds() {
        // A RemoteException yields an empty array, so a failed call looks the same as having no
        // enrolled IDs; the template check in getAuthenticationState relies on that.
        int[] ids;
        try {
            ids = mService.getIds(mClient);
        } catch (RemoteException e) {
            e.printStackTrace();
            ids = new int[0];
        }
        return ids;
    }

    /**
     * return IDs of attached authenticators with mode
     */
    public int[] getIds(int mode) {
        // Same empty-array fallback as getIds(), but the service filters the IDs by the given
        // privacy mode.
        int[] ids;
        try {
            ids = mService.getIdsByPrivacyMode(mClient, mode);
        } catch (RemoteException e) {
            e.printStackTrace();
            ids = new int[0];
        }
        return ids;
    }

    /**
     * return privacy mode of appointed authentication ID
     */
    public int getPrivacyMode(int id) {
        // A RemoteException makes the result 0, which callers cannot tell apart from a real mode
        // of 0.
        int mode;
        try {
            mode = mService.getPrivacyMode(mClient, id);
        } catch (RemoteException e) {
            e.printStackTrace();
            mode = 0;
        }
        return mode;
    }

    /**
     * Last listener handed to a start method; EventHandler and the death recipient both read it,
     * and no method here sets it back to null, so later messages still reach it after abort or
     * release.
     */
    private IdentifyListener mIdentifyListener;

    /**
     * Stays -1 until the first start call and is echoed back unchanged as userData in every
     * callback.
     */
    private int mUserData = -1;
    private static final int FINGERPRINT_NO_MATCH_MIN_TIMEOUT = 0;
    /**
     * identify auth with listener
     * @return result of the service call, -1 on failure
     */
    public int startIdentify(IdentifyListener listener, int timeout, int[] ids, int userData) {
        // Returns -1 without touching any state when ids or listener is null; otherwise returns
        // the service result, or -1 if the call throws. The timeout is in milliseconds and a value
        // of zero or less sets none; e.g. 5000 posts MSG_IDENTIFY_TIMEOUT to fire after five
        // seconds, and unless a match or no-match removes it first, the handler reports
        // RESULT_TIMEOUT and calls abort.
        int result = -1;
        if (ids == null || listener == null) {
            return result;
        }

        // The timeout is posted before the service call, so it still fires later even when
        // startIdentify throws and this method returns -1.
        if (timeout > 0) {
            Log.d(TAG, "startIdentify send message timeout after " +timeout+" ms");
            Message msg = mEventhHandler.obtainMessage(MSG_IDENTIFY_TIMEOUT);
            mEventhHandler.sendMessageDelayed(msg, timeout);
        }
        // Listener and userData are replaced before the call, so any message still queued from an
        // earlier identify is delivered to the new listener with the new userData.
        mIdentifyListener = listener;
        mUserData = userData;
        try {
            result = mService.startIdentify(mClient, ids, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * This method used to identify auth and based on challenge to sign auth info.
     */
    public int startIdentifyWithSign(IdentifyListener listener, int timeout, int[] ids,
            int userData, byte[] challenge) {
        // Works like startIdentify but passes the caller's challenge and SIGN_KEY_TYEP_PRIVATE_KEY
        // to the service's sign variant; getIdentifySignedData is the method here that fetches
        // signed data afterwards, and verifySignature checks it.
        int result = -1;
        if (ids == null || listener == null) {
            return result;
        }

        if (timeout > 0) {
            Log.d(TAG, "startIdentify send message timeout after " +timeout+" ms");
            Message msg = mEventhHandler.obtainMessage(MSG_IDENTIFY_TIMEOUT);
            mEventhHandler.sendMessageDelayed(msg, timeout);
        }
        mIdentifyListener = listener;
        mUserData = userData;

        try {
            result = mService.startIdentifyForSign(mClient, ids, challenge,SIGN_KEY_TYEP_PRIVATE_KEY);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * cancel process
     */
    public void abort() {
        // Removing the timeout first prevents a later RESULT_TIMEOUT after the caller cancelled;
        // EventHandler also calls this method when the timeout does fire.
        if (mEventhHandler != null) {
            mEventhHandler.removeMessages(MSG_IDENTIFY_TIMEOUT);
        }

        try {
            mService.abort(mClient);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is called to determine if the hardware device is available for registering/
     * using algorithm services, this methd with AUTHENTICATION_TYPE_FINGERPRINT is same to
     * @{@link #isSupported(int) }
     *
     * @return true if fingerprint authentication hardware is supported, false otherwise
     */
    public static boolean isSupported() {
        return isSupported(AU_TYPE_FINGERPRINT);
    }

    /**
     * This method is called to determine if the hardware device is available for registering/
     * using algorithm services, this methd with AUTHENTICATION_TYPE_FINGERPRINT is same to
     * @{@link #isSupported() }
     *
     * @param AUTHENTICATION_TYPE of hardware(@{@link #getSupportedTypes()} for details).
     * @return true if the given type of authentication hardware is supported, false otherwise
     */
    public static boolean isSupported(int AUTHENTICATION_TYPE){
        // Linear scan over the supported types; e.g. with types {1, 3}, isSupported(3) is true and
        // isSupported(2) is false. A missing service yields an empty array and so false.
        boolean result = false;
        int[] types = getSupportedTypes();

        if (types != null) {
            for(int i = 0; i < types.length; i++) {
                if (AUTHENTICATION_TYPE == types[i]) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Query what types hardware is supported.
     * <ul>
     * <li>AU_TYPE_FINGERPRINT</li>
     * <li>AU_TYPE_VOICEPRINT</li>
     * <li>AU_TYPE_IRIS</li>
     * </ul>
     * @return list of types.
     */
    public static int[] getSupportedTypes(){
        // Looks the service up again on each call; returns an empty array when the service is
        // absent or the call throws, while a null array from the service is passed through, which
        // isSupported tolerates.
        IAuthenticationService service = getAuthenticationService();
        int support[];

        if (service == null) {
            support = new int[0];
        } else {
            try {
                support = service.getAuthenticateSupportTypes();
            } catch (RemoteException e) {
                e.printStackTrace();
                support = new int[0];
            }
        }
        return support;
    }

    public static boolean getEnabled(){
        return getEnabled(AU_TYPE_FINGERPRINT);
    }

    public static boolean getEnabled(int authenticationType){
        // Any failure, including a missing service, reports the type as disabled.
        boolean enable = false;
        IAuthenticationService service = getAuthenticationService();
        if (service != null) {
            try {
                enable = service.getEnable(authenticationType);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return enable;
    }

    /**
     * The STATE_* result pairs share the values 0 and 1, so one int from getAuthenticationState
     * compares equal across the pairs.
     */
    public static final int STATE_AUTH_DISABLED = 0;
    public static final int STATE_AUTH_ENABLED = 1;

    public static final int STATE_HARDWARE_ERROR = 0;
    public static final int STATE_HARDWARE_OK = 1;

    public static final int STATE_TEMPLATE_NOT_EXIST = 0;
    public static final int STATE_TEMPLATE_READY = 1;

    public static final int STATE_DEVICE_KEY_ERROR = 0;
    public static final int STATE_DEVICE_KEY_READY = 1;

    /**
     * Selectors for getAuthenticationState; each one chooses which pair of STATE_* values the
     * result is drawn from.
     */
    public static final int STATE_TYPE_ENABLED = 0;
    public static final int STATE_TYPE_HARDWARE = 1;
    public static final int STATE_TYPE_TEMPLATE = 2;
    public static final int STATE_TYPE_DEVICE_KEY = 3;

    /**
     * Key selector for signing; startIdentifyWithSign always passes SIGN_KEY_TYEP_PRIVATE_KEY.
     */
    public static final int SIGN_KEY_TYEP_COMMONE_KEY = 0;
    public static final int SIGN_KEY_TYEP_PRIVATE_KEY = 1;


     /*
     * get authentication state
     * param type , widely use STATE_TYPE_XXX
     *      STATE_TYPE_ENABLED : return similarly with getEnabled()
     *      STATE_TYPE_HARDWARE: return current authentication hardware state
     *      STATE_TYPE_TEMPLATE:return current authentication exist or not
     *      STATE_TYPE_DEVICE_KEY:return current authentication device key state
     * ret value, according to type
     *      STATE_TYPE_ENABLED: STATE_AUTH_XXXX
     *      STATE_TYPE_HARDWARE: STATE_HARDWARE_XXXX
     *      STATE_TYPE_TEMPLATE: STATE_TEMPLATE_XXXX
     *      STATE_TYPE_DEVICE_KEY:STATE_DEVICE_KEY_XXXX
     */
      public int getAuthenticationState(int type) {
        // Stays -1 for an unknown type or when the service call on the hardware or device-key path
        // throws.
        int ret = -1;

        switch (type) {
            case STATE_TYPE_ENABLED:
                // Uses the type this instance was opened with, not the fingerprint default used by
                // getEnabled().
                boolean enabled = getEnabled(mAuthenticationType);
                ret = enabled ? STATE_AUTH_ENABLED : STATE_AUTH_DISABLED;
                break;
            case STATE_TYPE_HARDWARE:
            case STATE_TYPE_DEVICE_KEY:
                try {
                    int retTmp = mService.getAuthenticationState(type);
                    // A service result of 0 maps to 1 and anything else to 0; e.g. 0 gives 1 and 5
                    // gives 0. Because STATE_HARDWARE_OK and STATE_DEVICE_KEY_READY are both 1,
                    // one mapping serves both types.
                    ret = (0 == retTmp) ? STATE_DEVICE_KEY_READY : STATE_DEVICE_KEY_ERROR;
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
            case STATE_TYPE_TEMPLATE:
                int[] aids = getIds();
                // Any ID counts as a template; since getIds returns an empty array on failure, a
                // failed call reads as STATE_TEMPLATE_NOT_EXIST.
                ret = (null != aids && aids.length > 0) ? STATE_TEMPLATE_READY : STATE_TEMPLATE_NOT_EXIST;
                break;
            default:
                break;
        }

        return ret;
    }


    /*
     * get the appointed authentication has binding
     */
    public boolean getAssociation(String pkgName) {
        // Passes only the package name, not mClient, and returns false when the call throws.
        boolean bind = false;
        try {
            bind = mService.getAssociation(pkgName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return bind;
    }

    /**
     * get algorithm description
     * @return description
     */
    public String getDescription(int id) {
        // Returns null when the service call throws, so callers must check for null.
        String retVal = null;
        try {
            retVal = mService.getDescription(mClient, id);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return retVal;
    }


    /**
     * This method is called to get authentication signed data
     *
     * @return byte[]
     */
    public byte[] getIdentifySignedData() {
        // Returns null when the call throws; pass non-null data to verifySignature, since null
        // makes it return false.
        byte[] signedData = null;
        try {
            signedData = mService.getIdentifySignedData(mClient);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return signedData;
    }

    /*
     * get finger service
     */
    private static IAuthenticationService getAuthenticationService() {
        // Looks the service up by name each time; asInterface turns a missing binder into null,
        // which every static caller checks before use.
        IBinder b = ServiceManager.getService("authentication_service");
        return IAuthenticationService.Stub.asInterface(b);
    }

    /**
     * Values passed as the status argument of onStatus, one for each of the three finger-state
     * messages.
     */
    public static final int STATUS_WAITING_FOR_INPUT = 1;
    public static final int STATUS_INPUTTING         = 2;
    public static final int STATUS_INPUT_COMPLETED = 3;


    /**
     * Action used by startRigesterFinger to reach the settings screen.
     */
    private static final String FINGERRINT_SETTING_ACTION = "com.android.settings.fingerprint.FingerprintSettings";
    /**
     * Runs on the looper given to the constructor and turns the service's message codes into
     * listener callbacks, so listener code never runs on the binder thread for these events.
     */
    private class EventHandler extends Handler {
        public EventHandler(Looper looper) {
            super(looper);
        }

        /**
         * Reason codes the service sends in msg.arg1 with MSG_IDENTIFY_NO_MATCH; they overlap
         * numerically with the RESULT_* codes but mean different things.
         */
        private final int IDENTIFY_NOMATCH = 2001;
        private final int IDENTIFY_NOMATCH_TEMPLATEISNULL = 2002;
        private final int IDENTIFY_NOMATCH_IOEXCEPTION = 2003;
        private final int IDENTIFY_NOMATCH_INTERRUPTEXCEPTION = 2004;
        private final int EIDENTIFY_FAILED_ISIDENTIFYING = 2005;
        private final int EIDENTIFY_FAILED_CAPTURE_IMAGE_ERROR = 2006;

        /**
         * Maps an inbound reason to a listener code; e.g. 2001 gives RESULT_NO_MATCH (2002), 2002
         * gives RESULT_NOT_ENROLLED (2003), both 2003 and 2006 give RESULT_SENSOR_ERROR, and any
         * unlisted value gives RESULT_UNKNOWN. A value must not go through twice, since the ranges
         * overlap.
         */
        private int resultAdapter(int result) {
            int adaptedRes = RESULT_UNKNOWN;
            switch (result) {
                case IDENTIFY_NOMATCH: return RESULT_NO_MATCH;
                case IDENTIFY_NOMATCH_TEMPLATEISNULL: return RESULT_NOT_ENROLLED;
                case IDENTIFY_NOMATCH_IOEXCEPTION: return RESULT_SENSOR_ERROR;
                case IDENTIFY_NOMATCH_INTERRUPTEXCEPTION: return RESULT_USER_CANCEL;
                case EIDENTIFY_FAILED_ISIDENTIFYING: return RESULT_ISIDENTIFYING;
                case EIDENTIFY_FAILED_CAPTURE_IMAGE_ERROR: return RESULT_SENSOR_ERROR;
                default: break;
            }
            return adaptedRes;
        }

        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "what = " +msg.what);
            switch(msg.what) {
                // The three status cases pass -1 as the last argument and do nothing when no
                // listener has been set.
                case MSG_WAITING_FINGER:
                    if (mIdentifyListener != null) {
                        mIdentifyListener.onStatus(STATUS_WAITING_FOR_INPUT, mUserData, -1);
                    }
                    break;
                case MSG_FINGER_PRESENT:
                    Log.d(TAG, "xFinger--onInput :MSG_FINGER_PRESENT in AuthenticationManager");
                    if (mIdentifyListener != null) {
                        mIdentifyListener.onStatus(STATUS_INPUTTING,mUserData,-1);
                    }
                    break;
                case MSG_FINGER_UP:
                    Log.d(TAG, "xFinger--onCaptureCompleted :MSG_FINGER_UP in AuthenticationManager");
                    if (mIdentifyListener != null) {
                        mIdentifyListener.onStatus(STATUS_INPUT_COMPLETED,mUserData,-1);
                    }
                    break;
                case MSG_IDENTIFY_MATCH:
                    if (mIdentifyListener != null) {
                        // msg.arg1 carries the matched authentication ID from the service; the
                        // timeout is removed afterwards so a success is not followed by
                        // RESULT_TIMEOUT.
                        mIdentifyListener.onResult(RESULT_SUCCESS, msg.arg1, mUserData, -1);
                    }
                    removeMessages(MSG_IDENTIFY_TIMEOUT);
                    break;
                case MSG_IDENTIFY_NO_MATCH:
                    if (mIdentifyListener != null) {
                        int extraInfo = msg.arg1;
                        // The service's reason code is translated before reporting, and the authId
                        // is -1 because nothing matched.
                        int result = resultAdapter(extraInfo);
                        mIdentifyListener.onResult(result, -1, mUserData, -1);
                    }
                    removeMessages(MSG_IDENTIFY_TIMEOUT);
                    break;
                // Reports the timeout, clears any further timeouts posted by repeated start calls,
                // then aborts so the service stops its identify operation.
                case MSG_IDENTIFY_TIMEOUT:
                    if (mIdentifyListener != null) {
                        mIdentifyListener.onResult(RESULT_TIMEOUT,-1,mUserData,-1);
                    }
                    removeMessages(MSG_IDENTIFY_TIMEOUT);
                    abort();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * binderDied runs on a binder thread, not on the handler's looper, so this one onResult call
     * can reach the listener off the main thread.
     */
    private IBinder.DeathRecipient mAuServiceDeathRecipient = new IBinder.DeathRecipient() {
        public void binderDied() {
            Log.e(TAG,  "xFinger--authentication service binderDied");
            if (mIdentifyListener != null) {
                mIdentifyListener.onResult(RESULT_SERVICE_CRASHED, -1,
                    mUserData, -1);
                Log.d(TAG,  "xFinger--RESULT_SERVICE_CRASHED");
            }
         }
    };

    /*
    * event types
    */
    public static final int MSG_WAITING_FINGER = 1;

    /**
     * These codes must match what the service sends through onMessage, since the stub uses them
     * directly as Message.what.
     */
    public static final int MSG_FINGER_PRESENT = 2;

    public static final int MSG_FINGER_UP = 3;

    public static final int MSG_ENROL_PROGRESS = 4;

    public static final int MSG_ENROLMENT_DONE = 5;

    public static final int MSG_IDENTIFY_MATCH = 6;

    public static final int MSG_IDENTIFY_NO_MATCH = 7;

    /**
     * Also posted locally by the start methods, so it shares the what space with the service's
     * codes and the service must not reuse 8 for anything else.
     */
    public static final int MSG_IDENTIFY_TIMEOUT = 8;

    /**
     * new error code
     */

    /* Undefined error code*/
    public static final int RESULT_UNKNOWN = 2020;

    /* User canceled authentication before service issues success or fail*/
    public static final int RESULT_USER_CANCEL = 2000;
    /* Identify wiath timeout period expired*/
    public static final int RESULT_TIMEOUT = 2001;
    /* Identify failed, because identify mismatch*/
    public static final int RESULT_NO_MATCH = 2002;
    /* No enrolled identify records found*/
    public static final int RESULT_NOT_ENROLLED = 2003;
    /* No algorithms enable*/
    public static final int RESULT_NOT_ENABLED = 2004;
    /* Hardware service or hardware exception*/
    public static final int RESULT_SENSOR_ERROR = 2005;
    /* Identify is ongoing*/
    public static final int RESULT_ISIDENTIFYING = 2006;

    /* Operation succeeds*/
    public static final int RESULT_SUCCESS = 0;
    /**
    * authentication service died
    */
    public static final int RESULT_SERVICE_CRASHED = 2101;


    /*
     * hardware error codes
     */
    public static final int AUTH_ERR_FAIL = -1;
    public static final int AUTH_ERR_NOT_ENABLED = -2;
    public static final int AUTH_ERR_NOT_ENROLLED = -3;
    public static final int AUTH_ERR_HARDWARE = -4;
    public static final int AUTH_ERR_ID_NOT_EXIST = -5;
    public static final int AUTH_OK = 0;

    /*
     * constants
     */
    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAn2ncKrQzqtK6tVb6ACLS\r" +
            "J7ABW97FIwQ/VCIu/dybV+nfMaoL0Wu8XfSCT/Yz6A+zSAbANeZdP7FEunFrbf26\r" +
            "lDjYn4dke2y4DssXoB8hVK8xc0wlBvBJnR9SjwNG+gWve+EVRzXLecNo3FgFvPtR\r" +
            "hc8b2Abz0kV2eAbBBNk2ojlyPwWCLkHuueoBUp3u5fDY8vBD59ggZNIzoDa6ELQJ\r" +
            "QPpQQtpdpGgTOJGjJ/J6Czo083Q31WOKUQwOAp89RNoEhyXIoZPBceaLEaRpDe2s\r" +
            "0EBlqF/K7lalgbsBX0tVFHHms9wHRBk9lsfDNp9Fc3FYG1OoFLXQK3iS3DGYD0v2\r" +
            "owIDAQAB\r";


    /*
    * load publickey from string for rsa verify
    */
    private static RSAPublicKey loadPublicKey() {
        // Returns null on any of the caught failures, so verifySignature then works with a null
        // key.
        RSAPublicKey rsaPublicKey = null;
        try {
            byte[] dePublicKey = Base64.decode(PUBLIC_KEY.getBytes("UTF-8"),
                Base64.DEFAULT);
            // The decoded bytes are read as an X.509 SubjectPublicKeyInfo structure and cast to
            // RSAPublicKey.
            KeyFactory keyFatory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(dePublicKey);
            rsaPublicKey = (RSAPublicKey) keyFatory.generatePublic(keySpec);
        } catch (NoSuchAlgorithmException exception) {
            exception.printStackTrace();
        } catch (InvalidKeySpecException exception) {
            exception.printStackTrace();
        } catch (NullPointerException exception) {
            exception.printStackTrace();
        } catch (UnsupportedEncodingException exception) {
            exception.printStackTrace();
        }
        return rsaPublicKey;
    }

    public static boolean verifySignature(Context context, byte[] signedData, byte[] oriData,
            int authenticationId) {
        // Returns false at once when either array is null; otherwise the result comes from an RSA
        // check over oriData plus the package tag, and any caught crypto exception also leaves it
        // false.
        boolean verifyResult = false;
        if ((null == signedData) || (null == oriData)) {
            return verifyResult;
        }
        RSAPublicKey publicKey = loadPublicKey();
        // The context must be non-null; its package name binds the signature to the calling app.
        // For example, package "com.example.app" and ID 3 give the tag "com.example.app:3".
        String packageNameWithId = context.getPackageName();
        packageNameWithId += ":" + authenticationId;
        // The message verified is oriData followed by the tag's bytes in the default charset; e.g.
        // 16 bytes of data and the 17-byte tag above give a 33-byte buffer.
        byte[] decDatas = new byte[oriData.length + packageNameWithId.getBytes().length];
        System.arraycopy(oriData, 0, decDatas, 0, oriData.length);
        System.arraycopy(packageNameWithId.getBytes(), 0, decDatas, oriData.length,
                packageNameWithId.getBytes().length);
        try {
            // SHA-256 with RSA PKCS#1 v1.5, so the signer must have used the same scheme over the
            // same concatenation.
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(publicKey);
            signature.update(decDatas);
            verifyResult = signature.verify(signedData);
        } catch (NoSuchAlgorithmException exception) {
            exception.printStackTrace();
        } catch (InvalidKeyException exception) {
            exception.printStackTrace();
        } catch (SignatureException exception) {
            exception.printStackTrace();
        }
        return verifyResult;
    }

    /**
     * Set once in the constructor and read by every instance method.
     */
    private EventHandler mEventhHandler;
    private IAuthenticationService mService;
    private IAuthenticationClient mClient;
    private int mAuthenticationType;
}
