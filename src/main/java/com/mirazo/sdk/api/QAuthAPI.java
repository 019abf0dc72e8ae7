/*
 * Lets callers choose a server environment, start authorization, and turn a result Intent into a
 * callback.
 */
package com.mirazo.sdk.api;

import android.content.Intent;

import com.mirazo.sdk.model.QAuthReq;

public interface QAuthAPI {
    void setEnv(int envCode);

    boolean sendReq(QAuthReq req);

    boolean handleIntent(Intent intent, QAuthEventHandler eventHandler);
}
