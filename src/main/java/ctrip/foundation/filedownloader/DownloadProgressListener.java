package ctrip.foundation.filedownloader;

import java.util.Map;

/**
 * Callbacks of a FileDownloader, made on its download threads.
 */
public interface DownloadProgressListener {

    void onDownloadSize(int downloadedSize, int totalSize);

    void onDownloadFinish(String filePathName);

    void onDownLoadFail();

    void onSetUbtData(String key, Map<String, String> data);
}
