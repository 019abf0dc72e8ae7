/*
 * Request bean that sends a verification code to the server together with its context: platform,
 * seniorType, card id, phone number and riskCode. It uses the same service code as
 * CheckVerificationCodeResponse. Callers fill the public fields after construction. The
 * annotations give each field a serializer index and a protobuf tag, and each tag is the index
 * plus one.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class CheckVerificationCodeRequest extends CtripBusinessBean implements
        Cloneable {
    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int serviceVersion = 0;

    /**
     * Per its format, 2 is Android_Native. The default 0 is not among the listed codes, and the
     * field is marked require = true, so callers set it.
     */
    @SerializeField(format = "1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.INT32)
    public int platform = 0;


    /**
     * The listed values are 1 for a gift-card risk SMS code, 2 for a credit-card risk SMS code and
     * 8 for supplementary risk verification. The default 0 is not among them.
     */
    @SerializeField(format = "1=礼品卡发送风控手机验证码;2=信用卡发送风控手机验证码;8=风控补充验证", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.INT32)
    public int seniorType = 0;

    @SerializeField(format = "", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.STRING)
    public String verificationCode = "";


    /**
     * cardInfoId and phoneNum are the only fields in this request marked require = false. When
     * unset they stay empty strings rather than null.
     */
    @SerializeField(format = "", index = 4, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 5, type = ProtoBufferField.Datatype.STRING)
    public String cardInfoId = "";


    @SerializeField(format = "", index = 5, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 6, type = ProtoBufferField.Datatype.STRING)
    public String phoneNum = "";

    @SerializeField(format = "", index = 6, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 7, type = ProtoBufferField.Datatype.STRING)
    public String riskCode = "";//风控调用需要的code


    public CheckVerificationCodeRequest() {
        super();
        // Sets realServiceCode to the same value that CheckVerificationCodeResponse sets, so both
        // beans carry one service code.
        this.realServiceCode = "31001701";

    }

    @Override
    public CheckVerificationCodeRequest clone() {
        CheckVerificationCodeRequest cloneObject = null;
        try {
            // If super.clone() throws, the exception is printed and null is returned, so callers
            // must check the result for null.
            cloneObject = (CheckVerificationCodeRequest) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloneObject;
    }

}
