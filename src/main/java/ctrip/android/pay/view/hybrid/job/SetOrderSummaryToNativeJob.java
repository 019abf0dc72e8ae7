/*
 * Stores the order summary from the H5 page in the static H5PayAdapter.orderSummaryInfo, replacing
 * any earlier one, and then replies to the page.
 */
package ctrip.android.pay.view.hybrid.job;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.view.component.H5PayAdapter;
import ctrip.android.pay.view.hybrid.H5PaymentBusinessJob;
import ctrip.android.pay.view.utils.PayFileLogUtil;
import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.android.view.h5.view.H5Fragment;

import org.json.JSONObject;

/**
 * function：保存h5传入的订单概要信息
 */
public class SetOrderSummaryToNativeJob extends AbstractJob{

    public SetOrderSummaryToNativeJob(H5Fragment activity) {
        super(activity);
    }

    @Override
    public void doJob(JSONObject inJsonObj, H5BusinessJob.BusinessResultListener listener) {
        if (null == inJsonObj) {
            // A null input leaves the stored summary as it was; the toast appears only when
            // isProduct returns false.
            if(!PayFileLogUtil.isProduct()){
                CommonUtil.showToast("订单概要传入的Json为null");
            }
        }else{
            H5PayAdapter.orderSummaryInfo = inJsonObj;
            PayFileLogUtil.writePaymentLog("HYBRID_LOG_TAG |  OrderSummayJsonValue :" + inJsonObj.toString());
        }
        // The reply carries no data and is also sent for null input, so the page always gets an
        // answer.
        H5PaymentBusinessJob.callBackToH5(null, listener);
    }
}
