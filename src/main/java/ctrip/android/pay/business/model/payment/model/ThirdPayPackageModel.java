/*
 * Carries a signature string and an int type for a third-party payment package. Per its format
 * text, type 0 is an ordinary Alipay signature and 1 is a sign-and-pay signature. 0 is also the
 * default, so a fresh instance reads as an ordinary signature. Unlike the signature, type is
 * marked not required in its SerializeField annotation.
 */
package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * 第三方标准协议签名串信息体
 *
 *
 */

public class ThirdPayPackageModel extends CtripBusinessBean implements Cloneable{
    /**
     * 签名串
     */
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(index = 0, type = SerializeType.Dynamic,
            serverType = "", length = 0, require = true, format = "")
    public String sigurature = "";

    /**
     * 签名串类型
     */
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(index = 1, type = SerializeType.Int10,
            serverType = "", length = 0, require = false, format = "0=普通支付宝签名;1=签约并支付签名")
    public int type = 0;

    @Override
    public ThirdPayPackageModel clone() {
        ThirdPayPackageModel cloneObject = null;
        try {
            // The fields are a String and an int, so nothing needs copying beyond super.clone.
            cloneObject = (ThirdPayPackageModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null if super.clone threw, since the catch only prints the exception.
        return cloneObject;
    }

    public ThirdPayPackageModel(){
        super();
        // Sets the inherited realServiceCode; TouchPayInfoModel and UserAuthInfoModel use the same
        // value.
        this.realServiceCode = "31000303";
    }
}
