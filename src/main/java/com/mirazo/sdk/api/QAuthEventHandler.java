package com.mirazo.sdk.api;

import com.mirazo.sdk.model.QAuthResp;

/**
 * {QAuthEventHandler} 授权回调接口类。响应见{@link QAuthResp}
 *
 */

public interface QAuthEventHandler {

    /**
     * resp返回值
     *
     * @param resp 授权的回调请求
     */
    public void onResp(QAuthResp resp);
}
