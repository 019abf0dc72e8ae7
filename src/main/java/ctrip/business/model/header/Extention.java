/*
 * Protobuf bean for one string pair, with Key as tag 1 and Value as tag 2. Both fields are
 * optional and start as null.
 */
package ctrip.business.model.header;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class Extention extends CtripBusinessBean {

	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.STRING)
	public String Key;

	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.STRING)
	public String Value;

}
