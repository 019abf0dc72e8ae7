/*
 * Runs a login screen with two modes, account-and-password login and phone dynamic-password login,
 * picked through a tab group. The state field nLoginIndex (0, 1 or 2) decides what the main
 * button, the Enter key and the title logo do: log in with the password, request a code for the
 * typed phone number, or log in with the received code. Each request is built by LoginSender and
 * sent through the server manager with one of three callback objects, which route results by the
 * stored request token and answer with toasts or tagged dialogs. A 60-second countdown limits code
 * requests, and an SMS receiver registered for the life of the view can fill in a four-digit code
 * by itself. Successful logins write session values through LoginManager and notify the host
 * activity when it implements CtripLoginInterface.
 */
package ctrip.android.login.view.oauth;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentManager;
import android.telephony.SmsMessage;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.ui.CtripEditableInfoBar;
import ctrip.android.basebusiness.ui.text.CtripEditText;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.basebusiness.ui.text.CtripTitleView.OnTitleClickListener;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.login.R;
import ctrip.android.login.businessBean.cachebean.DynamicPwdCacheBean;
import ctrip.android.login.businessBean.cachebean.LoginCacheBean;
import ctrip.android.login.businessBean.enums.LoginEntranceEnum;
import ctrip.android.login.manager.CtripLoginInterface;
import ctrip.android.login.manager.LoginManager;
import ctrip.android.login.network.sender.LoginSender;
import ctrip.android.login.view.commonlogin.LoginWidgetTypeEnum;
import ctrip.android.personinfo.passenger.PersonUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.base.component.CtripBaseFragment;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogExchangeModel.CtripDialogExchangeModelBuilder;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.base.ui.tab.CtripTabGroupButton;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.CtripLoginModel;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.CheckDoubleClick;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.EncryptUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Also serves as the callback for every dialog it shows; the string tags below let
 * onPositiveBtnClick tell the dialogs apart.
 */
public class CommonSimpleLoginFragment extends CtripBaseFragment implements CtripHandleDialogFragmentEvent, CtripSingleDialogFragmentCallBack {

    /**
     * Dialog tags passed to CtripDialogExchangeModelBuilder; of these only
     * MOBILEPASSOWORD_CHECK_ERROR leads to an action in onPositiveBtnClick, the others only
     * identify their dialog.
     */
    public static final String NETWORK_NOTAVAILABLE = "net_notavailable";
    public static final String NO_MEMBER_ERROR = "no member error";
    public static final String LOST_PASSWORD = "lost password";
    public static final String NAME_OR_PASSWORD_ERROR = "name or password error";
    public static final String GETBACK_FAIL_ERROR = "get back fail error";
    public static final String GETBACK_IN_COUNT = "last count is doing";
    public static final String GETBACK_FAIL_COUNTOUT = "get dynpsw countout";
    public static final String MOBILEPASSOWORD_CHECK_ERROR = "get password check value error";
    public static final String MOBILEVERIFYCODE_CHECK_ERROR = "get verifycode check value error";
    /**
     * Fallback text shown when a failure comes with no response model or with an error code that
     * has no branch of its own.
     */
    public static final String SERVER_ERR_DEFAULT = "网络设置错误，请检查网络设置";
    /**
     * Static, so it is shared by every instance: true from onCreateView until onDestroyView.
     */
    public static boolean bIsVisiable = false;
    protected CtripEditableInfoBar mUserEdInfoBar;
    protected CheckBox checkbox;
    protected CtripTitleView mCtripTitleView;
    protected RelativeLayout mRlnormal, mRlmobile;
    protected View view;
    private RelativeLayout mScrolView;
    /**
     * Set once by onGlobalLayoutListener; 0 means the form has not been measured yet.
     */
    private int nScrollHeight = 0;
    /**
     * nScreenHeight is the display height minus nStatusbarHeight, both computed in initView and
     * used only by the layout listener.
     */
    private int nScreenHeight, nStatusbarHeight;
    /**
     * One-shot guard, so the form height is adjusted only on the first layout pass and not on
     * every later one.
     */
    private boolean flag = true;
    private View celldivider1;
    private CtripTabGroupButton tabNormalOrMobile;
    private Button mForgetPassWordButton1, mBtnLogin;
    private TextView tvDynMobileNumLable, mPasswdTitle1;
    /**
     * Created in initView, so it exists only once onCreateView has run; started when a code
     * request succeeds and when the resend button is clicked.
     */
    private TimeCount time;
    private CtripEditText mPasswordEditText, mPasswordEditText1;
    /**
     * Moves to 0 on tab 0; to 1 on tab 1 or on the logo while in 2; to 2 only when a code request
     * succeeds.
     */
    private int nLoginIndex = 0; // 0普通登陆 1手机号 2手机验证码
    /**
     * Phone number typed in step 1; resends and the code-login request use this value, not the
     * field text, because in step 2 the field holds the code.
     */
    private String mMobileNum = "";
    /**
     * Failed code logins; doDynLogin refuses to send once it exceeds 5, and it is reset only by
     * the resend button.
     */
    private int verifycount = 0;
    /**
     * True from the countdown's first tick until onFinish or onDestroyView; while true, step 1
     * shows the 60-second dialog instead of sending.
     */
    private boolean isCounting = false;
    /**
     * Counts only password failures with error code 10001; at 3 or more the lost-password dialog
     * replaces the server message.
     */
    private int inputErrorCount = 0;
    /**
     * Loaded from session key "IS_AUTO_LOGIN" in initView; the value "T" also decides whether
     * loginSuccess stores the encrypted password.
     */
    private String bIsAutoLogin = "T";
    /**
     * Token of the latest login request, password or code; both login callbacks compare the
     * incoming token with it to decide whether the result is theirs.
     */
    private String loginToken = "";
    private String noMemberloginToken = "";
    /**
     * Assigned and cleaned in sendMobileNumRequest and read by
     * ctripServerInterfaceNormalForMobileNum, so that callback depends on a request having been
     * sent first.
     */
    private DynamicPwdCacheBean cachebean_sm;
    private IntentFilter smsFilter;
    private BroadcastReceiver smsReceiver;
    private String strContent = "0000";
    /**
     * Matches a run of exactly four digits with no digit on either side: in "code 1234 ref 567890"
     * it finds 1234, while 567890 yields nothing because the lookbehind or lookahead rejects every
     * four-digit slice inside it.
     */
    private String patternCoder = "(?<!\\d)\\d{4}(?!\\d)";
    /**
     * Turned off when the user taps the code field in step 2, so an arriving SMS no longer
     * overwrites typed input; turned back on whenever step 1 is entered.
     */
    private boolean isAutoSMS = true;
    /**
     * Application context taken in the constructor; initView uses it for the display height, so
     * that value does not depend on the attached activity.
     */
    private Context mContext;
    private TextView globalMobileLoginBtn;
    /**
     * When its loginType is 5, doLogin sends the third-party widget type instead of the normal
     * one.
     */
    private CtripLoginModel.LoginModelBuilder mLoginModelBuilder = null;
    private boolean isOnAttach;
    /**
     * Callback for the dynamic-password request; it reads the outcome from cachebean_sm.result
     * rather than from the response model.
     */
    private CtripServerInterfaceNormal ctripServerInterfaceNormalForMobileNum = new CtripServerInterfaceNormal() {
        public void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoback) {
            // Only result 0 moves the screen to step 2: the field is emptied for the code, the
            // label names the target number and the countdown restarts.
            if (cachebean_sm.result == 0) {
                nLoginIndex = 2;
                mPasswordEditText1.setEditorText("");
                mPasswordEditText1.setEditorHint("");
                mPasswdTitle1.setText("动态密码");
                mBtnLogin.setText("登录");
                mForgetPassWordButton1.setVisibility(View.VISIBLE);
                tvDynMobileNumLable.setVisibility(View.VISIBLE);
                tvDynMobileNumLable.setText("动态密码将发送至" + mMobileNum);

                // Starting the timer here puts the main-button request in step 1 and the resend
                // button under the same 60-second lock.
                time.start();
            }
        }

