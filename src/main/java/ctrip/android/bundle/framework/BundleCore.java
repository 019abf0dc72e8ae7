package ctrip.android.bundle.framework;

import ctrip.android.bundle.config.BundleConfigFactory;
import ctrip.android.bundle.config.BundleConfigModel;
import ctrip.android.bundle.log.Logger;
import ctrip.android.bundle.log.LoggerFactory;
import ctrip.android.bundle.runtime.BundleInstalledListener;
import ctrip.android.bundle.runtime.RuntimeArgs;
import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * bundle管理。这里的构建把各模块的代码都打在同一个APK里：配置表里的模块视为已安装、已加载；
 * 另外下载安装的包保存到应用目录并登记，但其中的代码不会被加载（没有运行时加载dex的能力）
 */
public class BundleCore {

    private static final String TAG = "BundleCore";
    private static final BundleCore instance = new BundleCore();

    private final Map<String, BundleImpl> installedBundles = new ConcurrentHashMap<String, BundleImpl>();
    private final List<BundleInstalledListener> autoLoadListeners = new CopyOnWriteArrayList<BundleInstalledListener>();
    private final List<BundleInstalledListener> lazyLoadListeners = new CopyOnWriteArrayList<BundleInstalledListener>();
    private Properties properties = new Properties();

    public static BundleCore getInstance() {
        return instance;
    }

    public void ConfigLogger(boolean isNeedLog, int minLevel) {
        LoggerFactory.isNeedLog = isNeedLog;
        LoggerFactory.minLevel = Logger.LogLevel.getValue(minLevel);
    }

    public void startup(Properties properties) {
        this.properties = properties == null ? new Properties() : properties;
        for (BundleConfigModel model : BundleConfigFactory.getBundleConfigModels()) {
            if (!installedBundles.containsKey(model.packageName)) {
                installedBundles.put(model.packageName, new BundleImpl(model.packageName, null));
            }
        }
    }

    public BundleImpl getBundle(String packageName) {
        return packageName == null ? null : installedBundles.get(packageName);
    }

    public boolean isBundleOpted(String packageName) {
        return getBundle(packageName) != null;
    }

    public BundleImpl installBundle(String packageName, InputStream inputStream) throws BundleException {
        if (packageName == null || inputStream == null) {
            throw new BundleException("no bundle to install: " + packageName);
        }
        File dir = bundleDir();
        File file = new File(dir, packageName + ".apk");
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
            throw new BundleException("install bundle fail: " + packageName, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
        BundleImpl bundle = new BundleImpl(packageName, file);
        installedBundles.put(packageName, bundle);
        notifyInstalled(autoLoadListeners, packageName);
        return bundle;
    }

    public BundleImpl installVerifyBundle(String packageName, InputStream inputStream) throws BundleException {
        return installBundle(packageName, inputStream);
    }

    private File bundleDir() throws BundleException {
        if (RuntimeArgs.androidApplication == null) {
            throw new BundleException("bundle runtime not started");
        }
        File dir = new File(RuntimeArgs.androidApplication.getFilesDir(), "bundles");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new BundleException("can not create " + dir);
        }
        return dir;
    }

    /**
     * @return 0：已安装；-1：未安装
     */
    public int ValidBundle(String packageName) {
        return isBundleOpted(packageName) ? 0 : -1;
    }

    public void ValidateAndFixedBundle(String packageName, boolean isFirstInstall) {
        if (!isBundleOpted(packageName)) {
            LogUtil.e(TAG, "bundle not installed: " + packageName);
        }
    }

    public void addBundleAutoLoadListener(BundleInstalledListener listener) {
        autoLoadListeners.add(listener);
    }

    public void addBundleLazyLoadListener(BundleInstalledListener listener) {
        lazyLoadListeners.add(listener);
    }

    /**
     * 通知各模块已加载：lazy为false时通知随启动加载的模块，为true时通知延迟加载的模块
     */
    public void run(boolean lazy) {
        for (BundleConfigModel model : BundleConfigFactory.getBundleConfigModels()) {
            boolean isLazy = model.bundleLoadType == BundleConfigModel.BundleLoadType.LazyLoad;
            if (isLazy == lazy && isBundleOpted(model.packageName)) {
                notifyInstalled(lazy ? lazyLoadListeners : autoLoadListeners, model.packageName);
            }
        }
    }

    public void runBundleInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BundleCore.this.run(true);
            }
        }, "bundle-lazy-load").start();
    }

    /**
     * 模块资源都在APK里，不需要合并资源
     */
    public void runDelegateResources() {
    }

    public void childProcessRunAndVerfiyBundle(String packageName) {
        ValidateAndFixedBundle(packageName, false);
    }

    private static void notifyInstalled(List<BundleInstalledListener> listeners, String packageName) {
        for (BundleInstalledListener listener : listeners) {
            listener.onBundleInstalled(packageName);
        }
    }
}
