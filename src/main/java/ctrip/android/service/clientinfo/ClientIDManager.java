/*
 * Fetches a client ID from the server through SOAHTTPHelperV2 and reports it to an
 * OnGetClientResult callback. sendCreateClientID first answers from ClientID when a valid ID
 * already exists and force is false; otherwise it posts a GetClientIdRequest to the createclientid
 * path. A non-empty returned ID is kept in CLIENT_ID and written to the "CLIENT_ID_SP" preferences
 * under "clientId", a file separate from the "CtripConfiguration" one that ClientID reads.
 */
package ctrip.android.service.clientinfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.BaseHTTPResponse;
import ctrip.android.http.SOAHTTPHelperV2;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.LogUtil;

/**
 * CHECK 使用V2
 */
public class ClientIDManager {
    private static String CLIENT_ID ;
    private static String APP_ID;

    public static void sendCreateClientID(final Context context, String appId, final OnGetClientResult result, boolean force) {
        APP_ID = appId;
        // The shortcut needs a callback: with a null result a request is sent even when a valid ID
        // exists.
        if(!force && ClientID.isClientIDValid() && result != null){
            result.onSuccess(ClientID.getClientID());
            return;
        }
        final GetClientIdRequest getClientIdRequest = new GetClientIdRequest(appId);
        SOAHTTPHelperV2.getInstance().sendRequest(getClientIdRequest, GetClientIdResponse.class, new SOAHTTPHelperV2.HttpCallback<GetClientIdResponse>() {
            @Override
            public void onFailed(BaseHTTPRequest requst, Exception e) {
                // The caller hears of the failure only when the helper passes back a non-null
                // request; the log line runs either way.
                if (requst != null) {
                    if (result != null) {
                        result.onFailed();
                    }
                }
                LogUtil.d("get client id from server failed");
            }

            @Override
            public void onSuccess(GetClientIdResponse getClientIdResponse) {
                // An empty ID in a successful response counts as a failure and is not stored.
                if (TextUtils.isEmpty(getClientIdResponse.clientId)) {
                    LogUtil.d("get client id from server client id empty");
                    if (result != null) {
                        result.onFailed();
                    }
                } else {
                    CLIENT_ID = getClientIdResponse.clientId;
                    LogUtil.d("get client id from server success");
                    if (context != null) {
                        // Mode 0 is Context.MODE_PRIVATE; without a context the write is skipped,
                        // but the callback still gets the ID.
                        SharedPreferences sharedPreferences = context.getSharedPreferences("CLIENT_ID_SP", 0);
                        sharedPreferences.edit().putString("clientId", CLIENT_ID).commit();
                    }
                    if (result != null) {
                        result.onSuccess(getClientIdResponse.clientId);
                    }
                }
            }
        });
    }

    public static class GetClientIdRequest extends BaseHTTPRequest {

        public GetClientIdRequest(String appId) {
            this.appId = appId;
        }

        public String appId;
        /**
         * 平台代码 1：Web  2：Android  3：iOS  4：后台
         */
        public String platformCode = "2";
        /**
         * Read once, when the request object is built.
         */
        public String deviceId = AppInfoConfig.getDeviceId();

        @Override
        public String getPath() {
            return "12538/createclientid.json";
        }
    }

    public static class GetClientIdResponse extends BaseHTTPResponse {
        public String clientId;
    }

    public static void sendCreateClientId(final Context context, String appId, final OnGetClientResult result){
        // Non-forced variant, so an existing valid ID is reused when a callback is given.
        sendCreateClientID(context, appId, result, false);
    }

    public interface OnGetClientResult{
        void onSuccess(String clientId);
        void onFailed();
    }

}
