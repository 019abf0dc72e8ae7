package ctrip.android.bundle.pluginload.loader;

/**
 * 下载完成后安装插件
 */
public interface PluginLoaderListener extends LoaderBaseListener {
    /**
     * @return 安装成功时为true
     */
    boolean install(String filePath);
}
