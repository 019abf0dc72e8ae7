/*
 * Meizu push backend. The constructor reads the app id and key from manifest meta-data. Register,
 * turn-on and turn-off each send an intent with its own action to XMIntentService, with the id and
 * key as extras. Registration also adds a PushEventReceiver for a new-token broadcast while no
 * token is stored.
 */
package ctrip.android.pushsdkv2.manager;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.meizu.cloud.pushsdk.PushManager;

import ctrip.android.pushsdkv2.receiver.PushEventReceiver;
import ctrip.android.pushsdkv2.service.XMIntentService;
import ctrip.android.pushsdkv2.utils.StorageUtil;

public class FlyMePushManager extends BasePushManager {
    private static final String TAG = "FlyMePushManager";
    private String appId;
    private String appKey;

    public FlyMePushManager(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // replace strips "MZ_" from the meta-data value, e.g. "MZ_12345" becomes "12345". A
            // missing metaData bundle or key makes getString or replace throw, which is caught
            // below and leaves appId or appKey null.
            appId = info.metaData.getString("MZ_APP_ID").replace("MZ_", "");
            appKey = info.metaData.getString("MZ_APP_KEY").replace("MZ_", "");
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public void registerPush(Context context) {
        //还没有token时注册广播接收新token
        String token = StorageUtil.getPushToken(context);
        // The receiver is added only while StorageUtil has no stored token, so registering after a
        // token is saved adds no receiver.
        if (TextUtils.isEmpty(token)) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("ctrip.android.view.pushv2.flyme.newtoken");
            PushEventReceiver pushReceiver = new PushEventReceiver();
            context.registerReceiver(pushReceiver, filter);
        }

        // The register intent is sent even if appId or appKey is null.
        Intent regIntent = new Intent(context, XMIntentService.class);
        regIntent.setAction("ctrip.android.view.pushv2.meizu.register");
        regIntent.putExtra("appId", appId);
        regIntent.putExtra("appKey", appKey);
        context.startService(regIntent);
    }

    @Override
    public String getPushToken(Context context) {
        // Reads the id straight from the Meizu SDK, not from StorageUtil.
        return PushManager.getPushId(context);
    }

    @Override
    public void turnOnPush(Context context) {
        Intent intent = new Intent(context,XMIntentService.class);
        intent.setAction("ctrip.android.view.pushv2.meizu.turnon");
        intent.putExtra("appId", appId);
        intent.putExtra("appKey", appKey);
        context.startService(intent);
    }

    @Override
    public void turnOffPush(Context context) {
        Intent intent = new Intent(context,XMIntentService.class);
        intent.setAction("ctrip.android.view.pushv2.meizu.turnoff");
        intent.putExtra("appId", appId);
        intent.putExtra("appKey", appKey);
        context.startService(intent);
    }
}
