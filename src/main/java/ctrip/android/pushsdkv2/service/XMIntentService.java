/*
 * Runs Xiaomi and Meizu push SDK commands on the IntentService worker thread, choosing the command
 * by the incoming intent's action string. The register actions read the "appId" and "appKey"
 * extras and call the vendor's register method only when both are non-empty. The Xiaomi turn-on
 * and turn-off actions need no extras. The Meizu switches need both extras plus a non-empty push
 * ID from the Meizu SDK, so they do nothing until that SDK reports one. Null intents, null actions
 * and unknown actions are ignored.
 */
package ctrip.android.pushsdkv2.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.meizu.cloud.pushsdk.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

public class XMIntentService extends IntentService {

    public static final String XM_REGISTER_ACTION = "ctrip.android.view.pushv2.xiaomi.register";
    public static final String XM_TURN_ON_ACTION = "ctrip.android.view.pushv2.xiaomi.turnon";
    public static final String XM_TURN_OFF_ACTION = "ctrip.android.view.pushv2.xiaomi.turnoff";

    public static final String MZ_REGISTER_ACTION = "ctrip.android.view.pushv2.meizu.register";
    public static final String MZ_TURN_ON_ACTION = "ctrip.android.view.pushv2.meizu.turnon";
    public static final String MZ_TURN_OFF_ACTION = "ctrip.android.view.pushv2.meizu.turnoff";


    public XMIntentService() {
        // The name is given to the IntentService worker thread.
        super("XMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals(XM_REGISTER_ACTION)) {
                    String id = intent.getStringExtra("appId");
                    String key = intent.getStringExtra("appKey");
                    // A missing or empty extra skips registration silently, and nothing is
                    // reported back to the sender.
                    if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(key)) {
                        MiPushClient.registerPush(getApplicationContext(), id, key);
                    }
                } else if (action.equals(XM_TURN_ON_ACTION)) {
                    // Xiaomi resume and pause read no extras and pass null as the second argument.
                    MiPushClient.resumePush(getApplicationContext(), null);
                } else if (action.equals(XM_TURN_OFF_ACTION)) {
                    MiPushClient.pausePush(getApplicationContext(), null);
                } else if (action.equals(MZ_REGISTER_ACTION)) {
                    String id = intent.getStringExtra("appId");
                    String key = intent.getStringExtra("appKey");
                    if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(key)) {
                        PushManager.register(getApplicationContext(), id, key);
                    }
                } else if (action.equals(MZ_TURN_ON_ACTION)) {
                    String id = intent.getStringExtra("appId");
                    String key = intent.getStringExtra("appKey");
                    // The switch needs the push ID the Meizu SDK returns here as well as both
                    // extras; if any of the three is empty, nothing happens.
                    String pushId = PushManager.getPushId(getApplicationContext());
                    if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(pushId)) {
                        // This is identical to the turn-off branch except for the final argument,
                        // where true turns push on.
                        PushManager.switchPush(getApplicationContext(), id, key, pushId, 0, true);
                    }
                } else if (action.equals(MZ_TURN_OFF_ACTION)) {
                    String id = intent.getStringExtra("appId");
                    String key = intent.getStringExtra("appKey");
                    String pushId = PushManager.getPushId(getApplicationContext());
                    if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(pushId)) {
                        PushManager.switchPush(getApplicationContext(), id, key, pushId, 0, false);
                    }
                }
            }
        }
    }
}
