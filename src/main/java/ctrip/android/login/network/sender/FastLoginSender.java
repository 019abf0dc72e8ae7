/*
 * Logs in with a number and code in two network steps, then reports the outcome both to an
 * optional callback and as a login event on the event bus. sendFastLogin first sends an HTTP
 * validation request. A zero return code passes the returned ticket into a user summary request,
 * which runs as a SOTP task on the thread pool. A summary that carries a user model is handed to
 * LoginSender as the logged-in user. Each failure point calls the callback with false and posts an
 * event whose return code tells the failing step apart.
 */
package ctrip.android.login.network.sender;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.sotp.Sender;
import ctrip.android.basebusiness.sotp.SenderCallBack;
import ctrip.android.basebusiness.sotp.SenderTask;
import ctrip.android.basebusiness.sotp.ThreadPool;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.SOAHTTPHelperV2;
import ctrip.android.login.businessBean.UserSummaryInfoModel;
import ctrip.android.login.businessBean.UserSummaryInfoRequest;
import ctrip.android.login.businessBean.UserSummaryInfoResponse;
import ctrip.android.login.view.commonlogin.LoginWidgetTypeEnum;
import ctrip.android.login.event.LoginEvents;
import ctrip.android.login.network.callback.FastLoginCallBack;
import ctrip.android.login.manager.fastlogin.FastLoginApi;
import ctrip.android.login.provider.LoginUserInfoViewModel;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;

/**
 * 快速登录
 */
public class FastLoginSender extends Sender {

    /**
     * Posts a login event carrying the given return code and message. The fast login flow uses -1
     * for summary failures, -2 for validation transport failures, or the server's own code.
     */
    public static void sendResult(int returnCode, String message) {
        LoginEvents.CtripLoginEvent loginEvent = new LoginEvents.CtripLoginEvent(true, returnCode, message);
        CtripEventBus.post(loginEvent);
    }

    /**
     * A return code of 1 with an empty message marks a completed fast login for event listeners.
     */
    public static void sendSuccessResult() {
        LoginEvents.CtripLoginEvent loginEvent = new LoginEvents.CtripLoginEvent(true, 1, "");
        CtripEventBus.post(loginEvent);
    }

    /**
     * 快速登录
     */
    public static SenderResultModel sendFastLogin(String number, String code, FastLoginCallBack loginCallBack) {
        // This model is returned at once, before either network step finishes. The SOTP task later
        // runs under a separate model created in onSuccess, not under this one's token.
        SenderResultModel resultModel = createSenderResult("sendLogin");
        FastLoginApi.CTLoginValidateRequest request = new FastLoginApi.CTLoginValidateRequest(number, code);
        SOAHTTPHelperV2.getInstance().sendRequest(request, FastLoginApi.CTLoginValidateResponse.class,
                new SOAHTTPHelperV2.HttpCallback<FastLoginApi.CTLoginValidateResponse>() {
                    @Override
                    public void onSuccess(FastLoginApi.CTLoginValidateResponse response) {
                        // A non-zero code stops the flow before the summary request. Only here
                        // does the callback receive the response itself, so the caller can read
                        // the server's code. The event carries the same code and message.
                        if (response.returnCode != 0) {
                            if (loginCallBack != null) {
                                loginCallBack.loginFinish(false, response);
                            }
                            FastLoginSender.sendResult(response.returnCode, response.message);
                            return;
                        }
                        SenderResultModel resultModel = createSenderResult("CRNSOTPClient.sendCRNSOTPWithReqArray");
                        BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
                        UserSummaryInfoRequest request = new UserSummaryInfoRequest();
                        // The ticket from a successful validation is the only credential the
                        // summary request carries.
                        request.authToken = response.ticket;
                        requestEntity.setRequestBean(request);
                        requestEntity.setShortConn(true);

                        SenderCallBack callBack = new SenderCallBack() {
                            @Override
                            public boolean senderSuccess(SenderTask sanderTask, int index) {
                                // The index selects this task's entry in the response array.
                                BusinessResponseEntity responseEntity = sanderTask.getResponseEntityArr()[index];
                                // If the bean is not a UserSummaryInfoResponse, neither the
                                // callback nor any event fires, and the task still reports
                                // success.
                                if (responseEntity.getResponseBean() instanceof UserSummaryInfoResponse) {
                                    UserSummaryInfoResponse response = (UserSummaryInfoResponse) responseEntity.getResponseBean();
                                    UserSummaryInfoModel userModel = response.userModel;
                                    // A null userModel stores no login and is reported as a
                                    // failed user summary fetch.
                                    if (userModel != null) {
                                        LoginUserInfoViewModel loginUserInfoViewModel = LoginSender.transUserInfoModelToViewModel(userModel);
                                        // The login state is stored before the callback and the
                                        // success event, so their listeners already see the
                                        // logged-in user.
                                        LoginSender.getInstance().handleLoginSuccessResponse(loginUserInfoViewModel, true, LoginWidgetTypeEnum.NormalType, true);
                                    } else {
                                        if (loginCallBack != null) {
                                            loginCallBack.loginFinish(false, null);
                                        }
                                        FastLoginSender.sendResult(-1, "");
                                        return true;
                                    }
                                    if (loginCallBack != null) {
                                        loginCallBack.loginFinish(true, null);
                                    }
                                    FastLoginSender.sendSuccessResult();
                                }
                                return true;
                            }

                            @Override
                            public boolean senderFail(SenderTask sanderTask, int index) {
                                if (loginCallBack != null) {
                                    loginCallBack.loginFinish(false, null);
                                }
                                FastLoginSender.sendResult(-1, "");
                                return false;
                            }
                        };
                        // The SOTP task is keyed by the inner result model's token. isBlock is
                        // passed as true to the thread pool.
                        SenderTask sanderTask = new SenderTask(false, resultModel.getToken(), callBack, requestEntity);
                        boolean isBlock = true;
                        ThreadPool.getInstance().executeSenderTask(resultModel.getToken(), sanderTask, isBlock);
                    }

                    @Override
                    public void onFailed(BaseHTTPRequest requst, Exception e) {
                        if (loginCallBack != null) {
                            loginCallBack.loginFinish(false, null);
                        }
                        FastLoginSender.sendResult(-2, "");
                    }
                });
        return resultModel;
    }
}
