package ctrip.android.pushsdkv2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import ctrip.android.pushsdkv2.PushClient;
import ctrip.android.pushsdkv2.utils.StorageUtil;

/**
 * Takes the Flyme push id when it arrives ("ctrip.android.view.pushv2.flyme.newtoken", extra
 * "token") and stores it with its vendor prefix.
 */
public class PushEventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String token = intent == null ? null : intent.getStringExtra("token");
        if (!TextUtils.isEmpty(token)) {
            StorageUtil.savePushToken(context, PushClient.MZ_PREFIX + token);
        }
    }
}
