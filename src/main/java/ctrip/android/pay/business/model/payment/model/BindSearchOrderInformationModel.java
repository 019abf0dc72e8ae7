/*
 * Describes the order in a card-payment search request: business type code, order ID, description,
 * currency code and order amount. businessEType takes one of the codes in its format string, tied
 * to server type BasicBusinessType; for example, 301 marks a domestic hotel and 102 an
 * international flight. orderID is a long, sent as Int20 and protobuf INT64, so numbers above
 * 2147483647 fit. Business type and order ID are required, while description, currency (Code4) and
 * orderAmount are optional.
 */
package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 *
 * 携程银联卡支付搜索申请的订单信息 注意该类属于传输类请勿对齐进行混淆压缩
 */
public class BindSearchOrderInformationModel extends CtripBusinessBean implements Cloneable {

	/**
	 * 支付业务类型
	 */
	@SerializeField(format = "0 = Global = 全局;" +
			"1 = Flight = 机票;" +
			"3 = Hotel = 酒店;" +
			"4 = Train = 火车票;" +
			"41=TrainInternational=国际火车票;" +
			"5 = Vacation = 旅游;" +
			"51=insurance=保险;" +
			"6 = District = 社区攻略;" +
			"7 = Ticket = 门票;" +
			"71=LocalActivity=当地活动;" +
			"8 = Car = 租车;" +
			"9 = Package = 自由行(机 + 酒);" +
			"10 = Tour = 周边/当地/团队游;" +
			"11 = Group =团购;" +
			"12 = SSH = 自由行(景 + 酒);" +
			"13 = Liner=邮轮;" +
			"14=Bus=汽车票;" +
			"141=AirportBus=机场巴士;" +
			"15=PackageInternational=海外机酒;" +
			"18=SECKill=秒杀;" +
			"19=HH=鸿鹄游;" +
			"151=packageInternationalSDP=海外机酒SDP;" +
			"101 = FlightInland = 国内机票;" +
			"102 = FlightInternational = 国际机票;" +
			"301 = HotelInland = 国内酒店;" +
			"302 = HotelInternational = 海外酒店;" +
			"303 = HotelXH = 惠选酒店;" +
			"888=Wallet=钱包;" +
			"1001 = TourLocal = 周边当地游;" +
			"1002 = TourGroup = 团队游;" +
			"2001 = TravelTicket = 礼品卡售卖;" +
			"2002=LYSC=礼遇商城 ;" +
			"2003=TPC=讨盘缠;" +
			"3001 = SelectedMerchant=精选商户;" +
			"4001 = Golf=高尔夫;" +
			"4002=NewGolf=新高尔夫;",
		index = 0, length = 0, require = true, serverType = "BasicBusinessType" , type = SerializeType.Int10)
	@ProtoBufferField(label = Label.OPTIONAL, tag = 1, type = Datatype.INT32)
	public int businessEType = 0;
	
	/**
	 * 订单号
	 */
	@SerializeField(format = "", index = 1, length = 0, require = true, serverType = "" , type = SerializeType.Int20)
	@ProtoBufferField(label = Label.OPTIONAL, tag = 2, type = Datatype.INT64)
	public long orderID = 0L;

	/**
	 * 描述
	 */
	@SerializeField(format = "", index = 2, length = 0, require = false, serverType = "" , type = SerializeType.Dynamic)
	@ProtoBufferField(label = Label.OPTIONAL, tag = 3, type = Datatype.STRING)
	public String orderDesc = "";
	
	// 字符串	O	4	币种代码
	/**
	 * 币种代码
	 */
	@SerializeField(format = "", index = 3, length = 0, require = false, serverType = "" , type = SerializeType.Code4)
	@ProtoBufferField(label = Label.OPTIONAL, tag = 4, type = Datatype.STRING)
	public String currency = "";

	// 价格	O	19	订单金额
	/**
	 * 订单金额
	 */
	@SerializeField(format = "", index = 4, length = 0, require = false, serverType = "" , type = SerializeType.Price)
	@ProtoBufferField(label = Label.OPTIONAL, tag = 5, type = Datatype.Price)
	public PriceType orderAmount = new PriceType();

	/**
	 * Sets service code 31000102, shared with BlackPaymentWayEntityModel and
	 * CardNumSegmentEntityModel.
	 */
	public BindSearchOrderInformationModel() {
		this.realServiceCode = "31000102";
	}

	/**
	 * Returns the superclass copy. orderAmount is a PriceType object that gets no separate copy
	 * step here, so what the copy holds for it depends on super.clone.
	 */
	@Override
	public BindSearchOrderInformationModel clone() {
		BindSearchOrderInformationModel cloneObject = null;
		try {
			cloneObject = (BindSearchOrderInformationModel)super.clone();
		} catch (Exception e){
			// The exception is printed and swallowed, so callers may receive null.
			e.printStackTrace();
		}
		return cloneObject;
	}

}
