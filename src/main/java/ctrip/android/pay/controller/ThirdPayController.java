/*
 * Runs one third-party payment in two server round trips and reports the outcome to a
 * ThirdPayResultCallback. The constructor hands the controller to
 * ThirdPayHelper.startThirdPayActivity, and execute receives an activity, checks the input and
 * asks for payment info. FetchPayInfoCallback then submits the payment, and SubmitPaymentCallback
 * either opens the external app through the returned payUrl or sends the user to risk control. The
 * risk-control process either resubmits or gives up. All stages share paymentInfo, whose
 * resultCode each callback reads, the weak activity reference and the progress dialog.
 */
package ctrip.android.pay.controller;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.business.model.enumclass.BasicOperateTypeEnum;
import ctrip.android.pay.business.model.enumclass.BasicUseTypeEnum;
import ctrip.android.pay.sender.model.RiskSubtypeInfo;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.component.IExcuteBlockProcess;
import ctrip.android.pay.view.listener.ThirdPayResponseListener;
import ctrip.android.pay.view.utils.ThirdPayHelper;
import ctrip.android.pay.view.viewmodel.ThirdPaymentVO;
import ctrip.android.pay.view.viewmodel.thirdpay.LogTraceViewModel;
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayRequestViewModel;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.business.pay.ThirdPayResultCallback;
import ctrip.business.sotp.CtripServerInterfaceNormal;

import java.lang.ref.WeakReference;

/**
 * 第三方支付Controller
 */

public class ThirdPayController implements IThirdPayController, ThirdPayResponseListener {

    /**
     * TAG_THIRD_PAY tags the progress dialog shown by both callbacks; TAG_PROMPT_RISK tags the
     * confirm dialog shown before risk control.
     */
    public static final String TAG_THIRD_PAY = "tag.third.pay";
    public static final String TAG_PROMPT_RISK = "tag.prompt.risk";
    /**
     * Request model and response holder for every stage: execute and initDftParams fill it, each
     * request sends it, and the callbacks read resultCode, payEType and thirdInfo.payUrl back from
     * it.
     */
    private ThirdPaymentVO paymentInfo;
    /**
     * Set only in execute, so execute must run before any callback, the risk process or
     * finishActivity uses it.
     */
    private WeakReference<CtripBaseActivity> activityRef;
    private ThirdPayResultCallback callback;
    /**
     * Shared by both callbacks, so the dialog opened while fetching pay info stays up through
     * submission and is dismissed once by SubmitPaymentCallback.
     */
    private CtripBaseDialogFragmentV2 dialog;
    /**
     * Becomes true only after the external app has been asked to open for a resultCode 0
     * submission.
     */
    public boolean invokedApp;

    /**
     * Passed to the risk-control page: excuteBlockProcess resubmits the same paymentInfo, and
     * backFromRiskCtrl closes the activity and reports result 2.
     */
    private IExcuteBlockProcess process = new IExcuteBlockProcess() {
        @Override
        public void excuteBlockProcess(RiskSubtypeInfo riskSubInfo) {
            ThirdPayHelper.requestPayment((FragmentActivity) activityRef.get(), paymentInfo, new
                    SubmitPaymentCallback());
        }

        @Override
        public void backFromRiskCtrl() {
            finishActivity();
            onResult(2);
        }
    };

    /**
     * The activity is used only to start the third-party pay activity and is not stored;
     * activityRef is set later in execute.
     */
    private ThirdPayController(CtripBaseActivity activity, ThirdPaymentVO paymentInfo, ThirdPayResultCallback
            callBack) {
        this.paymentInfo = paymentInfo;
        this.callback = callBack;
        ThirdPayHelper.startThirdPayActivity(activity, this);
    }

    public final static ThirdPayController newInstance(CtripBaseActivity activity, ThirdPaymentVO thirdPaymentInfo,
                                                       ThirdPayResultCallback callBack) {
        return new ThirdPayController(activity, thirdPaymentInfo, callBack);
    }

    @Override
    public void execute(CtripBaseActivity activity) {
        activityRef = new WeakReference<CtripBaseActivity>(activity);
        // Each early exit (null info, failed checkParams, app not installed) only closes the
        // activity and never calls the result callback; only the missing-app case shows a toast.
        if (paymentInfo == null) {
            finishActivity();
            return;
        }
        boolean pass = ThirdPayHelper.checkParams(paymentInfo);
        if (!pass) {
            finishActivity();
            return;
        }
        boolean installed = PayUtil.isWXpayInstalled();
        if (!installed) {
            ThirdPayHelper.toastSysError("6102");
            finishActivity();
            return;
        }
        // Defaults must be written before requestPayInfo, because the request is built from
        // paymentInfo.
        initDftParams();
        ThirdPayHelper.requestPayInfo(activityRef.get(), paymentInfo, new FetchPayInfoCallback());
    }

    /**
     * Overwrites these fields unconditionally; for payType 1 it also writes into thirdInfo, which
     * must therefore be non-null.
     */
    private void initDftParams() {
        paymentInfo.payDealType = 9;
        paymentInfo.payee = 1;
        paymentInfo.subPayType = 0;
        paymentInfo.useEType = BasicUseTypeEnum.Pay;
        paymentInfo.operateType = BasicOperateTypeEnum.Add;

        switch (paymentInfo.payType) {
            case 1:
                paymentInfo.thirdInfo.paymentWayId = "WechatScanCode";
                paymentInfo.thirdInfo.thirdSubTypeId = 0;
                break;
            default:
                break;
        }
    }

