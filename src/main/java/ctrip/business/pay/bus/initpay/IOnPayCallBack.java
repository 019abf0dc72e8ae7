/*
 * Fast-pay callback handed to the `Bus` by `CtripPayProxy.initFastPay`.
 */
package ctrip.business.pay.bus.initpay;

import android.app.Activity;

public interface IOnPayCallBack {
    boolean onResult(Activity activity, String result);
}
