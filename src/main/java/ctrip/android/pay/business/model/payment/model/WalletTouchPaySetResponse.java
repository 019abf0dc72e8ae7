/*
 * Response bean for the password-free wallet setting request, tagged with the same service code as
 * WalletTouchPaySetRequest. resultCode 0 means success and other values are error codes, with
 * resultMessage as the text; deviceGUID, keyGUID and a BASE64 publicKey come back alongside. Every
 * field is marked required, and each protobuf tag is the index plus one.
 */
package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * 设置用户指定商家在钱包侧开通与关闭免输密服务
 */
public class WalletTouchPaySetResponse extends CtripBusinessBean implements Cloneable {

    /**
     * Required string at index 0, tag 1; WalletTouchPayInfoModel sends a field of the same name.
     */
    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.STRING)
    public String deviceGUID = "";

    /**
     * Required string at index 1, tag 2; its name matches the keyGUID in WalletTouchPayInfoModel.
     */
    @SerializeField(format = "", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String keyGUID = "";

    /**
     * （BASE64加密）
     */
    @SerializeField(format = "（BASE64加密）", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String publicKey = "";

    /**
     * 0表示成功，错误码参考附录
     */
    @SerializeField(format = "0表示成功，错误码参考附录", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.INT32)
    public int resultCode = 0;

    /**
     * Text that goes with resultCode; stays an empty string unless the decoded response fills it.
     */
    @SerializeField(format = "", index = 4, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 5, type = ProtoBufferField.Datatype.STRING)
    public String resultMessage = "";

    /**
     * Same code as the request, so both halves of one call carry the same tag.
     */
    public WalletTouchPaySetResponse() {
        this.realServiceCode = "32000802";
    }

    /**
     * Superclass clone cast to this class; if it throws, the trace is printed and null is
     * returned.
     */
    @Override
    public WalletTouchPaySetResponse clone() {
        WalletTouchPaySetResponse cloneObject = null;
        try {
            cloneObject = (WalletTouchPaySetResponse) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloneObject;
    };

}
