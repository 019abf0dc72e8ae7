/*
 * Response bean for the exception report, holding only a result code and an optional
 * resultMessage. Its constructor sets the same realServiceCode as CollectExceptionInfoRequest.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class CollectExceptionInfoResponse extends CtripBusinessBean  implements Cloneable {

    /**
     * Per the format, 0 is Success, and the field also defaults to 0.
     */
    @SerializeField(format = "0 = Success = 成功;1 = Fail = 卡号错误;2=UnSuportBin=不支持此卡Bin;", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int result = 0;

    @SerializeField(format = "", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String resultMessage = "";

    public CollectExceptionInfoResponse() {
        super();
        this.realServiceCode = "31001401";

    }

    @Override
    public CollectExceptionInfoResponse clone() {
        CollectExceptionInfoResponse cloneObject = null;
        try {
            // On failure this prints the exception and returns null.
            cloneObject = (CollectExceptionInfoResponse) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloneObject;
    }
}
