/*
 * Sends the React Native logging library's calls to the app's LogUtil and to CRNLogClient. Each
 * level is marked as info, warning or error. Non-error calls write to LogUtil under a fixed tag.
 * They then join the caller's tag and message, plus a stack trace when a throwable is given, into
 * one string for CRNLogClient. Error calls write to android.util.Log instead. For the tag
 * CRN_FATAL_ERROR they also pass the built text to the current activity's CRNBaseFragment.
 */
package ctrip.android.reactnative.tools;

import android.app.Activity;
import android.util.Log;

import com.facebook.common.logging.LoggingDelegate;

import ctrip.android.reactnative.CRNConfig;
import ctrip.android.reactnative.CRNBaseFragment;
import ctrip.foundation.util.LogUtil;

public class CRNLoggingDelegate implements LoggingDelegate{

    private String TAG_INFO = "RNConsole-Info";
    private String TAG_WARNING = "RNConsole-Warning";
    private String TAG_ERROR = "RNConsole-Error";

    @Override
    public void setMinimumLoggingLevel(int level) {

    }

    @Override
    public int getMinimumLoggingLevel() {
        // Fixed value; setMinimumLoggingLevel stores nothing, so this never changes.
        return 2;
    }

    @Override
    public boolean isLoggable(int level) {
        // The level argument is ignored, so every level is loggable or none is, depending only on
        // LogUtil's switch.
        return LogUtil.xlgEnabled();
    }

    @Override
    public void v(String tag, String msg) {
        LogUtil.v(TAG_INFO,msg);
        printInfoWithThrowable(null,TAG_INFO,tag,msg);
    }

    @Override
    public void v(String tag, String msg, Throwable throwable) {
        // With a throwable, LogUtil gets the throwable instead of msg, and msg reaches only
        // CRNLogClient.
        LogUtil.v(TAG_INFO,throwable);
        printInfoWithThrowable(throwable,TAG_INFO,tag,msg);

    }

    @Override
    public void d(String tag, String msg) {
        LogUtil.d(TAG_INFO,msg);
        printInfoWithThrowable(null,TAG_INFO,tag,msg);
    }

    @Override
    public void d(String tag, String msg, Throwable throwable) {
        LogUtil.d(TAG_INFO,throwable);
        printInfoWithThrowable(throwable,TAG_INFO,tag,msg);
    }

    @Override
    public void i(String tag, String msg) {
        // Info messages are written to LogUtil at debug level.
        LogUtil.d(TAG_INFO,msg);
        printInfoWithThrowable(null,TAG_INFO,tag,msg);
    }

    @Override
    public void i(String tag, String msg, Throwable throwable) {
        LogUtil.d(TAG_INFO,throwable);
        printInfoWithThrowable(throwable,TAG_INFO,tag,msg);
    }

    @Override
    public void w(String tag, String msg) {
        LogUtil.d(TAG_WARNING,msg);
        printWarnWithThrowable(null,TAG_WARNING,tag,msg);
    }

    @Override
    public void w(String tag, String msg, Throwable throwable) {
        LogUtil.d(TAG_WARNING,throwable);
        printWarnWithThrowable(throwable,TAG_WARNING,tag,msg);
    }

    @Override
    public void e(String tag, String msg) {
        // Logs under the caller's own tag, with TAG_ERROR put in front of the message.
        android.util.Log.e(tag, TAG_ERROR + ": " + msg);
        // The fatal check runs before CRNLogClient is written to; for msg "boom" the fragment
        // receives " , boom".
        checkCRNException(tag,getPrintInfo(msg));
        printErrorWithThrowable(null,TAG_ERROR,tag,msg);
    }

    @Override
    public void e(String tag, String msg, Throwable throwable) {
        android.util.Log.e(tag, TAG_ERROR, throwable);
        checkCRNException(tag,getPrintInfo(throwable,msg));
        printErrorWithThrowable(throwable,TAG_ERROR,tag,msg);

    }

    @Override
    public void wtf(String tag, String msg) {
        // Uses the warning tag but goes through CRNLogClient's info channel, not logWarning.
        LogUtil.d(TAG_WARNING,msg);
        printInfoWithThrowable(null,TAG_WARNING,tag,msg);
    }

    @Override
    public void wtf(String tag, String msg, Throwable throwable) {
        LogUtil.d(TAG_WARNING,throwable);
        printInfoWithThrowable(throwable,TAG_WARNING,tag,msg);
    }

    private void checkCRNException(String tag,String errorInfo){
        // The tag is matched ignoring case; any other tag skips the fragment lookup.
        if("CRN_FATAL_ERROR".equalsIgnoreCase(tag)){
            // The app's current activity comes from the container's config; this app's Application
            // is no CtripBaseApplication.
            Activity currentActivity = CRNConfig.getContextConfig().getCurrentActivity();
            CRNBaseFragment crnBaseFragment = CRNBaseFragment.getCRNBaseFragment(currentActivity);
            // If the current activity has no CRNBaseFragment, the fatal error is only logged.
            if(crnBaseFragment != null){
                crnBaseFragment.invokeError(errorInfo,"error-log-fatal");
            }
        }
    }

    @Override
    public void log(int level, String tag, String msg) {
        // The level is ignored; every generic log call goes to the info channel.
        LogUtil.d(TAG_INFO,msg);
        printInfoWithThrowable(null,TAG_INFO,tag,msg);
    }

    /**
     * Each part is prefixed with " , ", so ("ReactNative", "hi") gives " , ReactNative , hi". A
     * null array gives an empty string.
     */
    private String getPrintInfo(String... params){
        String info = "";
        if(params == null){
            return  info;
        }
        for (String param:params) {
            info += " , " + param ;
        }
        return info;
    }

    private String getPrintInfo(Throwable throwable,String... params){
        if(throwable == null){
            return getPrintInfo(params);
        }else{
            // The joined params become one part and the trace another, so ("a", "b") plus a
            // throwable gives " ,  , a , b , " followed by the trace.
            return getPrintInfo(getPrintInfo(params),Log.getStackTraceString(throwable));
        }
    }

    private void  printInfoWithThrowable(Throwable throwable,String... params){
        // instance() is called before each static logging call; its return value is not kept.
        CRNLogClient.instance();
        CRNLogClient.log(getPrintInfo(throwable,params));
    }

    private void  printErrorWithThrowable(Throwable throwable,String... params){
        CRNLogClient.instance();
        CRNLogClient.logError(getPrintInfo(throwable,params));
    }

    private void  printWarnWithThrowable(Throwable throwable,String... params){
        CRNLogClient.instance();
        CRNLogClient.logWarning(getPrintInfo(throwable,params));
    }
}
