/*
 * Runs file downloads for bound clients and reports progress through an AIDL binder. The action of
 * the binding intent picks one of three modes: a legacy download through FileDownloaderManager
 * with this service as progress listener, a new download on any network, or a new Wi-Fi-only
 * download that runs only while the app is in background. Every download path writes the shared
 * volatile progress fields, which getDownloadSize copies into a Bundle. onBind must run before the
 * binder calls because it sets the mode, URL and MD5 they read. Finish and failure handlers log a
 * metric and call stopSelf.
 */
package ctrip.android.publicproduct.zeroflow;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import ctrip.android.publicproduct.zeroflow.aidl.ICtripFlowInterface;
import ctrip.business.filedownloader.ApkTypePolicy;
import ctrip.business.filedownloader.DefaultDownloadConfig;
import ctrip.business.filedownloader.DownloadCallback;
import ctrip.business.filedownloader.DownloadException;
import ctrip.business.filedownloader.FileDownloader;
import ctrip.business.filedownloader.utils.FileDownloaderAdapterUtil;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.filedownloader.DownloadProgressListener;
import ctrip.foundation.filedownloader.FileDownloaderManager;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.FoundationContextHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * 供进程2长期运行调用
 */
public class CtripFlowService extends Service implements DownloadProgressListener {

    /**
     * 0流量下载
     */
    public final static String START_ACTION = "zero_flow_start";
    /**
     * 新0流量下载
     */
    public final static String START_ACTION_NEW_ZEROFLOW_TYPE = "zero_flow_new_download";

    /**
     * 新普通下载
     */
    public final static String START_ACTION_NEW_NORMAL_TYPE = "zero_normal_new_download";
    /**
     * Written by the download callbacks and read by binder calls on other threads, hence volatile.
     * The new-download callbacks narrow the long sizes to int.
     */
    private volatile int downloadSize;
    private volatile int downloadTotal;
    private volatile String downloadFilename = "";
    /**
     * Set by every failure handler and cleared by getDownloadSize once it has been reported.
     */
    private volatile boolean downloadFail = false;
    private Context mContext;

    private final String lastApkUrl = "ctrip.install.lasturl";
    /**
     * Five days in milliseconds: 86,400,000 per day times 5 = 432,000,000. The long literal makes
     * the last multiplication long.
     */
    private final long expireTime = 1000 * 60 * 60 * 24 * 5L;
    private ZeroFlowNetWorkConnectReceiver mReceiver;
    private long mDownloadStartTime = 0L;

