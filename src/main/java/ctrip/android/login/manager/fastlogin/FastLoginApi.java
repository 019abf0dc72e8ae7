/*
 * Describes the mobile quick-login validation call. The request records the phone number and code,
 * copies every device-info entry into a list of Key/Value objects, and asks for HTTPS with a 5000
 * timeout. The response carries a return code, ticket, uid and message.
 */
package ctrip.android.login.manager.fastlogin;

import com.alibaba.fastjson.JSONArray;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.BaseHTTPResponse;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.LogUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @功能描述 快捷登陆API
 */

public class FastLoginApi {

    /**
     * 调用后端登陆接口
     */
    public static class CTLoginValidateRequest extends BaseHTTPRequest {
        private String loginName, authenticateCode;
        private String loginType = "MobileQuickLogin";
        private String loginEntrance = "Login";
        private String loginWay = "App";
        private boolean autoLogin = false;
        private JSONArray context = new JSONArray();

        public CTLoginValidateRequest(String mobileNum, String verifyCode) {
            loginName = mobileNum;
            authenticateCode = verifyCode;
            // Each device-info key becomes one list entry: for keys a and b with values 1 and 2,
            // context ends as [{Key:a,Value:1},{Key:b,Value:2}].
            Iterator iterator = DeviceInfoUtil.getDeviceInfo().keys();
            while (iterator.hasNext()) {
                try {
                    JSONObject object = new JSONObject();
                    String key = iterator.next().toString();
                    object.put("Key", key);
                    object.put("Value", DeviceInfoUtil.getDeviceInfo().getString(key));
                    context.add(object);
                } catch (JSONException e) {
                   LogUtil.e("JSONException", e);
                }

            }
            setHttps(true);
            setTimeout(5000);
        }

        @Override
        public String getPath() {
            return "10209/LoginValidate.json";
        }
    }

    public static class CTLoginValidateResponse extends BaseHTTPResponse {
        /**
         * Starts at -1, so a response without a return code counts as a failure; sendFastLogin
         * treats only 0 as success.
         */
        public int returnCode = -1;
        public String ticket;
        public String uid;
        public String message;
    }
}
