/*
 * Carries what is sent back when no-password pay is first enabled: a device information object, a
 * key GUID and a token. The device object is declared NullableClass and not required, so the field
 * may be set to null, and clone checks for that before copying it. The two strings start empty and
 * are marked required.
 */
package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * NoPwdPay首次开通向传回参数的Model
 *
 *
 */

public class TouchPayInfoModel extends CtripBusinessBean implements Cloneable{
    /**
     * 设备信息
     */
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.MESSAGE, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(index = 0, type = SerializeType.NullableClass,
            serverType = "PayDeviceInformation", length = 0, require = false, format = "")
    public PayDeviceInformationModel deviceInfoModel = new PayDeviceInformationModel();

    /**
     * key的GUID
     */
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(index = 1, type = SerializeType.Dynamic,
            serverType = "", length = 0, require = true, format = "")
    public String keyGUID = "";

    /**
     * Token
     */
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(index = 2, type = SerializeType.Dynamic,
            serverType = "", length = 0, require = true, format = "")
    public String token = "";

    @Override
    public TouchPayInfoModel clone() {
        TouchPayInfoModel cloneObject = null;
        try {
            // The shallow copy comes first; the nested device object is then replaced in it.
            cloneObject = (TouchPayInfoModel) super.clone();
            // The copy gets the result of deviceInfoModel.clone() in place of the original's
            // object. When the field is null this step is skipped, so no NullPointerException is
            // thrown.
            if (deviceInfoModel != null)
                cloneObject.deviceInfoModel = deviceInfoModel.clone();
        } catch (Exception e) {
            // A throw from the nested clone lands here too, after cloneObject was already
            // assigned.
            e.printStackTrace();
        }
        // Null if super.clone failed; if only the device clone failed, the copy is returned with
        // its device field as super.clone left it.
        return cloneObject;
    }

    public TouchPayInfoModel(){
        super();
        // Sets the inherited realServiceCode; ThirdPayPackageModel and UserAuthInfoModel use the
        // same value.
        this.realServiceCode = "31000303";
    }
}
