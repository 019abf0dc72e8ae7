/*
 * Downloads one plugin package over HTTP, resuming from a partial file, and then hands the file to
 * installing listeners. doInBackground looks up the package model by its single parameter and
 * resumes from the byte count stored in PLSharePreferencesUtil when the target file exists. It
 * requests the remaining bytes with a Range header, writes them at that offset through
 * RandomAccessFile, and returns "sucess", "fail" or "pause". onProgressUpdate and onPostExecute
 * post listener callbacks to the main looper. On success, install on the PluginLoaderListeners
 * decides whether each listener gets onDownloadSucess, with database updates, or onDownLoadFail.
 * The listener list is cleared after a final fail or success result but kept on pause.
 */
package ctrip.android.bundle.pluginload.loader;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import ctrip.android.bundle.pluginload.utils.PLSharePreferencesUtil;
import ctrip.android.pkg.PackageDBUtil;
import ctrip.android.pkg.PackageModel;
import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class PluginLoaderTask extends AsyncTask<String, Integer, String> {
    private PluginLoaderManager pluginLoaderManager;
    private String mPluginName;
    private String mUrl;
    /**
     * Byte offset used both in the Range header and in the file seek; it is 0 unless a partial
     * file is resumed.
     */
    private long beginPosition = 0;
    /**
     * Bytes in the file so far, starting from the resumed count; it is published as progress and
     * saved to preferences.
     */
    private long downloadLength;
    private PackageModel mHybirdPackageModel;
    /**
     * addListener and the constructor skip duplicates, so a listener is notified once. Only the
     * success path locks this list while iterating it.
     */
    private ArrayList<LoaderBaseListener> mPluginLoaderListener = new ArrayList<>();
    private PLSharePreferencesUtil mPlSharePreferencesUtil;
    private final static String TAG = "PluginLoaderTask";
    /**
     * Set when the work starts and used for the elapsed seconds in the success log.
     */
    private long mDownloadStartTime = 0L;

    public void removeListener(LoaderBaseListener listener) {

        mPluginLoaderListener.remove(listener);
    }

    public void cleanListener() {

        mPluginLoaderListener.clear();
    }

    public void addListener(LoaderBaseListener listener) {

        if (!mPluginLoaderListener.contains(listener)) {
            mPluginLoaderListener.add(listener);
        }
    }

    public PluginLoaderTask(PluginLoaderManager pluginLoaderManager,
                            LoaderBaseListener plguinLoaderListener) {
        super();

        this.pluginLoaderManager = pluginLoaderManager;
        if (!mPluginLoaderListener.contains(plguinLoaderListener)) {
            mPluginLoaderListener.add(plguinLoaderListener);
        }
        this.mPlSharePreferencesUtil = PLSharePreferencesUtil.getInstance();
    }

    @Override
    protected void onPreExecute() {

        LogUtil.d(TAG, "onPreExecute");
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {

        // AsyncTask calls onCancelled instead of onPostExecute after a cancel, so a "pause" from
        // cancellation gives listeners no final callback.
        if (isCancelled()) {
            return "pause";
        }
        mDownloadStartTime = System.currentTimeMillis();
        mPluginName = params[0];
        if (mPluginName == null) {
            LogUtil.d(TAG, "download fail : mPluginName == null");
            return "fail";
        }
        mHybirdPackageModel = PackageDBUtil
                .getPluginHybridPackageModelByProductName(mPluginName);
        if (mHybirdPackageModel == null) {
            LogUtil.d(TAG, "download fail : mHybirdPackageModel == null");
            return "fail";
        }
        mUrl = mHybirdPackageModel.pkgURL;

        // Each timeout is 2000 ms, so a stall longer than two seconds throws into the fail path
        // below and resets the saved progress.
        OkHttpClient mOkHttpClient = new OkHttpClient().clone();
        // 设置超时时间
        mOkHttpClient.setConnectTimeout(2000, TimeUnit.MILLISECONDS);
        mOkHttpClient.setReadTimeout(2000, TimeUnit.MILLISECONDS);
        mOkHttpClient.setWriteTimeout(2000, TimeUnit.MILLISECONDS);

        InputStream inputStream = null;
        OutputStream outputStream = null;
        RandomAccessFile randomAccessFile = null;

        File plugin = null;
        Request request = null;
        Response response = null;
        long downedSize = 0;

        try {
            // 创建目录
            File dir = new File(PluginLoaderManager.getPluginSaveDir());
            if (!dir.exists()) {
                dir.mkdirs(); // 创建文件夹
            }
            // 创建文件
            plugin = new File(PluginLoaderManager.getPluginSaveDir()
                    + File.separator + mUrl.substring(mUrl.lastIndexOf("/") + 1));

            if (mPlSharePreferencesUtil != null) {
                downedSize = mPlSharePreferencesUtil
                        .getDownloadedSize(mUrl);
            }

            if (plugin.exists()) {

                // A file that already holds the full size returns success without any network
                // call, and onPostExecute still runs the install. Example: a stored 1000 of 1000
                // returns at once, while a stored 300 of 1000 gives beginPosition 300.
                if (downedSize >= mHybirdPackageModel.size) {
                    return "sucess";
                }
                // 文件已经存在
                beginPosition += downedSize;
                downloadLength = downedSize;
            }
            // Without a file, the stored size is ignored and the download starts at 0; this resets
            // the manager's counter, not this task's downloadLength.
            if (!plugin.exists()) {
                // 文件不存在
                pluginLoaderManager.resetDownloadLength();
            }

            // The header is always sent, e.g. "bytes=300-1000" when resuming, or "bytes=0-1000"
            // for a fresh start.
            request = new Request.Builder().tag(TAG).url(mUrl)
                    .addHeader("range", "bytes=" + beginPosition + "-" + mHybirdPackageModel.size)
                    .build();

            response = mOkHttpClient.newCall(request).execute();
            // When resuming, a 206 response is required, because a 200 would send the whole body
            // from byte 0 and it would be written at the resume offset.
            if (!response.isSuccessful() || (beginPosition > 0 && response.code() != 206)) {
                response.body().close();
                throw new Exception("unexpected response code " + response.code());
            }

            inputStream = response.body().byteStream();
            // "rw" creates the file if it is missing and keeps the existing bytes, so the seek
            // lands just after the resumed part.
            randomAccessFile = new RandomAccessFile(plugin, "rw");
            // 指定写入位置
            randomAccessFile.seek(beginPosition);

            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                // 写入文件
                randomAccessFile.write(buffer, 0, len);
                downloadLength += len;
                // 更新进度。
                publishProgress((int) downloadLength, mHybirdPackageModel.size);
                // Cancellation is checked after each chunk of up to 1024 bytes, and the count is
                // saved so the next task resumes from here.
                if (isCancelled()) {
                    LogUtil.v(TAG,
                            "isCancelled = true" + isCancelled());

                    if (downloadLength > 0) {
                        mPlSharePreferencesUtil.setDownLoadedSize(mUrl,
                                downloadLength);
                    }
                    return "pause";
                }

            }

            // If the stream ended before the full size, the next run resumes from this count
            // instead of returning early.
            if (downloadLength > 0) {
                mPlSharePreferencesUtil.setDownLoadedSize(mUrl, downloadLength);
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "download fail : Exception = " + e);
            // Any exception resets the saved size to 0; deleteOnExit removes the file only when
            // the VM exits, so a later attempt in this process finds the file and rewrites it from
            // offset 0.
            mPlSharePreferencesUtil.setDownLoadedSize(mUrl, 0L);
            if (plugin != null) {
                plugin.deleteOnExit();
            }
            return "fail";
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return "sucess";
    }

    @Override
    protected void onProgressUpdate(final Integer... values) {
        // The callback is posted to the main looper, so listeners run in a later message rather
        // than inside this call.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (LoaderBaseListener listener : mPluginLoaderListener) {
                    if (listener != null) {
                        listener.onDownloadSize(values[0], values[1]);
                    }
                }
            }
        });

        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(String result) {

        // Failure notifies every non-null listener once and then drops them all.
        if (result.equals("fail")) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (LoaderBaseListener listener : mPluginLoaderListener) {
                        if (listener != null) {
                            listener.onDownLoadFail();
                        }

                    }
                    mPluginLoaderListener.clear();
                }
            });

        } else if (result.equals("pause")) {
            // A pause keeps the listeners, so a later task that reuses this list is not involved;
            // nothing is reported.
            LogUtil.d(TAG, "download pause");

        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // 先由安装类监听器安装，安装结果对所有监听器生效
                    boolean install = false;
                    synchronized (mPluginLoaderListener) {
                        // install is overwritten on each pass, so only the last
                        // PluginLoaderListener's result counts. With no installer, install stays
                        // false and every listener gets onDownLoadFail.
                        for (LoaderBaseListener listener : mPluginLoaderListener) {
                            if (listener instanceof PluginLoaderListener) {
                                install = ((PluginLoaderListener) listener).install(PluginLoaderManager.getPluginSaveDir()
                                        + File.separator
                                        + mUrl.substring(mUrl.lastIndexOf("/") + 1));
                            }
                        }
                        for (LoaderBaseListener listener : mPluginLoaderListener) {
                            if (listener != null) {
                                // The logging and database updates sit inside the per-listener
                                // loop, so they repeat for each non-null listener.
                                if (install) {
                                    LogUtil.d(TAG, "plugin install sucessed");
                                    Map<String, Object> dic = new HashMap<>();
                                    dic.put("pluginName", mHybirdPackageModel.productName);
                                    LogUtil.logCode("c_tool_load_times", dic);

                                    long endTime = System.currentTimeMillis();
                                    HashMap<String, Object> params = new HashMap<>();
                                    params.put("consumingTime", (endTime - mDownloadStartTime)/1000 + "  seconds");
                                    params.put("widgetSize", mHybirdPackageModel.size);
                                    LogUtil.logCode("o_tool_load_success", params);
                                    listener.onDownloadSucess();

                                    LogUtil.e(
                                            "updateHybridPackageModelIsDownloadStatusByProductName0");

                                    PackageDBUtil
                                            .updateHybridPackageModelIsDownloadStatusByProductName(mHybirdPackageModel);
                                    PackageDBUtil
                                            .saveDownloadedHybridPackageModel(mHybirdPackageModel);

                                } else {
                                    LogUtil.d(TAG,
                                            "download fail: install error");

                                    listener.onDownLoadFail();
                                }
                            }
                        }

                        // Cleared under the same lock after all callbacks, so listeners from this
                        // run are not notified again.
                        mPluginLoaderListener.clear();
                    }
                }
            });

        }
    }

}
