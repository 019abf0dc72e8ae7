/*
 * Request bean that submits a list of PaySetItemModel entries to the pay-order setting service,
 * along with the service version and platform. The constructor sets the service code. clone()
 * copies the bean and replaces the list with a cloned one.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.android.pay.business.model.payment.model.PaySetItemModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;
import ctrip.business.util.BusinessListUtil;

import java.util.ArrayList;

public class SetPayOrderRequest extends CtripBusinessBean implements Cloneable {
    @SerializeField(index = 0, type = SerializeType.Int4, require = true)
    @ProtoBufferField(tag = 1, type = Datatype.INT32, label = Label.OPTIONAL)
    public int serviceVersion = 0;
    @SerializeField(format = "1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid", index = 1, type = SerializeType.Int4, require = true)
    @ProtoBufferField(tag = 2, type = Datatype.INT32, label = Label.OPTIONAL)
    public int platform = 0;
    /**
     * This repeated message field is optional and starts as an empty list. Callers append items
     * before sending.
     */
    @SerializeField(index = 2, type = SerializeType.List, require = false, serverType = "PaySetItem")
    @ProtoBufferField(tag = 3, type = Datatype.MESSAGE, label = Label.REPEATED)
    public ArrayList<PaySetItemModel> payOrdersList = new ArrayList<PaySetItemModel>();

    public SetPayOrderRequest() {
        super();
        // SetPayOrderResponse uses the same code value.
        realServiceCode = "31002701";
    }

    @Override
    public SetPayOrderRequest clone() {
        SetPayOrderRequest cloneObject = null;
        try {
            cloneObject = (SetPayOrderRequest) super.clone();
            // The list comes from BusinessListUtil.cloneList and is assigned to the clone only
            // after super.clone() succeeds.
            ArrayList<PaySetItemModel> clonePayOrdersList = BusinessListUtil
                    .cloneList(payOrdersList);
            cloneObject.payOrdersList = clonePayOrdersList;
        } catch (Exception exception) {
            // A failure in super.clone() yields null. A failure in cloneList returns the clone
            // without a replaced list.
            exception.printStackTrace();
        }
        return cloneObject;
    }

}
