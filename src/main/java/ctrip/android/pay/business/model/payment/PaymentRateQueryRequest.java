/*
 * Request bean for a payment-rate query. It sends a transaction amount and currency together with
 * card, card-holder and identity details, plus an order ID, a request ID and a foreign-card
 * charge. Its nineteen fields are encoded in serial-index order 0 to 18, and each has the protobuf
 * tag one above its index, so index 18 maps to tag 19. The business-type format string lists more
 * codes than the one in the other request beans, for example 42, 121, 888 and 5002. The
 * constructor sets the service code, and clone returns a copy or null.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * 支付费率查询请求
 */
public class PaymentRateQueryRequest extends CtripBusinessBean implements Cloneable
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
	@SerializeField(format = "0 = Global = \u5168\u5c40;1 = Flight = \u673a\u7968;3 = Hotel = \u9152\u5e97;4 = Train = \u706b\u8f66\u7968;41=TrainInternational=\u56fd\u9645\u706b\u8f66\u7968;42=MarketTrain=\u706b\u8f66\u7968\u8425\u9500\u6d3b\u52a8;5 = Vacation = \u65c5\u6e38;51=insurance=\u4fdd\u9669;6 = District = \u793e\u533a\u653b\u7565;7 = Ticket = \u95e8\u7968;71=LocalActivity=\u5f53\u5730\u6d3b\u52a8;8 = Car = \u79df\u8f66;9 = Package = \u81ea\u7531\u884c(\u673a + \u9152);10 = Tour = \u5468\u8fb9/\u5f53\u5730/\u56e2\u961f\u6e38;11 = Group =\u56e2\u8d2d;12 = SSH = \u81ea\u7531\u884c(\u666f + \u9152);121=SHX=\u666f\u9152;13 = Liner=\u90ae\u8f6e;14=Bus=\u6c7d\u8f66\u7968;141=AirportBus=\u673a\u573a\u5df4\u58eb;15=PackageInternational=\u6d77\u5916\u673a\u9152;18=SECKill=\u79d2\u6740;181=FlightDistribution=\u673a\u7968\u5206\u9500;182=HotelDistribution=\u9152\u5e97\u5206\u9500;183=GroupDistribution=\u56e2\u8d2d\u5206\u9500;184=TicketDistribution=\u95e8\u7968\u5206\u9500;19=HH=\u9e3f\u9e44\u6e38;151=packageInternationalSDP=\u6d77\u5916\u673a\u9152SDP;101 = FlightInland = \u56fd\u5185\u673a\u7968;102 = FlightInternational = \u56fd\u9645\u673a\u7968;301 = HotelInland = \u56fd\u5185\u9152\u5e97;302 = HotelInternational = \u6d77\u5916\u9152\u5e97;303 = HotelXH = \u60e0\u9009\u9152\u5e97;888=Wallet=\u94b1\u5305;1001 = TourLocal = \u5468\u8fb9\u5f53\u5730\u6e38;1002 = TourGroup = \u56e2\u961f\u6e38;1003=Retail=\u56e2\u961f\u6e38\u96f6\u552e;2001 = TravelTicket = \u793c\u54c1\u5361\u552e\u5356;2002=LYSC=\u793c\u9047\u5546\u57ce ;2003=CrowdFunding=\u8ba8\u76d8\u7f20;3001 = SelectedMerchant=\u7cbe\u9009\u5546\u6237;4001 = Golf=\u9ad8\u5c14\u592b;4002=NewGolf=\u65b0\u9ad8\u5c14\u592b;5001=TravelShopping=\u6e38E\u8d2d;5002=TravelShoppingCrossBorder =\u8d2d\u7269\u8de8\u5883\u652f\u4ed8;", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Int4)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.INT32)
	public int businessEType = 0;

	/**
	 * 卡信息ID
	 */
	@SerializeField(format = "", index = 3, length = 0, require = false, serverType = "", type = SerializeType.Int10)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.INT32)
	public int cardInfoId = 0;

	/**
	 * 交易金额
	 */
	@SerializeField(format = "", index = 4, length = 0, require = true, serverType = "", type = SerializeType.Price)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 5, type = ProtoBufferField.Datatype.Price)
	public PriceType cardAmout = new PriceType();

	/**
	 * 卡号
	 */
	@SerializeField(format = "", index = 5, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 6, type = ProtoBufferField.Datatype.STRING)
	public String cardNumber = "";

	/**
	 * 过期日期
	 */
	@SerializeField(format = "", index = 6, length = 0, require = false, serverType = "", type = SerializeType.Date)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 7, type = ProtoBufferField.Datatype.STRING)
	public String expireDate = "";

	/**
	 * CVV2值_采集卡安全码
	 */
	@SerializeField(format = "", index = 7, length = 0, require = false, serverType = "", type = SerializeType.Code4)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 8, type = ProtoBufferField.Datatype.STRING)
	public String cVV2 = "";

	/**
	 * 货币代码
	 */
	@SerializeField(format = "", index = 8, length = 0, require = true, serverType = "", type = SerializeType.Code4)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 9, type = ProtoBufferField.Datatype.STRING)
	public String currency = "";

	/**
	 * 订单号
	 */
	@SerializeField(format = "", index = 9, length = 0, require = true, serverType = "", type = SerializeType.Int20)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 10, type = ProtoBufferField.Datatype.INT64)
	public long orderID = 0;

	/**
	 * 外卡手续费
	 */
	@SerializeField(format = "", index = 10, length = 0, require = true, serverType = "", type = SerializeType.Int10)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 11, type = ProtoBufferField.Datatype.INT32)
	public int foreignCardCharge = 0;

	/**
	 * 请求ID
	 */
	@SerializeField(format = "", index = 11, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 12, type = ProtoBufferField.Datatype.STRING)
	public String requestID = "";

	/**
	 * 卡品牌
	 */
	@SerializeField(format = "", index = 12, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 13, type = ProtoBufferField.Datatype.STRING)
	public String brandId = "";

	/**
	 * 卡品牌类型
	 */
	@SerializeField(format = "", index = 13, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 14, type = ProtoBufferField.Datatype.STRING)
	public String brandType = "";

	/**
	 * 渠道编号
	 */
	@SerializeField(format = "", index = 14, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 15, type = ProtoBufferField.Datatype.STRING)
	public String channelId = "";

	/**
	 * 持卡人_姓名
	 */
	@SerializeField(format = "", index = 15, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 16, type = ProtoBufferField.Datatype.STRING)
	public String cardHolder = "";

	/**
	 * 证件类型
	 */
	@SerializeField(format = "1 = \u8eab\u4efd\u8bc1 ;2 = \u62a4\u7167;4 = \u519b\u4eba\u8bc1;7 = \u56de\u4e61\u8bc1;8 = \u53f0\u80de\u8bc1;10 = \u6e2f\u6fb3\u901a\u884c\u8bc1;11 = \u56fd\u9645\u6d77\u5458\u8bc1 ;20 = \u5916\u56fd\u4eba\u6c38\u4e45\u5c45\u7559\u8bc1;22 = \u53f0\u6e7e\u901a\u884c\u8bc1;23 = \u58eb\u5175\u8bc1;24 = \u4e34\u65f6\u8eab\u4efd\u8bc1;25 = \u6237\u53e3\u7c3f;26 = \u8b66\u5b98\u8bc1;21 = \u65c5\u884c\u8bc1;27 = \u51fa\u751f\u8bc1\u660e ;99 = \u5176\u4ed6", index = 16, length = 0, require = false, serverType = "", type = SerializeType.Int4)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 17, type = ProtoBufferField.Datatype.INT32)
	public int iDCardType = 0;

	/**
	 * 证件号码
	 */
	@SerializeField(format = "", index = 17, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 18, type = ProtoBufferField.Datatype.STRING)
	public String iDCardNumber = "";

	/**
	 * 手机号码_预览
	 */
	@SerializeField(format = "", index = 18, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 19, type = ProtoBufferField.Datatype.STRING)
	public String mobilephone = "";
  
    
	/**
	 * Eight fields are marked require = true: the version, platform, business type, amount,
	 * currency, order ID, foreign-card charge and request ID. The other eleven, covering card info
	 * ID, number, expiry, CVV2, brand, brand type, channel, holder, identity type and number, and
	 * mobile phone, are optional. expireDate is declared as SerializeType.Date for the serial form
	 * but as a protobuf STRING, and both encodings use the same String field. The 0 defaults of
	 * platform and iDCardType are not among the codes their format strings list.
	 */
	public PaymentRateQueryRequest()
	{
		// This service code differs from the two used in the other beans here, 31000701 and
		// 31002101. cardAmout starts as a new PriceType, so the amount is never null on a fresh
		// bean.
		realServiceCode = "31002201";
	}
    

    
	/**
	 * The override narrows the return type, so callers get a PaymentRateQueryRequest without
	 * casting.
	 */
	@Override
	public PaymentRateQueryRequest clone()
	{
		// Holds null until super.clone() succeeds. If that call throws, the catch leaves it null
		// and that null is returned.
		PaymentRateQueryRequest cloneObject = null;
		try
		{
			// The cast matches the narrowed return type declared by this override.
			cloneObject = (PaymentRateQueryRequest) super.clone();
		}
		catch (Exception ex)
		{
			// The failure is printed and swallowed; nothing is rethrown, so the caller's only
			// signal is a null result.
			ex.printStackTrace();
		}
		// Either the cloned bean or null, so a caller that clones before editing card or identity
		// fields needs a null check.
		return cloneObject;
	}
}
