/*
 * Defines the request and response for the CheckP2P REST call. The request carries the caller and
 * callee user IDs, upper-cased, plus a fixed app id, and picks its endpoint from the CtripConfig
 * environment. The response holds a result code, a SIP id, a message, a city and a validity flag.
 */
package ctrip.android.call.request;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.BaseHTTPResponse;
import ctrip.business.config.CtripConfig;

public class GetUserSip {

    public static class GetUserSipRequest extends BaseHTTPRequest{


        private String fromUser;
        private String toUserID;
        private String appId = "5090";

        /**
         * Null IDs become empty strings and other IDs are upper-cased, so "abc" is sent as "ABC";
         * requests time out after 30 seconds.
         */
        public GetUserSipRequest( String fromUser,String toUserID) {
            if(fromUser == null){
                this.fromUser = "";
            }else{
                this.fromUser =  fromUser.toUpperCase();
            }

            if(toUserID == null){
                this.toUserID = "";
            }else{
                this.toUserID = toUserID.toUpperCase();
            }
            setTimeout(30 * 1000);
        }

        @Override
        public String getUrl() {

            String url;
            // FAT and UAT go to their QA hosts, LPT goes to the production host with
            // isBastionRequest=true, and every other environment uses the production host.
            switch (CtripConfig.getEnv()) {
                case FAT:
                    url = "https://m.fat.ctripqa.com/restapi/soa2/12538/json/CheckP2P";
                    break;
                case UAT:
                    url = "https://m.uat.ctripqa.com/restapi/soa2/12538/json/CheckP2P";
                    break;
                case LPT:
                    url = "https://m.ctrip.com/restapi/soa2/12538/json/CheckP2P?isBastionRequest=true";
                    break;
                default:
                    url = "https://m.ctrip.com/restapi/soa2/12538/json/CheckP2P";
                    break;
            }

            return url;
        }

        @Override
        public String getPath() {
            // No path is supplied; getUrl already returns the complete address.
            return null;
        }
    }


    public static class GetUserSipResponse extends BaseHTTPResponse {
        public int resultCode;
        public String sipID;
        public String msg;

        public String city;

        public boolean isValid = false;
    }

}
