package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * 退款信息
 */
public class RefundInformationModel extends CtripBusinessBean implements Cloneable {


    public RefundInformationModel() {
        realServiceCode = "31001901";
    }

    @Override
    public RefundInformationModel clone() {
        RefundInformationModel cloneObject = null;
        try {
            cloneObject = (RefundInformationModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloneObject;
    }
}
