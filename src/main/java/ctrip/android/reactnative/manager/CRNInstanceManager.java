package ctrip.android.reactnative.manager;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactBridge;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ctrip.android.pkg.PackageInstallManager;
import ctrip.android.reactnative.CRNConfig;
import ctrip.android.reactnative.CRNProvider;
import ctrip.android.reactnative.CRNURL;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

/**
 * Builds the React instance of a CRN page and keeps track of the pages shown.
 * The instance runs on React Native's native bridge (libreactnativejni with the jsc engine); where
 * that library cannot be loaded no instance is built and the page shows its error view.
 */
public class CRNInstanceManager {

    private static final String TAG = "CRNInstanceManager";
    private static final String RN_COMMON_PRODUCT = "rn_common";

    private static final List<WeakReference<CRNURL>> sShownPages = new ArrayList<>();

    /** Whether the native bridge and its JS engine load; React Native's own load call. */
    public static boolean isJSEngineReady() {
        try {
            ReactBridge.staticInit();
            return true;
        } catch (Throwable e) {
            LogUtil.e(TAG, "JS engine not available: " + e);
            return false;
        }
    }

    /**
     * The React instance for a page, made of CRNProvider's packages; null when the JS engine is
     * missing.
     */
    public static ReactInstanceManager createReactInstanceManager(Activity activity, CRNURL crnurl, DefaultHardwareBackBtnHandler backBtnHandler) {
        if (crnurl == null || !isJSEngineReady()) {
            return null;
        }
        Application application = CRNConfig.getContextConfig().getApplication();
        ReactInstanceManagerBuilder builder = ReactInstanceManager.builder()
                .setApplication(application)
                .setCurrentActivity(activity)
                .setDefaultHardwareBackBtnHandler(backBtnHandler)
                .setInitialLifecycleState(LifecycleState.BEFORE_RESUME);
        if (crnurl.isOnlineURL()) {
            // A bundle served over http comes from a development server.
            Uri uri = Uri.parse(crnurl.getUrl());
            PreferenceManager.getDefaultSharedPreferences(application).edit()
                    .putString("debug_http_host", uri.getAuthority()).apply();
            String path = uri.getPath() == null ? "" : uri.getPath();
            builder.setUseDeveloperSupport(true)
                    .setJSMainModuleName(path.replaceFirst("^/", "").replace(".bundle", ""));
        } else {
            builder.setUseDeveloperSupport(false)
                    .setJSBundleFile(crnurl.getBundleFilePath());
        }
        for (ReactPackage reactPackage : CRNProvider.provideReactPackages()) {
            builder.addPackage(reactPackage);
        }
        return builder.build();
    }

    /** Installs the common package ahead of the first page, off the main thread. */
    public static void prepareReactInstanceIfNeed() {
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                PackageInstallManager.installPackageForProduct(RN_COMMON_PRODUCT);
            }
        });
    }

    public static synchronized void onPageShown(CRNURL crnurl) {
        sShownPages.add(new WeakReference<>(crnurl));
    }

    public static synchronized void onPageClosed(CRNURL crnurl) {
        Iterator<WeakReference<CRNURL>> iterator = sShownPages.iterator();
        while (iterator.hasNext()) {
            CRNURL shown = iterator.next().get();
            if (shown == null || shown == crnurl) {
                iterator.remove();
            }
        }
    }

    /** Whether a page of the given product is open; for null, whether any CRN page is open. */
    public static synchronized boolean hasCRNPage(String productName) {
        for (WeakReference<CRNURL> reference : sShownPages) {
            CRNURL shown = reference.get();
            if (shown != null && (productName == null || productName.equalsIgnoreCase(shown.getProductName()))) {
                return true;
            }
        }
        return false;
    }

    /** Sends a device event to the JS of the instance, when its context is up. */
    public static void emitDeviceEventMessage(ReactInstanceManager manager, String eventName, WritableMap params) {
        if (manager == null) {
            return;
        }
        ReactContext reactContext = manager.getCurrentReactContext();
        if (reactContext == null || !reactContext.hasActiveCatalystInstance()) {
            return;
        }
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }
}
