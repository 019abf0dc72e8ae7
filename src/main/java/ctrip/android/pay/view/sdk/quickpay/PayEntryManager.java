/*
 * Starts a payment entry request. It makes sure the payment cache bean carries device information,
 * sends the get-pay-info service call, and reports the outcome to a handler as an integer code.
 * Device information comes straight from the DeviceInfos cache when present; otherwise it comes
 * from an asynchronous fetch, and that fetch's callback sends the request. The code is 1 for a
 * failed call; on success it is 2 when PayUtil reports no pay type, 3 when prepay is supported,
 * and 4 otherwise.
 */
package ctrip.android.pay.view.sdk.quickpay;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.sender.model.CtripPaymentDeviceInfosModel;
import ctrip.android.pay.sender.sender.CtripPaymentSender;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.sdk.base.PaymentEntryModel;
import ctrip.foundation.FoundationContextHolder;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;

public class PayEntryManager {
    /**
     * Set only when all constructor arguments are non-null.
     */
    private PayEntryRequestResultHandler mPayEntryRequestResultHandler = null;

    public PayEntryManager(final CtripBaseActivity activity,
                           final PaymentEntryModel paymentEntryModel,
                           PayEntryRequestResultHandler payEntryRequestResultHandler) {
        // If any argument is null, the constructor returns without sending a request or reporting
        // a result.
        if (activity == null || paymentEntryModel == null
                || payEntryRequestResultHandler == null) {
            return;
        }

        mPayEntryRequestResultHandler = payEntryRequestResultHandler;
        init(activity, paymentEntryModel);
    }

    private void init(final CtripBaseActivity activity, final PaymentEntryModel paymentEntryModel) {
        // The cast expects the entry model's cache bean to be a PaymentCacheBean; any other type
        // throws ClassCastException.
        final PaymentCacheBean paymentCacheBean =
                (PaymentCacheBean) paymentEntryModel.getCacheBean();
        CtripPaymentDeviceInfosModel ctripPaymentDeviceInfosModel =
                DeviceInfos.getInstance().getDeviceInfos();
        if (ctripPaymentDeviceInfosModel != null) {
            // Only the reference is copied, so later changes made through
            // DeviceInfos.updateDeviceGUID are seen by this bean too.
            paymentCacheBean.deviceInformationModel =
                    ctripPaymentDeviceInfosModel.mPayDeviceInformationModel;
            sendService(activity, paymentEntryModel);
        } else {
            // The callback comes synchronously if the cache was filled in the meantime, and
            // otherwise on the main thread through the DeviceInfos handler. The request is sent
            // even if the fetch failed, and the bean then keeps whatever device model it already
            // had.
            DeviceInfos.getInstance().startThreadGetDeviceInfos(
                    new DeviceInfos.GetDeviceInfosListener() {
                        @Override
                        public void onGetDeviceInfos(CtripPaymentDeviceInfosModel ctripPaymentDeviceInfosModel, boolean isSuccess) {
                            if (ctripPaymentDeviceInfosModel != null) {
                                paymentCacheBean.deviceInformationModel =
                                        ctripPaymentDeviceInfosModel.mPayDeviceInformationModel;
                            }

                            sendService(activity, paymentEntryModel);
                        }
                    }
            );
        }
    }

    /**
     * 发送渠道列表及最新订单信息获取
     */
    private void sendService(final CtripBaseActivity activity, final PaymentEntryModel paymentEntryModel) {
        final PaymentCacheBean paymentCacheBean = (PaymentCacheBean) paymentEntryModel.getCacheBean();
        // CtripPaymentSender builds the request from the cache bean; the builder below adds
        // display and callback settings before the request is sent.
        SenderResultModel resultModel = CtripPaymentSender.getInstance().sendGetPayInfo(activity, paymentCacheBean);
        CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel);
        CtripServerInterfaceNormal serverInterface = new CtripServerInterfaceNormal() {
            @Override
            public void bussinessSuccess(String sourceId, ResponseModel responseModel, boolean bCache) {
                // 成功
                PayUtil.logTrace("o_pay_get_paylistinfo_main_zero_response", "" + paymentCacheBean.orderInfoModel.orderID, "" + paymentCacheBean.requestID, "" + paymentCacheBean.mBuzTypeEnum, "" + responseModel.getErrorCode(), "");

                // The checks run in this order, so a bean with no pay type reports 2 even if it
                // also supports prepay.
                if (PayUtil.isNoPayType(paymentCacheBean)) {
                    onPayEntryRequestResultHandler(2);
                } else if (paymentCacheBean.isSupportPrePay) {
                    onPayEntryRequestResultHandler(3);
                } else {
                    onPayEntryRequestResultHandler(4);
                }
            }

            @Override
            public void bussinessFail(String sourceId, ResponseModel responseModel, boolean bCache) {

                // 失败
                PayUtil.logTrace("o_pay_get_paylistinfo_main_nozero_response", "" + paymentCacheBean.orderInfoModel.orderID, "" + paymentCacheBean.requestID, "" + paymentCacheBean.mBuzTypeEnum, "" + responseModel.getErrorCode(), "");
                // Shows the server's error text before reporting code 1.
                CommonUtil.showToast(responseModel.getErrorInfo());
                onPayEntryRequestResultHandler(1);
            }
        };
        // Configured as non-cancelable, with a cover, error display and processing text taken from
        // the app resources.
        builder.setJumpFirst(false).setbIsCancleable(false)
                .setbShowCover(true).setbIsShowErrorInfo(true)
                .setProcessText(FoundationContextHolder.getApplication().getResources().getString(R.string.commintting_room))
                .addServerInterface(serverInterface);
        // Sends the request with this activity; the callbacks above run when the response arrives.
        CtripServerManager.getTargetNow(builder.create(), null, activity);

    }

    /**
     * Passes the code on only when a handler was stored.
     */
    private void onPayEntryRequestResultHandler(int resultCode) {
        if (mPayEntryRequestResultHandler != null) {
            mPayEntryRequestResultHandler.onPayEntryRequestResultHandler(resultCode);
        }
    }

    public interface PayEntryRequestResultHandler {
        void onPayEntryRequestResultHandler(int resultCode);
    }
}
