/*
 * Sends a push registration for a user and their device tokens to the server, and reports the
 * outcome through an optional listener. registerPush builds the request and sends it. It maps
 * resultCode 1 to onSuccess, and any other code or a transport failure to onFailed.
 */
package ctrip.android.service.push;

import android.content.Context;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.BaseHTTPResponse;
import ctrip.android.http.SOAHTTPHelperV2;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.foundation.util.LogUtil;

public class PushRegisterManager {

    /**
     * Exactly one of these methods runs per registration. When no listener is given, the outcome
     * is only logged.
     */
    public interface OnSendRegisterPushInfoResult {

        void onSuccess();

        void onFailed();
    }

    public static void registerPush(Context context, String appId, String uid, String token, String fcmToken, boolean isLogin, final OnSendRegisterPushInfoResult result) {
        // isLogin is encoded as loginStatus 1 when logged in and -1 otherwise.
        SendRegisterPushRequest registerPushRequest = new SendRegisterPushRequest(appId, isLogin ? 1 : -1,
                uid, token, fcmToken);
        SOAHTTPHelperV2.getInstance().sendRequest(registerPushRequest, SendRegisterPushResponse.class,
                new SOAHTTPHelperV2.HttpCallback<SendRegisterPushResponse>() {
                    @Override
                    public void onSuccess(SendRegisterPushResponse sendRegisterPushResponse) {
                        // Any resultCode other than 1 counts as a failure, even when the HTTP call
                        // itself succeeded.
                        if (sendRegisterPushResponse.resultCode == 1) {
                                LogUtil.d("send registerPush success");
                            if (null != result) {
                                result.onSuccess();
                            }
                        } else {
                                LogUtil.d("send registerPush failed");
                            if (null != result) {
                                result.onFailed();
                            }
                        }
                    }

                    @Override
                    public void onFailed(BaseHTTPRequest baseHTTPRequest, Exception e) {
                        if (null != result) {
                            result.onFailed();
                        }
                            LogUtil.d("send registerPush failed");
                    }
                });
    }


    public static class SendRegisterPushRequest extends BaseHTTPRequest {
        public String appId;
        public int loginStatus;
        public String uid;
        public String clientId;
        public int platform;
        public String token;
        public String fcmToken;

        @Override
        public String getPath() {
            return "12538/registerPush.json";
        }

        /**
         * clientId is read from ClientID when the request is built, and platform is fixed at 2.
         */
        public SendRegisterPushRequest(String appId, int loginStatus, String uid, String token, String fcmToken) {
            this.appId = appId;
            this.loginStatus = loginStatus;
            this.uid = uid;
            clientId = ClientID.getClientID();
            platform = 2;
            this.token = token;
            this.fcmToken = fcmToken;
        }
    }

    public static class SendRegisterPushResponse extends BaseHTTPResponse {
        public int resultCode;
    }
}
