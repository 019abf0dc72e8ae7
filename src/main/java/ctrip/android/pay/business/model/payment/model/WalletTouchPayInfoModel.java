/*
 * Carries the device and key identifiers used when paying from the wallet without typing a
 * password: a request ID the app passes in each time, key and device GUIDs, device model, Wi-Fi
 * MAC, IMEI, vendor number and a payment key. Every field is marked not required for
 * SerializeField and defaults to an empty string, so a caller fills only what it has and the rest
 * still encode. Each protobuf tag is the field's SerializeField index plus one, and both numbers
 * must stay fixed for the encoded form to keep matching.
 */
package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * 钱包免密信息
 */
public class WalletTouchPayInfoModel extends CtripBusinessBean implements Cloneable {

    /**
     * 每次由App传入的RequestID
     */
    @SerializeField(format = "", index = 0, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.STRING)
    public String requestID = "";

    /**
     * Optional string at index 1, tag 2; WalletTouchPaySetResponse returns a field with the same
     * name, though nothing here copies one into the other.
     */
    @SerializeField(format = "", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String keyGUID = "";

    /**
     * Optional string at index 2, tag 3; WalletTouchPaySetResponse also has a deviceGUID field.
     */
    @SerializeField(format = "", index = 2, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String deviceGUID = "";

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
     * 支付密钥
     */
    @SerializeField(format = "", index = 7, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 8, type = ProtoBufferField.Datatype.STRING)
    public String payToken = "";

    /**
     * Sets the inherited realServiceCode to this model's own code, which differs from the code
     * shared by WalletTouchPaySetRequest and WalletTouchPaySetResponse.
     */
    public WalletTouchPayInfoModel() {
        this.realServiceCode = "32002101";
    }

    /**
     * Copies through the superclass clone; any exception is printed and gives null rather than
     * reaching the caller.
     */
    @Override
    public WalletTouchPayInfoModel clone() {
        WalletTouchPayInfoModel cloneObject = null;
        try {
            cloneObject = (WalletTouchPayInfoModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloneObject;
    };

}
