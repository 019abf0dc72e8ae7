/*
 * Runs a real-name check screen where the user picks a country code, enters a mobile number,
 * requests an SMS verification code and then submits that code. The send button goes through
 * doSendMobileNumber and sendMobileRequest. Its reply lands in ctripServerInterfaceNormal and, on
 * success, starts the TimeCount countdown that locks the button for 60 seconds. The verify button
 * goes through checkVerifyCode and sendVerifyCodeRequest, and a successful reply carrying a token
 * leads to addIdentityByToken, which posts a login event and closes the activity. The fields
 * checkResultCode and checkResultMsg collect the outcome, and onDestroy hands them to any callback
 * set through setCheckCallBack.
 */
package ctrip.android.view.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.ui.text.CtripEditText;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.common.sotp.CtripBussinessExchangeModel;
import ctrip.android.common.sotp.CtripServerInterfaceNormal;
import ctrip.base.component.CtripBaseFragment;
import ctrip.business.sotp.CtripServerManager;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.CtripHTTPClientV2;
import ctrip.android.http.SOAHTTPHelperV2;
import ctrip.android.login.CtripLoginManager;
import ctrip.android.login.R;
import ctrip.android.login.businessBean.cachebean.VerifyCodeCacheBean;
import ctrip.android.login.event.LoginEvents;
import ctrip.android.login.network.sender.LoginSender;
import ctrip.android.login.network.serverapi.DoAddIdentityApi;
import ctrip.business.login.GetCountryCode;
import ctrip.android.view.manager.FragmentPreManager;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.StringUtil;

/**
 * Handles clicks on the country selector, the send-code button and the verify button through one
 * onClick that switches on the view id.
 */
public class CopyOfRealNameVerifyFragment extends CtripBaseFragment implements View.OnClickListener {

    public final static String TAG = "CopyOfRealNameVerifyFragment";
    private View view;
    private RelativeLayout selCountryBtn;
    private TextView countryCodeText;
    private GetCountryCode.CountryCodeInfoModel selectCountry;
    private CtripEditText mMobileETxt;
    private CtripEditText mVerifyCodeETxt;
    private TextView verifyCodeButton;
    /**
     * Result holders filled by the send request and the check request; each server callback reads
     * only its own holder's result and token.
     */
    private VerifyCodeCacheBean vccachebean, vccachebean_sv;
    private CtripTitleView titleView;
    /**
     * Read from the "isHideSkipBtn" argument in onCreate and used inverted in onCreateView, so
     * true hides the title-bar button.
     */
    private boolean isHideSkipBtn = false;
    /**
     * Created in onCreateView, started only after a code is sent with result 0, and cancelled in
     * onDestroy.
     */
    private TimeCount time;
    /**
     * Counts replies with result 302 from either request. At 5 or more, checkVerifyCode stops
     * before any request and the 301 dialog switches its text.
     */
    private int verifycount = 0;
    /**
     * Set by checkVerifyCode to "code-number" just before sendVerifyCodeRequest reads it, e.g.
     * "86-12345678".
     */
    private String mobilePhone = "";
    /**
     * Optional; receives checkResultCode and checkResultMsg once, in onDestroy.
     */
    private CtripLoginManager.CheckRealNameCallBack mCheckRealNameCallBack;
    /**
     * Starts at 1 with the not-verified message and is overwritten by addIdentityByToken: 0 on
     * success, 1 for returnCode 202, -1 for any other failure. Whatever it holds when the fragment
     * is destroyed is what the callback gets.
     */
    private int checkResultCode = 1;
    private String checkResultMsg = "用户未实名";
    /**
     * GETBACK_IN_COUNT, SEND_MNUM_COUNTOUT, GETBACK_FAIL_ERROR and SEND_VERIFY_COUNTOUT are passed
     * as dialog tags in the failure callbacks below.
     */
    public static final String LOGIN_SECURE = "login_secure";
    public static final String NETWORK_NOTAVAILABLE = "net_notavailable";// 网络不可用
    public static final String LOST_PASSWORD = "lost password";
    public static final String NAME_OR_PASSWORD_ERROR = "name or password error";// 用户名或者密码错误
    public static final String NO_MEMBER_ERROR = "no member error";
    public static final String GETVERIFYCODE_CHECK_ISREG = "get verifycode check reg";
    public static final String SERVER_ERR_DEFAULT = "网络设置错误，请检查网络设置";
    public static final String SEND_MNUM_COUNTOUT = "send mnumber count out";// 该手机验证次数已达上限
    public static final String GETBACK_FAIL_COUNTOUT = "get dynpsw countout";
    public static final String GETBACK_FAIL_ERROR = "get back fail error";
    public static final String GETBACK_IN_COUNT = "last count is doing"; // 每隔60s才能获取一次动态密码
    public static final String SEND_VERIFY_COUNTOUT = "send verify code count out";// 该手机验证次数已达上限

