/*
 * Runs one segmented download of a URL into a file. execute() runs off the main thread and first
 * looks for a finished file whose MD5 matches. It then resumes ranges from a saved CallSnapshot or
 * splits the remote size into ranges, preallocates a ".temp" file and starts one DownloadTask per
 * range on the downloader's executor. The calling thread then becomes the only writer: it drains
 * the bounded message queue, writes chunks at their offsets, saves snapshots through the record
 * provider and reports progress through the Deliver. When every task has completed and the MD5
 * matches (or none is configured), the temp file is renamed to the target path.
 */
package ctrip.business.filedownloader;

import android.support.annotation.NonNull;

import ctrip.business.filedownloader.http.HttpRequest;
import ctrip.business.filedownloader.utils.FileUtils;
import ctrip.business.filedownloader.utils.Precondition;
import ctrip.business.filedownloader.utils.Utils;
import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 默认下载 call
 */
final class DefaultDownloadCall implements Comparable<DefaultDownloadCall>, Cloneable {

    private static final String TAG = "DefaultDownloadCall";

    /**
     * The limit covers the whole receive phase, counted from mStartTime, not the wait for any
     * single message.
     */
    private static final int DOWNLOAD_TIME_OUT = 7 * 60 * 1000; //7min

    /**
     * Capacity of mMessageQueue, so at most 100 undelivered messages from the workers are held at
     * once.
     */
    private static final int MAX_DATA_MESSAGE_IN_QUEUE = 100;

    /**
     * A snapshot is saved once this many bytes have arrived since the last save, even if
     * RECORD_TIME_INTERVAL has not yet passed.
     */
    private static final int RECORD_SIZE = 1024 * 1024; //1M

    private static final int RECORD_TIME_INTERVAL = 1000; //1S

    static final int ONE_M = 1024 * 1024;

    private final DefaultDownloadConfig mConfig;

    /**
     * Downloaded total at the last saved snapshot; compared with the new total to decide when to
     * save again.
     */
    private long mLastRecordSize;

    /**
     * Starts at 0, so the first data message always passes the one-second test and triggers a
     * save.
     */
    private long mLastRecordTime;

    /**
     * Set just before receiving begins; used for both the timeout check and the success metric's
     * duration.
     */
    private long mStartTime;

    /**
     * -1 means unknown; a saved snapshot or GetSizeTask may replace it before ranges are built.
     */
    private long mRemoteSize;

    private Deliver mDeliver; //回调

    private FileDownloader mFileDownloader; //下载主体

    private final HttpRequest mHttpRequest; //http 请求

    private final BlockingQueue<Message> mMessageQueue; //子任务向主任务通信队列

    /**
     * Keyed by the task index as a string ("0", "1", ...), the same id each DataMessage carries
     * back.
     */
    private final Map<String, DownloadTask> mTasks; //下载文件任务

    /**
     * Volatile so that cancel() from another thread is seen by the receive loop, which re-reads it
     * on every pass.
     */
    private volatile int mStatus;

    /**
     * A new call starts READY with no tasks. Its queue is bounded, and its Deliver wraps the
     * config's callback.
     */
    DefaultDownloadCall(FileDownloader downloader, DefaultDownloadConfig config) {
        mConfig = config;
        mRemoteSize = config.getRemoteSize();
        mDeliver = new AndroidMainDeliver(config.getCallback());
        mFileDownloader = downloader;
        mHttpRequest = new HttpRequest.Builder().setUrl(config.getUrl()).build();
        mMessageQueue = new LinkedBlockingQueue<>(MAX_DATA_MESSAGE_IN_QUEUE);
        mTasks = new HashMap<>();
        mStatus = Status.READY;
    }

    DefaultDownloadConfig getDownloadConfig() {
        return mConfig;
    }

    String getType() {
        return mConfig.getType();
    }

    String getTag() {
        return mConfig.getTag();
    }

    Map<String, DownloadTask> getDownloadTasks() {
        return mTasks;
    }

    boolean isCancel() {
        return mStatus == Status.CANCELED;
    }

    void cancel() {
        mStatus = Status.CANCELED;
    }

