/*
 * Singleton entry point that picks a brand-specific push manager and forwards register, turn-on
 * and turn-off calls to it. init must run first because it sets isInit and isSupportDevice.
 * openPush and closePush do nothing until both flags are true.
 */
package ctrip.android.pushsdkv2;

import android.content.Context;

import ctrip.android.pushsdkv2.manager.BasePushManager;
import ctrip.android.pushsdkv2.manager.PushManagerFactory;

/**
 * 移动推送的实现类
 * 提供初始化、开启推送、关闭推送等api
 */
public class PushClient {

    public static PushClient Instance = new PushClient();
    private boolean isInit = false;
    //厂商推送实现类
    private BasePushManager pushManager;
    //是否是支持推送的手机
    private boolean isSupportDevice = false;
    public final static String HW_PREFIX = "HW_";
    public final static String XM_PREFIX = "XM_";
    public final static String MZ_PREFIX = "MZ_";
    public final static String PUSH_PARAM_KEY = "push_payload_key";

    private PushClient() {

    }

    public void init(Context context) {
        if (null == context) {
            throw new NullPointerException("context == null");
        }
        //检查是否有推送sdk类库
        boolean isLoadedClass = checkClassLoaded();
        // When the class is not found, init returns with isInit still false, so later open and
        // close calls do nothing and init can be called again.
        if (isLoadedClass) {
            pushManager = PushManagerFactory.createPushManager(context);
            isSupportDevice = pushManager != null;
            if (isSupportDevice) {
                pushManager.registerPush(context);
            }
            // isInit becomes true even when the factory returned null; isSupportDevice false then
            // keeps open and close inert.
            isInit = true;

        }
    }

    public void openPush(Context context) {
        if (isInit && isSupportDevice) {
            pushManager.turnOnPush(context);
        }
    }

    public void closePush(Context context) {
        if (isInit && isSupportDevice) {
            pushManager.turnOffPush(context);
        }
    }

    /**
     * 通过反射判断是否有推送的jar包
     */
    private boolean checkClassLoaded() {
        boolean pushClassLoaded = false;
        try {
            // Only this one class is probed; any Throwable from loading it, linkage errors
            // included, leaves the result false.
            Class.forName("com.meizu.cloud.pushsdk.PushManager");
            pushClassLoaded = true;
        } catch (Throwable e) {
            //Ignore
        }
        return pushClassLoaded;
    }


}
