/*
 * Lets a user who signed in through a third party link that identity to an existing account by
 * entering an account name and a password. The bind button reads both fields, bindAccount checks
 * that neither is empty, and sendBindThirdAccountService checks the network before sending a bind
 * request with the token, type and entrance held in ThirdLoginUtil. The send callbacks show a
 * progress dialog when the request starts, and they hide it and clear the third-party success flag
 * on failure or cancel. The success path ends in onEvent, which handles a GetMemberTaskEvent from
 * the event bus; this activity is registered for it only between onStart and onStop. That event
 * either logs the user out when the server forces a password change, or completes the login, sets
 * the success flag and closes the page.
 */
package ctrip.android.login.view.thirdlogin.binder;

import ctrip.android.login.provider.LoginUserInfoViewModel;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.ui.CtripEditableInfoBar;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.basebusiness.utils.ResoucesUtils;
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
import ctrip.android.login.CtripLoginManager;
import ctrip.business.login.UserInfoViewModel;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerManager;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Page for binding third party to ctrip account.
 */
public class AccountBindActivity extends CtripBaseActivity implements CtripHandleDialogFragmentEvent {
    private Button mAccountBindButton;
    private CtripEditableInfoBar mAccountEditableInfoBar;
    private CtripEditableInfoBar mPasswordEditableInfoBar;
    private CtripTitleView mTitleView;
    // 用户名或密码错误
    public static final String NAME_OR_PASSWORD_ERROR = "name or password error";
    /**
     * Dialog tag that onPositiveBtnClick matches to start a phone call.
     */
    public static final String NETWORK_NOTAVAILABLE = "net_notavailable";
    public static final String KEY_UID = "uid";
    public static final String KEY_PWD = "password";

    /**
     * 用户绑定的loading
     */
    private CtripBaseDialogFragmentV2 loginLoadingDialig;

    /**
     * Reads both fields at click time and leaves validation to bindAccount.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.account_bind_button) {
                String userId = mAccountEditableInfoBar.getEditorText();
                String pwd = mPasswordEditableInfoBar.getEditorText();
                LogUtil.d("tag", "userId:" + userId);
                bindAccount(userId, pwd);
            }
        }
    };

    /**
     * All three title callbacks are empty, so taps on the title bar do nothing here.
     */
    private CtripTitleView.OnTitleClickListener mTitleClickListener = new CtripTitleView.OnTitleClickListener() {

        @Override
        public void onTitleClick(View view) {
        }

        @Override
        public void onLogoClick(View view) {
        }

        @Override
        public void onButtonClick(View view) {
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_account_bind);
        bindView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Because registration lasts only from onStart to onStop, an event posted while the page
        // is stopped does not reach onEvent.
        CtripEventBus.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        CtripEventBus.unregister(this);
    }

    /**
     * 初始化视图和事件
     */
    private void bindView() {
        mTitleView = (CtripTitleView) findViewById(R.id.bind_title_view);
        mAccountEditableInfoBar = (CtripEditableInfoBar) findViewById(R.id.account_edInfoBar);
        mPasswordEditableInfoBar = (CtripEditableInfoBar) findViewById(R.id.password_edInfoBar);
        mAccountEditableInfoBar.setLabelWidth(DeviceInfoUtil.getPixelFromDip(75));
        mPasswordEditableInfoBar.setLabelWidth(DeviceInfoUtil.getPixelFromDip(75));
        mAccountBindButton = (Button) findViewById(R.id.account_bind_button);
        mAccountBindButton.setOnClickListener(mOnClickListener);
        mTitleView.setOnTitleClickListener(mTitleClickListener);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvents.GetMemberTaskEvent event) {
        // Only events from the third-party scene are handled, and events from other login scenes
        // are ignored. The dialog is hidden first, so the spinner goes away whatever the outcome.
        if (SceneType.THIRD_PART == event.getSceneType()) {
            hideBindDialog();
            if (event.success) {
                // Both codes must match: taskType CHANGE_PASSWORD with a subTaskType other than
                // FORCE still completes the bind normally.
                if(StringUtil.equals(event.response.taskType, TaskType.CHANGE_PASSWORD.getCode())
                        && StringUtil.equals(event.response.subTaskType, SubTaskType.FORCE.getCode())){
                    showSecurtyDialog(event);
                }else {
                    completeBind(event.getLoginUserInfoViewModel(), event.getLogWidgetType());
                }
            } else {
                // get member方法报错不影响绑定逻辑
                completeBind(event.getLoginUserInfoViewModel(), event.getLogWidgetType());
            }
        }
    }

    /**
     * Shows the server's task description, logs out and closes the page; the bind is not completed
     * and the success flag is left unchanged.
     */
    private void showSecurtyDialog(LoginEvents.GetMemberTaskEvent event) {
        CommonUtil.showToast(event.response.taskDesc);
        LoginUtil.logOut();
        finish();
    }

