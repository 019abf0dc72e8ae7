/*
 * Shows a bind-or-enter page after a WeChat third-party login and then finishes the login. On
 * create it takes the nickname cached in default SharedPreferences; if none is cached, it posts to
 * the "user_info_url" extra and passes the parsed nickname to mHandler, which updates the title or
 * reports an error. The bind button opens AccountBindActivity with the openid from that response.
 * The enter button sends an auto-bind request through LoginSender and CtripServerManager. The
 * result comes back as a GetMemberTaskEvent on the event bus, which is registered only between
 * onStart and onStop. The shared CtripLoginManager third-login-success flag ties completeLogin to
 * onResume so the page closes once a login has succeeded.
 */
package ctrip.android.login.view.thirdlogin.binder;

import ctrip.android.login.provider.LoginUserInfoViewModel;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.bus.Bus;
import ctrip.android.http.CtripHTTPCallback;
import ctrip.android.http.CtripHTTPClient;
import ctrip.android.login.R;
import ctrip.android.login.businessBean.cachebean.LoginCacheBean;
import ctrip.android.login.businessBean.enums.LoginWayEnum;
import ctrip.android.login.data.ThirdPary_SourceType;
import ctrip.android.login.network.sender.LoginSender;
import ctrip.android.login.manager.LoginUtil;
import ctrip.android.login.manager.SceneType;
import ctrip.android.login.manager.SubTaskType;
import ctrip.android.login.manager.TaskType;
import ctrip.android.login.event.LoginEvents;
import ctrip.android.login.util.ThirdLoginUtil;
import ctrip.android.login.view.commonlogin.LoginWidgetTypeEnum;

import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripProcessDialogFragmentV2;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.UserInfoViewModel;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerManager;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;

import java.io.IOException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定账号页
 *
 */
public class ToAccountBindActivity extends CtripBaseActivity implements CtripHandleDialogFragmentEvent {
    private TextView mNickNameTitle;    // 用户昵称
    private Button mToBindAccountButton;    // 跳转到绑定页按钮
    private Button mEnterCtripButton;       // 登录携程页面
    /**
     * Set only in the HTTP onResponse callback, from the "openid" field. It stays null when the
     * nickname came from the preference cache, and it is "" when the JSON lacks the field; either
     * value is passed on as the "openid" extra.
     */
    private String mOpenId;             // OpenId
    private SharedPreferences mSharedPreferences;
    /**
     * Assigned by showLoginDialog and dismissed by hideLoginDialog. It is never reset, so it keeps
     * pointing at the last dialog shown.
     */
    private CtripBaseDialogFragmentV2 loginLoadingDialig;


