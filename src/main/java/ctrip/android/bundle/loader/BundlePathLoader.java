package ctrip.android.bundle.loader;

import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.util.List;

/**
 * 把dex文件加入类加载路径。没有运行时加载dex的能力：只记录，不加载
 */
public class BundlePathLoader {

    public static void installBundleDexs(ClassLoader loader, File dexDir, List<File> files, boolean isHotFix, String bundleName) {
        LogUtil.d("BundlePathLoader", "dex files not loaded at runtime: " + (files == null ? 0 : files.size()) + " in " + dexDir);
    }
}
