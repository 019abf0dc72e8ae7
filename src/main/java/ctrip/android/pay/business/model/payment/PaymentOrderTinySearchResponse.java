/*
 * Response bean carrying an order's name, currency code and amount, decoded through the field
 * annotations; each serial index maps to the protobuf tag one above it (index 2 to tag 3). It
 * shares its service code with PaymentOrderTinySearchRequest, and clone returns a copy or null.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * 订单支付信息查询
 */
public class PaymentOrderTinySearchResponse extends CtripBusinessBean implements Cloneable
{
	/**
	 * 订单名称
	 */
	@SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.STRING)
	public String orderName = "";

	/**
	 * 货币代码
	 */
	@SerializeField(format = "", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Code4)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.STRING)
	public String currency = "";

	/**
	 * 交易金额
	 */
	@SerializeField(format = "", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Price)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.Price)
	public PriceType price = new PriceType();
    
    /**
     * The fields default to empty strings and a fresh PriceType, so a bean whose fields were never
     * filled still has no null fields.
     */
    public PaymentOrderTinySearchResponse()
    {
		// Same code as the request bean, so both sides of the lookup name the same service.
		realServiceCode = "31000701";
    }
    

    
	@Override
	public PaymentOrderTinySearchResponse clone()
	{
		// Stays null if super.clone() throws, and in that case null is what the method returns.
		PaymentOrderTinySearchResponse cloneObject = null;
		try
		{
			cloneObject = (PaymentOrderTinySearchResponse) super.clone();
		}
		catch (Exception ex)
		{
			// Printed only, not rethrown.
			ex.printStackTrace();
		}
		return cloneObject;
	}
}
