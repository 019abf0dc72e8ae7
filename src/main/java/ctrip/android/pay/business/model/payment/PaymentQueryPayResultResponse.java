/*
 * Response bean for the payment-result query, carrying an integer result code, an optional sub
 * code, a message and a debug message. These are decoded through the annotations with serial
 * indexes 0 to 3 and protobuf tags 1 to 4. Its service code matches PaymentQueryPayResultRequest.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * 支付查询
 */
public class PaymentQueryPayResultResponse extends CtripBusinessBean implements Cloneable
{
	/**
	 * 支付结果
	 */
	@SerializeField(format = "0: \u652f\u4ed8\u6263\u6b3e\u6210\u529f;1: \u652f\u4ed8\u6263\u6b3e\u5931\u8d25;2: \u652f\u4ed8\u67e5\u8be2\u5f02\u5e38;", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
	public int result = -1;

	/**
	 * 错误码
	 */
	@SerializeField(format = "", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.STRING)
	public String subCode = "";

	/**
	 * 错误描述
	 */
	@SerializeField(format = "", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING)
	public String resultMessage = "";

	/**
	 * 错误调试用描述
	 */
	@SerializeField(format = "", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.STRING)
	public String debugMessage = "";
  
    
    /**
     * result starts at -1, outside the codes 0, 1 and 2 listed in its format string, so an
     * untouched bean can be told apart from any listed result. subCode is the only field marked
     * require = false.
     */
    public PaymentQueryPayResultResponse()
    {
		// Same code as the request bean, which links the query and its answer.
		realServiceCode = "31002101";
    }
    

    
	@Override
	public PaymentQueryPayResultResponse clone()
	{
		// Left null if super.clone() throws.
		PaymentQueryPayResultResponse cloneObject = null;
		try
		{
			cloneObject = (PaymentQueryPayResultResponse) super.clone();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		// Null when the base clone failed; the exception was only printed.
		return cloneObject;
	}
}
