/*
 * Request and response types for looking up a member task by user id. The request takes the uid
 * and auth from a UserInfoViewModel and puts the auth into a built request head. The response
 * returns a task type, sub-type, id, description, a user model and a widget type.
 */
package ctrip.android.login.manager.serverapi;

import com.alibaba.fastjson.JSONObject;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.BaseHTTPResponse;
import ctrip.android.http.CtripHTTPClient;
import ctrip.android.login.view.commonlogin.LoginWidgetTypeEnum;
import ctrip.business.login.UserInfoViewModel;

public class GetMemberTaskById {
    public static class GetMemberTaskByIdRequest extends BaseHTTPRequest {
        private String platform;
        private String uid;
        private String sceneType;

        public GetMemberTaskByIdRequest(UserInfoViewModel userInfoViewModel, String sceneType) {
            platform = "NATIVE";
            // userInfoViewModel must be non-null, because its userID and authentication are read
            // directly.
            this.uid = userInfoViewModel.userID;
            this.sceneType = sceneType;
            // The auth value is added to the standard head, which is built with a null argument.
            JSONObject jsonObject = CtripHTTPClient.buildRequestHeadForFastjson(null);
            jsonObject.put("auth", userInfoViewModel.authentication);
            setHead(jsonObject);
            setHttps(true);
            // 3 * 1000 = 3000, the shortest timeout set among these requests.
            setTimeout(3 * 1000);
        }

        public String getPath() {
            return "11464/getMemberTaskByUID.json";
        }
    }


    public static class GetMemberTaskByIdResponse extends BaseHTTPResponse {
        public int returnCode;
        public String message;
        public String taskType;
        public String subTaskType;
        public int pid;
        public String taskDesc;
        public UserInfoViewModel userInformationModel;
        public LoginWidgetTypeEnum logWidgetTypeEnum;
    }
}
