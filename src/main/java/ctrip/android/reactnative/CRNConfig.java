package ctrip.android.reactnative;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;
import java.util.Map;

import ctrip.android.reactnative.packages.CRNChannelEnv;
import ctrip.android.reactnative.plugins.CRNLoadingPlugin;
import ctrip.android.reactnative.plugins.CRNPlugin;

/**
 * What the app hands to the CRN container at start (BaseLibsInit.initCRN): its extensions,
 * layouts and page routing.
 */
public class CRNConfig {

    private static CRNContextConfig sContextConfig;
    private static CRNUIConfig sUiConfig;
    private static CRNRouterConfig sRouterConfig;

    public static void init(CRNContextConfig contextConfig, CRNUIConfig uiConfig, CRNRouterConfig routerConfig) {
        sContextConfig = contextConfig;
        sUiConfig = uiConfig;
        sRouterConfig = routerConfig;
    }

    public static CRNContextConfig getContextConfig() {
        return sContextConfig;
    }

    public static CRNUIConfig getUiConfig() {
        return sUiConfig;
    }

    public static CRNRouterConfig getRouterConfig() {
        return sRouterConfig;
    }

    public interface CRNContextConfig {
        List<CRNPlugin> getExtCRNPlugins();

        List<NativeModule> getExtNativeModules(ReactApplicationContext reactContext);

        List<ViewManager> getExtViewManagers(ReactApplicationContext reactContext);

        boolean hasResumedActivity();

        CRNActivityShadow getCRNActivityShadow();

        String getSubEnv();

        String renderABType();

        boolean needHookResource();

        boolean needClearViewsWhenDestory();

        List<ReactPackage> getExtReactPackages();

        void logMarketPagePerformance(String bussinessId, String pageId, Map<String, String> perfData);

        Application getApplication();

        Activity getCurrentActivity();

        CRNChannelEnv.ChannelInfo getChannelInfo();

        Map<String, String> getDeviceInfo();
    }

    public interface CRNUIConfig {
        int getCRNActivityLayoutResId();

        int getCRNFragmentLayoutResId();

        int getCRNLoadingViewResId();

        String getToastPermissionMsg();

        String getRetryText();

        String getLoadingText();

        String getLoadingFailedText();

        void showMaskView(Activity activity, CRNLoadingPlugin.ProgressParams progressParams, Callback callback);

        void hideMaskView(Activity activity, String moduleName, ReadableMap param, Callback callback);

        void showIconView(Activity activity, String moduleName, ReadableMap param, Callback callback);

        void hideIconView(Activity activity, String moduleName, ReadableMap param, Callback callback);
    }

    public interface CRNRouterConfig {
        IPageManager getPageManager();

        void logCRNPage(String crnType);

        boolean openUrl(Context context, String crnType, String forResult);

        void gotoHome(Activity activity);
    }
}
