/*
 * Wraps a single integer status, starting at 0, whose format text gives meanings for values 1 and
 * 2. The bean has a fixed service code and a clone method that returns null when copying fails.
 */
package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

public class RextendInformationModel extends CtripBusinessBean implements Cloneable{

    /**
     *1=安装微信SDK;2=安装支付宝SDK
     */
    @ProtoBufferField(tag = 1, type = Datatype.INT32, label = Label.OPTIONAL)
    @SerializeField(format = "1=安装微信SDK;2=安装支付宝SDK", index = 0, length = 0, require = false, serverType = "", type = SerializeType.Int10)
    public int statusBitMap = 0;

    public RextendInformationModel(){
      	realServiceCode = "31002001";
    }

    @Override
    public RextendInformationModel clone(){
        RextendInformationModel cloneObject = null;
        try {
            // A failed clone or cast is only logged, and null comes back instead of a copy.
            cloneObject = (RextendInformationModel)super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloneObject;
    }
}
