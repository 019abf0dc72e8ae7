/*
 * Describes an activated card: id and number, payment way, security code and expiry, phone, brand,
 * channel, exchange-rate type and holder identity. Each field pairs a serializer index from 0 to
 * 12 with a protobuf tag one higher. Only paymentWayID, mobilephone, brandId, brandType, channelId
 * and exRateTransType are marked required; the others may stay at their defaults. clone returns
 * the parent's copy, which is enough because every field is an int or an immutable String.
 */
package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/*
 * 31001801
 */
public class ActivatedCardInformationModel extends CtripBusinessBean implements
        Cloneable {

    /**
     * The serializer type is Int10 while protobuf sends INT32; each annotation declares its own
     * type for the same Java int.
     */
    @SerializeField(format = "", index = 0, length = 0, require = false, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 1, type = Datatype.INT32)
    public int cardInfoId = 0;
    @SerializeField(format = "", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 2, type = Datatype.STRING)
    public String cardNumber = "";
    @SerializeField(format = "", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 3, type = Datatype.STRING)
    public String paymentWayID = "";
    /**
     * The serializer handles this as Code4 while protobuf sends a plain string; optional and empty
     * by default.
     */
    @SerializeField(format = "", index = 3, length = 0, require = false, serverType = "", type = SerializeType.Code4)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 4, type = Datatype.STRING)
    public String cVV2 = "";
    /**
     * Date type for the serializer but a string in both Java and protobuf, so the expiry is held
     * as text.
     */
    @SerializeField(format = "", index = 4, length = 0, require = false, serverType = "", type = SerializeType.Date)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 5, type = Datatype.STRING)
    public String expireDate = "";
    @SerializeField(format = "", index = 5, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 6, type = Datatype.STRING)
    public String mobilephone = "";
    @SerializeField(format = "", index = 6, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 7, type = Datatype.STRING)
    public String brandId = "";
    @SerializeField(format = "", index = 7, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 8, type = Datatype.STRING)
    public String brandType = "";
    @SerializeField(format = "", index = 8, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 9, type = Datatype.STRING)
    public String channelId = "";
    @SerializeField(format = "", index = 9, length = 0, require = true, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 10, type = Datatype.INT32)
    public int exRateTransType = 0;
    @SerializeField(format = "", index = 10, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 11, type = Datatype.STRING)
    public String cardHolder = "";
    @SerializeField(format = "", index = 11, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 12, type = Datatype.STRING)
    public String idType = "";
    /**
     * idType and idNumber are Strings here, whereas AddCardInformationModel keeps the ID document
     * type as an int with listed codes.
     */
    @SerializeField(format = "", index = 12, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 13, type = Datatype.STRING)
    public String idNumber = "";

    public ActivatedCardInformationModel() {
        super();
        realServiceCode = "31001801";
    }

    @Override
    public ActivatedCardInformationModel clone() {
        ActivatedCardInformationModel cloneObject = null;
        try {
            // On any exception the trace is printed and null is returned rather than a partial
            // object.
            cloneObject = (ActivatedCardInformationModel) super.clone();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return cloneObject;
    }

}
