/*
 * Holds one bound card as it appears in a card list: bank, card kind, limit, two status bitmaps,
 * brand, channel, payment way and identifiers. Every field carries two parallel descriptors, a
 * SerializeField index for the positional format and a ProtoBufferField tag for protobuf. Each tag
 * is the index plus one, so a new field must take the next index and the next tag together. Bitmap
 * fields hold sums of their listed flags; for example, a cardBitmap of 5 is default payment (1)
 * plus expiring soon (4). The constructor fixes the service code, and clone() returns a typed copy
 * or null.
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
 * 绑卡列表的card模型
 */

public class BindCardInformationModel extends CtripBusinessBean implements Cloneable {
    // 绑卡业务类型
    @SerializeField(format = "", index = 0, length = 0, serverType = "", type = SerializeType.Dynamic, require = true)
    @ProtoBufferField(tag = 1, type = Datatype.STRING, label = Label.OPTIONAL)
    public String bindCardID = "";

    // 银行：ID
    @SerializeField(format = "", index = 1, length = 0, serverType = "", type = SerializeType.Int4, require = true)
    @ProtoBufferField(tag = 2, type = Datatype.INT32, label = Label.OPTIONAL)
    public int cardBankID = 0;

    //银行：名称
    @SerializeField(format = "", index = 2, length = 0, serverType = "", type = SerializeType.Dynamic, require = true)
    @ProtoBufferField(tag = 3, type = Datatype.STRING, label = Label.OPTIONAL)
    public String cardBankName = "";

    //卡类别：信用卡、储蓄卡
    @SerializeField(format = "1=信用卡;2=储蓄卡", index = 3, length = 0, serverType = "", type = SerializeType.Int4, require = true)
    @ProtoBufferField(tag = 4, type = Datatype.INT32, label = Label.OPTIONAL)
    public int cardType = 0;

    //银行卡名称:
    @SerializeField(format = "", index = 4, length = 0, serverType = "", type = SerializeType.Dynamic, require = true)
    @ProtoBufferField(tag = 5, type = Datatype.STRING, label = Label.OPTIONAL)
    public String cardDesc = "";

    //卡限额
    @SerializeField(format = "", index = 5, length = 0, serverType = "", type = SerializeType.Price, require = true)
    @ProtoBufferField(tag = 6, type = Datatype.Price, label = Label.OPTIONAL)
    public PriceType limitAmount = new PriceType();

    //bitMap字段
    //1=默认支付;
    //2=支持预授权;
    //4=即将过期;
    //8=已过期;
    //16=有效期过期(BU传有效期场景);
    //32=常用卡手机号不可修改
    @SerializeField(format = "1=默认支付;2=支持预授权;4=即将过期;8=已过期;16=有效期过期(BU传有效期场景);32=常用卡手机号不可修改", index = 6, length = 0, serverType = "", type = SerializeType.Int10, require = true)
    @ProtoBufferField(tag = 7, type = Datatype.INT32, label = Label.OPTIONAL)
    public int cardBitmap = 0;

    /**
     * brandID, brandType, channelID, cardNumber and paymentWayID are required Dynamic strings that
     * default to the empty string, so they are never null unless a caller assigns null.
     */
    @SerializeField(format = "", index = 7, length = 0, serverType = "", type = SerializeType.Dynamic, require = true)
    @ProtoBufferField(tag = 8, type = Datatype.STRING, label = Label.OPTIONAL)
    public String brandID = "";

    @SerializeField(format = "", index = 8, length = 0, serverType = "", type = SerializeType.Dynamic, require = true)
    @ProtoBufferField(tag = 9, type = Datatype.STRING, label = Label.OPTIONAL)
    public String brandType = "";

    @SerializeField(format = "", index = 9, length = 0, serverType = "", type = SerializeType.Dynamic, require = true)
    @ProtoBufferField(tag = 10, type = Datatype.STRING, label = Label.OPTIONAL)
    public String channelID = "";


    @SerializeField(format = "", index = 10, length = 0, serverType = "", type = SerializeType.Dynamic, require = true)
    @ProtoBufferField(tag = 11, type = Datatype.STRING, label = Label.OPTIONAL)
    public String cardNumber = "";