    /**
     * handler消息类
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Receives the outcome of the user-info request. A null obj means the request failed,
            // the body was empty or the JSON was invalid; otherwise obj is the nickname string.
            super.handleMessage(msg);
            // Removes the "login_tag" progress dialog from initial by tag, in addition to
            // dismissSelf in the HTTP callbacks, so no loading dialog is left on screen.
            CtripFragmentExchangeController.removeFragment(getSupportFragmentManager(), "login_tag");
            if (null != msg.obj) {
                LogUtil.d("tag", "nickName:" + msg.obj.toString());
                mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(ToAccountBindActivity.this);
                // An empty nickname is also written here. On the next launch initial reads "" and
                // fetches again instead of trusting the cache.
                mSharedPreferences.edit().putString("weixin_nick_name", msg.obj.toString()).apply();
                // A nickname of "" (for example, optString when "nickname" is absent) counts as a
                // load error and closes the page. A null obj only shows the toast and leaves the
                // page open.
                if (!TextUtils.isEmpty(msg.obj.toString())) {
                    mNickNameTitle.setText(String.format(getString(R.string.nick_name_titel), msg.obj.toString()));
                } else {
                    CommonUtil.showToast(getString(R.string.net_load_error));
                    ToAccountBindActivity.this.finish();
                }
            } else {
                CommonUtil.showToast(getString(R.string.net_load_error));
            }
        }
    };

    /**
     * 按键监听
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            int viewId = view.getId();
            // Routes by view id, since one listener serves both buttons that bindView wires up.
            if (viewId == R.id.to_account_bind_button) {
                Intent intent = new Intent(ToAccountBindActivity.this, AccountBindActivity.class);
                intent.putExtra("openid", mOpenId);
                startActivity(intent);
            } else if (viewId == R.id.enter_ctrip_button) {
                goToCtripHome();
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the shared success flag before anything else. Otherwise a success left over from
        // an earlier login would make onResume close this page at once.
        CtripLoginManager.setThirdLoginSuccess(false);
        setContentView(R.layout.common_to_account_bind);
        bindView();
        initial();
    }

    private void bindView() {
        mNickNameTitle = (TextView) findViewById(R.id.nickNameTitle);
        mToBindAccountButton = (Button) findViewById(R.id.to_account_bind_button);
        mEnterCtripButton = (Button) findViewById(R.id.enter_ctrip_button);
        mToBindAccountButton.setOnClickListener(mOnClickListener);
        mEnterCtripButton.setOnClickListener(mOnClickListener);
    }

    private void initial() {
        // The same default preferences file that mHandler writes the nickname to, so a successful
        // fetch is reused on later visits.
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(ToAccountBindActivity.this);
        String nickName = mSharedPreferences.getString("weixin_nick_name", "");
        if (!TextUtils.isEmpty(nickName)) {
            mNickNameTitle.setText(String.format(getString(R.string.nick_name_titel), nickName));
        } else {
            // Runs only when no nickname is cached. If the extras are missing or hold no
            // "user_info_url", no request is made and the title keeps its layout text.
            Bundle bdl = getIntent().getExtras();
            String userInfoUrl = "";
            if (bdl != null) {
                userInfoUrl = bdl.getString("user_info_url");
            }
            if (!TextUtils.isEmpty(userInfoUrl)) {
                JSONObject reqBody = new JSONObject();
                CtripHTTPClient client = CtripHTTPClient.getNewClient();
                //显示loading框
                CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder =
                        new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS,
                                "login_tag");
                // The progress dialog cannot be cancelled by the user; only the HTTP callbacks or
                // mHandler close it.
                builder.setBussinessCancleable(false)
                        .setDialogContext(FoundationContextHolder.getApplication().getResources().getString(R.string.ctlogin_waiting_tip));
                final CtripProcessDialogFragmentV2 dialogFragmentV2 = (CtripProcessDialogFragmentV2) CtripDialogManager.showDialogFragment(getSupportFragmentManager(),
                        builder.creat(), null, this);
                // The body is the empty JSON object "{}". All the needed input is in the URL from
                // the intent.
                client.asyncPost(userInfoUrl, reqBody.toString(), new CtripHTTPCallback() {

                    @Override
                    public void onFailure(Request request, IOException e) {
                        // Network failure goes through the same null-message path as a bad
                        // response, so mHandler shows the error toast.
                        dialogFragmentV2.dismissSelf();
                        Message message = mHandler.obtainMessage();
                        message.obj = null;
                        message.sendToTarget();
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        dialogFragmentV2.dismissSelf();
                        ResponseBody responseBody = response.body();
                        byte[] bytes = responseBody.bytes();
                        // Reads the whole body into memory and decodes it as UTF-8 before JSON
                        // parsing.
                        String respStr = new String(bytes, "utf-8");

                        LogUtil.d("sendQQAuthorize & respStr = " + respStr);

                        if (!TextUtils.isEmpty(respStr)) {

                            try {
                                JSONObject obj = new JSONObject(respStr);
                                String nickName = obj.optString("nickname");
                                // Set before the message is sent, so the openid is already stored
                                // when the title update reaches mHandler.
                                mOpenId = obj.optString("openid");

                                // 发送handler消息
                                Message message = mHandler.obtainMessage();
                                message.obj = nickName;
                                message.sendToTarget();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Message message = mHandler.obtainMessage();
                                message.obj = null;
                                message.sendToTarget();
                            }
                        } else {
                            // An empty body is also treated as a failed load.
                            Message message = mHandler.obtainMessage();
                            message.obj = null;
                            message.sendToTarget();
                        }
                    }
                });
            }
        }

    }

    /**
     * 三方登录已成功时关闭页面
     */
    @Override
    protected void onResume() {
        // Closes the page when the shared flag was set to true while it was in the background, for
        // example by a login finished on a page opened from here.
        super.onResume();
        if (CtripLoginManager.isThirdLoginSuccess()) {
            LogUtil.d("tag", "ToAccountBindActivity finished on Resume");
            this.finish();
        }
    }

