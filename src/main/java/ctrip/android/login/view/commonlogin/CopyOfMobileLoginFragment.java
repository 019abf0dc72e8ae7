/*
 * Drives a phone-number login screen in two modes chosen by the "LoginType" argument: 0 logs in
 * with country code, mobile number and password, and any other value logs in with a one-time code
 * sent by SMS. In password mode, doOverseasLogin validates input, stores the "code-mobile" string
 * in mobilePhone and sends the login request, whose token is kept in loginToken so the callbacks
 * can match replies. A GetMemberTaskEvent from the event bus then either shows a change-password
 * dialog or calls completeLogin, which writes session values and notifies the host activity. In
 * code mode, doSendMobileNumber requests a code and starts a 60-second countdown on the send
 * button; doDynLogin validates, checks the code, then logs in with the returned auth token. Event
 * delivery runs only between onStart and onStop.
 */
package ctrip.android.login.view.commonlogin;

import ctrip.android.login.provider.LoginUserInfoViewModel;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.ui.ActionSheet;
import ctrip.android.basebusiness.ui.text.CtripEditText;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.bus.Bus;
import ctrip.android.login.R;
import ctrip.android.login.businessBean.cachebean.DynamicPwdCacheBean;
import ctrip.android.login.businessBean.cachebean.LoginCacheBean;
import ctrip.android.login.businessBean.cachebean.VerifyCodeCacheBean;
import ctrip.android.login.businessBean.enums.LoginEntranceEnum;
import ctrip.android.login.businessBean.enums.LoginTypeEnum;
import ctrip.android.login.businessBean.enums.LoginWayEnum;
import ctrip.android.login.manager.CtripLoginInterface;
import ctrip.android.login.manager.LoginManager;
import ctrip.android.login.network.sender.LoginSender;
import ctrip.android.login.manager.LoginUtil;
import ctrip.android.login.manager.SceneType;
import ctrip.android.login.manager.SubTaskType;
import ctrip.android.login.manager.TaskType;
import ctrip.android.login.event.LoginEvents;
import ctrip.android.login.manager.serverapi.GetMemberTaskById;
import ctrip.android.login.view.commonlogin.widget.CtripEditDialogFragment;
import com.ctrip.jkcar.h5.CtripH5Manager;
import ctrip.base.component.CtripBaseFragment;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.GetCountryCode;
import ctrip.business.login.UserInfoViewModel;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.CheckDoubleClick;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.EncryptUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment that also acts as its own click listener for every button and as the dialog event
 * handler for the tagged dialogs it shows, so the dialog tags below route button presses back to
 * onPositiveBtnClick and onNegtiveBtnClick.
 */
