/*
 * Holds the reply to a payment submit query as a bean of public fields that annotation-driven
 * deserialization fills. Each field carries both a positional SerializeField index and a protobuf
 * tag, and the tag is always the index plus one, so both wire formats list the fields in the same
 * order. Every field starts with a non-null default, and clone gives a copy that owns its own
 * nested third-party package.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.android.pay.business.model.payment.model.ThirdPayPackageModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class PaymentSubmitSearchResponse extends CtripBusinessBean
        implements Cloneable{
    public PaymentSubmitSearchResponse(){
        // Set on every construction so each instance carries this service code; the V3 request and
        // response share a different code.
        realServiceCode = "31000301";
    }

    @SerializeField(format = "0 = Success = 成功;1 = Fault =  失败;2 = NeedUpdate =  失败（需要进行旧卡更新）（5.4新增）;3= NeetInsert = 新增  (5.4由于走招财猫流程，会出现使用旧卡，对应的银行必填项缺失的情况 ，需要让客户端让此卡号走正常新增,不触发招财猫优化流程);4=支付单已提交;5=礼品卡金额不足;6=常用卡已删除;7=钱包风控验证失效;8=实时支付已成功，重复提交;9=指纹支付验证失败;10=信用卡风控验证失效;11=支付方式不可用;12=扣款成功;13=银行和卡号不一致;16=风控补充验证;17=风控补充验证失败;18=拿去花余额不足;19=用户积分数不足",require=true,index = 0,type = SerializeType.Int4)
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    public int result = 0;

    @SerializeField(require=false,index = 1,type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String subCode = "";

    @SerializeField(require=false,index = 2,type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String debugMessage = "";

    @SerializeField(require=true,index = 3,type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String resultMessage = "";

    @SerializeField(require=true,index = 4,type = SerializeType.Int10)
    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    public int orderID = 0;

    @SerializeField(require=false,index = 5,type = SerializeType.Int20)
    @ProtoBufferField(tag = 6, type = ProtoBufferField.Datatype.INT64, label = ProtoBufferField.Label.OPTIONAL)
    public long orderIDExtend = 0;

    @SerializeField(require=false,index = 6,type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 7, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String billNo = "";

    @SerializeField(require=false,index = 7,type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 8, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String seqID = "";

    @SerializeField(require=false,index = 8,type = SerializeType.Int10)
    @ProtoBufferField(tag = 9, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    public int cardInfoID = 0;

    @SerializeField(require=false,index = 9,type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 10, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String sendPhone = "";

    @SerializeField(require=false,index = 10,serverType = "ThirdPayPackage",type = SerializeType.NullableClass)
    @ProtoBufferField(tag = 11, type = ProtoBufferField.Datatype.MESSAGE, label = ProtoBufferField.Label.OPTIONAL)
    public ThirdPayPackageModel thirdPartyInfoModel = new ThirdPayPackageModel();

    @SerializeField(require=true,index = 11,type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 12, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String riskCode = "";

    @SerializeField(require=false,index = 12,type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 13, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String referenceID = "";

    @Override
    public PaymentSubmitSearchResponse clone() {
        // Returns null if the superclass clone throws, because the exception is only printed. If
        // the nested clone throws instead, the partly built copy is returned, and it still refers
        // to this object's thirdPartyInfoModel.
        PaymentSubmitSearchResponse cloneObject = null;
        try {
            cloneObject = (PaymentSubmitSearchResponse) super.clone();
            // Strings and primitives need no copying, so the nested model is the only field
            // replaced with its own clone.
            if(thirdPartyInfoModel != null) cloneObject.thirdPartyInfoModel = this.thirdPartyInfoModel.clone();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloneObject;
    }

}
