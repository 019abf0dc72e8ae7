package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * 查询第三方签约状态
 */
public class QueryThirdPayStatusResponse extends CtripBusinessBean implements Cloneable {

    /**
     * 0 = 成功
     */
    @SerializeField(format = "", index = 0, length = 0, require = false, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 1, type = Datatype.INT32)
    public int result = 0;

    /**
     * 结果说明
     */
    @SerializeField(format = "", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 2, type = Datatype.STRING)
    public String resultMessage = "";

    /**
     * 签约状态, 1 = 已签约
     */
    @SerializeField(format = "", index = 2, length = 0, require = false, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 3, type = Datatype.INT32)
    public int thirdPayStatus = 0;

    public QueryThirdPayStatusResponse() {
        realServiceCode = "31002301";
    }

    @Override
    public QueryThirdPayStatusResponse clone() {
        QueryThirdPayStatusResponse cloneObject = null;
        try {
            cloneObject = (QueryThirdPayStatusResponse) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloneObject;
    }
}
