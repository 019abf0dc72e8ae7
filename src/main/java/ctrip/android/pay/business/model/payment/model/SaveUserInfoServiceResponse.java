/*
 * Holds the reply to the save-user-info call. Its fields are an integer result whose format text
 * maps 0 to success and 1 to failure, an optional business sub error code, and two required
 * strings for the error prompt and the text-form error. It shares its service code string with
 * SaveUserInfoServiceRequest.
 */
package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * result defaults to 0, which the format text reads as success. A bean that was never filled from
 * a reply therefore reports success, and callers cannot tell it apart from a real success by
 * result alone.
 */
public class SaveUserInfoServiceResponse extends CtripBusinessBean implements Cloneable{

    /**
     *0: 成功;1: 失败
     */
    @ProtoBufferField(tag = 1, type = Datatype.INT32, label = Label.OPTIONAL)
    @SerializeField(format = "0: 成功;1: 失败;;", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    public int result = 0;

    /**
     *业务子错误码
     */
    @ProtoBufferField(tag = 2, type = Datatype.STRING, label = Label.OPTIONAL)
    @SerializeField(format = "", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String subCode = "";

    /**
     *错误提示消息
     */
    @ProtoBufferField(tag = 3, type = Datatype.STRING, label = Label.OPTIONAL)
    @SerializeField(format = "", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    public String resultMessage = "";

    /**
     *文本形式错误信息
     */
    @ProtoBufferField(tag = 4, type = Datatype.STRING, label = Label.OPTIONAL)
    @SerializeField(format = "", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    public String debugMessage = "";

    public SaveUserInfoServiceResponse(){
      	realServiceCode = "31002401";
    }

    @Override
    public SaveUserInfoServiceResponse clone(){
        SaveUserInfoServiceResponse cloneObject = null;
        try {
            // On any exception the stack trace is printed and null is returned instead of a copy.
            cloneObject = (SaveUserInfoServiceResponse)super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloneObject;
    }
}
