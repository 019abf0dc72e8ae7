package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * Key and value pair that the login services carry in their context and extension lists.
 */
public class KeyValueStringItemModel extends CtripBusinessBean {

    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.STRING)
    public String key = "";

    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String value = "";

}
