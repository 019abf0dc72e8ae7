/*
 * Drives an SMS verification step for risk control during payment: getView builds a
 * RiskControlLayout once, whose send listener logs, listens for the incoming SMS and asks the
 * server for a code, and submit sends the entered code for checking. Server replies arrive in the
 * two inner callback classes, which update the SMS button, the error text and the shared subType,
 * and on success hand subType back through the fragment's result callback. getView must run before
 * submit, getMarginBottom or onKeyboardChange, since riskLayout is null until then, and onDetach
 * should run when the fragment leaves so a registered SMS receiver is removed.
 */
package ctrip.android.pay.presenter;

import android.Manifest;
import android.content.IntentFilter;
import android.view.View;

import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.sender.model.RiskSubmitRequestInfo;
import ctrip.android.pay.sender.model.RiskSubtypeInfo;
import ctrip.android.pay.sender.sender.CtripPaymentSender;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.commonview.RiskControlLayout;
import ctrip.android.pay.view.commonview.SmsButton;
import ctrip.android.pay.view.component.IExcuteBlockProcess;
import ctrip.android.pay.view.fragment.RiskManageFragment;
import ctrip.android.pay.view.sms.CtripVerifySMSBroadcastReceiver;
import ctrip.android.pay.view.sms.SMSRule;
import ctrip.android.pay.view.sms.VerifySMSListener;
import ctrip.android.pay.view.utils.LogTraceUtil;
import ctrip.android.pay.view.utils.RiskManageHelper;
import ctrip.android.pay.view.viewmodel.thirdpay.LogTraceViewModel;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;

public class RiskManagePresenter implements IPayPresenter{
    private static final String RISK_CONTROL_SESSION = "RISK_CONTROL_SESSION";
    /**
     * Both session keys share the RISK_CONTROL_SESSION prefix and are passed to
     * fragment.cancelOtherSession with each new request's token, one key per request kind.
     */
    private static final String SESSION_GET_VERIFY_CODE = RISK_CONTROL_SESSION + "SESSION_GET_VERIFY_CODE";
    private static final String SESSION_VERIFY_INPUT_CODE = RISK_CONTROL_SESSION + "SESSION_VERIFY_INPUT_CODE";
    private RiskManageFragment fragment;
    private RiskSubmitRequestInfo riskRequestInfo;
    private RiskSubtypeInfo subType;
    private RiskControlLayout riskLayout;
    private SmsButton smsButton;
    private CtripVerifySMSBroadcastReceiver smsReceiver;
    private LogTraceViewModel logModel;

    public RiskManagePresenter(RiskManageFragment fragment, RiskSubmitRequestInfo riskRequestInfo, RiskSubtypeInfo subType) {
        this.fragment = fragment;
        this.riskRequestInfo = riskRequestInfo;
        this.subType = subType;
        // The trace model is built from the request info here, so riskRequestInfo must be non-null
        // when the presenter is created.
        logModel = new LogTraceViewModel(this.riskRequestInfo.orderID,this.riskRequestInfo.requestID,this.riskRequestInfo.buzTypeEnum);
    }

    @Override
    public View getView() {
        // The layout is built only on the first call and the same instance is returned afterwards.
        if (riskLayout == null) {
            riskLayout = initViews();
            riskLayout.setTag(R.id.pay_scroll_view_id);
        }
        return riskLayout;
    }

    /**
     * 初始化view
     */
    private RiskControlLayout initViews() {
        RiskControlLayout riskLayout = new RiskControlLayout(fragment.getContext());
        // smsButton is assigned before startLoading at the end of this method, which dereferences
        // it.
        smsButton = riskLayout.getSmsButton();
        riskLayout.setMobileText(riskRequestInfo.showPhoneNumber);
        riskLayout.setOnSmsButtonClickListener(new RiskControlLayout.OnSmsButtonClickListener() {
            @Override
            public void onClick(SmsButton smsButton) {
                // Tapping the SMS button goes through the same network check as the automatic
                // start below.
                startLoading();
            }
        });
        riskLayout.setSmsSendListener(new RiskControlLayout.SmsSendListener() {
            @Override
            public void onLoading(SmsButton smsButton) {
                recordLogCode("_getsms");
                // The receiver is registered before the code request so an SMS arriving quickly
                // can still be caught.
                registerSmsReceiver();
                requestVerifyCode();
            }
        });
        startLoading();
        return riskLayout;
    }

