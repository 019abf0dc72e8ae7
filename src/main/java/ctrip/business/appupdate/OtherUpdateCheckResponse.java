/*
 * Protobuf-mapped response bean with three optional string fields, tags 1 to 3, each defaulting to
 * an empty string. The constructor fixes the real service code used to route and encode the
 * request.
 */
package ctrip.business.appupdate;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class OtherUpdateCheckResponse extends CtripBusinessBean implements Cloneable {
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String localDateTime = "";

    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String utcDateTime = "";

    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    public String maxVersionList = "";

    public OtherUpdateCheckResponse() {
        // This code matches no UTF-8 prefix or list in CommConfig, so getCharsetByRequestEntity
        // picks "GBK" for it.
        realServiceCode = "95002001";
    }

    /**
     * Any exception from super.clone is printed and null is returned, so callers must check the
     * result.
     */
    @Override
    public OtherUpdateCheckResponse clone() {
        OtherUpdateCheckResponse otherUpdateCheckResponse = null;
        try {
            otherUpdateCheckResponse = (OtherUpdateCheckResponse) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return otherUpdateCheckResponse;
    }
}
