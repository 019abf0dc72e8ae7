/*
 * Routes native calls coming from the JavaScript engine to H5 plugin objects by module and method
 * name. A shared instance builds every plugin once and records each one in two places. pluginList
 * is walked by addPluginAttachedView to hand each plugin the current fragment and web view.
 * allPlugin is keyed by module name plus "_a", and hybridBridge uses it to find the target plugin.
 * hybridBridge then invokes the named one-String method by reflection, but only if that method
 * carries @JavascriptInterface, and it logs rather than rethrows any failure.
 */
package com.ctrip.jkcar.h5.hybrid3.plugin;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;

import com.ctrip.jkcar.h5.hybrid3.common.Constant;
import com.ctrip.jkcar.h5.hybrid3.util.Hybridv3LogUtils;
import com.ctrip.jkcar.h5.hybrid3.view.Hybridv3WebView;
import com.ctrip.jkcar.h5.plugin.H5BusinessPlugin;
import com.ctrip.jkcar.h5.plugin.H5CalendarPlugin;
import com.ctrip.jkcar.h5.plugin.H5EncryptPlugin;
import com.ctrip.jkcar.h5.plugin.H5EventPlugin;
import com.ctrip.jkcar.h5.plugin.H5FilePlugin;
import com.ctrip.jkcar.h5.plugin.H5ImagePlugin;
import ctrip.android.view.h5.plugin.H5LocatePlugin;
import com.ctrip.jkcar.h5.plugin.H5NavBarPlugin;
import com.ctrip.jkcar.h5.plugin.H5NetworkPlugin;
import com.ctrip.jkcar.h5.plugin.H5PagePlugin;
import com.ctrip.jkcar.h5.plugin.H5PipePlugin;
import com.ctrip.jkcar.h5.plugin.H5Plugin;
import com.ctrip.jkcar.h5.plugin.H5SharePlugin;
import com.ctrip.jkcar.h5.plugin.H5StoragePlugin;
import ctrip.android.view.h5.plugin.H5UBTPlugin;
import com.ctrip.jkcar.h5.plugin.H5UserPlugin;
import ctrip.android.view.h5.plugin.H5UtilPlugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Bridge Plugin
 */
public class JSCoreBridgePlugin {
    private static final String tag = Constant.TAG + "-JSCoreBridgePlugin";

    private ArrayList<H5Plugin> pluginList = new ArrayList<H5Plugin>();
    private Map<String, H5Plugin> allPlugin = new HashMap<String, H5Plugin>();

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialization makes that creation happen once.
     */
    private static class JSCoreBridgePluginHolder {
        private static JSCoreBridgePlugin INSTANCE = new JSCoreBridgePlugin();
    }

    public static JSCoreBridgePlugin getInstance() {
        return JSCoreBridgePluginHolder.INSTANCE;
    }

    /**
     * The constructor is public, so new JSCoreBridgePlugin() yields a separate instance with its
     * own plugin objects; only getInstance returns the shared one.
     */
    public JSCoreBridgePlugin() {
        hybridBridgePluginInit();
    }

    /**
     * These four plugins are kept in fields so the getters below hand out the same objects that
     * are registered for dispatch.
     */
    protected H5UtilPlugin h5UtilPlugin;
    protected H5BusinessPlugin h5BusinessPlugin;
    protected H5CalendarPlugin h5CalendarPlugin;
    protected H5LocatePlugin h5LocatePlugin;


