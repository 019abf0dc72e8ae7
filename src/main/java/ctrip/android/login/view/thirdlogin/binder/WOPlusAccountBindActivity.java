/*
 * Lets a user who signed in through a third-party platform bind an existing account by typing a
 * login name and password. The bind button checks the two fields, then sends a bind request
 * carrying ThirdLoginUtil's token, type and entrance, with a progress dialog that cannot be
 * dismissed while the request runs; failure or cancel only hides it and shows a password-error
 * toast. The page reacts to a completed login only through GetMemberTaskEvent, which it receives
 * between onStart and onStop: a forced password change logs the user out, otherwise login is
 * completed and a success dialog appears, whose button sets the third-party-login flag and
 * finishes the page. A forgot-password fragment can be laid over the content.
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
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.ui.CtripEditableInfoBar;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.bus.Bus;
import ctrip.android.login.R;
import ctrip.android.login.businessBean.enums.LoginWayEnum;
import ctrip.android.login.network.sender.LoginSender;
import ctrip.android.login.manager.LoginUtil;
import ctrip.android.login.manager.SceneType;
import ctrip.android.login.manager.SubTaskType;
import ctrip.android.login.manager.TaskType;
import ctrip.android.login.event.LoginEvents;
import ctrip.android.login.util.ThirdLoginUtil;
import ctrip.android.login.view.commonlogin.CopyOfGetPasswordBackFragment;
import ctrip.android.login.view.commonlogin.LoginWidgetTypeEnum;
import ctrip.android.personinfo.passenger.PersonUtil;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.UserInfoViewModel;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerManager;
import ctrip.business.util.CheckDoubleClick;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * wo+账号绑定页面
 */
