/*
 * Single-string business bean for service 10400202, whose content field carries annotations for
 * both the SerializeField and the protobuf encodings.
 */
package ctrip.android.personinfo.passenger.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * 服务代码：10400202
 */
public class BasicStringModel extends CtripBusinessBean implements Cloneable {

    @SerializeField(format = "", index = 0, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.STRING)
    public String content = "";


    public BasicStringModel() {
    	realServiceCode = "10400202";
    }

    @Override
    public BasicStringModel clone() {
        BasicStringModel o = null;
        // Object.clone copies field references, and the one field declared here is an immutable
        // String. If cloning throws, the stack trace is printed and null is returned.
        try {
            o = (BasicStringModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }
}
