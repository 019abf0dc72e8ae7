/*
 * Collects card data for one request. It holds brand, brand type, channel and bind IDs; a card
 * info ID; card number, expiry and verification number; the holder and ID document; and currency,
 * payment way and card type. Required flags fall only on brand ID, brand type, channel, bind ID,
 * currency, payment way and card type. The card number, expiry and verification number are
 * optional, and their format text says they carry Ctrip-encrypted values rather than plain digits.
 * The constructor sets a fixed service code, and clone() returns null on failure.
 */
package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * currency is the only field using serializer type Code4, and its format text fixes it at three
 * characters, for example CNY. Its empty default does not meet that length, so a caller has to set
 * it. cardInfoId is a String here, while SelectPayTypeInfoModel stores its card info ID as an int.
 * cardTypeID serializes as Int10 here but as Int4 there.
 */
public class SendMsgCardInformationModel extends CtripBusinessBean implements Cloneable{

    /**
     *BrandID
     */
    @ProtoBufferField(tag = 1, type = Datatype.STRING, label = Label.OPTIONAL)
    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    public String brandId = "";

    /**
     *BrandType
     */
    @ProtoBufferField(tag = 2, type = Datatype.STRING, label = Label.OPTIONAL)
    @SerializeField(format = "", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    public String brandType = "";

    /**
     *Channel
     */
    @ProtoBufferField(tag = 3, type = Datatype.STRING, label = Label.OPTIONAL)
    @SerializeField(format = "", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    public String channelId = "";

    /**
     *BindID
     */
    @ProtoBufferField(tag = 4, type = Datatype.STRING, label = Label.OPTIONAL)
    @SerializeField(format = "", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    public String bindId = "";

    /**
     *卡的信息ID
     */
    @ProtoBufferField(tag = 5, type = Datatype.STRING, label = Label.OPTIONAL)
    @SerializeField(format = "", index = 4, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String cardInfoId = "";

    /**
     *使用携程密文(CtripData，下同)
     */
    @ProtoBufferField(tag = 6, type = Datatype.STRING, label = Label.OPTIONAL)
    @SerializeField(format = "使用携程密文(CtripData，下同)", index = 5, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String cardNo = "";

    /**
     *使用携程密文(CtripData，下同)
     */
    @ProtoBufferField(tag = 7, type = Datatype.STRING, label = Label.OPTIONAL)
    @SerializeField(format = "使用携程密文(CtripData，下同)", index = 6, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String expiryDate = "";

    /**
     *信用卡必填，3位数字，使用携程密文
     */
    @ProtoBufferField(tag = 8, type = Datatype.STRING, label = Label.OPTIONAL)
    @SerializeField(format = "信用卡必填，3位数字，使用携程密文", index = 7, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String cardVerifyNo = "";

    /**
     *持卡人
     */
    @ProtoBufferField(tag = 9, type = Datatype.STRING, label = Label.OPTIONAL)
    @SerializeField(format = "", index = 8, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String cardHolder = "";

    /**
     *IDType
     */
    @ProtoBufferField(tag = 10, type = Datatype.STRING, label = Label.OPTIONAL)
    @SerializeField(format = "", index = 9, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String idType = "";

    /**
     *IDNumber
     */
    @ProtoBufferField(tag = 11, type = Datatype.STRING, label = Label.OPTIONAL)
    @SerializeField(format = "", index = 10, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String idNumber = "";

    /**
     *3位定长字符：CNY
     */
    @ProtoBufferField(tag = 12, type = Datatype.STRING, label = Label.OPTIONAL)
    @SerializeField(format = "3位定长字符：CNY", index = 11, length = 0, require = true, serverType = "", type = SerializeType.Code4)
    public String currency = "";

    /**
     *支付方式ID
     */
    @ProtoBufferField(tag = 13, type = Datatype.STRING, label = Label.OPTIONAL)
    @SerializeField(format = "", index = 12, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    public String paymentWayID = "";

    /**
     *卡类型
     */
    @ProtoBufferField(tag = 14, type = Datatype.INT32, label = Label.OPTIONAL)
    @SerializeField(format = "", index = 13, length = 0, require = true, serverType = "", type = SerializeType.Int10)
    public int cardTypeID = 0;

    /**
     * Each new instance gets the service code at construction. Every string field starts empty and
     * cardTypeID starts at 0, so the seven required fields hold no real value until they are
     * assigned.
     */
    public SendMsgCardInformationModel(){
      	realServiceCode = "31001601";
    }

    @Override
    public SendMsgCardInformationModel clone(){
        SendMsgCardInformationModel cloneObject = null;
        try {
            // An exception from the superclass clone or from the cast is caught below, its stack
            // trace is printed, and the method returns null, so callers must guard against a null
            // copy.
            cloneObject = (SendMsgCardInformationModel)super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloneObject;
    }
}
