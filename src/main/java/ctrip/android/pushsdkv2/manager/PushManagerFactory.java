/*
 * Chooses one push backend by device brand, testing Huawei, then Xiaomi, then Meizu. It returns
 * null for any other device.
 */
package ctrip.android.pushsdkv2.manager;

import android.content.Context;

import ctrip.android.pushsdkv2.utils.DeviceUtil;

public class PushManagerFactory {

    /**
     * 按手机的品牌创建对应的推送实现，不支持的手机返回null
     *
     * @param context 上下文，判断手机的类型
     */
    public static BasePushManager createPushManager(Context context) {
        BasePushManager pushManager = null;
        // The checks run in this order, so a device that passes more than one test gets the
        // earliest match.
        if (DeviceUtil.isHWDevice(context)) {
            //华为
            pushManager = new HWPushManager(context);
        } else if (DeviceUtil.isXMDevice(context)) {
            //小米
            pushManager = new XiaoMiPushManager(context);
        } else if (DeviceUtil.isMZDevice()) {
            //魅族
            pushManager = new FlyMePushManager(context);
        }
        return pushManager;
    }
}
