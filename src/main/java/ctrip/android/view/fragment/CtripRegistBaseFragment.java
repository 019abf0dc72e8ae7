/*
 * Runs a three-page phone registration flow inside one fragment. Page 1 takes a mobile number and
 * asks for an SMS code, page 2 checks that code, and page 3 takes a password and registers, after
 * which the fragment logs in with the token from the code check. The field step records which page
 * is visible, and initViewWithRegistPage switches pages. Each network call clears a cache bean,
 * sends through LoginSender and CtripServerManager, and its callback reads the outcome from that
 * bean to choose the next page, a toast or a dialog. An SMS receiver fills in page 2's code, and a
 * 60 second timer controls when a code can be resent.
 */
package ctrip.android.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.telephony.SmsMessage;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.ui.CtripEditableInfoBar;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.common.sotp.CtripBussinessExchangeModel;
import ctrip.android.common.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.android.login.CtripLoginManager;
import ctrip.business.login.CtripLoginModel;
import ctrip.android.login.R;
import ctrip.android.login.businessBean.cachebean.AuthTokenCacheBean;
import ctrip.android.login.businessBean.cachebean.VerifyCodeCacheBean;
import ctrip.android.login.businessBean.enums.LoginEntranceEnum;
import ctrip.android.login.businessBean.enums.LoginTypeEnum;
import ctrip.android.login.businessBean.enums.LoginWayEnum;
import ctrip.android.login.view.commonlogin.LoginWidgetTypeEnum;
import ctrip.android.login.manager.LoginManager;
import ctrip.android.login.network.callback.FastLoginCallBack;
import ctrip.android.login.network.sender.FastLoginSender;
import ctrip.android.login.network.sender.LoginSender;
import ctrip.android.login.manager.fastlogin.FastLoginApi;
import ctrip.android.view.interfaces.CtripActivityGetMsgFromFragmentInterface;
import ctrip.android.login.manager.CtripLoginInterface;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.EncryptUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every dialog built here passes this fragment as its callback target, so onPositiveBtnClick and
 * onNegtiveBtnClick receive the tag string each dialog was created with and branch on it.
 */
public class CtripRegistBaseFragment extends Fragment implements CtripHandleDialogFragmentEvent, CtripSingleDialogFragmentCallBack{

    public final static String TAG = "CtripRegistBaseFragment";

    protected View view;
    protected RelativeLayout mRegist1Layout;
    protected RelativeLayout mRegist2Layout;
    protected RelativeLayout mRegist3Layout;
    protected CtripTextView mRegist1TextView;
    protected CtripTextView mRegist2TextView;
    protected CtripEditableInfoBar mRegist1InfoBar;
    protected CtripEditableInfoBar mRegist2InfoBar;
    protected CtripEditableInfoBar mRegist3InfoBar;
    protected Button mRegist1Btn;
    protected Button mRegist2Btn;
    protected Button mRegist2SendBtn;
    protected Button mRegist3Btn;
    protected CtripTitleView mRegistTitleView;
    /**
     * Visible page, 1 to 3; it is 0 until onCreateView sets it to 1. Apart from that first
     * assignment it changes only inside initViewWithRegistPage. The SMS receiver and the title
     * logo handler both branch on it.
     */
    private int step = 0;
    /**
     * Counts wrong verification codes: those rejected locally as non-numeric and those the server
     * answers with result 302. Once it reaches 5, page 2 refuses every further check. Nothing in
     * this class resets it, so the count lasts as long as the fragment instance.
     */
    private int verifycount = 0;
    /**
     * Countdown that starts only after a code send succeeds; its ticks drive the resend button and
     * isCounting.
     */
    private TimeCount time;
    /**
     * Set to true on each tick of the countdown and back to false in onFinish; page 1's button
     * reads it to refuse a new code request while the wait is running.
     */
    private boolean isCounting = false;
    /**
     * Last code taken from an incoming SMS. Only the receiver writes it, and it is copied into
     * page 2's field only when auto-fill applies.
     */
    private String strContent = "0000";
    /**
     * Matches six digits with no digit directly before or after them. In "code 123456, valid" it
     * finds 123456, while a run of seven digits yields no match at all.
     */
    private String patternCoder = "(?<!\\d)\\d{6}(?!\\d)";
    /**
     * Auto-fill switch for received codes; nothing in this class sets it to false.
     */
    private boolean isAutoSMS = true;
    private IntentFilter filter2;
    /**
     * Phone number without the country prefix. It is seeded from the arguments and overwritten
     * from page 1's field on every page-1 validation, then sent as "86-" plus the digits.
     */
    private String mobileNum = "";
    /**
     * Filled by the send-code request and read by sendPhoneNumberCallBack to pick the failure
     * dialog.
     */
    private VerifyCodeCacheBean vccachebean;
    /**
     * Filled by the code check. Its token is reused by both the register request and the mobile
     * login, so both depend on a check that has already returned.
     */
    private VerifyCodeCacheBean vccachebean_sv;
    /**
     * Token of the latest mobile-login request; the login callback compares incoming tokens
     * against it.
     */
    private String loginToken = "";
    /**
     * Filled by the register request and read by sendRegistCallBack.
     */
    private AuthTokenCacheBean vccachebean_rt;
    private BroadcastReceiver smsReceiver;
    /**
     * Static, so all instances share it. newInstance overwrites it from a non-null bundle, and a
     * null bundle leaves the previous value in place. When true, page 2's button goes to fast
     * login instead of the server code check.
     */
    private static boolean isQuickLogin = false;