    class FetchPayInfoCallback extends CtripServerInterfaceNormal {

        @Override
        public void bussinessStar(SenderResultModel resultModel) {
            dialog = PayUtil.showProcess(activityRef.get(), TAG_THIRD_PAY, false, "提交中...");
        }

        @Override
        public void bussinessSuccess(String token, ResponseModel responseModel, boolean hasNext) {
            int result = paymentInfo.resultCode;
            if (result == 0) {
                //发起支付
                int sptType = paymentInfo.payEType & 4;
                if (sptType == 4 && paymentInfo.payType == 1) {
                    // Narrows payEType to exactly 4 before submitting; the progress dialog stays
                    // open so SubmitPaymentCallback can reuse it.
                    paymentInfo.payEType = 4;
                    ThirdPayHelper.requestPayment(activityRef.get(), paymentInfo, new
                            SubmitPaymentCallback());
                } else {
                    //业务异常
                    dismissProgressBar();
                    finishActivity();
                    ThirdPayHelper.toastSysError("6101");
                }
            } else {
                dismissProgressBar();
                finishActivity();
                CommonUtil.showToast(responseModel.getErrorInfo());
            }

        }

        @Override
        public void bussinessFail(String token, ResponseModel responseModel, boolean hasNext) {
            dismissProgressBar();
            CommonUtil.showToast(responseModel.getErrorInfo());
            finishActivity();
        }

        @Override
        public void bussinessCancel(String s, ResponseModel responseModel) {
            dismissProgressBar();
            finishActivity();
        }
    }

    private void dismissProgressBar() {
        if (dialog != null) {
            dialog.dismissSelf();
        }
    }

    class SubmitPaymentCallback extends CtripServerInterfaceNormal {

        @Override
        public void bussinessStar(SenderResultModel resultModel) {
            // Reuses the dialog while it is still added, and shows a new one otherwise, for
            // example on a resubmit from risk control after it was dismissed.
            if (dialog == null || !dialog.isAdded()) {
                dialog = PayUtil.showProcess(activityRef.get(), TAG_THIRD_PAY, false, "提交中...");
            }
        }

        @Override
        public void bussinessSuccess(String token, ResponseModel responseModel, boolean hasNext) {
            // The activity is finished on every path here; only resultCode 4 calls onResult (0),
            // and resultCode 0 hands this controller to invokeApp as its listener.
            dismissProgressBar();
            if (paymentInfo.resultCode == 0) {
                //发起APP
                String url = paymentInfo.thirdInfo.payUrl;
                ThirdPayRequestViewModel viewModel = new ThirdPayRequestViewModel();
                viewModel.jumpUrl = url;
                viewModel.logTrace = new LogTraceViewModel(paymentInfo.orderId,paymentInfo.requestID,paymentInfo.busType);
                ThirdPayHelper.invokeApp(viewModel, ThirdPayController.this);
                invokedApp = true;
            } else {
                if (paymentInfo.resultCode == 4) {
                    //已支付
                    onResult(0);
                } else {
                    CommonUtil.showToast(responseModel.getErrorInfo());
                }
            }
            finishActivity();
        }

        @Override
        public void bussinessFail(String token, ResponseModel responseModel, boolean hasNext) {
            // Codes 17 and 16 keep the activity open for risk control: 17 first shows the error in
            // a confirm dialog and 16 goes straight to the risk page; any other code shows a toast
            // and closes.
            dismissProgressBar();
            if (paymentInfo.resultCode == 17) {
                showRiskPrompt(responseModel.getErrorInfo());
            } else if (paymentInfo.resultCode == 16){//需要验证
                //风控验证
                ThirdPayHelper.go2RiskControlPage(activityRef.get(), process, paymentInfo);
            } else {
                CommonUtil.showToast(responseModel.getErrorInfo());
                finishActivity();
            }
        }

        @Override
        public void bussinessCancel(String s, ResponseModel responseModel) {
            dismissProgressBar();
            finishActivity();
        }
    }

    /**
     * Opens the risk-control page only after the user confirms the dialog, with the same process
     * and paymentInfo as the direct code-16 path.
     */
    private void showRiskPrompt(String errorInfo){
        PayUtil.showErrorInfo(activityRef.get(), errorInfo,
                "确定", TAG_PROMPT_RISK, new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        ThirdPayHelper.go2RiskControlPage(activityRef.get(), process, paymentInfo);
                    }
                });
    }

    /**
     * Sends the resultCode with the order id under "order_id"; this class itself passes 0 for
     * already paid and 2 for backing out of risk control. It does nothing when callback is null.
     */
    @Override
    public void onResult(int resultCode) {
        if (callback != null) {
            Bundle bundle = new Bundle();
            bundle.putLong("order_id", paymentInfo.orderId);
            callback.onResult(resultCode, bundle);
        }
    }

    /**
     * Does nothing if the activity has already been garbage-collected.
     */
    private void finishActivity() {
        if (activityRef.get() != null) {
            activityRef.get().finishCurrentActivity();
        }
    }
}