    /**
     * Factory that attaches the caller's bundle, which onCreate reads for "isHideSkipBtn".
     */
    public static CopyOfRealNameVerifyFragment getNewInstance(Bundle arguments) {
        CopyOfRealNameVerifyFragment loginFragment = new CopyOfRealNameVerifyFragment();
        loginFragment.setArguments(arguments);
        return loginFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with the event bus; onDestroy unregisters it.
        CtripEventBus.register(this);
        if (getArguments() != null) {
            isHideSkipBtn = getArguments().getBoolean("isHideSkipBtn");
            CtripEventBus.register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so layout parameters from a container are not applied to the
        // root.
        view = inflater.inflate(R.layout.common_real_name_verify_layout, null);
        titleView = (CtripTitleView) view.findViewById(R.id.real_name_title);
        // Leaves the title button visible unless the caller asked to hide it.
        titleView.setTitleBtnVisibleIfNull(!isHideSkipBtn);
        // Both the logo and the title button act like the hardware back key instead of closing the
        // screen directly.
        titleView.setOnTitleClickListener(new CtripTitleView.OnTitleClickListener() {
            @Override
            public void onLogoClick(View view) {
                loginAndKeyBackEvent();
            }

            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onButtonClick(View view) {
                loginAndKeyBackEvent();

            }
        });
        selCountryBtn = (RelativeLayout) view.findViewById(R.id.real_name_nationality_sel);
        selCountryBtn.setOnClickListener(this);
        countryCodeText = (TextView) view.findViewById(R.id.real_name_code_name);
        mMobileETxt = (CtripEditText) view.findViewById(R.id.real_name_infoBar);
        mVerifyCodeETxt = (CtripEditText) view.findViewById(R.id.real_name_verify_code_infoBar);
        verifyCodeButton = (TextView) view.findViewById(R.id.real_name_verify_code_btn);
        verifyCodeButton.setOnClickListener(this);
        view.findViewById(R.id.button_real_name).setOnClickListener(this);
        // Defaults the country to mainland China with code 86 when none has been chosen yet, so
        // the code check in the send and verify paths passes without the selector being used.
        if (selectCountry == null) {
            selectCountry = new GetCountryCode.CountryCodeInfoModel();
            selectCountry.cn = "中国大陆";
            selectCountry.code = 86;
        }

        // 60 seconds in total with one tick per second.
        time = new TimeCount(60000, 1000);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Hides the keyboard first, then opens the country list with the current choice; the
        // callback replaces selectCountry and refreshes the label.
        if (id == R.id.real_name_nationality_sel) {
            hideInputMethod();
            GetCountryCode.CountryCodeInfoModel selModel = new GetCountryCode.CountryCodeInfoModel();
            selModel.cn = selectCountry.cn;
            selModel.code = selectCountry.code;
            selModel.open = 1;
            FragmentPreManager.INSTANCE.selectCountryCode(getActivity(), selectCountry, new CtripLoginManager.CountryCodeSelCallBack() {
                @Override
                public void onItemClick(GetCountryCode.CountryCodeInfoModel selModel) {
                    selectCountry = selModel;
                    refreshCountryShow();
                }
            });

        } else if (id == R.id.real_name_verify_code_btn) {
            doSendMobileNumber();

        } else if (id == R.id.button_real_name) {
            checkVerifyCode();

        }
    }

    private void hideInputMethod() {
        if (mMobileETxt != null) {
            CtripInputMethodManager.hideSoftInput(mMobileETxt.getmEditText());
        } else if (mVerifyCodeETxt != null) {
            CtripInputMethodManager.hideSoftInput(mVerifyCodeETxt.getmEditText());
        }
    }

    private void refreshCountryShow() {
        // Formats the label as the name, two spaces, then the numeric code, e.g. "中国大陆  86".
        countryCodeText.setText(selectCountry.cn + "" + "  " + selectCountry.code);
    }

    /**
     * 点击返回键执行的操作
     */
    private void loginAndKeyBackEvent() {
        // Forwards a synthetic back-key-down to the hosting activity's onKeyDown, so the
        // activity's own back handling decides what happens. With any other host the call does
        // nothing.
        Context context = getActivity();
        if (context instanceof CtripBaseActivity) {
            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            ((CtripBaseActivity) context).onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
        }
    }

    /**
     * 发送手机号
     */
    protected void doSendMobileNumber() {
        // Checks run in order and stop at the first failure with a toast: empty number, then a
        // number that is not numeric or whose length is outside 6 to 15 (a 5-digit "12345" is
        // rejected), then a country code of 0.
        String mobile = mMobileETxt.getEditorText();
        if (StringUtil.emptyOrNull(mobile)) {
            CommonUtil.showToast("请输入手机号");
            return;
        }
        if (StringUtil.isNumString(mobile) == 0 || mobile.length() < 6 || mobile.length() > 15) {
            CommonUtil.showToast("请输入正确的手机号");
            return;
        }
        int countryCode = selectCountry.code;
        if (countryCode == 0) {
            CommonUtil.showToast("请选择区号");
            return;
        } else {
            // The request takes the number as "code-number"; code 86 and "12345678" give
            // "86-12345678".
            String fullMobile = countryCode + "-" + mobile;
            sendMobileRequest(fullMobile);
        }
    }

    //发送验证码到当前手机号
    private void sendMobileRequest(String fullMobile) {
        // Skipped when the fragment is detached, because the activity is passed to the server
        // manager.
        if (getActivity() != null) {
            // Clearing the holder before sending makes its result fields reflect only this request
            // when the callbacks read them.
            vccachebean = VerifyCodeCacheBean.getInstance();
            vccachebean.clean();
            // The third argument depends only on whether the combined string begins with "86", so
            // "86-..." picks the first value and, for example, "1-..." picks the second.
            SenderResultModel senderResultModel = LoginSender.getInstance().sendGetVerifyCode(fullMobile, 10045, fullMobile.startsWith("86") ? "S200064" : "S200065",
                    true, vccachebean);
            // Shows a non-cancelable progress cover with error display turned on while the request
            // runs.
            CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel)
                    .setJumpFirst(false).setProcessText("获取中 ...").setbIsCancleable(false).setbIsShowErrorInfo(true)
                    .setbShowCover(true);
            CtripBussinessExchangeModel mBussinessModel = builder.create();
            //设置回调接口
            mBussinessModel.addServerInterface(ctripServerInterfaceNormal);
            CtripServerManager.getTargetNow(mBussinessModel, this, getActivity());
        }
    }