    //error msg
    public static final String HAS_BEEN_REGISTERD = "has been registerd"; //手机号已注册
    public static final String SEND_MNUM_COUNTOUT = "send mnumber count out"; //一个手机号发送次数超限
    public static final String SEND_VERIFY_COUNTOUT = "send verify code count out"; //验证次数超限
    /**
     * These strings are dialog tags. Of them, only HAS_BEEN_REGISTERD is matched in
     * onPositiveBtnClick; a negative button returns to page 1 whatever the tag is.
     */
    private static final String GETPASSOWORD_CHECK_OUTLANDPHONE = "get password check outland phone";
    private static final String GETBACK_IN_COUNT = "last count is doing";
    private static final String REGISTEFRAGMENT_ERROR_INFO = "register error info "; //注册错误消息
    public static final String GETBACK_FAIL_ERROR = "get back fail error"; //验证短信发送失败
    public static final String GETVERIFYCODE_CHECK_ISREG = "get verifycode check reg";
    /**
     * Used both as dialog text for a failed send and as the toast for unexpected failures of the
     * code check.
     */
    public static final String SERVER_ERR_DEFAULT = "验证短信发送失败";
    /**
     * Sets the static quick-login flag before the instance exists, then attaches the same bundle
     * as arguments for onCreateView to read.
     */
    public static CtripRegistBaseFragment newInstance(Bundle bundle){
        if(null!=bundle){
            isQuickLogin = bundle.getBoolean("QuickLogin");
        }
        CtripRegistBaseFragment registFragmentForCommon = new CtripRegistBaseFragment();
        registFragmentForCommon.setArguments(bundle);
        return registFragmentForCommon;
    }

