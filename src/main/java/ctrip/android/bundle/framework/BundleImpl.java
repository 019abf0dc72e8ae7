package ctrip.android.bundle.framework;

import java.io.File;

/**
 * 一个已安装的bundle：安装时保存的原始包文件
 */
public class BundleImpl {

    private final String packageName;
    private final File originFile;

    BundleImpl(String packageName, File originFile) {
        this.packageName = packageName;
        this.originFile = originFile;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * 原始包文件路径；随APK一起加载的模块没有单独的包文件，为""
     */
    public String getOriginBundlePath() {
        return originFile == null ? "" : originFile.getAbsolutePath();
    }

    /**
     * 优化dex：本构建里模块代码都在APK的dex中，没有单独的dex要处理
     */
    public void optDexFile() {
    }
}
