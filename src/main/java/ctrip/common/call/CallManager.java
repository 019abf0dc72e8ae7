package ctrip.common.call;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

import ctrip.foundation.util.LogUtil;

/**
 * Places the phone calls pages ask for: opens the dialer with the number.
 */
public class CallManager {

    public static void makeCall(Activity activity, String phoneNumber, String businessCode, String pageId) {
        if (activity == null || TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        HashMap<String, String> trace = new HashMap<>();
        trace.put("businessCode", businessCode);
        trace.put("pageId", pageId);
        LogUtil.logTrace("c_make_call", trace);
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber.trim())));
    }
}