    /**
     * Binds the views of all three pages and leaves only page 1 visible. The order matters:
     * initViewWithRegistPage uses the views found above, and initSMSReceiver must build the
     * receiver and filter before they are registered.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if(getArguments()!=null){
            // Any non-null arguments must carry a "LoginModelBuilder" entry, because its username
            // is read without a null check. That username prefills page 1.
            CtripLoginModel.LoginModelBuilder loginModelbuilder = (CtripLoginModel.LoginModelBuilder) getArguments().getSerializable("LoginModelBuilder");
            mobileNum = loginModelbuilder.username;
        }
        view = inflater.inflate(R.layout.base_regist_layout, null);
        mRegist1Layout = (RelativeLayout) view.findViewById(R.id.login1_input_layout);
        mRegist2Layout = (RelativeLayout) view.findViewById(R.id.login2_input_layout);
        mRegist3Layout = (RelativeLayout) view.findViewById(R.id.login3_input_layout);
        mRegistTitleView = (CtripTitleView) view.findViewById(R.id.regist_title_view);
        mRegistTitleView.setOnTitleClickListener(titleClickListener);
        mRegist1TextView = (CtripTextView) view.findViewById(R.id.regist1_tip_text);
        mRegist2TextView = (CtripTextView) view.findViewById(R.id.regist2_tip_text);
        mRegist1InfoBar = (CtripEditableInfoBar) view.findViewById(R.id.regist1_edInfoBar);
        // Numeric keyboard for the phone number; page 2's code field below gets the same.
        mRegist1InfoBar.getmEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        CtripInputMethodManager.showSoftInput(mRegist1InfoBar.getmEditText());
        mRegist2InfoBar = (CtripEditableInfoBar) view.findViewById(R.id.regist2_edInfoBar);
        mRegist2InfoBar.getmEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        CtripInputMethodManager.showSoftInput(mRegist2InfoBar.getmEditText());
        mRegist3InfoBar = (CtripEditableInfoBar) view.findViewById(R.id.regist3_edInfoBar);
        // Text input with password masking for page 3.
        mRegist3InfoBar.getmEditText().setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        CtripInputMethodManager.showSoftInput(mRegist3InfoBar.getmEditText());
        mRegist1Btn = (Button) view.findViewById(R.id.button1_reg_update);
        mRegist1Btn.setOnClickListener(mBtnClickListener);
        mRegist2Btn = (Button) view.findViewById(R.id.button2_reg_update);
        mRegist2Btn.setOnClickListener(mBtnClickListener);
        mRegist2SendBtn = (Button) view.findViewById(R.id.button_send_verifycode);
        // The resend button sends a fresh code request. The countdown keeps it disabled until the
        // 60 seconds have passed.
        mRegist2SendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendPhoneNumberRequest();
            }
        });
        mRegist3Btn = (Button) view.findViewById(R.id.button3_reg_update);
        mRegist3Btn.setOnClickListener(mBtnClickListener);
        step = 1;
        initViewWithRegistPage(1);
        // 60 000 ms in total with one tick every 1 000 ms. It is started only in
        // sendPhoneNumberCallBack's success path.
        time = new TimeCount(60 * 1000, 1000);
        initSMSReceiver();
        // Paired with the unregister in onDestroyView, so the receiver registered for this view is
        // released when the view goes away.
        getActivity().registerReceiver(smsReceiver, filter2);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Must match the registration in onCreateView. Android throws IllegalArgumentException
        // when asked to unregister a receiver that is not registered.
        getActivity().unregisterReceiver(smsReceiver);
        super.onDestroyView();
    }

    public void checkInputAndSendRequest() {
    }


    /**
     * Builds the filter and the receiver; onCreateView registers them right after this call.
     */
    private void initSMSReceiver() {
        filter2 = new IntentFilter();
        filter2.addAction("android.provider.Telephony.SMS_RECEIVED");
        // Highest priority, so this receiver is among the first to get the ordered SMS broadcast.
        filter2.setPriority(Integer.MAX_VALUE);
        smsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each element of the "pdus" extra is one raw SMS PDU. A long message can arrive
                // as several, and each one is parsed and scanned separately.
                Object[] objs = (Object[]) intent.getExtras().get("pdus");
                for (Object obj : objs) {
                    byte[] pdu = (byte[]) obj;
                    SmsMessage sms = SmsMessage.createFromPdu(pdu);
                    String message = sms.getMessageBody();
                    LogUtil.d("logo", "message received");
                    String from = sms.getOriginatingAddress();
                    LogUtil.d("logo", "from     " + from);
                    // Messages with no sender address are skipped.
                    if (!TextUtils.isEmpty(from)) {
                        String code = patternCode(message);
                        if (!TextUtils.isEmpty(code)) {
                            // The latest code is stored even when page 2 is not showing. It is
                            // written into the code field only when auto-fill is on and step is 2.
                            strContent = code;
                            if (isAutoSMS && 2 == step) {
                                mRegist2InfoBar.setEditorText(strContent);
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * 匹配短信中间的6个数字（验证码等）
     *
     * @param patternContent
     * @return
     */
    private String patternCode(String patternContent) {
        // Returns null for empty text or text without the required marker word. Otherwise it
        // returns the first six-digit run matched by patternCoder, or null when there is none. The
        // pattern is compiled again on each call.
        String s = null;
        if (TextUtils.isEmpty(patternContent) || !patternContent.contains("携程")) {
            return null;
        }
        Pattern p = Pattern.compile(patternCoder);
        Matcher matcher = p.matcher(patternContent);

        if (matcher.find()) {
            s = matcher.group();
        }
        return s;
    }

    /**
     * 模拟返回键事件
     */
    private void sendKeyBackEvent() {
        // Starts the shell command "input keyevent 4" in a separate process. Keycode 4 is
        // KEYCODE_BACK, so the activity receives a back press. If the process cannot start, the
        // IOException is only printed.
        getActivity();
        Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec("input keyevent 4");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * One listener serves all three page buttons and dispatches on view id. Each branch checks its
     * page with checkDataValid before sending anything.
     */
    private View.OnClickListener mBtnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.button1_reg_update) {
                if (checkDataValid(1)) {
                    LogUtil.logCode("sdk_widget_login_register_1");
                    // While the countdown runs, a new request is refused with the 60 second wait
                    // dialog and nothing is sent.
                    if (isCounting) {
                        if (null != getResources()) {
                            CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                                    CtripDialogType.SINGLE, GETBACK_IN_COUNT);
                            CtripDialogExchangeModel ctripDialogExchangeModel = builder.setBackable(true).setSpaceable(true)
                                    .setDialogContext("每隔60s才能获取一次动态密码")
                                    .creat();
                            CtripDialogManager.showDialogFragment(getFragmentManager(), ctripDialogExchangeModel, CtripRegistBaseFragment.this, (CtripBaseActivity)getActivity());
                        }
                    } else {
                        sendPhoneNumberRequest();
                    }
                }
            } else if (v.getId() == R.id.button2_reg_update) {
                LogUtil.logCode("sdk_widget_login_register_2");
                if (checkDataValid(2)) {
                    // With quick login the code goes to fast login. Otherwise the server checks
                    // it, and the result leads to page 3 or to the already-registered dialog.
                    if(!isQuickLogin){
                        sendVerifyCodeRequest();
                    }
                    else{
                        sendFastLogin();
                    }
                }
            } else if (v.getId() == R.id.button3_reg_update) {
                LogUtil.logCode("sdk_widget_login_register_3");
                if (checkDataValid(3)) {
                    sendRegistRequest();
                }
            }
        }
    };

    /**
     * Shows the page for the given step, hides the other two, and sets that page's title and
     * texts; any value other than 1, 2 or 3 changes nothing. The parameter hides the field, so the
     * log line prints the page being left.
     */
    private void initViewWithRegistPage(int step) {
        LogUtil.d("onLogoClick", "step = " + this.step);
        switch (step) {
            case 1:
                this.step = 1;
                mRegist1Layout.setVisibility(View.VISIBLE);
                mRegist2Layout.setVisibility(View.GONE);
                mRegist3Layout.setVisibility(View.GONE);

                mRegistTitleView.setTitleText(R.string.title_regist1);
                mRegist1TextView.setText(R.string.myctrip_tip_for_register4);
                mRegist1InfoBar.setEditorHint(R.string.mobile_number_hint1);
                mRegist1InfoBar.setTitleText("手机号码");
                if (!StringUtil.emptyOrNull(mobileNum)) {
                    // Prefills only when a number is known, so an empty value leaves the field's
                    // current text alone.
                    mRegist1InfoBar.setEditorText(mobileNum);
                }

                break;
            case 2:
                this.step = 2;
                mRegist1Layout.setVisibility(View.GONE);
                mRegist2Layout.setVisibility(View.VISIBLE);
                mRegist3Layout.setVisibility(View.GONE);
                mRegistTitleView.setTitleText(R.string.title_regist2);
                // Shows the number that was just validated on page 1.
                mRegist2TextView.setText("验证短信将发送至" + mobileNum);
                // Clears the code field each time page 2 is entered, including when stepping back
                // from page 3.
                mRegist2InfoBar.setEditorText("");
                mRegist2InfoBar.setTitleText("验证码");
                break;
            case 3:
                this.step = 3;
                mRegist1Layout.setVisibility(View.GONE);
                mRegist2Layout.setVisibility(View.GONE);
                mRegist3Layout.setVisibility(View.VISIBLE);
                mRegistTitleView.setTitleText(R.string.title_regist3);
                mRegist3InfoBar.setEditorHint(R.string.login_pwd_hint);
                mRegist3InfoBar.setEditorText("");
                mRegist3InfoBar.setTitleText("密码");
                break;
        }
    }

    /**
     * Locks the resend button for the 60 second wait and unlocks it when the wait ends. It also
     * sets isCounting, which page 1's button reads.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            isCounting = false;
            mRegist2SendBtn.setEnabled(true);
            mRegist2SendBtn.setText("  重发验证码  ");
            mRegist2SendBtn.setTextColor(Color.parseColor("#1491c5"));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            isCounting = true;
            // Whole seconds left, by integer division: 45 300 ms shows "45s".
            mRegist2SendBtn.setText("  " + millisUntilFinished / 1000 + "s后可重发  ");
            mRegist2SendBtn.setTextColor(Color.parseColor("#cccccc"));
            mRegist2SendBtn.setEnabled(false);
        }
    }

    private CtripTitleView.OnTitleClickListener titleClickListener = new CtripTitleView.OnTitleClickListener() {
        @Override
        public void onTitleClick(View view) {
        }

        @Override
        public void onButtonClick(View view) {
        }

        // The logo works as a back button. Page 1 leaves through a simulated back key, and pages 2
        // and 3 hide the keyboard and step back one page.
        @Override
        public void onLogoClick(View view) {
            switch (step) {
                case 1:
                    LogUtil.d("onLogoClick", "1进来了");
                    sendKeyBackEvent();
                    break;
                case 2:
                    LogUtil.d("onLogoClick", "2进来了");
                    CtripInputMethodManager.hideSoftInput(mRegist2InfoBar.getmEditText());
                    initViewWithRegistPage(1);
                    break;
                case 3:
                    LogUtil.d("onLogoClick", "3进来了");
                    CtripInputMethodManager.hideSoftInput(mRegist2InfoBar.getmEditText());
                    initViewWithRegistPage(2);
                    break;
            }

        }
    };

    /**
     * Validates the page given by fwIndicate and returns false after showing a toast or dialog.
     * For page 1 it also stores the typed number in mobileNum, whether or not the number is valid.
     * An unknown index returns true.
     */
    protected boolean checkDataValid(int fwIndicate) {
        boolean result = true;
        switch (fwIndicate) {
            case 1://校验手机号码
                mobileNum = mRegist1InfoBar.getEditorText();
                if (StringUtil.emptyOrNull(mobileNum)) {
                    CommonUtil.showToast("请输入手机号码");
                    result = false;
                } else {
                    // A number that does not start with 1 is stopped by a confirm dialog. A number
                    // starting with 13 passes; one starting with 8 shows the dialog and returns
                    // false.
                    if (!mobileNum.startsWith("1")) {
                        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                                CtripDialogType.EXCUTE, GETPASSOWORD_CHECK_OUTLANDPHONE);
                        CtripDialogExchangeModel ctripDialogExchangeModel = builder.setBackable(true).setSpaceable(true)
                                .setPostiveText("继续").setNegativeText("取消")
                                .setDialogContext("该手机号码不是大陆手机，请确认你输入的手机号码正确")
                                .creat();
                        CtripDialogManager.showDialogFragment(getFragmentManager(), ctripDialogExchangeModel, this, (CtripBaseActivity)getActivity());
                        result = false;
                    }
                }
                break;
            case 2:

                String verifycode = mRegist2InfoBar.getEditorText();
                if (StringUtil.emptyOrNull(verifycode)) {
                    CommonUtil.showToast("请输入验证码");
                    result = false;
                } else {
                    // After five counted failures, every further entry is rejected without
                    // contacting the server.
                    if (verifycount >= 5) {
                        CommonUtil.showToast("您输入的验证码已过期，请重新获取");
                        result = false;
                    } else {

                        // A zero result from StringUtil.isNumString rejects the code locally and
                        // adds one to the failure count.
                        if (StringUtil.isNumString(verifycode) == 0) {
                            CommonUtil.showToast("验证码不正确");
                            verifycount++;
                            result = false;
                        }
                    }

                }

                break;
            case 3:
                String pwd = mRegist3InfoBar.getEditorText();
                if (StringUtil.emptyOrNull(pwd)) {
                    CommonUtil.showToast("请输入新密码");
                    result = false;
                } else {
                    // Requires at least 6 characters and at most 40 bytes in the default charset,
                    // which is UTF-8 on Android. Twenty ASCII characters make 20 bytes and pass;
                    // fourteen Chinese characters make 42 bytes and fail.
                    if (!(pwd.length() >= 6 && pwd.getBytes().length <= 40)) {
                        CommonUtil.showToast("密码需为6-20位字母、数字和符号");
                        result = false;
                    }
                }
                break;
        }
        return result;
    }

    /**
     * 向手机发送短信验证码。
     */
    private void resendPhoneNumberRequest() {
        // Sends the same request as sendPhoneNumberRequest and adds a tracking log code. Unlike
        // page 1's button, it does not check isCounting; the countdown keeps the resend button
        // disabled instead.
        LogUtil.logCode("sdk_widget_login_findPWD_1");
        if (null != getActivity()) {
            vccachebean = VerifyCodeCacheBean.getInstance();
            // Clearing first ensures the callback never reads a result left over from an earlier
            // request.
            vccachebean.clean();
            // The number is sent as "86-" plus the digits, with the same fixed arguments the
            // page-1 send uses.
            SenderResultModel resultModel = LoginSender.getInstance().sendGetVerifyCode("86-" + mobileNum, 10041, "S200011", true, vccachebean);
            CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel)
                    .setJumpFirst(false).setProcessText("发送中").setbIsCancleable(false).setbIsShowErrorInfo(true)
                    .setbShowCover(true);
            CtripBussinessExchangeModel mBussinessModel = builder.create();
            mBussinessModel.addServerInterface(sendPhoneNumberCallBack);
            CtripServerManager.getTargetNow(mBussinessModel, this, (CtripBaseActivity)getActivity());
        }
    }

