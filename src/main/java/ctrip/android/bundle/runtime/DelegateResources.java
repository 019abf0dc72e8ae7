package ctrip.android.bundle.runtime;

import android.app.Application;
import android.content.res.Resources;

/**
 * 合并各bundle的资源：模块资源都在APK里，记录应用当前的资源即可
 */
public class DelegateResources {

    public static void newDelegateResources(Application application, Resources resources) {
        RuntimeArgs.androidApplication = application;
        RuntimeArgs.delegateResources = application != null ? application.getResources() : resources;
    }
}
