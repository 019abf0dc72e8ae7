/*
 * Runs a payment risk-control step in which the user requests an SMS code for a displayed phone
 * number, enters it by hand or has it filled from an incoming SMS, and submits it for server
 * verification. The setters must supply subType and riskSubmitRequestInfo before the view is
 * created, because initView reads riskSubmitRequestInfo and logs the page by subType's pay type.
 * The send button optionally registers an SMS receiver, then requests a code that
 * mGetVerifyCodeServerInterface handles. The finish button validates the field and sends it to
 * mVerifyInputCodeServerInterface, whose success marks subType as passed and hands it to
 * RiskCtrlProcProxy with mExcuteBlockProcess. Back events also go to mExcuteBlockProcess, and any
 * registered receiver is unregistered once a code arrives, when a newer one replaces it, or on
 * detach.
 */
package ctrip.android.pay.view;

import android.Manifest;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.sender.model.RiskSubmitRequestInfo;
import ctrip.android.pay.sender.model.RiskSubtypeInfo;
import ctrip.android.pay.sender.sender.CtripPaymentSender;
import ctrip.android.pay.view.component.IExcuteBlockProcess;
import ctrip.android.pay.view.component.IOnKeyBackEvent;
import ctrip.android.pay.view.component.RiskCtrlProcProxy;
import ctrip.android.pay.view.sms.CtripVerifySMSBroadcastReceiver;
import ctrip.android.pay.view.sms.VerifySMSListener;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.CtripServiceFragment;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripBussinessExchangeModel.BussinessSendModelBuilder;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;

@SuppressWarnings("ALL")
public class RiskControlFragment extends CtripServiceFragment implements IOnKeyBackEvent {
    /**
     * Receives the verified subType through RiskCtrlProcProxy after a successful check, and is
     * told when the user leaves by back.
     */
    private IExcuteBlockProcess mExcuteBlockProcess;
    // Views
    private PayCtripEditableInfoBarWithClearButton ceibPhoneVerifyCode;
    private PayPhoneGetVerifyView phoneVerifyView;

