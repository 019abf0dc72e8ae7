package com.mirazo.sdk.api;

import android.app.Activity;

import com.mirazo.sdk.auth.QAuthAPIImpl;

/**
 * createQAuthAPI() 获取 QAuthAPI 接口实例
 *
 */

public class QAPIFactory {

    /**
     * 根据参数获取 QAuthAPI 的实例
     *
     * @param activity 接口调用的上下文
     * @return QAuthAPI 授权接口类
     */
    public static QAuthAPI createQAuthAPI(Activity activity) {
        // Each call builds a new instance and stores the activity's application context in the
        // shared QSdkManager.
        return new QAuthAPIImpl(activity);
    }
}
