package ctrip.android.bundle.runtime;

import android.app.Application;
import android.content.res.Resources;

/**
 * 运行时变量管理
 */
public class RuntimeArgs {

    // 当前运行时的Android的Application
    public static Application androidApplication;

    /**
     * Android原生主工程的Resources
     */
    public static Resources delegateResources;
}
