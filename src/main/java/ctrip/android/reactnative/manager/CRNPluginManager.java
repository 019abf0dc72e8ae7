/*
 * Keeps a process-wide registry that maps lowercase "plugin.function" keys to annotated plugin
 * methods, and dispatches JS calls to them by reflection. registFunctions scans each plugin's
 * declared methods for CRNPluginMethod, checks their signature and stores a plugin/method pair
 * under each name the annotation gives. registCorePulgins does the same for the core set, but only
 * once. invokeCallback builds the same key from the incoming names, falls back to a "*" entry, and
 * invokes the method. The static helpers build status maps and read optional values for plugins.
 */
package ctrip.android.reactnative.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.reactnative.CRNConfig;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

/**
 * 本类用于管理和初始化Plugin
 * **/
public class CRNPluginManager {

    /**
     * Every put and get synchronizes on this map itself. A later registration under the same key
     * replaces the earlier one.
     */
    private final HashMap<String, CRNPluginParam> mFunctionMap = new HashMap<>();

    private boolean mLoadPlugin = false;

    /**
     * Holder idiom: INSTANCE is created when get() first touches this class, and JVM class
     * initialization runs that only once.
     */
    private static class CRNPluginHolder {
        private static final CRNPluginManager INSTANCE = new CRNPluginManager();
    }


    public static CRNPluginManager get() {
        return CRNPluginHolder.INSTANCE;
    }

    private CRNPluginManager() {
    }

    /**
     * 注册核心的Plugin功能
     * **/
    public void registCorePulgins(List<CRNPlugin> corePlugins) {
        // Later calls are ignored even when they pass a different list; registFunctions can still
        // add plugins.
        if (!mLoadPlugin) {
            registFunctions(corePlugins);
            mLoadPlugin = true;
        }
    }

