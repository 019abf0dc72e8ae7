package ctrip.android.bus;

import android.content.Context;

/**
 * 业务对象：每个业务线注册一个BusObject，由host区分，Bus按host把调用转给它
 */
public abstract class BusObject {

    private final String host;
    private boolean bundleCreated = false;

    public BusObject(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    /**
     * 注册时由BusObjectProvider调用，只让onBundleCreate执行一次
     */
    public synchronized void troogleBundleCreated() {
        if (bundleCreated) {
            return;
        }
        bundleCreated = true;
        onBundleCreate();
    }

    public void onBundleCreate() {
    }

    public abstract Object doDataJob(Context context, String bizName, Object... params);

    public abstract void doAsyncDataJob(Context context, String bizName, AsyncCallResultListener listener, Object... params);

    public abstract Object doURLJob(Context context, String url);

    public abstract void doAsyncURLJob(Context context, String url, AsyncCallResultListener listener);

    /**
     * 异步调用结果回调
     */
    public interface AsyncCallResultListener {
        void asyncCallResult(String resultCode, Object... results);
    }
}
