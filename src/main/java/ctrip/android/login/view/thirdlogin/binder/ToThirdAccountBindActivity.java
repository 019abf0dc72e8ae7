/*
 * Shows the screen reached after a third-party sign-in, where the user either opens the
 * account-binding screen or continues into the app with an auto-bound account. The platform in
 * ThirdLoginUtil.trdType picks the nickname title; the continue button sends an auto-bind request
 * with ThirdLoginUtil's token, type and entrance, and shows a progress dialog that cannot be
 * dismissed once the request starts. The request's success callback does nothing; the page learns
 * the result from a GetMemberTaskEvent, received only between onStart and onStop, which either
 * forces a logout or completes login, sets the third-party-login flag and finishes. onResume also
 * closes the page once that flag is set.
 */
package ctrip.android.login.view.thirdlogin.binder;

import ctrip.android.login.provider.LoginUserInfoViewModel;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.bus.Bus;
import ctrip.android.login.R;
import ctrip.android.login.businessBean.cachebean.LoginCacheBean;
import ctrip.android.login.businessBean.enums.LoginWayEnum;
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
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.UserInfoViewModel;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerManager;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 进行假登录操作，然后选择去绑定账号还是进入携程
 */
public class ToThirdAccountBindActivity extends CtripBaseActivity implements CtripHandleDialogFragmentEvent {
    private TextView mNickNameTitle;
    private Button mToBindAccountButton;
    private Button mEnterCtripButton;