public class WOPlusAccountBindActivity extends CtripBaseActivity implements CtripHandleDialogFragmentEvent,
        CtripSingleDialogFragmentCallBack {
    /** wo 用户编号键 */
    public static final String KEY_UID = "uid";
    /** wo 密码键 */
    public static final String KEY_PWD = "password";

    /**
     * Tag of the success dialog built in completeLogin; onSingleBtnClick compares against it
     * before setting the login flag and finishing.
     */
    private static final String DLG_LOGIN_SUCESS = "DLG_LOGIN_SUCESS";
    private CtripTitleView mTitleView;
    private CtripEditableInfoBar mAccountEditableInfoBar;
    private CtripEditableInfoBar mPasswordEditableInfoBar;
    private Button mAccountBindButton;
    private TextView forgetPassword;
    public static final String NAME_OR_PASSWORD_ERROR = "name or password error";
    /**
     * Dialog tag checked in onPositiveBtnClick; a dialog only triggers the call action if it was
     * built with exactly this string.
     */
    public static final String NETWORK_NOTAVAILABLE = "net_notavailable";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_wo_login_account_bind);
        bindView();
    }

    /**
     * Shared by the bind button and the forgot-password text and dispatched by view id; the typed
     * name and password are read at click time, not cached.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.wo_account_bind_button) {
                String userId = mAccountEditableInfoBar.getEditorText();
                String pwd = mPasswordEditableInfoBar.getEditorText();
                // Only the user id is logged; the password goes straight on to bindAccount.
                LogUtil.d("tag", "userId:" + userId);
                bindAccount(userId, pwd);
            } else if (v.getId() == R.id.wo_forgetPassWordButton) {
                getPassword();
            }
        }
    };

    /**
     * Every callback here is empty, so taps anywhere on the title bar, including its logo, have no
     * effect.
     */
    private CtripTitleView.OnTitleClickListener mTitleClickListener = new CtripTitleView.OnTitleClickListener() {

        @Override
        public void onTitleClick(View v) {
            // do nothing
        }

        @Override
        public void onLogoClick(View v) {
            // 目前不允许返回按钮被点击

        }

        @Override
        public void onButtonClick(View v) {
            // do nothing

        }
    };

    private void bindView() {
        mTitleView = (CtripTitleView) findViewById(R.id.wo_bind_title_view);
        mAccountEditableInfoBar = (CtripEditableInfoBar) findViewById(R.id.wo_account_edInfoBar);
        mPasswordEditableInfoBar = (CtripEditableInfoBar) findViewById(R.id.wo_password_edInfoBar);
        // Both label columns get the same 75dp width, converted to pixels for the device, so the
        // two input rows line up.
        mAccountEditableInfoBar.setLabelWidth(DeviceInfoUtil.getPixelFromDip(75));
        mPasswordEditableInfoBar.setLabelWidth(DeviceInfoUtil.getPixelFromDip(75));

        mAccountBindButton = (Button) findViewById(R.id.wo_account_bind_button);
        mAccountBindButton.setOnClickListener(mOnClickListener);
        mTitleView.setOnTitleClickListener(mTitleClickListener);
        forgetPassword = (TextView) findViewById(R.id.wo_forgetPassWordButton);
        forgetPassword.setOnClickListener(mOnClickListener);
        // 设置CtripTitleView文本
        mTitleView.setTitleText(String.format(getResources().getString(R.string.wo_title_account_bind), "2"));
        // An optional bindMobile extra prefills the login name; a missing or empty extra leaves
        // the field as the layout defines it.
        Intent intent = getIntent();
        String bindMobile = intent.getStringExtra("bindMobile");
        if (!StringUtil.emptyOrNull(bindMobile)) {
            mAccountEditableInfoBar.getEditText().setEditorText(bindMobile);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so GetMemberTaskEvent is handled only while the
        // page is visible.
        CtripEventBus.register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvents.GetMemberTaskEvent event) {
        // Events from other login scenes are ignored. Only a successful task of type
        // CHANGE_PASSWORD with sub-type FORCE leads to logout; every other success, and every
        // failure, completes login with the event's user model.
        if (SceneType.THIRD_PART == event.getSceneType()) {
            hideBindDialog();
            if (event.success) {
                if (StringUtil.equals(event.response.taskType, TaskType.CHANGE_PASSWORD.getCode()) && StringUtil.equals(
                        event.response.subTaskType, SubTaskType.FORCE.getCode())) {
                    showSecurtyDialog(event);
                } else {
                    completeLogin(event.getLoginUserInfoViewModel(), event.getLogWidgetType());
                }
            } else {
                completeLogin(event.getLoginUserInfoViewModel(), event.getLogWidgetType());
            }
        }

    }

    @Override
    public void onSingleBtnClick(String tag) {
        // The third-party-login flag is set here rather than in completeLogin, so the page stays
        // open until the user confirms the success dialog.
        if (tag.equals(DLG_LOGIN_SUCESS)) {
            CtripLoginManager.setThirdLoginSuccess(true);
            finish();
        }
    }

    private void showSecurtyDialog(LoginEvents.GetMemberTaskEvent event) {
        // Shows the server's task description, logs the user out and closes the page without
        // setting the third-party-login flag.
        CommonUtil.showToast(event.response.taskDesc);
        LoginUtil.logOut();
        finish();
    }

    private void completeLogin(LoginUserInfoViewModel userInfoViewModel, LoginWidgetTypeEnum logWidgetType) {
        // Records the login with LoginSender first, then shows the SINGLE success dialog, which
        // back and outside taps may also close; only its button, through onSingleBtnClick, sets
        // the flag and finishes.
        LoginSender.getInstance().handleLoginSuccessResponse(userInfoViewModel, true, logWidgetType, true);

        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builderSuccess =
                new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE,
                        DLG_LOGIN_SUCESS);

        CtripDialogExchangeModel ctripDialogExchangeModel =
                builderSuccess.setBackable(true)
                        .setSpaceable(true)
                        .setDialogContext("wo+账号绑定成功！下次可直接使用手机号＋密码登录。")
                        .creat();

        CtripDialogManager
                .showDialogFragment(getSupportFragmentManager(), ctripDialogExchangeModel, null, this);

    }

    /**
     * Last progress dialog shown by showBindDialog; null until the first request starts, and only
     * this one is dismissed by hideBindDialog.
     */
    private CtripBaseDialogFragmentV2 loginLoadingDialig;

    private void showBindDialog(String title, String token) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder =
                new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, token);
        // Back, outside taps and business cancel are all turned off, so the dialog stays until
        // hideBindDialog runs; the request token is passed as its tag.
        builder.setBackable(false).setSpaceable(false).setDialogContext(title).setBussinessCancleable(false);
        loginLoadingDialig =
                CtripDialogManager.showDialogFragment(getSupportFragmentManager(),
                        builder.creat(),
                        null,
                        this);
    }

    private void hideBindDialog() {
        // The null check covers a GetMemberTaskEvent arriving before any request has shown a
        // dialog.
        if (loginLoadingDialig != null) {
            loginLoadingDialig.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        CtripEventBus.unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the keyboard for both inputs as the page is destroyed.
        CtripInputMethodManager.hideSoftInput(mAccountEditableInfoBar.getmEditText());
        CtripInputMethodManager.hideSoftInput(mPasswordEditableInfoBar.getmEditText());
    }

  
    private void bindAccount(String userId, String pwd) {
        // 登录名
        if (StringUtil.emptyOrNull(mAccountEditableInfoBar.getEditorText())) {
            CommonUtil.showToast("请输入登录名");
        } else if (StringUtil.emptyOrNull(mPasswordEditableInfoBar.getEditorText())) {
            // 密码
            CommonUtil.showToast("请输入密码");
        } else {
            String mEditable = mPasswordEditableInfoBar.getEditorText();
            // A result of 0 from PersonUtil.isPassword rejects the password with a format toast;
            // any other value lets the request go out.
            int result = PersonUtil.isPassword(mEditable);
            if (result == 0) {
                CommonUtil.showToast("密码需为6-20位字母、数字和符号");
            } else {
                // 密码格式正确,发送网络请求
                sendBindThirdAccountService(userId, pwd);
            }
        }
    }

    /**
     * 发送绑定第三方帐号网络请求
     */
    private void sendBindThirdAccountService(String userId, String pwd) {
        // The keyboard is hidden before the network check, so it closes whether or not the request
        // is sent.
        CtripInputMethodManager.hideSoftInput(mAccountEditableInfoBar.getmEditText());
        CtripInputMethodManager.hideSoftInput(mPasswordEditableInfoBar.getmEditText());
        // Without a network connection only the net_load_error toast appears and nothing is sent.
        if (!NetworkStateUtil.checkNetworkState()) {
            CommonUtil.showToast(getString(R.string.net_load_error));
        } else {
            SenderResultModel senderResultModel =
                    LoginSender.getInstance().sendBindCtripAccountThirdPartyLogin(ThirdLoginUtil.accessToken,
                            userId, pwd, ThirdLoginUtil.trdType, ThirdLoginUtil.loginEntranceEnum,
                            LoginWayEnum.App);
            CtripBussinessExchangeModel.BussinessSendModelBuilder sendModelBuilder =
                    new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
            // The request layer shows errors itself and draws no cover; the progress dialog opened
            // in bussinessStar is the only wait indicator.
            sendModelBuilder.setJumpFirst(false);
            sendModelBuilder.setbShowCover(false);
            sendModelBuilder.setbIsShowErrorInfo(true);
            sendModelBuilder.addServerInterface(new BaseServerInterface() {

                        @Override
                        public void bussinessStar(SenderResultModel resultModel) {
                            WOPlusAccountBindActivity.this.showBindDialog("请稍候...", resultModel.getToken());
                        }

                        @Override
                        public void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoback) {
                        }

                        @Override
                        public void bussinessFail(String token, ResponseModel responseModel, boolean isGoback) {
                            // Failure and cancel both hide the progress dialog and show the same
                            // password-error toast whatever the response holds, leaving the typed
                            // fields for another try.
                            WOPlusAccountBindActivity.this.hideBindDialog();
                            CommonUtil.showToast("密码错误");
                        }

                        @Override
                        public void bussinessCancel(String token, ResponseModel responseModel) {
                            WOPlusAccountBindActivity.this.hideBindDialog();
                            CommonUtil.showToast("密码错误");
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
        // Only the NETWORK_NOTAVAILABLE tag calls out: the call/getChannelNumber bus endpoint
        // supplies the number that is passed to call/goCall; other tags are ignored.
        if (NETWORK_NOTAVAILABLE.equals(serviceCode)) {
            Bus.callData(this, "call/goCall", this,
                    Bus.callData(FoundationContextHolder.context,
                            "call/getChannelNumber"), null, null);
        }
    }

    @Override
    public void onNegtiveBtnClick(String serviceCode) {
    }

    private void getPassword() {
        // Fast repeat taps are ignored, so the recovery fragment is not added twice.
        if (!CheckDoubleClick.isFastDoubleClick()) {
            Bundle bundle = new Bundle();
            // The fragment gets an empty bundle and is added over android.R.id.content under the
            // tag GetPasswordBackFragment, covering this page's own views.
            CopyOfGetPasswordBackFragment mGetPasswordBackFragment =
                    CopyOfGetPasswordBackFragment.getInstance(bundle);
            CtripFragmentExchangeController.addFragment(getSupportFragmentManager(), mGetPasswordBackFragment,
                    android.R.id.content,
                    "GetPasswordBackFragment");
        }

    }

}
