package ctrip.android.pay.business.model.payment.model;

import ctrip.android.pay.business.model.enumclass.PaymentCardTypeCategoryEnum;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * 卡校验信息
 */
public class CheckCardInformationModel extends CtripBusinessBean implements Cloneable {

    /**
     * 绑卡信息ID
     */
    @SerializeField(format = "", index = 0, length = 0, require = false, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 1, type = Datatype.INT32)
    public int cardInfoId = 0;

    /**
     * 卡类型ID
     */
    @SerializeField(format = "", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 2, type = Datatype.INT32)
    public int cardTypeID = 0;

    /**
     * 卡大类
     */
    @SerializeField(format = "", index = 2, length = 0, require = false, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 3, type = Datatype.INT32)
    public int cardTypeMain = 0;

    /**
     * 卡类别
     */
    @SerializeField(format = "", index = 3, length = 0, require = false, serverType = "PaymentCardTypeCategory", type = SerializeType.Enum)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 4, type = Datatype.ENUM)
    public PaymentCardTypeCategoryEnum cardTypeCategory = PaymentCardTypeCategoryEnum.NULL;

    /**
     * 卡号
     */
    @SerializeField(format = "", index = 4, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 5, type = Datatype.STRING)
    public String cardNumber = "";

    /**
     * 卡号前后位
     */
    @SerializeField(format = "", index = 5, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 6, type = Datatype.STRING)
    public String cardNumFirstAndLast = "";

    /**
     * 卡号后四位
     */
    @SerializeField(format = "", index = 6, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 7, type = Datatype.STRING)
    public String last4Code = "";

    /**
     * CVV
     */
    @SerializeField(format = "", index = 7, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 8, type = Datatype.STRING)
    public String cVV2 = "";

    /**
     * 有效期
     */
    @SerializeField(format = "", index = 8, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 9, type = Datatype.STRING)
    public String expireDate = "";

    /**
     * 持卡人
     */
    @SerializeField(format = "", index = 9, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 10, type = Datatype.STRING)
    public String cardHolder = "";

    /**
     * 证件类型
     */
    @SerializeField(format = "", index = 10, length = 0, require = false, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 11, type = Datatype.INT32)
    public int iDCardType = 0;

    /**
     * 证件号
     */
    @SerializeField(format = "", index = 11, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 12, type = Datatype.STRING)
    public String iDCardNumber = "";

    /**
     * 手机号
     */
    @SerializeField(format = "", index = 12, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 13, type = Datatype.STRING)
    public String mobilephone = "";

    /**
     * 验证码
     */
    @SerializeField(format = "", index = 13, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 14, type = Datatype.STRING)
    public String verifyCode = "";

    /**
     * 关联号
     */
    @SerializeField(format = "", index = 14, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 15, type = Datatype.STRING)
    public String referenceID = "";

    /**
     * 卡号关联ID
     */
    @SerializeField(format = "", index = 15, length = 0, require = false, serverType = "", type = SerializeType.Int20)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 16, type = Datatype.INT64)
    public long cardNoRefID = 0L;

    public CheckCardInformationModel() {
        realServiceCode = "31000303";
    }

    @Override
    public CheckCardInformationModel clone() {
        CheckCardInformationModel cloneObject = null;
        try {
            cloneObject = (CheckCardInformationModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloneObject;
    }
}
