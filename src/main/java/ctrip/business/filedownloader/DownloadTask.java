/*
 * Downloads one byte range of a file as a Runnable and passes the data to a consumer through a
 * shared message queue. run() compares the bytes already stored with the range size. If the range
 * is complete it posts a FinishMessage; otherwise it calls the inherited execute(). For that call,
 * this class overrides generateRequest to resume after the stored bytes and decodeResponse to
 * split the body into DownloadDataMessage chunks tagged with file offsets. End of stream posts a
 * FinishMessage, and an HttpException posts an ErrorMessage. The stored-size accessors are
 * synchronized because the count may be read and updated from other threads.
 */
package ctrip.business.filedownloader;

import ctrip.business.filedownloader.http.HttpRequest;
import ctrip.business.filedownloader.http.HttpResponse;
import ctrip.business.filedownloader.utils.FileUtils;
import ctrip.business.filedownloader.utils.HttpHeader;
import ctrip.business.filedownloader.utils.Precondition;
import ctrip.business.filedownloader.utils.Utils;
import ctrip.foundation.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

final class DownloadTask extends BaseHttpTask implements Runnable {

    private static final String TAG = "DownloadTask";
    private final BlockingQueue<Message> mMessageQueue;
    private final String mId;
    private final String mName;
    /**
     * Both ends start at -1 to mean no range. setRange requires 0 <= start < end.
     */
    private long mStart = -1;
    private long mEnd = -1;
    /**
     * Declared volatile so a cancel() from another thread is seen after the next read.
     */
    private volatile boolean mIsCancel;
    private boolean mIsComplete = false;

    /**
     * 完成了的数据流大小
     */
    private long mStorageWriteSize; // downloaded file size
    /**
     * Counts bytes queued from the response, starting from the stored size. run() resets it to the
     * stored count before a new request, so offsets resume from stored data.
     */
    private long mReceivedSize;         // received data from server
    private InputStream mInputStream = null;

    DownloadTask(DefaultDownloadCall call, long downloadedSize,
                 String taskId, BlockingQueue<Message> messageQueue) {
        super(call);
        // Both counters start at the size already downloaded in an earlier attempt.
        this.mStorageWriteSize = downloadedSize;
        this.mReceivedSize = downloadedSize;
        this.mMessageQueue = messageQueue;
        mId = taskId;
        mName = String.format(Locale.getDefault(), "DownloadTask[%s]", mId);
    }

    String getId() {
        return mId;
    }

    synchronized long getDownloadSize() {
        return mStorageWriteSize;
    }

    synchronized void appendStorageWriteSize(int size) {
        this.mStorageWriteSize += size;
    }

    /**
     * The end is inclusive: start 0 and end 999 cover 1000 bytes in run(). Because start must be
     * below end, a one-byte range cannot be set.
     */
    void setRange(long start, long end) {
        Precondition.checkArgument(start >= 0);
        Precondition.checkArgument(start < end);
        this.mStart = start;
        this.mEnd = end;
    }

    long getStart() {
        return mStart;
    }

    long getEnd() {
        return mEnd;
    }

    @Override
    void decodeResponse(HttpResponse httpResponse) throws HttpException {
        mInputStream = httpResponse.getResponseBody().getInputStream();
        // Offsets are based on the range start, or on 0 when no range was set.
        long bytesWriteSize = mStart;
        try {
            if (bytesWriteSize == -1) {
                bytesWriteSize = 0;
            }
            // After each put, a fresh buffer is obtained, because the queued message is now being
            // read by the consumer.
            DownloadDataMessage request = MessagePool.getFileWriteRequest();
            while (true) {
                int length = mInputStream.read(request.getBytes());
                // Cancellation is checked after each read. The chunk just read is dropped and no
                // finish message is sent.
                if (mIsCancel) {
                    return;
                }
                if (length == -1) {
                    sendFinishMessage();

                    Map<String, String> extraMap = Utils.getActionLogExtraMap(this.mIsWifiOnly,mUrl);
                    LogUtil.logMetrics("c_thread_new_download_success", 1.0, extraMap);
                    break;
                }
                request.setLength(length);
                request.setTaskId(mId);
                // For example, a range starting at 1000 with 300 bytes already received gives a
                // chunk offset of 1300, and the next chunk starts where this one ends.
                request.setStart(mReceivedSize + bytesWriteSize);
                // put() waits if the queue has no room.
                mMessageQueue.put(request);
                mReceivedSize += length;
                request = MessagePool.getFileWriteRequest();
            }
        } catch (IOException e) {
            throw new HttpException(e);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            FileUtils.close(mInputStream);
        }
    }

