package ctrip.android.bundle.pluginload.loader;

/**
 * 插件下载进度与结果
 */
public interface LoaderBaseListener {
    void onDownloadSize(int size, int totalSize);

    void onDownloadSucess();

    void onDownLoadFail();
}
