package ctrip.business.filedownloader;

import ctrip.foundation.util.LogUtil;

/**
 * 错误重试策略
 *
 * 错误后间隔一段时间后重新开始下载任务
 */
final class RetryPolicy {

    private static final String TAG = "RetryPolicy";

    /**
     * 10秒后重试
     */
    private static final int DEFAULT_WAIT_TIME = 1000 * 10;
    /**
     * 默认重试三次
     */
    private static final int DEFAULT_MAX_RETRY = 3;

    private int mRetryCount = 0;
    private final int mMaxRetryCount;

    RetryPolicy() {
        mMaxRetryCount = DEFAULT_MAX_RETRY;
    }

    /**
     * 阻塞调用Thread，休眠10秒钟
     */
    <T extends DownloadException> void retry(T e) throws T{

        // After the maximum number of retries (three) the exception is rethrown to the caller.
        if (mRetryCount >= mMaxRetryCount) {
            LogUtil.d(TAG, "retry failed after " + mRetryCount + " times");
            throw e;
        } else {
            try {
                // Blocks the calling thread for 10 s. An interrupt keeps the interrupt flag and
                // rethrows the exception without retrying.
                Thread.currentThread().sleep(DEFAULT_WAIT_TIME);
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
                throw e;
            }
        }

        LogUtil.d(TAG, "error happen, retry: " + mRetryCount);

        mRetryCount++;
    }
}
