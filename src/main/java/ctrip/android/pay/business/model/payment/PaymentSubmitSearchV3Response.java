/*
 * Carries the reply to the V3 payment submit query as a bean of public fields read in
 * SerializeField index order, 0 through 6. It has a smaller field set than
 * PaymentSubmitSearchResponse and no protobuf tags. clone gives a copy that owns its own nested
 * third-party package.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.android.pay.business.model.payment.model.ThirdPayPackageModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

public class PaymentSubmitSearchV3Response extends CtripBusinessBean
        implements Cloneable{
    public PaymentSubmitSearchV3Response(){
        realServiceCode = "31000303";
    }

    @SerializeField(format = "0 = Success = 成功;1 = Fault =  失败;2 = NeedUpdate =  失败（需要进行旧卡更新）（5.4新增）;3= NeetInsert = 新增  (5.4由于走招财猫流程，会出现使用旧卡，对应的银行必填项缺失的情况 ，需要让客户端让此卡号走正常新增,不触发招财猫优化流程);4=支付单已提交;5=礼品卡金额不足;6=常用卡已删除;7=风控验证过期;8=实时支付已成功，重复提交",require=true,index = 0,type = SerializeType.Int4)
    public int result = 0;

    @SerializeField(require=false,index = 1,type = SerializeType.Dynamic)
    public String debugMessage = "";

    @SerializeField(require=true,index = 2,type = SerializeType.Dynamic)
    public String resultMessage = "";

    @SerializeField(require=true,index = 3,type = SerializeType.Int10)
    public int orderID = 0;

    @SerializeField(require=false,index = 4,type = SerializeType.Int20)
    public long orderIDExtend = 0;

    @SerializeField(require=false,index = 5,type = SerializeType.Dynamic)
    public String billNo = "";

    @SerializeField(require=false,index = 6,serverType = "ThirdPayPackage",type = SerializeType.NullableClass)
    public ThirdPayPackageModel thirdPartyInfoModel = new ThirdPayPackageModel();

    @Override
    public PaymentSubmitSearchV3Response clone() {
        // Returns null when the superclass clone throws, since the exception is only printed; the
        // nested package is cloned only when non-null.
        PaymentSubmitSearchV3Response cloneObject = null;
        try {
            cloneObject = (PaymentSubmitSearchV3Response) super.clone();
            if(thirdPartyInfoModel != null) cloneObject.thirdPartyInfoModel = this.thirdPartyInfoModel.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloneObject;
    }

}
