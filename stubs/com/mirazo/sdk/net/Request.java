// Stand-in for the missing part of the QAuth sign-in SDK (com.mirazo.sdk), which no registry serves.
// The SDK's sign-in service is not reachable here: every request starts, ends and fails with a
// network error, which the SDK's own screens report.
package com.mirazo.sdk.net;

import android.os.Handler;

import java.util.Arrays;

public class Request {
    public static final int ERROR_UNREACHABLE = -1;

    public static NetworkParam getRequest(Object param, ServiceMap key, RequestFeature[] features) {
        NetworkParam networkParam = new NetworkParam();
        networkParam.param = param;
        networkParam.key = key;
        networkParam.block = features != null && Arrays.asList(features).contains(RequestFeature.BLOCK);
        return networkParam;
    }

    public static void startRequest(NetworkParam param, Handler handler) {
        param.cancelled = false;
        NetworkManager.getInstance().add(param);
        handler.sendMessage(handler.obtainMessage(HandlerCallbacks.MSG_START, param));
        handler.sendMessage(handler.obtainMessage(HandlerCallbacks.MSG_END, param));
        handler.sendMessage(handler.obtainMessage(HandlerCallbacks.MSG_ERROR, ERROR_UNREACHABLE, 0, param));
        NetworkManager.getInstance().remove(param);
    }
}
