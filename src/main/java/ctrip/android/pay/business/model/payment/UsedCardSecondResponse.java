/*
 * Holds the reply for service code 31003201, the same code the matching request sets. It carries a
 * status code, sub-code, result and debug messages, and a list of credit card models. Every field
 * is marked required for the serializer, and the list is a REPEATED protobuf message field. clone
 * copies the response, then gives the copy the list returned by BusinessListUtil.cloneList in
 * place of the original list reference.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.android.pay.business.model.payment.model.CreditCardModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;
import ctrip.business.util.BusinessListUtil;

import java.util.ArrayList;

public class UsedCardSecondResponse extends CtripBusinessBean implements
        Cloneable {

    /**
     * The format text gives 0 for success, 1 for failure and 2 for an ID document type not yet
     * supported.
     */
    @SerializeField(format = "0=成功1=失败 2=暂不支持该证件类型", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 1, type = Datatype.INT32)
    public int resultCode = 0;
    @SerializeField(format = "", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 2, type = Datatype.STRING)
    public String subCode = "";
    @SerializeField(format = "", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 3, type = Datatype.STRING)
    public String resultMessage = "";
    @SerializeField(format = "", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 4, type = Datatype.STRING)
    public String debugMessage = "";
    /**
     * Read as a List by the serializer and as repeated messages by protobuf; it starts empty, not
     * null.
     */
    @SerializeField(format = "", index = 4, length = 0, require = true, serverType = "CreditCard", type = SerializeType.List)
    @ProtoBufferField(label = Label.REPEATED, tag = 5, type = Datatype.MESSAGE)
    public ArrayList<CreditCardModel> creditCardList = new ArrayList<CreditCardModel>();

    public UsedCardSecondResponse() {
        super();
        realServiceCode = "31003201";
    }

    @Override
    public UsedCardSecondResponse clone() {
        UsedCardSecondResponse cloneObject = null;
        try {
            cloneObject = (UsedCardSecondResponse) super.clone();
            // The list is built from this object's current creditCardList and overwrites the
            // copy's field. If anything throws, the trace is printed and the copy built so far is
            // still returned.
            ArrayList<CreditCardModel> cloneCreditCardList = BusinessListUtil
                    .cloneList(creditCardList);

            cloneObject.creditCardList = cloneCreditCardList;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return cloneObject;
    }

}