    private boolean mSubProcessDownloading = false;
    /**
     * Defaults to true, so a binding intent whose action matches none of the three constants still
     * lets the finish handlers record the filename and stop the service.
     */
    private boolean mMainProcessDownloading = true;
    private String mUpdateUrl = "";
    private String mMd5 = "";
    /**
     * Bound to the main looper so that download starts posted from binder threads run on the main
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * False selects the legacy FileDownloaderManager path in downloadFromMainProcess.
     */
    private boolean mUseNewDownload = false;
    /**
     * Toggled by the binder's foreground and background calls; the Wi-Fi-only download is enqueued
     * only while this is true.
     */
    private boolean mIsOnBackGround = false;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = FoundationContextHolder.getApplication();
    }

    /**
     * Reset on each bind and set by every success handler; exposed to clients as download_finish.
     */
    private boolean mIsDownloadFinish = false;

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.v("ctrip_download", "service onBind");
        // Each known action sets both mode flags. The new zero-flow action gives new downloader
        // with main-process false, the new normal action sets both true, and the legacy action
        // gives main-process true with the old downloader. Any other action leaves the flags as
        // they were.
        if (intent != null && intent.getAction() != null && intent.getAction().equals(START_ACTION_NEW_ZEROFLOW_TYPE)) {
            //0流量新下载
            mMainProcessDownloading = false;
            mUseNewDownload = true;
        } else if (intent != null && intent.getAction() != null && intent.getAction().equals(START_ACTION_NEW_NORMAL_TYPE)) {
            mMainProcessDownloading = true;
            mUseNewDownload = true;
        } else if (intent != null && intent.getAction() != null && intent.getAction().equals(START_ACTION)) {
            mMainProcessDownloading = true;
            mUseNewDownload = false;
        }
        // The new-download configs read mMd5 stored here, not the md5 argument passed to
        // downloadFromMainProcess later.
        mUpdateUrl = intent.getStringExtra("url");
        mMd5 = intent.getStringExtra("md5");
        mIsDownloadFinish = false;
        return mBinder;
    }

    ICtripFlowInterface.Stub mBinder = new ICtripFlowInterface.Stub() {

        @Override
        public void downloadFromMainProcess(String updateUrl, String md5) {
            CtripFlowService.this.downloadFromMainProcess(updateUrl, md5);
        }

        @Override
        public Bundle getDownloadSize() {
            // Builds a fresh snapshot on each call. download_fail is put only on the first call
            // after a failure because the flag is cleared here, and Bundle.getBoolean returns
            // false for the missing key on later reads.
            Bundle bundle = new Bundle();
            bundle.putInt("size", downloadSize);
            bundle.putInt("total", downloadTotal);
            bundle.putString("file", downloadFilename);
            bundle.putBoolean("download_finish", mIsDownloadFinish);
            if (downloadFail) {
                bundle.putBoolean("download_fail", true);
                downloadFail = false;
            }
            return bundle;
        }

        @Override
        public void appInForground() throws RemoteException {
            mIsOnBackGround = false;

            // Coming to the foreground cancels the Wi-Fi-only task keyed by the stored URL.
            // appInBackground enqueues it again, so that transfer only runs while the app is in
            // background.
            if (mUseNewDownload && !mMainProcessDownloading) {
                FileDownloader.getInstance().cancelCall(mUpdateUrl);
            }
            LogUtil.v("ctrip_download", "change mIsOnBackGround = " + mIsOnBackGround);
        }

        @Override
        public void appInBackground() throws RemoteException {
            mIsOnBackGround = true;

            if (mUseNewDownload && !mMainProcessDownloading) {
                try {
                    // mIsOnBackGround is set before posting, so the runnable sees it. If
                    // appInForground runs before the runnable executes, the runnable skips the
                    // download. The empty MD5 is not read by the new-download branches, and this
                    // try only covers posting.
                    downloadFromMainProcess(mUpdateUrl, "");
                } catch (Exception e) {
                    zeroDownloadCallback.onError(null);
                }
            }
            LogUtil.v("ctrip_download", "change mIsOnBackGround = " + mIsOnBackGround);
        }
    };

    /**
     * 0流量下载回调
     */
    private DownloadCallback zeroDownloadCallback = new DownloadCallback() {
        @Override
        public void onProgress(long downloadSize, long totalSize) {
            LogUtil.v("ctrip_download", "mIsOnBackGround = " + mIsOnBackGround);
            // Narrowed to int to fit the int fields that getDownloadSize puts into the Bundle.
            CtripFlowService.this.downloadSize = (int) downloadSize;
            CtripFlowService.this.downloadTotal = (int) totalSize;
            LogUtil.v("ctrip_download", "Zero service onDownloadSize downloadSize = " + CtripFlowService.this.downloadSize + " downloadTotal = " + CtripFlowService.this.downloadTotal);
        }

        @Override
        public void onSuccess(String filePath) {
            LogUtil.v("ctrip_download", "service onDownloadFinish");
            // The path is stored for getDownloadSize and both process flags and the finish flag
            // are updated before stopSelf. iswifi is logged as the text true or false from
            // comparing the network type name with WIFI.
            downloadFilename = filePath;

            mMainProcessDownloading = false;
            mSubProcessDownloading = false;
            mIsDownloadFinish = true;
            long curTime = System.currentTimeMillis();
            HashMap<String, String> data = new HashMap<>();
            data.put("iswifi", NetworkStateUtil.getNetworkTypeInfo().equals("WIFI") + "");
            data.put("url", mUpdateUrl);
            CtripActionLogUtil.logMetrics("c_zeroflow_download_finish", 1.0, data);
            LogUtil.d("downloadlog", "c_zeroflow_download_finish");
            // A service that is also bound is destroyed only once no clients remain bound, so
            // clients can still poll getDownloadSize after this.
            stopSelf();
            LogUtil.d("ctrip_download", "zeroflow downLoad finish");
        }

        @Override
        public void onError(DownloadException throwable) {
            // The exception argument is not read, so the null passed from the catch blocks is
            // accepted. downloadFail stays set until the next getDownloadSize call.
            mMainProcessDownloading = false;
            mSubProcessDownloading = false;
            downloadFail = true;
            stopSelf();
            LogUtil.d("ctrip_receiver", "downLoad Fail");
            Map<String, String> data = new HashMap<>();
            data.put("iswifi", NetworkStateUtil.getNetworkTypeInfo().equals("WIFI") + "");
            data.put("url", mUpdateUrl);
            CtripActionLogUtil.logMetrics("c_newdownload_failed", 1.0, data);
            LogUtil.d("downloadlog", "c_newdownload_failed");
        }
    };

    /**
     * Callback for the new download that may use any network.
     */
    private DownloadCallback downloadCallback = new DownloadCallback() {
        @Override
        public void onProgress(long downloadSize, long totalSize) {
            CtripFlowService.this.downloadSize = (int) downloadSize;
            CtripFlowService.this.downloadTotal = (int) totalSize;
            LogUtil.v("ctrip_download", "service onDownloadSize downloadSize = " + CtripFlowService.this.downloadSize + " downloadTotal = " + CtripFlowService.this.downloadTotal);
        }

        @Override
        public void onSuccess(String filePath) {
            LogUtil.v("ctrip_download", "service onDownloadFinish");
            // Completion is marked every time, but the filename, metric and stopSelf happen only
            // while the main-process flag is set. The flag is cleared first, so a repeated
            // onSuccess does nothing more.
            mIsDownloadFinish = true;
            if (mMainProcessDownloading) {
                mMainProcessDownloading = false;
                downloadFilename = filePath;

                Map<String, String> data = new HashMap<>();
                data.put("iswifi", NetworkStateUtil.getNetworkTypeInfo().equals("WIFI") + "");
                CtripActionLogUtil.logMetrics("o_mainprocess_download_finish", 1.0, data);
                LogUtil.d("downloadlog", "o_mainprocess_download_finish");
                stopSelf();
            }
        }

        @Override
        public void onError(DownloadException throwable) {
            mMainProcessDownloading = false;
            mSubProcessDownloading = false;
            downloadFail = true;
            stopSelf();
            LogUtil.d("ctrip_receiver", "downLoad Fail");
            Map<String, String> data = new HashMap<>();
            data.put("iswifi", NetworkStateUtil.getNetworkTypeInfo().equals("WIFI") + "");
            CtripActionLogUtil.logMetrics("o_mainprocess_newdownload_failed", 1.0, data);
            LogUtil.d("downloadlog", "o_mainprocess_newdownload_failed");
        }
    };

    /**
     * Posts the download start to the main thread and picks a path from the mode flags set in
     * onBind. Both new paths key the task by URL and use an APK file-type policy and the stored
     * MD5; the normal one allows any network, the zero-flow one only Wi-Fi. The legacy path uses
     * the md5 argument and this service as listener.
     */
    private void downloadFromMainProcess(String updateUrl, String md5) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mUseNewDownload) {
                    if (mMainProcessDownloading) {
                        LogUtil.v("ctrip_download", "downloadFromMainProcess");
                        try {
                            HashMap<String, String> data = new HashMap<>();
                            data.put("iswifi", NetworkStateUtil.getNetworkTypeInfo().equals("WIFI") + "");
                            data.put("url", updateUrl);
                            CtripActionLogUtil.logMetrics("c_normal_download_service_start", 1.0, data);
                            LogUtil.d("downloadlog", "c_normal_newdownload_service_start");
                            DefaultDownloadConfig config = new DefaultDownloadConfig.Builder()
                                    .setUrl(updateUrl)
                                    .setKey(updateUrl)
                                    .setWifiOnly(false)
                                    .setFileTypePolicy(new ApkTypePolicy())
                                    .setCallback(downloadCallback)
                                    .setFileMD5(mMd5)
                                    .build();

                            // Any exception while building or enqueuing goes to the matching
                            // callback's onError with null, so clients see it as download_fail.
                            FileDownloaderAdapterUtil.enqueueDownLoaderTask(config);
                        } catch (Exception e) {
                            downloadCallback.onError(null);
                        }
                    } else {
                        try {
                            // Nothing is enqueued while in foreground; appInBackground calls this
                            // method again when the app leaves it.
                            if (mIsOnBackGround) {
                                HashMap<String, String> data = new HashMap<>();
                                data.put("iswifi", NetworkStateUtil.getNetworkTypeInfo().equals("WIFI") + "");
                                data.put("url", updateUrl);
                                CtripActionLogUtil.logMetrics("c_zeroflow_download_service_start", 1.0, data);
                                LogUtil.d("downloadlog", "c_zeroflow_newdownload_service_start");
                                DefaultDownloadConfig config = new DefaultDownloadConfig.Builder()
                                        .setUrl(updateUrl)
                                        .setKey(updateUrl)
                                        .setWifiOnly(true)//只需wifi下载
                                        .setFileTypePolicy(new ApkTypePolicy())
                                        .setCallback(zeroDownloadCallback)
                                        .setFileMD5(mMd5)
                                        .build();

                                FileDownloaderAdapterUtil.enqueueDownLoaderTask(config);
                            }
                        } catch (Exception e) {
                            zeroDownloadCallback.onError(null);
                        }
                    }
                } else {
                    FileDownloaderManager manager = FileDownloaderManager.getInstance();
                    // Starts only if the manager holds no downloader for this URL, so repeated
                    // calls do not start a second download of the same file.
                    if (manager.getFileDownloader(updateUrl) == null) {
                        manager.download(FoundationContextHolder.getApplication().getBaseContext(), updateUrl, md5, CtripFlowService.this);
                    }
                }
            }
        });

    }

    /**
     * Listener callbacks for the legacy path. Progress arrives as int here, so no narrowing is
     * needed.
     */
    @Override
    public void onDownloadSize(int downloadSize, int totalSize) {
        this.downloadSize = downloadSize;
        downloadTotal = totalSize;
        LogUtil.v("ctrip_download", "service onDownloadSize downloadSize = " + this.downloadSize + " downloadTotal = " + downloadTotal);
    }

    @Override
    public void onDownloadFinish(String filename) {
        // Same rule as the new normal callback: completion is always marked, but the filename is
        // stored and the service stopped only while the main-process flag is set.
        mIsDownloadFinish = true;
        LogUtil.v("ctrip_download", "service onDownloadFinish");
        if (mMainProcessDownloading) {
            mMainProcessDownloading = false;
            downloadFilename = filename;

            Map<String, String> data = new HashMap<>();
            data.put("iswifi", NetworkStateUtil.getNetworkTypeInfo().equals("WIFI") + "");
            CtripActionLogUtil.logMetrics("o_mainprocess_download_finish", 1.0, data);
            stopSelf();
        }
    }

    @Override
    public void onDownLoadFail() {
        mMainProcessDownloading = false;
        mSubProcessDownloading = false;
        downloadFail = true;
        stopSelf();
        LogUtil.d("ctrip_receiver", "downLoad Fail");
        Map<String, String> data = new HashMap<>();
        data.put("iswifi", NetworkStateUtil.getNetworkTypeInfo().equals("WIFI") + "");
        CtripActionLogUtil.logMetrics("c_download_failed", 1.0, data);
    }

    @Override
    public void onSetUbtData(String s, Map<String, String> map) {
        CtripActionLogUtil.logMetrics(s, 1.0, map);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.v("ctrip_download", "service onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        LogUtil.v("ctrip_download", "service onDestroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        LogUtil.v("ctrip_download", "CtripFlowService onStartCommand");
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // unless new start requests arrive. The value from super is discarded.
        return START_NOT_STICKY;

    }
}
