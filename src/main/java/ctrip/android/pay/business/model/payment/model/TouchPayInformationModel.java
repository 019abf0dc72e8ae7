/*
 * Reports whether no-password touch pay can be used and holds the payment token for it.
 * touchPayStatus starts at -1, which is neither 0 (usable) nor 1 (unusable) in its format text.
 * That lets a default instance be told apart from one whose status came from the server.
 */
package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * NoPwd免密支付的Model类
 *
 *
 */

public class TouchPayInformationModel extends CtripBusinessBean implements Cloneable{
    /**
     * touchPay是否可用
     * 0=可用;1=不可用
     */
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(index = 0, type = SerializeType.Int10,
            serverType = "", length = 0, require = true, format = "0=可用;1=不可用")
    public int touchPayStatus = -1;

    /**
     * 支付凭据
     */
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(index = 1, type = SerializeType.Dynamic,
            serverType = "", length = 0, require = true, format = "")
    public String payToken = "";

    @Override
    public TouchPayInformationModel clone() {
        TouchPayInformationModel cloneObject = null;
        try {
            // Both fields are an int and an immutable String, so super.clone is the whole copy.
            cloneObject = (TouchPayInformationModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when super.clone threw, since the exception is only printed.
        return cloneObject;
    }

    public TouchPayInformationModel(){
        super();
        // Sets the inherited realServiceCode, the same value as ThirdPayInformationModel.
        this.realServiceCode = "31002001";
    }
}
