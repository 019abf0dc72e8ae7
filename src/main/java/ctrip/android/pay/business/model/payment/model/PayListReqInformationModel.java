/*
 * Describes a payment-list request: a request ID and three integer codes for pay type, payee and
 * pay flags. Each protobuf tag is the SerializeField index plus one. The payType format text lists
 * distinct powers of two (1 pay, 2 guarantee, 4 pre-authorization, 8 prepay, 16 after-pay, 32
 * points guarantee). For example, a value of 2 selects guarantee. clone copies the bean with
 * super.clone().
 */
package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

public class PayListReqInformationModel extends CtripBusinessBean implements Cloneable{

    @SerializeField(index = 0, require = true, format = "", length = 0, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 1, type = Datatype.STRING, label = Label.OPTIONAL)
    public String requestID = "";

    /** 支付类型*/
    @SerializeField(index = 1, require = true, length = 0, serverType = "", type = SerializeType.Int10, format = "1 = Pay = 支付;2 = Guarantee = 担保;4= PreAuth=预授权;8=PrePay=先付;16=aftPay=后付;32=积分担保;;")
    @ProtoBufferField(tag = 2, type = Datatype.INT32, label = Label.OPTIONAL)
    public int payType = 0;

    /**
     * Unlike payType, the payee codes listed in the format are consecutive (1, 2, 3) rather than
     * bit values. The default 0 matches none of them.
     */
    @SerializeField(index = 2, require = true, length = 0, serverType = "", type = SerializeType.Int10, format = "1 = ToAcme = 给阿克米;2 = ToAgent = 给代理;3= Cash = 现金网点;")
    @ProtoBufferField(tag = 3, type = Datatype.INT32, label = Label.OPTIONAL)
    public int payee = 0;

    /**
     * The format text lists only the value 1, for real-time payment.
     */
    @SerializeField(index = 3, require = true, length = 0, serverType = "", type = SerializeType.Int10, format = "1 = 实时支付;")
    @ProtoBufferField(tag = 4, type = Datatype.INT32, label = Label.OPTIONAL)
    public int payBitMap = 0;

    /**
     * The constructor sets the same realServiceCode as InvoiceInfoModel and
     * PayDeviceInformationModel.
     */
    public PayListReqInformationModel() {
        this.realServiceCode = "31000102";
    }

    @Override
    public PayListReqInformationModel clone(){
        PayListReqInformationModel cloneObject = null;
        try {
            // Every field is a String or an int, so nothing is reassigned after the copy. If
            // super.clone() throws, the exception is printed and null is returned.
            cloneObject = (PayListReqInformationModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  cloneObject;
    }
}