    /**
     * 加载状态
     */
    private void startLoading(){
        // With no network only a toast is shown and the button is left as it is.
        if(!NetworkStateUtil.checkNetworkState()){
            CommonUtil.showToast(fragment.getString(R.string.pay_no_network));
        }else {
            smsButton.startLoading();
        }
    }

    /**
     * 注册短信接收器
     */
    private void registerSmsReceiver() {
        boolean canReadSms = PayUtil.hasPermission(fragment.getActivity(), Manifest.permission.RECEIVE_SMS);
        boolean canReceiveSms = PayUtil.hasPermission(fragment.getActivity(), Manifest.permission.READ_SMS);
        // Automatic reading needs both SMS permissions and a verify-code rule; otherwise the user
        // types the code by hand.
        if (canReadSms && canReceiveSms) {
            SMSRule rule = riskRequestInfo.riskControlVerifyCodeRule;
            if (rule != null) {
                // An earlier receiver is unregistered first, so repeated sends never leave more
                // than one registered.
                if (smsReceiver != null) {
                    fragment.getActivity().unregisterReceiver(smsReceiver);
                    smsReceiver = null;
                }
                smsReceiver = new CtripVerifySMSBroadcastReceiver(rule, new VerifySMSListener() {
                    @Override
                    public void onVerifyCodeRecevicd(String verifyCode) {
                        if (!StringUtil.emptyOrNull(verifyCode)) {
                            PayUtil.logCode("c_pay_payway_smsread_success", riskRequestInfo.orderID + "", riskRequestInfo.requestID,
                                    riskRequestInfo.buzTypeEnum + "");
                            riskLayout.setSmsCode(verifyCode);
                            // After the first non-empty code fills the field the receiver removes
                            // itself, so later messages do not overwrite it.
                            if (smsReceiver != null) {
                                fragment.getActivity().unregisterReceiver(smsReceiver);
                                smsReceiver = null;
                            }
                        }
                    }
                });
                IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
                fragment.getActivity().registerReceiver(smsReceiver, filter);
            }
        }
    }

    /**
     * 提交.
     */
    public void submit() {
        recordLogCode("_submit");
        String errorInfo = checkData();
        // An empty verify code stops here with an error in the layout and no request is sent.
        if(!StringUtil.emptyOrNull(errorInfo)){
            riskLayout.setError(errorInfo);
        }else{
            if(!NetworkStateUtil.checkNetworkState()){
                CommonUtil.showToast(fragment.getString(R.string.pay_no_network));
            }else{
                requestCheckSmsCode(riskLayout.getSmsCode());
                fragment.startLoading();
            }
        }
    }

    private String checkData(){
        String errorInfo = "";
        if(StringUtil.emptyOrNull(riskLayout.getSmsCode())){
            errorInfo = fragment.getString(R.string.empty_verify_code);
        }
        return errorInfo;
    }

