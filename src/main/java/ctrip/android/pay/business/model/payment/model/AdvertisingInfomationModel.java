/*
 * Holds one advertisement entry: a url, an integer display time and a title. All three are
 * required by the serializer and tagged for protobuf, and clone returns the parent's copy.
 */
package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/*
 * 31000101
 */
public class AdvertisingInfomationModel extends CtripBusinessBean implements
        Cloneable {

    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 1, type = Datatype.STRING)
    public String url = "";
    /**
     * The annotation gives no format text, only Int10 for the serializer and INT32 for protobuf;
     * the default is 0.
     */
    @SerializeField(format = "", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 2, type = Datatype.INT32)
    public int showTime = 0;
    @SerializeField(format = "", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 3, type = Datatype.STRING)
    public String title = "";

    public AdvertisingInfomationModel() {
        super();
        realServiceCode = "31000101";
    }

    @Override
    public AdvertisingInfomationModel clone() {
        AdvertisingInfomationModel cloneObject = null;
        try {
            // The fields are immutable Strings and an int, so the parent's copy needs no further
            // cloning; if it throws, null is returned.
            cloneObject = (AdvertisingInfomationModel) super.clone();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return cloneObject;
    }

}
