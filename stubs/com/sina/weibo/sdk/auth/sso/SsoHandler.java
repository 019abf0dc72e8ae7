// Stand-in for the old Sina Weibo SDK sign-in (com.sina.weibo.sdk.auth.sso.SsoHandler). The Weibo
// app is not installed here, so every authorization is answered as cancelled.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(WeiboAuthListener listener) {
        this.listener = listener;
        listener.onCancel();
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (listener != null) {
            listener.onCancel();
        }
    }
}
