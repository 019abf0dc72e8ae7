package ctrip.android.login.manager.fastlogin;

/**
 * Receives the final quick-login outcome; response is non-null only when the server returns a
 * non-zero code.
 */
public interface FastLoginCallBack {
    public void loginFinish(boolean result, FastLoginApi.CTLoginValidateResponse response);
}
