/*
 * Carries four optional text values for a payment result (merchant name, order ID, date and
 * amount) as a bean with two sets of serialization metadata. Each field has a protobuf tag and a
 * positional serializer index, and the index is always the tag minus one. The constructor stamps
 * the inherited service code, and clone() copies the bean through the superclass.
 */
package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

public class ResultInfoModel extends CtripBusinessBean implements Cloneable{

    /**
     *商户名称
     */
    @ProtoBufferField(tag = 1, type = Datatype.STRING, label = Label.OPTIONAL)
    @SerializeField(format = "", index = 0, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String merchantName = "";

    /**
     *订单编号
     */
    @ProtoBufferField(tag = 2, type = Datatype.STRING, label = Label.OPTIONAL)
    @SerializeField(format = "", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String orderId = "";

    /**
     *订单日期
     */
    @ProtoBufferField(tag = 3, type = Datatype.STRING, label = Label.OPTIONAL)
    @SerializeField(format = "", index = 2, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String date = "";

    /**
     *支付金额
     */
    @ProtoBufferField(tag = 4, type = Datatype.STRING, label = Label.OPTIONAL)
    @SerializeField(format = "", index = 3, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String amount = "";

    /**
     * Runs on every construction and writes the inherited realServiceCode. All four strings start
     * empty rather than null, so reading them before they are filled gives "" and not a
     * NullPointerException.
     */
    public ResultInfoModel(){
      	realServiceCode = "31003001";
    }

    @Override
    public ResultInfoModel clone(){
        ResultInfoModel cloneObject = null;
        try {
            // An exception from super.clone() or from the cast is caught below. Its stack trace is
            // printed and null is returned, so callers must check the result for null.
            cloneObject = (ResultInfoModel)super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloneObject;
    }
}
