/*
 * Resolves named bus objects for the bus framework. register caches each object under its
 * lowercased host. The find methods return a cached object, or else look the name up in a static
 * table of class names, build an instance by reflection through a String constructor, and keep it
 * only if Bus.register accepts it. Both maps are static, so every BusInit instance shares the same
 * registry.
 */
package com.ctrip.jkcar.base;

import android.content.Context;

import ctrip.android.bus.Bus;
import ctrip.android.bus.BusManager;
import ctrip.android.bus.BusObject;
import ctrip.android.bus.BusObjectProvider;
import ctrip.foundation.util.LogUtil;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>description 类似于bundle通讯工具的扩展
 */

public class BusInit implements BusObjectProvider {
    /**
     * Registered objects keyed by lowercased host, shared across instances because the field is
     * static.
     */
    private static final Map<String, BusObject> hostMap = new HashMap<>();
    //BusObject的唯一标示 ---- BusObject的具体实现类
    private static final Map<String, BundleItem> bundleMap = new HashMap<>();

    static {
        //添加现有的bundle
        bundleMap.put("reactnative", new BundleItem("reactnative", "ctrip.android.reactnative.bus.CRNBusObject"));
        // These keys are matched against the name exactly as passed to the find methods, without
        // lowercasing, so "loginUI" only resolves with that casing.
        bundleMap.put("login", new BundleItem("login", "ctrip.android.login.bus.LoginBusObject"));
        bundleMap.put("loginUI", new BundleItem("loginUI", "ctrip.android.login.bus.LoginUIBusObject"));
        bundleMap.put("payment", new BundleItem("payment", "ctrip.android.pay.view.bus.PaymentBusObject"));
        bundleMap.put("debug", new BundleItem("debug", "ctrip.android.debug.DebugBusObject"));
        bundleMap.put("commonbusiness", new BundleItem("commonbusiness", "ctrip.android.commonbusiness.CommonBusinessObject"));
        bundleMap.put("personinfo", new BundleItem("personinfo", "ctrip.android.personinfo.PersonInfoBusObject"));
        bundleMap.put("call", new BundleItem("call", "ctrip.android.call.CallBusObject"));
        bundleMap.put("qrcode", new BundleItem("qrcode", "ctrip.android.qrcode.QRCodeBusObject"));
        bundleMap.put("zeroflow", new BundleItem("zeroflow", "ctrip.android.publicproduct.zeroflow.bus.ZeroflowBusObject"));
        bundleMap.put("feedback", new BundleItem("feedback", "ctrip.android.publicproduct.feedback.bus.FeedbackBusObject"));
        bundleMap.put("home", new BundleItem("home", "ctrip.android.publicproduct.home.bus.HomeBusObject"));
        bundleMap.put("search", new BundleItem("search", "ctrip.android.search.SearchBusObject"));
    }

    /**
     * 注册BusObject
     *
     * @param busObject
     * @return 注册结果
     */
    @Override
    public boolean register(BusObject busObject) {
        // Null is rejected and logged before getHost is called on it.
        if (busObject == null) {
            LogUtil.d("Bus", "register BusObject error:" + busObject);
            return false;
        }

        // Keys are stored lowercased; the find methods lowercase the name before the lookup.
        String key = busObject.getHost().toLowerCase();
        // A duplicate host is only logged, and troogleBundleCreated is skipped for the newcomer.
        if (hostMap.containsKey(key))
            LogUtil.d("Bus", key + " :已注册，不可重复注册");
        else {
            // 初始化fat的bundle的状态
            busObject.troogleBundleCreated();
            LogUtil.d("Bus", "troogleBundleCreated on register:" + busObject.getHost() + ", pid:" + android.os.Process.myPid());
        }


        // This put runs in both branches, so a re-registered host is overwritten by the newer
        // object and register still returns true.
        hostMap.put(key, busObject);

        return true;
    }

    @Override
    public BusObject findBusObject(String busObjectName) {
        BusObject tmpRetObj = null;
        // A null name stays null; HashMap allows a null key, so both lookups miss and the method
        // returns null.
        String key = busObjectName != null ? busObjectName.toLowerCase() : null;
        if (hostMap.containsKey(key)) {
            tmpRetObj = hostMap.get(key);
        } else {
            //通过反射创建BusObject
            BundleItem bundleItem = bundleMap.get(busObjectName);
            // Names missing from both maps yield null without any reflection.
            if (bundleItem != null) {
                try {
                    // 通过包名反射操作类
                    Class<BusObject> tmpBundleType = (Class<BusObject>) Class.forName(bundleItem.bundleClassName);
                    // getConstructor only finds a public constructor taking one String; the name
                    // as given, not lowercased, is its argument.
                    Constructor<BusObject> constructor = tmpBundleType.getConstructor(String.class);
                    BusObject newObj = constructor.newInstance(busObjectName);
                    // The new object is returned only when Bus.register reports success. A missing
                    // class, missing constructor or throwing constructor is caught and printed,
                    // and null is returned.
                    if (Bus.register(newObj)) {
                        tmpRetObj = newObj;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return tmpRetObj;
    }

    @Override
    public void asyncFindBusObject(Context context, String busObjectName, BusManager.AsyncBusObjectCallback busObjectCallback) {
        String key = busObjectName != null ? busObjectName.toLowerCase() : null;
        // Same lookup as findBusObject, but the result is delivered to the callback directly on
        // the calling thread; context is not used.
        if (hostMap.containsKey(key))
            busObjectCallback.onFindBusObject(hostMap.get(key));
        else {
            //地方1:通过反射创建BusObject
            BundleItem bundleItem = bundleMap.get(busObjectName);
            // The early return keeps the callback from firing twice.
            if(bundleItem == null){
                busObjectCallback.onFindBusObject(null);
                return;
            }

            BusObject result = null;
            try {
                // 地方2:通过包名反射操作类
                Class<BusObject> tmpBundleType = (Class<BusObject>) Class.forName(bundleItem.bundleClassName);
                Constructor<BusObject> constructor = tmpBundleType.getConstructor(String.class);
                BusObject tmpRetObj = constructor.newInstance(busObjectName);
                // The callback gets the object only when registration succeeds, otherwise null.
                if (Bus.register(tmpRetObj)) {
                    result = tmpRetObj;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached on success, rejected registration or caught exception, so each call ends in
            // exactly one callback.
            busObjectCallback.onFindBusObject(result);
        }
    }

    /**
     * Pairs a bundle name with the fully qualified BusObject class that the find methods load by
     * reflection.
     */
    public static class BundleItem {
        public String bundleName;//唯一标示
        public String bundleClassName;//具体实现类

        public BundleItem(String bundleName, String bundleClassName) {
            this.bundleName = bundleName;
            this.bundleClassName = bundleClassName;
        }
    }

}
