package ctrip.android.pay.view.commonview;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.pay.R;
import ctrip.android.pay.business.model.payment.RefundInforSearchResponse;
import ctrip.android.pay.sender.sender.CtripPaymentSender;
import ctrip.android.pay.view.PayUtil;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.business.pay.IOnReundCallback;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;
import ctrip.foundation.util.LogUtil;

/**
 * Shows the refund state of an order. The refund info handed in is a JSON object with
 * "orderID", "bizType", "externalNo" and "billNo" (bill numbers separated by commas); the refund
 * records are asked from the server and, when there are any, their disclaimer is shown. The
 * callback runs when the user closes it, or at once when nothing is shown.
 */
public class PayRefundWidget {

    private RefundInforSearchResponse mRefundData;
    private boolean mIsShowNow = false;

    public void setRefundData(RefundInforSearchResponse refundData) {
        mRefundData = refundData;
    }

    public void setShowNow(boolean isShowNow) {
        mIsShowNow = isShowNow;
    }

    public static void initRefundWidget(Context context, String refundInfo, final IOnReundCallback callback) {
        if (!(context instanceof FragmentActivity) || TextUtils.isEmpty(refundInfo)) {
            finish(callback);
            return;
        }
        final FragmentActivity activity = (FragmentActivity) context;
        long orderId;
        int bizType;
        String externalNo;
        String billNo;
        try {
            JSONObject info = new JSONObject(refundInfo);
            orderId = info.optLong("orderID");
            bizType = info.optInt("bizType");
            externalNo = info.optString("externalNo", "");
            billNo = info.optString("billNo", "");
        } catch (JSONException e) {
            LogUtil.e("PayRefundWidget", "bad refund info", e);
            finish(callback);
            return;
        }
        final PayRefundWidget widget = new PayRefundWidget();
        SenderResultModel resultModel = CtripPaymentSender.getInstance().sendGetRefundInfo(orderId, bizType, externalNo, billNo, widget);
        CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel);
        builder.setJumpFirst(false).setbIsCancleable(true).setbShowCover(true).setbIsShowErrorInfo(true)
                .addServerInterface(new CtripServerInterfaceNormal() {
                    @Override
                    public void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoback) {
                        widget.show(activity, callback);
                    }

                    @Override
                    public void bussinessFail(String token, ResponseModel responseModel, boolean isGoback) {
                        finish(callback);
                    }
                });
        CtripServerManager.getTargetNow(builder.create(), null, activity);
    }

    private void show(FragmentActivity activity, final IOnReundCallback callback) {
        if (!mIsShowNow || mRefundData == null) {
            finish(callback);
            return;
        }
        String content = TextUtils.isEmpty(mRefundData.disclaimer) ? mRefundData.resultMessage : mRefundData.disclaimer;
        PayUtil.showErrorInfo(null, activity, "", content, activity.getString(R.string.yes_i_konw), true, false,
                "pay_refund_widget", new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        finish(callback);
                    }
                });
    }

    private static void finish(IOnReundCallback callback) {
        if (callback != null) {
            callback.onRefundCallback();
        }
    }
}
