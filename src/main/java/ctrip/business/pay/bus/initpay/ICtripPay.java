/*
 * Payment prepared by the `Bus`, started by committing it on an activity.
 */
package ctrip.business.pay.bus.initpay;

import android.app.Activity;

import ctrip.business.pay.bus.component.CtripPayException;

public interface ICtripPay {
    void commit(Activity activity) throws CtripPayException;
}
