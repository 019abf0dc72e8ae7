// Stand-in for the missing part of the QAuth sign-in SDK (com.mirazo.sdk), which no registry serves.
// Hands the request events that Request posts to the listener on the handler's thread.
package com.mirazo.sdk.net;

import android.os.Handler;
import android.os.Message;

public class HandlerCallbacks {
    static final int MSG_START = 1;
    static final int MSG_END = 2;
    static final int MSG_ERROR = 3;
    static final int MSG_COMPLETE = 4;

    public static class SDKCallback implements Handler.Callback {
        private final NetworkListener listener;

        public SDKCallback(NetworkListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean handleMessage(Message msg) {
            NetworkParam param = (NetworkParam) msg.obj;
            if (param.cancelled) {
                return true;
            }
            switch (msg.what) {
                case MSG_START:
                    listener.onNetStart(param);
                    break;
                case MSG_END:
                    listener.onNetEnd(param);
                    break;
                case MSG_ERROR:
                    listener.onNetError(param, msg.arg1);
                    break;
                case MSG_COMPLETE:
                    listener.onMsgSearchComplete(param);
                    break;
                default:
                    return false;
            }
            return true;
        }
    }
}
