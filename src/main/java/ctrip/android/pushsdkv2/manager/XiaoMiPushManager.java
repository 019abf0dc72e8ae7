/*
 * Xiaomi push backend. It reads the app id and key from manifest meta-data and sends register,
 * turn-on and turn-off requests to XMIntentService as intents with xiaomi actions. The token is
 * read from MiPushClient.
 */
package ctrip.android.pushsdkv2.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushClient;

import ctrip.android.pushsdkv2.service.XMIntentService;

/**
 * 小米推送的实现类
 */
public class XiaoMiPushManager extends BasePushManager {
    private static final String TAG = "XiaoMiPushManager";
    private String appId;
    private String appKey;

    public XiaoMiPushManager(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Strips "XM_" from the meta-data values, e.g. "XM_2882" gives "2882". Any exception
            // leaves the fields null, and registerPush then skips registration.
            appId = info.metaData.getString("XIAOMI_APP_ID").replace("XM_", "");
            appKey = info.metaData.getString("XIAOMI_APP_KEY").replace("XM_", "");
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public void registerPush(final Context context) {
        // Registration is skipped with an error log when either credential is null or empty.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
            Intent regIntent = new Intent(context, XMIntentService.class);
            regIntent.putExtra("appId", appId);
            regIntent.putExtra("appKey", appKey);
            regIntent.setAction("ctrip.android.view.pushv2.xiaomi.register");
            context.startService(regIntent);

        } else {
            Log.e(TAG, "XM AppId or AppKey is null");
        }
    }

    @Override
    public String getPushToken(Context context) {
        // Returns the registration id that MiPushClient reports for this context.
        return MiPushClient.getRegId(context);
    }

    @Override
    public void turnOnPush(Context context) {
        // Unlike registration, turn-on and turn-off send only the action, with no credentials.
        Intent intent = new Intent(context, XMIntentService.class);
        intent.setAction("ctrip.android.view.pushv2.xiaomi.turnon");
        context.startService(intent);
    }

    @Override
    public void turnOffPush(Context context) {
        Intent intent = new Intent(context, XMIntentService.class);
        intent.setAction("ctrip.android.view.pushv2.xiaomi.turnoff");
        context.startService(intent);
    }
}
