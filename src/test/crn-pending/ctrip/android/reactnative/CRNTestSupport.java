package ctrip.android.reactnative;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.ctrip.jkcar.crn.plugin.AppPlugin;
import com.ctrip.jkcar.crn.plugin.VersionPlugin;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ViewManager;


import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import ctrip.android.reactnative.packages.CRNChannelEnv;
import ctrip.android.reactnative.plugins.CRNLoadingPlugin;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.foundation.FoundationContextHolder;

import static org.robolectric.Shadows.shadowOf;

/**
 * Sets the CRN container up as the app's start does (BaseLibsInit.initCRN), with those of the app's
 * extension plugins that need no log-in, map or share service.
 */
final class CRNTestSupport {

    static final String FAILED_TEXT = "加载失败";

    private CRNTestSupport() {
    }

    static void init(final Application app) {
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        CRNConfig.init(new CRNConfig.CRNContextConfig() {
            public List<CRNPlugin> getExtCRNPlugins() { return Arrays.<CRNPlugin>asList(new AppPlugin(), new VersionPlugin()); }
            public List<NativeModule> getExtNativeModules(ReactApplicationContext c) { return Collections.emptyList(); }
            public List<ViewManager> getExtViewManagers(ReactApplicationContext c) { return Collections.emptyList(); }
            public boolean hasResumedActivity() { return false; }
            public CRNActivityShadow getCRNActivityShadow() { return null; }
            public String getSubEnv() { return ""; }
            public String renderABType() { return ""; }
            public boolean needHookResource() { return true; }
            public boolean needClearViewsWhenDestory() { return true; }
            public List<ReactPackage> getExtReactPackages() { return Collections.emptyList(); }
            public void logMarketPagePerformance(String b, String p, Map<String, String> d) { }
            public Application getApplication() { return app; }
            public Activity getCurrentActivity() { return FoundationContextHolder.getCurrentActivity(); }
            public CRNChannelEnv.ChannelInfo getChannelInfo() { return new CRNChannelEnv.ChannelInfo(); }
            public Map<String, String> getDeviceInfo() { return Collections.emptyMap(); }
        }, new CRNConfig.CRNUIConfig() {
            public int getCRNActivityLayoutResId() { return R.layout.crn_common_layout; }
            public int getCRNFragmentLayoutResId() { return R.layout.crn_fragment_layout; }
            public int getCRNLoadingViewResId() { return R.layout.crn_loading_view_layout; }
            public String getToastPermissionMsg() { return ""; }
            public String getRetryText() { return "重试"; }
            public String getLoadingText() { return "正在加载中"; }
            public String getLoadingFailedText() { return FAILED_TEXT; }
            public void showMaskView(Activity a, CRNLoadingPlugin.ProgressParams p, Callback c) { }
            public void hideMaskView(Activity a, String m, ReadableMap p, Callback c) { }
            public void showIconView(Activity a, String m, ReadableMap p, Callback c) { }
            public void hideIconView(Activity a, String m, ReadableMap p, Callback c) { }
        }, new CRNConfig.CRNRouterConfig() {
            public IPageManager getPageManager() { return null; }
            public void logCRNPage(String t) { }
            public boolean openUrl(Context c, String t, String f) { return false; }
            public void gotoHome(Activity a) { }
        });
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    static boolean waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(25);
        }
        return false;
    }
}