        @SuppressWarnings("deprecation")
        public void bussinessFail(String token, ResponseModel responseModel, boolean isGoback) {
            // 303 shows a dialog saying a code can be fetched only once every 60 seconds, 301
            // shows the count-out text from resources, 302 shows a toast that the number is not
            // bound, and any other result shows the generic network dialog.
            if (303 == cachebean_sm.result) {
                if ((null != getActivity()) && (null != getResources())) {
                    CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE,GETBACK_IN_COUNT);
                    CtripDialogExchangeModel ctripDialogExchangeModel = builder.setBackable(true).setSpaceable(true)
                            .setDialogContext("每隔60s才能获取一次动态密码").creat();
                    CtripDialogManager.showDialogFragment(getFragmentManager(),ctripDialogExchangeModel,CommonSimpleLoginFragment.this,getActivity());
                }
            } else if (301 == cachebean_sm.result) {
                if ((null != getActivity()) && (null != getResources())) {
                    CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE,GETBACK_FAIL_COUNTOUT);
                    CtripDialogExchangeModel ctripDialogExchangeModel = builder.setBackable(true).setSpaceable(true)
                            .setDialogContext(getResources().getString(R.string.login_get_dynpassword_countout)).creat();
                    CtripDialogManager.showDialogFragment(getFragmentManager(),ctripDialogExchangeModel,CommonSimpleLoginFragment.this,getActivity());
                }
            } else if (302 == cachebean_sm.result) {
                CommonUtil.showToast("该手机号未绑定，不可用于手机动态密码登录");
            } else {
                CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE,GETBACK_FAIL_ERROR);
                CtripDialogExchangeModel ctripDialogExchangeModel = builder.setBackable(true).setSpaceable(true)
                        .setDialogContext(SERVER_ERR_DEFAULT).creat();
        CtripDialogManager.showDialogFragment(getFragmentManager(),ctripDialogExchangeModel,CommonSimpleLoginFragment.this,getActivity());

            }
        }
    };
    /**
     * Callback for password login; on success it hands the field values to loginSuccess when the
     * token matches loginToken, or tells the activity about a non-member login when it matches
     * noMemberloginToken.
     */
    private CtripServerInterfaceNormal ctripServerInterfaceNormal = new CtripServerInterfaceNormal() {
        public void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoback) {

            // Account and password are read back from the fields when the response arrives, and
            // those values are what loginSuccess writes to the session.
            if (token.equals(loginToken)) {
                String uid = mUserEdInfoBar.getEditorText();
                String passwd = mPasswordEditText.getEditorText();
                loginSuccess(uid, passwd);
                inputErrorCount = 0;
            } else if (token.equals(noMemberloginToken)) {
                if ((getActivity() != null) && (getActivity() instanceof CtripLoginInterface)) {
                    CtripLoginInterface ctripLoginInterface = (CtripLoginInterface) getActivity();
                    if (ctripLoginInterface!=null)
                        ctripLoginInterface.onNotMemberLogin(true);
                }
            }
        }

        public void bussinessFail(String token, ResponseModel responseModel, boolean isGoback) {
            // Error code 90001 shows a network dialog with a call-phone positive button; every
            // other failure is handled by token below.
            if ((responseModel != null) && (responseModel.getErrorCode() == 90001)) {

                CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE,NETWORK_NOTAVAILABLE);
                builder.setDialogContext(getString(R.string.ctlogin_commom_error_net_unconnect))
                        .setDialogTitle(getString(R.string.ctlogin_commom_error_net_unconnect_title))
                        .setPostiveText("拨打电话").setNegativeText(getString(R.string.ctlogin_yes_i_konw));
                CtripDialogManager.showDialogFragment(getFragmentManager(),builder.creat(),CommonSimpleLoginFragment.this,getActivity());
            } else {
                if (token.contains(loginToken)) {
                    LoginCacheBean cacheBean = LoginCacheBean.getInstance();
                    // Only errorCode 10001 in the shared LoginCacheBean adds to the count; other
                    // failures show the server message without counting.
                    if (cacheBean.errorCode == 10001) {
                        inputErrorCount++;
                    }
                    // The counter resets only on success, in onCreate or in initView, so from the
                    // third counted failure on every further failure shows the lost-password
                    // dialog.
                    if (inputErrorCount >= 3) {
                        // 提示是不是忘记密码了
                        CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE,LOST_PASSWORD);
                        builder.setBackable(true).setSpaceable(false).setDialogContext("是不是忘记密码了？可以试试重置密码")
                                .setPostiveText("好的").setNegativeText("取消");
                        CtripDialogManager.showDialogFragment(getFragmentManager(),builder.creat(),CommonSimpleLoginFragment.this,getActivity());
                    }else{
                        CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE,NAME_OR_PASSWORD_ERROR);
                        // Uses the server's error text, or SERVER_ERR_DEFAULT when there is no
                        // response model; the dialog is shown only while a fragment manager is
                        // available.
                        builder.setBackable(false).setSpaceable(false).setDialogContext(responseModel == null ? SERVER_ERR_DEFAULT : responseModel.getErrorInfo());
                        FragmentManager manager = getFragmentManager();
                        if (manager != null)
                            CtripDialogManager.showDialogFragment(manager,builder.creat(),CommonSimpleLoginFragment.this,getActivity());
                    }
                } else if (token.contains(noMemberloginToken)) {
                    CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE,NO_MEMBER_ERROR);
                    builder.setBackable(false).setSpaceable(false).setDialogContext(responseModel.getErrorInfo());
                    CtripDialogManager.showDialogFragment(getFragmentManager(),builder.creat(),CommonSimpleLoginFragment.this,getActivity());

                }
            }

        }
    };
    /**
     * Callback for dynamic-password login; a success counts only when its token matches the
     * loginToken set by sendVerifyCodeLoginRequest.
     */
    private CtripServerInterfaceNormal ctripServerInterfaceVerifyCode = new CtripServerInterfaceNormal() {
        public void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoback) {

            if (token.equals(loginToken)) {

                loginSuccessVerifyCode();
                inputErrorCount = 0;
            }
        }

        public void bussinessFail(String token, ResponseModel responseModel, boolean isGoback) {
            // Here the outcome comes from LoginCacheBean.result, not from errorCode as in password
            // login: 301 shows the expired-code toast, 302 the wrong-dynamic-password toast,
            // anything else the incorrect-code toast.
            int errorCode = LoginCacheBean.getInstance().result;
            switch (errorCode) {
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
            // Every failure counts, whatever its code, so after six failures doDynLogin stops
            // sending.
            verifycount++;
        }
    };
    /**
     * Shared by the main button, the resend button and the hidden global mobile login text; clicks
     * on any other id do nothing.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignores a second tap that comes too fast, so one double tap cannot send two
            // requests.
            if (CheckDoubleClick.isFastDoubleClick()) {
                return;
            }
            int i = v.getId(); // 获取被点击的按钮View的id
            if (i == R.id.button_login_update) {
                CtripActionLogUtil.logCode("c_login");
                // Does the same per-step dispatch as the Enter handling in onKeyListener, so the
                // two must change together.
                switch (nLoginIndex) {
                    case 0:
                        doLogin();
                        break;
                    case 1:
                        // A running countdown means a code was requested less than 60 seconds ago,
                        // so the dialog is shown instead of a new request.
                        if (isCounting == true) {
                            if (getResources() != null) {
                                CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE,GETBACK_IN_COUNT);
                                CtripDialogExchangeModel ctripDialogExchangeModel = builder.setBackable(true).setSpaceable(true)
                                        .setDialogContext("每隔60s才能获取一次动态密码").creat();
                                CtripDialogManager.showDialogFragment(getFragmentManager(),ctripDialogExchangeModel,CommonSimpleLoginFragment.this,getActivity());

                            }
                        } else {
                            doSendMobileNumber(false);
                        }
                        break;
                    case 2:
                        doDynLogin();
                        break;
                }
            } else if (i == R.id.forgetPassWordButton1) {
                CtripActionLogUtil.logCode("c_get_dynamic_pwd");
                // Resend starts the timer before the request, so the lock applies even if the
                // request fails; resetting verifycount gives six fresh code attempts, and
                // doSendMobileNumber(true) reuses mMobileNum.
                if (mForgetPassWordButton1 != null) {
                    time.start();
                    verifycount = 0;
                    doSendMobileNumber(true);
                }
            }
        }
    };
    /**
     * Only logo clicks are handled; title and button clicks do nothing.
     */
    private OnTitleClickListener titleClickListener = new OnTitleClickListener() {

        @Override
        public void onTitleClick(View view) {

        }

        @Override
        public void onLogoClick(View view) {
            // Both keyboards are hidden before navigating, so none stays open over the next
            // screen.
            CtripInputMethodManager.hideSoftInput(mUserEdInfoBar.getmEditText());
            CtripInputMethodManager.hideSoftInput(mPasswordEditText1.getmEditText());
            // In steps 0 and 1 the logo acts as the back key for the host activity; in step 2 it
            // returns to the phone-number step instead of leaving.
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
                default:
                    break;
            }

        }

        @Override
        public void onButtonClick(View view) {

        }
    };
    /**
     * Stretches the form to fill the space below the title when it is shorter. Example:
     * nScreenHeight 1800, measured form 1200, title 150; 1800 > 1350, so the form height becomes
     * 1800 - 150 = 1650.
     */
    ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (flag == true && nScrollHeight == 0) {
                flag = false;
                nScrollHeight = mScrolView.getMeasuredHeight();
                int titleHeight = mCtripTitleView.getMeasuredHeight();
                if (nScreenHeight > nScrollHeight + titleHeight) {
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, nScreenHeight - titleHeight);
                    mScrolView.setLayoutParams(lp);
                }
            }
        }
    };
    /**
     * Attached to both password fields: Enter key-down hides the keyboard, runs the current step's
     * action and returns true to consume the key; key-ups and other keys return false and pass
     * through.
     */
    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                if (nLoginIndex == 0) {
                    doLogin();
                }
                if (1 == nLoginIndex) {
                    if (isCounting == true) {
                        if (getResources() != null) {
                            CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE,GETBACK_IN_COUNT);
                            CtripDialogExchangeModel ctripDialogExchangeModel = builder.setBackable(true).setSpaceable(true)
                                    .setDialogContext("每隔60s才能获取一次动态密码").creat();
                            CtripDialogManager.showDialogFragment(getFragmentManager(),ctripDialogExchangeModel,CommonSimpleLoginFragment.this,getActivity());
                        }
                    } else {
                        doSendMobileNumber(false);
                    }
                }
                if (2 == nLoginIndex) {
                    doDynLogin();
                }
                return true;
            } else {
                return false;
            }
        }
    };
    /**
     * Marks the account field as selected while it has focus and shows its clear button only when
     * it is focused and holds text.
     */
    private OnFocusChangeListener mUserOnFocusChangeListener = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            v.setSelected(hasFocus);
            mUserEdInfoBar.showClearButton(hasFocus && !StringUtil.emptyOrNull(mUserEdInfoBar.getmEditText().getText().toString()));
        }
    };
    /**
     * Same rule as the account field, applied to the password field.
     */
    private OnFocusChangeListener mPassWordOnFocusChangeListener = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            v.setSelected(hasFocus);
            mPasswordEditText.showClearButton(hasFocus && !StringUtil.emptyOrNull(mPasswordEditText.getmEditText().getText().toString()));

        }
    };

    /**
     * Takes the application context at construction, before any attach, so size lookups in
     * initView do not need the activity.
     */
    public CommonSimpleLoginFragment() {

        this.mContext = FoundationContextHolder.getApplication().getApplicationContext();
    }

    /**
     * Builds the SMS filter and receiver; onCreateView registers them and onDestroyView
     * unregisters them, so this runs once per view to keep that pair matched.
     */
    private void initSMSReceiver() {


        smsFilter = new IntentFilter();
        smsFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        // Highest priority, so among ordered-broadcast receivers for this action this one is
        // placed first.
        smsFilter.setPriority(Integer.MAX_VALUE);
        smsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && intent.getExtras() != null) {
                    // The "pdus" extra holds one raw PDU byte array per message part, and each
                    // part is parsed and checked on its own.
                    Object[] objs = (Object[]) intent.getExtras().get("pdus");
                    if (objs != null) {
                        for (Object obj : objs) {
                            byte[] pdu0 = (byte[]) obj;
                            SmsMessage sms = SmsMessage.createFromPdu(pdu0);
                            String message = sms.getMessageBody();
                            LogUtil.d("logo", "message received");
                            String from = sms.getOriginatingAddress();
                            LogUtil.d("logo", "from     " + from);
                            // Parts with no sender are skipped; the code goes into strContent, and
                            // into the code field only in step 2 while auto-fill is still on.
                            if (!TextUtils.isEmpty(from)) {
                                String code = patternCode(message);
                                if (!TextUtils.isEmpty(code)) {
                                    strContent = code;
                                    if ((isAutoSMS) && (2 == nLoginIndex)) {
                                        mPasswordEditText1.setEditorText(strContent);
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
     * Returns the first four-digit code in the message, but only when the text contains a fixed
     * keyword; it returns null for empty text, a missing keyword or no match.
     */
    private String patternCode(String patternContent) {
        if (TextUtils.isEmpty(patternContent)) {
            return null;
        }
        if (patternContent.contains("携程")) {
            Pattern pattern = Pattern.compile(patternCoder);
            Matcher matcher = pattern.matcher(patternContent);
            if (matcher.find()) {
                return matcher.group();
            }
        }
        return null;
    }

    /**
     * Builds a back key-down event and hands it to the activity's onKeyDown, so the activity's own
     * back handling decides what happens; it needs an attached activity.
     */
    private void sendKeyBackEvent() {
        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
    }

    /**
     * Returns from code entry to phone-number entry with the same view changes as tab 1, except
     * that it empties the field instead of restoring mMobileNum and does not change the input type
     * or open the keyboard.
     */
    private void step2to1() {
        {
            nLoginIndex = 1;
            isAutoSMS = true;

            mUserEdInfoBar.setVisibility(View.GONE);
            mRlnormal.setVisibility(View.GONE);
            mRlmobile.setVisibility(View.VISIBLE);
            celldivider1.setVisibility(View.GONE);

            tvDynMobileNumLable.setVisibility(View.GONE);
            mPasswdTitle1.setText("手机号");

            mPasswordEditText1.setEditorHint("请输入已绑定的手机号");
            mBtnLogin.setText("获取动态密码");

            mForgetPassWordButton1.setVisibility(View.GONE);
            checkbox.setVisibility(View.GONE);
            mPasswordEditText1.setEditorText("");
        }
    }

    /**
     * Creates the fragment and stores the given bundle as its arguments.
     */
    public static CommonSimpleLoginFragment getNewInstance(Bundle bundle) {
        CommonSimpleLoginFragment baseFragment = new CommonSimpleLoginFragment();
        baseFragment.setArguments(bundle);
        return baseFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A newly created fragment starts with no counted password failures.
        inputErrorCount = 0;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.common_simple_login_fragment_layout, null);
        mCtripTitleView = (CtripTitleView)view.findViewById(R.id.login_title_view);
        mCtripTitleView.setOnTitleClickListener(titleClickListener);
        mUserEdInfoBar = (CtripEditableInfoBar) view.findViewById(R.id.user_edInfoBar);


        mUserEdInfoBar.setLayoutParams(1F, 3F);
        celldivider1 = view.findViewById(R.id.celldivider1);
        mForgetPassWordButton1 = (Button) view.findViewById(R.id.forgetPassWordButton1);
        mForgetPassWordButton1.setOnClickListener(mClickListener);
        mPasswdTitle1 = (TextView) view.findViewById(R.id.passwdTitle1);
        mRlnormal = (RelativeLayout) view.findViewById(R.id.rl_normallogin);
        mRlmobile = (RelativeLayout) view.findViewById(R.id.rl_mobilelogin);

        mScrolView = (RelativeLayout) view.findViewById(R.id.scroll_layout);
        // The listener sizes the form once it has been measured; see onGlobalLayoutListener.
        mScrolView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);

        mBtnLogin = (Button)this.view.findViewById(R.id.button_login_update);
        mBtnLogin.setOnClickListener(mClickListener);

        mPasswordEditText = (CtripEditText)view.findViewById(R.id.passwordButton);

        mPasswordEditText.getmEditText().setOnKeyListener(onKeyListener);

        mPasswordEditText1 = (CtripEditText)view.findViewById(R.id.passwordButton1);
        // 手动点击输入框后不再自动填充短信验证码
        mPasswordEditText1.getmEditText().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Only taps in step 2 switch auto-fill off; in other steps the tap has no effect
                // on it.
                if (2 == nLoginIndex) {
                    isAutoSMS = false;
                }
            }
        });
        mPasswordEditText1.getmEditText().setOnKeyListener(onKeyListener);

        globalMobileLoginBtn = (TextView) view.findViewById(R.id.global_mobile_login);
        globalMobileLoginBtn.setVisibility(View.GONE);
        globalMobileLoginBtn.setOnClickListener(mClickListener);
        checkbox = (CheckBox)this.view.findViewById(R.id.change_checkbox);
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Checked makes the password readable as a visible-password text input; unchecked
                // sets input type 129 again.
                if (isChecked) {
                    mPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    mPasswordEditText.setInputType(129);
                }

            }
        });
        tabNormalOrMobile = (CtripTabGroupButton) view.findViewById(R.id.login_group_normallogin_mobilelogin_switch);
        tvDynMobileNumLable = (TextView)view.findViewById(R.id.tvDynMobileNumLable);

        // The password field's left margin depends on the screen width.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = DeviceInfoUtil.getScreenSize(dm)[0];

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mPasswordEditText.getLayoutParams();
        // Example: width 1080 px, getPixelFromDip(40) = 120 and getPixelFromDip(30) = 90 give
        // (1080 - 120) / 4 - 90 = 150 px.
        layoutParams.leftMargin = (width - DeviceInfoUtil.getPixelFromDip(40)) / 4 - DeviceInfoUtil.getPixelFromDip(30);
        mPasswordEditText.setLayoutParams(layoutParams);

        // initView needs the views found above and creates the timer, so it must run before any
        // click or tab event can arrive.
        initView();
        if (getActivity() != null) {
            // Keeps the soft keyboard hidden when the screen opens.
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        mUserEdInfoBar.getEditText().setmActionCode("MY16C01");
        bIsVisiable = true;

        // The receiver stays registered with the activity for as long as this view exists and is
        // removed in onDestroyView.
        initSMSReceiver();
        getActivity().registerReceiver(smsReceiver, smsFilter);

        mUserEdInfoBar.getmEditText().setOnFocusChangeListener(mUserOnFocusChangeListener);

        mPasswordEditText.getmEditText().setOnFocusChangeListener(mPassWordOnFocusChangeListener);

        return this.view;
    }

    /**
     *  初始化
     */
    private void initView() {
        // Reads the status bar height through reflection on an internal platform dimen; any
        // failure leaves 0, and nScreenHeight then becomes the full display height.
        nStatusbarHeight = 0;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object obj = clazz.newInstance();
            Field field = clazz.getField("status_bar_height");

            // The field's value is a resource id, turned into an int through its string form
            // before looking up the pixel size.
            int nSize = StringUtil.toInt(field.get(obj).toString());


            if ( getResources() != null) {

                nStatusbarHeight = getResources().getDimensionPixelSize(nSize);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        if (getResources() != null) {
            // Computed only for the one-time height adjustment in onGlobalLayoutListener.
            nScreenHeight = mContext.getResources().getDisplayMetrics().heightPixels - nStatusbarHeight;
        }
        // 获取上次保存的登录选择
        bIsAutoLogin = LoginManager.getLoginSessionForKey("IS_AUTO_LOGIN");

        // 读取保存的用户名
        String nameTemp = LoginManager.getLoginSessionForKey("USER_ACCOUNT_NAME");
        String name;
        // The literal string "<null>" counts as empty, both for the saved account name and for the
        // USER_ID fallback, and in that case the field stays blank.
        if (!StringUtil.emptyOrNull(nameTemp) && !"<null>".equals(nameTemp)) {
            name = nameTemp;
        } else {
            name = LoginManager.getLoginSessionForKey("USER_ID");
        }

        // 用户名不为空才显示
        if (StringUtil.emptyOrNull(name) || "<null>".equals(name)) {
            name = "";
        }
        mUserEdInfoBar.setEditorText(name);

        String issavePwd = LoginManager.getLoginSessionForKey("IS_SAVE_USER_PWD");
        // The saved password is decrypted and filled in only when the flag is exactly "T"; a
        // decryption error is printed and the field is left as it is.
        if (issavePwd.equals("T")) {// 为T时，才进行解密。

            try {
                // 读取保存的用户密码
                String pwd = LoginManager.getLoginSessionForKey("USER_PWD");
                if (StringUtil.emptyOrNull(pwd)) {
                }
                // 保存的密码是加密的，需要解密后显示
                if (!TextUtils.isEmpty(pwd)) {
                    mPasswordEditText.setEditorText(EncryptUtil.decrypt(pwd));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mBtnLogin.setClickable(true);
        inputErrorCount = 0;

        String[] tripArray = FoundationContextHolder.getApplication().getResources().getStringArray(R.array.login_normallogin_mobilelogin);
        tabNormalOrMobile.setTabItemArrayText(Arrays.asList(tripArray));
        // Tab 0 shows account/password login and tab 1 the phone-number step; step 2 is reached
        // only through a successful code request, never by a tab.
        tabNormalOrMobile.setOnTabItemSelectedListener(new CtripTabGroupButton.OnTabItemSelectedListener() {

            @Override
            public void onTabItemClicked(int whichButton) {

                if (whichButton == 0) {
                    nLoginIndex = 0;
                    mUserEdInfoBar.setVisibility(View.VISIBLE);
                    mRlnormal.setVisibility(View.VISIBLE);
                    mRlmobile.setVisibility(View.GONE);
                    celldivider1.setVisibility(View.VISIBLE);

                    tvDynMobileNumLable.setVisibility(View.GONE);
                    mForgetPassWordButton1.setVisibility(View.VISIBLE);
                    checkbox.setVisibility(View.VISIBLE);
                    mBtnLogin.setText("登录");
                    mBtnLogin.setEnabled(true);
                    CtripInputMethodManager.hideSoftInput(mPasswordEditText1.getmEditText());
                } else if (whichButton == 1) {
                    nLoginIndex = 1;
                    isAutoSMS = true;
                    CtripInputMethodManager.hideSoftInput(mUserEdInfoBar.getmEditText());

                    mUserEdInfoBar.setVisibility(View.GONE);
                    mRlnormal.setVisibility(View.GONE);
                    mRlmobile.setVisibility(View.VISIBLE);
                    celldivider1.setVisibility(View.GONE);

                    tvDynMobileNumLable.setVisibility(View.GONE);
                    mPasswdTitle1.setText("手机号");
                    mPasswordEditText1.setEditorHint("请输入已绑定的手机号");
                    mBtnLogin.setText("获取动态密码");
                    mForgetPassWordButton1.setVisibility(View.GONE);
                    checkbox.setVisibility(View.GONE);
                    mBtnLogin.setEnabled(true);
                    // The phone-number step takes only numeric input and opens the keyboard at
                    // once.
                    mPasswordEditText1.getmEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
                    CtripInputMethodManager.showSoftInput(mPasswordEditText1.getmEditText());// 弹出输入法
                    // Refills the last number so that coming back to this tab does not mean typing
                    // it again.
                    if (!mMobileNum.equals("")) {
                        mPasswordEditText1.setEditorText(mMobileNum);
                    }

                }
            }
        });
        // Total of 60 seconds with one tick per second; each tick updates the resend button's
        // label.
        time = new TimeCount(60000, 1000);
    }




    /**
     * Writes bIsAutoLogin under both the auto-login key and the save-password key, so initView
     * restores the password exactly when auto-login was "T"; saving the user id is always "T".
     */
    protected void saveLoginChoice() {
        LoginManager.updateLoginSession("IS_AUTO_LOGIN", bIsAutoLogin);
        LoginManager.updateLoginSession("IS_SAVE_USER_PWD", bIsAutoLogin);
        LoginManager.updateLoginSession("IS_SAVE_USER_ID", "T");
    }

    /*
     * 登录
     */
    protected void doLogin() {

   // Both fields are required; an empty one shows a toast and nothing is sent.
   String uid = mUserEdInfoBar.getEditorText();

        if (StringUtil.emptyOrNull(uid)) {
            CommonUtil.showToast("请输入登录名");
            return;
        }
        String passwd = mPasswordEditText.getEditorText();
        if (StringUtil.emptyOrNull(passwd)) {
            CommonUtil.showToast("请输入密码");
            return;
        }
        CtripInputMethodManager.hideSoftInput(mUserEdInfoBar.getmEditText());
        SenderResultModel resultModel;
        // Login type 5 sends the third-party widget type; otherwise the normal type is sent.
        if (mLoginModelBuilder != null && mLoginModelBuilder.loginType == 5) {
            resultModel = LoginSender.getInstance().sendLogin(uid,passwd,"", LoginWidgetTypeEnum.ThirdPartType,false);
        }else{
            resultModel = LoginSender.getInstance().sendLogin(uid, passwd,
                    "",LoginWidgetTypeEnum.NormalType, false);
        }
        // A request is sent only while an activity is attached; loginToken is recorded before
        // sending so that the callback can match the response, and the progress cover cannot be
        // cancelled.
        if (getActivity() != null) {
            CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel).setJumpFirst(false)
                    .setProcessText("登录中 ...").setbIsCancleable(false).setbIsShowErrorInfo(true).setbShowCover(true);
            loginToken = resultModel.getToken();
            CtripBussinessExchangeModel mBussinessModel = builder.create();
            mBussinessModel.addServerInterface(ctripServerInterfaceNormal);
            CtripServerManager.getTargetNow(mBussinessModel, this, getActivity());
        }
    }

    /**
     * With isReSend true the stored mMobileNum is used; otherwise the field is read and stored, so
     * later resends and the code login use the number from step 1.
     */
    protected void doSendMobileNumber(boolean isReSend) {
        String mobile;
        if (isReSend ) {
            mobile = mMobileNum;
        } else {
            mobile = mPasswordEditText1.getEditorText();
            mMobileNum = mobile;
        }
        if (StringUtil.emptyOrNull(mobile)) {
            CommonUtil.showToast("请输入正确的手机号");
        } else if (PersonUtil.isMobileNumber_login(mobile) == 0) {
            CommonUtil.showToast("请输入正确的手机号");
        } else {
            // Valid numbers not starting with "1" get a confirmation dialog whose positive button
            // sends the request anyway through onPositiveBtnClick; numbers starting with "1" are
            // sent at once.
            if (!mobile.startsWith("1")) {
                CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE,MOBILEPASSOWORD_CHECK_ERROR);
                CtripDialogExchangeModel ctripDialogExchangeModel = builder.setBackable(true).setSpaceable(true)
                        .setPostiveText("继续").setNegativeText("取消").setDialogContext("该手机号码不是大陆手机，请确认你输入的手机号码正确").creat();
                CtripDialogManager.showDialogFragment(getFragmentManager(),ctripDialogExchangeModel,CommonSimpleLoginFragment.this,getActivity());
            } else {
                sendMobileNumRequest();
            }

        }

    }

    /**
     * The shared cache bean is cleaned before each request, so the result its callback reads comes
     * from this request.
     */
    private void sendMobileNumRequest() {
        if (getActivity() != null) {
            cachebean_sm = DynamicPwdCacheBean.getInstance();
            cachebean_sm.clean();
            // Sends mMobileNum rather than the field text, which is why doSendMobileNumber sets
            // mMobileNum first.
            SenderResultModel resultModel = LoginSender.getInstance().sendGetDynamicPassword(mMobileNum, cachebean_sm);
            CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel).setJumpFirst(false)
                    .setProcessText("获取中 ...").setbIsCancleable(false).setbIsShowErrorInfo(true).setbShowCover(true);
            CtripBussinessExchangeModel mBussinessModel = builder.create();
            mBussinessModel.addServerInterface(ctripServerInterfaceNormalForMobileNum);
            CtripServerManager.getTargetNow(mBussinessModel, this, getActivity());
        }

    }

    /**
     * Checks in order: more than 5 failed attempts blocks; an empty code or one with the wrong
     * format opens a dialog; the request goes out only when mMobileNum is non-empty, and otherwise
     * nothing happens.
     */
    protected void doDynLogin() {

        if (verifycount > 5) {
            CommonUtil.showToast("该手机验证次数已达上限，请稍候再试");
            return;
        }

        String verifycode = mPasswordEditText1.getEditorText();
        if (StringUtil.emptyOrNull(verifycode)) {
            if (getResources() != null) {
                CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE,MOBILEVERIFYCODE_CHECK_ERROR);
                CtripDialogExchangeModel ctripDialogExchangeModel = builder.setBackable(true).setSpaceable(true
                ).setDialogContext(getResources().getString(R.string.error_no_verifycode)).creat();
                CtripDialogManager.showDialogFragment(getFragmentManager(),ctripDialogExchangeModel,CommonSimpleLoginFragment.this,getActivity());
            }


        } else if (PersonUtil.isVerifyCode(verifycode, 4) == 0) {
            if ((null != getResources())) {
                CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE,MOBILEVERIFYCODE_CHECK_ERROR);
                CtripDialogExchangeModel ctripDialogExchangeModel = builder.setBackable(true).setSpaceable(true
                ).setDialogContext(getResources().getString(R.string.wrong_verifycode_attention)).creat();
                CtripDialogManager.showDialogFragment(getFragmentManager(),ctripDialogExchangeModel,CommonSimpleLoginFragment.this,getActivity());
            }

        } else {
            if (!mMobileNum.equals("")) {
                sendVerifyCodeLoginRequest();
            }
        }
    }

    /**
     * Reads the code from the field again and replaces loginToken, so that
     * ctripServerInterfaceVerifyCode accepts only this request's success.
     */
    private void sendVerifyCodeLoginRequest() {
        if (getActivity() != null) {
            SenderResultModel resultModel = LoginSender.getInstance().sendDynamicPwdLogin(mMobileNum, mPasswordEditText1.getEditorText(), LoginEntranceEnum.Login);
            CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel).setJumpFirst(false)
                    .setProcessText("登录中 ...").setbIsCancleable(false).setbIsShowErrorInfo(true).setbShowCover(true);
            loginToken = resultModel.getToken();
            CtripBussinessExchangeModel mBussinessModel = builder.create();
            mBussinessModel.addServerInterface(ctripServerInterfaceVerifyCode);
            CtripServerManager.getTargetNow(mBussinessModel, this, getActivity());
        }
    }

    /**
     * Stores the account under both the account-name and id keys; the password is encrypted and
     * saved only with auto-login "T", and an encryption error is logged without stopping the
     * login.
     */
    private void loginSuccess(String uid, String passwd) {
        LoginManager.updateLoginSession("USER_ACCOUNT_NAME", uid);
        LoginManager.updateLoginSession("USER_ID", uid);
        if ("T".equals(bIsAutoLogin)) {
            try {
                LoginManager.updateLoginSession("USER_PWD", EncryptUtil.encrypt(passwd));
            } catch (Exception e) {
                LogUtil.d("登录加密UID和密码出错", e);
            }
        }
        // 保存登录选择
        saveLoginChoice();
        if ((getActivity() != null) && (getActivity() instanceof CtripLoginInterface)) {
            CtripLoginInterface ctripLoginInterface = (CtripLoginInterface) getActivity();
            if (ctripLoginInterface!=null)
                ctripLoginInterface.onMemberLogin(true);
        }
    }

    /**
     * Only the auto-login flag is written, through CtripLoginManager; the account and password
     * keys stay unchanged.
     */
    private void loginSuccessVerifyCode() {
        // 记录自动登录标签
        CtripLoginManager.updateLoginSession("IS_AUTO_LOGIN", bIsAutoLogin);

        if ((getActivity() != null) && (getActivity() instanceof CtripLoginInterface)) {
            CtripLoginInterface ctripLoginInterface = (CtripLoginInterface) getActivity();
            if (ctripLoginInterface!=null)
                ctripLoginInterface.onMemberLogin(true);
        }
    }

    /**
     * Undoes what onCreateView set up; isCounting is cleared by hand because a cancelled
     * CountDownTimer never calls onFinish.
     */
    @Override
    public void onDestroyView() {
        bIsVisiable = false;
        CtripInputMethodManager.hideSoftInput(mUserEdInfoBar.getmEditText());
        getActivity().unregisterReceiver(smsReceiver);
        time.cancel();
        isCounting = false;
        super.onDestroyView();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // True between onAttach and onDetach; the public getter below lets callers check this
        // before using the fragment.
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
     * Only the non-mainland-number confirmation reacts here; the positive buttons of the other
     * dialogs, such as lost-password or network, cause nothing in this class.
     */
    @Override
    public void onPositiveBtnClick(String tag) {
        if (MOBILEPASSOWORD_CHECK_ERROR.equals(tag)) {
            sendMobileNumRequest();
        }
    }

    @Override
    public void onNegtiveBtnClick(String tag) {

    }

    @Override
    public void onSingleBtnClick(String tag) {
    }

    @Override
    public void onResume() {
        super.onResume();

    }
    /*--------------------------------------------------------
     * 定时器
     ---------------------------------------------------------*/
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        /**
         * Turns resend back on, restores its label and color, and clears isCounting so step 1 may
         * request again.
         */
        @Override
        public void onFinish() {// 计时完毕时触发
            isCounting = false;
            mForgetPassWordButton1.setEnabled(true);
            mForgetPassWordButton1.setText("  重新获取密码  ");
            mForgetPassWordButton1.setTextColor(Color.parseColor("#1491c5"));

        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            isCounting = true;
            // The seconds come from integer division: 59999 ms shows 59. While ticking, the button
            // is grey and disabled.
            mForgetPassWordButton1.setText("  " + millisUntilFinished / 1000 + "s后可重新获取  ");
            mForgetPassWordButton1.setTextColor(Color.parseColor("#cccccc"));
            mForgetPassWordButton1.setEnabled(false);
        }
    }
}
