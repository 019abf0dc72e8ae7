/*
 * Describes a chosen pay type with four fields: a payment way ID, a card type, an optional stored
 * card info ID and a card status code. It serializes like the other beans here, with index equal
 * to tag minus one. It also carries the same service code string as ShowSortEntityModel.
 */
package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * cardStatusBitMap defaults to 0, which its format text reads as a new card, so an untouched bean
 * describes a new card. Its listed values are 0, 1 and 3.
 */
public class SelectPayTypeInfoModel extends CtripBusinessBean implements Cloneable{

    /**
     * Required but undocumented. The empty-string default holds until a caller assigns a payment
     * way.
     */
    @ProtoBufferField(tag = 1, type = Datatype.STRING, label = Label.OPTIONAL)
    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    public String paymentWayID = "";

    /**
     *卡类型
     */
    @ProtoBufferField(tag = 2, type = Datatype.INT32, label = Label.OPTIONAL)
    @SerializeField(format = "", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    public int cardTypeID = 0;

    /**
     *Transportable.CardInfo.cardInfoID
     */
    @ProtoBufferField(tag = 3, type = Datatype.INT32, label = Label.OPTIONAL)
    @SerializeField(format = "", index = 2, length = 0, require = false, serverType = "", type = SerializeType.Int10)
    public int cardInfoId = 0;

    /**
     *0 = New = 新卡 <br >1 = Used = 曾用卡 <br>3= 其它
     */
    @ProtoBufferField(tag = 4, type = Datatype.INT32, label = Label.OPTIONAL)
    @SerializeField(format = "0 = New = 新卡;1 = Used = 曾用卡;3= 其它", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    public int cardStatusBitMap = 0;

    /**
     * The service code is set here, so every instance carries it from construction.
     */
    public SelectPayTypeInfoModel(){
      	realServiceCode = "31000101";
    }

    @Override
    public SelectPayTypeInfoModel clone(){
        SelectPayTypeInfoModel cloneObject = null;
        try {
            // A failed clone or cast prints its stack trace and leaves null as the return value.
            cloneObject = (SelectPayTypeInfoModel)super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloneObject;
    }
}
