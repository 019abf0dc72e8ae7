/*
 * Callback passed to `CtripPayProxy.initPay`, which receives payment results. Own payment outcomes
 * and third-party outcomes arrive through separate methods. Failure returns a boolean and gets the
 * operate code and pay order id.
 */
package ctrip.business.pay.bus.initpay;

import android.app.Activity;
import android.os.Bundle;

import ctrip.android.pay.controller.IPayController;

public interface ICtripPayCallBack extends IPayController {
    int CANCLE_LEAVE = 0;
    int CANCLE_ERROR = 1;

    void ctripPaySuccess(Activity activity, Bundle bundle);
    boolean ctripPayFailed(Activity activity, Bundle bundle,int operateCode, String payOrderId);
    void ctripPayCancel(Activity activity, int type);
    void thirdPayFail(Activity activity, Bundle bundle);
    void thirdPayCancel(Activity activity, Bundle bundle);
    void thirdPaySuccess(Activity activity,Bundle bundle);
}
