/*
 * Integer result codes that go back to the calling app with each authorization result.
 */
package ctrip.android.login.view.oauth;

public interface OAuthErrCode {
    int ERR_OK = 0;
    int ERR_COMM = -1;
    int ERR_USER_CANCEL = -2;
    int ERR_AUTH_DENIED = -4;
}
