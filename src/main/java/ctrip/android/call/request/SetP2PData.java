/*
 * Defines the setP2PData REST request and response used to get VoIP SIP credentials. The request
 * sends the upper-cased user ID, a fixed app id, a JSON flag that turns on p2p audio, a VoIP token
 * and a login flag, and it picks its endpoint by environment. The response returns a SIP id and
 * password. getVoipKey chooses the identifier: the device MAC address when logged out, otherwise
 * the user ID.
 */
package ctrip.android.call.request;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.BaseHTTPResponse;
import ctrip.business.config.CtripConfig;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.User;
import ctrip.foundation.util.DeviceUtil;

public class SetP2PData {



    public static class VoipSipIDRequest extends BaseHTTPRequest{

        private String userID;
        private String appId = "5090";
        public String p2PData = "{\"p2pAudio\":\"1\"}";
        /**
         * The constructor leaves this null.
         */
        public String voipToken;
        public int loginStatus;

        public VoipSipIDRequest(String userID) {
            if(userID == null){
                this.userID = "";
            }else{
                this.userID =  userID.toUpperCase();
            }

            // The login state is sampled once, at construction: 1 for a member or non-member
            // login, 0 otherwise. Later login changes are not reflected.
            loginStatus  = checkLogin();
            // The timeout is 60 seconds, twice the CheckP2P request's.
            setTimeout(60 * 1000);
        }

        @Override
        public String getUrl() {

            String url;
            switch (CtripConfig.getEnv()) {
                case FAT:
                    url = "https://m.fat.ctripqa.com/restapi/soa2/12538/json/setP2PData";
                    break;
                case UAT:
                    url = "https://m.uat.ctripqa.com/restapi/soa2/12538/json/setP2PData";
                    break;
                case LPT:
                    // The LPT environment hits the production host but is marked with
                    // isBastionRequest=true.
                    url = "https://m.ctrip.com/restapi/soa2/12538/json/setP2PData?isBastionRequest=true";
                    break;
                default:
                    url = "https://m.ctrip.com/restapi/soa2/12538/json/setP2PData";
                    break;
            }

            return url;
        }

        @Override
        public String getPath() {
            return null;
        }

        private int checkLogin() {
            return CtripLoginManager.isMemberLogin() || CtripLoginManager.isNonMemberLogin()?1:0;
        }
    }


    public static String getVoipKey() {
        // When logged out there is no user ID to key on, so the device MAC address is used
        // instead.
        return CtripLoginManager.isLoginOut()? DeviceUtil.getMacAddress(): User.getUserID();
    }



    public static class VoipSipIDResponse extends BaseHTTPResponse {
        public int resultCode;
        public String sipID;
        public String password;
        public String msg;

    }

}
