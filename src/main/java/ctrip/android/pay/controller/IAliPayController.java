/*
 * Extends the pay controller contract with an Alipay trace-log parameter map and an integer
 * local-result callback.
 */
package ctrip.android.pay.controller;

import java.util.HashMap;

/**
 * Title: IAliPayController<br>
 * Description: 支付宝支付特有接口<br>
 *
 */
public interface IAliPayController extends IPayController {
    /**
     * 获取埋点日志参数
     */
    HashMap<String, String> getLogTraceMap();

    void alipayLocalResult(int resultCode);
}
