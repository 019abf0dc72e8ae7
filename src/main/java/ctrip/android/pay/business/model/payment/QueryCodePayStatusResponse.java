/*
 * Holds the server's answer to a query on the result of a payment made through a collection code,
 * as a bean filled through its SerializeField and ProtoBufferField annotations. Each field's
 * SerializeField index is one lower than its ProtoBufferField tag, from index 0 with tag 1 up to
 * index 7 with tag 8, so a field moved in one numbering must be moved in the other as well. The
 * result field starts at -1, which is neither 0 nor 1 of its declared values, so a response whose
 * result was never set cannot be mistaken for a success or a failure.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.android.pay.business.model.payment.model.ResultInfoModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * 查询收款码支付结果
 * <p>响应对象</p>
 */
public class QueryCodePayStatusResponse extends CtripBusinessBean implements Cloneable{
    /**
     * 支付结果:
     * 0: 成功;
     * 1: 失败;
     */
    @SerializeField(format = "0: 成功;1: 失败;;", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int result = -1;
    /**
     * 子错误码
     */
    @SerializeField(format = "", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String subCode ="";
    /**
     * 子错误文案
     */
    @SerializeField(format = "", index = 2, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String resultMessage ="";
    /**
     * 系统错误文案
     */
    @SerializeField(format = "", index = 3, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.STRING)
    public String debugMessage = "";
    /**
     * 1 =支付已提交 ;
     * 2 =需要验证密码 ;
     * 3=支付成功 ;
     * 4=支付失败 ;
     * 5无结果;
     */
    @SerializeField(format = "1=支付已提交;2=需要验证密码;3=支付成功;4=支付失败;5=无结果", index = 4, length = 0, require = false, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 5, type = ProtoBufferField.Datatype.INT32)
    public int payStatus = 0;
    /**
     * 支付请求ID
     */
    @SerializeField(format = "", index = 5, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 6, type = ProtoBufferField.Datatype.STRING)
    public String payRequestID = "";
    /**
     * payToken值
     */
    @SerializeField(format = "", index = 6, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 7, type = ProtoBufferField.Datatype.STRING)
    public String payToken = "";
    /**
     * 支付成功或者失败信息
     */
    @SerializeField(format = "", index = 7, length = 0, require = false, serverType = "", type = SerializeType.NullableClass)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 8, type = ProtoBufferField.Datatype.MESSAGE)
    public ResultInfoModel resultInfoModel = new ResultInfoModel();
    /**
     * 构造函数
     */
    public QueryCodePayStatusResponse() {
        // Sets the inherited realServiceCode on every new instance, so the value is in place
        // before any field is filled.
        realServiceCode = "31003001";
    }

    /**
     * 复制对象
     */
    @Override
    public QueryCodePayStatusResponse clone() {
        // Stays null if super.clone throws, and in that case the method returns null after
        // printing the trace.
        QueryCodePayStatusResponse cloneObject = null;
        try {
            // Fields not reassigned below keep what super.clone gave them, so the int and String
            // fields carry over as they are.
            cloneObject = (QueryCodePayStatusResponse)super.clone();
            // A null resultInfoModel stays null in the copy rather than having clone called on it.
            if (resultInfoModel != null){
                // Replaces the reference copied by super.clone with the object
                // ResultInfoModel.clone returns.
                cloneObject.resultInfoModel = resultInfoModel.clone();
            }
        } catch (Exception e) {
            // Any exception, from super.clone or from the nested clone, is only printed; if it
            // came from the nested clone, the partly copied object is still returned.
            e.printStackTrace();
        }
        return cloneObject;
    }

}
