// Stand-in for the login module's HTTP services of the app's servers (the member task lookup after
// a login, and the captcha / risk check of the slide and select checks), which no run or test may
// reach. Plain: a member has no pending task, and the risk check finds no risk in any request and
// passes it with a token built from the request's sign. Served by the HTTP stand-in (StandInServer)
// on 127.0.0.1 under the paths the app posts to.
package com.ctrip.standin.login;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.standin.StandInServer;

public class LoginHttpServices {

    /** Adds the login services to the HTTP stand-in, starts it and points the app at it. */
    public static synchronized void start() throws Exception {
        StandInServer.addService("11464/getMemberTaskByUID.json", LoginHttpServices::memberTask);
        StandInServer.addService("captcha/risk_inspect", LoginHttpServices::pass);
        StandInServer.addService("captcha/refresh", LoginHttpServices::pass);
        StandInServer.addService("captcha/verify", LoginHttpServices::pass);
        StandInServer.startForApp();
    }

    private static JSONObject memberTask(String path, JSONObject request) {
        JSONObject status = new JSONObject();
        status.put("Ack", "Success");
        JSONObject answer = new JSONObject();
        answer.put("ResponseStatus", status);
        answer.put("returnCode", 0);
        answer.put("taskType", "");
        return answer;
    }

    private static JSONObject pass(String path, JSONObject request) {
        JSONObject riskInfo = new JSONObject();
        riskInfo.put("risk_level", "0");
        riskInfo.put("process_type", "NONE");
        JSONObject result = new JSONObject();
        result.put("token", "captcha-" + request.getString("sign"));
        result.put("risk_info", riskInfo);
        JSONObject answer = new JSONObject();
        answer.put("code", 0);
        answer.put("result", result);
        return answer;
    }
}
