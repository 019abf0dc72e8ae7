/*
 * Static free list that recycles DownloadDataMessage objects across calls. getFileWriteRequest
 * reuses a cached message or makes a new one, and returnFileWriteRequest caches it again only
 * while the total cached byte length stays within 1,048,576.
 */
package ctrip.business.filedownloader;

import android.support.annotation.VisibleForTesting;

import ctrip.foundation.util.LogUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * 用于管理所有{@link DownloadCall} 产生的消息
 * 消息大小总长度小于1M数据
 */
final class MessagePool {

    private static List<DownloadDataMessage> sCachedRequests = new LinkedList<>();
    private static final String TAG = "MessagePool";
    /**
     * Counts messages created because the pool was empty. sSize sums the byte-array lengths of the
     * cached ones.
     */
    private static int sCount = 0;
    private static int sSize = 0;

    synchronized static DownloadDataMessage getFileWriteRequest() {
        if (sCachedRequests.isEmpty()) {

            sCount++;
            return new DownloadDataMessage();
        }

        DownloadDataMessage message = sCachedRequests.remove(0);
        sSize -= message.getBytes().length;

        return message;
    }

    synchronized static void returnFileWriteRequest(DownloadDataMessage request) {
        int size = sSize + request.getBytes().length;
        // For example, with 1,000,000 bytes cached, returning a 65,536-byte message would make
        // 1,065,536, so it is not cached and sSize stays unchanged.
        if (size > 1048576) {
            LogUtil.d(TAG, "message poll cached data size bigger than 1 MB!!!");
        } else {
            sSize = size;
            sCachedRequests.add(request);
        }
    }

    @VisibleForTesting
    public static long getSize() {
        LogUtil.d(TAG, "count: " + sCount);
        return sCachedRequests.size();
    }

    static void release() {
        sCachedRequests.clear();
    }
}
