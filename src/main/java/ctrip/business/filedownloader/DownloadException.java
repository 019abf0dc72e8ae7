/*
 * Defines a checked exception for download failures that holds an int type code from the constants
 * below, along with either a message or a wrapped cause.
 */
package ctrip.business.filedownloader;

/**
 * Description: 下载异常类
 *
 */

public class DownloadException extends Exception {

    /**
     * getType returns one of these codes, and DownloadDispatcher records it as "errorType" in its
     * metrics.
     */
    public static final int MD5_ERROR = 0;
    public static final int TASK_TIME_OUT = 1;
    public static final int CREATE_FILE_FAILED = 2;
    public static final int DELETE_FILE_FAILED = 3;
    public static final int RENAME_FILE_FAILED = 4;
    public static final int WRITE_DATA_FAILED = 5;
    public static final int MKDIRS_FAILED = 6;
    public static final int HTTP_ERROR = 7;
    public static final int WIFI_NOT_CONNECT = 8;
    public static final int REMOTE_SIZE_ERROR = 9;

    private final int mType;

    public DownloadException(int type, String message) {
        super(message);
        mType = type;
    }

    public DownloadException(int type, Exception e) {
        super(e);
        mType = type;
    }

    public int getType() {
        return mType;
    }

    @Override
    public String getMessage() {
        // Never returns null: a missing message becomes the string "null", so callers such as the
        // dispatcher's metrics map always get text.
        String message = super.getMessage();
        if (message == null) {
            message = "null";
        }
        return message;
    }
}
