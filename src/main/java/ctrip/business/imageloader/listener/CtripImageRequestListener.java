package ctrip.business.imageloader.listener;

import com.facebook.imagepipeline.listener.BaseRequestListener;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ctrip.foundation.util.LogUtil;

/**
 * Logs how long each image request of the pipeline takes and whether it succeeded.
 */
public class CtripImageRequestListener extends BaseRequestListener {
    private static final String TAG = "CtripImageRequest";
    private final Map<String, Long> startTimes = new ConcurrentHashMap<>();

    @Override
    public void onRequestStart(ImageRequest request, Object callerContext, String requestId, boolean isPrefetch) {
        startTimes.put(requestId, System.currentTimeMillis());
    }

    @Override
    public void onRequestSuccess(ImageRequest request, String requestId, boolean isPrefetch) {
        LogUtil.d(TAG, "image loaded in " + cost(requestId) + "ms: " + request.getSourceUri());
    }

    @Override
    public void onRequestFailure(ImageRequest request, String requestId, Throwable throwable, boolean isPrefetch) {
        LogUtil.d(TAG, "image failed after " + cost(requestId) + "ms: " + request.getSourceUri() + ", " + throwable);
    }

    @Override
    public void onRequestCancellation(String requestId) {
        startTimes.remove(requestId);
    }

    private long cost(String requestId) {
        Long start = startTimes.remove(requestId);
        return start == null ? -1 : System.currentTimeMillis() - start;
    }
}
