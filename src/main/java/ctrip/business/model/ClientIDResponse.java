/*
 * Response bean with one optional protobuf string field, the client ID, under tag 1. The service
 * code matches ClientIDRequest, so the two pair up for one call.
 */
package ctrip.business.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class ClientIDResponse extends CtripBusinessBean implements Cloneable{
	
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.STRING)
	public String clientID = "";
	
	public ClientIDResponse()
	{
		this.realServiceCode = "95000501";
	}
	
	@Override
	public ClientIDResponse clone() {
		// Stays null if super.clone throws, so a caller can get null back.
		ClientIDResponse cloneObject = null;
		try {
			cloneObject = (ClientIDResponse) super.clone();
		} catch (Exception e) {
		}
		return cloneObject;
	}
}
