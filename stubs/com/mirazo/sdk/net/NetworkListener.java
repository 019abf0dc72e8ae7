// Stand-in for the missing part of the QAuth sign-in SDK (com.mirazo.sdk), which no registry serves.
package com.mirazo.sdk.net;

public interface NetworkListener {
    void onMsgSearchComplete(NetworkParam param);

    void onNetStart(NetworkParam param);

    void onNetEnd(NetworkParam param);

    void onNetError(NetworkParam param, int errCode);

    void onNetCancel();

    void onShowProgress(NetworkParam param);

    void onCloseProgress(NetworkParam param);
}
