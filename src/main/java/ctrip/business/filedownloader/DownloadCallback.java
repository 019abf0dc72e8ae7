package ctrip.business.filedownloader;

/**
 * 下载结果回调函数
 */
public interface DownloadCallback {

    /**
     * 下载成功回调
     *
     * @param key 该addCall的唯一标识
     */
    void onSuccess(String key);

    /**
     * 下载失败回调
     *
     * @param error 错误
     */
    void onError(DownloadException error);

    /**
     * 下载进度
     *
     * @param downloadSize 已下载的大小
     * @param totalSize    总大小
     */
    void onProgress(long downloadSize, long totalSize);
}
