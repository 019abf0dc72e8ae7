package ctrip.foundation.filedownloader;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Properties;

import ctrip.foundation.util.LogUtil;

/**
 * Downloads one URL into a file with several DownloadThreads, each fetching its own byte range.
 * Progress is kept in a record file beside the download, so a later downloader of the same URL
 * and version resumes where the last one stopped.
 */
public class FileDownloader {

    private static final String TAG = "filedownloader";

    public static final String STATE_DOWNLOADING = "DOWNLOADING";
    public static final String STATE_CANCEL = "CANCEL";
    public static final String STATE_FINISHED = "FINISHED";
    public static final String STATE_FAILED = "FAILED";
    public static final String STATE_IDLE = "IDLE";

    private final String downloadUrl;
    private final File saveDir;
    private final File saveFile;
    private final File recordFile;
    private final int threadNum;
    private final String version;

    private volatile String state = STATE_IDLE;
    private volatile boolean notFinish = true;
    private int fileSize;
    private int downloadSize;
    private final Properties record = new Properties();
    private final ArrayList<DownloadProgressListener> listeners = new ArrayList<>();

    /**
     * @param url            address to fetch
     * @param saveDir        folder for the file and the record
     * @param threadNum      number of ranges fetched at once
     * @param version        version of the content; a record of another version is discarded
     * @param recordFileName name of the record file in saveDir
     */
    public FileDownloader(Context context, String url, File saveDir, int threadNum, String version, String recordFileName) {
        this(context, url, saveDir, fileNameOf(url), threadNum, version, recordFileName);
    }

    FileDownloader(Context context, String url, File saveDir, String fileName, int threadNum, String version,
                   String recordFileName) {
        this.downloadUrl = url;
        this.saveDir = saveDir;
        this.threadNum = Math.max(1, threadNum);
        this.version = version == null ? "" : version;
        this.saveFile = new File(saveDir, fileName);
        this.recordFile = new File(saveDir, recordFileName);
        loadRecord();
    }

    static String fileNameOf(String url) {
        String name = url == null ? "" : url;
        int q = name.indexOf('?');
        if (q >= 0) {
            name = name.substring(0, q);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        return name.length() == 0 ? "download.tmp" : name;
    }

    private void loadRecord() {
        if (!recordFile.isFile()) {
            return;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(recordFile);
            record.load(in);
        } catch (IOException e) {
            LogUtil.d(TAG, e);
        } finally {
            close(in);
        }
        if (!version.equals(record.getProperty("version")) || !String.valueOf(downloadUrl).equals(record.getProperty("url"))) {
            record.clear();
        }
    }

    private synchronized void saveRecord() {
        record.setProperty("version", version);
        record.setProperty("url", String.valueOf(downloadUrl));
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(recordFile);
            record.store(out, null);
        } catch (IOException e) {
            LogUtil.d(TAG, e);
        } finally {
            close(out);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** true when the record says this version finished and the file is still there. */
    public boolean checkFileDownloaded(String version) {
        return this.version.equals(version == null ? "" : version)
                && "true".equals(record.getProperty("finished")) && saveFile.isFile();
    }

    public String getSaveFilePath() {
        return saveFile.getAbsolutePath();
    }

    public String getState() {
        return state;
    }

    public ArrayList<DownloadProgressListener> getListener() {
        synchronized (listeners) {
            return new ArrayList<>(listeners);
        }
    }

    public void addListener(DownloadProgressListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }
            }
        }
    }

    public boolean isNotFinish() {
        return notFinish;
    }

    public void setNotFinish(boolean notFinish) {
        this.notFinish = notFinish;
    }

    /** Stops the threads after their current chunk. */
    public void cancleDownload() {
        if (STATE_DOWNLOADING.equals(state)) {
            state = STATE_CANCEL;
        }
    }

    /** Records how far the thread has come. */
    public synchronized void update(int threadId, int downLength) {
        record.setProperty("thread." + threadId, String.valueOf(downLength));
        saveRecord();
    }

    /** Adds newly fetched bytes to the total and reports progress. */
    public void append(int size) {
        int done;
        synchronized (this) {
            downloadSize += size;
            done = downloadSize;
        }
        for (DownloadProgressListener l : getListener()) {
            l.onDownloadSize(done, fileSize);
        }
    }

    /** Fetches the file on the calling thread; the listeners learn the outcome. */
    public void download() {
        state = STATE_DOWNLOADING;
        notFinish = true;
        boolean ok = false;
        try {
            if (checkFileDownloaded(version)) {
                ok = true;
            } else {
                ok = fetch();
            }
        } catch (Exception e) {
            LogUtil.d(TAG, e);
        }
        if (ok) {
            state = STATE_FINISHED;
            notFinish = false;
            record.setProperty("finished", "true");
            saveRecord();
            for (DownloadProgressListener l : getListener()) {
                l.onDownloadFinish(saveFile.getAbsolutePath());
            }
        } else {
            if (STATE_DOWNLOADING.equals(state)) {
                state = STATE_FAILED;
            }
            for (DownloadProgressListener l : getListener()) {
                l.onDownLoadFail();
            }
        }
    }

    private boolean fetch() throws IOException, InterruptedException {
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }
        URL url = new URL(downloadUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(20 * 1000);
        conn.setRequestMethod("GET");
        int length;
        try {
            if (conn.getResponseCode() / 100 != 2) {
                return false;
            }
            length = conn.getContentLength();
        } finally {
            conn.disconnect();
        }
        fileSize = Math.max(length, 0);
        String recordedSize = record.getProperty("fileSize");
        if (recordedSize != null && !recordedSize.equals(String.valueOf(fileSize))) {
            record.clear();
        }
        record.setProperty("fileSize", String.valueOf(fileSize));
        record.remove("finished");

        DownloadThread[] threads;
        if (fileSize <= 0) {
            threads = new DownloadThread[]{new DownloadThread(this, url, saveFile, 0, 0, 1)};
        } else {
            RandomAccessFile raf = new RandomAccessFile(saveFile, "rwd");
            try {
                raf.setLength(fileSize);
            } finally {
                raf.close();
            }
            int block = (fileSize + threadNum - 1) / threadNum;
            threads = new DownloadThread[threadNum];
            downloadSize = 0;
            for (int i = 1; i <= threadNum; i++) {
                int blockSize = Math.min(block, fileSize - block * (i - 1));
                int done = parse(record.getProperty("thread." + i));
                if (done < 0 || done > block) {
                    done = 0;
                }
                downloadSize += done;
                // The last block may be shorter; its thread then requests through the end, and a
                // block already complete is passed as full so its thread makes no request.
                threads[i - 1] = new DownloadThread(this, url, saveFile, block, done >= blockSize ? block : done, i);
            }
        }
        saveRecord();
        for (DownloadThread t : threads) {
            t.start();
        }
        boolean ok = true;
        for (DownloadThread t : threads) {
            t.join();
            if (t.getDownLength() < 0) {
                ok = false;
            }
        }
        if (!STATE_DOWNLOADING.equals(state)) {
            return false;
        }
        if (fileSize > 0) {
            return ok && saveFile.length() == fileSize && downloadSize >= fileSize;
        }
        return ok && saveFile.isFile();
    }

    private static int parse(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
