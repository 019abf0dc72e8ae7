/*
 * Receives Huawei push callbacks and stores the registration token through StorageUtil with an
 * "HW_" prefix, which marks the channel that produced it. Payload messages are not consumed,
 * because onPushMsg returns false, and push-state changes are ignored.
 */
package ctrip.android.pushsdkv2.receiver;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;

import ctrip.android.pushsdkv2.utils.StorageUtil;

public class HWPushRecevier extends PushReceiver {

    private static final String TAG = "HWPushRecevier";

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        if (token != null) {
            // A null token is skipped, so any earlier stored token stays in place.
            StorageUtil.savePushToken(context, "HW_" + token);
            Log.e("HWPushRecevier", "push token received");

        }
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        super.onEvent(context, event, extras);
    }

    @Override
    public void onPushState(Context context, boolean b) {
    }
}
