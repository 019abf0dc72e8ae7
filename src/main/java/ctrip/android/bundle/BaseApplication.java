package ctrip.android.bundle;

import android.app.Application;

/**
 * 带bundle加载状态的Application。这里的构建把所有模块打在同一个APK里，状态由子类在启动时设置
 */
public class BaseApplication extends Application {

    /**
     * 加载进度（0-100），启动页显示用
     */
    public static int loadProcessValue = 0;

    public boolean isDexInstalled = false;

    public boolean isLocalLoadDexCompleted = false;

    public boolean isLazyLoadDexCompleted = false;

    /**
     * 模块加载完成后通知各模块（子类实现）
     */
    public void triggerBundleCreated() {
    }
}
