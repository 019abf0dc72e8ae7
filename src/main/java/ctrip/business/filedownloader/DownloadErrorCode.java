package ctrip.business.filedownloader;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The error codes a DownloadException carries (see the constants of DownloadException).
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef({DownloadException.MD5_ERROR, DownloadException.TASK_TIME_OUT, DownloadException.CREATE_FILE_FAILED,
        DownloadException.DELETE_FILE_FAILED, DownloadException.RENAME_FILE_FAILED, DownloadException.WRITE_DATA_FAILED,
        DownloadException.MKDIRS_FAILED, DownloadException.HTTP_ERROR, DownloadException.WIFI_NOT_CONNECT,
        DownloadException.REMOTE_SIZE_ERROR})
public @interface DownloadErrorCode {
}
