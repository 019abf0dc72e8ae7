/*
 * Gathers the details for adding a card: type ids, number, security code, expiry, holder and ID
 * document, a last-four flag and a card category enum. It also carries contact, reference,
 * verification-code and birthday strings. Every field pairs a serializer index from 0 to 14 with a
 * protobuf tag one higher, and the category is sent as a protobuf ENUM. clone returns the parent's
 * copy. That can share every field, since they are ints, a boolean, immutable Strings and an enum
 * constant.
 */
package ctrip.android.pay.business.model.payment.model;

import ctrip.android.pay.business.model.enumclass.PaymentCardTypeCategoryEnum;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

// 31000303
public class AddCardInformationModel extends CtripBusinessBean implements
        Cloneable {

    /**
     * cardTypeID uses Int10 and cardTypeMain uses Int4 for the serializer, though both are INT32
     * in protobuf; both are required.
     */
    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 1, type = Datatype.INT32)
    public int cardTypeID = 0;
    @SerializeField(format = "", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 2, type = Datatype.INT32)
    public int cardTypeMain = 0;
    @SerializeField(format = "", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 3, type = Datatype.STRING)
    public String cardNumber = "";
    @SerializeField(format = "", index = 3, length = 0, require = false, serverType = "", type = SerializeType.Code4)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 4, type = Datatype.STRING)
    public String cVV2 = "";
    /**
     * Required here, unlike in ActivatedCardInformationModel, where the expiry field is optional.
     */
    @SerializeField(format = "", index = 4, length = 0, require = true, serverType = "", type = SerializeType.Date)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 5, type = Datatype.STRING)
    public String expireDate = "";
    @SerializeField(format = "", index = 5, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 6, type = Datatype.STRING)
    public String cardHolder = "";
    /**
     * Codes come from the format text, for example 1 for identity card, 2 for passport and 99 for
     * other. The list is not in numeric order, and the default 0 is not among the codes.
     */
    @SerializeField(format = "1 = 身份证 ;2 = 护照;4 = 军人证;7 = 回乡证;8 = 台胞证;10 = 港澳通行证;11 = 国际海员证 ;20 = 外国人永久居留证;22 = 台湾通行证;23 = 士兵证;24 = 临时身份证;25 = 户口簿;26 = 警官证;21 = 旅行证;27 = 出生证明 ;99 = 其他", index = 6, length = 0, require = false, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 7, type = Datatype.INT32)
    public int iDCardType = 0;
    @SerializeField(format = "", index = 7, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 8, type = Datatype.STRING)
    public String iDCardNumber = "";
    /**
     * A required boolean that stays false unless the caller sets it.
     */
    @SerializeField(format = "", index = 8, length = 0, require = true, serverType = "", type = SerializeType.Boolean)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 9, type = Datatype.BOOL)
    public boolean isLast4Pay = false;
    /**
     * Defaults to the enum's NULL constant rather than a Java null, so the field is non-null on a
     * fresh object. The format text lists categories 1 to 3: direct credit card, non-standard
     * credit card and debit card.
     */
    @SerializeField(format = "1 = CCD = 直连信用卡;2 = CCY = 银联非标准信用卡;3 = DC = 银联储蓄卡", index = 9, length = 0, require = true, serverType = "PaymentCardTypeCategory", type = SerializeType.Enum)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 10, type = Datatype.ENUM)
    public PaymentCardTypeCategoryEnum cardTypeCategory = PaymentCardTypeCategoryEnum.NULL;
    /**
     * From here on every field is an optional String, empty by default.
     */
    @SerializeField(format = "", index = 10, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 11, type = Datatype.STRING)
    public String mobilephone = "";
    @SerializeField(format = "", index = 11, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 12, type = Datatype.STRING)
    public String email = "";
    @SerializeField(format = "", index = 12, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 13, type = Datatype.STRING)
    public String referenceID = "";
    @SerializeField(format = "", index = 13, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 14, type = Datatype.STRING)
    public String verifyCode = "";
    @SerializeField(format = "", index = 14, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 15, type = Datatype.STRING)
    public String birthday = "";

    public AddCardInformationModel() {
        super();
        realServiceCode = "31000303";
    }

    @Override
    public AddCardInformationModel clone() {
        AddCardInformationModel cloneObject = null;
        try {
            // On any exception the trace is printed and null is returned.
            cloneObject = (AddCardInformationModel) super.clone();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return cloneObject;
    }

}
