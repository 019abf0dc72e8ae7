/*
 * Callback through which the fast login flow reports success or failure, optionally with the
 * validation response.
 */
package ctrip.android.login.network.callback;

import ctrip.android.login.manager.fastlogin.FastLoginApi;

public interface FastLoginCallBack {

    void loginFinish(boolean isSuc, FastLoginApi.CTLoginValidateResponse response);
}
