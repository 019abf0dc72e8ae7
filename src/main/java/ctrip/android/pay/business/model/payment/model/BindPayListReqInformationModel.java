/*
 * Asks for the list of bound payment options. It sends a request ID plus two Int10 codes for the
 * kind of payment and the payee, with tags again one above the serialize index. It uses the same
 * service code as BindCardInformationModel, and clone() returns a typed copy or null.
 */
package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * 取绑定支付列表的model
 */

public class BindPayListReqInformationModel extends CtripBusinessBean implements Cloneable {
    @SerializeField(format = "", index = 0, length = 0, serverType = "", type = SerializeType.Dynamic, require = true)
    @ProtoBufferField(tag = 1, type = Datatype.STRING, label = Label.OPTIONAL)
    public String requestID = "";
    /**
     * The listed codes are powers of two: 1 pay, 2 guarantee, 4 pre-authorization, 8 prepay and 16
     * pay afterwards. The default 0 is none of them.
     */
    @SerializeField(format = "1 = Pay = 支付;2 = Guarantee = 担保;4= PreAuth=预授权;8=PrePay=先付;16=aftPay=后付;", index = 1, length = 0, serverType = "", type = SerializeType.Int10, require = true)
    @ProtoBufferField(tag = 2, type = Datatype.INT32, label = Label.OPTIONAL)
    public int payType = 0;
    /**
     * The values 1 and 2 choose which of the two listed payees the prepayment goes to, and the
     * default 0 matches neither.
     */
    @SerializeField(format = "1 = ToCtrip = 预付给携程;2 = ToAgent = 预付给代理(酒店);", index = 2, length = 0, serverType = "", type = SerializeType.Int10, require = true)
    @ProtoBufferField(tag = 3, type = Datatype.INT32, label = Label.OPTIONAL)
    public int payee = 0;

    public BindPayListReqInformationModel() {
        super();
        this.realServiceCode = "31002001";
    }

    @Override
    public BindPayListReqInformationModel clone() {
        BindPayListReqInformationModel cloneObject = null;
        try {
            cloneObject = (BindPayListReqInformationModel) super.clone();

        } catch (Exception e) {
            // On failure the exception is printed and null is returned, so callers must check the
            // result.
            e.printStackTrace();
        }
        return cloneObject;
    }
}
