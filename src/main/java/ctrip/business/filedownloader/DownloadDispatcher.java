/*
 * Runs as a worker thread that takes download calls one at a time from a shared blocking queue and
 * executes each one. A call that finishes gets onSuccess. A DownloadException gets onError plus a
 * metrics event carrying the error type and message. finish() and interrupt() set a flag that is
 * checked before each take.
 */
package ctrip.business.filedownloader;

import ctrip.business.filedownloader.utils.Utils;
import ctrip.foundation.util.LogUtil;

import java.util.Map;
import java.util.concurrent.BlockingQueue;

/**
 * Description: dispatch the task of net work download
 *
 */
final class DownloadDispatcher extends Thread {

    private final BlockingQueue<DefaultDownloadCall> mCallQueue;
    /**
     * The flag is volatile so the loop sees a change made by another thread.
     */
    private volatile boolean isFinish = false;

    DownloadDispatcher(BlockingQueue<DefaultDownloadCall> callQueue) {
        mCallQueue = callQueue;
    }

    @Override
    public void run() {
        while (true) {
            if (isFinish) {
                return;
            }

            DefaultDownloadCall call = null;
            try {
                // take() blocks until a call arrives. finish() alone does not wake a thread
                // blocked here: the flag is seen only after the next call has been taken and run.
                // interrupt() does wake it through the InterruptedException branch.
                call = mCallQueue.take();
                call.execute();
                call.onSuccess();
            } catch (InterruptedException e) {
                // ignore
            } catch (DownloadException e) {
                // call is non-null here, because only execute or onSuccess can throw
                // DownloadException, and both run after take returned.
                call.onError(e);
                boolean isWifiOnly = call.getDownloadConfig().isWifiOnly();
                String url = call.getDownloadConfig().getUrl();
                Map<String, String> extraMap = Utils.getActionLogExtraMap(isWifiOnly,url);
                extraMap.put("errorType", String.valueOf(e.getType()));
                extraMap.put("errorMessage", e.getMessage());
                LogUtil.logMetrics("c_new_download_downloading_exception", 1.0, extraMap);
            }
        }
    }

    void finish() {
        this.isFinish = true;
    }

    @Override
    public void interrupt() {
        super.interrupt();
        // The flag is set as well, so the loop ends once the interrupted take returns.
        isFinish = true;
    }

}
