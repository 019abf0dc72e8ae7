package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * 币种金额信息
 */
public class PayTransInformationModel extends CtripBusinessBean implements Cloneable {

    /**
     * 币种
     */
    @SerializeField(format = "", index = 0, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 1, type = Datatype.STRING)
    public String currency = "";

    /**
     * 金额
     */
    @SerializeField(format = "", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Price)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 2, type = Datatype.Price)
    public PriceType amount = new PriceType();

    /**
     * 汇率说明
     */
    @SerializeField(format = "", index = 2, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 3, type = Datatype.STRING)
    public String notifyText = "";

    public PayTransInformationModel() {
        realServiceCode = "31002201";
    }

    @Override
    public PayTransInformationModel clone() {
        PayTransInformationModel cloneObject = null;
        try {
            cloneObject = (PayTransInformationModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloneObject;
    }
}