    //点击验证按钮时
    protected void checkVerifyCode() {
        // Checks the 302 counter before reading any input, so after five wrong codes the verify
        // button only shows a toast.
        if (verifycount >= 5) {
            CommonUtil.showToast("该手机验证次数已达上限，请稍候再试");
            return;
        } else {
            String mobile = mMobileETxt.getEditorText();
            String verifycode = mVerifyCodeETxt.getEditorText();
            // When both fields are empty there is a single combined message; otherwise each field
            // is checked alone, the mobile number before the code.
            if (StringUtil.emptyOrNull(mobile) && StringUtil.emptyOrNull(verifycode)) {
                CommonUtil.showToast("请输入手机号和验证码");
                return;
            } else {
                if (StringUtil.emptyOrNull(mobile)) {
                    CommonUtil.showToast("请输入手机号");
                    return;
                }
                if (StringUtil.isNumString(mobile) == 0 || mobile.length() < 6 || mobile.length() > 15) {
                    CommonUtil.showToast("请输入正确的手机号");
                    return;
                }
                if (StringUtil.emptyOrNull(verifycode)) {
                    CommonUtil.showToast("请输入验证码");
                    return;
                }
                // The code must be numeric but its length is not checked here.
                if (StringUtil.isNumString(verifycode) == 0) {
                    CommonUtil.showToast("请输入正确的验证码");
                    return;
                }
                int countryCode = selectCountry.code;
                if (countryCode == 0) {
                    CommonUtil.showToast("请选择区号");
                    return;
                } else {
                    // Stored in a field instead of being passed, because sendVerifyCodeRequest
                    // builds its request from mobilePhone.
                    mobilePhone = countryCode + "-" + mobile;
                    sendVerifyCodeRequest();
                }
            }
        }
    }

