/*
 * Supplies the React Native runtime with what it needs: a lazily built, cached map from short
 * resource module names to Java package names, and fresh lists of native modules, view managers,
 * CRN plugins and React packages. Each list method builds new built-in instances on every call. It
 * then appends whatever extensions the config returned by CRNConfig.getContextConfig() provides,
 * so built-ins come first in every list. The resource map is the only state kept between calls;
 * every list is rebuilt each time.
 */
package ctrip.android.reactnative;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.uimanager.ViewManager;

import ctrip.android.reactnative.packages.CRNApplicationEnv;
import ctrip.android.reactnative.packages.CRNBaseReactPackage;
import ctrip.android.reactnative.packages.CRNChannelEnv;
import ctrip.android.reactnative.packages.CRNDeviceEnv;
import ctrip.android.reactnative.packages.CRNHTTPClient;
import ctrip.android.reactnative.packages.CRNNativeCall;
import ctrip.android.reactnative.packages.CRNNativeResource;
import ctrip.android.reactnative.packages.CRNSOTPClient;
import ctrip.android.reactnative.plugins.CRNABTestPlugin;
import ctrip.android.reactnative.plugins.CRNDevPlugin;
import ctrip.android.reactnative.plugins.CRNEncryptPlugin;
import ctrip.android.reactnative.plugins.CRNEnvPlugin;
import ctrip.android.reactnative.plugins.CRNEventPlugin;
import ctrip.android.reactnative.plugins.CRNImagePlugin;
import ctrip.android.reactnative.plugins.CRNLoadingPlugin;
import ctrip.android.reactnative.plugins.CRNLogPlugin;
import ctrip.android.reactnative.plugins.CRNMobileConfigPlugin;
import ctrip.android.reactnative.plugins.CRNNotificationPlugin;
import ctrip.android.reactnative.plugins.CRNPackageInfoPlugin;
import ctrip.android.reactnative.plugins.CRNPagePlugin;
import ctrip.android.reactnative.plugins.CRNPhotoBrowserPlugin;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNScreenPlugin;
import ctrip.android.reactnative.plugins.CRNScreenShotPlugin;
import ctrip.android.reactnative.plugins.CRNSotpCookiePlugin;
import ctrip.android.reactnative.plugins.CRNStoragePlugin;
import ctrip.android.reactnative.plugins.CRNToastPlugin;
import ctrip.android.reactnative.plugins.CRNUBTPlugin;
import ctrip.android.reactnative.plugins.CRNZipPlugin;
import ctrip.android.reactnative.views.LoadingViewManager;
import ctrip.android.reactnative.views.LottieAnimationManager;
import ctrip.android.reactnative.views.autoHeightWebview.AutoHeightWebViewManager;
import ctrip.android.reactnative.views.blur.BlurViewManager;
import ctrip.android.reactnative.views.gradient.LinearGradientManager;
import ctrip.android.reactnative.views.htmltext.HtmlTextManager;
import ctrip.android.reactnative.views.picker.PickerViewModule;
import ctrip.android.reactnative.views.recyclerview.RecyclerHeaderViewManager;
import ctrip.android.reactnative.views.recyclerview.RecyclerViewManager;
import ctrip.android.reactnative.views.scroll.QReactScrollableViewManager;
import ctrip.android.reactnative.views.scrollview.CustomScrollViewManager;
import ctrip.android.reactnative.views.scrollview.ScrollFooterManager;
import ctrip.android.reactnative.views.scrollview.ScrollHeaderManager;
import ctrip.android.reactnative.views.swipeview.SwipeViewManager;
import ctrip.android.reactnative.views.video.ReactVideoViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class CRNProvider {

    /**
     * Cache for provideResourceModuleConfig: it stays null until the first call and is never reset
     * afterwards, so every caller after that receives this same map instance.
     */
    private static HashMap<String,String> mResourceModuleConfigMap = null;

    /**
     * Maps a short module key to the package name registered for it; for example, looking up
     * "hotelmap" gives "ctrip.android.hotel.map", and an unknown key gives null from HashMap.get.
     * The cached instance itself is returned, so a put or remove by any caller changes what later
     * callers see.
     */
    public static HashMap<String,String> provideResourceModuleConfig() {

        // Once the map exists it is returned as it stands, and the puts below run only on the
        // first call.
        if(mResourceModuleConfigMap != null){
            return mResourceModuleConfigMap;
        }

        mResourceModuleConfigMap = new HashMap<>();

        mResourceModuleConfigMap.put("main","ctrip.android.view");
        mResourceModuleConfigMap.put("publicproduct","ctrip.android.publicproduct");
        mResourceModuleConfigMap.put("flight","ctrip.android.flight");
        mResourceModuleConfigMap.put("flightdispatch","ctrip.android.flight.dispatch");
        mResourceModuleConfigMap.put("flightusecar","ctrip.android.flight.usecar");
        mResourceModuleConfigMap.put("flightpassenger","ctrip.android.flight.passenger");
        mResourceModuleConfigMap.put("hotel","ctrip.android.hotel");
        mResourceModuleConfigMap.put("hotelmap","ctrip.android.hotel.map");
        mResourceModuleConfigMap.put("hotelorder","ctrip.android.hotel.order");
        mResourceModuleConfigMap.put("hoteldetail","ctrip.android.hotel.detail");
        mResourceModuleConfigMap.put("hoteltool","ctrip.android.hotel.tool");
        mResourceModuleConfigMap.put("destination","ctrip.android.destination");
        mResourceModuleConfigMap.put("destinationschedule","ctrip.android.destination.schedule");
        mResourceModuleConfigMap.put("destinationstrategy","ctrip.android.destination.strategy");
        mResourceModuleConfigMap.put("qrcode","ctrip.android.qrcode");
        mResourceModuleConfigMap.put("myctrip","ctrip.android.myctrip");
        mResourceModuleConfigMap.put("login","ctrip.android.login");
        mResourceModuleConfigMap.put("schedule","ctrip.android.schedule");
        mResourceModuleConfigMap.put("schedulejan","ctrip.android.schedule.jan");
        mResourceModuleConfigMap.put("train","ctrip.android.train");
        mResourceModuleConfigMap.put("trainpart","ctrip.android.train.part");
        mResourceModuleConfigMap.put("search","ctrip.android.search");
        mResourceModuleConfigMap.put("voice","ctrip.android.voice");
        mResourceModuleConfigMap.put("call","ctrip.android.call");
        mResourceModuleConfigMap.put("chat","ctrip.android.chat");
        mResourceModuleConfigMap.put("pay","ctrip.android.pay");
        mResourceModuleConfigMap.put("translator","ctrip.android.translator");
        mResourceModuleConfigMap.put("webdav","ctrip.android.webdav");
        mResourceModuleConfigMap.put("customerservice","ctrip.android.customerservice");
        mResourceModuleConfigMap.put("tour","ctrip.android.tour");
        mResourceModuleConfigMap.put("debug","ctrip.android.debug");
        // The "crn" key points back at this package itself, ctrip.android.reactnative.
        mResourceModuleConfigMap.put("crn","ctrip.android.reactnative");

        return mResourceModuleConfigMap;
    }

    /**
     * Builds the native modules for one React context. Every module is constructed with the
     * reactContext passed in, so a list made for one context is not meant to serve another.
     */
    public static List<NativeModule> provideNativeModules(ReactApplicationContext reactContext) {

        List<NativeModule> modules = new ArrayList<>();

        // Arrays.asList returns a fixed-size list, so its items are copied into the ArrayList,
        // which can then grow when the extension modules are appended after the built-ins.
        // ArrayList.addAll throws NullPointerException on a null argument, so the extension getter
        // must return an empty list, not null, when there are no extensions.
        modules.addAll(Arrays.asList(
                new CRNNativeCall(reactContext),
                new CRNHTTPClient(reactContext),
                new CRNSOTPClient(reactContext),
                new CRNApplicationEnv(reactContext),
                new CRNDeviceEnv(reactContext),
                new CRNChannelEnv(reactContext),
                new CRNNativeResource(reactContext),
                new PickerViewModule(reactContext)
        ));

        //获取外界的扩展
        modules.addAll(CRNConfig.getContextConfig().getExtNativeModules(reactContext));

        return modules;
    }

    /**
     * Follows the same pattern as provideNativeModules. The built-in view managers take no
     * context, while the extension getter does receive reactContext, and its managers are placed
     * after the built-ins.
     */
    public static List<ViewManager> provideViewManagers(ReactApplicationContext reactContext) {

        List<ViewManager> viewManagers = new ArrayList<>();

        // Copied into a growable ArrayList for the same reason as the native modules above; a null
        // extension list would again make addAll throw.
        viewManagers.addAll(Arrays.asList(
                new HtmlTextManager(),
                new SwipeViewManager(),
                new LoadingViewManager(),
                new RecyclerHeaderViewManager(),
                new RecyclerViewManager(),
                new BlurViewManager(),
                new QReactScrollableViewManager(),
                new LinearGradientManager(),
                new ReactVideoViewManager(),
                new CustomScrollViewManager(),
                new ScrollHeaderManager(),
                new ScrollFooterManager(),
                new LottieAnimationManager(),
                new AutoHeightWebViewManager()
                ));

        //获取外界的扩展
        viewManagers.addAll(CRNConfig.getContextConfig().getExtViewManagers(reactContext));

        return viewManagers;

    }

    /**
     * Neither the built-in plugins nor getExtCRNPlugins receive a React context. Built-ins come
     * first, extensions after them, in a new list on every call.
     */
    public static List<CRNPlugin> providePlugins(){

        List<CRNPlugin> plugins = new ArrayList<>();

        plugins.addAll(Arrays.asList(
                new CRNPagePlugin(),
                new CRNABTestPlugin(),
                new CRNToastPlugin(),
                new CRNEncryptPlugin(),
                new CRNEnvPlugin(),
                new CRNLogPlugin(),
                new CRNNotificationPlugin(),
                new CRNMobileConfigPlugin(),
                new CRNDevPlugin(),
                new CRNScreenShotPlugin(),
                new CRNEventPlugin(),
                new CRNZipPlugin(),
                new CRNPackageInfoPlugin(),
                new CRNLoadingPlugin(),
                new CRNUBTPlugin(),
                new CRNSotpCookiePlugin(),
                new CRNStoragePlugin(),
                new CRNScreenPlugin(),
                new CRNPhotoBrowserPlugin(),
                new CRNImagePlugin()
        ));

        //获取外界的扩展
        plugins.addAll(CRNConfig.getContextConfig().getExtCRNPlugins());

        return plugins;
    }

    /**
     * Returns the stock MainReactPackage, then CRNBaseReactPackage, then any extension packages
     * from the context config. Each call builds new package instances.
     */
    public static List<ReactPackage> provideReactPackages(){

        List<ReactPackage> packages = new ArrayList<>();

        packages.addAll(Arrays.asList(
                new MainReactPackage(),
                new CRNBaseReactPackage()
        ));

        //获取外界的扩展
        packages.addAll(CRNConfig.getContextConfig().getExtReactPackages());

        return packages;
    }

}