    /**
     * Non-null only while a receiver registered here may still be active; every path that
     * unregisters it also clears it.
     */
    private CtripVerifySMSBroadcastReceiver ctripVerifySMSBroadcastReceiver;
    /**
     * Shared result object: the verify callbacks write riskCtrlPassed and verifyCodeFromInput, and
     * both get-code callbacks copy referenceID into it.
     */
    private RiskSubtypeInfo subType;
    /**
     * Supplies the phone number, order IDs and code rule, and is read again after the get-code
     * response for verifyCodeResult, verifyCodeResultMessage and referenceID.
     */
    private RiskSubmitRequestInfo riskSubmitRequestInfo;
    private int fromPage;
    /**
     * Each request type has its own session name, passed with the new request's token to
     * cancelOtherSession just before that request is sent.
     */
    private static final String RISK_CONTROL_SESSION = "RISK_CONTROL_SESSION";
    private static final String SESSION_GET_VERIFY_CODE = RISK_CONTROL_SESSION + "SESSION_GET_VERIFY_CODE";
    private static final String SESSION_VERIFY_INPUT_CODE = RISK_CONTROL_SESSION + "SESSION_VERIFY_INPUT_CODE";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mExtraData = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the root's XML layout attributes are not resolved against
        // container.
        View view = inflater.inflate(R.layout.pay_risk_ctrl_layout, null);
        initView(view);
        return view;
    }

    private void initView(View view) {

        // One 88dp width, converted to pixels, is given to both the phone row and the code row so
        // their labels line up.
        int lableWidth = DeviceInfoUtil.getPixelFromDip(88);
        // Title
        TextView title_Text = (TextView) view.findViewById(R.id.pay_risk_ctrl_title_view);
        title_Text.setText(getString(R.string.pay_riskctrl_title));
        FrameLayout title_LeftButton = (FrameLayout) view.findViewById(R.id.pay_risk_ctrl_btn_left);
        title_LeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before going back through the same path as the hardware back
                // key.
                CtripInputMethodManager.hideSoftInput(RiskControlFragment.this);
                goBack();
            }
        });
        // Logs the page view, which needs subType already set, since recordLogCode switches on its
        // pay type.
        recordLogPage();
        phoneVerifyView = (PayPhoneGetVerifyView) view.findViewById(R.id.vPhoneGetVerify);
        // The phone row is display-only; its value is the masked number from
        // riskSubmitRequestInfo.showPhoneNumber.
        phoneVerifyView.setEditable(false);
        phoneVerifyView.setClickable(false);
        phoneVerifyView.setHasArrow(false);
        phoneVerifyView.setLabelWidth(lableWidth);
        phoneVerifyView.setValueGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        phoneVerifyView.setPhoneNo(riskSubmitRequestInfo.showPhoneNumber);
        phoneVerifyView.setSendButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a network nothing else happens: no log, no progress and no receiver.
                if (!NetworkStateUtil.checkNetworkState()) {
                    CommonUtil.showToast(getString(R.string.pay_no_network));
                    return;
                }
                recordLogCode("_getsms");
                phoneVerifyView.setSelected(false);
                // The progress circle is hidden by the failure callback, while the success
                // callback starts the resend timer instead.
                phoneVerifyView.showProgressCircle();

                // 注册短信监听
                if (PayUtil.hasPermission(getActivity(), Manifest.permission.RECEIVE_SMS) &&
                        PayUtil.hasPermission(getActivity(), Manifest.permission.READ_SMS) &&
                        null != riskSubmitRequestInfo.riskControlVerifyCodeRule) {
                    // A tap made while an earlier receiver is still registered unregisters it
                    // first, so only the newest receiver stays registered.
                    if (null != ctripVerifySMSBroadcastReceiver) {
                        getActivity().unregisterReceiver(ctripVerifySMSBroadcastReceiver);
                        ctripVerifySMSBroadcastReceiver = null;
                    }
                    // The receiver extracts a code using riskControlVerifyCodeRule, and the
                    // listener fills the input field and then unregisters the receiver, so at most
                    // one code is filled per tap.
                    ctripVerifySMSBroadcastReceiver = new CtripVerifySMSBroadcastReceiver(riskSubmitRequestInfo.riskControlVerifyCodeRule, new VerifySMSListener() {
                        @Override
                        public void onVerifyCodeRecevicd(String verifyCode) {
                            // An empty code is ignored, and the receiver stays registered until a
                            // non-empty code arrives, a new tap replaces it, or the fragment
                            // detaches.
                            if (!TextUtils.isEmpty(verifyCode)) {
                                PayUtil.logCode("c_pay_payway_smsread_success", riskSubmitRequestInfo.orderID + "", riskSubmitRequestInfo.requestID, riskSubmitRequestInfo.buzTypeEnum + "");
                                ceibPhoneVerifyCode.setEditorText(verifyCode);
                                if (null != ctripVerifySMSBroadcastReceiver) {
                                    getActivity().unregisterReceiver(ctripVerifySMSBroadcastReceiver);
                                    ctripVerifySMSBroadcastReceiver = null;
                                }
                            }
                        }
                    });
                    // Listens for the system SMS-received broadcast, which the RECEIVE_SMS
                    // permission checked above allows.
                    IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
                    getActivity().registerReceiver(ctripVerifySMSBroadcastReceiver, intentFilter);
                }

                // The code is requested whether or not a receiver was registered, for example when
                // the SMS permissions are missing.
                sendGetVerifyCode();
            }
        });

        // Verify Code Input
        ceibPhoneVerifyCode = (PayCtripEditableInfoBarWithClearButton) view
                .findViewById(R.id.ceibPhoneVerifyCode);
        ceibPhoneVerifyCode.setLabelWidth(lableWidth);

        TextView finishButton = (TextView) view.findViewById(R.id.pay_finish);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is logged even when checkData then rejects an empty field.
                recordLogCode("_submit");
                processVerifing();
            }
        });
    }

    private void recordLogPage() {
        recordLogCode("");
    }

    /**
     * Builds the event name from the pay type plus the suffix. An empty suffix logs a page view
     * and any other suffix logs a code event, so Credit with "_submit" logs
     * "pay_sms_verification_creditcard_submit" via logCode.
     */
    private void recordLogCode(String type) {
        String codeName = null;
        switch (subType.risk_PayType) {
            // Integral, Wallet and Traval share the same event name.
            case Integral:
            case Wallet:
            case Traval:
                codeName = "pay_sms_verification_lipin" + type;
                break;
            case Credit:
                codeName = "pay_sms_verification_creditcard" + type;
                break;
            case Cash:
                codeName = "pay_sms_verification_cash" + type;
                break;
            case Third:
                codeName = "pay_sms_verification_third" + type;
                break;
            case Guarantee:
                codeName = "pay_sms_verification_guarantee" + type;
                break;
            case OtherFncExPayway:
                codeName = "pay_sms_verification_loanpay" + type;
                break;
            // Any other pay type leaves codeName null, and it is passed on as is.
            default:
                break;
        }
        if (StringUtil.isEmpty(type)) {
            PayUtil.logPage(codeName, riskSubmitRequestInfo.orderID + "", riskSubmitRequestInfo.requestID, riskSubmitRequestInfo.buzTypeEnum + "");
        } else {
            PayUtil.logCode(codeName, riskSubmitRequestInfo.orderID + "", riskSubmitRequestInfo.requestID, riskSubmitRequestInfo.buzTypeEnum + "");
        }
    }

    /**
     * Sends nothing unless checkData returns an empty string; otherwise the returned text is shown
     * as a toast.
     */
    private void processVerifing() {
        String errorTxt = checkData();
        if (!StringUtil.emptyOrNull(errorTxt)) {
            CommonUtil.showToast(errorTxt);
            return;
        }
        sendVerifyInputCode(ceibPhoneVerifyCode.getEditorText());
    }

    @Override
    public void goBack() {
        // Builds a back key-down event and hands it to the host's onKeyDown, so the title button
        // and the hardware back key take one path; the host must be a CtripBaseActivity.
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        ((CtripBaseActivity) getActivity()).onKeyDown(KeyEvent.KEYCODE_BACK, event);
    }

    /**
     * Checks the entered verify code.
     *
     * @return error text, or empty when the input is valid
     */
    private String checkData() {
        // Stays empty when the field has text, which processVerifing treats as valid.
        String checkResultTxt = "";
        if (StringUtil.emptyOrNull(ceibPhoneVerifyCode.getEditorText())) {
            checkResultTxt = getString(R.string.empty_verify_code);
        }
        return checkResultTxt;
    }

    /**
     * 校验风控手机验证码
     */
    private void sendVerifyInputCode(String verifyCode) {
        // Builds the verification request from the typed code and riskSubmitRequestInfo; the token
        // from the result identifies this request to cancelOtherSession.
        SenderResultModel modelResult = CtripPaymentSender.getInstance().sendVerifyRiskCtrlCode(verifyCode, riskSubmitRequestInfo, 8);
        cancelOtherSession(SESSION_VERIFY_INPUT_CODE, modelResult.getToken());
        BussinessSendModelBuilder build = new BussinessSendModelBuilder(modelResult);
        // Verification cannot be cancelled and shows a cover with a progress text, while the
        // get-code request below is cancelable with no cover and no text.
        build.setbIsCancleable(false).setbIsShowErrorInfo(true).setJumpFirst(false).setbShowCover(true).setProcessText(CtripBaseApplication.getInstance().getResources().getString(R.string.verifing));
        CtripBussinessExchangeModel model = build.create();
        model.addServerInterface(mVerifyInputCodeServerInterface);
        // Sends immediately with this fragment and its activity, and the outcome arrives through
        // the interface added on the line above.
        CtripServerManager.getTargetNow(model, this, (CtripBaseActivity) getActivity());
    }

    /**
     * 获取风控手机验证码
     */
    private void sendGetVerifyCode() {
        SenderResultModel modelResult = CtripPaymentSender.getInstance().sendGetRiskVerificationCode(riskSubmitRequestInfo, 8);
        cancelOtherSession(SESSION_GET_VERIFY_CODE, modelResult.getToken());

        BussinessSendModelBuilder build = new BussinessSendModelBuilder(modelResult);
        build.setbIsCancleable(true).setbIsShowErrorInfo(true).setJumpFirst(false).setbShowCover(false).setProcessText("");
        CtripBussinessExchangeModel model = build.create();
        model.addServerInterface(mGetVerifyCodeServerInterface);
        CtripServerManager.getTargetNow(model, this, (CtripBaseActivity) getActivity());
    }


    private CtripServerInterfaceNormal mVerifyInputCodeServerInterface = new CtripServerInterfaceNormal() {
        @Override
        public void bussinessSuccess(String uri, ResponseModel model, boolean isCache) {
            // The code is read from the field when the response arrives, so the value handed on is
            // the field's current text.
            subType.riskCtrlPassed = true;
            subType.verifyCodeFromInput = ceibPhoneVerifyCode.getEditorText();
            // Without a block process, success only updates subType.
            if (null != mExcuteBlockProcess) {
                RiskCtrlProcProxy.excuteBlockProcess(RiskControlFragment.this, mExcuteBlockProcess, subType);
            }
        }

        @Override
        public void bussinessFail(String uri, ResponseModel model, boolean isCache) {
            // Failure clears any earlier pass and stored code, logs "_error", and shows the
            // server's error text when a response model exists.
            subType.riskCtrlPassed = false;
            subType.verifyCodeFromInput = "";
            recordLogCode("_error");
            if (model != null) {
                String errorInfo = model.getErrorInfo();
                CommonUtil.showToast(errorInfo);
            }
        }
    };


    private CtripServerInterfaceNormal mGetVerifyCodeServerInterface = new CtripServerInterfaceNormal() {
        @Override
        public void bussinessSuccess(String uri, ResponseModel model, boolean isCache) {
            // The timer starts on every success response. If verifyCodeResult is false, the
            // message is shown when present and the button is reset at once, so the user can ask
            // again without waiting.
            phoneVerifyView.startVerifyCodeTimer();
            // referenceID is copied on success and on failure alike.
            subType.referenceID = riskSubmitRequestInfo.referenceID;
            if (!riskSubmitRequestInfo.verifyCodeResult) {
                if (!StringUtil.emptyOrNull(riskSubmitRequestInfo.verifyCodeResultMessage)) {
                    CommonUtil.showToast(riskSubmitRequestInfo.verifyCodeResultMessage);
                }
                phoneVerifyView.resetVerifyBtnImmediately();
            }
        }

        @Override
        public void bussinessFail(String uri, ResponseModel model, boolean isCache) {
            //failed
            phoneVerifyView.hideProgressCricle();
            // On failure, the progress is hidden and the send button becomes usable again at once.
            phoneVerifyView.resetVerifyBtnImmediately();
            subType.referenceID = riskSubmitRequestInfo.referenceID;
        }
    };

    /**
     * This and the setters below must run before onCreateView, which reads subType and
     * riskSubmitRequestInfo.
     */
    public void setmExcuteBlockProcess(IExcuteBlockProcess mExcuteBlockProcess) {
        this.mExcuteBlockProcess = mExcuteBlockProcess;
    }

    public void setSubType(RiskSubtypeInfo subType) {
        this.subType = subType;
    }

    public void setRiskSubmitRequestInfo(RiskSubmitRequestInfo riskSubmitRequestInfo) {
        this.riskSubmitRequestInfo = riskSubmitRequestInfo;
    }

    public void setFromPage(int fromPage) {
        this.fromPage = fromPage;
    }

    @Override
    public boolean consumeKeyBackEvent() {
        // Every back event that reaches this fragment notifies mExcuteBlockProcess, so it must
        // already be set.
        mExcuteBlockProcess.backFromRiskCtrl();
        return false;
    }

    @Override
    public void onDetach() {
        if (null != ctripVerifySMSBroadcastReceiver) {
            // Unregisters while getActivity() is still attached, so an SMS arriving later cannot
            // reach the listener, which writes to this fragment's views.
            try {
                getActivity().unregisterReceiver(ctripVerifySMSBroadcastReceiver);
                ctripVerifySMSBroadcastReceiver = null;
            } catch (IllegalArgumentException e) {
                if (!e.getMessage().contains("Receiver not registered")) {
                    // Only an already unregistered receiver is ignored
                    throw e;
                }
            }
        }
        super.onDetach();
    }

}
