/*
 * Runs a signing-agreement flow and reports one integer result to the caller's callback.
 * startAgreementSigned validates the model and opens a pay activity with this controller; execut
 * then sends the sign request through PayNetworkHandler, and the response reaches one of two inner
 * handlers that switch on the server result code. Send result 19 opens an agreement screen with
 * this controller as its listener, whose onSuccess reports success and onUnknow starts a status
 * query. Every ending goes through callBu, which finishes the activity and nulls it; a null
 * activity tells late server responses that the flow is over.
 */
package ctrip.android.pay.controller;

import android.text.TextUtils;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.sender.model.PayAgreementSignedResultModel;
import ctrip.android.pay.view.PayNetworkHandler;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.listener.IAgreementSignedResult;
import ctrip.android.pay.view.sdk.fastpay.MiniPayErrorUtil;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.business.pay.bus.component.CtripPayException;
import ctrip.business.pay.bus.initpay.IPayAgreementSignedCallback;
import ctrip.business.pay.bus.model.PayAgreementSignedModel;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.ubt.CtripActionLogUtil;

/**
 * Title: PayAgreementSignedController<br>
 * Description:控制处理 free pay 免密种子协议签订流程
 */


public class PayAgreementSignedController implements IAgreementSignedResult, IFastPayController {
    /**
     * Holds the activity the flow runs on. It is set by the constructor and replaced in execut,
     * and callBu clears it once the flow ends.
     */
    private CtripBaseActivity mCtripBaseActivity = null;
    private PayAgreementSignedModel mPayAgreementSignedModel = null;
    private IPayAgreementSignedCallback mPayAgreementSignedCallback = null;
    /**
     * Codes from checkParam, embedded in the toast text as "(PayNNNN)"; 0 means every check
     * passed.
     */
    private static final int PARAM_ERROR = 3000;//传入 mPayAgreementSignedModel 为空
    private static final int BRANDID_ERROR = 3001;//mPayAgreementSignedModel.brandId为空
    private static final int BUSTYPE_ERROR = 3002;//mPayAgreementSignedModel.busType为0

    /**
     * Only stores its arguments; nothing is validated until startAgreementSigned.
     */
    public PayAgreementSignedController(CtripBaseActivity ctripBaseActivity, PayAgreementSignedModel payAgreementSignedModel, IPayAgreementSignedCallback payAgreementSignedCallback) {
        this.mCtripBaseActivity = ctripBaseActivity;
        this.mPayAgreementSignedModel = payAgreementSignedModel;
        this.mPayAgreementSignedCallback = payAgreementSignedCallback;
    }

    /**
     * Replaces the stored activity before sending, so the request and all later dialogs use the
     * activity passed here.
     */
    @Override
    public void execut(CtripBaseActivity ctripBaseActivity) {
        mCtripBaseActivity = ctripBaseActivity;
        sendAgreementSigned();
    }

    /**
     * On a failed check it only shows a toast and returns, so no activity starts and the callback
     * is never invoked.
     */
    public void startAgreementSigned() {
        try {
            preCheck();
        } catch (CtripPayException e) {
            CommonUtil.showToast(e.getMessage());
            return;
        }
        PayUtil.startCtripPayActivity2(mCtripBaseActivity, this);
    }

    /**
     * A null model, for example, gives a message ending in "(Pay3000)".
     */
    private void preCheck() throws CtripPayException {
        int result = checkParam();
        if (result != 0) {
            throw new CtripPayException("系统繁忙,请稍后重试(Pay" + result + ")");
        }
    }

    /**
     * Reports only the first failing check in this order: a model with an empty brandId and
     * busType 0 yields 3001, not 3002.
     */
    private int checkParam() {
        int result = 0;
        if (mPayAgreementSignedModel == null) {//1、mPayAgreementSignedModel == null  不可发起付款
            result = PARAM_ERROR;
        } else if (TextUtils.isEmpty(mPayAgreementSignedModel.brandId)) {//2、brand 错误 不可发起付款
            result = BRANDID_ERROR;
        } else if (mPayAgreementSignedModel.busType == 0) {//3、bustype 错误 不可发起付款
            result = BUSTYPE_ERROR;
        }
        return result;
    }

    /**
     * When isSupportAlipaySign returns false, nothing is sent; the dialog event it receives
     * reports code 4 through callBu when fired. Each call builds a new result model, passed to
     * both the sender and the response handler that reads it.
     */
    private void sendAgreementSigned() {
        if (!PayUtil.isSupportAlipaySign(mCtripBaseActivity, new CtripDialogHandleEvent() {
            @Override
            public void callBack() {
                callBu(4);
            }
        })) {
            return;
        }
        PayAgreementSignedResultModel payAgreementSignedResultModel = new PayAgreementSignedResultModel();
        PayNetworkHandler.sendThirdSignOrQuery(mCtripBaseActivity, mPayAgreementSignedModel, payAgreementSignedResultModel, new SendAgreementSignedServerInterface(payAgreementSignedResultModel));
    }

    /**
     * 主动查询签约结果
     */
    private void queryAgreementSigned() {
        // Same request path as sending, but the query handler maps result codes differently, for
        // example 0 becomes 0 here rather than 2.
        PayAgreementSignedResultModel payAgreementSignedResultModel = new PayAgreementSignedResultModel();
        PayNetworkHandler.sendThirdSignOrQuery(mCtripBaseActivity, mPayAgreementSignedModel, payAgreementSignedResultModel, new QueryAgreementSignedServerInterface(payAgreementSignedResultModel));
    }