    /**
     * 显示登录过程中对话框
     */
    private void showLoginDialog(String text, String token) {
        // The dialog tag is the request token from bussinessStar, so each auto-bind request gets
        // its own dialog entry.
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder =
                new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS,
                        token);
        // Back and outside taps are disabled, so the dialog lasts until hideLoginDialog runs from
        // the event or a failure or cancel callback.
        builder.setBackable(false).setSpaceable(false)
                .setDialogContext(text);
        loginLoadingDialig = CtripDialogManager.showDialogFragment(getSupportFragmentManager(),
                builder.setBussinessCancleable(false).creat(), null, this);
    }


    /**
     * 隐藏登录过程中对话框
     */
    private void hideLoginDialog() {
        // Guards the case where no login dialog has been shown yet, such as a GetMemberTaskEvent
        // arriving before any auto-bind request.
        if (loginLoadingDialig != null) {
            loginLoadingDialig.dismiss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration lasts only while the page is visible; a GetMemberTaskEvent posted while the
        // page is stopped is not delivered here.
        CtripEventBus.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        CtripEventBus.unregister(this);
    }

    /**
     * 拉取会员中心信息完成，处理后续逻辑
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvents.GetMemberTaskEvent event) {
        // Events from other login scenes are ignored, so this page reacts only to the third-party
        // flow.
        if (SceneType.THIRD_PART == event.getSceneType()) {
            hideLoginDialog();
            if (event.success) {  // 获取会员中心信息成功，校验是否需要继续安全验证
                // Both codes must match. For example, taskType CHANGE_PASSWORD with any
                // subTaskType other than FORCE goes to completeLogin.
                if (StringUtil.equals(event.response.taskType, TaskType.CHANGE_PASSWORD.getCode()) &&
                        StringUtil.equals(event.response.subTaskType, SubTaskType.FORCE.getCode())) { // 强制设置密码
                    showSecurityDialog(event);
                } else { // 登录成功
                    completeLogin(event.getLoginUserInfoViewModel(), event.getLogWidgetType());
                }

            } else { // 登录成功，获取会员中心计算任务失败，此时忽略任务，按照登录成功处理
                // Failure to fetch the member task does not block the user; the login is still
                // completed.
                LogUtil.e("get member task failed");
                completeLogin(event.getLoginUserInfoViewModel(), event.getLogWidgetType());
            }
        }
    }

    /**
     * 安全中心要求强制修改密码时，提示用户并登出
     *
     * @param event
     */
    private void showSecurityDialog(LoginEvents.GetMemberTaskEvent event) {
        // 强制修改密码，弹出提示语
        CommonUtil.showToast(event.response.taskDesc);

        // 登出帐号
        LoginUtil.logOut();
        // Closes the page after logging out, so the user does not stay on a bind page without a
        // session.
        finish();
    }

    /**
     * 登录成功完成时的逻辑处理
     *
     * @param userModel
     */
    private void completeLogin(LoginUserInfoViewModel userModel, LoginWidgetTypeEnum logWidgetType) {
        // 处理登录成功结果
        LoginSender.getInstance().handleLoginSuccessResponse(userModel,
                true, logWidgetType, true);
        // Runs after LoginSender has handled the user model; userModel must not be null here.
        LogUtil.d("tag", "userId:" + userModel.userID + "userName:" + userModel.userName);
        // Setting the flag lets onResume on other pages that check it know the third-party login
        // has finished.
        CtripLoginManager.setThirdLoginSuccess(true);
        finish();
    }

    /**
     * 自动绑定三方账号并进入携程
     */
    private void goToCtripHome() {
        // Stops before building a request when there is no network, with the same error toast used
        // for the user-info failures.
        if (!NetworkStateUtil.checkNetworkState()) {
            CommonUtil.showToast(getString(R.string.net_load_error));
        } else {
            // Uses the access token and entrance value held statically in ThirdLoginUtil by the
            // earlier authorization step, with the source fixed to WeChat.
            SenderResultModel sendModel = LoginSender.getInstance()
                    .sendAutoBindThirdPartyLogin(ThirdLoginUtil.accessToken, ThirdPary_SourceType.WeChat,
                            ThirdLoginUtil.loginEntranceEnum, LoginWayEnum.App);
            CtripBussinessExchangeModel.BussinessSendModelBuilder builder =
                    new CtripBussinessExchangeModel.BussinessSendModelBuilder(sendModel);
            // Error info is shown by the framework, without a cover or a cancel option; this page
            // shows its own progress dialog in bussinessStar.
            builder.setJumpFirst(false);
            builder.setbIsShowErrorInfo(true);
            builder.setbShowCover(false);
            builder.setbIsCancleable(false);
            builder.addServerInterface(new BaseServerInterface() {
                // Called when sending starts; the token it receives becomes the dialog tag.
                @Override
                public void bussinessStar(SenderResultModel senderResultModel) {
                    // 开始发送自动绑定信息，显示登录框
                    showLoginDialog("请稍候...", senderResultModel.getToken());
                }

                // Left empty because success is handled in onEvent: the dialog stays open until a
                // GetMemberTaskEvent for the third-party scene hides it and finishes the page.
                @Override
                public void bussinessSuccess(String token, ResponseModel responseModel, boolean isBroadcast) {

                }

                @Override
                public void bussinessFail(String token, ResponseModel responseModel, boolean isBroadcast) {
                    hideLoginDialog();
                    if (responseModel != null) {
                        LogUtil.d("tag", "bind account result fail message " + responseModel.getErrorInfo() + "errcode:" + responseModel.getErrorCode());
                    }
                    // Error code 90001 opens a dialog tagged "net_notavailable" whose positive
                    // button places a phone call (see onPositiveBtnClick); any other failure shows
                    // a toast.
                    if (responseModel != null && responseModel.getErrorCode() == 90001) {
                        //需要拨打电话进行处理
                        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder =
                                new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE,
                                        "net_notavailable");
                        builder.setDialogContext(getString(R.string.ctlogin_commom_error_net_unconnect)).
                                setDialogTitle(getString(R.string.ctlogin_commom_error_net_unconnect_title)).setPostiveText("拨打电话").
                                setNegativeText(getString(R.string.ctlogin_yes_i_konw));
                        CtripDialogManager.showDialogFragment(getSupportFragmentManager(),
                                builder.creat(), null, ToAccountBindActivity.this);
                    } else {
                        // The message comes from the shared LoginCacheBean, with a generic WeChat
                        // login error as the fallback when regMsgString is empty.
                        CtripLoginManager.setThirdLoginSuccess(false);
                        LoginCacheBean cacheBean = LoginCacheBean.getInstance();
                        LogUtil.d("tag", "cacheBean errcode:" + cacheBean.errorCode);
                        String toastMessage = cacheBean.regMsgString;
                        if (!TextUtils.isEmpty(toastMessage)) {
                            CommonUtil.showToast(cacheBean.regMsgString);
                        } else {
                            CommonUtil.showToast(getString(R.string.weixin_login_error));
                        }
                    }
                }

                @Override
                public void bussinessCancel(String token, ResponseModel responseModel) {
                    // Cancelling only closes the dialog and clears the flag; the page stays open
                    // so the user can try again.
                    hideLoginDialog();
                    LogUtil.d("tag", "bind account result bussinessCancel message " + token);
                    CtripLoginManager.setThirdLoginSuccess(false);
                }
            });
            // Starts the request built above. The callbacks above receive its start, success,
            // failure and cancel events.
            CtripServerManager.getTargetNow(builder.create(), null, this);
        }
    }

    /**
     * 提示网络错误时，拨打客服电话
     */
    @Override
    public void onPositiveBtnClick(String tag) {
        // Only the dialog from the 90001 failure path uses this tag; other dialogs ignore the
        // positive button.
        if ("net_notavailable".equals(tag)) {
            // The inner Bus call fetches the channel phone number, and that value is passed as the
            // argument to the "call/goCall" action.
            Bus.callData(ToAccountBindActivity.this, "call/goCall", ToAccountBindActivity.this,
                    Bus.callData(FoundationContextHolder.context, "call/getChannelNumber"),
                    null, null);
        }

    }

    @Override
    public void onNegtiveBtnClick(String tag) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
