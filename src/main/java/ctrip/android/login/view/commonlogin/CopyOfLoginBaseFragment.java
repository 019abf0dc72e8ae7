/*
 * Runs a login screen with three modes, kept in the static nLoginIndex: account and password (0),
 * phone-number entry to request a one-time password (1), and entry of that password (2). The login
 * button, the Enter key and the title logo all branch on that index, so every mode change must
 * update it together with the visible fields. Requests go out through LoginSender and
 * CtripServerManager, and their results return to CtripServerInterfaceNormal callbacks that match
 * stored tokens or read shared cache beans. After a password login, a member-task event decides
 * whether a security dialog appears before completeLogin stores the session and notifies the host
 * activity.
 */
package ctrip.android.login.view.commonlogin;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.ui.ActionSheet;
import ctrip.android.basebusiness.ui.CtripEditableInfoBar;
import ctrip.android.basebusiness.ui.text.CtripEditText;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.bus.Bus;
import ctrip.android.login.R;
import ctrip.android.login.businessBean.cachebean.DynamicPwdCacheBean;
import ctrip.android.login.businessBean.cachebean.LoginCacheBean;
import ctrip.android.login.businessBean.enums.LoginEntranceEnum;
import ctrip.android.login.manager.CtripLoginInterface;
import ctrip.android.login.manager.LoginManager;
import ctrip.android.login.network.sender.LoginSender;
import ctrip.android.login.manager.SceneType;
import ctrip.android.login.manager.SubTaskType;
import ctrip.android.login.manager.TaskType;
import ctrip.android.login.event.LoginEvents;
import ctrip.android.login.provider.LoginUserInfoViewModel;
import ctrip.android.login.manager.serverapi.GetMemberTaskById;
import ctrip.android.login.util.ThirdLoginUtil;
import ctrip.android.login.view.commonlogin.widget.CtripEditDialogFragment;
import ctrip.android.personinfo.passenger.PersonUtil;
import ctrip.android.service.abtest.CtripABTestingManager;
import com.ctrip.jkcar.h5.CtripH5Manager;
import ctrip.base.component.CtripBaseFragment;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.base.ui.tab.CtripTabGroupButton;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.CtripLoginModel;
import ctrip.business.login.UserInfoViewModel;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.ChannelUtil;
import ctrip.business.util.CheckDoubleClick;
import ctrip.android.login.util.WeChatUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.EncryptUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录 fragment 基类
 */
public class CopyOfLoginBaseFragment extends CtripBaseFragment implements CtripHandleDialogFragmentEvent, CtripSingleDialogFragmentCallBack {

    /**
     * These strings serve as dialog tags: each dialog is built with one, and onPositiveBtnClick
     * compares the tag it gets back to choose the follow-up action. Of these, LOST_PASSWORD,
     * NETWORK_NOTAVAILABLE and MOBILEPASSOWORD_CHECK_ERROR have a positive action there, and the
     * rest only label their dialogs, so changing a value changes which branch a dialog reaches.
     * SERVER_ERR_DEFAULT is not a tag: it is the fallback message when a failed login has no
     * response model.
     */
    public static final String NAME_OR_PASSWORD_ERROR = "name or password error";
    public static final String NO_MEMBER_ERROR = "no member error";
    public static final String GETBACK_IN_COUNT = "last count is doing";
    public static final String GETBACK_FAIL_COUNTOUT = "get dynpsw countout";
    public static final String GETBACK_FAIL_SUCCESS = "get back success";
    public static final String GETBACK_FAIL_ERROR = "get back fail error";
    public static final String MOBILEVERIFYCODE_CHECK_ERROR = "get verifycode check value error";
    public static final String MOBILEPASSOWORD_CHECK_ERROR = "get password check value error";
    public static final String NETWORK_NOTAVAILABLE = "net_notavailable";
    public static final String LOST_PASSWORD = "lost password";
    public static final String LOGIN_SECURE = "login_secure";
    public static final String SERVER_ERR_DEFAULT = "网络设置错误，请检查网络设置";
    protected View view;
    private Button mRegisterButton;
    protected Button mBtnLogin;
    protected CtripTitleView mCtripTitleView;
    protected CtripEditableInfoBar mUserEdInfoBar;
    protected LinearLayout mMiddleLayout;
    protected CtripTextView mNoSavePwd, mSavePwd;
    protected CtripTextView mRegistView;
    protected ImageView ivArrowUp, ivArrowDown;
    private ImageView mWeixinLoginButton;
    private ImageView mWeiboLoginBtn;
    private ImageView mQQLoginBtn;
    private ImageView mBaiduLoginBtn;
    private ImageView mUnicomLoginBtn;
    protected RelativeLayout mMeizuLoginBtn;
    private LinearLayout mScrolView;
    protected View mPackageTips;
    /**
     * Together with flag, this makes onGlobalLayoutListener act once: the first layout pass
     * records the content height and clears flag, so later passes skip the resize.
     */
    private int nScrollHeight = 0;
    /**
     * Static, so it is shared by every instance: set true at the end of view setup in onCreateView
     * and false in onDestroyView.
     */
    public static boolean bIsVisiable = false;
    private boolean flag = true;
    /**
     * Static mode index shared across instances and reset to 0 in onCreate: 0 is account login, 1
     * is phone-number entry, 2 is one-time-password entry. Click, Enter-key and title-logo
     * handlers switch on it, and the SMS receiver fills the code field only while it is 2.
     */
    public static int nLoginIndex = 0;
    protected RelativeLayout mRlnormal, mRlmobile, mthirdLoginLayout1, mRlMore3rdLogin;
    protected RelativeLayout mWeixinLoginLayout;
    protected CtripEditText mPasswordButton, mPasswordButton1;
    protected TextView mNotMemberText, mTvMore3rdLogin, mTvMore3rdLogin1;
    /**
     * Singleton cache bean fetched and cleaned in sendMobileNumRequest; the code-request callbacks
     * read its result field, so it stays null until the first code request is sent.
     */
    private DynamicPwdCacheBean cachebean_sm;
    /**
     * Last phone number submitted from mode 1. A resend reuses it, doDynLogin sends nothing while
     * it is empty, and tapping the mobile tab puts it back into the field.
     */
    private String mMobileNum = "";
    /**
     * Failed one-time-password logins since the last resend. doDynLogin refuses once it exceeds 5,
     * that is after six failures, and the resend button sets it back to 0.
     */
    private int verifycount = 0;
    private View celldivider1;
    private TextView getPWTX;
    protected Button mForgetPassWordButton1;
    private TextView loginProblemBtn;
    private TextView mPasswdTitle1;
    private TextView mRegisterButton1;
    private TextView mOverseasBtn;
    protected CheckBox checkbox;
    private CtripTabGroupButton tabNormalOrMobile;
    private TextView tvDynMobileNumLable;
    protected RelativeLayout mNotMemberOrder;
    private ImageView cipherBtn;
    /**
     * Whether the password field currently shows plain text; the cipher button flips it and swaps
     * its icon to match.
     */
    private boolean showPsword;
    protected CtripTextView registTxt;
    private TextView serviceProtocol;
    private TextView servicePolicy;
    private LinearLayout mGiftTipLayout;
    protected CtripTextView giftCardTipTxt;
    private String mGiftTip;
    private boolean isMore = false;
    /**
     * True while the 60-second TimeCount is running; during that time a new code request from mode
     * 1 is blocked with a dialog instead of being sent.
     */
    private boolean isCounting = false;
    private boolean isShowGiftCardTip = false;
    private int nStatusbarHeight;
    /**
     * Screen height minus the status bar, computed in initView and used by the global layout
     * listener to stretch short content to fill the screen.
     */
    private int nScreenHeight;

    /**
     * Counts failed password logins whose cache bean error code is 10001; reset on success and in
     * onCreate and initView. Once it reaches 3, each failure shows a password-reset prompt instead
     * of the server message.
     */
    private int inputErrorCount = 0;
    private BroadcastReceiver smsReceiver;
    private IntentFilter filter2;

    /**
     * Session flag read in initView. When it equals "T", completeLogin stores the encrypted
     * password; saveLoginChoice writes it to both the auto-login and save-password keys.
     */
    private String bIsAutoLogin = "T";

    private ActionSheet mActionSheet;

    /**
     * Kept in a field so the password-change event can read the new password from it and dismiss
     * it.
     */
    private CtripEditDialogFragment loginSecurityDialog;
    private RelativeLayout titleLayout;

