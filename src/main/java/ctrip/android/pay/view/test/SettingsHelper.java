/*
 * Builds the JSON parameters for a third-party payment test request from a PaymentCacheBean's
 * request and order fields, with a fixed amount, pay type and identity-verification sample values.
 */
package ctrip.android.pay.view.test;

import ctrip.android.pay.sender.cachebean.PaymentCacheBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class SettingsHelper {

    public static JSONObject buildThirdPayParams(PaymentCacheBean cacheBean) {

        JSONObject jo = new JSONObject();
        try {
            jo.put("requestID", cacheBean.requestID);
            jo.put("busType", cacheBean.mBuzTypeEnum);// 业务线ID
            jo.put("oid", cacheBean.orderInfoModel.orderID);// 订单号
            jo.put("odesc", cacheBean.orderInfoModel.orderDesc); //描述
            jo.put("currency", cacheBean.orderInfoModel.mainCurrency);//主币种code
            // 主币种总价格
            jo.put("oamount", 1);
            // Like oamount above, payType is a constant rather than a value from the cache bean.
            jo.put("payType", 1);
            //认证信息
            JSONObject authInfo = new JSONObject();
            authInfo.put("source", 1);
            authInfo.put("authType", 1);
            authInfo.put("name", "李四");// 姓名
            authInfo.put("idCardType", 1);
            authInfo.put("idCardNo", "420111111111111111");//身份证号
            jo.put("authInfo", authInfo);

        } catch (JSONException e) {
            // A JSONException is only printed; the caller still gets the object with whatever
            // fields were put before the failure.
            e.printStackTrace();
        }

        return jo;
    }
}
