// Stand-in for the old Sina Weibo SDK (com.sina.weibo.sdk.auth.AuthInfo), which no registry serves:
// holds the app key, redirect URL and scope that the login screen gives.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    private final String appKey;
    private final String redirectUrl;
    private final String scope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }

    public String getAppKey() {
        return appKey;
    }
}