public class CopyOfMobileLoginFragment extends CtripBaseFragment implements
        View.OnClickListener, CtripHandleDialogFragmentEvent {
    public static final String TAG = "CopyOfMobileLoginFragment";

    protected CtripTitleView mCtripTitleView;
    private TextView titleTx;
    private RelativeLayout selCountryBtn;
    private TextView countryCodeText;
    private TextView getPWTX;
    private RelativeLayout passwordLayout;
    private CtripEditText mobileETxt;
    private CtripEditText passwordETxt;
    private ImageView cipherBtn;
    private RelativeLayout verifyCodeLayout;
    private CtripEditText verifyCodeETxt;
    private TextView sendVerifyBtn;
    private Button loginBtn;
    private TextView loginProblem;

    private TextView serviceProtocol;
    private TextView servicePolicy;

    // 0-国际登录，1-动态码登录
    private int loginType;

    /**
     * Selected calling code and region label. onCreateView fills in code 86 when it is still null,
     * and every validation path refuses to send while the code is 0.
     */
    private GetCountryCode.CountryCodeInfoModel selectCountry;
    /**
     * Whether the password field currently shows plain text; the cipher button flips it and swaps
     * the icon and input type together.
     */
    private boolean showPsword;
    /**
     * Countdown for the send-code button, created in onCreateView as 60 seconds with 1-second
     * ticks and cancelled in onDestroyView.
     */
    private TimeCount time;

    /**
     * Progress dialog kept so hideLoginDialog can dismiss it from the failure callback or from the
     * member-task event.
     */
    private CtripBaseDialogFragmentV2 loginLoadingDialig;
    private CtripEditDialogFragment loginSecurityDialog;

    private ActionSheet mActionSheet;
    /**
     * Set from each NORMAL_LOGIN GetMemberTaskEvent; completeLogin forwards it only when
     * logWidgetType is also non-null.
     */
    private LoginUserInfoViewModel userInfoViewModel;
    private LoginWidgetTypeEnum logWidgetType;

    private String noMemberloginToken = "";
    /**
     * Token of the most recent login request. Both the password login and the auth-token login
     * overwrite it, and their success callbacks compare the reply token against it.
     */
    private String loginToken = "";
    /**
     * Counts failures whose cached error code is 10001; from the third onward the reset-password
     * suggestion replaces the plain error dialog. A matching success sets it back to 0.
     */
    private int inputErrorCount = 0;
    /**
     * "T" by default, then replaced by the IS_AUTO_LOGIN session value in onCreateView; only the
     * value "T" makes completeLogin store the encrypted password.
     */
    private String bIsAutoLogin = "T";

    private boolean isCounting = false;
    /**
     * Raised only when code verification fails with result 302. doDynLogin refuses once it exceeds
     * 5, and sendVerifyCodeRequest refuses once it reaches 5.
     */
    private int verifycount = 0;
    /**
     * Full number sent to the server, built as calling code, a dash, then the digits, e.g. code
     * 852 and "12345678" give "852-12345678". completeLogin stores this string as both account
     * name and user id.
     */
    private String mobilePhone = "";
    private String mMobilePhone = "";

    /**
     * Shared singletons that the sender fills with the server's result; each request cleans its
     * bean first, and the matching callbacks read result, uID and token from it.
     */
    private DynamicPwdCacheBean cachebean_sm;
    private VerifyCodeCacheBean vccachebean_sv;

    /**
     * Tag for the change-password dialog, used both when building it and when showing it.
     */
    public static final String LOGIN_SECURE = "login_secure";

    /**
     * Message shown in the login error dialog when the failure carries no response model.
     */
    public static final String SERVER_ERR_DEFAULT = "网络设置错误，请检查网络设置";

    /**
     * Dialog tags passed to the dialog manager; onPositiveBtnClick reacts only to
     * GETVERIFYCODE_CHECK_ISREG, so presses on the others close the dialog without further action
     * here.
     */
    public static final String NO_MEMBER_ERROR = "no member error";
    public static final String NAME_OR_PASSWORD_ERROR = "name or password error";
    public static final String GETBACK_FAIL_ERROR = "get back fail error";
    public static final String GETBACK_FAIL_COUNTOUT = "get dynpsw countout";
    public static final String GETBACK_IN_COUNT = "last count is doing";
    public static final String GETVERIFYCODE_CHECK_ISREG = "get verifycode check reg";
    public static final String SEND_VERIFY_COUNTOUT = "send verify code count out";
    public static final String LOST_PASSWORD = "lost password";
    public static final String NETWORK_NOTAVAILABLE = "net_notavailable";

    /**
     * Attaches the bundle as arguments; onCreate reads its "LoginType" int, so callers choose the
     * mode through this bundle.
     */
    public static CopyOfMobileLoginFragment getInstance(Bundle bundle) {
        CopyOfMobileLoginFragment backFragment = new CopyOfMobileLoginFragment();
        backFragment.setArguments(bundle);

        return backFragment;
    }

    /**
     * Reads the mode before any view exists. Missing arguments leave loginType at 0, giving
     * password mode, and values other than 0 or 1 leave PageCode unchanged.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            loginType = getArguments().getInt("LoginType");
        }

        if (loginType == 0) { // 国际登录
            PageCode = "overseas_login";

        } else if (loginType == 1) { // 动态码登录
            PageCode = "dynamic_pwd_login";
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates without a parent, so the layout's root layout parameters are not applied from a
        // container.
        View view = inflater.inflate(R.layout.common_overseas_login, null);
        mCtripTitleView = (CtripTitleView) view
                .findViewById(R.id.overseas_login_title_view);
        mCtripTitleView.setOnTitleClickListener(titleClickListener);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        // The country label takes a quarter of the screen width, e.g. 1080 px wide gives a 270 px
        // label.
        int labelWidth = width * 1 / 4;
        TextView countryLabel = (TextView) view.findViewById(R.id.label_name);
        countryLabel.setWidth(labelWidth);

        titleTx = (TextView) view.findViewById(R.id.overseas_login_title);
        selCountryBtn = (RelativeLayout) view
                .findViewById(R.id.overseas_login_countries_sel);
        selCountryBtn.setOnClickListener(this);

        countryCodeText = (TextView) view
                .findViewById(R.id.overseas_code_name);

        getPWTX = (TextView) view.findViewById(R.id.overseas_login_get_pw);
        getPWTX.setOnClickListener(this);

        passwordLayout = (RelativeLayout) view
                .findViewById(R.id.overseas_login_password_layout);
        mobileETxt = (CtripEditText) view
                .findViewById(R.id.overseas_login_mobile_infoBar);
        passwordETxt = (CtripEditText) view
                .findViewById(R.id.overseas_login_password_infoBar);
        cipherBtn = (ImageView) view
                .findViewById(R.id.overseas_login_cipher_btn);
        cipherBtn.setOnClickListener(this);

        verifyCodeLayout = (RelativeLayout) view
                .findViewById(R.id.overseas_login_verify_code_layout);
        verifyCodeETxt = (CtripEditText) view
                .findViewById(R.id.overseas_login_verify_code_infoBar);
        sendVerifyBtn = (TextView) view
                .findViewById(R.id.overseas_login_verify_code_btn);
        sendVerifyBtn.setOnClickListener(this);

        loginBtn = (Button) view.findViewById(R.id.overseas_login_btn);
        loginBtn.setOnClickListener(this);
        loginProblem = (TextView) view
                .findViewById(R.id.overseas_login_problem);
        loginProblem.setOnClickListener(this);
        serviceProtocol = (TextView) view.findViewById(R.id.service_protocol);
        servicePolicy = (TextView) view.findViewById(R.id.service_policy);

        serviceProtocol.setOnClickListener(this);
        servicePolicy.setOnClickListener(this);

        // Only 0 selects the password layout; every other value, not just 1, shows the code
        // layout.
        if (loginType == 0) { // 国际登录
            initOverseasLoginView();
        } else { // 动态码登录
            initDynamicLoginView();
        }

        // Defaults only while nothing is chosen, so a country picked earlier survives when the
        // view is rebuilt on the same fragment instance.
        if (selectCountry == null) {
            selectCountry = new GetCountryCode.CountryCodeInfoModel();
            selectCountry.cn = "中国大陆";
            selectCountry.code = 86;
        }
        // Overwrites the "T" default with the stored session flag before any login can run, so
        // completeLogin and loginSuccessVerifyCode write back what was read here.
        bIsAutoLogin = CtripLoginManager.getLoginSessionForKey("IS_AUTO_LOGIN");
        refreshCountryShow();

        showPsword = false;

        // A fresh timer per view; the old one was cancelled in onDestroyView, so ticks never reach
        // views from a previous layout.
        time = new TimeCount(60000, 1000);

        return view;
    }

    /**
     * Shows name and code separated by two spaces, e.g. "中国大陆  86" for the default.
     */
    private void refreshCountryShow() {
        countryCodeText.setText(selectCountry.cn + "  " + selectCountry.code);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribed only while started; events posted while the fragment is stopped are not
        // handled by this instance.
        CtripEventBus.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        CtripEventBus.unregister(this);
    }

    @Override
    public void onDestroyView() {
        // Stops pending ticks, which would otherwise keep setting text on the send button after
        // its view is gone.
        if (time != null) {
            time.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Simulates a back key press through the host activity so its own back handling runs; does
     * nothing if the host is not the base activity type.
     */
    private void sendKeyBackEvent() {
        Context context = getActivity();
        if (context instanceof CtripBaseActivity) {
            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_BACK);
            ((CtripBaseActivity) context).onKeyDown(KeyEvent.KEYCODE_BACK,
                    keyEvent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvents.ChangePasswordEvent object) {
        // Only a successful change is handled. The new password from the dialog is copied into the
        // password field first, because completeLogin reads that field when saving the password.
        if (object.success) {
            if (loginSecurityDialog != null) {
                passwordETxt.setEditorText(loginSecurityDialog.getEditContent());
                loginSecurityDialog.dismiss();
            }
            completeLogin();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvents.GetMemberTaskEvent event) {
        // Events for other scenes are ignored. The progress dialog from bussinessStar is hidden
        // and the model and widget type saved before branching, so completeLogin can use them on
        // every path.
        if (SceneType.NORMAL_LOGIN == event.getSceneType()) {
            hideLoginDialog();
            userInfoViewModel = event.getLoginUserInfoViewModel();
            logWidgetType = event.getLogWidgetType();
            if (event.success) {
                GetMemberTaskById.GetMemberTaskByIdResponse response = event.response;
                // A successful event with a null response stops here without completing the login.
                if (response != null) {
                    // A CHANGE_PASSWORD task shows the security dialog, in forced mode when
                    // subTaskType equals FORCE; any other task type finishes the login directly.
                    if (StringUtil.equals(response.taskType,
                            TaskType.CHANGE_PASSWORD.getCode())) {
                        Map<String, Object> actionPrams = new HashMap<>();
                        actionPrams.put("taskType", response.taskType);
                        actionPrams.put("subTaskType", response.subTaskType);
                        CtripActionLogUtil.logTrace("o_login_tasktip_show", actionPrams);
                        showLoginSecurityDialog(response.taskDesc,
                                StringUtil.equals(response.subTaskType,
                                        SubTaskType.FORCE.getCode()));
                    } else {
                        completeLogin();
                    }
                }
            } else {
                // A failed member-task lookup still completes the login.
                completeLogin();
            }
        }
    }

    /**
     * 登录安全对话框
     */
    private void showLoginSecurityDialog(String message, final boolean forceModify) {
        // Forced mode gets a different title and an empty negative label; a null message becomes
        // empty text.
        loginSecurityDialog = new CtripEditDialogFragment.EditDialogBuilder()
                .setTag(LOGIN_SECURE)
                .setTitle(forceModify ? "设定密码" : "登录安全提醒")
                .setPositiveBtnTxt("确认修改")
                .setNegativeBtnTxt(forceModify ? "" : "稍后修改")
                .setMessage(message == null ? "" : message)
                .setEditHint("8-20 位字母、数字或符号")
                .setBackable(true).setSpacable(false)
                .createEditDialog();

        // Shown before the listeners are attached; the listeners are set on the same instance
        // right after.
        loginSecurityDialog.showEditeDialog(getFragmentManager(),
                (CtripBaseActivity) getActivity(), LOGIN_SECURE);
        loginSecurityDialog.setPositiveListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CtripActionLogUtil.logTrace("o_login_tasktip_modify", null);
                // Passes the password currently in the login field as the old one, the dialog's
                // text as the new one, and the bound phone from the saved user model to the
                // "myctrip/changePassword" route.
                Bus.callData(CopyOfMobileLoginFragment.this.getContext(),
                        "myctrip/changePassword", passwordETxt.getEditorText(),
                        loginSecurityDialog.getEditContent(),
                        CopyOfMobileLoginFragment.this, getActivity(),
                        userInfoViewModel.bindedMobilePhone);
            }
        });
        loginSecurityDialog.setNegativeListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the optional mode logs the trace and finishes the login; both branches then
                // dismiss the dialog.
                if (!forceModify) {
                    CtripActionLogUtil.logTrace("o_login_tasktip_later", null);
                    completeLogin();
                } else {
                    // In forced mode, choosing not to change the password stores an empty
                    // LoginUserInfoViewModel. This clears the user data instead of finishing the login.
                    LoginUserInfoViewModel userInfoViewModel = new LoginUserInfoViewModel();
                    CtripLoginManager.updateUserModel(userInfoViewModel);
                }
                loginSecurityDialog.dismiss();
            }
        });
        loginSecurityDialog.setOnTouchOutsideListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Touching outside only hides the keyboard; the dialog stays open.
                if (loginSecurityDialog != null) {
                    loginSecurityDialog.hideInputSoft();
                }
            }
        });
    }

    /**
     * Finishes the password login: stores mobilePhone as account name and user id, saves the
     * encrypted password only when auto-login is "T", saves the choice flags, forwards the user
     * model when available, then tells the host activity.
     */
    private void completeLogin() {
        // 登录成功
        String userName = mobilePhone;
        String passwd = passwordETxt.getEditorText();
        CtripLoginManager.updateLoginSession("USER_ACCOUNT_NAME", userName);
        CtripLoginManager.updateLoginSession("USER_ID", userName);
        if ("T".equals(bIsAutoLogin)) {
            // An encryption failure is only logged, and the login still completes without a stored
            // password.
            try {
                LoginManager.updateLoginSession("USER_PWD", EncryptUtil.encrypt(passwd));
            } catch (Exception e) {
                LogUtil.d("登录加密UID和密码出错", e);
            }
        }

        saveOverseasLoginChoice();

        // Skipped when no member-task event supplied both values, e.g. if this is reached before
        // such an event arrived.
        if (null != userInfoViewModel && null != logWidgetType) {
            LoginSender.getInstance().handleLoginSuccessResponse(
                    userInfoViewModel, true, logWidgetType, true);
        }

        gotoLoginInterface();
    }

    private void gotoLoginInterface() {
        // Notifies the host only when it implements the login interface; otherwise the login
        // finishes without a callback.
        if (null != getActivity() && getActivity() instanceof CtripLoginInterface) {
            CtripLoginInterface ctripLoginInterface = (CtripLoginInterface) (getActivity());
            if (ctripLoginInterface != null) {
                ctripLoginInterface.onMemberLogin(true);
            }
        }
    }

    /**
     * Both auto-login and save-password mirror bIsAutoLogin, while save-user-id is always "T".
     */
    protected void saveOverseasLoginChoice() {
        LoginManager
                .updateLoginSession("IS_AUTO_LOGIN", bIsAutoLogin);
        LoginManager.updateLoginSession("IS_SAVE_USER_PWD",
                bIsAutoLogin);
        LoginManager.updateLoginSession("IS_SAVE_USER_ID", "T");
    }

    /**
     * Password mode: password row and login-problem link shown, code row hidden.
     */
    private void initOverseasLoginView() {
        titleTx.setText("境外手机登录");
        passwordLayout.setVisibility(View.VISIBLE);
        verifyCodeLayout.setVisibility(View.GONE);
        loginProblem.setVisibility(View.VISIBLE);
    }

    /**
     * Code mode: the reverse of the password layout, with the code row and send button shown.
     */
    private void initDynamicLoginView() {
        titleTx.setText("手机动态密码登录");
        passwordLayout.setVisibility(View.GONE);
        verifyCodeLayout.setVisibility(View.VISIBLE);
        loginProblem.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.overseas_login_btn) {
            // The same button starts a different flow depending on the mode fixed in onCreate.
            if (loginType == 0) {
                CtripActionLogUtil.logCode("c_overseas_login");
                doOverseasLogin();
            } else {
                CtripActionLogUtil.logCode("c_dynamic_pwd_login");
                doDynLogin();
            }

        } else if (id == R.id.overseas_login_countries_sel) {
            // Hides the keyboard, then passes a copy of the current selection so the picker works
            // on its own object; selectCountry is replaced only when an item is picked.
            hideInputMethod();
            GetCountryCode.CountryCodeInfoModel selModel = new GetCountryCode.CountryCodeInfoModel();
            selModel.cn = selectCountry.cn;
            selModel.code = selectCountry.code;
            selModel.open = 1;

            LoginUtil.getInstance().selectCountryCode(getActivity(), selModel, new CtripLoginManager.CountryCodeSelCallBack() {
                @Override
                public void onItemClick(GetCountryCode.CountryCodeInfoModel selModel) {
                    selectCountry = selModel;
                    refreshCountryShow();
                }
            });

        } else if (id == R.id.overseas_login_verify_code_btn) {
            // 获取验证码
            doSendMobileNumber();

        } else if (id == R.id.overseas_login_cipher_btn) {
            // Switches the input type and icon together, e.g. a hidden password becomes visible
            // text and the icon changes to the clear-text image.
            if (showPsword == false) {
                cipherBtn.setImageResource(R.drawable.common_login_cleartext);
                passwordETxt
                        .setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        | InputType.TYPE_CLASS_TEXT);
                showPsword = true;
            } else {
                cipherBtn.setImageResource(R.drawable.common_login_cipher);
                passwordETxt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                        | InputType.TYPE_CLASS_TEXT);
                showPsword = false;
            }
            // Puts the cursor back at the end of the text after the input type changes.
            passwordETxt.getmEditText().setSelection(
                    passwordETxt.getEditorText().length());

        } else if (id == R.id.overseas_login_problem) {
            CtripActionLogUtil.logCode("c_overseas_login_mobile");
            // The login-problem link opens a new instance of this fragment in code mode on top of
            // the current one.
            goMobileLogin(1);

        } else if (id == R.id.overseas_login_get_pw) {
            CtripActionLogUtil.logCode("c_overseas_login_reset_pwd");
            getPassword();
        } else if (id == R.id.service_protocol) {
            // The protocol and policy links open fixed web pages in the in-app browser.
            CtripH5Manager.openUrl(getActivity(), "https://pages.example/commerce/promote/201705/other/state/apph5/index1.html", "");

        } else if (id == R.id.service_policy) {
            CtripH5Manager.openUrl(getActivity(), "https://pages.example/commerce/promote/201705/other/state/apph5/index2.html", "");
        }
    }

    /**
     * Checks in order: calling code, empty mobile, digits only with length 6 to 15, then password.
     * For example "12345" fails the length check, and nothing is sent until all checks pass.
     */
    private void doOverseasLogin() {
        int countryCode = selectCountry.code;
        String mobile = mobileETxt.getEditorText();

        // 判断手机号码格式是否正确
        if (countryCode == 0) {
            CommonUtil.showToast("请选择区号");
        } else if (StringUtil.emptyOrNull(mobile)) {
            CommonUtil.showToast("请输入手机号");
        } else if ((StringUtil.isNumString(mobile) == 0) || mobile.length() < 6 || mobile.length() > 15) {
            CommonUtil.showToast("请输入正确的手机号");
        } else {
            // 判断密码是否为空
            String passwd = passwordETxt.getEditorText();
            if (StringUtil.emptyOrNull(passwd)) {
                CommonUtil.showToast("请输入密码");
            } else {
                // 拼接完区号的手机号
                mobilePhone = countryCode + "-" + mobile;

                CtripInputMethodManager.hideSoftInput(mobileETxt.getmEditText());
                // Password login sends an empty verification code.
                sendLogin(passwd, "");
            }
        }
    }

    /**
     * 登录用SOTP
     *
     * @param vCode
     */
    public void sendLogin(String passwd, String vCode) {

        // The widget type is fixed to OverseasLogin; the same value reaches the success handler
        // through the member-task event.
        LoginWidgetTypeEnum loginWidgetTypeEnum = LoginWidgetTypeEnum.OverseasLogin;
        SenderResultModel resultModel = LoginSender.getInstance().sendLogin(
                mobilePhone, passwd, vCode, loginWidgetTypeEnum, true);
        // When detached, the request model is built but never sent, and no token is recorded.
        if (getActivity() != null) {
            CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
                    resultModel)
                    .setJumpFirst(false)
                    .setbIsShowErrorInfo(true)
                    .setbShowCover(false);
            // Stored before dispatch so that the start, success and failure callbacks can compare
            // reply tokens with it.
            loginToken = resultModel.getToken();

            CtripBussinessExchangeModel mBussinessModel = builder.create();

            mBussinessModel.addServerInterface(ctripServerInterfaceNormal);
            CtripServerManager.getTargetNow(mBussinessModel, this,
                    (CtripBaseActivity) getActivity());
        }

    }

    private CtripServerInterfaceNormal ctripServerInterfaceNormal = new CtripServerInterfaceNormal() {

        @Override
        public void bussinessStar(SenderResultModel resultModel) {
            super.bussinessStar(resultModel);
            // Shows a non-cancellable progress dialog tagged with the request token; it is
            // dismissed on failure or by the member-task event.
            showLoginDialog("登录中 ...", resultModel.getToken());
        }

        @Override
        public void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoback) {
            // Success here only resets the error counter; dismissing the progress dialog and
            // finishing the login happen in the GetMemberTaskEvent handler.
            if (token.equals(loginToken)) {
                String account = mobileETxt.getEditorText();
                String pwd = passwordETxt.getEditorText();
                // 登录成功
                inputErrorCount = 0;

            }
        }

        @Override
        public void bussinessFail(String token, ResponseModel responseModel, boolean isGoback) {
            hideLoginDialog();

            // Error code 90001 shows a dialog tagged NETWORK_NOTAVAILABLE; onPositiveBtnClick
            // takes no action for that tag.
            if (responseModel!=null && responseModel.getErrorCode() == 90001) {
                CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                        CtripDialogType.EXCUTE, NETWORK_NOTAVAILABLE
                );
                builder.setDialogContext(getString(R.string.ctlogin_commom_error_net_unconnect))
                        .setDialogTitle(getString(R.string.ctlogin_commom_error_net_unconnect_title))
                        .setPostiveText("拨打电话").setNegativeText(getString(R.string.ctlogin_yes_i_konw));
                CtripDialogManager.showDialogFragment(getFragmentManager(), builder.creat(), CopyOfMobileLoginFragment.this,
                        (CtripBaseActivity) getActivity());

            } else if (token.contains(loginToken)) { // 通用登录SOTP

                LoginCacheBean cacheBean = LoginCacheBean.getInstance();
                // Reads the error code from the shared login cache rather than from responseModel.
                // Three 10001 failures in a row give counts 1, 2, 3, and the third shows the reset
                // suggestion.
                if (cacheBean.errorCode == 10001) {
                    inputErrorCount++;
                }
                // Once the count reaches 3, every later failure shows the suggestion until a
                // success resets it.
                if (inputErrorCount >= 3) {
                    CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                            CtripDialogType.EXCUTE, LOST_PASSWORD
                    );
                    builder.setBackable(true)
                            .setSpaceable(false)
                            .setDialogContext("是不是忘记密码了？可以试试重置密码")
                            .setPostiveText("好的")
                            .setNegativeText("取消");
                    CtripDialogManager.showDialogFragment(getFragmentManager(), builder.creat(), CopyOfMobileLoginFragment.this,
                            (CtripBaseActivity) getActivity());
                } else {
                    CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                            CtripDialogType.SINGLE, NAME_OR_PASSWORD_ERROR
                    );
                    // The error dialog cannot be closed with back or by tapping outside, and shows
                    // the server's message or the default text.
                    builder.setBackable(false)
                            .setSpaceable(false)
                            .setDialogContext(responseModel == null ? SERVER_ERR_DEFAULT : responseModel.getErrorInfo());
                    FragmentManager manager = CopyOfMobileLoginFragment.this.getFragmentManager();
                    // Guards against the fragment having been removed by the time the reply
                    // arrives, when no manager is available.
                    if (manager != null) {
                        CtripDialogManager.showDialogFragment(CopyOfMobileLoginFragment.this.getFragmentManager(), builder.creat(), CopyOfMobileLoginFragment.this,
                                (CtripBaseActivity) getActivity());
                    }
                }

            } else if (token.contains(noMemberloginToken)) { // 无会员登录SOTP

                CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                        CtripDialogType.SINGLE, NO_MEMBER_ERROR
                );
                builder.setBackable(false)
                        .setSpaceable(false)
                        .setDialogContext(responseModel.getErrorInfo());
                CtripDialogManager.showDialogFragment(CopyOfMobileLoginFragment.this.getFragmentManager(), builder.creat(), CopyOfMobileLoginFragment.this,
                        (CtripBaseActivity) getActivity());
            }
        }
    };

    /**
     * Non-cancellable progress dialog tagged with the request token; it assumes an attached
     * activity when called.
     */
    private void showLoginDialog(String text, String token) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                CtripDialogType.PROGRESS, token);
        builder.setBackable(false).setSpaceable(false).setDialogContext(text);
        loginLoadingDialig = CtripDialogManager.showDialogFragment(getActivity()
                .getSupportFragmentManager(), builder
                .setBussinessCancleable(false).creat(), this,
                (CtripBaseActivity) getActivity());
    }

    /**
     * Only the logo acts: it hides the keyboard and then triggers a back press through the host.
     */
    private CtripTitleView.OnTitleClickListener titleClickListener = new CtripTitleView.OnTitleClickListener() {

        @Override
        public void onTitleClick(View v) {
        }

        @Override
        public void onLogoClick(View v) {
            hideInputMethod();
            sendKeyBackEvent();
        }

        @Override
        public void onButtonClick(View v) {
        }
    };

    /**
     * Hides the keyboard via the first non-null field; after onCreateView that is always the
     * mobile field.
     */
    private void hideInputMethod() {
        if (mobileETxt != null) {
            CtripInputMethodManager.hideSoftInput(mobileETxt.getmEditText());
        } else if (passwordETxt != null) {
            CtripInputMethodManager.hideSoftInput(passwordETxt.getmEditText());
        } else if (verifyCodeETxt != null) {
            CtripInputMethodManager.hideSoftInput(verifyCodeETxt.getmEditText());
        }
    }

    private void hideLoginDialog() {
        if (loginLoadingDialig != null) {
            loginLoadingDialig.dismiss();
        }
    }

    /**
     * Inner class so that its callbacks can reach the send button and the isCounting flag of the
     * enclosing fragment.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the button as a blue, enabled "resend" action once 60 seconds have passed.
            isCounting = false;
            sendVerifyBtn.setText("重发动态码");
            sendVerifyBtn.setTextColor(Color.parseColor("#099FDE"));
            sendVerifyBtn.setBackgroundResource(R.drawable.common_login_round_blue_stroke);
            sendVerifyBtn.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示

            isCounting = true;
            // Integer division drops the remainder, e.g. 59400 ms left shows "  59s".
            sendVerifyBtn.setText("  " + millisUntilFinished / 1000 + "s");
            sendVerifyBtn.setTextColor(Color.parseColor("#BBBBBB"));
            // Disabled on every tick, so no second code request can start during the countdown.
            sendVerifyBtn.setEnabled(false);
        }
    }

    /**
     * 手机动态登录
     */
    protected void doSendMobileNumber() {
        // Unlike password mode, the mobile number is checked before the calling code, so an empty
        // number is reported even when no code is selected.
        CtripActionLogUtil.logCode("c_get_dynamic_pwd");
        String mobile = mobileETxt.getEditorText();
        if (StringUtil.emptyOrNull(mobile)) {
            CommonUtil.showToast("请输入手机号");
            return;
        } else if ((StringUtil.isNumString(mobile) == 0) || mobile.length() < 6 || mobile.length() > 15) {
            CommonUtil.showToast("请输入正确的手机号");
            return;
        }

        int countryCode = selectCountry.code;
        if (countryCode == 0) {
            CommonUtil.showToast("请选择区号");
            return;
        } else {
            // Builds the same "code-mobile" form as login, e.g. "852-12345678", but keeps it local
            // instead of storing it in mobilePhone.
            String fullMobile = countryCode + "-" + mobile;
            sendMobileRequest(fullMobile);
        }
    }

    /**
     * 根据手机号获取验证码
     * @param fullMobile
     */
    private void sendMobileRequest(String fullMobile) {
        if (getActivity() != null) {
            // Cleans the shared bean so the callbacks read this request's result rather than a
            // stale one.
            cachebean_sm = DynamicPwdCacheBean.getInstance();
            cachebean_sm.clean();
            SenderResultModel resultModel = LoginSender.getInstance().sendGetDynamicPassword(fullMobile, cachebean_sm);
            // Shows a non-cancellable covering progress with "获取中 ..." while waiting.
            CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
                    resultModel)
                    .setJumpFirst(false)
                    .setProcessText("获取中 ...")
                    .setbIsCancleable(false)
                    .setbIsShowErrorInfo(true)
                    .setbShowCover(true);
            CtripBussinessExchangeModel mBussinessModel = builder.create();
            mBussinessModel.addServerInterface(ctripServerInterfaceForMobile);
            CtripServerManager.getTargetNow(mBussinessModel, this, getActivity());
        }
    }

    private CtripServerInterfaceNormal ctripServerInterfaceForMobile = new CtripServerInterfaceNormal() {
        @Override
        public void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoback) {
            // Only result 0 confirms the send and starts the countdown; any other value on success
            // shows nothing.
            if (cachebean_sm.result == 0) {
                CommonUtil.showToast("验证码已发送");
                time.start();
            }
        }

        @Override
        public void bussinessFail(String token, ResponseModel responseModel, boolean isGoback) {
            // Each failure result picks its own message: 303 the once-per-60s dialog, 301 the
            // count-out string, 302 a not-bound toast, and anything else a network error dialog.
            if (303 == cachebean_sm.result) { // 倒计时中
                // The dialog branches for 303 and 301 run only while attached with resources
                // available.
                if (getActivity() != null && getResources() != null) {
                    CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                            CtripDialogType.SINGLE, GETBACK_IN_COUNT
                    );
                    CtripDialogExchangeModel ctripDialogExchangeModel = builder
                            .setBackable(true).setSpaceable(true).setDialogContext("每隔60s才能获取一次动态密码").creat();
                    CtripDialogManager.showDialogFragment(getFragmentManager(),
                            ctripDialogExchangeModel, CopyOfMobileLoginFragment.this,
                            getActivity());
                }
            } else if (301 == cachebean_sm.result) {
                if (getActivity() != null && getResources() != null) {
                    CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                            CtripDialogType.SINGLE, GETBACK_FAIL_COUNTOUT
                    );
                    CtripDialogExchangeModel ctripDialogExchangeModel = builder
                            .setBackable(true).setSpaceable(true).setDialogContext(getResources().getString(R.string.login_get_dynpassword_countout))
                            .creat();
                    CtripDialogManager.showDialogFragment(getFragmentManager(),
                            ctripDialogExchangeModel, CopyOfMobileLoginFragment.this,
                            getActivity());
                }
            } else if (302 == cachebean_sm.result) {
                CommonUtil.showToast("该手机号未绑定，不可用于手机动态密码登录");
            } else {
                // The fallback dialog uses the same text as SERVER_ERR_DEFAULT.
                CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                        CtripDialogType.SINGLE, GETBACK_FAIL_ERROR
                );
                CtripDialogExchangeModel ctripDialogExchangeModel = builder
                        .setBackable(true).setSpaceable(true).setDialogContext("网络设置错误，请检查网络设置")
                        .creat();
                CtripDialogManager.showDialogFragment(getFragmentManager(),
                        ctripDialogExchangeModel, CopyOfMobileLoginFragment.this,
                        getActivity());

            }
        }
    };

    /**
     * 手机动态登录
     */
    protected void doDynLogin() {
        // Stops all further code logins once verifycount exceeds 5; only a new fragment instance
        // starts the count again.
        if (verifycount > 5) {
            CommonUtil.showToast("该手机验证次数已达上限，请稍候再试");
            return;
        }

        String mobile = mobileETxt.getEditorText();
        String verifycode = verifyCodeETxt.getEditorText();

        // 若手机号、动态码均为空时，提示用户
        if (StringUtil.emptyOrNull(mobile) && StringUtil.emptyOrNull(verifycode)) {
            CommonUtil.showToast("请输入手机号和动态码");
            return;

        } else if (StringUtil.emptyOrNull(mobile)) {
            CommonUtil.showToast("请输入手机号");
            return;

        } else if ((StringUtil.isNumString(mobile) == 0) || mobile.length() < 6 || mobile.length() > 15) {
            CommonUtil.showToast("请输入正确的手机号");
            return;

        } else if (StringUtil.emptyOrNull(verifycode)) {
            CommonUtil.showToast("请输入动态码");
            return;

        } else if (StringUtil.isNumString(verifycode) == 0) {
            CommonUtil.showToast("请输入正确的动态码");
            return;
        }

        int countryCode = selectCountry.code;
        if (countryCode == 0) {
            CommonUtil.showToast("请选择区号");
            return;

        } else { // 验证动态码
            // Stored in the field because sendVerifyCodeRequest reads mobilePhone rather than
            // taking a parameter.
            mobilePhone = countryCode + "-" + mobile;
            sendVerifyCodeRequest();
        }
    }

    public void showActionSheet() {
        // Built once on first use and reused; position 0 opens code login and position 1 opens
        // password recovery.
        if (mActionSheet == null) {
            mActionSheet = new ActionSheet(getActivity());
            mActionSheet.addMenuItem("手机动态密码登录").addMenuItem("找回密码");
            mActionSheet.setCancelable(true);
            mActionSheet.setCanceledOnTouchOutside(true);
            mActionSheet.setMenuListener(new ActionSheet.MenuListener() {
                @Override
                public void onItemSelected(int posite, String item) {
                    switch (posite) {
                        case 0:
                            CtripActionLogUtil
                                    .logCode("c_overseas_login_mobile");
                            goMobileLogin(1);
                            break;
                        case 1:
                            CtripActionLogUtil
                                    .logCode("c_overseas_login_reset_pwd");
                            getPassword();
                            break;
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }
        mActionSheet.show();
    }


    private void getPassword() {
        // Ignores rapid repeat taps and calls while detached, so only one recovery fragment is
        // added per tap.
        if (CheckDoubleClick.isFastDoubleClick() || getActivity() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        CopyOfGetPasswordBackFragment mGetPasswordBackFragment = CopyOfGetPasswordBackFragment
                .getInstance(bundle);
        CtripFragmentExchangeController.addFragment(getFragmentManager(),
                mGetPasswordBackFragment, android.R.id.content,
                "GetPasswordBackFragment");


    }

    /**
     * @param loginType 0-国际登录  1-手机动态码登录
     */
    private void goMobileLogin(int loginType) {
        // The parameter shadows the loginType field; the new instance reads the value from its own
        // arguments.
        if (CheckDoubleClick.isFastDoubleClick() || getActivity() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("LoginType", loginType);
        CopyOfMobileLoginFragment mobileLoginFragment = CopyOfMobileLoginFragment
                .getInstance(bundle);
        // Adds the new fragment over the activity content under a fixed tag.
        CtripFragmentExchangeController.addFragment(getFragmentManager(),
                mobileLoginFragment, android.R.id.content,
                "CopyOfMobileLoginFragment");
    }

    /**
     * 验证动态码
     */
    private void sendVerifyCodeRequest() {
        // Refuses from the fifth wrong code onward and asks the user to request a new code.
        if (verifycount >= 5) {
            CommonUtil.showToast("您输入的验证码已过期，请重新获取");
            return;
        }
        if (getActivity() != null) {
            // Cleans the shared bean before sending so that result, uID and token come from this
            // check.
            vccachebean_sv = VerifyCodeCacheBean.getInstance();
            vccachebean_sv.clean();
            // Sends the stored full number, the typed code and the fixed values 10045 and "".
            SenderResultModel resultModel = LoginSender.getInstance()
                    .sendCheckVerifyCode(mobilePhone,
                            verifyCodeETxt.getEditorText(),
                            10045, "",
                            vccachebean_sv);

            CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
                    resultModel)
                    .setJumpFirst(false)
                    .setProcessText("验证中")
                    .setbIsCancleable(false)
                    .setbIsShowErrorInfo(true)
                    .setbShowCover(true);
            CtripBussinessExchangeModel mBussinessModel = builder.create();
            mBussinessModel.addServerInterface(ctripServerInterface_sv);
            CtripServerManager.getTargetNow(mBussinessModel, this,
                    (CtripBaseActivity) getActivity());

        }
    }

    /**
     * On result 0, an empty uID means no account exists, so a register prompt is shown; otherwise
     * login continues with the returned token. A nonzero result on success shows nothing.
     */
    private CtripServerInterfaceNormal ctripServerInterface_sv = new CtripServerInterfaceNormal() {

        @Override
        public void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoback) {
            if (vccachebean_sv.result == 0) {
                if (StringUtil.emptyOrNull(vccachebean_sv.uID)) {
                    // 未注册过的帐号
                    if (getActivity() != null && getResources() != null) {
                        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                                CtripDialogType.EXCUTE, GETVERIFYCODE_CHECK_ISREG
                        );
                        CtripDialogExchangeModel ctripDialogExchangeModel = builder
                                .setBackable(true).setSpaceable(true)
                                .setPostiveText("去注册").setNegativeText("取消")
                                .setDialogContext("该手机号未注册，是否前往注册？").creat();
                        CtripDialogManager.showDialogFragment(getFragmentManager(),
                                ctripDialogExchangeModel,
                                CopyOfMobileLoginFragment.this, getActivity());
                    }

                } else {
                    sendLoginByMobileRequest();
                }
            }
        }

        @Override
        public void bussinessFail(String token, ResponseModel responseModel, boolean isGoback) {
            // Only result 302 increments verifycount; 301 shows the count-out dialog, 304 asks for
            // a new code, and anything else shows a generic toast.
            if (301 == vccachebean_sv.result) {

                if (getActivity() != null && getResources() != null) {

                    CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                            CtripDialogType.SINGLE, SEND_VERIFY_COUNTOUT
                    );
                    CtripDialogExchangeModel ctripDialogExchangeModel = builder
                            .setBackable(true).setSpaceable(true).setDialogContext(getResources().getString(R.string.login_verify_verifycode_countout))
                            .creat();
                    CtripDialogManager.showDialogFragment(getFragmentManager(),
                            ctripDialogExchangeModel, CopyOfMobileLoginFragment.this,
                            getActivity());
                }
            } else if (302 == vccachebean_sv.result) {
                CommonUtil.showToast("请输入正确的动态码");
                verifycount++;
            } else if (304 == vccachebean_sv.result) {
                CommonUtil.showToast("您输入的动态码已过期，请重新获取");
            } else {
                CommonUtil.showToast("动态码不正确");
            }
        }
    };

    /**
     * 通过手机动态码登录
     */
    private void sendLoginByMobileRequest() {
        if (getActivity() != null) {
            // Without a token from the verify step there is nothing to log in with, so it returns
            // without any message.
            if (StringUtil.emptyOrNull(vccachebean_sv.token)) {
                return;
            }
            SenderResultModel resultModel = LoginSender.getInstance().sendLoginByMobileAuthToken(vccachebean_sv.token,
                    LoginTypeEnum.MemberLogin, LoginEntranceEnum.Login, LoginWayEnum.App);
            CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
                    resultModel).setJumpFirst(false).setProcessText("登录中 ...").setbIsCancleable(false)
                    .setbIsShowErrorInfo(true).setbShowCover(true);
            CtripBussinessExchangeModel mBussinessModel = builder.create();
            // Overwrites the same loginToken used by password login, so only this request's reply
            // matches in the callback below.
            loginToken = resultModel.getToken();
            mBussinessModel.addServerInterface(ctripServerInterfaceMobileLogin);
            CtripServerManager.getTargetNow(mBussinessModel, this, (CtripBaseActivity) getActivity());

        }
    }

    private CtripServerInterfaceNormal ctripServerInterfaceMobileLogin = new CtripServerInterfaceNormal() {
        @Override
        public void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoback) {
            // A matching token finishes the login and resets the error counter; a non-matching
            // token shows the reply's error text as a toast.
            if (token.equals(loginToken)) {
                loginSuccessVerifyCode();
                inputErrorCount = 0;

            } else {
                CommonUtil.showToast(responseModel.getErrorInfo());
            }
        }

        @Override
        public void bussinessFail(String token, ResponseModel responseModel, boolean isGoback) {
            CommonUtil.showToast(responseModel.getErrorInfo());
        }
    };

    /**
     * 手机动态码登录成功
     */
    private void loginSuccessVerifyCode() {
        // Finishes code login by saving only the auto-login flag and notifying the host; unlike
        // completeLogin it stores no account name or password.
        CtripLoginManager.updateLoginSession("IS_AUTO_LOGIN", bIsAutoLogin);
        if (null != getActivity() && getActivity() instanceof CtripLoginInterface) {
            CtripLoginInterface ctripLoginInterface = (CtripLoginInterface) (getActivity());
            if (ctripLoginInterface != null) {
                ctripLoginInterface.onMemberLogin(true);
            }
        }
    }

    /**
     * Negative presses need no handling for any tag; the dialog closes on its own.
     */
    @Override
    public void onNegtiveBtnClick(String tag) {

    }

    @Override
    public void onPositiveBtnClick(String tag) {
        // Only the register prompt has a positive action: it picks the registration page by
        // environment, with the FAT test host taking priority and UAT using the same page as the
        // default.
        if (tag.equals(GETVERIFYCODE_CHECK_ISREG)) {
            CtripActionLogUtil.logCode("c_register");
            if (getActivity() != null) {
                String url = "https://accounts.example/H5Register/register?from=app://wireless&backfrom=T&isHideNavBar=YES";
                if (Env.isFAT()) {
                    url = "https://accounts.fat.qa.example/H5Register/register?from=app://wireless&backfrom=T&isHideNavBar=YES";
                } else if (Env.isUAT()) {
                    url = "https://accounts.example/H5Register/register?from=app://wireless&backfrom=T&isHideNavBar=YES";
                }
                CtripH5Manager.openUrl(getActivity(), url, "");
                // Closes this fragment after opening the registration page, so returning lands on
                // the screen beneath it.
                dismissSelf();
            }
        }
    }

}