    /**
     * Must run on a worker thread and only once: a second call finds the status no longer READY
     * and throws IllegalStateException.
     */
    void execute() throws DownloadException {
        Precondition.assertNotMainThread();

        // A call cancelled before it starts is handed back to the downloader without any network
        // or file work.
        if (isCancel()) {
            finish("canceled before execute");
            return;
        }

        //更新状态
        synchronized (this) {
            // The check and the switch to DOWNLOADING sit in one synchronized block, so two
            // concurrent execute() calls cannot both pass.
            if (mStatus != Status.READY) throw new IllegalStateException("Already Executed");
            mStatus = Status.DOWNLOADING;
        }

        try {
            //初始化一些检查
            mMessageQueue.clear();
            mTasks.clear();

            //本地文件和临时文件
            final File localFile = new File(mConfig.getFilePath());
            // All partial data goes to "<path>.temp"; the real path is only written by the final
            // rename.
            final String localTempFilepath = mConfig.getFilePath() + ".temp";
            final File localTempFile = new File(localTempFilepath);

            //处理预下载文件
            List<CallSnapshot> preDownloadCalls = mFileDownloader.getRecordProvider().getCallByType(mConfig.getType());
            // Among saved calls of the same type, the last one whose URL or key matches this call
            // is left out, and the rest go to the file type policy. If nothing matches,
            // remove(null) removes nothing.
            if (!Utils.isEmpty(preDownloadCalls)) {
                CallSnapshot dumpCallSnapshot = null;
                for (CallSnapshot callSnapshot : preDownloadCalls) {
                    if (mConfig.getUrl().equals(callSnapshot.getUrl()) || mConfig.getKey().equals(callSnapshot.getKey())) {
                        dumpCallSnapshot = callSnapshot;
                    }
                }
                preDownloadCalls.remove(dumpCallSnapshot);
                mConfig.getFileTypePolicy().dealPreDownload(preDownloadCalls, mFileDownloader);
            }

            //校验 md5
            if (!Utils.isEmpty(mConfig.getMD5()) && localFile.exists()) {
                final String fileMD5String = Utils.getFileMD5String(localFile);
                LogUtil.d(TAG, "config md5:" + mConfig.getMD5());
                LogUtil.d(TAG, "calculate md5:" + fileMD5String);
                if (mConfig.getMD5().equals(fileMD5String)) {
                    LogUtil.d(TAG, "local file already exists");
                    return; //本地文件已存在，无需下载
                }
            }

            //尝试从记录中恢复
            tryResumeFromRecord();

            //获取远程文件大小
            LogUtil.d(TAG, "start get remote size");
            // The remote size is only fetched over the network when neither the config nor a
            // resumed snapshot supplied it.
            if (mRemoteSize == -1) {
                GetSizeTask getSizeTask = new GetSizeTask(this);
                getSizeTask.execute();
                mRemoteSize = getSizeTask.getLength();
            }
            LogUtil.d(TAG, "get remote size success");

            //判断远程文件大小
            if (mRemoteSize <= 0) {
                //获取远程文件大小异常
                throw new HttpException(9, "remote file size <= 0");
            }

            // Cancellation is checked again after the size request, which may have taken a while.
            if (isCancel()) {
                finish("canceled before download");
                return;//任务取消
            }

            //创建临时文件
            if (mRemoteSize > 0) {
                // Reuses or preallocates the temp file at exactly mRemoteSize bytes so every range
                // can be written at its own offset.
                createTempFile(localTempFile);
            } else {
                if (localTempFile.exists()) {
                    if (!localTempFile.delete()) {
                        throw new LocalFileException(3, localTempFilepath + " delete failed");
                    }
                }
            }

            //创建文件下载任务
            createDownloadTask();

            //监听子任务开始下载文件
            LogUtil.d(TAG, "start receive data");
            // Sums the bytes already held by resumed tasks. With a remote size of 10,000,000 and
            // 4,000,000 resumed, the metric reports downloadSize 6000000.
            long beforeDownloadLength = 0L;
            for (Map.Entry<String, DownloadTask> task : mTasks.entrySet()) {
                DownloadTask downloadTask = task.getValue();
                beforeDownloadLength += downloadTask.getDownloadSize();
            }
            mStartTime = System.currentTimeMillis();
            // true only after every task has reported completion; false after pause or cancel.
            if (receiveDataMessages(localTempFile)) {
                final String md5String = Utils.getFileMD5String(localTempFile);
                LogUtil.d(TAG, "md5:" + md5String);
                // An empty configured MD5 skips verification.
                if (Utils.isEmpty(mConfig.getMD5()) || md5String.equals(mConfig.getMD5())) {
                    //更新文件名
                    if (!localTempFile.renameTo(localFile)) {
                        //localFile 有可能存在，需要先删除，再重命名
                        if (localFile.delete()) {
                            // The first rename can fail when the target already exists, so the
                            // target is deleted and the rename retried once.
                            if (!localTempFile.renameTo(localFile)) {
                                throw new LocalFileException(4, "rename file failed");
                            }
                        } else {
                            throw new LocalFileException(3, localFile.getName() + " delete failed");
                        }
                    }
                    long downloadDuringTime = System.currentTimeMillis() - mStartTime;
                    String url = mConfig.getUrl();
                    boolean isWifi = mConfig.isWifiOnly();
                    Map<String, String> extraMap = Utils.getActionLogExtraMap(isWifi, url);
                    // Milliseconds are converted to seconds for the metric, e.g. 2500 ms becomes
                    // 2.5.
                    double downloadDuringTimeInSeconds = downloadDuringTime / 1000.0;
                    extraMap.put("downloadSize", String.valueOf(mRemoteSize - beforeDownloadLength));
                    LogUtil.logMetrics("c_new_download_download_success", downloadDuringTimeInSeconds, extraMap);
                    LogUtil.d(TAG, "download file complete");
                } else {
                    // On an MD5 mismatch, clears the downloader's entry for this key and then
                    // throws with code 0.
                    mFileDownloader.clearCall(getKey());
                    throw new DownloadException(0, "md5 check failed");
                }
            } else {
                LogUtil.d(TAG, "receive data interrupt");
                //下载过程中取消
                finish("interrupted during receive download data");
            }
        } catch (InterruptedException e) {
            // receiveDataMessages has already called finish() before rethrowing, so the interrupt
            // is only printed here.
            e.printStackTrace();
        }
    }

