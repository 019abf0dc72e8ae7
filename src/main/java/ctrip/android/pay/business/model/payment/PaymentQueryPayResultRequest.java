/*
 * Request bean for asking for the result of a payment, identified by business type, payment
 * request ID, order ID and bill number. The calling platform is given as one of the codes 1 to 7
 * listed in its format string. The six fields are encoded in serial-index order 0 to 5, each
 * carrying the protobuf tag one higher. The constructor sets the service code shared with
 * PaymentQueryPayResultResponse, and clone returns a copy or null when the base clone fails.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * 支付查询
 */
public class PaymentQueryPayResultRequest extends CtripBusinessBean implements Cloneable
{
	/**
	 * 服务版本号
	 */
	@SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
	public int serviceVersion = 0;

	/**
	 * 调用平台
	 */
	@SerializeField(format = "1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Int4)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.INT32)
	public int platform = 0;

	/**
	 * 业务类型
	 */
	@SerializeField(format = "0 = Global = \u5168\u5c40;1 = Flight = \u673a\u7968;3 = Hotel = \u9152\u5e97;4 = Train = \u706b\u8f66\u7968;41=TrainInternational=\u56fd\u9645\u706b\u8f66\u7968;5 = Vacation = \u65c5\u6e38;51=\u4fdd\u9669;6 = District = \u793e\u533a\u653b\u7565;7 = Ticket = \u95e8\u7968;71=LocalActivity=\u5f53\u5730\u6d3b\u52a8;8 = Car = \u79df\u8f66;9 = Package = \u81ea\u7531\u884c(\u673a + \u9152);10 = Tour = \u5468\u8fb9/\u5f53\u5730/\u56e2\u961f\u6e38;11 = Group =\u56e2\u8d2d;12 = SSH = \u81ea\u7531\u884c(\u666f + \u9152);13 = Liner=\u90ae\u8f6e;14=Bus=\u6c7d\u8f66\u7968;15=PackageInternational=\u6d77\u5916\u673a\u9152;151=packageInternationalSDP=\u6d77\u5916\u673a\u9152SDP;101 = FlightInland = \u56fd\u5185\u673a\u7968;102 = FlightInternational = \u56fd\u9645\u673a\u7968;301 = HotelInland = \u56fd\u5185\u9152\u5e97;302 = HotelInternational = \u6d77\u5916\u9152\u5e97;303 = HotelXH = \u60e0\u9009\u9152\u5e97;1001 = TourLocal = \u5468\u8fb9\u5f53\u5730\u6e38;1002 = TourGroup = \u56e2\u961f\u6e38;2001 = TravelTicket = \u793c\u54c1\u5361\u552e\u5356;3001 = SelectedMerchant=\u7cbe\u9009\u5546\u6237;4001 = Golf=\u9ad8\u5c14\u592b", index = 2, length = 0, require = true, serverType = "BasicBusinessType", type = SerializeType.Int10)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.INT32)
	public int businessEType = 0;

	/**
	 * 支付请求ID
	 */
	@SerializeField(format = "\u652f\u4ed8\u8bf7\u6c42ID", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.STRING)
	public String requestID = "";

	/**
	 * 订单号
	 */
	@SerializeField(format = "", index = 4, length = 0, require = true, serverType = "", type = SerializeType.Int20)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 5, type = ProtoBufferField.Datatype.INT64)
	public long orderID = 0;

	/**
	 * 扣款流水
	 */
	@SerializeField(format = "", index = 5, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 6, type = ProtoBufferField.Datatype.STRING)
	public String billNo = "";

	/**
	 * All six fields are marked require = true, yet they default to 0 or empty strings, so the
	 * caller is expected to fill each one; platform's default of 0 is not among the listed codes 1
	 * to 7. Here businessEType defaults to 0 and uses SerializeType.Int10 with serverType
	 * BasicBusinessType, unlike the Int4 form and the NULL enum default in the order lookup
	 * request.
	 */
	public PaymentQueryPayResultRequest()
	{
		// Matches PaymentQueryPayResultResponse, so the request and the response refer to the same
		// service.
		realServiceCode = "31002101";
	}


	/**
	 * The override narrows the return type to this class, so callers receive a
	 * PaymentQueryPayResultRequest without casting.
	 */
	@Override
	public PaymentQueryPayResultRequest clone()
	{
		// Stays null unless super.clone() succeeds.
		PaymentQueryPayResultRequest cloneObject = null;
		try
		{
			cloneObject = (PaymentQueryPayResultRequest) super.clone();
		}
		catch (Exception ex)
		{
			// The exception is swallowed after printing, so a failed clone surfaces only as the
			// null returned below.
			ex.printStackTrace();
		}
		return cloneObject;
	}
}