    /**
     * 注册functions
     * **/
    public void registFunctions(List<CRNPlugin> plugins) {
        // A null list is ignored. getDeclaredMethods sees only methods declared on the plugin's
        // own class, so annotated methods inherited from a superclass are not found.
        if (plugins != null) {
            for (CRNPlugin plugin : plugins) {
                Class<? extends CRNPlugin> pluginClz = plugin.getClass();
                Method[] allMethod = pluginClz.getDeclaredMethods();
                if (allMethod != null) {

                    for (Method method : allMethod) {
                        CRNPluginMethod pluginMethod = method.getAnnotation(CRNPluginMethod.class);
                        if (pluginMethod != null) {

                            Class<?>[] paramClzs = method.getParameterTypes();
                            boolean isIllegal = false;
                            // Exactly four parameters are required, because invoke always
                            // passes exactly these four arguments.
                            if (paramClzs == null || paramClzs.length != 4) {
                                isIllegal = true;

                            } else {
                                // Types are compared by identity, so a parameter declared as an
                                // Activity subclass is rejected.
                                if (paramClzs[0] != Activity.class
                                    || paramClzs[1] != String.class
                                    || paramClzs[2] != ReadableMap.class
                                    || paramClzs[3] != Callback.class) {
                                    isIllegal = true;
                                }
                            }

                            if (isIllegal) {
                                // Throwing stops the scan partway: entries already put from
                                // earlier plugins and methods stay registered.
                                throw new IllegalArgumentException("The parameter tyeps of CRNPluginMethod is illegal! Must be [Activity String ReadableMap Callback]!");
                            }

                            CRNPluginParam pluginParam = new CRNPluginParam();
                            pluginParam.mCRNPlugin = plugin;
                            pluginParam.mCallFunction = method;

                            synchronized (mFunctionMap) {
                                // A non-empty value wins and functions is ignored. With both
                                // empty, the method passes the check but is not registered.
                                // Example: plugin name "Share" with value "Open" is stored under
                                // "share.open".
                                if (!TextUtils.isEmpty(pluginMethod.value())) {
                                    mFunctionMap.put(getFunctionKey(plugin.getPluginName(), pluginMethod.value()), pluginParam);

                                } else if (pluginMethod.functions().length > 0) {
                                    String[] functions = pluginMethod.functions();

                                    for (String func : functions) {
                                        mFunctionMap.put(getFunctionKey(plugin.getPluginName(), func), pluginParam);
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Lowercasing both parts makes lookup case-insensitive: "Share"/"OPEN" and "share"/"open" give
     * the same key.
     */
    private static String getFunctionKey(String pluginName, String method) {
        return String.format("%s.%s", pluginName.toLowerCase(), method.toLowerCase());
    }

    public boolean invokeCallback(Activity activity,
                                  String pluginName,
                                  String method,
                                  ReadableMap parameters,
                                  Callback callback) {

        // Stays false on every failure path. A plugin call that throws still returns false after
        // the callback gets the failure map.
        boolean result = false;
        if (!TextUtils.isEmpty(pluginName) && !TextUtils.isEmpty(method)) {

            String funcKey = getFunctionKey(pluginName, method);

            CRNPluginParam crnPluginParam = null;

            synchronized (mFunctionMap) {
                crnPluginParam = mFunctionMap.get(funcKey);

                // Falls back to a catch-all entry registered as "*", so "share.*" serves any Share
                // function without an exact match.
                if (crnPluginParam == null) {
                    funcKey = getFunctionKey(pluginName, "*");

                    crnPluginParam = mFunctionMap.get(funcKey);
                }
            }

            if (crnPluginParam != null) {
                if (activity == null) {
                    activity = CRNConfig.getContextConfig().getCurrentActivity();
                }

                try {
                    // Lets private annotated methods be invoked.
                    if (!crnPluginParam.mCallFunction.isAccessible()) {
                        crnPluginParam.mCallFunction.setAccessible(true);
                    }

                    // The method name is passed in its original case, not the lowercased key, so a
                    // wildcard handler can tell which function was requested.
                    crnPluginParam.mCallFunction.invoke(crnPluginParam.mCRNPlugin, activity, method, parameters, callback);

                    return true;
                } catch (Exception ex) {
                    ex.printStackTrace();

                    gotoCallback(callback, CRNPluginManager.buildFailedMap(method, "callFunction error: " + ex.getMessage()));
                }
            }
        }

        return result;
    }

    /**
     * Status 0 marks success; the two-argument failure overload uses -1.
     */
    public static WritableNativeMap buildSuccessMap(String functionName) {
        WritableNativeMap sMap = new WritableNativeMap();
        sMap.putInt("status", 0);
        sMap.putString("function", functionName);
        return sMap;
    }

    public static WritableNativeMap buildFailedMap(String functionName, String errorDesc) {
        return buildFailedMap(-1, functionName, errorDesc);
    }

    public static WritableNativeMap buildFailedMap(int statusCode, String functionName, String errorDesc) {
        WritableNativeMap sMap = new WritableNativeMap();
        sMap.putInt("status", statusCode);
        sMap.putString("function", functionName);
        sMap.putString("errorDesc", errorDesc);
        return sMap;
    }

    /**
     * Returns null when the key is absent, so a plugin can tell a missing value apart.
     */
    public static String checkValidString(ReadableMap param, String keyName) {
        return param.hasKey(keyName) ? param.getString(keyName) : null;
    }

    public static Number checkValidDouble(ReadableMap param, String keyName) {
        return param.hasKey(keyName) ? Double.valueOf(param.getDouble(keyName)) : null;
    }

    /**
     * Skips a null callback and prints and swallows exceptions from it, so a failed report never
     * reaches the plugin.
     */
    public static void gotoCallback(Callback callback, Object... args) {
        if (callback != null) {
            try {
                callback.invoke(args);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Pairs a plugin instance with the method to invoke on it. One instance can sit under several
     * keys.
     */
    private static class CRNPluginParam {

        CRNPlugin mCRNPlugin;

        Method mCallFunction;
    }
}
