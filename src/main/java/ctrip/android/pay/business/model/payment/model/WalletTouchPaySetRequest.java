/*
 * Request bean that turns password-free wallet payment on or off for one merchant. requestType
 * picks close (0), open (1) or open without a verification code (2); when opening, paymentPassword
 * must be filled in BASE64 form. merchantID, requestType, serviceVersion and platform are marked
 * required, and the device fields are optional. Integer fields encode as Int10 or Int4 with
 * protobuf INT32, strings as Dynamic with STRING, and each tag is the index plus one. The request
 * has the same service code as WalletTouchPaySetResponse, which carries the result.
 */
package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * 设置用户指定商家在钱包侧开通与关闭免输密服务
 */
public class WalletTouchPaySetRequest extends CtripBusinessBean implements Cloneable {

    /**
     * 由携程钱包统一分配，这里携程作为钱包一个商户
     */
    @SerializeField(format = "由携程钱包统一分配，;这里携程作为钱包一个商户", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.STRING)
    public String merchantID = "";

    /**
     * 0：关闭；;1：开通；;2：开通，不需要验证码
     */
    @SerializeField(format = "0：关闭；;1：开通；;2：开通，不需要验证码", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.INT32)
    public int requestType = 0;

    /**
     * （开通时必传，BASE64加密）
     */
    @SerializeField(format = "（开通时必传，BASE64加密）", index = 2, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String paymentPassword = "";

    /**
     * 设备型号如：Ctrip-Android_5.0.2_HUAWEI
     */
    @SerializeField(format = "", index = 3, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.STRING)
    public String deviceModel = "";

    /**
     * wifi mac地址
     */
    @SerializeField(format = "", index = 4, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 5, type = ProtoBufferField.Datatype.STRING)
    public String wifiMAC = "";

    /**
     * IMEI
     */
    @SerializeField(format = "", index = 5, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 6, type = ProtoBufferField.Datatype.STRING)
    public String deviceIMEI = "";

    /**
     * 厂商号
     */
    @SerializeField(format = "", index = 6, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 7, type = ProtoBufferField.Datatype.STRING)
    public String vendorid = "";

    /**
     * 填携程无线版本号(5.7无此项，不填，版本判断时认为5.7版)
     */
    @SerializeField(format = "填携程无线版本号(5.7无此项，不填，版本判断时认为5.7版)", index = 7, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 8, type = ProtoBufferField.Datatype.STRING)
    public String serviceVersion = "";

    /**
     * 1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5
     */
    @SerializeField(format = "1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5", index = 8, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 9, type = ProtoBufferField.Datatype.INT32)
    public int platform = 0;

    /**
     * Uses the same service code as WalletTouchPaySetResponse. requestType and platform both start
     * at 0: for requestType that means close, and 0 is not one of the listed platform values (1 to
     * 5), so a caller must set platform before sending.
     */
    public WalletTouchPaySetRequest() {
        this.realServiceCode = "32000802";
    }

    /**
     * Returns the superclass clone cast to this class, or null after printing the stack trace if
     * that call throws.
     */
    @Override
    public WalletTouchPaySetRequest clone() {
        WalletTouchPaySetRequest cloneObject = null;
        try {
            cloneObject = (WalletTouchPaySetRequest) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloneObject;
    };

}
