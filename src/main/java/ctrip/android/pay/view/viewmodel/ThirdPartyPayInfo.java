package ctrip.android.pay.view.viewmodel;

import android.support.annotation.Keep;

import ctrip.business.ViewModel;

/**
 * 第三方支付返回的银行卡id
 */
@Keep
public class ThirdPartyPayInfo extends ViewModel {
    /**
     * Keep prevents these fields from being removed or renamed, so names must stay stable if
     * serialized by name.
     */
    public int thirdTypeId;//三方支付渠道id,如: 微信-8
    public int aliPaySubChannel;//阿里子渠道, 不传给0, 条码-1, 扫码-2
    public String channelId;//渠道标识ID
    public String brandId;//业务品牌码
    public String brandType;//业务品牌标识
    public String paymentWayId;//czpay.support进行拉起祖册流程依赖数据
    public String payUrl;//阿里支付依赖字段
    public int thirdSubTypeId;
    public String thirdTypeCode;
}
