/*
 * Runs a fast payment for the web page and reports the outcome. doJob builds a FastPayEntryModel
 * from the payload's JSON text with operateCode 11003 and caller 2, attaches a callback and
 * commits it on the host activity. When the payment finishes, the callback sends the result code,
 * order id, bill number and two flags to the web page. After a success it also logs a trace and
 * loads the sback URL, with the order details appended as query parameters by buildParamForSback.
 */
package ctrip.android.pay.view.hybrid.job;

import android.app.Activity;

import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.component.H5PayAdapter;
import ctrip.android.pay.view.hybrid.H5PaymentBusinessJob;
import ctrip.android.pay.view.sdk.CtripPay;
import ctrip.android.pay.view.sdk.fastpay.FastPayEntryModel;
import ctrip.android.pay.view.utils.PayFileLogUtil;
import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.business.pay.bus.component.CtripPayException;
import ctrip.business.pay.bus.initpay.IOnPayCallBack;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AppRapidPayJob extends AbstractJob {

    public AppRapidPayJob(H5Fragment h5Fragment) {
        super(h5Fragment);
    }

    @Override
    public void doJob(final JSONObject inJsonObj, final H5BusinessJob.BusinessResultListener listener) {
        // inJsonObj must be non-null. The callback later reads requestid, bustype, sback, extno,
        // paytype and oamount from this same object.
        FastPayEntryModel fastPayEntryModel = new FastPayEntryModel(inJsonObj.toString());
        fastPayEntryModel.operateCode = 11003;
        fastPayEntryModel.caller = 2;
        fastPayEntryModel.IOnPayCallBack = new IOnPayCallBack() {
            @Override
            public boolean onResult(Activity activity, String javaResult) {
                // All five fields must be present in javaResult, because the getters throw on a
                // missing key, and the web page then gets no reply. The zero defaults are never
                // used on that path, since the catch returns first.
                int resultCode = 0;
                long orderId = 0L;
                try {
                    JSONObject jsonResult = new JSONObject(javaResult);
                    resultCode = jsonResult.getInt("resultcode");
                    boolean isNotNeedDelivery = jsonResult.getBoolean("isNotNeedDelivery");
                    boolean isUseTravelMoney = jsonResult.getBoolean("isUseTravelMoney");
                    orderId = jsonResult.getLong("orderid");
                    String billNo = jsonResult.getString("billNo");

                    JSONObject outJsonObj = new JSONObject();
                    outJsonObj.put(RESULT_CODE_KEY, resultCode);
                    outJsonObj.put("isUseTravelMoney", isUseTravelMoney);
                    outJsonObj.put("orderid", orderId);
                    outJsonObj.put("billNo", billNo);
                    outJsonObj.put("isNotNeedDelivery", isNotNeedDelivery);
                    H5PaymentBusinessJob.callBackToH5(outJsonObj, listener);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return false;
                }

                // only a successful payment continues to the sback page
                if (resultCode != 0) {
                    return false;
                }

                // The web page already has its reply at this point. A JSONException below skips
                // the trace or the page load, but nothing more is sent.
                try {
                    String requestId = PayUtil.getStringFromJson(inJsonObj, "requestid");
                    int busType = inJsonObj.getInt("bustype");
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("orderId", orderId);
                    map.put("requestId", requestId);
                    map.put("businessType", busType);
                    map.put("url", inJsonObj.getString("sback"));
                    CtripActionLogUtil.logTrace("o_pay_hybrid_to_fastpay_success", map);

                    // javaResult is parsed again inside buildParamForSback to read orderid and
                    // billNo.
                    String sback = buildParamForSback(inJsonObj, javaResult);
                    H5PayAdapter.loadUrl(h5Fragment, sback);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }
        };

        // If fast pay cannot start, only the stack trace is printed and the listener is never
        // called.
        try {
            CtripPay.initFastPay(fastPayEntryModel).commit(h5Container);
        } catch (CtripPayException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns sback, then what buildLastSymbolForURL gives for sback, then the query pairs.
     * Example: orderid 123, billNo "B7", paytype 2, bustype 5, oamount 300 and no extno give
     * orderID=123&billNo=B7&payType=2&busType=5&price=300. extno and oamount are skipped when
     * absent or JSON null, paytype and bustype are required, and oamount is read as an int.
     */
    public String buildParamForSback(final JSONObject inJsonObj,
                                     final String javaResult) throws JSONException {
        JSONObject jsonResult = new JSONObject(javaResult);

        String sback = inJsonObj.getString("sback");
        // The raw sback is written to the payment log only outside production.
        if (!PayFileLogUtil.isProduct()) {
            PayFileLogUtil.writePaymentLog("HYBRID_LOG_TAG | buildParamForSback：" + sback);
        }

        StringBuilder sb = new StringBuilder();

        sb.append(H5PayAdapter.buildLastSymbolForURL(sback));

        sb.append("orderID=").append(jsonResult.getLong("orderid"));
        sb.append("&");

        if (!inJsonObj.isNull("extno")) {
            sb.append("externalNo=").append(inJsonObj.getString("extno"));
            sb.append("&");
        }

        sb.append("billNo=").append(jsonResult.getString("billNo"));
        sb.append("&");

        sb.append("payType=").append(inJsonObj.getInt("paytype"));
        sb.append("&");

        // busType ends the required pairs with no trailing ampersand, so the optional price pair
        // adds its own separator first.
        sb.append("busType=").append(inJsonObj.getInt("bustype"));

        if (!inJsonObj.isNull("oamount")) {
            sb.append("&");
            sb.append("price=").append(inJsonObj.getInt("oamount"));
        }

        return sback + sb.toString();
    }
}
