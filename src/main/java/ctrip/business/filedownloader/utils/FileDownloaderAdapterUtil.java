/*
 * Thin static entry points into the downloader: enqueue and cancel go to the FileDownloader
 * singleton, and a key is turned into a local .apk path through Utils.
 */
package ctrip.business.filedownloader.utils;

import android.text.TextUtils;

import ctrip.business.filedownloader.DefaultDownloadConfig;
import ctrip.business.filedownloader.FileDownloader;

import java.io.File;

public class FileDownloaderAdapterUtil {

    public static String getDownLoaderFileByKey(String key) {
        return Utils.getApkFilePath(key);
    }

    public static void enqueueDownLoaderTask(DefaultDownloadConfig config) {
        FileDownloader.getInstance().enqueue(config);
    }

    public static void cancleDownLoadTask(String key) {
        FileDownloader.getInstance().cancelCall(key);
    }

    public static boolean hasFileDownloadDone(String key) {
        // Returns true only when the derived path is non-empty, ends in .apk and a file exists
        // there; it does not look at the file's size or content.
        boolean hasFile = false;
        String filePath = Utils.getApkFilePath(key);
        if (!TextUtils.isEmpty(filePath) && filePath.endsWith(".apk")) {
            File file = new File(filePath);
            if (file.exists()) {
                hasFile = true;
            }
        }
        return hasFile;
    }
}
