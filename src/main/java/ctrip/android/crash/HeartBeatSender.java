/*
 * Sends one heartbeat request carrying device info, the current time and the crash app id. The
 * JSON text is turned into bytes, passed through EncodeUtil.Encode, then Base64-encoded without
 * line breaks and posted as the single key field. The request is asynchronous, with a timeout
 * value of 10000, and its outcome is only logged.
 */
package ctrip.android.crash;

import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import ctrip.android.http.CtripHTTPCallback;
import ctrip.android.http.CtripHTTPClient;
import ctrip.android.http.SOAHTTPUtil;
import ctrip.foundation.util.EncodeUtil;
import ctrip.foundation.util.LogUtil;

import java.io.IOException;

public class HeartBeatSender {

    private static final String HEART_BEAT_URL = "11600/heartBeat.json";

    public static void sendHeartBeat() {
        final CtripHTTPClient serviceClient = CtripHTTPClient.getNewClient();
        JSONObject dataObject = new JSONObject();
        dataObject.put("deviceInfo", DeviceInfoCollector.collector(CtripCrashManager.applicationContext));
        dataObject.put("timestamp", System.currentTimeMillis());
        dataObject.put("appId", CtripCrashManager.CRASH_APP_ID);
        byte[] bytes = EncodeUtil.Encode(dataObject.toString().getBytes());
        String base64;
        if (bytes != null) {
            base64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
        } else {
            // If encoding returns null, the request is still sent, with an empty key.
            base64 = "";
        }
        JSONObject postObject = new JSONObject();
        postObject.put("key", base64);
        LogUtil.d("CTRIP_CRASH", "start sendHeartBeat");
        // The call returns at once. Both callbacks only write a debug log, so a failed heartbeat
        // is not retried here.
        serviceClient.asyncPostWithTimeout(SOAHTTPUtil.generateUrl(HEART_BEAT_URL, false), postObject.toString(), new CtripHTTPCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.d("CTRIP_CRASH", "heartbeat request fail: " + request.toString());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                LogUtil.d("CTRIP_CRASH", "heartbeat request success: " + response.toString());
            }
        }, 10 * 1000);
    }
}
