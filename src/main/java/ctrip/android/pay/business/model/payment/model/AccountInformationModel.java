/*
 * Carries an account's mobile phone string and a status integer, tagged for both serializers, with
 * a clone that returns the parent's copy or null on failure.
 */
package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

//31001501
public class AccountInformationModel extends CtripBusinessBean implements
        Cloneable {

    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 1, type = Datatype.STRING)
    public String mobilePhone = "";
    /**
     * The format text lists 1 for a transaction password already set and 2 for fingerprint payment
     * enabled; the default 0 matches neither.
     */
    @SerializeField(format = "1=已设置交易密码;2=已开通指纹支付", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 2, type = Datatype.INT32)
    public int statusBitMap = 0;

    public AccountInformationModel() {
        super();
        realServiceCode = "31001501";
    }

    @Override
    public AccountInformationModel clone() {
        AccountInformationModel cloneObject = null;
        try {
            // The only fields are an immutable String and an int, so the copy needs no nested
            // cloning; any exception yields null.
            cloneObject = (AccountInformationModel) super.clone();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return cloneObject;
    }

}
