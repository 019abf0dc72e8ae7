/*
 * Answers a single login-UI query: "loginUI/getLoginActivity", matched case-insensitively, returns
 * the CtripLoginActivity class. Every other service name yields null, and the async and URL jobs
 * do nothing.
 */
package ctrip.android.login.bus;

import android.content.Context;

import ctrip.android.bus.BusObject;
import ctrip.android.view.CtripLoginActivity;

/**
 * a routing object support login UI biz.
 */

public class LoginUIBusObject  extends BusObject{
    public static final String BIZNAME_GOTO_FAQ_ACTIVITY = "myctrip/gotoFAQActivity";
    /**
     * Holds the same service name that LoginBusObject.doDataJob handles to post a
     * ChangePasswordEvent.
     */
    public static final String BIZNAME_CHANGEPASSWORSD_RESPONSE = "login/chagnePasswordResponse";

    public LoginUIBusObject(String bundleName) {
        super(bundleName);
    }

    @Override
    public void onBundleCreate() {
    }

    @Override
    public Object doDataJob(Context context, String serviceName, Object... param) {
        Object request = (param != null && param.length > 0) ? param[0] : null;
        Object result = null;
        if ("loginUI/getLoginActivity".equalsIgnoreCase(serviceName))
        {
            // The Class object is returned, not an instance, so the caller decides how to start
            // the activity.
            result = CtripLoginActivity.class;
        }
        return result;
    }

    @Override
    public void doAsyncDataJob(Context context, String serviceName, AsyncCallResultListener listener, Object... param) {

    }
    @Override
    public Object doURLJob(Context context, String url) {
        return null;
    }
    @Override
    public void doAsyncURLJob(Context context, String url, AsyncCallResultListener listener) {

    }
}
