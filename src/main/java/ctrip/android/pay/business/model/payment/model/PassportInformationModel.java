/*
 * Carries the credentials for a face or fingerprint payment: a password string and a nested
 * TouchPayInfoModel. Each protobuf tag is the SerializeField index plus one. clone first copies
 * the wrapper with super.clone(), then gives the copy its own clone of the nested model.
 */
package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * <p>
 * Title: PassportInformationModel
 * <p>
 * Description: 刷脸刷指纹支付信息
 */
public class PassportInformationModel extends CtripBusinessBean implements Cloneable{

    @SerializeField(index = 0, require = false, format = "", length = 0, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 1, type = Datatype.STRING, label = Label.OPTIONAL)
    public String password = "";

    /** 指纹或刷脸支付信息Model*/
    @SerializeField(index = 1, require = false, serverType = "TouchPayInfo", format = "", length = 0, type = SerializeType.NullableClass)
    @ProtoBufferField(tag = 2, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public TouchPayInfoModel touchPayInfoModel = new TouchPayInfoModel();

    /**
     * The constructor sets the inherited realServiceCode used for this bean.
     */
    public PassportInformationModel() {
        this.realServiceCode = "31003002";
    }

    @Override
    public PassportInformationModel clone(){
        PassportInformationModel cloneObject = null;
        try {
            cloneObject = (PassportInformationModel) super.clone();
            // The public nested field may have been set to null. In that case the copy keeps the
            // null it got from super.clone() instead of dereferencing it.
            if(touchPayInfoModel != null) {
                cloneObject.touchPayInfoModel = touchPayInfoModel.clone();
            }
        } catch (Exception e) {
            // If either clone step throws, the exception is printed. The result is null when
            // super.clone() itself failed, or the partly built copy when a later step failed.
            e.printStackTrace();
        }
        return  cloneObject;
    }

}
