/*
 * Runs quick login in two steps and reports every ending both to an optional FastLoginCallBack and
 * as a CtripLoginEvent on CtripEventBus. It first posts the phone number and code to the
 * validation endpoint. A return code of 0 yields a ticket, which becomes the auth token of a
 * user-summary request run on ThreadPool. A non-null summary user model is converted and handed to
 * LoginSender to update the login state before success is reported.
 */
package ctrip.android.login.manager.fastlogin;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.sotp.Sender;
import ctrip.android.basebusiness.sotp.SenderCallBack;
import ctrip.android.basebusiness.sotp.SenderTask;
import ctrip.android.basebusiness.sotp.ThreadPool;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.SOAHTTPHelper;
import ctrip.android.login.businessBean.UserSummaryInfoModel;
import ctrip.android.login.businessBean.UserSummaryInfoRequest;
import ctrip.android.login.businessBean.UserSummaryInfoResponse;
import ctrip.android.login.manager.LoginSender;
import ctrip.android.login.view.commonlogin.LoginWidgetTypeEnum;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.UserInfoViewModel;
import ctrip.android.login.provider.LoginUserInfoViewModel;

/**
 * 快捷登陆的请求发送
 */

public class FastLoginSender extends Sender {

    /**
     * Error path: the code is the server's returnCode, -1 when the summary request fails, or -2
     * when the validation HTTP call fails.
     */
    public static void sendResult(int errorCode, String message) {
        CtripLoginManager.CtripLoginEvent event = new CtripLoginManager.CtripLoginEvent(errorCode, message);
        CtripEventBus.post(event);
    }

    /**
     * Uses the no-argument event constructor, unlike the error path, so no code or message is
     * passed.
     */
    public static void sendSuccessResult() {
        CtripLoginManager.CtripLoginEvent event = new CtripLoginManager.CtripLoginEvent();
        CtripEventBus.post(event);
    }

    /**
     * Returns the model created here straight away. The summary step makes a second model whose
     * token drives the task, and that second model is never returned to the caller.
     */
    public static SenderResultModel sendFastLogin(String mobileNum, String verifyCode, final FastLoginCallBack loginCallBack) {
        SenderResultModel model = createSenderResult("sendLogin");
        FastLoginApi.CTLoginValidateRequest request = new FastLoginApi.CTLoginValidateRequest(mobileNum, verifyCode);
        SOAHTTPHelper.getInstance().sendRequest(request, FastLoginApi.CTLoginValidateResponse.class, new SOAHTTPHelper.HttpCallback<FastLoginApi.CTLoginValidateResponse>() {
            @Override
            public void onSuccess(FastLoginApi.CTLoginValidateResponse response) {
                // Any non-zero code ends the flow, and only here does the callback receive the
                // response, together with its message.
                if (response.returnCode != 0) {
                    if (loginCallBack != null) {
                        loginCallBack.loginFinish(false, response);
                    }
                    sendResult(response.returnCode, response.message);
                } else {
                    //拿到用户的摘要信息
                    SenderResultModel model = createSenderResult("CRNSOTPClient.sendCRNSOTPWithReqArray");

                    BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
                    UserSummaryInfoRequest request = new UserSummaryInfoRequest();
                    // The ticket from the validation step authenticates the summary request.
                    request.authToken = response.ticket;
                    requestEntity.setRequestBean(request);
                    requestEntity.setShortConn(true);

                    SenderTask sanderTask = new SenderTask(false, model.getToken(), new SenderCallBack() {
                        @Override
                        public boolean senderFail(SenderTask sanderTask, int responseEntityIndex) {
                            if (loginCallBack != null) {
                                loginCallBack.loginFinish(false, null);
                            }
                            sendResult(-1, "");
                            return false;
                        }

                        @Override
                        public boolean senderSuccess(SenderTask senderTask, int responseEntityIndex) {
                            // The response bean is checked by type. If it is not a
                            // UserSummaryInfoResponse, neither the callback nor the event bus
                            // hears anything, though true is still returned.
                            BusinessResponseEntity responseEntity = senderTask.getResponseEntityArr()[responseEntityIndex];
                            if (responseEntity.getResponseBean() instanceof UserSummaryInfoResponse) {
                                UserSummaryInfoResponse response = (UserSummaryInfoResponse) responseEntity.getResponseBean();
                                UserSummaryInfoModel userSummaryInfoModel = response.userModel;
                                // A null user model skips the login-state update, but success is
                                // still reported below.
                                if (userSummaryInfoModel != null) {
                                    // 更新登录态
                                    LoginUserInfoViewModel userInfoViewModel = LoginSender.transUserInfoModelToViewModel(userSummaryInfoModel);
                                    LoginSender.getInstance().handleLoginSuccessResponse(userInfoViewModel, true, LoginWidgetTypeEnum.NormalType, true);
                                }
                                if (loginCallBack != null) {
                                    loginCallBack.loginFinish(true, null);
                                }
                                sendSuccessResult();
                            }
                            return true;
                        }
                    }, requestEntity);

                    ThreadPool.getInstance().executeSenderTask(model.getToken(),sanderTask,true);
                }

            }

            @Override
            public void onFailed(BaseHTTPRequest requst, Exception e) {
                if (loginCallBack != null) {
                    loginCallBack.loginFinish(false, null);
                }
                sendResult(-2, "");
            }
        });
        return model;
    }

}
