// Stand-in for the app's sign-in service (the SOTP services 950xxxxx of the login module), which no
// run or test may reach. Plain: it accepts the user name and password it is given and returns a
// ticket built from them; a ticket it gave out names its member again. Served by the SOTP
// stand-in server (SotpStandInServer) on 127.0.0.1.
package com.ctrip.standin.login;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.standin.sotp.SotpStandInServer;

import ctrip.android.login.businessBean.OtherNonmemberLoginResponse;
import ctrip.android.login.businessBean.OtherUserInformationModel;
import ctrip.android.login.businessBean.OtherUserLoginResponse;
import ctrip.android.login.businessBean.UserSummaryInfoModel;
import ctrip.android.login.businessBean.UserSummaryInfoRequest;
import ctrip.android.login.businessBean.UserSummaryInfoResponse;
import ctrip.foundation.util.EncryptUtil;

public class LoginSotpServer {

    private static final String TICKET_PREFIX = "T";

    /** Starts the SOTP stand-in server with the login services and returns its port. */
    public static synchronized int start() throws Exception {
        SotpStandInServer.addService("95003001", request -> memberLogin(request.read(JSONObject.class)));
        SotpStandInServer.addService("95003601", request -> nonMemberLogin(request.read(JSONObject.class)));
        SotpStandInServer.addService("95009701", request -> userSummary(request.read(UserSummaryInfoRequest.class)));
        return SotpStandInServer.start();
    }

    /** The ticket the server gives for a user name and password. */
    public static String ticketFor(String userName, String password) {
        return TICKET_PREFIX + Integer.toHexString((userName + "\n" + password).hashCode()) + "-" + userName;
    }

    /** Any non-empty user name and password are accepted; the ticket is built from them. */
    static OtherUserLoginResponse memberLogin(JSONObject request) {
        OtherUserLoginResponse response = new OtherUserLoginResponse();
        String userName = decrypt(request.getString("userId"));
        String password = decrypt(request.getString("password"));
        if (userName.length() == 0 || password.length() == 0) {
            response.result = 1;
            response.resultMessage = "用户名或密码错误";
            return response;
        }
        OtherUserInformationModel user = response.userModel;
        user.userID = userName;
        user.userName = userName;
        user.nickname = userName;
        user.authentication = ticketFor(userName, password);
        if (userName.matches("1\\d{10}")) {
            user.mobilephone = userName;
            user.bindedMobilePhone = userName;
        }
        return response;
    }

    /** A non-member gets a user id and ticket built from the device token of the request. */
    static OtherNonmemberLoginResponse nonMemberLogin(JSONObject request) {
        OtherNonmemberLoginResponse response = new OtherNonmemberLoginResponse();
        String device = String.valueOf(request.getString("deviceToken"));
        response.userID = "N" + Integer.toHexString(device.hashCode());
        response.authentication = TICKET_PREFIX + "N" + Integer.toHexString(device.hashCode());
        return response;
    }

    /** The member of a ticket this server gave out; any other ticket is refused. */
    static UserSummaryInfoResponse userSummary(UserSummaryInfoRequest request) {
        UserSummaryInfoResponse response = new UserSummaryInfoResponse();
        String ticket = request == null ? "" : String.valueOf(request.authToken);
        int dash = ticket.indexOf('-');
        if (!ticket.startsWith(TICKET_PREFIX) || dash < 0) {
            response.result = 1;
            response.resultMessage = "登录已失效";
            return response;
        }
        UserSummaryInfoModel user = response.userModel;
        user.userID = ticket.substring(dash + 1);
        user.userName = user.userID;
        user.nickname = user.userID;
        user.authentication = ticket;
        return response;
    }

    private static String decrypt(String value) {
        if (value == null || value.length() == 0) {
            return "";
        }
        String plain = EncryptUtil.decrypt(value);
        return plain == null ? "" : plain;
    }
}