    /**
     * Leaves an existing temp file alone when its length equals mRemoteSize, which keeps resumed
     * bytes. Otherwise, for example a 3 MB leftover for a 10 MB file, it recreates the file at 10
     * MB and logs how long that took.
     */
    private void createTempFile(File localTempFile) throws LocalFileException {
        LogUtil.d(TAG, "start create temp file");
        if (!localTempFile.exists() || localTempFile.length() != mRemoteSize) {
            LogUtil.d(TAG, String.format("temp file length:%s, remote size:%s",localTempFile.length(),mRemoteSize));
            long createStartTime = System.currentTimeMillis();
            FileUtils.createFixedLengthFile(localTempFile, mRemoteSize);
            boolean isWifi = mConfig.isWifiOnly();
            long duringTime = (System.currentTimeMillis() - createStartTime);
            String url = mConfig.getUrl();
            Map<String, String> extraMap = Utils.getActionLogExtraMap(isWifi, url);
            LogUtil.logMetrics("c_new_download_create_temp_file_success", duringTime / 1000.0, extraMap);
        }

        LogUtil.d(TAG, "create temp file success");
    }

    /**
     * Rebuilds tasks from the snapshot stored under this key, but only when its thread count
     * equals the configured one and the three range arrays have the same non-zero length.
     * mRemoteSize is taken from the snapshot before those checks, so it stays set even when no
     * tasks are built.
     */
    private void tryResumeFromRecord() {
        CallSnapshot callSnapshot = mFileDownloader.getRecordProvider().getCallByKey(mConfig.getKey());

        if (callSnapshot == null || callSnapshot.getRemoteSize() < 0) return;//获取记录失败

        mRemoteSize = callSnapshot.getRemoteSize();

        long[] rangeLocals = callSnapshot.getRangeLocals();
        final int length = rangeLocals.length;

        if (length != mConfig.getConcurrentThread()) return; //并发数修改，不采用历史记录

        long[] rangeStarts = callSnapshot.getRangeStarts();
        long[] rangeEnds = callSnapshot.getRangeEnds();

        //区间校验，校验三大数组长度
        if (length != rangeStarts.length || length != rangeEnds.length || length == 0) {
            LogUtil.d(TAG, "call snapshot decode from record error");
            return;
        }

        boolean isTempFileExist = false;
        File file = new File(mConfig.getFilePath() + ".temp");
        if (file.exists()) {
            isTempFileExist = true;
        }

        //创建文件下载子任务
        for (int i = 0; i < length; i++) {
            String taskId = String.valueOf(i);
            // Without a temp file the saved progress is meaningless, so each task keeps its range
            // but restarts at 0 bytes.
            long downloadSize = isTempFileExist ? rangeLocals[i] : 0;
            DownloadTask task = new DownloadTask(this, downloadSize, taskId, mMessageQueue);
            task.setRange(rangeStarts[i], rangeEnds[i]);
            mTasks.put(taskId, task);
            LogUtil.d(TAG, task.toString());
        }
    }

