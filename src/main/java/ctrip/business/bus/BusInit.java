/*
 * Acts as the bus provider, mapping lower-cased host names to BusObject instances in one static
 * map shared by every instance. findBusObject reads that map and, on a miss,
 * registerBusObjectWithHost creates an object by reflection. The hosts "common" and "reactnative"
 * use fixed class names, and any other host takes its class from its bundle config after that
 * bundle is installed. asyncFindBusObject first downloads or upgrades a remote bundle when running
 * in an MCD package, then resolves the host through findBusObject and passes the result to the
 * callback. Failures are logged and end in null.
 */
package ctrip.business.bus;

import android.content.Context;
import android.text.TextUtils;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.bundle.config.BundleConfigFactory;
import ctrip.android.bundle.config.BundleConfigModel;
import ctrip.android.bundle.framework.BundleCore;
import ctrip.android.bundle.framework.BundleFacade;
import ctrip.android.bundle.pluginload.loader.PluginLoaderListener;
import ctrip.android.bundle.pluginload.loader.PluginLoaderManager;
import ctrip.android.bus.Bus;
import ctrip.android.bus.BusManager;
import ctrip.android.bus.BusObject;
import ctrip.android.bus.BusObjectProvider;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class BusInit implements BusObjectProvider {

    public BusInit() {
    }

    /**
     * Keys are the lower-cased host names written by register and read by findBusObject.
     */
    private static final HashMap<String, BusObject> hostMap = new HashMap<String, BusObject>();
    private static final String REACT_NATIVE_Host_Name = "reactnative";
    private static final String REACT_NATIVE_BUS_OBJECT =
            "ctrip.android.reactnative.bus.CRNBusObject";
    private static final String COMMON_HOST_NAME = "common";
    private static final String COMMON_BUS_OBJECT =
            "ctrip.business.bus.CommonBusinessBusObject";

    @Override
    public boolean register(BusObject busObject) {
        // Returns false only for a null object. A host that is already registered is logged and
        // then replaced, so the last registration wins.
        if (busObject == null) {
            return false;
        } else {
            String host = busObject.getHost().toLowerCase();
            if (hostMap.containsKey(host)) {
                LogUtil.f("BusManager", host + " :已注册，不可重复注册");
            }
            hostMap.put(host, busObject);
            return true;
        }
    }

    @Override
    public BusObject findBusObject(String host) {
        BusObject obj = null;
        // A null or empty host returns null without any lookup or creation.
        if (TextUtils.isEmpty(host)) return obj;

        // Lower-casing matches the keys written by register, so "Hotel" and "hotel" resolve to the
        // same entry.
        obj = hostMap.get(host.toLowerCase());
        if (obj == null) { //动态加载业务模块
            // A miss tries to create and register the object. The result, possibly null, is
            // returned as is.
            obj = registerBusObjectWithHost(host);
        }
        return obj;

    }

    @Override
    public void asyncFindBusObject(Context context, final String hostName,
                                   final BusManager.AsyncBusObjectCallback busObjectCallback) {
        final BundleConfigModel bundleConfigModel =
                BundleConfigFactory.getBundleConfigModelByModuleName(hostName);
        // Without a bundle config the method returns without ever calling the callback.
        if (bundleConfigModel == null)
            return;
        // The download path is taken only for an MCD package whose bundle is remote-loaded. Every
        // other case resolves synchronously below and calls back on the calling thread.
        if (ctrip.android.basebusiness.env.Package.isMCDPackage()
                && bundleConfigModel.bundleLoadType ==
                BundleConfigModel.BundleLoadType.RemoteLoad) {
            boolean isInstall =
                    BundleFacade.isRemotePackageInstall(bundleConfigModel.packageName);
            if (!isInstall) {
                LogUtil.e("RemotePackageNotInstall");
                // Downloads a bundle that is not installed yet; install performs the remote
                // install and a successful download resolves the host. On failure only a log is
                // written and the callback is never called.
                PluginLoaderManager.getInstance().downLoadPlugin(
                        context, bundleConfigModel.packageName,
                        1,
                        new PluginLoaderListener() {

                            @Override
                            public void onDownloadSize(int size, int totalSize) {
                                LogUtil.e("remote bundle download:size change-" + size + "," + totalSize);
                            }

                            @Override
                            public void onDownloadSucess() {
                                LogUtil.e("remote bundle download:onDownloadSucess");
                                BusObject obj = findBusObject(hostName);
                                // The callback receives only a non-null object, and only when a
                                // callback was supplied.
                                if (obj != null && busObjectCallback != null) {
                                    busObjectCallback.onFindBusObject(obj);
                                }
                            }

                            @Override
                            public void onDownLoadFail() {
                                LogUtil.e("remote bundle download:onDownLoadFail");
                            }

                            @Override
                            public boolean install(String filePath) {
                                LogUtil.e("remote bundle download:install-" + filePath);
                                return BundleFacade.remoteLoadInstall(bundleConfigModel.packageName, filePath);
                            }
                        }
                );
            } else {
                // 判断是否需要升级
                if (PluginLoaderManager.getInstance().hasNewVersionForPlugin(
                        bundleConfigModel.packageName)) {
                    LogUtil.e("hasNewVersionForPlugin");
                    // Same flow as a first install, except that install calls remoteLoadUpgrade.
                    // An installed bundle with no newer version skips straight to the lookup
                    // below.
                    PluginLoaderManager.getInstance().downLoadPlugin(
                            context, bundleConfigModel.packageName,
                            1,
                            new PluginLoaderListener() {

                                @Override
                                public void onDownloadSize(int size, int totalSize) {
                                }

                                @Override
                                public void onDownloadSucess() {
                                    BusObject obj = findBusObject(hostName);
                                    if (obj != null && busObjectCallback != null) {
                                        busObjectCallback.onFindBusObject(obj);
                                    }
                                }

                                @Override
                                public void onDownLoadFail() {
                                }

                                @Override
                                public boolean install(String filePath) {
                                    return BundleFacade.remoteLoadUpgrade(bundleConfigModel.packageName, filePath);
                                }
                            });
                } else {
                    BusObject obj = findBusObject(hostName);
                    if (obj != null && busObjectCallback != null) {
                        LogUtil.e("have not NewVersionForPlugin--busObjectCallback");
                        busObjectCallback.onFindBusObject(obj);
                    }
                }
            }
        } else {
            BusObject obj = findBusObject(hostName);
            if (obj != null && busObjectCallback != null) {
                LogUtil.e("RemotePackageInstall--busObjectCallback");
                busObjectCallback.onFindBusObject(obj);
            }
        }
    }

    /**
     * Tries "common", then "reactnative", then the bundle config. A fixed host whose creation or
     * Bus.register fails falls through to the bundle config lookup. Returns the new object only
     * when Bus.register accepts it, and null otherwise.
     */
    static BusObject registerBusObjectWithHost(String hostName) {
        if (StringUtil.isEmpty(hostName)) return null;

        //region 注册通用的busobject
        if (COMMON_HOST_NAME.equalsIgnoreCase(hostName)) {
            try {
                //获得需要注册的BusObject对应的类路径
                Class<BusObject> clazz = (Class<BusObject>) Class.forName(COMMON_BUS_OBJECT);
                // The class needs a public constructor taking a String. It receives the host name
                // exactly as passed, not lower-cased.
                Constructor<BusObject> constructor = clazz.getConstructor(String.class);
                BusObject object = constructor.newInstance(hostName);
                if (Bus.register(object)) {
                    return object;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //endregion

        //region 注册通用的reactBusobject
        if (REACT_NATIVE_Host_Name.equalsIgnoreCase(hostName)) {
            try {
                //获得需要注册的BusObject对应的类路径
                Class<BusObject> clazz = (Class<BusObject>) Class.forName(REACT_NATIVE_BUS_OBJECT);
                Constructor<BusObject> constructor = clazz.getConstructor(String.class);
                BusObject object = constructor.newInstance(hostName);
                if (Bus.register(object)) {
                    return object;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //endregion

        BundleConfigModel bundleConfigModel =
                BundleConfigFactory.getBundleConfigModelByModuleName(hostName);
        // Hosts other than the two fixed ones need a bundle config that names a BusObject class.
        if (bundleConfigModel == null)
            return null;
        String className = bundleConfigModel.busObjectName;
        if (StringUtil.isEmpty(className)) return null;

        LogUtil.f("BusManager", "BusManager执行：" + className);

        BusObject retObj = null;
        try {
            String packageName = bundleConfigModel.packageName;
            if (!TextUtils.isEmpty(packageName)) {
                if (bundleConfigModel.bundleLoadType ==
                        BundleConfigModel.BundleLoadType.RemoteLoad) {
                    boolean isInstall =
                            BundleFacade.isRemotePackageInstall(packageName);
                    // A remote bundle is never installed here; when it is missing, only a log is
                    // written and Class.forName below is still tried, which throws
                    // ClassNotFoundException if the class cannot be loaded.
                    if (!isInstall) {
                        LogUtil.f("BusManager",
                                "Remoting Load must call asyncCall method");
                    }
                } else {
                    // For a bundle that is not remote-loaded, each dependency that has a config is
                    // delay-load-installed before the bundle itself. A dependency without a config
                    // is skipped.
                    if (bundleConfigModel.dependenceList != null) {
                        for (String depBundleName : bundleConfigModel
                                .dependenceList) {
                            BundleConfigModel model =
                                    BundleConfigFactory
                                            .getBundleConfigModelByModuleName(depBundleName);
                            if (model != null) {
                                BundleFacade
                                        .delayLoadInstall(model.packageName);
                            }
                        }
                    }
                    BundleFacade.delayLoadInstall(packageName);
                }
            }
            Class<BusObject> clazz = (Class<BusObject>) Class.forName(className);
            Constructor<BusObject> constructor = clazz.getConstructor(String.class);
            BusObject tmpRetObj = constructor.newInstance(hostName);
            if (Bus.register(tmpRetObj)) {
                retObj = tmpRetObj;
            }
        } catch (Exception e) {
            // Logs outside the test environment. When a package name is present, it also records a
            // trace with the host, the bundle check result from ValidBundle and the error text.
            String model = bundleConfigModel.packageName;
            String logd = StringUtil.getDescriptionFromException(e);
            if (!Env.isTestEnv()) {
                LogUtil.f("BusManager", "BusManager error:" + logd);
            }

            if (!TextUtils.isEmpty(model)) {
                try {
                    int result =
                            BundleCore.getInstance().ValidBundle(model);
                    Map dic = new HashMap();
                    dic.put("hostName", hostName);
                    dic.put("type", result);
                    dic.put("error", logd);
                    CtripActionLogUtil.logTrace("o_bus_register_error", dic);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        return retObj;

    }
}
