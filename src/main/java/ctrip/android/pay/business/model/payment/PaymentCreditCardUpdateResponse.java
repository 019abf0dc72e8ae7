/*
 * Carries the reply to PaymentCreditCardUpdateRequest and shares its realServiceCode. It holds a
 * result code and an optional message, encoded both positionally and as protocol-buffer tags 1 and
 * 2.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class PaymentCreditCardUpdateResponse extends CtripBusinessBean implements Cloneable
{
	public PaymentCreditCardUpdateResponse(){
		realServiceCode = "31000501";
	}
	
	
	/**
	 * Per the format, 0 is full success, 1 means activation failed and nothing was updated, and 2
	 * means activation succeeded but the number update failed.
	 */
	@SerializeField(index = 0, require = true, type = SerializeType.Int4, format = "0 = 成功;1 = 开通失败，没有更新;2 = 开通成功，号码更新失败")
	@ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
	public int result = 0;
	
	@SerializeField(index = 1, require = false, type = SerializeType.Dynamic, format = "")
	@ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
	public String resultMessage = "";

	
	/**
	 * If the superclass clone throws, this prints the trace and returns null, so callers must
	 * handle a null copy.
	 */
	@Override
	public PaymentCreditCardUpdateResponse clone()
	{
		PaymentCreditCardUpdateResponse cloneObject = null;  
		try {
			cloneObject = (PaymentCreditCardUpdateResponse) super.clone();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return cloneObject;
	}
}