    private void completeBind(LoginUserInfoViewModel userInfoViewModel, LoginWidgetTypeEnum logWidgetType) {
        // The bound user goes through LoginSender's common login-success handling before the
        // current user is read back for the log line.
        LoginSender.getInstance().handleLoginSuccessResponse(userInfoViewModel, true, logWidgetType, true);
        LoginUserInfoViewModel userModel = CtripLoginManager.getUserModel();
        LogUtil.d("tag", "success userId: " + userModel.userID + "userName: " + userModel.userName);
        // Marks the third-party login as successful before this page closes.
        CtripLoginManager.setThirdLoginSuccess(true);
        AccountBindActivity.this.finish();
    }

    private void bindAccount(String uid, String password) {
        // The account is checked first, so when both fields are empty only the account prompt
        // appears.
        if (StringUtil.emptyOrNull(uid)) {
            CommonUtil.showToast("请输入账号");
        } else if (StringUtil.emptyOrNull(password)) {
            CommonUtil.showToast("请输入密码");
        } else {
            sendBindThirdAccountService(uid, password);
        }
    }

    private void showBindDialog(String msg,String bussnessId) {
        // The progress dialog is keyed by the request token, and back presses, outside taps and
        // business cancel are all disabled, so the user cannot dismiss it while the request is
        // running.
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder exchangeModelBuilder =  new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS,bussnessId);
        exchangeModelBuilder.setBackable(false).setSpaceable(false).setDialogContext(msg).setBussinessCancleable(false);
        loginLoadingDialig = CtripDialogManager.showDialogFragment(getSupportFragmentManager(),exchangeModelBuilder.creat(),null,this);
    }


    private void hideBindDialog() {
        // Does nothing if no dialog has been shown yet.
        if (loginLoadingDialig != null) {
            loginLoadingDialig.dismiss();
        }
    }

    /**
     * 发送第三方绑定ctrip账户请求
     * 
     * @param uid
     * @param password
     */
    private void sendBindThirdAccountService(String uid, String password) {
        // Without a network connection only a toast is shown; no request is sent and no dialog
        // opens.
        if (!NetworkStateUtil.checkNetworkState()) {
            CommonUtil.showToast(ResoucesUtils.getString(R.string.net_load_error));
            return;
        }
        // The third-party token, type and entrance come from static fields of ThirdLoginUtil, and
        // the login way is fixed to App.
        SenderResultModel senderResultModel = LoginSender.getInstance().sendBindCtripAccountThirdPartyLogin(ThirdLoginUtil.accessToken, uid, password,
                ThirdLoginUtil.trdType, ThirdLoginUtil.loginEntranceEnum,LoginWayEnum.App);
        CtripBussinessExchangeModel.BussinessSendModelBuilder sendModelBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
        sendModelBuilder.setJumpFirst(false);
        sendModelBuilder.setbShowCover(false);
        sendModelBuilder.setbIsShowErrorInfo(true);
        sendModelBuilder.setbIsCancleable(false);
        sendModelBuilder.addServerInterface(new BaseServerInterface() {
            @Override
            public void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoback) {}

            @Override
            public void bussinessStar(SenderResultModel senderResultModel) {
                showBindDialog("请稍候...",senderResultModel.getToken());
            }

            @Override
            public void bussinessFail(String token, ResponseModel responseModel, boolean isGoback) {
                hideBindDialog();
                // The toast text comes from LoginCacheBean.regMsgString, while the response's
                // error info and code only go to the log.
                LoginCacheBean loginBean = LoginCacheBean.getInstance();
                LogUtil.d("tag", "login error message:" + loginBean.regMsgString);
                // Clearing the flag keeps a failed bind from counting as a successful third-party
                // login.
                CtripLoginManager.setThirdLoginSuccess(false);
                CommonUtil.showToast(loginBean.regMsgString);
                LogUtil.d("tag",
                        "bind account result fail message " + responseModel.getErrorInfo() + "errcode:" + responseModel.getErrorCode());
            }

            @Override
            public void bussinessCancel(String token, ResponseModel responseModel) {
                hideBindDialog();
                // 操作取消
                CtripLoginManager.setThirdLoginSuccess(false);
                LogUtil.d("tag", "bind account result bussinessCancel message " + token);
            }
        });
        // Sends the request at once, with this activity receiving the callbacks set up above.
        CtripServerManager.getTargetNow(sendModelBuilder.create(), null, this);

    }

    @Override
    public void onPositiveBtnClick(String tag) {
        // Only the NETWORK_NOTAVAILABLE tag acts here: it asks the "call/goCall" Bus route to dial
        // the number returned by "call/getChannelNumber".
        if (NETWORK_NOTAVAILABLE.equals(tag)){
            Bus.callData(AccountBindActivity.this, "call/goCall", AccountBindActivity.this, Bus.callData(FoundationContextHolder.context, "call/getChannelNumber"), null, null);
        }
    }

    @Override
    public void onNegtiveBtnClick(String tag) {

    }
}
