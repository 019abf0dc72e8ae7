package ctrip.foundation.filedownloader;

import android.content.Context;

import java.io.File;
import java.util.HashMap;

import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

/**
 * Runs FileDownloaders in the background, at most one per URL at a time.
 */
public class FileDownloaderManager {

    private static final int THREAD_NUM = 2;

    private static FileDownloaderManager instance;

    private final HashMap<String, FileDownloader> downloaders = new HashMap<>();

    public static synchronized FileDownloaderManager getInstance() {
        if (instance == null) {
            instance = new FileDownloaderManager();
        }
        return instance;
    }

    /** Default folder of downloads. */
    public String getSavePath() {
        return FileUtil.FOLDER + "download";
    }

    /** The running downloader of the URL, or null. */
    public synchronized FileDownloader getFileDownloader(String url) {
        return url == null ? null : downloaders.get(url);
    }

    public synchronized void cancel(String url) {
        FileDownloader downloader = getFileDownloader(url);
        if (downloader != null) {
            downloader.cancleDownload();
            downloaders.remove(url);
        }
    }

    /** Downloads into the default folder, under the URL's file name. */
    public void download(Context context, String url, String version, DownloadProgressListener listener) {
        String fileName = FileDownloader.fileNameOf(url);
        download(context, fileName + ".record", getSavePath(), url, version, fileName, listener);
    }

    /** Downloads into savePath; recordFileName names the progress record there. */
    public void download(Context context, String recordFileName, String savePath, String url, String version,
                         DownloadProgressListener listener) {
        download(context, recordFileName, savePath, url, version, FileDownloader.fileNameOf(url), listener);
    }

    private void download(Context context, String recordFileName, String savePath, final String url, String version,
                          String fileName, DownloadProgressListener listener) {
        if (url == null) {
            return;
        }
        final FileDownloader downloader;
        synchronized (this) {
            FileDownloader running = downloaders.get(url);
            if (running != null) {
                running.addListener(listener);
                return;
            }
            downloader = new FileDownloader(context, url, new File(savePath), fileName, THREAD_NUM, version, recordFileName);
            downloader.addListener(listener);
            downloaders.put(url, downloader);
        }
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                try {
                    downloader.download();
                } finally {
                    synchronized (FileDownloaderManager.this) {
                        if (downloaders.get(url) == downloader) {
                            downloaders.remove(url);
                        }
                    }
                }
            }
        });
    }
}
