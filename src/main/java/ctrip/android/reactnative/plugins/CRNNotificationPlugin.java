/*
 * Re-posts a JS notification as an Android broadcast: notificationName becomes the intent action
 * and notificationInfo a string extra.
 */
package ctrip.android.reactnative.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;

import ctrip.crn.proxy.utils.ReactNativeJson;
import ctrip.foundation.FoundationContextHolder;

public class CRNNotificationPlugin implements CRNPlugin {
    @Override
    public String getPluginName() {
        return "Notification";
    }

    @CRNPluginMethod("post")
    public void post(Activity activity, String function, ReadableMap param, Callback callback){
        // This method never answers the JS callback.
        NotificationParams notificationParams = ReactNativeJson.convertToPOJO(param, NotificationParams.class);
        Intent intent = new Intent(notificationParams.notificationName);
        intent.putExtra("notificationInfo", notificationParams.notificationInfo);
        Context context = FoundationContextHolder.context;
        // With no context held, nothing is sent and the call is dropped without a reply.
        if (context != null) {
            // Limiting the intent to this app's package keeps the broadcast to receivers inside
            // the same app.
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    public static class NotificationParams {
        public String notificationName;
        public String notificationInfo;
    }
}