    /**
     * 事件点击调转page
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.to_account_bind_button) {
                // The binding screen opens on top of this one; if that flow sets the
                // third-party-login flag, onResume closes this page when the user returns.
                Intent intent = new Intent(ToThirdAccountBindActivity.this, AccountBindActivity.class);
                startActivity(intent);
            } else if (id == R.id.enter_ctrip_button) {
                goToCtripHome();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindView looks up views, and bindView must run before
        // initial writes into mNickNameTitle.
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

    /**
     * 按第三方平台设置昵称标题，未知平台则提示并关闭
     */
    private void initial() {
        // Each listed platform except wo formats nick_name_titel with a platform label; wo leaves
        // the title as the layout defines it. Any other type shows a load-failure toast and
        // finishes the page.
        switch (ThirdLoginUtil.trdType) {
            case sina:
                mNickNameTitle.setText(String.format(getString(R.string.nick_name_titel), "微博用户"));
                break;
            case qq:
                mNickNameTitle.setText(String.format(getString(R.string.nick_name_titel), "QQ用户"));
                break;
            case tp_baidu:
                mNickNameTitle.setText(String.format(getString(R.string.nick_name_titel), "百度用户"));
                break;
            case wo:
                break;
            case meizu_app:
                mNickNameTitle.setText(String.format(getString(R.string.nick_name_titel), "魅族用户"));
                break;
            default:
                CommonUtil.showToast("加载失败，请稍后重试");
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the page whenever the global third-party-login flag is already true, so returning
        // here after login has finished does not leave this page on the stack.
        if (CtripLoginManager.isThirdLoginSuccess()) {
            LogUtil.d("tag", "ToAccountBindActivity finished on Resume");
            finish();
        }
    }

    /**
     * Last progress dialog shown by showLoginDialog; null until the first request starts, and only
     * this latest one is dismissed by hideLoginDialog.
     */
    private CtripBaseDialogFragmentV2 loginLoadingDialig;

    /**
     * 显示登录等待dialog
     * 
     * @param title
     * @param token
     */
    private void showLoginDialog(String title, String token) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder =
                new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS,
                        token);
        // Back and outside taps are off, and setBussinessCancleable(false) stops the user from
        // cancelling the request, so the dialog stays until hideLoginDialog runs; the request
        // token is passed as its tag.
        builder.setBackable(false).setSpaceable(false).setDialogContext(title);
        loginLoadingDialig =
                CtripDialogManager.showDialogFragment(getSupportFragmentManager(), builder
                        .setBussinessCancleable(false).creat(),
                        null,
                        this);
    }

    /**
     * 隐藏登录等待dialog
     */
    private void hideLoginDialog() {
        // The null check covers a failure or event arriving before any dialog has been shown.
        if (loginLoadingDialig != null) {
            loginLoadingDialig.dismiss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means GetMemberTaskEvent is handled
        // only while the page is visible.
        CtripEventBus.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        CtripEventBus.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvents.GetMemberTaskEvent event) {
        // Events from other login scenes are ignored. A successful task of type CHANGE_PASSWORD
        // with sub-type FORCE forces logout; any other success, and any failure, still completes
        // login with the event's user model.
        if (SceneType.THIRD_PART == event.getSceneType()) {
            hideLoginDialog();
            if (event.success) {
                if (StringUtil.equals(event.response.taskType, TaskType.CHANGE_PASSWORD.getCode()) && StringUtil.equals(
                        event.response.subTaskType, SubTaskType.FORCE.getCode())) {
                    showSecurityDialog(event);
                } else {
                    completeLogin(event.getLoginUserInfoViewModel(), event.getLogWidgetType());
                }
            } else {
                LogUtil.e("get member task failed");
                completeLogin(event.getLoginUserInfoViewModel(), event.getLogWidgetType());
            }
        }

    }
    /**
     * 需强制修改密码时提示，并退出登录
     * 
     * @param event
     */
    
    private void showSecurityDialog(LoginEvents.GetMemberTaskEvent event) {
        // Shows the server's task description, logs the user out and closes the page without
        // setting the third-party-login flag.
        CommonUtil.showToast(event.response.taskDesc);
        LoginUtil.logOut();
        finish();
    }


    
    /**
     * 完成服务端登录操作，将假登陆客户设为真实用户
     * 
     * @param userModel
     * @param logWidgetType
     */
    private void completeLogin(LoginUserInfoViewModel userModel, LoginWidgetTypeEnum logWidgetType) {
        // Hands the user model to LoginSender as a successful login, then sets the global flag
        // that onResume checks before closing.
        LoginSender.getInstance().handleLoginSuccessResponse(userModel, true, logWidgetType, true);
        LogUtil.d("tag", "userId:" + userModel.userID + "userName:" + userModel.userName);
        CtripLoginManager.setThirdLoginSuccess(true);
        finish();
    }

    /**
     * 进入携程,do login过程
     */
    private void goToCtripHome() {
        // Without a network connection only a toast is shown and no request is sent.
        if (!NetworkStateUtil.checkNetworkState()) {
            CommonUtil.showToast("加载失败，请稍后重试");
        } else {
            // 现在进行不同平台第三方Token 发送
            SenderResultModel senderResultModel =
                    LoginSender.getInstance().sendAutoBindThirdPartyLogin(ThirdLoginUtil.accessToken,
                            ThirdLoginUtil.trdType, ThirdLoginUtil.loginEntranceEnum,
                            LoginWayEnum.App);
            CtripBussinessExchangeModel.BussinessSendModelBuilder sendModelBuilder =
                    new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
            // The request layer shows errors itself, draws no cover and does not allow cancelling;
            // the progress dialog opened in bussinessStar is the visible wait indicator.
            sendModelBuilder.setJumpFirst(false);
            sendModelBuilder.setbIsShowErrorInfo(true);
            sendModelBuilder.setbShowCover(false);
            sendModelBuilder.setbIsCancleable(false);
            sendModelBuilder.addServerInterface(new BaseServerInterface() {

                        @Override
                        public void bussinessStar(SenderResultModel resultModel) {
                            ToThirdAccountBindActivity.this.showLoginDialog("请稍候...", resultModel.getToken());
                        }

                        @Override
                        public void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoback) {
                        }

                        @Override
                        public void bussinessFail(String token, ResponseModel responseModel, boolean isGoback) {
                            ToThirdAccountBindActivity.this.hideLoginDialog();
                            if (responseModel != null) {
                                LogUtil.d("tag",
                                        "bind account result fail message " + responseModel.getErrorInfo() + "errcode:"
                                                + responseModel.getErrorCode());
                            }
                            // 如果是异常则截获
                            if (responseModel != null && responseModel.getErrorCode() == 90001) {
                                CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder =
                                        new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                                                CtripDialogType.EXCUTE,
                                                "net_notavailable");
                                builder.setDialogContext(
                                        getString(R.string.ctlogin_commom_error_net_unconnect))
                                        .setDialogTitle(
                                                getString(R.string.ctlogin_commom_error_net_unconnect_title))
                                        .setPostiveText("拨打电话").setNegativeText(
                                                getString(
                                                        R.string.ctlogin_yes_i_konw));
                                CtripDialogManager.showDialogFragment(getSupportFragmentManager(),
                                        builder.creat(), null, ToThirdAccountBindActivity.this);
                            } else {
                                // 提示错误信息
                                LoginCacheBean cacheBean = LoginCacheBean.getInstance();
                                LogUtil.d("tag", "cacheBean errcode:" + cacheBean.errorCode);
                                CommonUtil.showToast(cacheBean.regMsgString);
                            }

                        }

                        @Override
                        public void bussinessCancel(String token, ResponseModel responseModel) {
                            // Cancelling only removes the progress dialog; the user stays on this
                            // page and can press the button again.
                            ToThirdAccountBindActivity.this.hideLoginDialog();
                            LogUtil.d("tag", "bind account result bussinessCancel message " + token);
                        }
                    });

            CtripServerManager.getTargetNow(sendModelBuilder.create(), null, this);
        }
    }

    /**
     * 处理网络不可用的交互
     */
    @Override
    public void onPositiveBtnClick(String serviceCode) {
        // Only the net_notavailable dialog calls out: the call/getChannelNumber bus endpoint
        // supplies the number passed to call/goCall. Other tags, such as request tokens, are
        // ignored.
        if ("net_notavailable".equals(serviceCode)) {
            Bus.callData(this, "call/goCall", this,
                    Bus.callData(FoundationContextHolder.context, "call/getChannelNumber"),
                    null, null);
        }
    }

    @Override
    public void onNegtiveBtnClick(String serviceCode) {
    }
}
