package ctrip.android.bundle.framework;

import ctrip.foundation.util.LogUtil;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 远程模块的安装与升级
 */
public class BundleFacade {

    public static boolean isRemotePackageInstall(String packageName) {
        return BundleCore.getInstance().getBundle(packageName) != null;
    }

    public static boolean remoteLoadInstall(String packageName, String filePath) {
        InputStream in = null;
        try {
            in = new FileInputStream(filePath);
            return BundleCore.getInstance().installBundle(packageName, in) != null;
        } catch (Exception e) {
            LogUtil.e("BundleFacade", "remoteLoadInstall fail:" + packageName, e);
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static boolean remoteLoadUpgrade(String packageName, String filePath) {
        return remoteLoadInstall(packageName, filePath);
    }

    /**
     * 模块代码随APK加载，这里只确认已登记
     */
    public static void delayLoadInstall(String packageName) {
        BundleCore.getInstance().ValidateAndFixedBundle(packageName, false);
    }
}
