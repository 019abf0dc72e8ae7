/*
 * Static helpers for the payment flow between an embedded SDK and the native pay screens.
 * doPayment parses the caller's JSON into a ThirdPaymentVO and hands it, with the result callback,
 * to ThirdPayController. checkParams shows a toast for the first bad field it finds. The remaining
 * helpers are separate entry points: they show the risk-control fragment, send the pay-info and
 * pay-submit requests, start ThirdPayActivity and launch the WeChat interpolator. Those steps
 * share no state here, apart from the controller that startThirdPayActivity stores in
 * GlobalDataController.
 */
package ctrip.android.pay.view.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Keep;
import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSON;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.business.model.enumclass.BasicPayTypeEnum;
import ctrip.android.pay.controller.IPayController;
import ctrip.android.pay.controller.ThirdPayController;
import ctrip.android.pay.sender.model.RiskSubtypeInfo;
import ctrip.android.pay.sender.sender.CtripPaymentSender2;
import ctrip.android.pay.view.GlobalDataController;
import ctrip.android.pay.view.RiskControlFragment;
import ctrip.android.pay.view.component.IExcuteBlockProcess;
import ctrip.android.pay.view.hybrid.H5PaymentBusinessJob;
import ctrip.android.pay.view.interpolator.ThirdPayInterpolator;
import ctrip.android.pay.view.interpolator.WeChatPayInterpolator;
import ctrip.android.pay.view.listener.ThirdPayResponseListener;
import ctrip.android.pay.view.sdk.thirdpay.ThirdPayActivity;
import ctrip.android.pay.view.viewmodel.ThirdPaymentVO;
import ctrip.android.pay.view.viewmodel.ThirdRiskControlModel;
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayRequestViewModel;
import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.business.pay.ThirdPayResultCallback;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerManager;
import ctrip.foundation.util.StringUtil;

import org.json.JSONObject;

/**
 * 此工具类用来跨SDK和native之间的支付进行调用
 */
@Keep
public final class ThirdPayHelper {

    /**
     * Each code is shown after "P" in the toast from toastParamsError, and each matches one field
     * that checkParams tests, in the same order.
     */
    public static final String ERROR_CODE_REQUEST_ID = "6001";//requestID
    public static final String ERROR_CODE_BUS_TYPE = "6002";//busType
    public static final String ERROR_CODE_ORDER_ID = "6003"; //orderId
    public static final String ERROR_CODE_ORDER_DESC = "6004";//orderDesc

    public static final String ERROR_CODE_CURRENCY = "6005"; //currency
    public static final String ERROR_CODE_ORDER_AMOUNT = "6006";//orderAmount
    public static final String ERROR_CODE_PAY_TYPE = "6007";    //payType

    /**
     * 支付一断式接口
     *
     * @param activity          发起支付的Activity
     * @param paymentParamsJson 此json字符串会被解析成ThirdPaymentVO对象
     * @param listener          支付结果回调
     */
    public static void doPayment(CtripBaseActivity activity, String paymentParamsJson, final ThirdPayResultCallback listener) {
        // asModel returns null when the JSON cannot be parsed, so the controller may receive a
        // null VO here.
        ThirdPaymentVO thirdPaymentVO = asModel(paymentParamsJson);
        ThirdPayController.newInstance(activity, thirdPaymentVO, listener);
    }

    //检查参数
    public static boolean checkParams(ThirdPaymentVO data) {
        // Fields are tested in a fixed order and only the first failure gets a toast. For example,
        // a non-empty requestID with busType == -1 shows "系统繁忙，请稍后重试(P6002)" and returns false,
        // without checking later fields. The numeric fields use -1 as their unset value, and the
        // string fields fail when they are null or empty.
        if (StringUtil.emptyOrNull(data.requestID)) {
            toastParamsError(ERROR_CODE_REQUEST_ID);
        } else if (data.busType == -1) {
            toastParamsError(ERROR_CODE_BUS_TYPE);
        } else if (data.orderId == -1) {
            toastParamsError(ERROR_CODE_ORDER_ID);
        } else if (StringUtil.emptyOrNull(data.orderDesc)) {
            toastParamsError(ERROR_CODE_ORDER_DESC);
        } else if (StringUtil.emptyOrNull(data.currency)) {
            toastParamsError(ERROR_CODE_CURRENCY);
        } else if (data.orderAmount == -1) {
            toastParamsError(ERROR_CODE_ORDER_AMOUNT);
        } else if (data.payType == -1) {
            toastParamsError(ERROR_CODE_PAY_TYPE);
        } else {
            return true;
        }
        // Reached only after one of the error branches has shown its toast.
        return false;
    }

    /**
     * 用于提示系统异常信息
     *
     * @param errorCode 错误码
     */
    public static void toastSysError(String errorCode) {
        String content = "系统异常，请重试(P";
        // The code goes into the %s slot, so "6001" becomes "系统异常，请重试(P6001)". A null code is
        // printed as "null" by String.format.
        String errorInfo = String.format(content + "%s)", errorCode);
        CommonUtil.showToast(errorInfo);
    }

