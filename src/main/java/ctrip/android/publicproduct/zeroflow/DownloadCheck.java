/*
 * Drives an app-update package download that runs in CtripFlowService, from the main process.
 * bindZeroFlowService starts and binds the service with an action chosen from the download type.
 * Once connected, a worker thread tells the service whether the app is in the foreground or
 * background, asks it to download, then polls progress every 500 ms and forwards size, finish or
 * failure to the registered listeners. All state is static and shared: the listener list, URL,
 * version, type and start/finish flags are written by bindZeroFlowService and read by the poller
 * and the foreground/background hooks. Whenever polling ends, the list is cleared and the service
 * is unbound and stopped.
 */
package ctrip.android.publicproduct.zeroflow;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.publicproduct.zeroflow.aidl.ICtripFlowInterface;
import ctrip.business.appupdate.CtripAppUpdateManager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.filedownloader.DownloadProgressListener;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.FoundationContextHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DownloadCheck {
    /**
     * Listeners notified by the polling thread; a listener already present is not added twice, and
     * the whole list is cleared when a poll run ends.
     */
    private static ArrayList<DownloadProgressListener> list = new ArrayList<>();
    /**
     * URL and version of the current download, passed to downloadFromMainProcess once the
     * connection is up; each accepted bindZeroFlowService call overwrites them.
     */
    private static String mUrl;
    private static String mVersion;
    public static boolean mIsZeroDownFinish = false;//0流量是否下载完成
    public static boolean mIsZeroDownStart = false;//0流量是否开始下载
    /**
     * Set by appInBackground and appInForground; decides which mode is reported to the service and
     * whether a zero_flow_new_download keeps being polled.
     */
    public static boolean mIsBackground = false;

    public static String mDownLoadType = "";//"zero_flow_new_download","zero_normal_new_download"

    /**
     * Polling thread; while it exists and has not terminated, bindZeroFlowService ignores new
     * requests entirely, including their listeners.
     */
    private static Thread mThread;
    /**
     * AIDL proxy to the service, set on connect and cleared on disconnect or unbind;
     * appInForground calls it only while it is non-null.
     */
    private static ICtripFlowInterface mZeroFlowService;
    /**
     * Registers the listener and starts CtripFlowService with an action picked from isNewDownload
     * and downLoadType; progress arrives later on the thread created in onServiceConnected.
     */
    public static void bindZeroFlowService(final DownloadProgressListener listener, String url, String version, String downLoadType, boolean isNewDownload) {
        if (mThread == null || mThread.getState() == Thread.State.TERMINATED) {
            if(listener != null) {
                if(!list.contains(listener)) {
                    list.add(listener);
                }
            }
            mUrl = url;
            mVersion = version;
            String md5 = "";
            // The checksum sent to the service follows the boot service model: the diff-package
            // MD5 when a diff update is offered, otherwise the full-package MD5.
            if (CtripAppUpdateManager.getInstance().getBootServiceDataModel().isDiffUpdate) {
                md5 = CtripAppUpdateManager.getInstance().getBootServiceDataModel().differencePKGMD5;
            } else {
                md5 = CtripAppUpdateManager.getInstance().getBootServiceDataModel().integratedPKGMD5;
            }
            if (isNewDownload) {
                // Normal new download: resets both zero-flow flags, keeps the given type, logs a
                // start trace, then starts and binds the service with action
                // zero_normal_new_download.
                if ("zero_normal_new_download".equals(downLoadType)) {
                    mIsZeroDownFinish = false;
                    mIsZeroDownStart = false;
                    mDownLoadType = downLoadType;
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("url", mUrl);
                    // isWifi is the string "true" or "false", depending on whether the current
                    // network type is WIFI.
                    params.put("isWifi", "" + (NetworkStateUtil.getNetworkTypeInfo().equals("WIFI")));
                    CtripActionLogUtil.logTrace("o_mainprocess_newdownload_start", params);
                    LogUtil.d("downloadlog", "o_mainprocess_newdownload_start");
                    Context context = FoundationContextHolder.getApplication();
                    Intent i = new Intent(context, CtripFlowService.class);
                    i.setAction("zero_normal_new_download");
                    i.putExtra("url", url);
                    i.putExtra("md5", md5);
                    context.startService(i);
                    // Binding with BIND_AUTO_CREATE leads to onServiceConnected, where polling
                    // starts; the started service keeps running until unbindZeroFlowService stops
                    // it.
                    context.bindService(i, mConnection, Context.BIND_AUTO_CREATE);
                } else {
                    // Any other new-download type is treated as zero-flow; the start flag is set
                    // even in the foreground, so a later appInBackground can pick the download up.
                    mIsZeroDownStart = true;
                    mIsZeroDownFinish = false;
                    mDownLoadType = "zero_flow_new_download";
                    // The service is contacted only in the background; in the foreground the
                    // listener just added is removed again and nothing is bound.
                    if(mIsBackground) {
                        Context context = FoundationContextHolder.getApplication();
                        Intent i = new Intent(context, CtripFlowService.class);
                        i.setAction("zero_flow_new_download");
                        i.putExtra("url", url);
                        i.putExtra("md5", md5);
                        context.startService(i);
                        context.bindService(i, mConnection, Context.BIND_AUTO_CREATE);
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("url", mUrl);
                        params.put("isWifi", "" + (NetworkStateUtil.getNetworkTypeInfo().equals("WIFI")));
                        CtripActionLogUtil.logMetrics("c_zero_download_start", 1.0, params);
                        LogUtil.d("downloadlog", "o_zero_newdownload_start");
                    } else {
                        if(listener != null) {
                            if(list.contains(listener)) {
                                list.remove(listener);
                            }
                        }
                    }
                }
            } else {
                // Not a new download: both flags are reset and the service is started with action
                // zero_flow_start.
                mIsZeroDownFinish = false;
                mIsZeroDownStart = false;
                mDownLoadType = downLoadType;
                CtripActionLogUtil.logTrace("o_mainprocess_download_start",null);
                Context context = FoundationContextHolder.getApplication();
                Intent i = new Intent(context, CtripFlowService.class);
                i.setAction("zero_flow_start");
                i.putExtra("url", url);
                i.putExtra("md5", md5);
                context.startService(i);
                context.bindService(i, mConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    /**
     * Connecting creates and starts the polling thread; disconnecting drops the proxy and unbinds.
     */
    private static ServiceConnection mConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder service) {
            mZeroFlowService = ICtripFlowInterface.Stub.asInterface(service);
            if(mZeroFlowService!=null) {
                mThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            // Reports the current mode before requesting the download of mUrl and
                            // mVersion.
                            if(mIsBackground) {
                                mZeroFlowService.appInBackground();
                            } else {
                                mZeroFlowService.appInForground();
                            }
                            mZeroFlowService.downloadFromMainProcess(mUrl, mVersion);
                            boolean isRun = true;
                            while (isRun) {
                                // Polls while in the background, or in the foreground for any type
                                // other than zero_flow_new_download. Example: a
                                // zero_flow_new_download polled in the background stops on the
                                // next pass after appInForground sets mIsBackground to false, and
                                // finally then clears the listeners and unbinds.
                                if(mIsBackground || ((!mIsBackground) && !"zero_flow_new_download".equals(mDownLoadType))) {
                                    // The Bundle carries size, total, file path and finish/fail
                                    // flags; a missing download_fail key counts as false.
                                    Bundle bundle = mZeroFlowService.getDownloadSize();
                                    int size = bundle.getInt("size");
                                    int total = bundle.getInt("total");
                                    String file = bundle.getString("file");
                                    boolean downloadFinish = bundle.getBoolean("download_finish");
                                    boolean downloadFail = bundle.getBoolean("download_fail",false);
                                    if (Env.isTestEnv()) {
                                        LogUtil.v("ctrip_download", "size = " + size + "  total = " + total + "  file = " + file+"  fail = "+downloadFail
                                                +"downloadFinish = "+downloadFinish);
                                    }
                                    // A reported failure notifies every listener and returns;
                                    // finally still clears the list and unbinds.
                                    if(downloadFail) {
                                        for(DownloadProgressListener listener : list) {
                                            if(listener!=null) {
                                                listener.onDownLoadFail();
                                            }
                                        }
                                        return;
                                    }
                                    for(DownloadProgressListener listener : list) {
                                        if(listener!=null) {
                                            // With the new-downloader switch on, completion is the
                                            // service's download_finish flag plus a non-empty
                                            // path; otherwise it is size equal to a positive
                                            // total. Example: size 0 of total 0 never finishes,
                                            // size 5000 of total 5000 with a path finishes.
                                            if (CtripAppUpdateManager.getInstance().getNewFileDownloadeSwitch()) {
                                                if (downloadFinish && !StringUtil.emptyOrNull(file)) {
                                                    // Each listener gets a final size update before
                                                    // onDownloadFinish; isRun ends the loop after this
                                                    // pass, but the remaining listeners in the list are
                                                    // still notified.
                                                    listener.onDownloadSize(size,total);
                                                    listener.onDownloadFinish(file);
                                                    mIsZeroDownStart = false;
                                                    mIsZeroDownFinish = false;
                                                    isRun = false;
                                                } else {
                                                    listener.onDownloadSize(size,total);
                                                }
                                            } else {
                                                if (0 < size && total == size && !StringUtil.emptyOrNull(file)) {
                                                    listener.onDownloadSize(size,total);
                                                    listener.onDownloadFinish(file);
                                                    mIsZeroDownStart = false;
                                                    mIsZeroDownFinish = false;
                                                    isRun = false;
                                                } else {
                                                    listener.onDownloadSize(size,total);
                                                }
                                            }

                                        }
                                    }
                                    // Half-second gap between polls; it also runs on the pass that
                                    // finished, before the loop condition is checked again.
                                    Thread.sleep(500);
                                } else {
                                    isRun = false;
                                }
                            }
                        } catch (Exception e) {
                            // Any exception, such as a failed remote call or an interrupted sleep,
                            // is reported to every listener as a failure.
                            e.printStackTrace();
                            for(DownloadProgressListener listener : list) {
                                if(listener!=null) {
                                    listener.onDownLoadFail();
                                }
                            }
                        }finally {
                            // Runs on every exit path, so each listener serves one download and
                            // must be registered again by a new bindZeroFlowService call.
                            list.clear();
                            unbindZeroFlowService();
                        }
                    }
                });
                mThread.start();
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            // Clears the proxy before unbinding so appInForground makes no further calls on it.
            mZeroFlowService = null;
            DownloadCheck.unbindZeroFlowService();
        }

    };

    /**
     * Unbinds, stops the service and clears the proxy. unbindService throws when the connection is
     * not bound, for example on a second call, so that exception is swallowed and stopService
     * still runs.
     */
    public static void unbindZeroFlowService() {
        Context context = FoundationContextHolder.getApplication();
        Intent intent = new Intent(context, CtripFlowService.class);
        try {
            context.unbindService(mConnection);
        } catch (Exception e) {

        }
        context.stopService(intent);
        mZeroFlowService = null;
    }


    /**
     * Marks the app as foreground; if a zero-flow download has started, is unfinished and the
     * service is connected, tells the service and then unbinds and stops it. Exceptions from the
     * remote call are ignored.
     */
    public static void appInForground() {
        mIsBackground = false;
        try{
            if(mZeroFlowService!=null) {
                if(mIsZeroDownStart) {
                    if(!mIsZeroDownFinish) {
                        mZeroFlowService.appInForground();
                        unbindZeroFlowService();
                    }
                }
            }
        }catch (Exception e) {
            //do nothing
        }
    }

    /**
     * Marks the app as background and, if a zero-flow download has started but not finished,
     * rebinds with a new zero-flow request for the stored URL and the current app version.
     */
    public static void appInBackground() {
        mIsBackground = true;
        try{
            if(mIsZeroDownStart) {
                if(!mIsZeroDownFinish) {
                    DownloadCheck.bindZeroFlowService(new DownloadProgressListener() {
                        @Override
                        public void onDownloadSize(int size, int total) {

                        }

                        @Override
                        public void onDownloadFinish(String filePath) {
                            // Hands the downloaded file to upgradeApp tagged as a zero-flow
                            // download, then resets the flags and logs a finish metric.
                            CtripAppUpdateManager.getInstance().upgradeApp(filePath, mUrl, null, "TAG_DOWNLOAD_FOR_ZERO", null);
                            mIsZeroDownStart = false;
                            mIsZeroDownFinish = false;

                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("url", mUrl);
                            params.put("isWifi", "" + (NetworkStateUtil.getNetworkTypeInfo().equals("WIFI")));
                            CtripActionLogUtil.logMetrics("o_zero_newdownload_finish", 1.0, params);
                            LogUtil.d("downloadlog", "o_zero_newdownload_finish");
                        }

                        @Override
                        public void onDownLoadFail() {

                            // A failure seen after returning to the foreground keeps the flags, so
                            // the next appInBackground requests the download again.
                            if(mIsBackground) {
                                mIsZeroDownStart = false;
                                mIsZeroDownFinish = false;
                            }
                        }

                        @Override
                        public void onSetUbtData(String dataType, Map<String, String> data) {

                        }
                    }, mUrl, CtripAppUpdateManager.getVersion(), "zero_flow_new_download", true);
                }
            }
        }catch (Exception e) {
            //do nothing
        }
    }

}
