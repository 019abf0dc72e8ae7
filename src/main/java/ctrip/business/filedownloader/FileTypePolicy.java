/*
 * Base policy for where downloads are stored: each URL maps to one fixed path, DOWNLOAD_DIR
 * followed by the md5 of the URL, so repeated downloads of a URL reuse the same file.
 * dealPreDownload is an empty hook for subclasses.
 */
package ctrip.business.filedownloader;

import android.os.Environment;

import ctrip.business.filedownloader.utils.Utils;

import java.io.File;
import java.util.List;

public class FileTypePolicy {

    private static final String FILE = "file";
    /**
     * Computed once when the class loads, from external storage and the app's package name, so the
     * context must be available by then.
     */
    public static final String DOWNLOAD_DIR = Environment.getExternalStorageDirectory() + File.separator +
            FileDownloader.getContext().getPackageName() + File.separator + "download" + File.separator;

    public String getType() {
        return FILE;
    }

    /**
     * 生成本地路径
     */
    public String generateFilePath(String url) {
        return FileTypePolicy.DOWNLOAD_DIR + Utils.md5(url);
    }

    /**
     * 由子类实现能否继续下载
     */
    public void dealPreDownload(List<CallSnapshot> callSnapshots, FileDownloader downloader) {
    }
}
