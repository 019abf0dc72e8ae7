/*
 * Fetches member tasks for a logged-in user over HTTP. Every outcome is turned into a
 * GetMemberTaskEvent on the event bus, tagged with the scene type, widget type and user view
 * model. Before the event is posted, the user model is pushed to CtripLoginManager in all cases.
 */
package ctrip.android.login.network.sender;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.sotp.Sender;
import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.SOAHTTPHelperV2;
import ctrip.android.login.CtripLoginManager;
import ctrip.android.login.view.commonlogin.LoginWidgetTypeEnum;
import ctrip.android.login.manager.SceneType;
import ctrip.android.login.event.LoginEvents;
import ctrip.android.login.manager.serverapi.GetMemberTaskById;
import ctrip.android.login.provider.LoginUserInfoViewModel;

public class LoginMemberByIdSender extends Sender {
    /**
     * sceneType must be non-null because its code is read when building the request. The view
     * model may be null and is passed on to the request, the manager update and the event
     * unchanged.
     */
    public static void getLoginMemberByIdTask(SceneType sceneType, LoginUserInfoViewModel loginUserInfoViewModel, LoginWidgetTypeEnum loginWidgetTypeEnum){
        String userID = "";
        if (loginUserInfoViewModel != null){
             userID = loginUserInfoViewModel.userID;
        }
        GetMemberTaskById.GetMemberTaskByIdRequest getMemberTaskByIdRequest = new GetMemberTaskById.GetMemberTaskByIdRequest(loginUserInfoViewModel, sceneType.getCode());
        SOAHTTPHelperV2.getInstance().sendRequest(getMemberTaskByIdRequest, GetMemberTaskById.GetMemberTaskByIdResponse.class, new SOAHTTPHelperV2.HttpCallback<GetMemberTaskById.GetMemberTaskByIdResponse>() {
            @Override
            public void onSuccess(GetMemberTaskById.GetMemberTaskByIdResponse response) {
                // Success requires both a response and return code 0. A null response counts as
                // failure, but the response is still attached to the event.
                postEvent(response != null && response.returnCode == 0, response);
            }

            @Override
            public void onFailed(BaseHTTPRequest requst, Exception e) {
                postEvent(false, null);
            }

            // Shared by both callbacks so success and failure events carry the same fields. The
            // message is always empty.
            private void postEvent(boolean succ, GetMemberTaskById.GetMemberTaskByIdResponse response){
                LoginEvents.GetMemberTaskEvent getMemberTaskEvent = new LoginEvents.GetMemberTaskEvent(succ, "", response, sceneType);
                getMemberTaskEvent.setLogWidgetType(loginWidgetTypeEnum);
                getMemberTaskEvent.setLoginUserInfoViewModel(loginUserInfoViewModel);
                // The manager update runs before the post, even on failure, so event handlers read
                // the model passed in by the caller.
                CtripLoginManager.updateUserModel(loginUserInfoViewModel);
                CtripEventBus.post(getMemberTaskEvent);
            }
        });
    }
}
