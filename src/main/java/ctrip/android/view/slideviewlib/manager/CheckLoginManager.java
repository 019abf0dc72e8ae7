package ctrip.android.view.slideviewlib.manager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import ctrip.android.http.CtripHTTPCallbackV2;
import ctrip.android.http.CtripHTTPClientV2;
import ctrip.android.http.CtripHttpFailure;
import ctrip.android.http.CtripHttpResponse;
import ctrip.android.http.SOAHTTPUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

/**
 * Sends the risk check and captcha requests of the slide check to the captcha service (through the
 * app's HTTP base address) and hands the answer back on the main thread; no answer gives null.
 */
public class CheckLoginManager {

    private static final String PATH_RISK_INSPECT = "captcha/risk_inspect";
    private static final String PATH_REFRESH = "captcha/refresh";
    private static final String PATH_VERIFY = "captcha/verify";

    private static CheckLoginManager instance;

    public static synchronized CheckLoginManager getInstance() {
        if (instance == null) {
            instance = new CheckLoginManager();
        }
        return instance;
    }

    public static class CheckLoginRequestModel {
        public String appid = "";
        public String business_site = "";
        public String version = "";
        public String dimensions = "";
        public String extend_param = "";
        public String verify_msg = "";
        public String captcha_type = "";
        public String token = "";
        public String sign = "";
    }

    public static class CheckLoginBaseResponse {
        public int code = -1;
        /** the result model as JSON text */
        public String result = "";
    }

    public interface CheckLoginCallBack {
        void reqFinish(CheckLoginBaseResponse response);
    }

    public void sendRiskInspect(CheckLoginRequestModel requestModel, CheckLoginCallBack callBack) {
        send(PATH_RISK_INSPECT, requestModel, callBack);
    }

    public void sendVerifySlider(CheckLoginRequestModel requestModel, CheckLoginCallBack callBack) {
        send(PATH_VERIFY, requestModel, callBack);
    }

    public void sendRefreshText(CheckLoginRequestModel requestModel, CheckLoginCallBack callBack) {
        send(PATH_REFRESH, requestModel, callBack);
    }

    public void sendVerifyText(CheckLoginRequestModel requestModel, CheckLoginCallBack callBack) {
        send(PATH_VERIFY, requestModel, callBack);
    }

    private void send(String path, CheckLoginRequestModel requestModel, final CheckLoginCallBack callBack) {
        String url = SOAHTTPUtil.generateUrl(path, true);
        CtripHTTPClientV2.getInstance().asyncPost(url, JSON.toJSONString(requestModel), new CtripHTTPCallbackV2() {
            @Override
            public void onFailure(CtripHttpFailure failure) {
                finish(callBack, null);
            }

            @Override
            public void onResponse(CtripHttpResponse response) throws IOException {
                CheckLoginBaseResponse result = null;
                try {
                    JSONObject json = JSON.parseObject(response.getResponseString());
                    result = new CheckLoginBaseResponse();
                    result.code = json.getIntValue("code");
                    Object resultObject = json.get("result");
                    result.result = resultObject instanceof String ? (String) resultObject : JSON.toJSONString(resultObject);
                } catch (RuntimeException e) {
                    LogUtil.e("CheckLoginManager", "bad answer", e);
                    result = null;
                }
                finish(callBack, result);
            }
        });
    }

    private static void finish(final CheckLoginCallBack callBack, final CheckLoginBaseResponse response) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callBack.reqFinish(response);
            }
        });
    }
}
