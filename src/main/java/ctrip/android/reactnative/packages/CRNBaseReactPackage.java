/*
 * Plugs CRN into React Native by handing native-module and view-manager creation to CRNProvider
 * with the current context.
 */
package ctrip.android.reactnative.packages;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import ctrip.android.reactnative.CRNProvider;

import java.util.Collections;
import java.util.List;

/**
 * CRN 提供的最基础的 RNPackage，原生模块和视图管理器均由 CRNProvider 提供。
 * **/
public class CRNBaseReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return CRNProvider.provideNativeModules(reactContext);
    }

    @Override
    public List<Class<? extends JavaScriptModule>> createJSModules() {
        // Returns an empty list, so this package registers no JavaScript module interfaces.
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return CRNProvider.provideViewManagers(reactContext);
    }
}
