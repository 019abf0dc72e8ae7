/*
 * Request bean for submitting a code payment. It holds version, platform, sCode, the required
 * payRequestID and a nested PassportInformationModel. Its clone also calls clone on that nested
 * model, so the copy gets its own result from that call.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.android.pay.business.model.payment.model.PassportInformationModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * 提交一码付请求
 *
 */
public class CodePayCSubmitRequest extends CtripBusinessBean implements Cloneable {
    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int serviceVersion = 0;

    @SerializeField(format = "1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.INT32)
    public int platform = 0;


    @SerializeField(format = "", index = 2, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String sCode = "";

    /**
     * payRequestID is the only string field in this request marked require = true. sCode and
     * passPortModel may be left unset.
     */
    @SerializeField(format = "", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.STRING)
    public String payRequestID = "";

    /**
     * Starts as a new model rather than null, but a caller may still assign null, which clone
     * allows for.
     */
    @SerializeField(format = "", index = 4, length = 0, require = false, serverType = "PassportInformation", type = SerializeType.NullableClass)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 5, type = ProtoBufferField.Datatype.MESSAGE)
    public PassportInformationModel passPortModel = new PassportInformationModel();

    public CodePayCSubmitRequest() {
        super();
        this.realServiceCode = "31003002";
    }

    @Override
    public CodePayCSubmitRequest clone() {
        CodePayCSubmitRequest cloneObject = null;
        try {
            cloneObject = (CodePayCSubmitRequest) super.clone();
            // Skipping the nested clone when passPortModel is null keeps clone from throwing on a
            // bean whose model was cleared.
            if (this.passPortModel != null) {
                cloneObject.passPortModel = this.passPortModel.clone();
            }
        } catch (Exception e) {
            // If super.clone() fails, null is returned. If only passPortModel.clone() fails, the
            // copy is still returned, with passPortModel as super.clone() left it.
            e.printStackTrace();
        }
        return cloneObject;
    }

}