    //验证按钮发出的请求
    private void sendVerifyCodeRequest() {
        // Repeats the limit check from checkVerifyCode; the else branch runs only if the count is
        // 5 or more when this is called.
        if (verifycount < 5) {
            if (getActivity() != null) {
                vccachebean_sv = VerifyCodeCacheBean.getInstance();
                vccachebean_sv.clean();
                // The code is read again from the input box at send time, and the "86" prefix test
                // picks the second argument the same way as the send request.
                SenderResultModel senderResultModel_sv = LoginSender.getInstance().sendCheckVerifyCode(mobilePhone, mVerifyCodeETxt.getEditorText(),
                        10045, mobilePhone.startsWith("86") ? "S200064" : "S200065", vccachebean_sv);
                CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel_sv)
                        .setJumpFirst(false).setProcessText("验证中").setbIsCancleable(false).setbIsShowErrorInfo(true)
                        .setbShowCover(true);
                CtripBussinessExchangeModel mBussinessModel = builder.create();
                //设置回调接口
                mBussinessModel.addServerInterface(ctripServerInterfaceNormal_sv);
                CtripServerManager.getTargetNow(mBussinessModel, this, (CtripBaseActivity) getActivity());
            }
        } else {
            CommonUtil.showToast("您输入的验证码已过期，请重新获取");
        }
    }


    //获取验证码按钮发送请求之后的返回
    private CtripServerInterfaceNormal ctripServerInterfaceNormal = new CtripServerInterfaceNormal() {
        @Override
        public void bussinessSuccess(String tradeCode, ResponseModel respInfo,
                                     boolean bBeKeep) {
            // Starts the countdown only when the holder's result is 0, so the button stays usable
            // if the call succeeds with another result.
            if (vccachebean.result == 0) {
                CommonUtil.showToast("验证码已发送");
                time.start();
            }
        }

        @Override
        public void bussinessFail(String tradeCode, ResponseModel respInfo,
                                  boolean bBeKeep) {

            // Result codes are read from the holder, not from respInfo. 303 shows a dialog with
            // the 60-second interval message, 302 toasts and adds to verifycount, 301 shows a
            // count-limit dialog, and anything else shows the network-settings dialog.
            if (303 == vccachebean.result) {
                if (getResources() != null) {
                    CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder =
                            new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, GETBACK_IN_COUNT);
                    CtripDialogExchangeModel ctripDialogExchangeModel = builder
                            .setBackable(true)
                            .setSpaceable(true)
                            .setDialogContext("每隔60s才能获取一次动态密码")
                            .creat();
                    CtripDialogManager.showDialogFragment(getFragmentManager(), ctripDialogExchangeModel, CopyOfRealNameVerifyFragment.this, (CtripBaseActivity) getActivity());
                }
            } else if (302 == vccachebean.result) {
                CommonUtil.showToast("请输入正确的验证码");
                verifycount++;
            } else if (301 == vccachebean.result) {
                if (getResources() != null) {
                    CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder =
                            new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, SEND_MNUM_COUNTOUT);
                    String countout = "该手机验证次数已达上限，请24小时后重试";
                    // The 301 dialog switches to the "try later" text once five wrong codes have
                    // been counted; otherwise it names a 24-hour wait.
                    if (verifycount >= 5) {
                        countout = "该手机验证次数已达上限，请稍候再试";
                    }
                    CtripDialogExchangeModel ctripDialogExchangeModel = builder
                            .setBackable(true)
                            .setSpaceable(true)
                            .setDialogContext(countout)
                            .creat();
                    CtripDialogManager.showDialogFragment(getFragmentManager(), ctripDialogExchangeModel, CopyOfRealNameVerifyFragment.this, (CtripBaseActivity) getActivity());
                }
            } else {
                CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder =
                        new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, GETBACK_FAIL_ERROR);
                CtripDialogExchangeModel ctripDialogExchangeModel = builder
                        .setBackable(true)
                        .setSpaceable(true)
                        .setDialogContext("网络设置错误，请检查网络设置")
                        .creat();
                CtripDialogManager.showDialogFragment(getFragmentManager(), ctripDialogExchangeModel, CopyOfRealNameVerifyFragment.this, (CtripBaseActivity) getActivity());
            }
        }

    };
    //在验证码输入框输入验证码，点击验证按钮之后的返回
    private CtripServerInterfaceNormal ctripServerInterfaceNormal_sv = new CtripServerInterfaceNormal() {
        @Override
        public void bussinessSuccess(String tradeCode, ResponseModel respInfo,
                                     boolean bBeKeep) {
            // Needs both result 0 and a non-empty token, because the token is the only input to
            // the identity request; if either is missing the user gets a toast instead.
            if (vccachebean_sv.result == 0 && !
                    StringUtil.emptyOrNull(vccachebean_sv.token)) {
                addIdentityByToken();
            } else {
                CommonUtil.showToast("验证码错误");
            }
        }

        @Override
        public void bussinessFail(String tradeCode, ResponseModel respInfo, boolean bBeKeep) {
            // 301 shows a dialog whose text comes from a string resource, and it requires both the
            // activity and the resources. 302 adds to verifycount, which feeds the limit in
            // checkVerifyCode. 304 asks for a new code, and other results give a generic toast.
            if (301 == vccachebean_sv.result) {
                if (getActivity() != null && getResources() != null) {
                    CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder =
                            new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, SEND_VERIFY_COUNTOUT);
                    CtripDialogExchangeModel ctripDialogExchangeModel = builder
                            .setBackable(true)
                            .setSpaceable(true)
                            .setDialogContext(getResources().getString(R.string.login_verify_verifycode_countout))
                            .creat();
                    CtripDialogManager.showDialogFragment(getFragmentManager(), ctripDialogExchangeModel, CopyOfRealNameVerifyFragment.this, (CtripBaseActivity) getActivity());
                }
            } else if (302 == vccachebean_sv.result) {
                CommonUtil.showToast("请输入正确的验证码");
                verifycount++;
            } else if (304 == vccachebean_sv.result) {
                CommonUtil.showToast("您输入的验证码已过期，请重新获取");
            } else {
                CommonUtil.showToast("验证码不正确");
            }
        }

    };

    private void addIdentityByToken() {
        CtripHTTPClientV2.buildRequestHead(null);
        DoAddIdentityApi.DoAddIdentityRequest doAddIdentityRequest = new DoAddIdentityApi.DoAddIdentityRequest(vccachebean_sv.token);
        // Sends the token from the check reply. The anonymous callback sets checkResultCode and
        // checkResultMsg, which onDestroy later reports.
        SOAHTTPHelperV2.getInstance().sendRequest(doAddIdentityRequest, DoAddIdentityApi.DoAddIdentityResponse.class,
                new SOAHTTPHelperV2.HttpCallback<DoAddIdentityApi.DoAddIdentityResponse>() {
                    @Override
                    public void onFailed(BaseHTTPRequest request, Exception e) {
                        // A transport failure records -1 with a network message.
                        checkResultCode = -1;
                        checkResultMsg = "网络异常";
                        CommonUtil.showToast(checkResultMsg);
                    }

                    @Override
                    public void onSuccess(DoAddIdentityApi.DoAddIdentityResponse doAddIdentityResponse) {
                        // The Result field carries JSON that is parsed into ResultModel. A null
                        // response or an empty Result is treated as a failed request.
                        if (doAddIdentityResponse != null && !StringUtil.emptyOrNull(doAddIdentityResponse.Result)) {
                            DoAddIdentityApi.ResultModel resultModel = JsonUtils.parse(doAddIdentityResponse.Result, DoAddIdentityApi.ResultModel.class);
                            // Success needs returnCode 0 and success true together, and records 0
                            // with the server's message.
                            if (resultModel != null && resultModel.returnCode == 0 && resultModel.success) {
                                checkResultCode = 0;
                                checkResultMsg = resultModel.message;
                                CommonUtil.showToast(resultModel.message);
                                // Posts a login event for other subscribers, then finishes the
                                // hosting activity, which leads to onDestroy delivering the
                                // result.
                                LoginEvents.CtripLoginEvent ctripLoginEvent = new LoginEvents.CtripLoginEvent(true, 2, "");
                                CtripEventBus.post(ctripLoginEvent);
                                getActivity().finish();
                            } else if (resultModel != null && resultModel.returnCode == 202) {
                                checkResultCode = 1;
                                checkResultMsg = resultModel.message;
                                CommonUtil.showToast(resultModel.message);
                            } else {
                                checkResultCode = -1;
                                checkResultMsg = resultModel != null ? resultModel.message : "请求失败";
                                CommonUtil.showToast(checkResultMsg);
                            }

                        } else {
                            checkResultCode = -1;
                            checkResultMsg = "请求失败";
                            CommonUtil.showToast(checkResultMsg);
                        }
                    }
                });
    }

    /**
     * Must be set before the fragment is destroyed to receive the result; setting it again
     * replaces the earlier callback.
     */
    public void setCheckCallBack(CtripLoginManager.CheckRealNameCallBack callBack) {
        this.mCheckRealNameCallBack = callBack;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the event bus and stops the countdown so that no later tick touches the
        // button.
        CtripEventBus.unregister(this);
        if (time != null) {
            time.cancel();
        }
        // Reports the final check state. If no identity request has finished, this is the initial
        // 1 with the not-verified message.
        if (mCheckRealNameCallBack != null) {
            mCheckRealNameCallBack.onCheckResult(checkResultCode, checkResultMsg);
        }
    }

    /**
     * Inner class, so it can update verifyCodeButton directly. Each tick disables the button and
     * onFinish re-enables it.
     */
    class TimeCount extends CountDownTimer    // 用于验证码时间间隔
    {
        public TimeCount(long millisInFuture, long countDownInterval) { // millisInFuture总计时长
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the button with resend text and the highlight colour once the 60 seconds
            // run out.
            verifyCodeButton.setText("重发动态码");
            verifyCodeButton.setTextColor(Color.parseColor("#099FDE"));
            verifyCodeButton.setEnabled(true);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds by integer division, e.g. 45300 ms left shows "  45s".
            verifyCodeButton.setText("  " + millisUntilFinished / 1000 + "s");
            verifyCodeButton.setTextColor(Color.parseColor("#BBBBBB"));
            verifyCodeButton.setEnabled(false);
        }
    }
}