    /**
     * 获取验证短信
     */
    private void requestVerifyCode() {
        SenderResultModel senderResultModel = CtripPaymentSender.getInstance().sendGetRiskVerificationCode(
                riskRequestInfo, 8);
        fragment.cancelOtherSession(SESSION_GET_VERIFY_CODE, senderResultModel.getToken());
        CtripBussinessExchangeModel.BussinessSendModelBuilder bussinessSendModelBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
                senderResultModel);
        // The send request can be cancelled, while the verify request below cannot.
        bussinessSendModelBuilder.setbIsCancleable(true).setbIsShowErrorInfo(true).setJumpFirst(false).setbShowCover(false).setProcessText("");
        CtripBussinessExchangeModel bussinessSendModel = bussinessSendModelBuilder.create();
        bussinessSendModel.addServerInterface(new FetchSmsCodeInterface());
        CtripServerManager.getTargetNow(bussinessSendModel, fragment, fragment.getActivity());
    }

    class FetchSmsCodeInterface extends CtripServerInterfaceNormal {
        @Override
        public void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoback) {
            // The countdown starts on every successful reply; when verifyCodeResult is false the
            // button is reset right after, showing the server message only if it is non-empty.
            smsButton.startCountdown();
            // referenceID is copied on both success and failure, so subType carries the latest
            // value from the request info.
            subType.referenceID = riskRequestInfo.referenceID;
            if (riskRequestInfo.verifyCodeResult) {
                CommonUtil.showToast(fragment.getString(R.string.pay_front_sms_send_success_tip));
            } else {
                if (!StringUtil.emptyOrNull(riskRequestInfo.verifyCodeResultMessage))
                    CommonUtil.showToast(riskRequestInfo.verifyCodeResultMessage);
                smsButton.reset();
            }
        }

        @Override
        public void bussinessFail(String token, ResponseModel responseModel, boolean isGoback) {
            // A failed request resets the button so the user can ask for a code again.
            smsButton.reset();
            subType.referenceID = riskRequestInfo.referenceID;
        }
    }

    /**
     * 验证手机短信
     */
    private void requestCheckSmsCode(String infoCode) {
        SenderResultModel senderResultModel = CtripPaymentSender.getInstance().sendVerifyRiskCtrlCode(
                infoCode, riskRequestInfo,
                8);
        fragment.cancelOtherSession(SESSION_VERIFY_INPUT_CODE, senderResultModel.getToken());
        CtripBussinessExchangeModel.BussinessSendModelBuilder bussinessSendModelBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
                senderResultModel);
        bussinessSendModelBuilder.setbIsCancleable(false).setbIsShowErrorInfo(true).setJumpFirst(false).setbShowCover(false);
        CtripBussinessExchangeModel bussinessSendModel = bussinessSendModelBuilder.create();
        bussinessSendModel.addServerInterface(new CheckSmsCodeInterface());
        CtripServerManager.getTargetNow(bussinessSendModel, fragment,
                fragment.getActivity());
    }

    class CheckSmsCodeInterface extends CtripServerInterfaceNormal {

        @Override
        public void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoback) {
            // Loading stops before the result is handed on; the keyboard is hidden and the result
            // provided only when the fragment has a callback.
            fragment.stopLoading();
            subType.riskCtrlPassed = true;
            subType.verifyCodeFromInput = riskLayout.getSmsCode();
            IExcuteBlockProcess callback = fragment.getResultCallback();
            if (callback != null) {
                CtripInputMethodManager.hideSoftInput(fragment);
                RiskManageHelper.provideResult(fragment, callback, subType);
            }
        }

        @Override
        public void bussinessFail(String token, ResponseModel responseModel, boolean isGoback) {
            // On failure the passed flag and stored code are cleared so a stale successful code is
            // not carried forward.
            subType.riskCtrlPassed = false;
            subType.verifyCodeFromInput = "";
            recordLogCode("_error");
            // The server error text is shown only when a response model is present.
            if(null != responseModel){
                String errorInfo = responseModel.getErrorInfo();
                riskLayout.setError(errorInfo);
            }
            fragment.stopLoading();
        }
    }

    /**
     * The log code joins a prefix chosen by the pay type with the given suffix, for example Credit
     * with "_submit" gives "pay_sms_verification_creditcard_new_submit"; Integral, Wallet and
     * Traval share one prefix, and for any unlisted type logCode stays null.
     */
    private void recordLogCode(String type){
        String logCode = null;
        switch (subType.risk_PayType){
            case Integral:case Wallet:case Traval:
                logCode = "pay_sms_verification_lipin_new"+type;
                break;
            case Credit:
                logCode = "pay_sms_verification_creditcard_new"+type;
                break;
            case Cash:
                logCode = "pay_sms_verification_cash_new"+type;
                break;
            case Third:
                logCode = "pay_sms_verification_third_new"+type;
                break;
            case Guarantee:
                logCode = "pay_sms_verification_guarantee_new"+type;
                break;
            case OtherFncExPayway:
                logCode = "pay_sms_verification_loanpay_new"+type;
                break;
        }
        // An empty suffix records a page view, any other suffix records an action code.
        if(StringUtil.isEmpty(type)){
            LogTraceUtil.logPage(logModel,logCode);
        }else{
            LogTraceUtil.logCode(logModel,logCode);
        }
    }

    /**
     * 页面监控
     */
    public void trackPage() {
        // An empty suffix makes recordLogCode log a page view instead of a code.
        recordLogCode("");
    }

    /**
     * detach from activity.
     */
    public void onDetach() {
        // The receiver is registered on the activity, so it is removed here and the field cleared
        // to avoid a second unregister.
        if(smsReceiver != null){
            fragment.getActivity().unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }

    /**
     * 获取距离底部距离
     */
    public int getMarginBottom() {
        return riskLayout.getMarginBottom();
    }

    /**
     * 处理键盘变化
     */
    public void onKeyboardChange(boolean keyboardShowing) {
        riskLayout.setFocusable(keyboardShowing);
    }

}
