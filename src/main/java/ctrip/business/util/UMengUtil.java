package ctrip.business.util;

import android.app.Application;

import ctrip.foundation.util.LogUtil;

/**
 * Start of the UMeng analytics SDK. That SDK is not part of this build, so there is nothing to
 * start; the call is logged.
 */
public class UMengUtil {

    public static void initSdk(Application application) {
        LogUtil.d("UMengUtil", "analytics SDK not included, init skipped");
    }
}
