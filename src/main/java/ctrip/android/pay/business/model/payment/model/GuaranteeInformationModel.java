/*
 * Describes a guarantee payment by brand ID, brand type, channel ID and payment-way ID. Both
 * SerializeField and ProtoBufferField annotations mark each field, and each protobuf tag is the
 * SerializeField index plus one. The constructor sets the inherited realServiceCode, and clone
 * copies the bean through super.clone(). All four String fields start as empty strings rather than
 * null.
 */
package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * 担保信息模型
 */
public class GuaranteeInformationModel extends CtripBusinessBean implements Cloneable{

    @SerializeField(index = 0, require = true, format = "", length = 0, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 1, type = Datatype.STRING, label = Label.OPTIONAL)
    public String brandId = "";

    @SerializeField(index = 1, require = true, format = "", length = 0, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 2, type = Datatype.STRING, label = Label.OPTIONAL)
    public String brandType = "";

    @SerializeField(index = 2, require = true, format = "", length = 0, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 3, type = Datatype.STRING, label = Label.OPTIONAL)
    public String channelId = "";

    /**
     * The format text notes that a points (credits) guarantee sends the payment-way ID
     * CreditsGuarantee.
     */
    @SerializeField(index = 3, require = true, format = "积分担保PaymentWayID=CreditsGuarantee", length = 0, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 4, type = Datatype.STRING, label = Label.OPTIONAL)
    public String paymentWayID = "";


    public GuaranteeInformationModel() {
        this.realServiceCode = "31000101";
    }

    @Override
    public GuaranteeInformationModel clone(){
        GuaranteeInformationModel cloneObject = null;
        // If super.clone() throws, the exception is only printed and null is returned, so callers
        // must check the result before using it.
        try {
            cloneObject = (GuaranteeInformationModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloneObject;
    }
}
