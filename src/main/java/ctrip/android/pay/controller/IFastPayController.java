/*
 * Adds to the pay controller contract a single execut method that receives the hosting activity.
 */
package ctrip.android.pay.controller;

import ctrip.android.basebusiness.activity.CtripBaseActivity;

/**
 * Title: IFastPayController<br>
 * Description: 快速支付特有接口 <br>
 */
public interface IFastPayController extends IPayController {
    void execut(CtripBaseActivity ctripBaseActivity);
}