    /**
     * Builds, but does not register, the SMS receiver and its filter; onCreateView registers them
     * with the activity right after this call and onDestroyView unregisters them. The maximum
     * priority places this receiver first among ordered receivers of the broadcast.
     */
    private void initSMSReceiver() {
        filter2 = new IntentFilter();
        filter2.addAction("android.provider.Telephony.SMS_RECEIVED");
        // 使用最大优先级接收短信广播
        filter2.setPriority(Integer.MAX_VALUE);
        smsReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                if ((null != intent) && (null != intent.getExtras())) {
                    // Each entry of the "pdus" extra is one message part; a broadcast can carry
                    // several and each is checked in turn, so a later matching part overwrites
                    // strContent.
                    Object[] objs = (Object[]) intent.getExtras().get("pdus");
                    if (null != objs) {
                        for (Object obj : objs) {
                            byte[] pdu = (byte[]) obj;
                            // 构建短信对象
                            SmsMessage sms = SmsMessage.createFromPdu(pdu);
                            // 获取短信的内容及手机号码
                            String message = sms.getMessageBody();
                            String from = sms.getOriginatingAddress();
                            LogUtil.d("logo", "from     " + from);
                            // Messages with no sender address are ignored. A found code is always
                            // kept in strContent, but it reaches the field only while isAutoSMS
                            // holds and the screen is in mode 2, so a code the user started typing
                            // by hand is not replaced.
                            if (!TextUtils.isEmpty(from)) {
                                String code = patternCode(message);
                                if (!TextUtils.isEmpty(code)) {
                                    strContent = code;
                                    if (isAutoSMS && 2 == nLoginIndex) {
                                        mPasswordButton1.setEditorText(strContent);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * 匹配短信中独立的4位数字（验证码）
     */
    private String patternCode(String patternContent) {
        // Returns null unless the text contains a fixed keyword and holds a run of exactly four
        // digits with no digit right before or after it; the first such run wins. For example, a
        // message with that keyword reading "code 4821, valid 5 minutes" yields "4821", while a
        // lone "123456" yields null because the lookarounds reject four digits inside a longer
        // number.
        String patternCode = null;
        if (!TextUtils.isEmpty(patternContent)) {
            if (patternContent.contains("携程")) {
                Pattern p = Pattern.compile(patternCoder);
                Matcher matcher = p.matcher(patternContent);
                if (matcher.find()) {
                    patternCode = matcher.group();
                }
            }
        }
        return patternCode;
    }

    /**
     * Pairs with registration in onStart, so member-task and password-change events reach this
     * fragment only while it is started.
     */
    @Override
    public void onStop() {
        super.onStop();
        CtripEventBus.unregister(this);
    }

    /**
     * Shows the password-change dialog for a member task. With force set, the title asks the user
     * to set a password and the negative text is empty; otherwise a "change later" button lets the
     * user skip. The positive button does not finish login itself: it passes the typed old
     * password, the new one and the bound phone to the change-password route, and the outcome
     * comes back through onEvent(ChangePasswordEvent).
     */
    private void showLoginSecurityDialog(String desc, final boolean force) {
        loginSecurityDialog = new CtripEditDialogFragment.EditDialogBuilder()
                .setTag(LOGIN_SECURE)
                .setTitle(force ? "设定密码" : "登录安全提醒")
                .setPositiveBtnTxt("确认修改")
                .setNegativeBtnTxt(force ? "" : "稍后修改")
                .setMessage(desc == null ? "" : desc)
                .setEditHint("8-20 位字母、数字或符号")
                .setBackable(true)
                .setSpacable(false)
                .createEditDialog();
        loginSecurityDialog.showEditeDialog(getFragmentManager(), (CtripBaseActivity) getActivity(), LOGIN_SECURE);
        loginSecurityDialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CtripActionLogUtil.logTrace("o_login_tasktip_modify", null);
                Bus.callData(getContext(), "myctrip/changePassword", mPasswordButton.getEditorText(), loginSecurityDialog.getEditContent(), CopyOfLoginBaseFragment.this, getActivity(), userInfoViewModel.bindedMobilePhone);
            }
        });
        // Skipping in the optional case finishes login normally. In the forced case the stored
        // user model is replaced by an empty one and completeLogin is not called.
        loginSecurityDialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!force) {
                    CtripActionLogUtil.logTrace("o_login_tasktip_later", null);
                    completeLogin();
                } else {
                    CtripLoginManager.updateUserModel(new LoginUserInfoViewModel());
                }
                loginSecurityDialog.dismiss();
            }
        });
        // Tapping outside the dialog only hides the keyboard for its edit field.
        loginSecurityDialog.setOnTouchOutsideListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginSecurityDialog != null) {
                    loginSecurityDialog.hideInputSoft();
                }
            }
        });
    }

    /**
     * Finishes a password login: stores the typed account under both the account-name and user-id
     * keys, stores the password encrypted only when bIsAutoLogin is "T", saves the choices,
     * reports success through LoginSender when the member-task event supplied both a user model
     * and a widget type, then notifies the activity. It reads the fields at call time, which is
     * why the password-change path copies the new password into the field first.
     */
    private void completeLogin() {
        String email = mUserEdInfoBar.getEditorText();
        String pwd = mPasswordButton.getEditorText();
        CtripLoginManager.updateLoginSession("USER_ACCOUNT_NAME", email);
        CtripLoginManager.updateLoginSession("USER_ID", email);
        if ("T".equals(bIsAutoLogin)) {
            // An encryption failure is logged and swallowed, so login still completes, just
            // without a stored password.
            try {
                LoginManager.updateLoginSession("USER_PWD", EncryptUtil.encrypt(pwd));
            } catch (Exception e) {
                LogUtil.d("登录加密UID和密码出错", e);
            }
        }

        saveLoginChoice();
        if (userInfoViewModel != null && logWidgetType != null)
            LoginSender.getInstance().handleLoginSuccessResponse(userInfoViewModel, true, logWidgetType, true);
        gotoLoginInterface();
    }

    private Boolean gotoInterfaceCalled = null;

    /**
     * Only a host activity that implements CtripLoginInterface gets the member-login callback; any
     * other host is left without one.
     */
    private void gotoLoginInterface() {
        gotoInterfaceCalled = true;
        if (getActivity() != null && getActivity() instanceof CtripLoginInterface) {
            CtripLoginInterface requestResult = ((CtripLoginInterface) getActivity());
            if (requestResult != null)
                requestResult.onMemberLogin(true);
        }
    }

    /**
     * 跳转到找回密码页面
     */
    private void getPassword() {
        // Hides the keyboard first, then stacks the password-recovery fragment over the activity
        // content with an empty bundle; nothing happens while detached.
        CtripInputMethodManager.hideSoftInput(mUserEdInfoBar.getmEditText());
        if (getActivity() != null) {
            Bundle bundle = new Bundle();
            CopyOfGetPasswordBackFragment mGetPasswordBackFragment = CopyOfGetPasswordBackFragment.getInstance(bundle);
            CtripFragmentExchangeController.addFragment(getFragmentManager(),
                    mGetPasswordBackFragment, android.R.id.content, "GetPasswordBackFragment");
        }
    }

    /**
     * 跳转到手机登录页面
     */
    private void goMobileLogin(int loginType) {
        // Opens the mobile-login fragment with the given LoginType in its bundle: the overseas
        // button passes 0, and the login-problem button and the action sheet pass 1.
        CtripInputMethodManager.hideSoftInput(mUserEdInfoBar.getmEditText());
        if (getActivity() != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("LoginType", loginType);
            CopyOfMobileLoginFragment mobileLoginFragment = CopyOfMobileLoginFragment.getInstance(bundle);
            CtripFragmentExchangeController.addFragment(getFragmentManager(),
                    mobileLoginFragment, android.R.id.content, "CopyOfMobileLoginFragment");
        }
    }

    /**
     * 跳转到H5注册页面
     */
    private void goToH5Register() {
        // Chooses the registration page address by environment: FAT gets its own host, while UAT
        // and every other environment use the default, and then opens it in the in-app web
        // container.
        String strUrl = "https://accounts.vendor.example/H5Register/register?from=ctrip://wireless&backfrom=T&isHideNavBar=YES";
        if (Env.isFAT()) {
            strUrl = "https://accounts.fat466.qa.vendor.example/H5Register/register?from=ctrip://wireless&backfrom=T&isHideNavBar=YES";
        } else if (Env.isUAT()) {
            strUrl = "https://accounts.vendor.example/H5Register/register?from=ctrip://wireless&backfrom=T&isHideNavBar=YES";
        }
        CtripH5Manager.openUrl(getActivity(), strUrl, "");
    }

    /**
     * 从动态密码输入返回到手机号输入
     */
    private void step2to1() {
        // Undoes the move to mode 2 that a successful code request made. The views end up as after
        // tapping the mobile tab, except that the field is cleared instead of refilled and its
        // input type and keyboard are left as they are; isAutoSMS is turned back on so the next
        // code can fill in.
        nLoginIndex = 1;
        isAutoSMS = true;
        mUserEdInfoBar.setVisibility(View.GONE);
        mRlnormal.setVisibility(View.GONE);
        mRlmobile.setVisibility(View.VISIBLE);
        celldivider1.setVisibility(View.GONE);
        tvDynMobileNumLable.setVisibility(View.GONE);
        mPasswdTitle1.setText("手机号");
        mPasswordButton1.setEditorHint("请输入已绑定的手机号");
        mBtnLogin.setText("获取动态密码");
        mOverseasBtn.setVisibility(View.GONE);
        mForgetPassWordButton1.setVisibility(View.GONE);
        checkbox.setVisibility(View.GONE);
        mPasswordButton1.setEditorText("");
    }

    /**
     * 模拟系统返回键
     */
    @SuppressWarnings("deprecation")
    private void sendKeyBackEvent() {
        // Only an ACTION_DOWN back event is built and handed straight to the activity's onKeyDown,
        // so back handling runs in its key-down path; a host that is not a CtripBaseActivity gets
        // nothing.
        Context context = getActivity();
        if (context instanceof CtripBaseActivity) {
            KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            ((CtripBaseActivity) context).onKeyDown(KeyEvent.KEYCODE_BACK, downEvent);
        }
    }

    /**
     * The bundle should carry a serializable "LoginModelBuilder": onCreate reads it, and initView
     * calls creat() on it without a null check.
     */
    public static CopyOfLoginBaseFragment getNewInstance(Bundle bundle) {
        CopyOfLoginBaseFragment fragment = new CopyOfLoginBaseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private Handler handler = new Handler();
    /**
     * Application context taken when the fragment is constructed; initView uses it to read the
     * display height.
     */
    private Context mContext = FoundationContextHolder.getApplication().getApplicationContext();

    /**
     * Resets the shared mode index and the error count so a new screen starts in account mode,
     * then takes a prefill username from the login model builder in the arguments when one is
     * present.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PageCode = "regular_login";
        nLoginIndex = 0;
        inputErrorCount = 0;

        if (getArguments() != null) {
            mLoginModelBuilder = (CtripLoginModel.LoginModelBuilder) getArguments().getSerializable("LoginModelBuilder");
            if (mLoginModelBuilder != null) {
                CtripLoginModel loginModel = mLoginModelBuilder.creat();
                username = loginModel.getUsername();
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        CtripEventBus.register(this);
    }

    /**
     * Inflates the layout and wires each control before formatString and initView run, because
     * both use the views found here. It then registers the SMS receiver, measures the wake-up
     * banner, and, when WeChatUtil reports a login mark, hides the normal WeChat row and drops the
     * banner in after 500 ms.
     */
    @Override
    @TargetApi(11)
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.common_base_login_layout, null);
        mCtripTitleView = (CtripTitleView) view.findViewById(R.id.login_title_view);
        final ScrollView login_scroll_layout = (ScrollView) view.findViewById(R.id.login_scroll_layout);
        // On API levels above 10 and device models whose name contains "950", the scroll view
        // draws in software.
        if (Build.VERSION.SDK_INT > 10 && Build.MODEL.contains("950"))
            login_scroll_layout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Records the touch-down point. On each move it hides the keyboard and, if the finger is
        // more than 8 px above that point while the wake-up banner shows, slides the banner away
        // and consumes the event. For example, down at y=500 and a move at y=490 gives 10 > 8.
        // Events not consumed reach the scroll view as usual.
        login_scroll_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consumed = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        scrollPrev.set(event.getX(), event.getY());
                        break;

                    case MotionEvent.ACTION_MOVE:
                        CtripInputMethodManager.hideSoftInput(mUserEdInfoBar.getmEditText());
                        Float moveY = scrollPrev.y - event.getY();
                        if (moveY > 8 && wxWakeUpLayout.getVisibility() == View.VISIBLE) {
                            showWXWakeUpAnim(false);
                            consumed = true;
                        }
                        break;
                    default:
                        break;
                }

                return consumed;
            }
        });
        mCtripTitleView.setOnTitleClickListener(titleClickListener);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int i1 = width * 1 / 4;
        titleLayout = (RelativeLayout) view.findViewById(R.id.login_title_layout);
        titleLayout.setVisibility(View.VISIBLE);

        mUserEdInfoBar = (CtripEditableInfoBar) view.findViewById(R.id.login_account_infoBar);
        mUserEdInfoBar.setLabelWidth(0);
        mUserEdInfoBar.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        mOverseasBtn = (TextView) view.findViewById(R.id.overseas_btn);
        mOverseasBtn.setOnClickListener(mClickListener);

        celldivider1 = view.findViewById(R.id.celldivider1);

        getPWTX = (TextView) view.findViewById(R.id.login_get_pw);
        getPWTX.setOnClickListener(mClickListener);
        mForgetPassWordButton1 = (Button) view.findViewById(R.id.forgetPassWordButton1);
        mForgetPassWordButton1.setOnClickListener(mClickListener);
        mPasswdTitle1 = (TextView) view.findViewById(R.id.passwdTitle1);

        mWeixinLoginButton = (ImageView) view.findViewById(R.id.weixinLoginButton);
        mWeixinLoginButton.setOnClickListener(mClickListener);

        mRlnormal = (RelativeLayout) view.findViewById(R.id.rl_normallogin);
        mRlmobile = (RelativeLayout) view.findViewById(R.id.rl_mobilelogin);

        mRlMore3rdLogin = (RelativeLayout) view.findViewById(R.id.rlMore3rdLogin);
        mRlMore3rdLogin.setOnClickListener(mClickListener);
        mRlMore3rdLogin.setVisibility(View.GONE);
        mthirdLoginLayout1 = (RelativeLayout) view.findViewById(R.id.thirdLoginLayout1);
        mTvMore3rdLogin = (TextView) view.findViewById(R.id.tvMore3rdLogin);
        mTvMore3rdLogin1 = (TextView) view.findViewById(R.id.tvMore3rdLogin1);
        ivArrowUp = (ImageView) view.findViewById(R.id.ivArrowUp);
        ivArrowDown = (ImageView) view.findViewById(R.id.ivArrowDown);

        mWeiboLoginBtn = (ImageView) view.findViewById(R.id.weiboLoginButton);
        mWeiboLoginBtn.setOnClickListener(mClickListener);

        mQQLoginBtn = (ImageView) view.findViewById(R.id.qqLoginButton);
        mQQLoginBtn.setOnClickListener(mClickListener);

        mBaiduLoginBtn = (ImageView) view.findViewById(R.id.baiduLoginButton);
        mBaiduLoginBtn.setOnClickListener(mClickListener);

        mUnicomLoginBtn = (ImageView) view.findViewById(R.id.unicomLoginButton);
        mUnicomLoginBtn.setOnClickListener(mClickListener);

        mMeizuLoginBtn = (RelativeLayout) view.findViewById(R.id.mzLoginLayout);
        mMeizuLoginBtn.setOnClickListener(mClickListener);
        mMeizuLoginBtn.setVisibility(View.GONE);
        // The mMeizuLoginBtn row stays hidden unless the channel source id equals "9638".
        String mSourceId = ChannelUtil.getSourceId(FoundationContextHolder.getApplication());
        if (mSourceId != null && mSourceId.equals("9638"))
            mMeizuLoginBtn.setVisibility(View.VISIBLE);
        mScrolView = (LinearLayout) view.findViewById(R.id.scroll_layout);
        // Runs on each layout pass, but acts only on the first; see onGlobalLayoutListener.
        mScrolView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        mPackageTips = view.findViewById(R.id.login_flight_package_tips);
        mRegisterButton = (Button) view.findViewById(R.id.registerButton);
        mRegisterButton.setOnClickListener(mClickListener);
        mRegisterButton1 = (TextView) view.findViewById(R.id.registerButton1);
        mRegisterButton1.setOnClickListener(mClickListener);
        mBtnLogin = (Button) view.findViewById(R.id.button_login_update);
        mBtnLogin.setOnClickListener(mClickListener);

        cipherBtn = (ImageView) view.findViewById(R.id.login_cipher_btn);
        cipherBtn.setOnClickListener(mClickListener);

        mPasswordButton = (CtripEditText) view.findViewById(R.id.login_password_infoBar);
        mPasswordButton.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mPasswordButton.getmEditText().setOnKeyListener(onKeyListener);
        showPsword = false;

        mPasswordButton1 = (CtripEditText) view.findViewById(R.id.passwordButton1);
        mPasswordButton1.setEditorWatchListener(mPwdWatcher_ml);

        // Tapping the code field in mode 2 turns off SMS autofill, so a code being typed by hand
        // is not replaced by a later message.
        mPasswordButton1.getmEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (2 == nLoginIndex) {
                    isAutoSMS = false;
                }
            }
        });
        mPasswordButton1.getmEditText().setOnKeyListener(onKeyListener);

        loginProblemBtn = (TextView) view.findViewById(R.id.login_problem_btn);
        loginProblemBtn.setOnClickListener(mClickListener);
        checkbox = (CheckBox) view.findViewById(R.id.change_checkbox);
        // A second control over the same password field as the cipher button; it switches the
        // input type but does not update showPsword or the cipher icon.
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mPasswordButton.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    mPasswordButton.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        tabNormalOrMobile = (CtripTabGroupButton) view.findViewById(R.id.login_group_normallogin_mobilelogin_switch);
        tvDynMobileNumLable = (TextView) view.findViewById(R.id.tvDynMobileNumLable);

        mWeixinLoginLayout = (RelativeLayout) view.findViewById(R.id.weixinLoginLayout);

        serviceProtocol = (TextView) view.findViewById(R.id.service_protocol);
        servicePolicy = (TextView) view.findViewById(R.id.service_policy);
        serviceProtocol.setOnClickListener(mClickListener);
        servicePolicy.setOnClickListener(mClickListener);

        mNotMemberOrder = (RelativeLayout) view.findViewById(R.id.not_member_login_layout);
        mNotMemberOrder.setOnClickListener(mClickListener);
        mNotMemberText = (TextView) view.findViewById(R.id.not_member_login_text);

        registTxt = (CtripTextView) view.findViewById(R.id.regist_tip_text);
        mGiftTipLayout = (LinearLayout) view.findViewById(R.id.gift_card_tip_view);
        giftCardTipTxt = (CtripTextView) view.findViewById(R.id.gift_card_tip_text);
        // formatString and initView use the views found above, so they must run after all the
        // findViewById calls.
        formatString();
        initView();

        if (getActivity() != null) {
            // Keeps the soft keyboard hidden when the screen first appears.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        mUserEdInfoBar.getEditText().setmActionCode("MY16C01");
        bIsVisiable = true;
        initSMSReceiver();
        // Registered with the host activity for the life of this view; onDestroyView unregisters
        // it.
        getActivity().registerReceiver(smsReceiver, filter2);

        wxWakeUpLayout = (RelativeLayout) view.findViewById(R.id.wx_wake_up_layout);
        wxWakeUpBtn = (ImageView) view.findViewById(R.id.wx_wake_up_login_btn);
        wxWakeUpBtn.setOnClickListener(mClickListener);
        mUserEdInfoBar.getmEditText().setOnFocusChangeListener(mUserOnFocusChangeListener);
        mPasswordButton.getmEditText().setOnFocusChangeListener(mPassWordOnFocusChangeListener);

        wxWakeUpXXbutton = (Button) view.findViewById(R.id.wx_wake_up_xx_btn);
        wxWakeUpXXbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWXWakeUpAnim(false);

            }
        });
        // Measuring with UNSPECIFIED specs yields the banner's natural height before any layout
        // has happened; showWXWakeUpAnim uses it as the slide distance.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        wxWakeUpLayout.measure(w, h);
        wxWakeUpHeight = wxWakeUpLayout.getMeasuredHeight();

        mCtripTitleView.setTitleText("");
        // With a login mark the title text is set, the separate title layout and the normal WeChat
        // row are hidden, and 500 ms later the banner becomes visible and slides in.
        if (WeChatUtil.hasWeChatMark(WeChatUtil.WeChatBussinessType.Login)) {
            mWeixinLoginLayout.setVisibility(View.INVISIBLE);
            mCtripTitleView.setTitleText("登录/预订");
            titleLayout.setVisibility(View.GONE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    wxWakeUpLayout.setVisibility(View.VISIBLE);
                    showWXWakeUpAnim(true);
                }
            }, 500);
        }
        return view;
    }

    /**
     * Shows or hides the gift tip, then builds the registration hint from five pieces and
     * alternates two text styles over them, the numbers taking the second. With piece lengths 8,
     * 4, 3, 3 and 6 the spans are [0,8), [8,12), [12,15), [15,18) and [18,24). Each start is the
     * previous end, so changing any piece keeps spans aligned. Without an activity no spans are
     * set and the plain text is shown.
     */
    public void formatString() {
        String firstStr = "现在注册即可获得";
        String  firstNum = "1000";
        String secondStr = "积分和";
        String secondNumm = "800";
        String lastStr = "元携程消费券";
        int color1 = R.style.text_13_515c68;
        int color2 = R.style.text_13_ff6500;
        if (isShowGiftCardTip) {
            mGiftTipLayout.setVisibility(View.VISIBLE);
            giftCardTipTxt.setText(mGiftTip);
        } else {
            mGiftTipLayout.setVisibility(View.GONE);
        }
        String strRegTipText = firstStr + firstNum + secondStr + secondNumm + lastStr;
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(strRegTipText);
        int startPositon = firstStr.length();
        int endPosition = startPositon;
        if (getActivity() != null) {
            endPosition += firstNum.length();
            ssbuilder.setSpan(new TextAppearanceSpan(getActivity(), color1), 0, startPositon, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssbuilder.setSpan(new TextAppearanceSpan(getActivity(), color2), startPositon, endPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            startPositon = endPosition;

            endPosition += secondStr.length();
            ssbuilder.setSpan(new TextAppearanceSpan(getActivity(), color1), startPositon, endPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            startPositon = endPosition;
            endPosition += secondNumm.length();
            ssbuilder.setSpan(new TextAppearanceSpan(getActivity(), color2), startPositon, endPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            startPositon = endPosition;
            endPosition += lastStr.length();
            ssbuilder.setSpan(new TextAppearanceSpan(getActivity(), color1), startPositon, endPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        registTxt.setText(ssbuilder);
    }

    /**
     * 未注册登陆：发送请求的接口
     */
    public void doNotMemberLogin() {
        // Sends the non-member login and keeps its token in noMemberloginToken so
        // ctripServerInterfaceNormal can tell its success apart from a password login's. The
        // request shows a cancellable "querying" cover and error info.
        CtripInputMethodManager.hideSoftInput(mUserEdInfoBar.getmEditText());
        SenderResultModel resultModel = LoginSender.getInstance().sendNotMemberLogin();
        noMemberloginToken = resultModel.getToken();
        CtripBussinessExchangeModel.BussinessSendModelBuilder exchangemodelbuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel)
                .setJumpFirst(false)
                .setProcessText("查询中 ...")
                .setbIsCancleable(true)
                .setbIsShowErrorInfo(true)
                .setbShowCover(true);
        CtripBussinessExchangeModel mBussinessModel = exchangemodelbuilder.create();
        mBussinessModel.addServerInterface(ctripServerInterfaceNormal);
        CtripServerManager.getTargetNow(mBussinessModel, this, (CtripBaseActivity) getActivity());
    }

    /**
     * Computes the usable screen height, restores the account and saved password, sets up the mode
     * tabs and creates the 60-second timer. The status bar height is read by reflection from the
     * platform's internal dimension class; any failure leaves it at 0, so the usable height falls
     * back to the full display height.
     */
    private void initView() {
        nStatusbarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = StringUtil.toInt(field.get(obj).toString());
            if (getResources() != null)
                nStatusbarHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (getResources() != null)
            nScreenHeight = mContext.getResources().getDisplayMetrics().heightPixels - nStatusbarHeight;

        bIsAutoLogin = CtripLoginManager.getLoginSessionForKey("IS_AUTO_LOGIN");
        // Prefill order: the personalized-login tag clears the account field; otherwise a username
        // from the builder wins; otherwise the stored account name, then the stored user id, with
        // the literal "<null>" treated as empty. Only in that last case is a saved password
        // decrypted and filled, and only when IS_SAVE_USER_PWD is "T".
        String nameTemp = CtripLoginManager.getLoginSessionForKey("USER_ACCOUNT_NAME");
        String name;
        if (!StringUtil.emptyOrNull(nameTemp) && !"<null>".equals(nameTemp)) {
            name = nameTemp;
        } else {
            name = CtripLoginManager.getLoginSessionForKey("USER_ID");
        }
        if (StringUtil.emptyOrNull(name) || "<null>".equals(name)) {
            name = "";
        }
        // Requires mLoginModelBuilder, which onCreate sets from the arguments.
        CtripLoginModel loginModel = mLoginModelBuilder.creat();
        if (loginModel.getTag().equalsIgnoreCase("ctrip.android.login.view.commonlogin.CopyOfPersonalizedLoginFragment")) {
            mUserEdInfoBar.setEditorText("");
        } else {
            if (!StringUtil.emptyOrNull(username)) {
                mUserEdInfoBar.setEditorText(username);
            } else {
                mUserEdInfoBar.setEditorText(name);
                if (LoginManager.getLoginSessionForKey("IS_SAVE_USER_PWD").equals("T")) {
                    try {
                        String pwd = LoginManager.getLoginSessionForKey("USER_PWD");
                        if (StringUtil.emptyOrNull(pwd)) {
                        }
                        if (!TextUtils.isEmpty(pwd)) {
                            mPasswordButton.setEditorText(EncryptUtil.decrypt(pwd));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        mBtnLogin.setClickable(true);

        inputErrorCount = 0;
        String[] tripArray = FoundationContextHolder.getApplication().getResources().getStringArray(R.array.login_normallogin_mobilelogin);
        tabNormalOrMobile.setTabItemArrayText(Arrays.asList(tripArray));
        // Tab 0 restores account mode; tab 1 enters phone-number mode with a numeric keyboard and
        // refills the last submitted number. Tabs never enter mode 2; only a successful code
        // request does.
        tabNormalOrMobile.setOnTabItemSelectedListener(new CtripTabGroupButton.OnTabItemSelectedListener() {
            @Override
            public void onTabItemClicked(int whichButton) {
                if (whichButton == 0) {

                    /**
                     *普通登陆界面
                     */
                    nLoginIndex = 0;
                    mUserEdInfoBar.setVisibility(View.VISIBLE);
                    mRlnormal.setVisibility(View.VISIBLE);
                    mRlmobile.setVisibility(View.GONE);
                    celldivider1.setVisibility(View.VISIBLE);
                    tvDynMobileNumLable.setVisibility(View.GONE);

                    mOverseasBtn.setVisibility(View.VISIBLE);
                    mForgetPassWordButton1.setVisibility(View.VISIBLE);

                    mBtnLogin.setText("登录");
                    mBtnLogin.setEnabled(true);

                    CtripInputMethodManager.hideSoftInput(mPasswordButton1.getmEditText());

                } else if (whichButton == 1) {

                    /**
                     * 手机登陆页面
                     */
                    nLoginIndex = 1;
                    isAutoSMS = true;
                    CtripInputMethodManager.hideSoftInput(mUserEdInfoBar.getmEditText());
                    mUserEdInfoBar.setVisibility(View.GONE);
                    mRlnormal.setVisibility(View.GONE);
                    mRlmobile.setVisibility(View.VISIBLE);
                    celldivider1.setVisibility(View.GONE);
                    tvDynMobileNumLable.setVisibility(View.GONE);

                    mPasswdTitle1.setText("手机号");
                    mPasswordButton1.setEditorHint("请输入已绑定的手机号");
                    mBtnLogin.setText("获取动态密码");

                    mOverseasBtn.setVisibility(View.GONE);
                    mForgetPassWordButton1.setVisibility(View.GONE);
                    checkbox.setVisibility(View.GONE);

                    mBtnLogin.setEnabled(true);
                    mPasswordButton1.getmEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
                    CtripInputMethodManager.showSoftInput(mPasswordButton1.getmEditText());
                    if (!mMobileNum.equals("")) {
                        mPasswordButton1.setEditorText(mMobileNum);
                    }
                }
            }
        });
        // 60-second countdown with one-second ticks, started by a successful code request and by
        // the resend button.
        time = new TimeCount(60000, 1000);
    }

    /**
     * Writes bIsAutoLogin to both the auto-login and save-password keys, so the two always match
     * after a password login, and always marks the user id as saved.
     */
    protected void saveLoginChoice() {
        LoginManager.updateLoginSession("IS_AUTO_LOGIN", bIsAutoLogin);
        LoginManager.updateLoginSession("IS_SAVE_USER_PWD", bIsAutoLogin);
        LoginManager.updateLoginSession("IS_SAVE_USER_ID", "T");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 普通登陆：发送请求的接口
     **/
    protected void doLogin() {
        // Checks the account and then the password, showing a toast for the first empty one; the
        // request is sent, with an empty token, only when both are filled.
        String uid = mUserEdInfoBar.getEditorText();
        if (StringUtil.emptyOrNull(uid)) {
            CommonUtil.showToast("请输入登录名");
        } else {
            String passwd = mPasswordButton.getEditorText();
            if (StringUtil.emptyOrNull(passwd)) {
                CommonUtil.showToast("请输入密码");
            } else {
                CtripInputMethodManager.hideSoftInput(mUserEdInfoBar.getmEditText());
                sendLogin(uid, passwd, "");
            }
        }
    }

    private String loginToken = "";
    private String noMemberloginToken = "";
    private TimeCount time;

    /**
     * Uses the third-party widget type when the builder's loginType is 5, the normal type
     * otherwise. LoginSender always builds the request, but it is dispatched, and loginToken
     * updated, only while an activity is present. The cover is off because bussinessStar shows its
     * own progress dialog.
     */
    public void sendLogin(String uid, String passwd, String token) {
        SenderResultModel resultModel = null;

        LoginWidgetTypeEnum loginWidgetTypeEnum = LoginWidgetTypeEnum.NormalType;
        if (mLoginModelBuilder != null && mLoginModelBuilder.loginType == 5) {
            loginWidgetTypeEnum = LoginWidgetTypeEnum.ThirdPartType;
        }
        resultModel = LoginSender.getInstance().sendLogin(uid, passwd, token, loginWidgetTypeEnum,true);

        if (getActivity() != null) {
            CtripBussinessExchangeModel.BussinessSendModelBuilder exchangemodelbuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel)
                    .setJumpFirst(false)
                    .setbIsShowErrorInfo(true)
                    .setbShowCover(false);
            // loginToken is shared with the one-time-password login and overwritten on each send,
            // so only the latest login's callback matches it.
            loginToken = resultModel.getToken();
            CtripBussinessExchangeModel mBussinessModel = exchangemodelbuilder.create();
            mBussinessModel.addServerInterface(ctripServerInterfaceNormal);
            CtripServerManager.getTargetNow(mBussinessModel, this, (CtripBaseActivity) getActivity());
        }
    }

    /**
     * Fills the account field from username only when the field is empty, so text the user typed
     * is kept.
     */
    public void refreshView() {
        if (StringUtil.emptyOrNull(mUserEdInfoBar.getEditorText()) && !StringUtil.emptyOrNull(username))
            mUserEdInfoBar.setEditorText(username);
    }

    /**
     * Shared callback for password and non-member logins; results are told apart by comparing the
     * token with loginToken and noMemberloginToken.
     */
    private CtripServerInterfaceNormal ctripServerInterfaceNormal = new CtripServerInterfaceNormal() {

        @Override
        public void bussinessStar(SenderResultModel senderResultModel) {
            super.bussinessStar(senderResultModel);
            // The progress dialog is keyed by the request token; hideLoginDialog dismisses it on
            // failure, on non-member success or in the member-task event.
            showLoginDialog("登录中 ...", senderResultModel.getToken());
        }

        @Override
        public void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoback) {
            // A password success only clears the error count here; the progress dialog stays up,
            // and onEvent(GetMemberTaskEvent) is the handler that hides it and calls
            // completeLogin.
            if (token.equals(loginToken)) {
                String userName = mUserEdInfoBar.getEditorText();
                String passwd = mPasswordButton.getEditorText();
                loginSuccess(userName, passwd);
                inputErrorCount = 0;
            } else if (token.equals(noMemberloginToken)) {
                hideLoginDialog();
                if (getActivity() != null && getActivity() instanceof CtripLoginInterface) {
                    CtripLoginInterface requestResult = ((CtripLoginInterface) getActivity());
                    if (requestResult != null)
                        requestResult.onNotMemberLogin(true);
                }
            }
        }

        @Override
        public void bussinessFail(String token, ResponseModel responseModel, boolean isGoback) {
            hideLoginDialog();
            // Error code 90001 from either request shows the network dialog, whose positive button
            // places a call; other failures are split by token.
            if (responseModel != null && responseModel.getErrorCode() == 90001) {
                CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, NETWORK_NOTAVAILABLE);
                builder.setDialogContext(getString(R.string.ctlogin_commom_error_net_unconnect)).
                        setDialogTitle(getString(R.string.ctlogin_commom_error_net_unconnect_title)).
                        setPostiveText("拨打电话").
                        setNegativeText(getString(R.string.ctlogin_yes_i_konw));
                CtripDialogManager.showDialogFragment(getFragmentManager(), builder.creat(), CopyOfLoginBaseFragment.this, (CtripBaseActivity) getActivity());
            } else if (token.equals(loginToken)) {
                LoginCacheBean cacheBean = LoginCacheBean.getInstance();
                // Only cache-bean error 10001 counts. Example: two such failures show the server
                // message twice; the third raises the count to 3 and shows the reset prompt, and
                // every later failure shows it too until a success resets the count.
                if (cacheBean.errorCode == 10001) {
                    inputErrorCount++;
                }

                if (inputErrorCount >= 3) {
                    CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, LOST_PASSWORD);
                    builder.setBackable(true)
                            .setSpaceable(false)
                            .setDialogContext("是不是忘记密码了？可以试试重置密码")
                            .setPostiveText("好的")
                            .setNegativeText("取消");
                    CtripDialogManager.showDialogFragment(getFragmentManager(), builder.creat(), CopyOfLoginBaseFragment.this, (CtripBaseActivity) getActivity());
                } else {
                    CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, NAME_OR_PASSWORD_ERROR);
                    // A null response falls back to SERVER_ERR_DEFAULT, and the dialog is skipped
                    // when there is no fragment manager.
                    builder.setBackable(false).setSpaceable(false).setDialogContext(responseModel == null ? SERVER_ERR_DEFAULT : responseModel.getErrorInfo());
                    FragmentManager fm = getFragmentManager();
                    if (fm != null) {
                        CtripDialogManager.showDialogFragment(fm, builder.creat(), CopyOfLoginBaseFragment.this, (CtripBaseActivity) getActivity());
                    }
                }
            } else if (token.contains(noMemberloginToken)) {
                CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, NO_MEMBER_ERROR);
                builder.setBackable(false).setSpaceable(false).setDialogContext(responseModel.getErrorInfo());
                CtripDialogManager.showDialogFragment(getFragmentManager(), builder.creat(), CopyOfLoginBaseFragment.this, (CtripBaseActivity) getActivity());
            }
        }
    };


    private void loginSuccess(String userName, String passwd) {
    }

    /**
     * Prefill account from the login model; initView and refreshView use it when it is not empty.
     */
    String username = "";
    /**
     * Natural height of the wake-up banner, measured in onCreateView and used as the slide
     * distance of its animation.
     */
    private int wxWakeUpHeight = 0;
    /**
     * Touch-down point of the latest gesture on the scroll view; move events measure upward travel
     * from it.
     */
    private PointF scrollPrev = new PointF();

    /**
     * 发送请求的接口----获取验证码
     */
    private CtripServerInterfaceNormal ctripServerInterfaceNormalForMobileNum = new CtripServerInterfaceNormal() {
        // Code-request callbacks read the outcome from cachebean_sm rather than from the response.
        // Result 0 moves to mode 2: the field is cleared for the code, the title and button text
        // change, the resend button and target-number label appear, and the 60-second timer
        // starts.
        @Override
        public void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoback) {
            if (cachebean_sm.result == 0) {
                nLoginIndex = 2;
                mPasswordButton1.setEditorText("");
                mPasswordButton1.setEditorHint("");
                mPasswdTitle1.setText("动态密码");
                mBtnLogin.setText("登录");
                mForgetPassWordButton1.setVisibility(View.VISIBLE);
                tvDynMobileNumLable.setVisibility(View.VISIBLE);
                tvDynMobileNumLable.setText("动态密码将发送至" + mMobileNum);
                time.start();
            }
        }

        @Override
        public void bussinessFail(String token, ResponseModel responseModel, boolean isGoback) {
            // Failures branch on the cache result: 303 shows the once-every-60-seconds dialog, 301
            // the GETBACK_FAIL_COUNTOUT dialog with a string resource, 302 a toast that the number
            // is not bound, and anything else the default network error.
            if (303 == cachebean_sm.result) {

                if (getActivity() != null && getResources() != null) {
                    CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, GETBACK_IN_COUNT);
                    CtripDialogExchangeModel model = builder.setBackable(true).setSpaceable(true).setDialogContext("每隔60s才能获取一次动态密码").creat();
                    CtripDialogManager.showDialogFragment(getFragmentManager(), model, CopyOfLoginBaseFragment.this, (CtripBaseActivity) getActivity());
                }
            } else if (301 == cachebean_sm.result) {

                if (getActivity() != null && getResources() != null) {
                    CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, GETBACK_FAIL_COUNTOUT);
                    CtripDialogExchangeModel model = builder.setBackable(true).setSpaceable(true).
                            setDialogContext(getResources().getString(R.string.login_get_dynpassword_countout)).
                            creat();
                    CtripDialogManager.showDialogFragment(getFragmentManager(), model, CopyOfLoginBaseFragment.this, (CtripBaseActivity) getActivity());
                }
            } else if (302 == cachebean_sm.result) {
                CommonUtil.showToast("该手机号未绑定，不可用于手机动态密码登录");
            } else {
                CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, GETBACK_FAIL_ERROR);
                CtripDialogExchangeModel model = builder.setBackable(true).setSpaceable(true).
                        setDialogContext(SERVER_ERR_DEFAULT).
                        creat();
                CtripDialogManager.showDialogFragment(getFragmentManager(), model, CopyOfLoginBaseFragment.this, (CtripBaseActivity) getActivity());
            }
        }
    };
    private boolean isOnAttach;
    /**
     * 发送请求的接口---手机验证码登录
     */
    protected void doDynLogin() {

        // Guards in order: once verifycount exceeds 5 a toast refuses, an empty code shows the
        // no-code dialog when resources exist, and otherwise the request goes out only if a phone
        // number was stored in mode 1.
        if (verifycount > 5) {
            CommonUtil.showToast("该手机验证次数已达上限，请稍候再试");
            return;
        }
        String verifycode = mPasswordButton1.getEditorText();
        if (StringUtil.emptyOrNull(verifycode)) {
            if (getResources() != null) {
                CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, MOBILEVERIFYCODE_CHECK_ERROR);
                CtripDialogExchangeModel model = builder.setBackable(true).setSpaceable(true).
                        setDialogContext(getResources().getString(R.string.error_no_verifycode)).
                        creat();
                CtripDialogManager.showDialogFragment(getFragmentManager(), model, CopyOfLoginBaseFragment.this, (CtripBaseActivity) getActivity());
            }
        } else {
            if (!mMobileNum.equals(""))
                sendVerifyCodeLoginRequest();
        }
    }

    /**
     * Success counts only when the token matches loginToken, which sendVerifyCodeLoginRequest has
     * just set. Every failure adds one to verifycount after its toast: 301 reports an expired
     * code, 302 a wrong dynamic password, any other code an incorrect code.
     */
    private CtripServerInterfaceNormal ctripServerInterfaceVerifyCode = new CtripServerInterfaceNormal() {
        @Override
        public void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoback) {
            if (token.equals(loginToken)) {
                loginSuccessVerifyCode();
                inputErrorCount = 0;
            }
        }

        @Override
        public void bussinessFail(String token, ResponseModel responseModel, boolean isGoback) {
            LoginCacheBean cacheBean = LoginCacheBean.getInstance();
            int result = cacheBean.result;
            switch (result) {
                case 301:
                    CommonUtil.showToast("您输入的验证码已过期，请重新获取");
                    break;
                case 302:
                    CommonUtil.showToast("动态密码错误");
                    break;
                default:
                    CommonUtil.showToast("验证码不正确");
                    break;
            }
            verifycount++;
        }
    };

    /**
     * 动态登录请求
     */
    private void sendVerifyCodeLoginRequest() {
        // Sends the stored number and the typed code behind a non-cancellable cover; without an
        // activity nothing is sent and loginToken keeps its old value.
        if (getActivity() != null) {
            SenderResultModel resultModel = LoginSender.getInstance().sendDynamicPwdLogin(mMobileNum, mPasswordButton1.getEditorText(), LoginEntranceEnum.Login);
            CtripBussinessExchangeModel.BussinessSendModelBuilder exchangemodelbuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel)
                    .setJumpFirst(false)
                    .setProcessText("登录中 ...")
                    .setbIsCancleable(false)
                    .setbIsShowErrorInfo(true)
                    .setbShowCover(true);
            loginToken = resultModel.getToken();
            CtripBussinessExchangeModel mBussinessModel = exchangemodelbuilder.create();
            mBussinessModel.addServerInterface(ctripServerInterfaceVerifyCode);
            CtripServerManager.getTargetNow(mBussinessModel, this, (CtripBaseActivity) getActivity());
        }
    }

    /**
     * One-time-password logins do not go through completeLogin: only the auto-login flag is saved
     * before the activity is notified, so no account name or password is stored here.
     */
    private void loginSuccessVerifyCode() {
        CtripLoginManager.updateLoginSession("IS_AUTO_LOGIN", bIsAutoLogin);
        if (getActivity() != null && getActivity() instanceof CtripLoginInterface) {
            CtripLoginInterface requestResult = ((CtripLoginInterface) getActivity());
            if (requestResult != null)
                requestResult.onMemberLogin(true);
        }
    }

    /**
     * Last code read from an SMS; it is updated even while autofill into the field is off.
     */
    private String strContent = "0000";
    /**
     * Four digits with no digit directly before or after; see patternCode.
     */
    private String patternCoder = "(?<!\\d)\\d{4}(?!\\d)";
    /**
     * Set true on entering mode 1, and set false once the user taps the code field in mode 2.
     */
    private boolean isAutoSMS = true;

    private CtripLoginModel.LoginModelBuilder mLoginModelBuilder = null;

    private TextWatcher mPwdWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private TextWatcher mPwdWatcher_uid = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private TextWatcher mPwdWatcher_ml = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Drives the resend button: each tick shows whole seconds left and disables it, and finishing
     * re-enables it and clears isCounting. For 59400 ms left the label shows 59s, because integer
     * division drops the remainder.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            isCounting = false;
            mForgetPassWordButton1.setEnabled(true);
            mForgetPassWordButton1.setText("  重新获取密码  ");
            mForgetPassWordButton1.setTextColor(Color.parseColor("#1491c5"));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            isCounting = true;
            mForgetPassWordButton1.setText("  " + millisUntilFinished / 1000 + "s后可重新获取  ");
            mForgetPassWordButton1.setTextColor(Color.parseColor("#cccccc"));
            mForgetPassWordButton1.setEnabled(false);
        }
    }

    /**
     * Every click passes through CheckDoubleClick, so a repeat tap inside its window is ignored.
     * The login button follows the mode: 0 sends the password login, 1 requests a code unless the
     * timer is still running, 2 sends the code login.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!CheckDoubleClick.isFastDoubleClick()) {
                int id = v.getId();
                if (id == R.id.registerButton) {
                    CtripActionLogUtil.logCode("c_register");
                    if (getActivity() == null) {
                    }
                } else if (id == R.id.registerButton1) {
                    CtripActionLogUtil.logCode("c_register");
                    if (getActivity() != null) {
                        goToH5Register();
                    }
                } else if (id == R.id.button_login_update) {
                    CtripActionLogUtil.logCode("c_regular_login");
                    switch (nLoginIndex) {
                        case 0:
                            doLogin();
                            break;
                        case 1:
                            // The same 60-second guard is repeated in the Enter-key handler, so
                            // the two must change together.
                            if (isCounting) {
                                if (getResources() != null) {
                                    CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, GETBACK_IN_COUNT);
                                    CtripDialogExchangeModel model = builder.setBackable(true).setSpaceable(true).setDialogContext("每隔60s才能获取一次动态密码").creat();
                                    CtripDialogManager.showDialogFragment(getFragmentManager(), model, CopyOfLoginBaseFragment.this, (CtripBaseActivity) getActivity());
                                }
                            } else {
                                doSendMobileNumber(false);
                            }
                            break;
                        case 2:
                            doDynLogin();
                            break;
                    }
                } else if (id == R.id.weixinLoginButton || id == R.id.wx_wake_up_login_btn) {
                    // When the WeChat app is not installed, a confirm dialog tagged
                    // CLICK_TAG_FOR_EXCUTE_WEI_XIN offers a download, handled in
                    // onPositiveBtnClick.
                    if (ThirdLoginUtil.getInstance().isWXAppInstalled()) {
                        if (id == R.id.wx_wake_up_login_btn) {
                            CtripActionLogUtil.logCode("c_login_from_weixin_wakeup");
                        } else {
                            CtripActionLogUtil.logCode("c_wechat_login");
                        }
                        if (getActivity() != null) {
                            ThirdLoginUtil.getInstance().startWeiXin(null);
                        }
                    } else {
                        showExcute("", "未安装微信\n是否去下载最新版微信？", "去下载", "取消", true, true, CLICK_TAG_FOR_EXCUTE_WEI_XIN);
                    }
                } else if (id == R.id.weiboLoginButton) {
                    CtripActionLogUtil.logCode("c_weibo_login");
                    if (getActivity() != null) {
                        ThirdLoginUtil.getInstance().startWeibo(null);
                    }
                } else if (id == R.id.overseas_btn) {
                    goMobileLogin(0);
                    CtripActionLogUtil.logCode("c_regular_login_overseas");
                } else if (id == R.id.not_member_login_layout) {
                    // Non-member entry: with isLookOrderByMobile an in-app web page opens;
                    // otherwise, when experiment "160420_oth_reg" returns version B and the
                    // builder forces login, another web page opens; in every other case a
                    // non-member login request is sent.
                    if (mLoginModelBuilder != null && mLoginModelBuilder.isLookOrderByMobile) {
                        CtripActionLogUtil.logCode("c_login_mobile_order");
                        CtripH5Manager.openUrl(getActivity(), "ctrip://wireless/h5?url=cmVnaXN0ZXIvaW5kZXguaHRtbCNtb2JpbGV2YWxpZGF0ZQ==&type=1", "");
                    } else {
                        CtripABTestingManager.CtripABTestResultModel model = CtripABTestingManager.getInstance().getABTestResultModelByExpCode("160420_oth_reg", null);
                        if (model != null && model.expVersion.equalsIgnoreCase("B") && mLoginModelBuilder.bForceLogin && getActivity() != null) {
                            CtripActionLogUtil.logCode("c_non_member_order");
                            CtripH5Manager.openUrl(getActivity(), "ctrip://wireless/h5?url=cmVnaXN0ZXIvaW5kZXguaHRtbCNxdWlja2xvZ2lu&type=1", "");
                        } else {
                            CtripActionLogUtil.logCode("c_non_member_login");
                            doNotMemberLogin();
                        }
                    }
                } else if (id == R.id.button_login_order_check_update) {
                    if (mLoginModelBuilder != null && mLoginModelBuilder.isLookOrderByMobile) {
                        CtripActionLogUtil.logCode("c_login_mobile_order");
                        CtripH5Manager.openUrl(getActivity(), "ctrip://wireless/h5?url=cmVnaXN0ZXIvaW5kZXguaHRtbCNtb2JpbGV2YWxpZGF0ZQ==&type=1", "");
                    } else {
                        CtripActionLogUtil.logCode("c_non_member_order");
                        doNotMemberLogin();
                    }
                } else if (id == R.id.qqLoginButton) {
                    CtripActionLogUtil.logCode("c_qq_login");
                    if (getActivity() != null)
                        ThirdLoginUtil.getInstance().startQQ(null);
                } else if (id == R.id.baiduLoginButton) {
                    CtripActionLogUtil.logCode("c_baidu_login");
                    if (getActivity() != null)
                        ThirdLoginUtil.getInstance().startBaidu(null);
                } else if (id == R.id.unicomLoginButton) {
                    CtripActionLogUtil.logCode("c_unicom_login");
                    if (getActivity() != null)
                        ThirdLoginUtil.getInstance().startWOplus();
                } else if (id == R.id.forgetPassWordButton1) {
                    CtripActionLogUtil.logCode("c_get_dynamic_pwd");
                    if (mForgetPassWordButton1 != null) {
                        // Resend targets the number stored in mMobileNum, starts the countdown
                        // before the request and sets the failure count back to 0.
                        time.start();
                        verifycount = 0;
                        doSendMobileNumber(true);
                    }
                } else if (id == R.id.rlMore3rdLogin) {
                    CtripActionLogUtil.logCode("c_more_trdparty_login");
                    // Toggles the extra third-party row; isMore records which label and arrow pair
                    // is visible.
                    if (isMore) {
                        isMore = false;
                        mthirdLoginLayout1.setVisibility(View.GONE);
                        mTvMore3rdLogin1.setVisibility(View.GONE);
                        mTvMore3rdLogin.setVisibility(View.VISIBLE);
                        ivArrowUp.setVisibility(View.GONE);
                        ivArrowDown.setVisibility(View.VISIBLE);
                    } else {
                        isMore = true;
                        mthirdLoginLayout1.setVisibility(View.VISIBLE);
                        mTvMore3rdLogin1.setVisibility(View.VISIBLE);
                        mTvMore3rdLogin.setVisibility(View.GONE);
                        ivArrowUp.setVisibility(View.VISIBLE);
                        ivArrowDown.setVisibility(View.GONE);
                    }
                } else if (id == R.id.login_problem_btn) {
                    CtripActionLogUtil.logCode("c_regular_login_mobile");
                    goMobileLogin(1);
                } else if (id == R.id.mzLoginLayout) {
                    CtripActionLogUtil.logCode("c_meizu_login");
                    if (getActivity() != null) {
                        ThirdLoginUtil.getInstance().startMeizuAuth();
                    }
                } else if (id == R.id.login_cipher_btn) {
                    if (!showPsword) {
                        cipherBtn.setImageResource(R.drawable.common_login_cleartext);
                        mPasswordButton.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        showPsword = true;
                    } else {
                        cipherBtn.setImageResource(R.drawable.common_login_cipher);
                        mPasswordButton.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        showPsword = false;
                    }
                    // Changing the input type can reset the cursor, so it is put back at the end
                    // of the text.
                    mPasswordButton.getmEditText().setSelection(mPasswordButton.getEditorText().length());
                } else if (id == R.id.login_get_pw) {
                    CtripActionLogUtil.logCode("c_regular_login_reset_pwd");
                    getPassword();
                } else if (id == R.id.service_protocol) {
                    CtripH5Manager.openUrl(getActivity(), "https://pages.vendor.example/commerce/promote/201705/other/state/apph5/index1.html", "");
                } else if (id == R.id.service_policy) {
                    CtripH5Manager.openUrl(getActivity(), "https://pages.vendor.example/commerce/promote/201705/other/state/apph5/index2.html", "");
                }
            }
        }
    };

    /**
     * The logo acts as back: in modes 0 and 1 it sends a back key to the activity, and in mode 2
     * it returns to phone-number entry instead of leaving. The right-hand title button opens web
     * registration.
     */
    private CtripTitleView.OnTitleClickListener titleClickListener = new CtripTitleView.OnTitleClickListener() {
        @Override
        public void onTitleClick(View v) {
        }

        @Override
        public void onLogoClick(View v) {
            CtripInputMethodManager.hideSoftInput(mUserEdInfoBar.getmEditText());
            CtripInputMethodManager.hideSoftInput(mPasswordButton1.getmEditText());
            switch (nLoginIndex) {
                case 0:
                    sendKeyBackEvent();
                    break;
                case 1:
                    sendKeyBackEvent();
                    break;
                case 2:
                    step2to1();
                    break;
            }
        }

        @Override
        public void onButtonClick(View v) {
            CtripActionLogUtil.logCode("c_register");
            if (getActivity() != null) {
                goToH5Register();
            }
        }
    };
    /**
     * Acts once: on the first layout it records the content height and, if the screen height
     * exceeds content plus title, fixes the content height at screen minus title so the page fills
     * the screen. Example: screen 1800, content 1200, title 120 gives 1800 > 1320, so content
     * becomes 1680 px tall. Taller content is left alone.
     */
    ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (flag && nScrollHeight == 0) {
                flag = false;
                nScrollHeight = mScrolView.getMeasuredHeight();
                int titleHeight = mCtripTitleView.getMeasuredHeight();
                if (nScreenHeight > nScrollHeight + titleHeight) {
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, nScreenHeight - titleHeight);
                    mScrolView.setLayoutParams(lp);
                }
            }
        }
    };

    /**
     * Enter on key-down in either password field hides the keyboard, runs the same action as the
     * login button for the current mode and consumes the key; every other key passes through. The
     * mode checks are separate ifs, read in order.
     */
    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean b = false;
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                if (nLoginIndex == 0) {
                    doLogin();
                }
                if (1 == nLoginIndex) {
                    if (isCounting) {
                        if (getResources() != null) {
                            CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, GETBACK_IN_COUNT);
                            CtripDialogExchangeModel model = builder.setBackable(true).setSpaceable(true).setDialogContext("每隔60s才能获取一次动态密码").creat();
                            CtripDialogManager.showDialogFragment(getFragmentManager(), model, CopyOfLoginBaseFragment.this, (CtripBaseActivity) getActivity());
                        }
                    } else {
                        doSendMobileNumber(false);
                    }
                }
                if (2 == nLoginIndex) {
                    doDynLogin();
                }
                b = true;
            }
            return b;
        }
    };

    /**
     * Focusing a field dismisses the wake-up banner at once, without the slide, and brings back
     * the normal WeChat row. The clear button shows only while the field has focus and holds text.
     */
    private View.OnFocusChangeListener mUserOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus && wxWakeUpLayout.getVisibility() == View.VISIBLE) {
                wxWakeUpLayout.setVisibility(View.GONE);
                mWeixinLoginLayout.setVisibility(View.VISIBLE);
            }
            v.setSelected(hasFocus);
            mUserEdInfoBar.showClearButton(hasFocus && !StringUtil.emptyOrNull(mUserEdInfoBar.getmEditText().getText().toString()));
        }
    };

    private View.OnFocusChangeListener mPassWordOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus && wxWakeUpLayout.getVisibility() == View.VISIBLE) {
                wxWakeUpLayout.setVisibility(View.GONE);
                mWeixinLoginLayout.setVisibility(View.VISIBLE);
            }
            v.setSelected(hasFocus);
            mPasswordButton.showClearButton(hasFocus && !StringUtil.emptyOrNull(mPasswordButton.getmEditText().getText().toString()));
        }
    };

    /**
     * Showing slides the content from the banner's height above into place over 800 ms. Hiding
     * slides it up by that height and, once the animation ends, hides the banner and shows the
     * normal WeChat row, so the banner stays visible during the slide.
     */
    private void showWXWakeUpAnim(boolean action) {
        if (action) {
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
                    Animation.ABSOLUTE, -wxWakeUpHeight, Animation.ABSOLUTE, 0f);
            animation.setDuration(800);//设置动画持续时间
            animation.setFillAfter(false);
            mScrolView.startAnimation(animation);
        } else {
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
                    Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, -wxWakeUpHeight);
            animation.setDuration(800);//设置动画持续时间
            animation.setFillEnabled(true);
            mScrolView.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    wxWakeUpLayout.setVisibility(View.GONE);
                    mWeixinLoginLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    private RelativeLayout wxWakeUpLayout;
    private ImageView wxWakeUpBtn;
    private Button wxWakeUpXXbutton;

    /**
     * 发送手机号码请求
     */
    protected void doSendMobileNumber(boolean reSend) {
        // A resend uses the stored mMobileNum. A first send reads the field and stores it in
        // mMobileNum before validation, so even a rejected number replaces the stored one. Empty
        // input and numbers PersonUtil rates as 0 get toasts and nothing is sent.
        String email = "";
        if (reSend) {
            email = mMobileNum;
        } else {
            email = mPasswordButton1.getEditorText();
            mMobileNum = email;
        }
        if (StringUtil.emptyOrNull(email)) {
            CommonUtil.showToast("请输入手机号");
        } else {
            if (PersonUtil.isMobileNumber_login(email) == 0) {
                CommonUtil.showToast("请输入正确的手机号");
            } else {
                // A number that passes validation but does not start with "1" shows a confirm
                // dialog first. Its positive button sends the request through
                // onPositiveBtnClick.
                if (!email.startsWith("1")) {
                    CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, MOBILEPASSOWORD_CHECK_ERROR);
                    CtripDialogExchangeModel model = builder.setBackable(true).
                            setSpaceable(true).
                            setPostiveText("继续").
                            setNegativeText("取消").
                            setDialogContext("该手机号码不是大陆手机，请确认你输入的手机号码正确").
                            creat();
                    CtripDialogManager.showDialogFragment(getFragmentManager(), model, CopyOfLoginBaseFragment.this, (CtripBaseActivity) getActivity());
                } else {
                    sendMobileNumRequest();
                }
            }
        }
    }

    /**
     * 发送请求的接口---发送请求，获取验证码
     */
    private void sendMobileNumRequest() {
        // Cleans the shared cache bean before sending so the callbacks read this request's result
        // rather than an earlier one.
        if (getActivity() != null) {
            cachebean_sm = DynamicPwdCacheBean.getInstance();
            cachebean_sm.clean();
            SenderResultModel resultModel = LoginSender.getInstance().sendGetDynamicPassword(mMobileNum, cachebean_sm);
            CtripBussinessExchangeModel.BussinessSendModelBuilder exchangemodelbuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel)
                    .setJumpFirst(false)
                    .setProcessText("获取中 ...")
                    .setbIsCancleable(false)
                    .setbIsShowErrorInfo(true)
                    .setbShowCover(true);
            CtripBussinessExchangeModel mBussinessModel = exchangemodelbuilder.create();
            mBussinessModel.addServerInterface(ctripServerInterfaceNormalForMobileNum);
            CtripServerManager.getTargetNow(mBussinessModel, this, (CtripBaseActivity) getActivity());
        }
    }

    /**
     * Unregisters the SMS receiver that onCreateView registered and cancels the timer so no tick
     * touches the views after this; isCounting is cleared so the next view starts unblocked.
     */
    @Override
    public void onDestroyView() {
        bIsVisiable = false;
        CtripInputMethodManager.hideSoftInput(mUserEdInfoBar.getmEditText());
        getActivity().unregisterReceiver(smsReceiver);
        if (time != null) {
            time.cancel();
        }
        isCounting = false;
        super.onDestroyView();
    }

    /**
     * Together with onDetach, keeps isOnAttach in step with attachment so callers of isOnAttach
     * can check it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        isOnAttach = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isOnAttach = false;
    }

    public boolean isOnAttach() {
        return isOnAttach;
    }

    /**
     * Routes positive buttons by dialog tag: the reset prompt opens password recovery, the network
     * dialog dials the channel number from the call route, the WeChat prompt opens a download page
     * in a browser with any failure ignored, and the non-mainland-number warning sends the code
     * request that doSendMobileNumber held back. Other tags do nothing.
     */
    @Override
    public void onPositiveBtnClick(String tag) {
        if (tag.equals(LOST_PASSWORD)) {
            Bundle bundle = new Bundle();
            CopyOfGetPasswordBackFragment mGetPasswordBackFragment = CopyOfGetPasswordBackFragment.getInstance(bundle);
            CtripFragmentExchangeController.addFragment(getFragmentManager(),
                    mGetPasswordBackFragment, android.R.id.content, "GetPasswordBackFragment");
        } else if (NETWORK_NOTAVAILABLE.equals(tag)) {
            if (getActivity() != null && getActivity() instanceof CtripBaseActivity) {
                Bus.callData((CtripBaseActivity) getActivity(), "call/goCall", (CtripBaseActivity) getActivity()
                        , (String) Bus.callData(FoundationContextHolder.context, "call/getChannelNumber"), null, null);
            }
        } else if (CLICK_TAG_FOR_EXCUTE_WEI_XIN.equalsIgnoreCase(tag)) {
            try {
                Uri uri = Uri.parse("http://weixin.qq.com/m");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                getActivity().startActivity(it);
            } catch (Exception e) {

            }
        } else if (MOBILEPASSOWORD_CHECK_ERROR.equals(tag)) {
            sendMobileNumRequest();
        }
    }

    @Override
    public void onNegtiveBtnClick(String tag) {
    }

    @Override
    public void onSingleBtnClick(String tag) {

    }

    private static final String CLICK_TAG_FOR_EXCUTE_WEI_XIN = "tag_execute_weixin";

    /**
     * Builds a two-button dialog from the given texts and tag; the tag routes its positive button
     * through onPositiveBtnClick. Unlike the other dialogs here, no activity is passed to the
     * dialog manager.
     */
    private void showExcute(String title, String content, String posiText, String negText, boolean spaceRemoveable, boolean bakRemovealbe, String tag) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, tag);
        builder.setTag(tag);
        builder.setDialogContext(content);
        builder.setBackable(bakRemovealbe);
        builder.setDialogTitle(title);
        builder.setPostiveText(posiText);
        builder.setNegativeText(negText);
        builder.setSpaceable(spaceRemoveable);
        CtripDialogExchangeModel model = builder.creat();
        CtripDialogManager.showDialogFragment(getFragmentManager(), model, CopyOfLoginBaseFragment.this, null);
    }

    /**
     * Copying the new password into the field matters because completeLogin reads that field when
     * it stores the encrypted password. An event without success changes nothing, leaving the
     * dialog open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvents.ChangePasswordEvent object) {
        if (object.success) {
            if (loginSecurityDialog != null) {
                mPasswordButton.setEditorText(loginSecurityDialog.getEditContent());
                loginSecurityDialog.dismiss();
            }
            // A successful password change closes the security dialog and then finishes login with
            // the new password and the typed account.
            completeLogin();
        }
    }

    /**
     * Handles only the normal-login scene. It hides the progress dialog and keeps the user model
     * and widget type for completeLogin. A change-password task shows the security dialog, forced
     * when the subtask is FORCE; any other task, or a failed lookup, completes login directly. A
     * successful event with a null response does neither.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvents.GetMemberTaskEvent event) {
        if (SceneType.NORMAL_LOGIN == event.getSceneType()) {
            hideLoginDialog();
            userInfoViewModel = event.getLoginUserInfoViewModel();
            logWidgetType = event.getLogWidgetType();
            if (event.success) {
                GetMemberTaskById.GetMemberTaskByIdResponse response = event.response;
                if (response != null) {
                    if (StringUtil.equals(response.taskType, TaskType.CHANGE_PASSWORD.getCode())) {
                        Map<String, Object> actionPrams = new HashMap<>();
                        actionPrams.put("taskType", response.taskType);
                        actionPrams.put("subTaskType", response.subTaskType);
                        CtripActionLogUtil.logTrace("o_login_tasktip_show", actionPrams);
                        showLoginSecurityDialog(response.taskDesc, StringUtil.equals(response.subTaskType, SubTaskType.FORCE.getCode()));
                    } else {
                        completeLogin();
                    }
                }
            } else {
                completeLogin();
            }
        }
    }

    /**
     * Set by the member-task event and read by completeLogin; both stay null until that event
     * arrives.
     */
    private LoginUserInfoViewModel userInfoViewModel;
    private LoginWidgetTypeEnum logWidgetType;
    private CtripBaseDialogFragmentV2 loginLoadingDialig;

    /**
     * Only the latest dialog reference is kept, and hideLoginDialog dismisses that one. It uses
     * the activity's fragment manager, so the fragment must be attached.
     */
    private void showLoginDialog(String dialogText, String token) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, token);
        builder.setBackable(false).setSpaceable(false).setDialogContext(dialogText);
        loginLoadingDialig = CtripDialogManager.showDialogFragment(getActivity().getSupportFragmentManager(), builder.setBussinessCancleable(false).creat(), CopyOfLoginBaseFragment.this, (CtripBaseActivity) getActivity());
    }

    private void hideLoginDialog() {
        if (loginLoadingDialig != null) {
            loginLoadingDialig.dismiss();
        }
    }

    /**
     * Builds the sheet on first use and reuses it afterwards; position 0 opens mobile login with
     * type 1 and position 1 opens password recovery.
     */
    public void showActionSheet() {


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
                            CtripActionLogUtil.logCode("c_regular_login_mobile");
                            goMobileLogin(1);
                            break;
                        case 1:
                            CtripActionLogUtil.logCode("c_regular_login_reset_pwd");
                            getPassword();
                            break;
                        default:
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
}
