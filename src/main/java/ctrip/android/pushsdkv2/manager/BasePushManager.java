package ctrip.android.pushsdkv2.manager;

import android.content.Context;

/**
 * One vendor's push channel: register the device, read its token, turn pushes on or off.
 */
public abstract class BasePushManager {

    public abstract void registerPush(Context context);

    public abstract String getPushToken(Context context);

    public abstract void turnOnPush(Context context);

    public abstract void turnOffPush(Context context);
}
