/*
 * Starts plugin package downloads, looked up by product name in the package database, in one of
 * two modes: foreground opens PluginLoaderActivity with the saved progress, and background runs a
 * PluginLoaderTask on a shared pool of nine threads. A map from plugin name to task lets a repeat
 * request for the same plugin join the live task's listeners instead of starting a second
 * download. The pluginLoaderTask field holds the task most recently chosen, and the running check,
 * cancel and listener methods act only on that task. getInstance must run before getPluginSaveDir,
 * because the private constructor sets the save directory.
 */
package ctrip.android.bundle.pluginload.loader;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import ctrip.android.bundle.config.BundleConfigFactory;
import ctrip.android.bundle.config.BundleConfigModel;
import ctrip.android.bundle.framework.BundleFacade;
import ctrip.android.bundle.pluginload.activitys.PluginLoaderActivity;
import ctrip.android.bundle.pluginload.utils.PLSharePreferencesUtil;
import ctrip.android.pkg.PackageDBUtil;
import ctrip.android.pkg.PackageModel;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class PluginLoaderManager {

    private static final String TAG = "PluginLoaderManager";

    /**
     * Created on the first getInstance call and reused after that.
     */
    public static PluginLoaderManager mPluginLoaderManager;

    private static final int THREAD_POOL_SIZE = 9;
    /**
     * Background tasks run here through executeOnExecutor, so they do not wait behind AsyncTask's
     * default serial executor.
     */
    public static final Executor THREAD_POOL_EXECUTOR = Executors
            .newFixedThreadPool(THREAD_POOL_SIZE);

    /**
     * Static, but set only in the constructor, so it stays null until getInstance has run once; it
     * ends with a separator, e.g. the files dir followed by "/plugins/".
     */
    private static String PLUGIN_SAVE_PATH;

    public static final int LOAD_TYPE_BACKGROUND = 0;//后台下载
    public static final int LOAD_TYPE_FOREGROUND = 1;//跳转到下载界面

    /**
     * An entry is replaced only when its task has finished or been cancelled, and removed only
     * when starting that task throws.
     */
    private HashMap<String, PluginLoaderTask> hashMap = new HashMap<>();

    private PackageModel mHybirdPackageModel;
    /**
     * The task last created or reused by downLoadPlugin.
     */
    private PluginLoaderTask pluginLoaderTask;
    private long downloadLength;

    private PluginLoaderManager() {
        PLUGIN_SAVE_PATH = FoundationContextHolder.context.getFilesDir()
                + File.separator + "plugins" + File.separator;
    }

    public static PluginLoaderManager getInstance() {
        if (mPluginLoaderManager == null) {
            mPluginLoaderManager = new PluginLoaderManager();
        }

        return mPluginLoaderManager;
    }

    /**
     * 跳转到pluginLoader
     *
     * @param context
     * @param pluginName
     */
    public void enterPluginLoder(Context context, String pluginName) {

        // The model is dereferenced below without a null check, so the name must exist in the
        // package database.
        mHybirdPackageModel = PackageDBUtil
                .getPluginHybridPackageModelByProductName(pluginName);
        long downedSize = 0;
        PLSharePreferencesUtil plSharePreferencesUtil = PLSharePreferencesUtil
                .getInstance();
        // Bytes already saved for this package URL, passed to the activity as the current size; it
        // stays 0 if the preferences helper is null.
        if (plSharePreferencesUtil != null) {
            downedSize = plSharePreferencesUtil
                    .getDownloadedSize(mHybirdPackageModel.pkgURL);
        }
        Intent intent = new Intent(context, PluginLoaderActivity.class);
        // Needed because the context may be a non-Activity context, and Android requires a new
        // task to start an activity from one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("PARAM_PLUGIN_NAME", pluginName);
        intent.putExtra("PARAM_PLUGIN_NAME_CN",
                mHybirdPackageModel.productName);
        intent.putExtra("PARAM_PLUGIN_TOTAL_SIZE",
                mHybirdPackageModel.size);
        intent.putExtra("PARAM_PLUGIN_CUR_SIZE", downedSize);

        context.startActivity(intent);
    }

    /**
     * 在后台下载独立插件需要的模块-bundle模块
     *
     * @param context
     * @param bizHostName
     */
    public void downLoadPluginBackGroundIfNeed(Context context,
                                               String bizHostName) {
        final BundleConfigModel bundleConfigModel = BundleConfigFactory
                .getBundleConfigModelByModuleName(bizHostName);
        if (bundleConfigModel == null)
            return;
        // Only bundles marked RemoteLoad that are not yet installed trigger a download; every
        // other case returns without doing anything.
        if (bundleConfigModel.bundleLoadType == BundleConfigModel.BundleLoadType.RemoteLoad
                && !BundleFacade
                .isRemotePackageInstall(bundleConfigModel.packageName)) {
            // Stops any running task, even one for another plugin, before this background download
            // starts.
            cancelRunningTaskIfNeed();
            downLoadPlugin(context, bundleConfigModel.packageName,
                    PluginLoaderManager.LOAD_TYPE_BACKGROUND,
                    new PluginLoaderListener() {
                        @Override
                        public void onDownLoadFail() {

                        }

                        @Override
                        public void onDownloadSize(int current, int total) {

                        }

                        @Override
                        public void onDownloadSucess() {

                        }

                        @Override
                        public boolean install(String pluginSavePath) {
                            return BundleFacade.remoteLoadInstall(
                                    bundleConfigModel.packageName,
                                    pluginSavePath);
                        }
                    });
        }
    }

    public void downLoadPlugin(Context context, String pluginName,
                               int loadType, final LoaderBaseListener pluginLoaderListener) {
        mHybirdPackageModel = PackageDBUtil
                .getPluginHybridPackageModelByProductName(pluginName);
        // An unknown name only logs, and the listener is never called.
        if (mHybirdPackageModel == null) {

            LogUtil.e("downLoadPlugin model is null");
            return;
        } else {
            LogUtil.e("downLoadPlugin model:"+ JsonUtils.toJson(mHybirdPackageModel));
        }

        // While any task is running, a foreground request attaches its listener to that task,
        // which may belong to another plugin, and opens the loader UI without creating or storing
        // a task.
        if (isDownLoadTaskRunning() && loadType == LOAD_TYPE_FOREGROUND) {
            // 当前有插件正在下载时，下载其他插件仍跳转plguinLoadUI

            addDownLoadPluginListener(pluginLoaderListener);
            enterPluginLoder(context, pluginName);

            return;
        }

        // 复用同一插件已有的下载任务
        if (hashMap.get(pluginName) != null
                && hashMap.get(pluginName).getStatus() != AsyncTask.Status.FINISHED
                && !hashMap.get(pluginName).isCancelled()) {
            // A stored task that is still PENDING or RUNNING and not cancelled is reused;
            // addListener ignores a listener that is already registered.
            pluginLoaderTask = hashMap.get(pluginName);
            pluginLoaderTask.addListener(pluginLoaderListener);
        } else {
            // An AsyncTask can execute only once, so a finished or cancelled task is replaced by a
            // new one.
            pluginLoaderTask = new PluginLoaderTask(this,
                    pluginLoaderListener);
            hashMap.put(pluginName, pluginLoaderTask);
        }

        // 前台刷新模式，跳转到下载过程
        if (loadType == LOAD_TYPE_FOREGROUND) {
            // Foreground mode only opens the activity; this method does not execute the task in
            // that mode.
            enterPluginLoder(context, pluginName);
        } else if (loadType == LOAD_TYPE_BACKGROUND) {// 后台下载观察模式
            try {
                // 使用线程池进行请求。
                if (pluginLoaderTask.getStatus() == AsyncTask.Status.PENDING) {
                    pluginLoaderTask.executeOnExecutor(THREAD_POOL_EXECUTOR,
                            mHybirdPackageModel.productCode);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // If starting throws, the map entry is dropped so the next request builds a new
                // task.
                hashMap.remove(pluginName);
            }
        }
    }

    /**
     * Called from the task's background thread when no partial file exists.
     */
    protected synchronized void resetDownloadLength() {

        downloadLength = 0;
    }

    /**
     * 取消下载。
     */
    public void cancalDownloadPlugin() {

        // Because of the OR, this is true for any task not yet cancelled, whatever its status.
        if (pluginLoaderTask != null && (pluginLoaderTask.getStatus() == AsyncTask.Status.RUNNING || !pluginLoaderTask.isCancelled())) {
            LogUtil.v(TAG, "cancalDownloadPlugin()");
            pluginLoaderTask.cancel(true);
        }
    }

    /**
     * 有插件下载正在下载时，下载其他插件仍跳转plguinLoadUI, 将其他插件的listener加入到当前下载任务的监听列表里面
     */
    public void addDownLoadPluginListener(LoaderBaseListener pluginLoaderListener) {
        if (pluginLoaderTask != null) {
            pluginLoaderTask.addListener(pluginLoaderListener);
        }
    }

    /**
     * 取消正在执行的下载进程,如果当前无正在进行的下载进程则不管。
     */
    public boolean cancelRunningTaskIfNeed() {
        // Only a RUNNING task is cancelled, with interrupt, and the result of cancel is returned;
        // in every other case this returns false.
        return (pluginLoaderTask != null
                && (pluginLoaderTask.getStatus() == AsyncTask.Status.RUNNING)) ?
                pluginLoaderTask.cancel(true) : false;
    }

    /**
     * 是否有下载任务正在执行，当前仅考虑一个插件一个下载
     *
     * @return
     */
    public boolean isDownLoadTaskRunning() {

       // A PENDING task, such as one made in foreground mode and not yet executed, does not count
       // as running.
       return  (pluginLoaderTask != null) && pluginLoaderTask.getStatus() == AsyncTask.Status.RUNNING;
    }

    /**
     * 判断单个插件的是否有新版本
     *
     * @param pluginName
     * @return
     */
    public boolean hasNewVersionForPlugin(String pluginName) {

        LogUtil.e("hasNewVersionForPlugin0");
        // The result only tells whether a model exists for the name, and the lookup also replaces
        // mHybirdPackageModel.
        mHybirdPackageModel = PackageDBUtil
                .getPluginHybridPackageModelByProductName(pluginName);
        LogUtil.e("hasNewVersionForPlugin1=="+mHybirdPackageModel);

        return mHybirdPackageModel != null ? true : false;
    }

    /**
     * Returns null until getInstance has been called.
     */
    public static String getPluginSaveDir() {
        return PLUGIN_SAVE_PATH;
    }
}
