/*
 * Carries quick-pay data between steps: the initialization cache bean, the operation code from the
 * payment-detail request, and the result callback.
 */
package ctrip.android.pay.view.sdk.fastpay;

import ctrip.android.pay.sender.cachebean.FastPayCacheBean;
import ctrip.android.pay.view.sdk.base.PaymentBusinessModel;
import ctrip.business.pay.bus.initpay.IOnPayCallBack;

public class FastPaymentBusinessModel extends PaymentBusinessModel {

    public FastPayCacheBean fastPayCacheBean;//数据初始化获取的缓存信息
    public int operateCode; //请求当前支付方式详情返回的操作码
    public IOnPayCallBack iOnPayCallBack; //支付结果回调接口
}
