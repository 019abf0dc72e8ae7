/*
 * Runs each HTTP GET on its own new background thread and hands the outcome to a listener through
 * a Handler. getRequest uses GHttpRequestOperation to fetch the body. It puts the listener and the
 * result (or the caught exception) into a map under two Integer keys and posts it with what set to
 * SUCCESS or FAILED. handleMessage unpacks that map and calls onComplete or onFailed. The Handler
 * is built with the no-argument constructor when the singleton is first created, so it binds to
 * the Looper of the thread that first calls getInstance.
 */
package ctrip.android.search.http.ghttp;

import android.os.Handler;
import android.os.Message;

import ctrip.foundation.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * get类型请求管理器
 */
public class GHttpRequestManager {

    public static final int FAILED = 1;
    public static final int SUCCESS = 0;

    private static final Integer MSG_BACK_LISTENER_KEY = 1;
    private static final Integer MSG_BACK_VALUE_KEY = 2;

    /**
     * volatile is needed by the double-checked locking in getInstance, so that a thread reading a
     * non-null reference sees a fully constructed instance.
     */
    private static volatile GHttpRequestManager gHttpRequestManager = null;

    public static GHttpRequestManager getInstance() {
        if (gHttpRequestManager == null) {
            synchronized (GHttpRequestManager.class) {
                if (gHttpRequestManager == null) {
                    gHttpRequestManager = new GHttpRequestManager();
                }
            }
        }
        return gHttpRequestManager;
    }

    /**
     * @param url
     * @param maps
     * @param requestListener
     */
    public void getRequest(String url, Map<String, String> maps, GHttpRequestListener requestListener) {
        // GHttpRequestOperation ignores a timeout of zero or below, so -1 keeps its 10-second
        // connection and socket timeouts.
        getRequest(url, -1, maps, requestListener);
    }

    /**
     * @param url
     * @param time
     * @param maps
     * @param requestListener
     */
    public void getRequest(final String url, final int time, final Map<String, String> maps, final GHttpRequestListener requestListener) {
        final int httpTimeout = time;
        new Thread(new Runnable() {

            @Override
            public void run() {
                Map<Integer, Object> map = new HashMap<Integer, Object>();
                map.put(MSG_BACK_LISTENER_KEY, requestListener);
                GHttpRequestOperation operation = new GHttpRequestOperation(httpTimeout);
                try {
                    // A non-200 response returns null here, and it is still posted as SUCCESS, so
                    // onComplete can receive null.
                    String result = operation.getStringRequest(url, maps);
                    map.put(MSG_BACK_VALUE_KEY, result);
                    handler.obtainMessage(SUCCESS, map).sendToTarget();
                } catch (Exception e) {
                    LogUtil.d("GlobalSearch", "get request error");
                    // The exception object itself becomes the value passed to onFailed.
                    map.put(MSG_BACK_VALUE_KEY, e);
                    handler.obtainMessage(FAILED, map).sendToTarget();
                }
            };
        }).start();;
    }

    public interface GHttpRequestListener {
        public void onComplete(Object value);

        public void onFailed(Object value);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message == null) {
                return;
            }
            try {
                int what = message.what;
                Object o = (Object) message.obj;
                if (o != null && o instanceof Map<?, ?>) {
                    // The unchecked cast relies on the map shape built in getRequest: key 1 holds
                    // the listener and key 2 holds the value.
                    Map<Integer, Object> valueSMap = (Map<Integer, Object>) o;
                    GHttpRequestListener listener = (GHttpRequestListener) valueSMap.get(MSG_BACK_LISTENER_KEY);
                    Object result = valueSMap.get(MSG_BACK_VALUE_KEY);
                    if (listener != null && listener instanceof GHttpRequestListener) {
                        switch (what) {
                        case SUCCESS:
                            listener.onComplete(result);
                            break;
                        case FAILED:
                            listener.onFailed(result);
                            break;
                        // Any other what code is treated as a failure.
                        default:
                            listener.onFailed(result);
                            break;
                        }
                    }
                }

            } catch (Exception e) {
                // Exceptions thrown from inside the listener callbacks also land here and are only
                // logged, not rethrown.
                LogUtil.e("GlobalSearch", "error for handle request info\n " + e.toString());
            }
        };
    };
}