    /**
     * 向手机发送短信验证码。
     */
    private void sendPhoneNumberRequest() {
        if (null != getActivity()) {
            vccachebean = VerifyCodeCacheBean.getInstance();
            vccachebean.clean();
            // Same call as the resend path; its outcome arrives in sendPhoneNumberCallBack.
            SenderResultModel resultModel = LoginSender.getInstance().sendGetVerifyCode("86-" + mobileNum, 10041, "S200011", true, vccachebean);
            CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel)
                    .setJumpFirst(false).setProcessText("发送中").setbIsCancleable(false).setbIsShowErrorInfo(true)
                    .setbShowCover(true);
            CtripBussinessExchangeModel mBussinessModel = builder.create();
            mBussinessModel.addServerInterface(sendPhoneNumberCallBack);
            CtripServerManager.getTargetNow(mBussinessModel, this, (CtripBaseActivity)getActivity());
        }
    }

    /**
     * Shared by the send and resend requests. Success moves to page 2 and starts the countdown;
     * failure picks a dialog based on the result stored in vccachebean.
     */
    private CtripServerInterfaceNormal sendPhoneNumberCallBack = new CtripServerInterfaceNormal() {
        @Override
        public void bussinessStar(SenderResultModel senderResultModel) {
            super.bussinessStar(senderResultModel);
        }

        @Override
        public void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoback) {
            initViewWithRegistPage(2);
            time.start();
        }

        @Override
        public void bussinessFail(String token, ResponseModel responseModel, boolean isGoback) {
            // Result 303 shows the same 60 second wait dialog that page 1 shows during the
            // countdown.
            if (303 == vccachebean.result) {
                if (null != getResources()) {
                    CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                            CtripDialogType.SINGLE, GETBACK_IN_COUNT);
                    CtripDialogExchangeModel ctripDialogExchangeModel = builder.setBackable(true).setSpaceable(true)
                            .setDialogContext("每隔60s才能获取一次动态密码")
                            .creat();
                    CtripDialogManager.showDialogFragment(getFragmentManager(), ctripDialogExchangeModel, CtripRegistBaseFragment.this, (CtripBaseActivity)getActivity());
                }
            } else if (301 == vccachebean.result) {
                if (null != getResources()) {
                    CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                            CtripDialogType.SINGLE, SEND_MNUM_COUNTOUT);
                    String countout = "";
                    // The text depends on the local failure count: at five or more it asks the
                    // user to try later, otherwise to retry after 24 hours.
                    if (verifycount >= 5) {
                        countout = "该手机验证次数已达上限，请稍候再试";
                    } else {
                        countout = "该手机验证次数已达上限，请24小时后重试";
                    }
                    CtripDialogExchangeModel ctripDialogExchangeModel = builder.setBackable(true).setSpaceable(true)
                            .setDialogContext(countout).creat();
                    CtripDialogManager.showDialogFragment(getFragmentManager(), ctripDialogExchangeModel, CtripRegistBaseFragment.this, (CtripBaseActivity)getActivity());
                }
            } else {
                // Any other result gets the generic send-failed dialog.
                CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                        CtripDialogType.SINGLE, GETBACK_FAIL_ERROR);
                CtripDialogExchangeModel ctripDialogExchangeModel = builder.setBackable(true).setSpaceable(true)
                        .setDialogContext(SERVER_ERR_DEFAULT).creat();
                CtripDialogManager.showDialogFragment(getFragmentManager(), ctripDialogExchangeModel, CtripRegistBaseFragment.this, (CtripBaseActivity)getActivity());
            }

        }

        @Override
        public void bussinessCancel(String token, ResponseModel responseModel) {
            super.bussinessCancel(token, responseModel);
        }
    };

    /**
     * 发送验证码检测
     */
    private void sendVerifyCodeRequest() {
        // Repeats the five-failure check from checkDataValid, then sends the number and the typed
        // code to the server. The callback reads the outcome from vccachebean_sv.
        if (verifycount >= 5) {
            CommonUtil.showToast("您输入的验证码已过期，请重新获取");
        } else {
            if (null != getActivity() ) {
                vccachebean_sv = VerifyCodeCacheBean.getInstance();
                vccachebean_sv.clean();
                SenderResultModel resultModel = LoginSender.getInstance().sendCheckVerifyCode("86-" + mobileNum, mRegist2InfoBar.getEditorText(), 10041, null, vccachebean_sv);
                CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel)
                        .setJumpFirst(false).setProcessText("验证中").setbIsCancleable(false).setbIsShowErrorInfo(true)
                        .setbShowCover(true);
                CtripBussinessExchangeModel mBussinessModel = builder.create();
                mBussinessModel.addServerInterface(sendVerifyCodeCallBack);
                CtripServerManager.getTargetNow(mBussinessModel, this, (CtripBaseActivity)getActivity());
            }
        }
    }

    /**
     * All outcomes are read from vccachebean_sv. A success call whose result is not 0 does
     * nothing.
     */
    private CtripServerInterfaceNormal sendVerifyCodeCallBack = new CtripServerInterfaceNormal() {
        @Override
        public void bussinessStar(SenderResultModel senderResultModel) {
            super.bussinessStar(senderResultModel);
        }

        @Override
        public void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoback) {
            if (vccachebean_sv.result == 0) {
                if(isQuickLogin){
                    // In quick login, page 2 is reloaded, which clears the code field.
                    initViewWithRegistPage(2);
                }
                else {
                    // An empty uID sends the user on to the password page. Otherwise a dialog
                    // offers to log in, which reuses this check's token, or to change the number,
                    // which returns to page 1.
                    if (StringUtil.emptyOrNull(vccachebean_sv.uID)) {
                        initViewWithRegistPage(3);
                    } else {
                        if (null != getActivity() && null != getResources()) {
                            CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                                    CtripDialogType.EXCUTE, HAS_BEEN_REGISTERD);
                            CtripDialogExchangeModel ctripDialogExchangeModel = builder.setBackable(true).setSpaceable(true).setPostiveText("直接登录")
                                    .setNegativeText("修改号码").setDialogContext("该手机号已注册").creat();
                            CtripDialogManager.showDialogFragment(getFragmentManager(), ctripDialogExchangeModel, CtripRegistBaseFragment.this, (CtripBaseActivity)getActivity());
                        }
                    }
                }

            }
        }

        @Override
        public void bussinessFail(String token, ResponseModel responseModel, boolean isGoback) {
            // Result 301 shows the count-out dialog, 302 adds one more wrong code toward the limit
            // of five, 304 reports an expired code, and anything else shows the default toast.
            if (301 == vccachebean_sv.result) {
                if (null != getActivity() && null != getResources()) {
                    CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                            CtripDialogType.SINGLE, SEND_VERIFY_COUNTOUT);
                    CtripDialogExchangeModel ctripDialogExchangeModel = builder.setBackable(true).setSpaceable(true)
                            .setDialogContext(getResources().getString(R.string.login_verify_verifycode_countout)).creat();
                    CtripDialogManager.showDialogFragment(getFragmentManager(), ctripDialogExchangeModel, CtripRegistBaseFragment.this, (CtripBaseActivity)getActivity());
                }
            } else if (302 == vccachebean_sv.result) {
                CommonUtil.showToast("验证码不正确");
                verifycount++;
            } else if (304 == vccachebean_sv.result) {
                CommonUtil.showToast("您输入的验证码已过期，请重新获取");
            }
            else
            {
                CommonUtil.showToast(SERVER_ERR_DEFAULT);
            }
        }

        @Override
        public void bussinessCancel(String token, ResponseModel responseModel) {
            super.bussinessCancel(token, responseModel);
        }
    };

    @Override
    public void onSingleBtnClick(String tag) {
    }

    @Override
    public void onPositiveBtnClick(String tag) {
        // Only the already-registered dialog's positive button does anything: it logs in with the
        // token from the code check.
        if (tag.equals(HAS_BEEN_REGISTERD)) {
            sendLoginByMobileRequest();
        }
    }

    @Override
    public void onNegtiveBtnClick(String tag) {
        // Every negative button returns to page 1, whatever its tag.
        initViewWithRegistPage(1);
    }



    private void sendFastLogin() {
        // Sends the number and the code typed on page 2 to fast login.
        FastLoginSender.sendFastLogin(mobileNum, mRegist2InfoBar.getEditorText(), new FastLoginCallBack() {
            @Override
            public void loginFinish(boolean isSuccess, FastLoginApi.CTLoginValidateResponse response) {
            }
        });
    }

    /**
     * 注册请求。
     */
    private void sendRegistRequest() {
        // Registers with the token from the code check and the page-3 password. Page 3 is entered
        // only from a successful check, so vccachebean_sv is already filled by then.
        if (null != getActivity()) {
            LoginWidgetTypeEnum lwte = LoginWidgetTypeEnum.NormalType;
            vccachebean_rt = AuthTokenCacheBean.getInstance();
            vccachebean_rt.clean();
            SenderResultModel resultModel = LoginSender.getInstance().sendRegisterByMobileAuthToken(vccachebean_sv.token, mRegist3InfoBar.getEditorText(), vccachebean_rt);
            CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel)
                    .setJumpFirst(false).setProcessText("注册中...").setbIsCancleable(false).setbIsShowErrorInfo(true)
                    .setbShowCover(true);
            CtripBussinessExchangeModel mBussinessModel = builder.create();
            mBussinessModel.addServerInterface(sendRegistCallBack);
            CtripServerManager.getTargetNow(mBussinessModel, this, (CtripBaseActivity)getActivity());
        }
    }

    /**
     * A success with result 0 moves on to token login; a non-zero result shows the server's error
     * text in a dialog.
     */
    private CtripServerInterfaceNormal sendRegistCallBack = new CtripServerInterfaceNormal() {
        @Override
        public void bussinessStar(SenderResultModel senderResultModel) {
            super.bussinessStar(senderResultModel);
        }

        @Override
        public void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoback) {
            if (vccachebean_rt.result == 0) {
                // goto login by auth token.
                sendLoginByMobileRequest();
            } else {
                CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                        CtripDialogType.SINGLE, REGISTEFRAGMENT_ERROR_INFO);
                CtripDialogExchangeModel ctripDialogExchangeModel = builder.setBackable(true).setSpaceable(true)
                        .setDialogContext(responseModel.getErrorInfo()).creat();
                CtripDialogManager.showDialogFragment(getFragmentManager(), ctripDialogExchangeModel, CtripRegistBaseFragment.this, getActivity());
            }
        }

        @Override
        public void bussinessFail(String token, ResponseModel responseModel, boolean isGoback) {
            String errMsg = "";
            // Error codes 202 and 203 get their own password messages; a null response or any
            // other code gets the generic failure text.
            if (null != responseModel && responseModel.getErrorCode() == 202) {
                errMsg = "密码需为8-20位字母、数字和符号";
            } else if (null != responseModel && responseModel.getErrorCode() == 203) {
                errMsg = "密码过于简单，有被盗风险";
            } else {
                errMsg = "注册失败，请重试";
            }
            CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                    CtripDialogType.SINGLE, REGISTEFRAGMENT_ERROR_INFO);
            CtripDialogExchangeModel ctripDialogExchangeModel = builder.setBackable(true).setSpaceable(true)
                    .setDialogContext(errMsg).creat();
            CtripDialogManager.showDialogFragment(getFragmentManager(), ctripDialogExchangeModel, CtripRegistBaseFragment.this, (CtripBaseActivity)getActivity());
        }

        @Override
        public void bussinessCancel(String token, ResponseModel responseModel) {
            super.bussinessCancel(token, responseModel);
        }
    };

    /**
     * 完成登录的操作
     */
    private void completeLogin() {
        // Stores the mobile number as both account name and user ID, plus the encrypted page-3
        // password. It then saves the login choices, notifies the activity and reports the member
        // login, in that order. An encryption failure is only logged, and the remaining steps
        // still run.
        String passwd = mRegist3InfoBar.getEditorText();
        CtripLoginManager.updateLoginSession("USER_ACCOUNT_NAME", mobileNum);
        CtripLoginManager.updateLoginSession("USER_ID", mobileNum);
        try {
            LoginManager.updateLoginSession("USER_PWD", EncryptUtil.encrypt(passwd));
        } catch (Exception e) {
            LogUtil.d("登录加密UID和密码出错", e);
        }

        this.saveLoginChoice();
        this.sendMsgToActivity();
        this.gotoLoginInterface();
    }

    /**
     * 将登录等设置选择保存。
     */
    protected void saveLoginChoice() {
        // Turns on auto-login and saving of the user ID and password. It is protected, so a
        // subclass may override it, and completeLogin reaches it through this.
        LoginManager.updateLoginSession("IS_AUTO_LOGIN", "T");
        LoginManager.updateLoginSession("IS_SAVE_USER_PWD", "T");
        LoginManager.updateLoginSession("IS_SAVE_USER_ID", "T");
    }

    // 发消息给activity
    private void sendMsgToActivity() {
        // Only an activity that implements the interface is told; any other activity is skipped.
        if (getActivity() != null && getActivity() instanceof CtripActivityGetMsgFromFragmentInterface) {
            CtripActivityGetMsgFromFragmentInterface ctripActivityGetMsgFromFragmentInterface = (CtripActivityGetMsgFromFragmentInterface) getActivity();
            if (ctripActivityGetMsgFromFragmentInterface != null) {
                ctripActivityGetMsgFromFragmentInterface.getMsg(true);
            }
        }
    }

    private void gotoLoginInterface() {
        // Same pattern for the member-login callback: an activity without CtripLoginInterface is
        // not called.
        if (getActivity() != null && getActivity() instanceof CtripLoginInterface) {
            CtripLoginInterface ctripLoginInterface = (CtripLoginInterface) getActivity();
            if (ctripLoginInterface != null) {
                ctripLoginInterface.onMemberLogin(true);
            }
        }
    }

    @Override
    public void onStart() {
        // The event bus registration here is paired with the unregister in onStop.
        super.onStart();
        CtripEventBus.register(this);
    }

    @Override
    public void onStop() {
        CtripEventBus.unregister(this);
        super.onStop();
    }


    /**
     * 手机 auth token 登录.
     */
    private void sendLoginByMobileRequest() {
        // Logs in with the token from the code check. Nothing is sent if there is no activity or
        // the token is empty. The send result's token is stored before the request starts so the
        // callback can match it.
        if (null != getActivity() && !StringUtil.emptyOrNull(vccachebean_sv.token)) {
            SenderResultModel sendResult = LoginSender.getInstance().sendLoginByMobileAuthToken(vccachebean_sv.token, LoginTypeEnum.MemberLogin, LoginEntranceEnum.Login,
                    LoginWayEnum.App);
            CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(sendResult)
                    .setJumpFirst(false).setProcessText("登录中 ...").setbIsCancleable(false).setbIsShowErrorInfo(true)
                    .setbShowCover(true);
            CtripBussinessExchangeModel mBussinessModel = builder.create();
            loginToken = sendResult.getToken();
            mBussinessModel.addServerInterface(ctripServerInterfaceMobileLogin);
            CtripServerManager.getTargetNow(mBussinessModel, this, getActivity());
        }
    }

    private CtripServerInterfaceNormal ctripServerInterfaceMobileLogin = new CtripServerInterfaceNormal() {

        @Override
        public void bussinessSuccess(String token, ResponseModel responseModel, boolean isNeedContinue) {
            // Only a success for the stored login token completes the login; a success reported
            // under any other token is ignored.
            if (token.equals(loginToken)) {//loginbyMobileAuthToken
                completeLogin();
            }
        }

        @Override
        public void bussinessFail(String token, ResponseModel responseModel, boolean isNeedContinue) {
            // Any login failure shows one generic toast.
            CommonUtil.showToast("登录失败，请重试");
        }
    };
}
