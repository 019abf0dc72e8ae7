/*
 * Carries the card side of a bind-pay request. This covers which bound card to use, its amount and
 * remaining limit, brand, channel and payment way, plus optional details: card number, CVV,
 * expiry, holder name, ID document, phone, and a reference ID with its verification code. The
 * fields at indexes 0 to 8 are required, and from cardStatus at index 9 onward all are optional.
 * Defaults are empty strings, zeros and new PriceType objects. As in the neighbouring models, each
 * protobuf tag is the serialize index plus one, the constructor sets the service code, and clone()
 * returns a typed copy or null.
 */
package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * 绑定支付银行卡请求model
 */

public class BindPayBankCardInformationModel extends CtripBusinessBean implements Cloneable  {

    // 绑卡业务类型
    @SerializeField(format = "", index = 0, length = 0, serverType = "", type = SerializeType.Dynamic, require = true)
    @ProtoBufferField(tag = 1, type = Datatype.STRING, label = Label.OPTIONAL)
    public String bindCardID = "";
    // 卡限额
    @SerializeField(format = "", index = 1, length = 0, serverType = "", type = SerializeType.Price, require = true)
    @ProtoBufferField(tag = 2, type = Datatype.Price, label = Label.OPTIONAL)
    public PriceType cardAmount = new PriceType();
    // 卡可用限额余额
    @SerializeField(format = "", index = 2, length = 0, serverType = "", type = SerializeType.Price, require = true)
    @ProtoBufferField(tag = 3, type = Datatype.Price, label = Label.OPTIONAL)
    public PriceType limitAmout = new PriceType();
    // 卡品牌ID
    @SerializeField(format = "", index = 3, length = 0, serverType = "", type = SerializeType.Dynamic, require = true)
    @ProtoBufferField(tag = 4, type = Datatype.STRING, label = Label.OPTIONAL)
    public String brandID = "";
    /**
     * Paired with brandID. Both have the same names and types as in BindCardInformationModel, so a
     * card from the list can fill them directly.
     */
    @SerializeField(format = "", index = 4, length = 0, serverType = "", type = SerializeType.Dynamic, require = true)
    @ProtoBufferField(tag = 5, type = Datatype.STRING, label = Label.OPTIONAL)
    public String brandType = "";
    // 卡渠道ID
    @SerializeField(format = "", index = 5, length = 0, serverType = "", type = SerializeType.Dynamic, require = true)
    @ProtoBufferField(tag = 6, type = Datatype.STRING, label = Label.OPTIONAL)
    public String channelID = "";
    // 此卡对应的支付方式ID
    @SerializeField(format = "", index = 6, length = 0, serverType = "", type = SerializeType.Dynamic, require = true)
    @ProtoBufferField(tag = 7, type = Datatype.STRING, label = Label.OPTIONAL)
    public String paymentWayID = "";

    //卡bitmap
    @SerializeField(format = "", index = 7, length = 0, serverType = "", type = SerializeType.Int10, require = true)
    @ProtoBufferField(tag = 8, type = Datatype.INT32, label = Label.OPTIONAL)
    public int cardBitmap = 0;
    /**
     * Uses Int4, like cardType in BindCardInformationModel: 1 is a credit card and 2 is a debit
     * card, and the default 0 is neither.
     */
    @SerializeField(format = "1=信用卡;2=储蓄卡", index = 8, length = 0, serverType = "", type = SerializeType.Int4, require = true)
    @ProtoBufferField(tag = 9, type = Datatype.INT32, label = Label.OPTIONAL)
    public int cardType = 0;
    /**
     * The first optional field. Its format defines only the value 1, a bound-card update, and the
     * default 0 is outside that list.
     */
    @SerializeField(format = "1:绑定卡更新", index = 9, length = 0, serverType = "", type = SerializeType.Int4, require = false)
    @ProtoBufferField(tag = 10, type = Datatype.INT32, label = Label.OPTIONAL)
    public int cardStatus = 0;

