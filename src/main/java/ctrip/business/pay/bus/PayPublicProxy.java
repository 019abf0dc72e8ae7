/*
 * Static helpers that reach payment features through `Bus` keys, without a direct dependency on
 * the payment module.
 */
package ctrip.business.pay.bus;

import android.content.Context;

import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.bus.Bus;
import ctrip.android.view.h5.plugin.H5PipeCachebean;
import ctrip.business.pay.IOnReundCallback;

public class PayPublicProxy {
    /***
     * 退款控件
     * */
    public static void showRefundWidget(Context context, String refundInfo, IOnReundCallback reundCallback) {
        // Nothing is returned here, so the result arrives only through `reundCallback`.
        Bus.callData(context, "payment/showRefund", refundInfo, reundCallback);
    }

    /**
     * 获取银行卡 图标资源
     */
    public static int getCardResId(String cardTypeId){
        // The bus result is converted to an `Integer` and then unboxed to the returned `int`.
        return ProxyUtil.transObjectToT(Bus.callData(null, "payment/getCardResId", cardTypeId), Integer.class);
    }

    /**
     * 发送金服 Pipe 请求
     * */
    public static SenderResultModel sendGetH5PayServiceMap(H5PipeCachebean cacheBean, String serviceCode,
                                                           int pipeType, String requestHead, String requestBody) {
        // Passes the `H5` pipe cache bean and the raw request head and body through unchanged.
        return ProxyUtil.transObjectToT(Bus.callData(null, "payment/sendSOTPPipeRequest",cacheBean,serviceCode,pipeType,requestHead,requestBody), SenderResultModel.class);
    }
}
