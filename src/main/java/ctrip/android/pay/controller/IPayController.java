package ctrip.android.pay.controller;

/**
 * Title: IPayController<br>
 * Description: 支付控制器接口<br>
 */
public interface IPayController {
}
