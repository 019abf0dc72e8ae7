package ctrip.android.login.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import ctrip.foundation.util.LogUtil;

/**
 * Hands the outcome of an authorization request (see OAuthErrCode) back to the app that asked for
 * it and closes the authorization screen.
 */
public class OAuthRequestProcessor {

    public static void returnThridApp(Activity activity, int commandType, String appPackage, int errCode,
                                      String data, String state) {
        if (activity == null) {
            return;
        }
        if (!TextUtils.isEmpty(appPackage)) {
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(appPackage);
            if (intent != null) {
                intent.putExtra("_ctrip_command_type", commandType);
                intent.putExtra("_ctrip_resp_errcode", errCode);
                intent.putExtra("_ctrip_resp_data", data);
                intent.putExtra("_ctrip_resp_state", state);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    LogUtil.e("OAuthRequestProcessor", e);
                }
            }
        }
        activity.finish();
    }
}