    @Override
    String name() {
        return mName;
    }

    @Override
    HttpRequest generateRequest() {
        HttpRequest request;
        // Without a range, the call's own request is reused unchanged.
        if (mStart == -1) {
            request = mDownloadCall.getRequest();
        } else {
            // Resumes after the stored bytes. For example, range 1000-1999 with 300 stored
            // requests bytes 1300-1999.
            long start = mStart + mStorageWriteSize;
            String range = HttpHeader.createRange(start, mEnd);
            request = new HttpRequest.Builder(mDownloadCall.getRequest()).setMethod(0).addHeader("Range", range).build();
        }
        return request;
    }

    boolean isComplete() {
        return mIsComplete;
    }

    void setComplete() {
        mIsComplete = true;
        LogUtil.e(mName, String.format("%s download size: %s, receive size: %s, start: %s, end: %s",
                mName, mStorageWriteSize, mReceivedSize, mStart, mEnd));
    }

    void cancel() {
        mIsCancel = true;
    }

    @Override
    public void run() {
        LogUtil.d(mName, String.format(" start download range:%s-%s, downloaded size: %s",
                mStart, mEnd, mStorageWriteSize));

        mIsCancel = false;
        // The size counts both ends: 0 to 999 gives 1000. With no range set, both ends are -1 and
        // the size works out to 1.
        long size = mEnd - mStart + 1; //总共需要下载的大小

        // A range that is already fully stored is reported finished without any request.
        if (mStorageWriteSize == size) {
            try {
                sendFinishMessage();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else if (mStorageWriteSize > size) {
            // This exception leaves run() directly instead of being posted to the queue as an
            // ErrorMessage.
            throw new IllegalStateException("download size lager than request size:" + mStorageWriteSize + " " + size);
        } else {
            // Bytes received but never written are discarded, so the new request and the chunk
            // offsets start from the stored count.
            if (mReceivedSize != mStorageWriteSize) {
                mReceivedSize = mStorageWriteSize;
            }
            try {
                execute();
            } catch (HttpException e) {
                // An HTTP failure is logged as a metric and then posted for the consumer to
                // handle.
                Map<String, String> extraMap = Utils.getActionLogExtraMap(mIsWifiOnly,mUrl);
                LogUtil.logMetrics("c_thread_new_download_failed", 1.0, extraMap);

                try {
                    sendErrorMessage(e);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    private void sendFinishMessage() throws InterruptedException {
        // The consumer tells which range finished by the task id.
        FinishMessage finishMessage = new FinishMessage(mId);
        mMessageQueue.put(finishMessage);
    }

    private void sendErrorMessage(HttpException e) throws InterruptedException {
        ErrorMessage errorMessage = new ErrorMessage(mId, e);
        mMessageQueue.put(errorMessage);
    }

    @Override
    public String toString() {
        return "DownloadTask{" +
                "mStart=" + mStart +
                ", mEnd=" + mEnd +
                ", mStorageWriteSize=" + mStorageWriteSize +
                ", mReceivedSize=" + mReceivedSize +
                ", mId='" + mId + '\'' +
                ", mName='" + mName + '\'' +
                '}' + " ";
    }
}