    /**
     * Builds fresh tasks only when resume produced none. Then it submits every task to the
     * executor.
     */
    private void createDownloadTask() {
        LogUtil.d(TAG, "start create download task");
        if (mTasks.isEmpty()) {
            //判断最大开启线程数
            int maxSize = getConcurrentThreadNumber(this);

            LogUtil.d(TAG, "concurrent thread number: %d" + maxSize);

            //并发请求数据（分段 + 多线程）
            long blockSize = mRemoteSize / maxSize;

            //创建文件下载子任务
            for (int i = 0; i < maxSize; i++) {
                String taskId = String.valueOf(i);
                DownloadTask task = new DownloadTask(this, 0L, taskId, mMessageQueue);
                long start = blockSize * i; //分段
                // Ranges are inclusive, and the last one takes the remainder. For a size of 10
                // with 3 threads, blockSize is 3, giving 0-2, 3-5 and 6-9.
                long end = (i == maxSize - 1) ? (mRemoteSize - 1) : (start + blockSize - 1);

                LogUtil.d(TAG, "task[" + task.getId() + "] range: " + start + "-" + end);

                if (mRemoteSize != -1) task.setRange(start, end);
                mTasks.put(taskId, task);
            }
        }

        //依次执行子任务
        for (Map.Entry<String, DownloadTask> task : mTasks.entrySet()) {
            // Each task runs on the downloader's executor and reports back only through
            // mMessageQueue.
            mFileDownloader.getExecutor().execute(task.getValue());
        }

        LogUtil.d(TAG, "create download task success");
    }

    /**
     * An unknown size (-1) forces a single thread; otherwise the configured thread count is used.
     */
    private int getConcurrentThreadNumber(DefaultDownloadCall call) {

        int maxSize; //最大并发线程数
        if (call.getRemoteSize() == -1) {
            maxSize = 1; //单线程下载
        } else {
            maxSize = mConfig.getConcurrentThread();
        }
        return maxSize;
    }

