/*
 * Carries the reply to the bill-creation test request: a result code and a message. It uses the
 * same realServiceCode as PaymentCreatBillTestRequest and has only positional serializer
 * annotations.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

public class PaymentCreatBillTesResponse extends CtripBusinessBean implements Cloneable 
{
	public PaymentCreatBillTesResponse()
	{
		realServiceCode = "31088888";
	}

	/**
	 * Per its format, 0 means success and 1 means failure.
	 */
	@SerializeField(index = 0, require = true, type = SerializeType.Int4, format = "0 = Success = 成功;1 = Fail = 失败;")
	public int result = 0;
	
	@SerializeField(index = 1, require = false, type = SerializeType.Dynamic, format = "")
	public String resultMessage = "";
	
	/**
	 * If the superclass clone throws, this prints the trace and returns null.
	 */
	@Override
	public PaymentCreatBillTesResponse clone()
	{
		PaymentCreatBillTesResponse cloneObject = null;  
		try {
			cloneObject = (PaymentCreatBillTesResponse) super.clone();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return cloneObject;
	}
}