    /**
     * Calling this again on the same instance appends a second set of plugins to pluginList and
     * replaces every map entry, so the attach loop would then reach both sets.
     */
    public void hybridBridgePluginInit() {
        h5UtilPlugin =  new H5UtilPlugin();
        h5BusinessPlugin =  new H5BusinessPlugin();
        h5LocatePlugin =  new H5LocatePlugin();

        H5UserPlugin tmpH5UserPlugin =  new H5UserPlugin();
        H5PipePlugin tmpH5PipePlugin =  new H5PipePlugin();
        H5FilePlugin tmpH5FilePlugin =  new H5FilePlugin();
        H5NavBarPlugin tmpH5NavBarPlugin =  new H5NavBarPlugin();
        H5PagePlugin tmpH5PagePlugin =  new H5PagePlugin();
        H5SharePlugin tmpSharePlugin =  new H5SharePlugin();

        H5ImagePlugin h5ImagePlugin =  new H5ImagePlugin();
        H5StoragePlugin h5StoragePlugin =  new H5StoragePlugin();
        H5EventPlugin h5EventPlugin =  new H5EventPlugin();
        H5UBTPlugin h5UBTPlugin =  new H5UBTPlugin();
        H5NetworkPlugin tmpH5NetworkPlugin =  new H5NetworkPlugin();
        h5CalendarPlugin =  new H5CalendarPlugin();
        H5EncryptPlugin tmpH5EncryptPlugin =  new H5EncryptPlugin();
        // The calendar and encrypt plugins are not added to this list, so addPluginAttachedView
        // never passes them the fragment and view. They are reachable only through allPlugin.
        pluginList.add(h5UtilPlugin);
        pluginList.add(h5BusinessPlugin);
        pluginList.add(h5LocatePlugin);

        pluginList.add(tmpH5UserPlugin);
        pluginList.add(tmpH5PipePlugin);
        pluginList.add(tmpH5FilePlugin);
        pluginList.add(tmpH5NavBarPlugin);
        pluginList.add(tmpH5PagePlugin);
        pluginList.add(tmpSharePlugin);

        pluginList.add(tmpH5NetworkPlugin);
        pluginList.add(h5ImagePlugin);
        pluginList.add(h5StoragePlugin);
        pluginList.add(h5EventPlugin);
        pluginList.add(h5UBTPlugin);


        // Each key must equal the module name sent from JavaScript plus "_a". Some keys are
        // literals, such as "Page_a" for module "Page"; the rest come from each plugin's TAG
        // constant.
        allPlugin.put("Business_a", h5BusinessPlugin);
        allPlugin.put("Calendar_a", h5CalendarPlugin);
        allPlugin.put(H5EncryptPlugin.TAG, tmpH5EncryptPlugin);

        allPlugin.put("Event_a", h5EventPlugin);
        allPlugin.put("File_a", tmpH5FilePlugin);
        allPlugin.put(H5ImagePlugin.TAG, h5ImagePlugin);

        allPlugin.put(H5LocatePlugin.TAG, h5LocatePlugin);
        allPlugin.put(H5NavBarPlugin.TAG, tmpH5NavBarPlugin);
        allPlugin.put(H5NetworkPlugin.TAG, tmpH5NetworkPlugin);
        allPlugin.put("Page_a", tmpH5PagePlugin);
        allPlugin.put(H5PipePlugin.TAG, tmpH5PipePlugin);
        allPlugin.put("Share_a", tmpSharePlugin);

        allPlugin.put(H5StoragePlugin.TAG, h5StoragePlugin);
        allPlugin.put("UBT_a", h5UBTPlugin);
        allPlugin.put(H5UserPlugin.TAG, tmpH5UserPlugin);
        allPlugin.put(H5UtilPlugin.TAG, h5UtilPlugin);

    }

    /**
     * 将页面实例设置给Plugin Instance
     *
     * @param hybridv3Fragment
     * @param hybridv3AttachedView
     */
    public void addPluginAttachedView(Object hybridv3Fragment, Hybridv3WebView hybridv3AttachedView) {
        // Null entries are skipped, and every plugin receives the same fragment object and web
        // view.
        for (H5Plugin plg : pluginList) {
            if (plg != null)
                plg.setHybridv3AttachedView(hybridv3Fragment, hybridv3AttachedView);
        }
    }

    /**
     * Android平台用来执行当前Hybrid中模块方法实现
     *
     * @param moduleName     模块名称
     * @param nativeApiName  Native 方法名称
     * @param webviewGuid    当前页面guid
     * @param parameterString Native方法的JSON字符串参数（注：javascriptCore 底层取不出来类型，所有参数一律使用字符串，在Native端进行类型转换）
     */
    @SuppressLint("NewApi")
    public void hybridBridge(String moduleName, String nativeApiName, String webviewGuid, String parameterString) {
        // A null or single-character module name is ignored without any log, and so is an unknown
        // module.
        if ((allPlugin != null) && (moduleName != null) && (moduleName.length() > 1)) {
            H5Plugin h5Plugin = allPlugin.get(moduleName + "_a");
            if (h5Plugin != null) {
                Class<? extends H5Plugin> pluginClass = h5Plugin.getClass();
                try {
                    // getDeclaredMethod finds only methods declared on the plugin's own class that
                    // take exactly one String; inherited methods are not found. For moduleName
                    // "Page" and nativeApiName "x", the key is "Page_a" and the call is
                    // H5PagePlugin.x(parameterString).
                    Method method = pluginClass.getDeclaredMethod(nativeApiName, String.class);
                    // Methods without the annotation are never invoked; their names are only
                    // logged.
                    if (method.isAnnotationPresent(JavascriptInterface.class)) {

                        method.invoke(h5Plugin, parameterString);
                        Hybridv3LogUtils.log(tag, "exec bridge module method, " + nativeApiName);

                    } else {
                        Hybridv3LogUtils.log(tag, "nativeApiName is:" + nativeApiName + " not hava JavascriptInterface annotation. moduleName is:" + moduleName);
                    }
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                    Hybridv3LogUtils.log(tag, "NoSuchMethodException");
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    Hybridv3LogUtils.log(tag, "IllegalAccessException");
                } catch (InvocationTargetException e) {
                    // Exceptions thrown inside the plugin method arrive here wrapped. This method
                    // returns nothing to the JavaScript side either way.
                    e.printStackTrace();
                    Hybridv3LogUtils.log(tag, "InvocationTargetException");
                } catch (Exception e) {
                    // This also catches the NullPointerException that getDeclaredMethod throws
                    // when nativeApiName is null.
                    e.printStackTrace();
                    Hybridv3LogUtils.log(tag, "Exception...");
                }
            }
        }
    }

    public H5UtilPlugin getH5UtilPlugin() {
        return h5UtilPlugin;
    }

    public H5CalendarPlugin getH5CalendarPlugin() {
        return h5CalendarPlugin;
    }

    public H5LocatePlugin getH5LocatePlugin() {
        return h5LocatePlugin;
    }

    public H5BusinessPlugin getH5BusinessPlugin() {
        return h5BusinessPlugin;
    }
}