    //监听文件写入请求
    private boolean receiveDataMessages(File localTempFile) throws DownloadException, InterruptedException {
        // Loops while the status is DOWNLOADING. It returns true once every task has completed and
        // false when the status changes. Worker errors, I/O failures and the timeout are thrown.
        RandomAccessFile file = null;
        long currentRecordSize = 0;

        long startTime = System.currentTimeMillis();
        try {
            file = new RandomAccessFile(localTempFile, "rw");

            while (mStatus == Status.DOWNLOADING) {
                // The one-second poll lets the loop re-check the timeout and the status even when
                // no worker is sending.
                Message message = mMessageQueue.poll(1, TimeUnit.SECONDS);
                if (System.currentTimeMillis() - mStartTime > DOWNLOAD_TIME_OUT) {
                    throw new DownloadException(1, "download time out");
                }

                if (message == null) continue;

                //取消或暂停时抛弃取得的数据包
                if (mStatus != Status.DOWNLOADING) break;

                // Message types handled here: 0 is a data chunk, 1 means a task finished and 3
                // carries a worker's HttpException.
                switch (message.getType()) {
                    case 0: //数据写入
                        DownloadDataMessage dataMessage = (DownloadDataMessage) message;
                        // Chunks from different ranges arrive interleaved, so each one is written
                        // at the absolute offset it carries.
                        file.seek(dataMessage.getStart());
                        file.write(dataMessage.getBytes(), 0, dataMessage.getLength());
                        DownloadTask downloadTask = mTasks.get(dataMessage.getTaskId());
                        downloadTask.appendStorageWriteSize(dataMessage.getLength()); //更新子任务 file write 进度
                        LogUtil.d(TAG, dataMessage.toString());

                        // The total is recomputed from all tasks on every chunk, not accumulated,
                        // so it always reflects each task's own count.
                        currentRecordSize = 0;
                        for (Map.Entry<String, DownloadTask> task : mTasks.entrySet()) {
                            DownloadTask value = task.getValue();
                            currentRecordSize += value.getDownloadSize();
                        }
                        // A save needs one second or 1 MB since the last one, and a changed total.
                        // A chunk arriving 300 ms after a save with only 200 KB new is therefore
                        // not recorded.
                        long currentTime = System.currentTimeMillis();
                        //记录下载历史
                        if ((currentTime - mLastRecordTime >= RECORD_TIME_INTERVAL
                            || currentRecordSize - mLastRecordSize >= RECORD_SIZE)
                            && currentRecordSize != mLastRecordSize) /*确保记录下载最后一条记录*/ {
                            LogUtil.d(TAG, String.format("prepare record call, downloadSize: %s, total: %s", currentRecordSize, mRemoteSize));
                            mFileDownloader.getRecordProvider().saveCall(createSnapshot());
                            mLastRecordSize = currentRecordSize;
                            mLastRecordTime = currentTime;
                            onProgress(currentRecordSize, mRemoteSize); //更新进度
                        }


                        // The final total is reported even when the save test above did not fire
                        // on the last chunk.
                        if (currentRecordSize == mRemoteSize) {
                            onProgress(currentRecordSize, mRemoteSize); //确保通知完成进度
                        }

                        // The message goes back to the pool only after its bytes are written; it
                        // must not be used afterwards.
                        MessagePool.returnFileWriteRequest(dataMessage);
                        break;
                    case 1: //子任务下载完成
                        // The snapshot is saved before the task is marked complete.
                        String taskId = message.getTaskId();
                        //记录下载历史
                        mFileDownloader.getRecordProvider().saveCall(createSnapshot());
                        mTasks.get(taskId).setComplete();
                        LogUtil.d(TAG, mTasks.get(taskId).name() + "%s download success, download size: " + mTasks.get(taskId).getDownloadSize());
                        if (isComplete()) {
                            //下载完成
                            long downloadDuringTime = System.currentTimeMillis() - startTime;
                            LogUtil.d(TAG, "download file complete, during time: " + downloadDuringTime);
                            return true;
                        }
                        break;
                    case 3: //下载异常
                        // The error is counted in a metric and the worker's exception is rethrown;
                        // the finally block still closes the file.
                        String url = mConfig.getUrl();
                        boolean isWifi = mConfig.isWifiOnly();
                        Map<String, String> extraMap = Utils.getActionLogExtraMap(isWifi, url);
                        LogUtil.logMetrics("c_new_download_downloading_exception", 1.0, extraMap);
                        ErrorMessage errorMessage = (ErrorMessage) message;
                        throw errorMessage.getHttpException();
                    default:
                        throw new IllegalStateException("unknown message type");
                }
            }
            //call 状态变化，如：pause 或 canceled
            LogUtil.d(TAG, String.format("prepare record call, downloadSize: %s, total: %s", currentRecordSize, mRemoteSize));
            // Reached on pause or cancel. The current ranges are saved for a later resume, and
            // every task is told to cancel.
            mFileDownloader.getRecordProvider().saveCall(createSnapshot());
            LogUtil.d(TAG, mFileDownloader.getRecordProvider().getCallByKey(mConfig.getKey()).toString());

            for (Map.Entry<String, DownloadTask> task : mTasks.entrySet()) {
                task.getValue().cancel();
            }
        } catch (IOException e) {
            // Write failures are rethrown as LocalFileException with code 5.
            throw new LocalFileException(5,
                    String.format("write data to file error: %s", e.getMessage()));
        } catch (InterruptedException e) {
            // On interrupt the call is finished first and the interrupt is then passed up to
            // execute().
            finish("canceled during receive download data");
            throw e;
        } finally {
            // The temp file is closed on every exit path, including thrown exceptions.
            FileUtils.close(file);
        }
        return false;
    }

