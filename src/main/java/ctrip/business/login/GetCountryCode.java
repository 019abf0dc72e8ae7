/*
 * Request, response and item types for fetching the country code list over HTTP. The request
 * carries a sort value, turns HTTPS off and uses a 30-second timeout. The response holds the list
 * of entries, and each entry can render itself into a JSONObject with renamed keys.
 */
package ctrip.business.login;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.BaseHTTPResponse;
import ctrip.business.CtripBusinessBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description This class use to get country code info
 */
public class GetCountryCode {
    /**
     * 30 × 1000 ms, so 30 seconds.
     */
    private static final int mTimeOut = 30 * 1000;

    public static class GetCountryCodeRequest extends BaseHTTPRequest {
        public String sort = "";

        public GetCountryCodeRequest(String sort) {
            super();
            // Turns HTTPS off for this request, and the timeout is fixed at mTimeOut rather than
            // passed in.
            this.setHttps(false);
            this.setTimeout(mTimeOut);          
            this.sort = sort;
        }

        @Override
        public String getPath() {
            // A relative service path that BaseHTTPRequest combines with its own base.
            return "12687/GetCountryCode.json";
        }
    }

    public static class GetCountryCodeResponse extends BaseHTTPResponse {
        public List<CountryCodeInfoModel> countryInfoList;
    }

    public static class CountryCodeInfoModel extends CtripBusinessBean {

        // 国家码
        public int code = 0;
        // 中文名称
        public String cn = "";
        // 英文名称
        public String en = "";
        // 拼音
        public String py = "";
        // 国家
        public String country = "";
        // 是否开通
        public int open = 0;
        // 国家ID
        public String countryId = "";
        // 省份ID
        public String provinceId = "";
        // 热度
        public String heat = "";

        /**
         * The argument is read rather than this object. The result is a JSONObject, not a String.
         * code is written as a string, open stays an int, and countryId, provinceId and heat are
         * left out. If a put throws JSONException, the exception is printed and the object built
         * so far is returned.
         */
        public JSONObject toJSONString(CountryCodeInfoModel model) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("showName", model.cn);
                jsonObject.put("countryCode", "" + model.code);
                jsonObject.put("openSMS", model.open);
                jsonObject.put("nameEN", model.en);
                jsonObject.put("namePY", model.py);
                jsonObject.put("countryName", model.country);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }
    }
}
