/*
 * Carries one chunk of downloaded bytes in a fixed 4096-byte buffer. It also holds the file offset
 * where the chunk starts and how many bytes of the buffer are valid. DownloadTask gets one from
 * MessagePool for each read and puts it on the message queue.
 */
package ctrip.business.filedownloader;

/**
 * 每个下载任务线程下载的数据流
 */
final class DownloadDataMessage extends Message {

    private static final int DEFAULT_BUF_SIZE = 4096;
    /**
     * The buffer is created once per message and reused. Only the first mLength bytes belong to
     * the current chunk.
     */
    private final byte[] mBytes;

    /**
     * 下载块的开始位置
     */
    private long mStart;

    /**
     * 下载的数据流长度
     */
    private int mLength;

    DownloadDataMessage() {
        super();
        mBytes = new byte[DEFAULT_BUF_SIZE];
    }

    @Override
    int getType() {
        // Type 0 marks a data message; ErrorMessage, for comparison, uses 3.
        return 0;
    }

    byte[] getBytes() {
        return mBytes;
    }

    int getLength() {
        return mLength;
    }

    void setLength(int length) {
        this.mLength = length;
    }

    @Override
    String getTaskId() {
        return mTaskId;
    }

    @Override
    void setTaskId(String taskId) {
        mTaskId = taskId;
    }

    long getStart() {
        return mStart;
    }

    void setStart(long start) {
        mStart = start;
    }

    @Override
    public String toString() {
        return "DownloadDataMessage{" +
                "mLength=" + mLength +
                ", mStart=" + mStart +
                '}' + " " + super.toString();
    }
}
