/*
 * Describes a response record with an integer result code and three string fields, each annotated
 * for both a positional serializer and protocol-buffer encoding. The constructor fixes the
 * inherited realServiceCode, which ties the bean to one service.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class PayServiceMapResponse extends CtripBusinessBean implements Cloneable
{
	public PayServiceMapResponse(){
		realServiceCode = "31000701";
	}	
	/**
	 * The format text marks 0 as normal and 1 as failure; the field starts at 0.
	 */
	@SerializeField(index = 0, require = true, type = SerializeType.Int4, format = "0=正常  1=失败")
	@ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
	public int result = 0;
	
	@SerializeField(index = 1, require = false, type = SerializeType.Dynamic)
	@ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
	public String resultMessage = "";
	
	/**
	 * Every ProtoBufferField tag in this class equals its SerializeField index plus one. For
	 * example, resultHead has index 2 and tag 3.
	 */
	@SerializeField(index = 2, require = true, type = SerializeType.Dynamic10)
	@ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
	public String resultHead = "";
	
	/**
	 * resultBody shares the Dynamic10 type with resultHead, but only resultHead is marked
	 * required.
	 */
	@SerializeField(index = 3, require = false, type = SerializeType.Dynamic10)
	@ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
	public String resultBody = "";
	
	
	/**
	 * Copies through the superclass clone. If that throws, the stack trace is printed and null is
	 * returned, so callers must handle a null copy.
	 */
	@Override
	public PayServiceMapResponse clone(){
		PayServiceMapResponse cloneObject = null;  
		try {
			cloneObject = (PayServiceMapResponse) super.clone();
		} catch (Exception e){
			e.printStackTrace();
		}
		return cloneObject;
	}
	
}