    /**
     * BindPayBankCardInformationModel has fields with the same names and types for bindCardID,
     * brand, channel, card number, payment way, phone, cardType, cardBitmap and cardNoRefID, so a
     * card taken from this list can fill those fields directly.
     */
    @SerializeField(format = "", index = 11, length = 0, serverType = "", type = SerializeType.Dynamic, require = true)
    @ProtoBufferField(tag = 12, type = Datatype.STRING, label = Label.OPTIONAL)
    public String paymentWayID = "";

    /**
     * Apart from cardNoRefID, this is the only field here with require = false; every other field
     * is required.
     */
    @SerializeField(format = "", index = 12, length = 0, serverType = "", type = SerializeType.Dynamic, require = false)
    @ProtoBufferField(tag = 13, type = Datatype.STRING, label = Label.OPTIONAL)
    public String mobilephone = "";

    /**
     * An int carried as Int10/INT32 here, while the field with the same name in
     * BindPayBankCardInformationModel is an optional String, so moving a value between the two
     * needs a conversion.
     */
    @SerializeField(format = "", index = 13, length = 0, serverType = "", type = SerializeType.Int10, require = true)
    @ProtoBufferField(tag = 14, type = Datatype.INT32, label = Label.OPTIONAL)
    public int cardInfoId = 0;

    //bitMap字段
    //1=NeedCVV2 = 需要CVV2验证;
    //2=NeedName = 需要持卡人名称;
    //4=NeedCard= 需要证件;
    //8= NeedCardNumber= 需要证件号码;
    //16=NeedPhone = 需要手机;
    //32=NeedVerify = 需要验证码;
    //64=NeedExpire = 需要有效期
    //128=NedCardNo=需要卡号
    @SerializeField(format = "1 = NeedCVV2 = 需要CVV2验证;2 = NeedName = 需要持卡人名称;4 = NeedCard = 需要证件;8 = NeedCardNumber = 需要证件号码;16 = NeedPhone = 需要手机;32 = NeedVerify = 需要验证码;64 = NeedExpire = 需要有效期;128=NedCardNo=需要卡号;", index = 14, length = 0, serverType = "", type = SerializeType.Int10, require = true)
    @ProtoBufferField(tag = 15, type = Datatype.INT32, label = Label.OPTIONAL)
    public int cardPolicySubBitMap = 0;

    /**
     * Its format lists numeric ID document codes, such as 1 for an identity card and 2 for a
     * passport, yet this field is a String; the single-value counterpart iDCardType in
     * BindPayBankCardInformationModel is an int.
     */
    @SerializeField(format = "1 = 身份证 ;2 = 护照;4 = 军人证;7 = 回乡证;8 = 台胞证;10 = 港澳通行证;11 = 国际海员证 ;20 = 外国人永久居留证;22 = 台湾通行证;23 = 士兵证;24 = 临时身份证;25 = 户口簿;26 = 警官证;21 = 旅行证;27 = 出生证明 ;99 = 其他", index = 15, length = 0, serverType = "", type = SerializeType.Dynamic, require = true)
    @ProtoBufferField(tag = 16, type = Datatype.STRING, label = Label.OPTIONAL)
    public String iDCardTypeList = "";

    /**
     * Int20 is paired with the 64-bit INT64 tag and a Java long, and the default is 0L.
     */
    @SerializeField(format = "", index = 16, length = 0, serverType = "", type = SerializeType.Int20, require = false)
    @ProtoBufferField(tag = 17, type = Datatype.INT64, label = Label.OPTIONAL)
    public long cardNoRefID = 0L;

    public BindCardInformationModel() {
        super();
        // Assigned after super(), so each new instance holds this value whatever the superclass
        // constructor set; BindPayListReqInformationModel uses the same code.
        this.realServiceCode = "31002001";
    }

    @Override
    public BindCardInformationModel clone() {
        BindCardInformationModel cloneObject = null;
        try {
            // The cast gives callers a typed copy. How deep the copy goes depends on
            // super.clone(), so the PriceType in limitAmount may be shared with the original.
            cloneObject = (BindCardInformationModel) super.clone();

        } catch (Exception e) {
            // A failure is only printed, which leaves cloneObject null.
            e.printStackTrace();
        }
        // Callers must check for null before using the copy.
        return cloneObject;
    }
}
