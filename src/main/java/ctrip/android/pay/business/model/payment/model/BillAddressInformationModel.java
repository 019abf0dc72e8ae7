/*
 * Bean for a card's billing address and holder details. It covers the issuing bank and its
 * country, a contact phone, postcode, email, country, province, city, street address, holder name,
 * and identity document type and number. Every field is an optional string that starts empty. Each
 * is carried both as a SerializeField Dynamic value and as a protobuf string, with tags 1 to 12
 * following indexes 0 to 11. The constructor fixes the inherited service code, and clone returns a
 * shallow copy, or null when copying throws.
 */
package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * 账单地址信息
 */
public class BillAddressInformationModel extends CtripBusinessBean implements Cloneable
{
    /**
     * Because every field is require = false and defaults to empty, an unfilled bean holds twelve
     * empty strings rather than nulls, so a missing value needs an emptiness test, not a null
     * test.
     */
    @SerializeField(format = "", index = 0, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.STRING)
    public String cardBankCountry = "";
    @SerializeField(format = "", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String cardBank = "";
    /**
     * The phone number and postcode are kept as strings, so leading zeros and separators survive,
     * and nothing here checks their format.
     */
    @SerializeField(format = "", index = 2, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String contractPhoneNum = "";
    @SerializeField(format = "", index = 3, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.STRING)
    public String postNo = "";
    @SerializeField(format = "", index = 4, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 5, type = ProtoBufferField.Datatype.STRING)
    public String email = "";
    /**
     * country is a separate field from cardBankCountry at index 0; nothing in this class links the
     * two values.
     */
    @SerializeField(format = "", index = 5, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 6, type = ProtoBufferField.Datatype.STRING)
    public String country = "";
    @SerializeField(format = "", index = 6, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 7, type = ProtoBufferField.Datatype.STRING)
    public String province = "";
    @SerializeField(format = "", index = 7, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 8, type = ProtoBufferField.Datatype.STRING)
    public String city = "";
    @SerializeField(format = "", index = 8, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 9, type = ProtoBufferField.Datatype.STRING)
    public String address = "";
    /**
     * cardHolder, idCardType and idCardNo close the field list; idCardType is text, not an enum,
     * so this class does not fix its set of values.
     */
    @SerializeField(format = "", index = 9, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 10, type = ProtoBufferField.Datatype.STRING)
    public String cardHolder = "";
    @SerializeField(format = "", index = 10, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 11, type = ProtoBufferField.Datatype.STRING)
    public String idCardType = "";
    /**
     * Public like every field here, so any holder of the bean reads and writes it directly, and a
     * clone shares the same String instance.
     */
    @SerializeField(format = "", index = 11, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 12, type = ProtoBufferField.Datatype.STRING)
    public String idCardNo = "";

    /**
     *构造方法.
     */
    public BillAddressInformationModel()
    {
        super();
        // Fixes the service code this bean reports; it is set after super(), so it overrides any
        // value the base constructor assigned.
        realServiceCode = "31000301";
    }

    /**
     * All twelve fields are Strings, so if super.clone copies fields as Object.clone does, setting
     * a field on the clone leaves the original unchanged.
     */
    @Override
    public BillAddressInformationModel clone() {
        BillAddressInformationModel cloneObject = null;
        try {
            cloneObject = (BillAddressInformationModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cloneObject;
    }
}
