/*
 * Request and response types for the country calling-code list. Each country model holds a display
 * name, code, a numeric field and search keywords.
 */
package ctrip.android.login.manager.serverapi;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.BaseHTTPResponse;
import ctrip.business.CtripBusinessBean;

import java.util.ArrayList;

/**
 * 获取国家区号
 */

public class GetCountryCodesInfo {

    /* 超时时间 */
    private static final int mTimeOut = 30 * 1000;//超时时间30s

    public static class GetCountryCodesInfoResquest extends BaseHTTPRequest {

        public GetCountryCodesInfoResquest() {
            // Plain HTTP here, unlike the login requests, with a timeout of 30 * 1000 = 30000,
            // meaning 30 seconds.
            setHttps(false);
            setTimeout(mTimeOut);
        }

        public String getPath() {
            return "12577/getCountry.json";
        }
    }

    public static class GetCountryCodesInfoResponse extends BaseHTTPResponse {
        public ArrayList<LoginCountryCodeModel> countries;
    }

    public static class LoginCountryCodeModel extends CtripBusinessBean{
        /**
         * Strings default to empty and the number to 0, while searchKeywords starts as null.
         */
        public String showName = "";
        public String countryCode = "";
        public int caloric = 0;
        public ArrayList<CountryKeywordsModel> searchKeywords;
    }


    public static class CountryKeywordsModel extends CtripBusinessBean{
        public String key = "";
        public String value = "";


    }
}
