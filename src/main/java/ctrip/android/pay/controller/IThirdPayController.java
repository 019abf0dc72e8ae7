/*
 * Adds to the pay controller contract an execute method taking an activity.
 */
package ctrip.android.pay.controller;

import ctrip.android.basebusiness.activity.CtripBaseActivity;

public interface IThirdPayController extends IPayController {
    void execute(CtripBaseActivity ctripBaseActivity);
}