    // 业务方用来标识具体的绑卡信息，作用与更新绑卡
    @SerializeField(format = "", index = 10, length = 0, serverType = "", type = SerializeType.Dynamic, require = false)
    @ProtoBufferField(tag = 11, type = Datatype.STRING, label = Label.OPTIONAL)
    public String cardInfoId = "";
    // 非必须
    // 卡号，脱敏传入的
    @SerializeField(format = "", index = 11, length = 0, serverType = "", type = SerializeType.Dynamic, require = false)
    @ProtoBufferField(tag = 12, type = Datatype.STRING, label = Label.OPTIONAL)
    public String cardNumber = "";
    // 非必须
    // 安全码CVV/CVV2
    @SerializeField(format = "", index = 12, length = 0, serverType = "", type = SerializeType.Code4, require = false)
    @ProtoBufferField(tag = 13, type = Datatype.STRING, label = Label.OPTIONAL)
    public String cVV2 = "";
    //非必须
    // 有效期
    @SerializeField(format = "", index = 13, length = 0, serverType = "", type = SerializeType.Date, require = false)
    @ProtoBufferField(tag = 14, type = Datatype.STRING, label = Label.OPTIONAL)
    public String expireDate = "";
    //非必须
    // 持卡人姓名
    @SerializeField(format = "", index = 14, length = 0, serverType = "", type = SerializeType.Dynamic, require = false)
    @ProtoBufferField(tag = 15, type = Datatype.STRING, label = Label.OPTIONAL)
    public String cardHolder = "";
    //非必须
    // 证件类型：参考服务接口文档
    @SerializeField(format = "1 = 身份证 ;2 = 护照;4 = 军人证;7 = 回乡证;8 = 台胞证;10 = 港澳通行证;11 = 国际海员证 ;20 = 外国人永久居留证;22 = 台湾通行证;23 = 士兵证;24 = 临时身份证;25 = 户口簿;26 = 警官证;21 = 旅行证;27 = 出生证明 ;99 = 其他", index = 15, length = 0, serverType = "", type = SerializeType.Int4, require = false)
    @ProtoBufferField(tag = 16, type = Datatype.INT32, label = Label.OPTIONAL)
    public int iDCardType = 0;
    //非必须
    // 证件号
    @SerializeField(format = "", index = 16, length = 0, serverType = "", type = SerializeType.Dynamic, require = false)
    @ProtoBufferField(tag = 17, type = Datatype.STRING, label = Label.OPTIONAL)
    public String iDCardNumber = "";
    //非必须
    // 手机
    @SerializeField(format = "", index = 17, length = 0, serverType = "", type = SerializeType.Dynamic, require = false)
    @ProtoBufferField(tag = 18, type = Datatype.STRING, label = Label.OPTIONAL)
    public String mobilephone = "";
    //非必须
    // 流水号，业务方签约需要，用于发送验证码
    @SerializeField(format = "", index = 18, length = 0, serverType = "", type = SerializeType.Dynamic, require = false)
    @ProtoBufferField(tag = 19, type = Datatype.STRING, label = Label.OPTIONAL)
    public String referenceID = "";
    //非必须
    // 验证码，业务方签约需要
    @SerializeField(format = "", index = 19, length = 0, serverType = "", type = SerializeType.Dynamic, require = false)
    @ProtoBufferField(tag = 20, type = Datatype.STRING, label = Label.OPTIONAL)
    public String verifyCode = "";
    //卡refId
    @SerializeField(format = "", index = 20, length = 0, serverType = "", type = SerializeType.Int20, require = false)
    @ProtoBufferField(tag = 21, type = Datatype.INT64, label = Label.OPTIONAL)
    public long cardNoRefID = 0L;

    public BindPayBankCardInformationModel() {
        super();
        // Set after super(), so this code is what each instance keeps;
        // BindPayOrderInformationModel uses the same code.
        this.realServiceCode = "31002002";
    }

    @Override
    public BindPayBankCardInformationModel clone() {
        BindPayBankCardInformationModel cloneObject = null;
        try {
            // How deep the copy goes depends on super.clone(), so the two PriceType fields,
            // cardAmount and limitAmout, may be shared with the original.
            cloneObject = (BindPayBankCardInformationModel) super.clone();

        } catch (Exception e) {
            // A failure is only printed, so null is returned and callers must check for it.
            e.printStackTrace();
        }
        return cloneObject;
    }
}
