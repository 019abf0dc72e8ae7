/*
 * Runs a process-wide download manager. getInstance lazily builds one with a cached thread pool
 * and a DefaultRecordProvider, and the constructor starts a fixed number of DownloadDispatcher
 * objects that all take calls from one shared priority queue. enqueue either attaches the new
 * callback to a current call with the same key or URL, or creates a DefaultDownloadCall, tracks it
 * in mCurrentCalls and queues it, and finishCall drops a call from that set. Cancel and status
 * queries by key read mCurrentCalls, while isDone and getFilePath read the stored snapshots from
 * the record provider. shutDown cancels the current calls, finishes the dispatchers and clears the
 * singleton, so the next getInstance builds a new downloader.
 */
package ctrip.business.filedownloader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import ctrip.business.filedownloader.utils.Precondition;
import ctrip.business.filedownloader.utils.Utils;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * 文件下载
 *
 * 想要添加新的下载任务，调用{@link FileDownloader#enqueue(DefaultDownloadConfig)} 或者通过
 * {@link FileDownloader#create(DefaultDownloadConfig)} 后调用{@link FileDownloader#enqueue(DefaultDownloadCall)}
 *
 * 文件下载完成后，可使用{@link FileDownloader#getFilePath(String)} 来获取文件路径
 *
 * 使用完后可以调用{@link FileDownloader#shutDown()} 来关闭dispatcher并释放缓存池
 */
@SuppressLint("StaticFieldLeak")
public final class FileDownloader {

    private static final String TAG = "FileDownloader";
    /**
     * Number of dispatchers started when the Builder's concurrency is left unchanged.
     */
    private static final int DEFAULT_CONCURRENT_CALLS = 2;

    /**
     * 用于管理下载任务的线程
     */
    private final ExecutorService mExecutor;
    /**
     * 下载任务调度器
     */
    private List<DownloadDispatcher> mDispatchers;
    /**
     * 当前所有正在执行下载任务
     */
    private final Set<DefaultDownloadCall> mCurrentCalls = new HashSet<>();
    /**
     * 下载任务队列
     */
    private BlockingQueue<DefaultDownloadCall> mCallQueue = new PriorityBlockingQueue<>();

    /**
     * Stores snapshots of downloads by key. clearCall, getTag, isDone and getFilePath use this
     * field directly, not getRecordProvider with its empty fallback.
     */
    private DownloadRecordProvider mRecordProvider;

    /**
     * Volatile so the double-checked lock in getInstance never hands out a partly built instance.
     * shutDown resets it to null.
     */
    private static volatile FileDownloader sInstance;


    private FileDownloader(Builder builder) {
        mExecutor = builder.mExecutorService;
        mDispatchers = new ArrayList<>();
        mRecordProvider = builder.mDownloadRecordProvider;

        // Every dispatcher gets the same mCallQueue and is started here, before the constructor
        // returns. Queued calls go to whichever dispatcher takes them first, in the queue's
        // priority order. PriorityBlockingQueue without a comparator orders by natural ordering,
        // so the calls must be Comparable.
        for (int i = 0; i < builder.mConcurrentCalls; i++) {
            DownloadDispatcher dispatcher = new DownloadDispatcher(mCallQueue);
            mDispatchers.add(dispatcher);
            dispatcher.start();
        }
    }

    public static FileDownloader getInstance(){
        if (null == sInstance) {
            synchronized (FileDownloader.class) {
                if (null == sInstance) {
                    // A default Builder, so the singleton always gets two dispatchers, a cached
                    // thread pool and a DefaultRecordProvider.
                    sInstance = new Builder().build();
                }
            }
        }
        return sInstance;
    }

    @VisibleForTesting
    DefaultDownloadCall create(@NonNull DefaultDownloadConfig config) {
        Precondition.checkNotNull(config);
        return createInternal(config);
    }

    public static Context getContext() {
        return FoundationContextHolder.getContext();
    }

    private DefaultDownloadCall createInternal(DefaultDownloadConfig config) {
        return new DefaultDownloadCall(this, config);
    }

    /**
     * 如果当前下载任务队列中有相同的请求，则只添加回调，不再重复入队
     */
    public void enqueue(@NonNull DefaultDownloadConfig config) {

        Precondition.checkNotNull(config);

        // Holding the lock across both the search and the add keeps two concurrent enqueues of the
        // same key or URL from both creating a call.
        synchronized (mCurrentCalls) {
            for (DefaultDownloadCall call : mCurrentCalls) {
                // A match on either the key or the URL counts as a duplicate. For example, a
                // second config with another key but the same URL only adds its callback to the
                // first call, and its other settings are dropped.
                if (call.getKey().equals(config.getKey()) ||
                    call.getDownloadConfig().getUrl().equals(config.getUrl())) {
                    call.addCallback(config.getCallback());

                    Map<String, String> extra = Utils.getActionLogExtraMap(config.isWifiOnly(), config.getUrl());
                    LogUtil.logMetrics("c_new_download_new_start", 1.0, extra);
                    return;
                }
            }

            // Only when no current call matches is a new call created. Tracking it in
            // mCurrentCalls lets later enqueues, cancelCall and the status lookups find it.
            Map<String, String> extra = Utils.getActionLogExtraMap(config.isWifiOnly(), config.getUrl());
            LogUtil.logMetrics("c_new_download_restore_start", 1.0, extra);
            DefaultDownloadCall call = new DefaultDownloadCall(this, config);
            mCurrentCalls.add(call);
            mCallQueue.add(call);
        }
    }

    /**
     * Queues an already built call and skips it if it is already cancelled. It does no key or URL
     * check. Enqueuing the same object twice queues it twice, since a PriorityBlockingQueue keeps
     * duplicates.
     */
    @VisibleForTesting
    void enqueue(DefaultDownloadCall call) {

        Precondition.checkNotNull(call);

        if (!call.isCancel()) {
            synchronized (mCurrentCalls) {
                mCurrentCalls.add(call);
                mCallQueue.add(call);
            }
        }
    }

    /**
     * 获取线程池
     */
    ExecutorService getExecutor() {
        return mExecutor;
    }

    /**
     * 获取下载结果持久层，如果{@link Builder#mDownloadRecordProvider}为空
     * 返回{@link DownloadRecordProvider#EMPTY_PROVIDER} 空实现
     */
    DownloadRecordProvider getRecordProvider() {
        return mRecordProvider == null ? DownloadRecordProvider.EMPTY_PROVIDER
                : mRecordProvider;
    }

    /**
     * The removal locks on mCurrentCalls, as enqueue does, so the two exclude each other.
     */
    synchronized void finishCall(DefaultDownloadCall downloadCall) {
        synchronized (mCurrentCalls) {
            mCurrentCalls.remove(downloadCall);
        }
    }

    /**
     * 清除已下载文件和缓存中记录的信息
     */
    public void clearCall(String key){
        Precondition.checkNotNull(key);

        // An unknown key does nothing. The delete result is only logged, so the record is removed
        // even when the file could not be deleted.
        CallSnapshot callSnapshot = mRecordProvider.getCallByKey(key);
        if (callSnapshot != null) {
            File file = new File(callSnapshot.getFilePath());
            boolean ret = file.delete();
            LogUtil.d(TAG, String.format("%s delete ret: %s", file.getName(), ret));
            mRecordProvider.removeCall(key);
        }
    }

    /**
     * Cancels only the first current call with this key. A key with no current call, such as one
     * whose download has already finished, is ignored.
     */
    public void cancelCall(String key) {

        Precondition.checkNotNull(key);

        synchronized (mCurrentCalls) {
            for (DefaultDownloadCall call : mCurrentCalls) {
                if (key.equals(call.getKey())) {
                    call.cancel();
                    break;
                }
            }
        }
    }

    /**
     * 查看任务是否已经取消
     */
    public boolean isCancel(String key) {

        Precondition.checkNotNull(key);

        synchronized (mCurrentCalls) {
            for (DefaultDownloadCall call : mCurrentCalls) {
                if (key.equals(call.getKey())) {
                    return call.isCancel();
                }
            }
        }

        // No current call with this key reads as cancelled, so finished and never-queued keys also
        // return true.
        return true;
    }

    /**
     * 获取任务当前状态
     */
    public int getStatus(String key) {

        Precondition.checkNotNull(key);

        synchronized (mCurrentCalls) {
            for (DefaultDownloadCall call : mCurrentCalls) {
                if (key.equals(call.getKey())) {
                    return call.getStatus();
                }
            }
        }

        // -1 means no current call has this key. The record provider is not consulted here.
        return -1;
    }

    /**
     * Prefers the tag of a current call and falls back to the stored snapshot. It returns null
     * when neither knows the key.
     */
    public String getTag(String key) {

        Precondition.checkNotNull(key);

        synchronized (mCurrentCalls) {
            for (DefaultDownloadCall call : mCurrentCalls) {
                if (key.equals(call.getKey())) {
                    return call.getTag();
                }
            }
        }

        CallSnapshot callSnapshot = mRecordProvider.getCallByKey(key);

        return callSnapshot == null ? null : callSnapshot.getTag();
    }

    public boolean isDone(String key) {

        Precondition.checkNotNull(key);

        // A download counts as done only while a snapshot exists and its file is still on disk. A
        // file deleted outside clearCall turns the answer back to false.
        CallSnapshot callSnapshot = mRecordProvider.getCallByKey(key);
        if (callSnapshot == null) {
            return false;
        }
        File f = new File(callSnapshot.getFilePath());
        return f.exists();
    }

    @Nullable
    public String getFilePath(String key) {

        Precondition.checkNotNull(key);

        // Returns the recorded path even if the file is gone. Check isDone first when the file
        // must exist.
        CallSnapshot callSnapshot = mRecordProvider.getCallByKey(key);
        return callSnapshot == null ? null : callSnapshot.getFilePath();
    }

    /**
     * 不再使用的时候可以手动调用该方法关闭所有的下载任务
     * 将dispatcher从{@link FileDownloader#mDispatchers} 中移除
     */
    public synchronized void shutDown() {
        List<DefaultDownloadCall> calls;
        synchronized (mCurrentCalls) {
            // Cancels from a copy taken under the lock, so the cancel calls run without holding it
            // and the loop does not depend on later changes to the set.
            calls = new ArrayList<>(mCurrentCalls);
        }
        for (DefaultDownloadCall call : calls) {
            call.cancel();
        }

        for (DownloadDispatcher dispatcher : mDispatchers) {
            dispatcher.finish();
        }
        // After clearing, a second shutDown finds no dispatchers to finish.
        mDispatchers.clear();

        // The message pool is static and shared by all calls, so its cached messages are dropped
        // for the whole process.
        MessagePool.release();
        // References to this instance held elsewhere still point at the shut-down downloader. Only
        // getInstance starts over.
        sInstance = null;
    }


    /**
     * Collects options for the constructor. build fills in a cached thread pool and a
     * DefaultRecordProvider for anything not set, so the downloader never gets a null executor or
     * provider from it.
     */
    static class Builder{

        /**
         * 用于管理下载任务的线程
         */
        private ExecutorService mExecutorService;

        private DownloadRecordProvider mDownloadRecordProvider;
        /**
         * 并行执行的下载任务数量
         */
        private int mConcurrentCalls = DEFAULT_CONCURRENT_CALLS;
        /**
         * 是否开启debug
         */
        private boolean mIsDebug = false;

        Builder setExecutorService(ExecutorService executorService) {
            Precondition.checkNotNull(executorService);
            mExecutorService = executorService;
            return this;
        }

        Builder setDebugMode() {
            mIsDebug = true;
            return this;
        }

        Builder setConcurrentCalls(int concurrentCalls) {

            // Values below 1 are rejected, since zero would start no dispatcher for the shared
            // queue.
            Precondition.checkArgument(concurrentCalls >= 1);

            mConcurrentCalls = concurrentCalls;
            return this;
        }

        Builder setDownloadRecordProvider(DownloadRecordProvider downloadRecordProvider) {

            Precondition.checkNotNull(downloadRecordProvider);
            mDownloadRecordProvider = downloadRecordProvider;

            return this;
        }

        public FileDownloader build() {

            if (mExecutorService == null) {
                mExecutorService = Executors.newCachedThreadPool();
            }
            if (mDownloadRecordProvider == null) {
                // Built from the application context, so getContext must already return one when
                // build runs.
                mDownloadRecordProvider = new DefaultRecordProvider(getContext());
            }

            return new FileDownloader(this);
        }
    }
}
