/*
 * Request bean with one optional protobuf string field, the device ID, under tag 1. The
 * constructor sets the same service code that ClientIDResponse uses, and clone gives a shallow
 * copy.
 */
package ctrip.business.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class ClientIDRequest extends CtripBusinessBean implements Cloneable{
	
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.STRING)
	public String deviceID = "";

	public ClientIDRequest()
	{
		this.realServiceCode = "95000501";
	}
	
	@Override
	public ClientIDRequest clone() {
		// Stays null if super.clone throws, so a caller can get null back.
		ClientIDRequest cloneObject = null;
		try {
			cloneObject = (ClientIDRequest) super.clone();
		} catch (Exception e) {
		}
		return cloneObject;
	}
}