    /**
     * Called by the agreement screen that the send handler opens for result 19; reports 0.
     */
    @Override
    public void onSuccess() {
        callBu(0);
    }

    /**
     * When the outcome is unknown, the flow asks the server for the status instead of reporting a
     * result.
     */
    @Override
    public void onUnknow() {
        queryAgreementSigned();
    }

    /**
     * The retry action re-sends the sign request, not a query, even when the failure came from a
     * query result.
     */
    private void signFail(String errorInfo) {
        retryDialog(errorInfo, new CtripDialogHandleEvent() {
            @Override
            public void callBack() {
                sendAgreementSigned();
            }
        });
    }

    /**
     * Shared by all failure paths: the retry button runs the given event, and the other button
     * ends the flow with code 1.
     */
    private void retryDialog(String errorInfo, CtripDialogHandleEvent retryEvent) {
        MiniPayErrorUtil.queryThirdPayFailedDialog(
                mCtripBaseActivity,
                errorInfo,
                retryEvent,
                new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        callBu(1);
                    }
                });
    }

    /**
     * The activity is finished and nulled before the callback runs, so server responses that
     * arrive afterwards hit the null guards in both handlers and return.
     */
    private void callBu(int resultCode) {
        if (mCtripBaseActivity != null) {
            mCtripBaseActivity.finishCurrentActivity();
            mCtripBaseActivity = null;
        }
        if (mPayAgreementSignedCallback != null) {
            mPayAgreementSignedCallback.onResult(resultCode);
        }
    }

    /**
     * Maps a query result: 0 reports 0, 1 shows the retry dialog, 19 reports 3, and any other
     * value reports 1.
     */
    private class QueryAgreementSignedServerInterface extends CtripServerInterfaceNormal {
        PayAgreementSignedResultModel mPayAgreementSignedResultModel = null;

        public QueryAgreementSignedServerInterface(PayAgreementSignedResultModel payAgreementSignedResultModel) {
            this.mPayAgreementSignedResultModel = payAgreementSignedResultModel;
        }

        @Override
        public void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoback) {
            // Drops the response when the flow has already ended or no result model was supplied.
            if (mCtripBaseActivity == null || mPayAgreementSignedResultModel == null) {
                return;
            }
            switch (mPayAgreementSignedResultModel.result) {
                case 0:
                    callBu(0);
                    break;
                case 1:
                    signFail(mPayAgreementSignedResultModel.resultMsg);
                    break;
                case 19:
                    callBu(3);
                    break;
                default:
                    callBu(1);
            }
        }

        @Override
        public void bussinessFail(String token, ResponseModel responseModel, boolean isGoback) {
            // A null activity means the flow already ended, so a late failure is dropped.
            if (mCtripBaseActivity == null) {
                return;
            }
            CtripActionLogUtil.logTrace("o_pay_query_signed_fail", responseModel.getErrorCode());
            // Retrying here repeats the status query rather than the sign request.
            retryDialog(
                    mCtripBaseActivity.getString(R.string.pay_fast_pay_take_spend_get_stage_fail),
                    new CtripDialogHandleEvent() {
                        @Override
                        public void callBack() {
                            queryAgreementSigned();
                        }
                    });
        }
    }

    /**
     * Maps a send result: 0 reports 2, 1 shows the retry dialog, 19 continues on the agreement
     * screen, and any other value reports 1.
     */
    private class SendAgreementSignedServerInterface extends CtripServerInterfaceNormal {
        PayAgreementSignedResultModel mPayAgreementSignedResultModel = null;

        public SendAgreementSignedServerInterface(PayAgreementSignedResultModel payAgreementSignedResultModel) {
            this.mPayAgreementSignedResultModel = payAgreementSignedResultModel;
        }

        @Override
        public void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoback) {
            if (mCtripBaseActivity == null || mPayAgreementSignedResultModel == null) {
                return;
            }
            switch (mPayAgreementSignedResultModel.result) {
                case 0:
                    callBu(2);
                    break;
                case 1:
                    signFail(mPayAgreementSignedResultModel.resultMsg);
                    break;
                // Passes the returned signature and this controller to the screen, so the flow
                // resumes in onSuccess or onUnknow.
                case 19:
                    PayUtil.startPayAgreementSignedActivity(mCtripBaseActivity, mPayAgreementSignedResultModel.thirdPaySigurature, PayAgreementSignedController.this);
                    break;
                default:
                    callBu(1);
            }
        }

        @Override
        public void bussinessFail(String token, ResponseModel responseModel, boolean isGoback) {
            // A null activity means the flow already ended, so this late failure is ignored.
            if (mCtripBaseActivity == null) {
                return;
            }
            CtripActionLogUtil.logTrace("o_pay_send_signed_fail", responseModel.getErrorCode());
            // Retrying here sends the sign request again.
            retryDialog(
                    mCtripBaseActivity.getString(R.string.pay_fast_pay_take_spend_get_stage_fail),
                    new CtripDialogHandleEvent() {
                        @Override
                        public void callBack() {
                            sendAgreementSigned();
                        }
                    });
        }
    }
}
