/*
 * Builds the request for service code 31003201 from two platform integers and three nested models:
 * pay-list info, order info and card info. Each nested model is created up front, so a fresh
 * request holds no null parts. On every field the protobuf tag is the serializer index plus one,
 * and both numbers fix the field's wire position. clone copies the request, then replaces each
 * non-null nested model with the result of that model's own clone().
 */
package ctrip.android.pay.business.model.payment;

import ctrip.android.pay.business.model.payment.model.BindSearchOrderInformationModel;
import ctrip.android.pay.business.model.payment.model.PayListReqInformationModel;
import ctrip.android.pay.business.model.payment.model.UsedCardSecondCardInfoModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

//31003201
public class UsedCardSecondRequest extends CtripBusinessBean implements
        Cloneable {

    /**
     * Required, but the annotation gives no format text; stays 0 until the caller sets it.
     */
    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 1, type = Datatype.INT32)
    public int serviceVersion = 0;
    /**
     * The format text lists client kinds 1 to 7, with 2 for Android native; the default 0 matches
     * none of the listed values.
     */
    @SerializeField(format = "1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 2, type = Datatype.INT32)
    public int platform = 0;
    /**
     * These three fields are NullableClass and marked required, and each starts non-null;
     * serverType names the server-side type for each.
     */
    @SerializeField(format = "", index = 2, length = 0, require = true, serverType = "PayListReqInformation", type = SerializeType.NullableClass)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 3, type = Datatype.MESSAGE)
    public PayListReqInformationModel payListReqPayInfoModel = new PayListReqInformationModel();
    @SerializeField(format = "", index = 3, length = 0, require = true, serverType = "BindSearchOrderInformation", type = SerializeType.NullableClass)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 4, type = Datatype.MESSAGE)
    public BindSearchOrderInformationModel orderInfoModel = new BindSearchOrderInformationModel();
    @SerializeField(format = "", index = 4, length = 0, require = true, serverType = "UsedCardSecondCardInfo", type = SerializeType.NullableClass)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 5, type = Datatype.MESSAGE)
    public UsedCardSecondCardInfoModel cardInfoModel = new UsedCardSecondCardInfoModel();

    public UsedCardSecondRequest() {
        super();
        realServiceCode = "31003201";
    }

    @Override
    public UsedCardSecondRequest clone() {
        UsedCardSecondRequest cloneObject = null;
        try {
            cloneObject = (UsedCardSecondRequest) super.clone();
            // Each nested model is cloned only when non-null, so a null field is skipped rather
            // than dereferenced.
            if (payListReqPayInfoModel != null) {
                cloneObject.payListReqPayInfoModel = payListReqPayInfoModel
                        .clone();
            }
            if (orderInfoModel != null) {
                cloneObject.orderInfoModel = orderInfoModel.clone();
            }
            if (cardInfoModel != null) {
                cloneObject.cardInfoModel = cardInfoModel.clone();
            }
        } catch (Exception ex) {
            // An exception after super.clone leaves cloneObject set, so the returned copy may have
            // only some nested models replaced; an exception inside super.clone returns null.
            ex.printStackTrace();
        }
        return cloneObject;
    }

}