    String getKey() {
        return mConfig.getKey();
    }


    /**
     * true only when no task is incomplete, which includes an empty task map.
     */
    private boolean isComplete() {
        for (Map.Entry<String, DownloadTask> task : mTasks.entrySet()) {
            if (!task.getValue().isComplete()) {
                LogUtil.d(TAG, task.getKey() + " not complete.");
                return false;
            }
        }
        return true;
    }

    /**
     * Hands this call back to the downloader after logging the reason.
     */
    private void finish(String msg) {
        LogUtil.d(TAG, "call has finished: " + msg);
        mFileDownloader.finishCall(this);
    }

    /**
     * Cancellation wins over error delivery. Once the status is DELIVERED, later onError or
     * onSuccess calls deliver nothing.
     */
    void onError(DownloadException e) {
        if (isCancel()) {
            finish("cancel at deliver error");
            return;
        }
        if (mStatus != Status.DELIVERED) {
            mStatus = Status.DELIVERED;
            if (mDeliver != null) {
                mDeliver.deliverError(e);
            }
            finish("deliver-error");
        }
    }

    /**
     * Delivers the target file path once, under the same rules as onError.
     */
    void onSuccess() {
        if (isCancel()) {
            finish("cancel at deliver success");
            return;
        }

        if (mStatus != Status.DELIVERED) {
            mStatus = Status.DELIVERED;
            if (mDeliver != null) {
                mDeliver.deliverSuccess(mConfig.getFilePath());
            }
            finish("deliver-success");
        }
    }

    /**
     * Progress is delivered only while DOWNLOADING, so nothing is reported after a pause, cancel
     * or final delivery.
     */
    private void onProgress(long def, long total) {
        if (mStatus == Status.DOWNLOADING) {
            if (mDeliver != null) {
                mDeliver.deliverProgress(def, total);
            }
        }
    }

    /**
     * The new callback goes to the existing Deliver instead of replacing it.
     */
    void addCallback(DownloadCallback callback) {
        //更新回调并保持回调链的连续
        mDeliver.addCallback(callback);
    }

    /**
     * Every call builds a new HttpRequest from mHttpRequest through the copying Builder.
     */
    HttpRequest getRequest() {
        //防止取到相同引用
        return new HttpRequest.Builder(mHttpRequest).build();
    }

    long getRemoteSize() {
        return mRemoteSize;
    }

    int getStatus() {
        return mStatus;
    }

    /**
     * Captures this call's current state together with the target file path for the record
     * provider.
     */
    private CallSnapshot createSnapshot() {
        return new CallSnapshot(this, mConfig.getFilePath());
    }

    @Override
    public int compareTo(@NonNull DefaultDownloadCall call) {
        return getDownloadConfig().getPriority() - call.getDownloadConfig().getPriority();
    }

    @Override
    protected DefaultDownloadCall clone() {
        DefaultDownloadConfig config = new DefaultDownloadConfig.Builder(mConfig).build();
        DefaultDownloadCall call = new DefaultDownloadCall(mFileDownloader, config);
        call.mDeliver = this.mDeliver;
        return call;
    }

    /**
     * Integer states kept in mStatus; of these, this class itself assigns READY, DOWNLOADING,
     * DELIVERED and CANCELED.
     */
    interface Status {
        int READY = 0;

        int DOWNLOADING = 1;

        int PAUSE = 2;

        int PAUSED = 3;

        int DELIVERED = 4;

        int CANCELED = 5;
    }
}
