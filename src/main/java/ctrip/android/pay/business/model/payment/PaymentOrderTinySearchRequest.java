/*
 * Request bean for looking up an order's payment details by business type and order ID, filled by
 * the caller and then encoded through the field annotations. Each field's serial index maps to the
 * protobuf tag one above it, from index 0 to tag 1 up to index 2 to tag 3. The constructor fixes
 * the service code, the same one PaymentOrderTinySearchResponse sets. clone returns either a copy
 * or null.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.android.pay.business.model.enumclass.BasicBusinessTypeEnum;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * 根据业务类型和订单查询支付信息字段
 */
public class PaymentOrderTinySearchRequest extends CtripBusinessBean implements Cloneable
{
	 /**
	 * 服务版本号
	 */
	@SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
	public int serviceVersion = 0;

	/**
	 * 业务类型
	 */
	@SerializeField(format = "0 = Global = \u5168\u5c40;1 = Flight = \u673a\u7968;3 = Hotel = \u9152\u5e97;4 = Train = \u706b\u8f66\u7968;41=TrainInternational=\u56fd\u9645\u706b\u8f66\u7968;5 = Vacation = \u65c5\u6e38;51=\u4fdd\u9669;6 = District = \u793e\u533a\u653b\u7565;7 = Ticket = \u95e8\u7968;71=LocalActivity=\u5f53\u5730\u6d3b\u52a8;8 = Car = \u79df\u8f66;9 = Package = \u81ea\u7531\u884c(\u673a + \u9152);10 = Tour = \u5468\u8fb9/\u5f53\u5730/\u56e2\u961f\u6e38;11 = Group =\u56e2\u8d2d;12 = SSH = \u81ea\u7531\u884c(\u666f + \u9152);13 = Liner=\u90ae\u8f6e;14=Bus=\u6c7d\u8f66\u7968;15=PackageInternational=\u6d77\u5916\u673a\u9152;151=packageInternationalSDP=\u6d77\u5916\u673a\u9152SDP;101 = FlightInland = \u56fd\u5185\u673a\u7968;102 = FlightInternational = \u56fd\u9645\u673a\u7968;301 = HotelInland = \u56fd\u5185\u9152\u5e97;302 = HotelInternational = \u6d77\u5916\u9152\u5e97;303 = HotelXH = \u60e0\u9009\u9152\u5e97;1001 = TourLocal = \u5468\u8fb9\u5f53\u5730\u6e38;1002 = TourGroup = \u56e2\u961f\u6e38;2001 = TravelTicket = \u793c\u54c1\u5361\u552e\u5356;3001 = SelectedMerchant=\u7cbe\u9009\u5546\u6237;4001 = Golf=\u9ad8\u5c14\u592b", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Int4)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.INT32)
	public int businessEType = BasicBusinessTypeEnum.NULL.getValue();

	/**
	 * 订单ID
	 */
	@SerializeField(format = "", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Int20)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.INT64)
	public long orderID = 0;

	/**
	 * All three fields are marked require = true, but by default businessEType holds the NULL enum
	 * value and orderID holds 0. The caller is therefore expected to set both before sending; the
	 * constructor only sets the service code.
	 */
	public PaymentOrderTinySearchRequest()
	{
		// realServiceCode is an inherited field. PaymentOrderTinySearchResponse sets the same
		// value, which pairs the two beans for one service call.
		realServiceCode = "31000701";
	} 
	


	@Override
	public PaymentOrderTinySearchRequest clone()
	{
		// Starts as null, so if super.clone() throws, the method returns null instead of a copy
		// and callers have to check for it.
		PaymentOrderTinySearchRequest cloneObject = null;
		try
		{
			cloneObject = (PaymentOrderTinySearchRequest) super.clone();
		}
		catch (Exception ex)
		{
			// The exception is printed and not rethrown, so the only sign of failure is the null
			// return below.
			ex.printStackTrace();
		}
		return cloneObject;
	}
}
