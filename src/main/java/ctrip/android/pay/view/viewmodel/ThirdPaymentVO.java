/*
 * Holds order, amount, pay type, third-party channel, risk control and auth data for a third-party
 * payment page. @Keep and the JSON names fix how it is read and written.
 */
package ctrip.android.pay.view.viewmodel;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import ctrip.android.pay.business.model.enumclass.BasicOperateTypeEnum;
import ctrip.android.pay.business.model.enumclass.BasicUseTypeEnum;
import ctrip.android.pay.business.model.payment.model.UserAuthInfoModel;
import ctrip.business.ViewModel;

/**
 *  第三方页面信息Model
 *  此处为什么只保留ViewModel,与paymain中viewModel保持一致
 */
@Keep
public class ThirdPaymentVO extends ViewModel {

    /**
     * busType, orderId, orderAmount and payType start at -1 rather than 0.
     */
    public int busType = -1;//业务类型
    /**
     * Fastjson uses the short key oid for this field, and likewise oamount and odesc below.
     */
    @JSONField(name = "oid")
    public long orderId = -1;//订单号
    public BasicUseTypeEnum useEType;
    public int payDealType;//是否调用风控
    public int subPayType;//二级支付方式ID
    @JSONField(name = "oamount")
    public long orderAmount = -1;//订单总金额，单位（分)
    public String currency;//币种
    public int resultCode;//返回码
    public String requestID;//requestId
    public int payEType;//支付类型，详见payment.support文档
    public int payType = -1;//主支付方式类型
    public int payee;
    @JSONField(name = "odesc")
    public String orderDesc;//订单描述
    public ThirdPartyPayInfo thirdInfo = new ThirdPartyPayInfo();
    public int foreignCardCharge;
    public ThirdRiskControlModel riskControl;
    public BasicOperateTypeEnum operateType;
    public UserAuthInfoModel authInfo;
}