    /**
     * 用于提示参数错误信息
     *
     * @param errorCode 错误码
     */
    private static void toastParamsError(String errorCode) {
        String content = "系统繁忙，请稍后重试(P";
        String errorInfo = String.format(content + "%s)", errorCode);
        CommonUtil.showToast(errorInfo);
    }

    /**
     * 此方法用来进行风控页面的展示
     *
     * @param activity                  调起风控的父Activity
     * @param blockInterface            风控完成后的回调
     * @param thirdPaymentVO 风控数据对象
     */
    public static void go2RiskControlPage(final FragmentActivity activity, final IExcuteBlockProcess blockInterface, final ThirdPaymentVO thirdPaymentVO) {
        // If there is no VO or no riskControl block, the call does nothing, so the caller's
        // blockInterface is never invoked.
        if (null == thirdPaymentVO
                || null == thirdPaymentVO.riskControl) {
            return;
        } else {
            ThirdRiskControlModel control = thirdPaymentVO.riskControl;
            RiskSubtypeInfo info = control.subtypeInfo;
            // The shared subtypeInfo object is reset in place, so every new risk-control page
            // starts unverified with no input code, reference ID or card from an earlier attempt.
            // Callers holding the same RiskSubtypeInfo see these cleared values.
            info.risk_PayType = BasicPayTypeEnum.Third;
            info.riskCtrlPassed = false;
            info.verifyCodeFromInput = "";
            info.referenceID = "";
            info.selectBankCard = null;
            info.bindCardInformationModel = null; //内部的参数清空
            RiskControlFragment fragment = new RiskControlFragment();
            fragment.setmExcuteBlockProcess(blockInterface);
            fragment.setRiskSubmitRequestInfo(control.requestInfo);
            fragment.setSubType(info);

            // The fragment is added under its class name as the tag, and its result comes back
            // through blockInterface.
            CtripFragmentExchangeController.addFragment(activity.getSupportFragmentManager(), fragment, RiskControlFragment.class
                    .getName());
        }
    }

    public static void callback2H5(H5BusinessJob.BusinessResultListener resultListener,
                                   JSONObject resultJsonObject) {
        H5PaymentBusinessJob.callBackToH5(resultJsonObject, resultListener);
    }

    //请求支付信息
    public static void requestPayInfo(FragmentActivity activity, ThirdPaymentVO request, BaseServerInterface serverInterface) {
        // The request is built by CtripPaymentSender2 from the VO. The builder then makes it
        // non-cancelable, without a cover, and with server errors shown. Responses go to
        // serverInterface.
        SenderResultModel model = CtripPaymentSender2.getInstance().requestPaymentInfo(request);
        CtripBussinessExchangeModel.BussinessSendModelBuilder builder =
                new CtripBussinessExchangeModel.BussinessSendModelBuilder(model);
        builder.setJumpFirst(false)
                .setbIsCancleable(false)
                .setbShowCover(false)
                .setbIsShowErrorInfo(true)
                .addServerInterface(serverInterface);
        CtripServerManager.getTargetNow(builder.create(), null, activity);
    }

    //请求提交订单
    public static void requestPayment(FragmentActivity activity, ThirdPaymentVO request, BaseServerInterface serverInterface) {
        // Same send setup as requestPayInfo, but the model comes from requestPaySubmit.
        SenderResultModel model = CtripPaymentSender2.getInstance().requestPaySubmit(request);
        CtripBussinessExchangeModel.BussinessSendModelBuilder builder =
                new CtripBussinessExchangeModel.BussinessSendModelBuilder(model);
        builder.setJumpFirst(false)
                .setbIsCancleable(false)
                .setbShowCover(false)
                .setbIsShowErrorInfo(true)
                .addServerInterface(serverInterface);
        CtripServerManager.getTargetNow(builder.create(), null, activity);
    }

    public static void startThirdPayActivity(Activity activity, IPayController iPayController) {
        if (activity == null || iPayController == null) {
            return;
        }
        // The controller must be stored before the activity starts, so ThirdPayActivity can find
        // it. The class name is passed as the "CLASS_NAME" extra.
        GlobalDataController.getInstance().putPayController(iPayController);
        Intent intent = new Intent(activity, ThirdPayActivity.class);
        intent.putExtra("CLASS_NAME", iPayController.getClass().getName());
        activity.startActivity(intent);
    }

    public static void invokeApp(ThirdPayRequestViewModel viewModel,
                                 ThirdPayResponseListener interpolatorListener) {
        // Always uses the WeChat interpolator, with true as the third constructor argument.
        // ThirdPayUtils.getThirdPayInterpolator passes its isShowToast flag in that same position.
        ThirdPayInterpolator interpolator = new WeChatPayInterpolator(interpolatorListener, viewModel,
                true);
        interpolator.goPay();
    }

    /**
     * @param paramsJsonString 支付所需要的参数
     * @return 解析后的对象，解析失败时为null
     */
    private static ThirdPaymentVO asModel(String paramsJsonString) {
        ThirdPaymentVO result = null;
        // Any Throwable from fastjson is caught and printed, and null is returned instead. Callers
        // must therefore allow for a null result.
        try {
            result = JSON.parseObject(paramsJsonString, ThirdPaymentVO.class);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

}
