package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * 来源信息
 */
public class SourceInformationModel extends CtripBusinessBean implements Cloneable {

    /**
     * 用户来源
     */
    @SerializeField(format = "", index = 0, length = 0, require = false, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 1, type = Datatype.INT32)
    public int userSourceType = 0;

    public SourceInformationModel() {
        realServiceCode = "31000102";
    }

    @Override
    public SourceInformationModel clone() {
        SourceInformationModel cloneObject = null;
        try {
            cloneObject = (SourceInformationModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloneObject;
    }
}
