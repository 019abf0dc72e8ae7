/*
 * Starts Alipay withholding sign-up from a URL sent by the H5 page. When no URL is given, it tells
 * the page at once with resultCode 1. A null input gets no reply at all.
 */
package ctrip.android.pay.view.hybrid.job;

import android.text.TextUtils;

import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.hybrid.H5PaymentBusinessJob;
import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.foundation.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenAliPayWithHoldJob extends AbstractJob {

    /**
     * Holds the listener of the latest call that had a URL; each such call overwrites it.
     */
    public static H5BusinessJob.BusinessResultListener listener;

    public OpenAliPayWithHoldJob(H5Fragment activity) {
        super(activity);
    }

    @Override
    public void doJob(final JSONObject inJsonObj, H5BusinessJob.BusinessResultListener listener) {
        if (null == inJsonObj)
            return;
        LogUtil.d("aliPay_inJsonObj = " + inJsonObj.toString());
        final String url = PayUtil.getStringFromJson(inJsonObj, "url");
        if (!TextUtils.isEmpty(url)) {
            OpenAliPayWithHoldJob.listener = listener;
            // The listener is passed to PayUtil, and this job sends no reply of its own on this
            // path.
            PayUtil.openAliPayWithHold(h5Container, url, 1, listener);
        } else {
            try {
                JSONObject openAliPayWithHoldResObj = new JSONObject();
                openAliPayWithHoldResObj.put("resultCode", 1);
                H5PaymentBusinessJob.callBackToH5(openAliPayWithHoldResObj, listener);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
