/*
 * Carries device identifiers for a payment request: a GUID, the device model, Wi-Fi MAC, IMEI and
 * vendor ID. Each field has a SerializeField index and a protobuf tag one higher. The constructor
 * sets realServiceCode, and clone copies the bean with super.clone() alone, since no field holds a
 * nested model.
 */
package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * 设备信息模型
 */
public class PayDeviceInformationModel extends CtripBusinessBean implements Cloneable{

    /**
     * Every field here defaults to the empty string. Only deviceModel at index 1 is marked require
     * = true, so the other identifiers may stay empty.
     */
    @SerializeField(index = 0, require = false, format = "", length = 0, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 1, type = Datatype.STRING, label = Label.OPTIONAL)
    public String deviceGUID = "";

    @SerializeField(index = 1, require = true, format = "", length = 0, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 2, type = Datatype.STRING, label = Label.OPTIONAL)
    public String deviceModel = "";

    @SerializeField(index = 2, require = false, format = "", length = 0, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 3, type = Datatype.STRING, label = Label.OPTIONAL)
    public String wiFiMac = "";

    @SerializeField(index = 3, require = false, format = "", length = 0, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 4, type = Datatype.STRING, label = Label.OPTIONAL)
    public String iMEI = "";

    @SerializeField(index = 4, require = false, format = "", length = 0, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 5, type = Datatype.STRING, label = Label.OPTIONAL)
    public String vendorId = "";

    public PayDeviceInformationModel() {
        // This is the same realServiceCode string that InvoiceInfoModel and
        // PayListReqInformationModel set.
        this.realServiceCode = "31000102";
    }

    @Override
    public PayDeviceInformationModel clone(){
        PayDeviceInformationModel cloneObject = null;
        try {
            // Every field is a String, so the method reassigns no fields after super.clone().
            cloneObject = (PayDeviceInformationModel) super.clone();
        } catch (Exception e) {
            // On failure the exception is printed and null is returned.
            e.printStackTrace();
        }
        return  cloneObject;
    }
}
