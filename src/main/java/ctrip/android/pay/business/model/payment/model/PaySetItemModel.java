package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * 支付方式设置项
 */
public class PaySetItemModel extends CtripBusinessBean implements Cloneable {


    public PaySetItemModel() {
        realServiceCode = "31002701";
    }

    @Override
    public PaySetItemModel clone() {
        PaySetItemModel cloneObject = null;
        try {
            cloneObject = (PaySetItemModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloneObject;
    }
}
