/*
 * Request and response types for binding a third-party account and for unbinding one, either by
 * type name or by open id. Every request here asks for HTTPS, and the open-id unbind also picks
 * its full URL from CtripConfig's environment.
 */
package ctrip.android.login.manager.serverapi;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.BaseHTTPResponse;
import ctrip.business.config.CtripConfig;
import ctrip.business.login.CtripLoginManager;

/**
 * 第三方账号绑定
 */

public class QunaerBind {

    public static class QunaerBindResquest extends BaseHTTPRequest {

        private String AccountAuthType = "Auth";
        private String TokenType = "";
        private String ThirdType = "";
        private boolean IsMobile = true;
        public String RequestToken = "";
        /**
         * Field initializers run before the constructor body, so this holds the login ticket
         * current when the request object is created, not when it is sent.
         */
        public String Ticket = CtripLoginManager.getLoginTicket();

        /**
         * The argument order is tokenType, requestToken, thirdType, which differs from the field
         * order; AccountAuthType and IsMobile stay fixed at Auth and true.
         */
        public QunaerBindResquest(String tokenType, String requestToken, String thirdType) {
            TokenType = tokenType;
            RequestToken = requestToken;
            ThirdType = thirdType;
            setHttps(true);
        }

        public String getPath() {
            return "10209/ThirdPartBind.json";
        }
    }

    public static class QunaerBindResponse extends BaseHTTPResponse {

        public int ReturnCode;
        public String message;
    }

    public static class QunaerUnBindWithUId extends BaseHTTPRequest {

        private String thirdPartTypeName;

        public QunaerUnBindWithUId(String typeName) {
            this.thirdPartTypeName = typeName;
            setHttps(true);
        }

        @Override
        public String getPath() {
            return "12300/unBindThirdPart.json";
        }
    }

    public static class QunaerUnBindResponse extends BaseHTTPResponse {

        public int ReturnCode;
        public String message;
    }

    public static class QunaerUnBindWithOpenId extends BaseHTTPRequest {
        /**
         * Fixed to qunar_both, so only the open id varies between requests.
         */
        private String ThirdType = "qunar_both";
        public String openId;

        public QunaerUnBindWithOpenId(String openId) {
            this.openId = openId;
            setHttps(true);
        }

        public String getPath() {
            return "10148/UnBindByOpenID.json";
        }

        @Override
        public String getUrl() {
            // PRO and any environment not listed build the base URL plus getPath(), while FAT and
            // UAT return fixed URLs that don't use getPath(). A null environment would throw
            // NullPointerException at the switch.
            switch (CtripConfig.getEnv()) {
                case PRO:
                    return "https://m.travel.example" + "/restapi/soa2/" + getPath();
                case FAT:
                    return "http://ws.accounts.fat.example/ThirdPartLoginAccounts/UnBindByOpenID.json";
                case UAT:
                    return "http://ws.accounts.uat.example/ThirdPartLoginAccounts/UnBindByOpenID.json";
            }
            return "https://m.travel.example" + "/restapi/soa2/" + getPath();
        }
    }
}
