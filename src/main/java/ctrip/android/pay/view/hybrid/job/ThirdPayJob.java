/*
 * Lets an H5 page start a third-party payment and receive its outcome. doJob keeps the page's
 * listener and hands the JSON request to PaymentBusProxy with a callback. When the payment
 * finishes, the callback formats the order id and status as JSON and sends them back to the page
 * through ThirdPayHelper.
 */
package ctrip.android.pay.view.hybrid.job;

import android.os.Bundle;

import ctrip.android.pay.view.bus.PaymentBusProxy;
import ctrip.android.pay.view.utils.ThirdPayHelper;
import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.business.pay.ThirdPayResultCallback;
import ctrip.foundation.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPayJob extends AbstractJob {
    /**
     * Set in doJob before the payment starts and read later by the callback, so each run
     * overwrites the previous run's listener.
     */
    private H5BusinessJob.BusinessResultListener listener;

    public ThirdPayJob(H5Fragment h5Fragment) {
        super(h5Fragment);
    }

    private ThirdPayResultCallback callback = new ThirdPayResultCallback() {
        @Override
        public void onResult(int status, Bundle bundle) {
            handleResult(status, bundle, listener);
        }
    };

    @Override
    public void doJob(JSONObject inJsonObj, H5BusinessJob.BusinessResultListener listener) {
        // A null request returns without starting a payment or calling the listener.
        if (inJsonObj == null)
            return;
        this.listener = listener;
        PaymentBusProxy.buildThirdPay(h5Container, inJsonObj.toString(), callback);
    }

    private void handleResult(int status, Bundle bundle, H5BusinessJob.BusinessResultListener h5Listener) {
        LogUtil.e("status:" + status +", bundle:"+bundle);
        // Without a listener or result bundle the outcome is only logged; the callback passes this
        // same listener field in, so both names refer to one object.
        if (h5Listener == null || bundle == null)
            return;

        JSONObject outJSON = new JSONObject();
        try {
            // A bundle with no order_id entry reports -1 as the order id.
            outJSON.put("oid", bundle.getLong("order_id", -1));
            outJSON.put("resultCode", status);      // 将处理结果返回，判断是否支付成功
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ThirdPayHelper.callback2H5(listener, outJSON);
    }
}
