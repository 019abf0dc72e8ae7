/*
 * Submits the payment verification call and routes its outcome to the listener and the view.
 * request calls build, which asks CtripPaymentSender for the send model and, when one comes back,
 * starts the call through CtripServerManager with interfaceNormal as the callback. The view shows
 * progress before sending, and every callback path dismisses it. The PaymentCacheBean is read to
 * build the call, and in the callbacks it decides between third-party and card handling and
 * supplies the error code.
 */
package ctrip.android.pay.sender.sender;

import android.content.Context;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.business.model.enumclass.BasicUseTypeEnum;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.iview.IPaymentSubmitRequestView;
import ctrip.android.pay.view.listener.PaymentSubmitRequestListener;
import ctrip.android.pay.view.viewmodel.thirdpay.LogTraceViewModel;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;

public class PaymentSubmitRequest extends BaseRequest {
    private PaymentCacheBean mCacheBean;
    private PaymentSubmitRequestListener mListener;
    private IPaymentSubmitRequestView mView;
    private Context mContext;

    public PaymentSubmitRequest(PaymentCacheBean cacheBean, PaymentSubmitRequestListener listener, IPaymentSubmitRequestView paymentSubmitRequestView, Context context) {
        mCacheBean = cacheBean;
        mListener = listener;
        mView = paymentSubmitRequestView;
        mContext = context;
    }

    @Override
    protected void build() {
        // Guarantee orders use the Guarantee use type and all others use Pay; a null result means
        // nothing is sent and no progress is shown.
        SenderResultModel single = CtripPaymentSender.getInstance().sendVerifyPaymentInfo(mCacheBean, mCacheBean.isGurantee ? BasicUseTypeEnum.Guarantee : BasicUseTypeEnum.Pay, mCacheBean.orderSubmitPaymentModel, mCacheBean.pageTypeBusiness);
        if (null != single) {
            mListener.setVerables(new LogTraceViewModel(mCacheBean.orderInfoModel.orderID, mCacheBean.requestID, mCacheBean.mBuzTypeEnum), mCacheBean.orderSubmitPaymentModel);
            // The context must be a CtripBaseActivity, or this cast throws.
            CtripBaseActivity activity = (CtripBaseActivity) mContext;
            // Gives the activity this call's token under the verify session key, so other sessions
            // under that key can be cancelled.
            activity.cancelOtherSession("PAY_SESSION_VERIFY_PAY_INFO", single.getToken());
            CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(single);
            // The call cannot be cancelled and shows no cover, so the view's own progress
            // indicator is the only busy signal.
            builder.setbIsCancleable(false).setJumpFirst(false).addServerInterface(interfaceNormal).setbShowCover(false);
            mView.showProgress();
            CtripServerManager.getTargetNow(builder.create(), null, activity);
        }
    }

    private CtripServerInterfaceNormal interfaceNormal = new CtripServerInterfaceNormal() {

        @Override
        public void bussinessSuccess(String token , ResponseModel responseModel, boolean isCancelable) {
            if (mCacheBean.orderSubmitPaymentModel.isUseThirdPay) {
                mView.handleThirdPay();
            } else {
                mListener.onCreditCardSuccess();
            }
            mView.dismissProgress();
        }

        @Override
        public void bussinessFail(String token , ResponseModel responseModel, boolean isCancelable) {
            String errorMessage = "";
            if (null != responseModel) {
                errorMessage = responseModel.getErrorInfo();
                // Error code -1 clears the entered verify code and falls through to the shared
                // failure handling, while any other code only shows the message as a toast and
                // stops. A null response skips this and continues with an empty message.
                if (-1 == responseModel.getErrorCode()) {
                    mView.clearVerifyCode();
                } else {
                    CommonUtil.showToast(errorMessage);
                    mView.dismissProgress();
                    return;
                }
            }
            boolean hasShow = true;
            // For cache error codes of 100 or more the listener may take over, and a true return
            // suppresses the generic processSubmitFail.
            if (mCacheBean.errorCode >= 100) {
                hasShow = !mListener.onCreditCardFailed(mCacheBean.errorCode, errorMessage);
            }
            if (hasShow) {
                mView.processSubmitFail(errorMessage);
            }
            mView.dismissProgress();
        }
    };
}
