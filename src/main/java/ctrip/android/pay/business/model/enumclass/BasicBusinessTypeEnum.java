package ctrip.android.pay.business.model.enumclass;

import ctrip.business.enumclass.IEnum;

/**
 * NULL and Global both carry 0, so getValue cannot tell them apart. Any reverse lookup by value
 * hits whichever is found first. Sub-types extend a parent code by one digit, for example Flight 1
 * to 101 and 102, or Hotel 3 to 301.
 */
public enum BasicBusinessTypeEnum implements IEnum {
	
	/**
	 * 默认值
	 */
	NULL(0),
	
	/**
	 * 全局的（通用）
	 */
	Global(0),
	
	/**
	 * 机票
	 */
	Flight(1),
	
	/**
	 * 酒店
	 */
	Hotel(3),
	
	/**
	 * 火车票
	 */
	Train(4),
	
	/**
	 * 国际火车票
	 */
	TrainInternational(41),
	
	/**
	 * 沪港通
	 */
	MarketTrain(42),
	
	/**
	 * 度假
	 */
	Vacation(5),
	
	/**
	 * 保险
	 */
	insurance(51),
	
	/**
	 * 当地玩乐
	 */
	District(6),
	
	/**
	 * 门票
	 */
	Ticket(7),
	
	/**
	 * 当地活动
	 */
	LocalActivity(71),
	
	/**
	 * 用车
	 */
	Car(8),
	
	/**
	 * 跟团游
	 */
	Package(9),
	
	/**
	 * 自由行
	 */
	Tour(10),
	
	/**
	 * 团队游
	 */
	Group(11),
	
	/**
	 * 攻略
	 */
	SSH(12),
	
	/**
	 * 商旅
	 */
	SHX(121),

	/**
	 * 邮轮
	 */
	Liner(13),
	
	/**
	 * 汽车票
	 */
	Bus(14),
	
	/**
	 * 接送机
	 */
	AirportBus(141),
	
	/**
	 * 国际旅游
	 */
	PackageInternational(15),
	
	/**
	 * 秒杀
	 */
	SECKill(18),
	
	/**
	 * 海归
	 */
	HH(19),

	/**
	 * 国际自由行SDP
	 */
	packageInternationalSDP(151),
	
	/**
	 * 国内机票
	 */
	FlightInland(101),
	
	/**
	 * 国际机票
	 */
	FlightInternational(102),
	
	/**
	 * 国内酒店
	 */
	HotelInland(301),
	
	/**
	 * 国际酒店
	 */
	HotelInternational(302),
	
	/**
	 * 特惠酒店
	 */
	HotelXH(303),
	
	/**
	 * 钱包业务
	 */
	Wallet(888),

	/**
	 * 当地玩乐
	 */
	TourLocal(1001),

	/**
	 * 跟团游
	 */
	TourGroup(1002),

	/**
	 * 跟团游（代卖平台）
	 */
	TravelTicket(2001),

	/**
	 * 旅行商城（代卖平台）
	 */
	LYSC(2002),

	/**
	 * 旅行游
	 */
	CrowdFunding(2003),

	/**
	 *精选商家（代卖平台）
	 */
	SelectedMerchant(3001),
    /**
	 * 高尔夫
     */
	Golf(4001),
	/**
	 * 高尔夫华南4001
     */
	NewGolf(4002),
	/**
	 * 机票无线分销
	 */
	WirelessDistFlight(181),
	/**
	 * 酒店无线分销
	 */
	WirelessDistHotel(182),
	/**
	 * 团Cls/JieSuan无线分销
	 */
	WirelessDistGroup(183),
	/**
	 * 门票无线分销
	 */
	WirelessDistTicket(184),


	/**
	 * 当地采购+（旅游购物平台）
	 */
	TravelShopping(5001),

	/**
	 * 当地参团（旅游零售平台）
	 */
	TravelRetail(1003),


	/**
	 * 跨境购 = 个人直发
	 */
	TravelShoppingCrossBorder(5002);


	private int value;
	
	private BasicBusinessTypeEnum(int value){
		this.value = value;
	}

	
	@Override
	public void setValue(int value) {
		// Enum constants are singletons, so this changes the value for every user of the constant
		// across the process.
		this.value = value;
	}
	


	@Override
	public String toString() {
		// This yields the value followed by the name, for example "101FlightInland", not just the
		// name.
		return Integer.valueOf(this.value) + this.name();
	}

	@Override
	public int getValue(){
		return value;
	}

}
