/*
 * Reads an authorization outcome from an Intent's extras once, at construction, and exposes the
 * status code and auth code; a null Intent keeps status FAILED and code null.
 */
package com.mirazo.sdk.auth;

import android.content.Intent;

import com.mirazo.sdk.api.StatusCode;

public class QAuthResult {
    public static final String QMP_AUTH_STATUS = "qmp_auth_status";
    public static final String QMP_AUTH_CODE = "qmp_auth_code";

    private Intent mIntent;
    private int mStatusCode = StatusCode.FAILED;
    private String mAuthCode;

    public QAuthResult(Intent intent) {
        this.mIntent = intent;
        parseResult();
    }

    /**
     * 提供授权返回的 auth_code
     */
    public String getAuthCode() {
        return mAuthCode;
    }

    /**
     * 提供授权回调的错误状态码
     */
    public int getStatusCode() {
        return mStatusCode;
    }

    private void parseResult() {
        if (mIntent != null) {
            // A missing status extra also falls back to FAILED, and a missing code extra leaves
            // mAuthCode null.
            mStatusCode = mIntent.getIntExtra(QMP_AUTH_STATUS, StatusCode.FAILED);
            mAuthCode = mIntent.getStringExtra(QMP_AUTH_CODE);
        }
    }
}
