/*
 * Wraps the payment module behind the `Bus` so callers can start a payment without linking to that
 * module. `initPay` or `initFastPay` asks the `Bus` for an `ICtripPay` and wraps it. The caller
 * then calls `commit` with an activity to launch the flow. A wrapper may hold null, and then
 * `commit` does nothing.
 */
package ctrip.business.pay.bus;

import android.app.Activity;
import android.os.Bundle;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.bus.Bus;
import ctrip.business.pay.bus.component.CtripPayException;
import ctrip.business.pay.bus.initpay.ICtripPay;
import ctrip.business.pay.bus.initpay.ICtripPayCallBack;
import ctrip.business.pay.bus.initpay.IOnPayCallBack;

import org.json.JSONObject;

public class CtripPayProxy {
    /**
     * Null when the fast-pay input is not valid JSON. It may also be null if the `Bus` result does
     * not convert.
     */
    private ICtripPay iCtripPay;

    private CtripPayProxy(ICtripPay iCtripPay) {
        this.iCtripPay = iCtripPay;
    }

    public static CtripPayProxy initPay(Bundle info, ICtripPayCallBack onPayCallback){
        Object ob = Bus.callData(null, "payment/initCtripPay", info, onPayCallback);
        ICtripPay iCtripPay = ProxyUtil.transObjectToT(ob, ICtripPay.class);
        return new CtripPayProxy(iCtripPay);
    }

    public static CtripPayProxy initFastPay(String info, int operateCode, int caller,  IOnPayCallBack onPayCallback) throws CtripPayException {
        JSONObject inObj;
        try {
            inObj = new JSONObject(info);
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtil.showToast("系统繁忙,请稍后重试(Pay-2003)");
            return new CtripPayProxy(null);
        }
        // scene 2 with operate code 11003 submits directly; otherwise falls back to initFastPay
        Object o = null;
        // A missing `scene` reads as 1, so only an explicit 2 together with 11003 takes the submit
        // route.
        if (2 == inObj.optInt("scene", 1)&& operateCode == 11003){
            o = Bus.callData(null, "payment/submitFastPay", info, operateCode, caller, onPayCallback);
        }
        // A null from `submitFastPay` also falls through to `initFastPay`, so that route still
        // gets an object.
        ICtripPay iCtripPay = ProxyUtil.transObjectToT(o == null ? Bus.callData(null, "payment/initFastPay", info, operateCode, caller, onPayCallback) : o, ICtripPay.class);
        return new CtripPayProxy(iCtripPay);
    }

    public void commit(Activity activity) throws CtripPayException {
        if (iCtripPay != null){
            iCtripPay.commit(activity);
        }
    }
}
