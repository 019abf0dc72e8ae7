/*
 * Request body for signing a payment contract on an order: a service version, a client platform
 * code, a business type code, a brand id string and the order ID. Each field has a serializer
 * index from 0 to 4 and a protobuf tag one higher. The constructor sets the same service code that
 * PaymentSignContractResponse uses, and clone() relies only on super.clone(), since no field holds
 * a nested object.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

public class PaymentSignContractRequest extends CtripBusinessBean implements Cloneable {
	
	@SerializeField(index = 0, length = 0, type  = SerializeType.Int4, serverType = "", format = "", require = true)
	@ProtoBufferField(tag = 1, type = Datatype.INT32, label = Label.OPTIONAL)
	public int serviceVersion = 0;
	
	/**
	 * The format lists client kinds as codes 1 through 7, so the default 0 matches none of them
	 * and marks a platform that was never set.
	 */
	@SerializeField(index = 1, length = 0, type  = SerializeType.Int4, serverType = "", format = "1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid", require = true)
	@ProtoBufferField(tag = 2, type = Datatype.INT32, label = Label.OPTIONAL)
	public int platform = 0;
	
	/**
	 * The code comes from the BasicBusinessType table in the format text, where 0 is listed as the
	 * global type. Unlike platform, it is serialized as Int10, not Int4.
	 */
	@SerializeField(index = 2, length = 0, type  = SerializeType.Int10, serverType = "BasicBusinessType",format = "0 = Global = 全局;1 = Flight = 机票;3 = Hotel = 酒店;4 = Train = 火车票;41=TrainInternational=国际火车票;42=MarketTrain=火车票营销活动;5 = Vacation = 旅游;51=insurance=保险;6 = District = 社区攻略;7 = Ticket = 门票;71=LocalActivity=当地活动;8 = Car = 租车;9 = Package = 自由行(机 + 酒);10 = Tour = 周边/当地/团队游;11 = Group =团购;12 = SSH = 自由行(景 + 酒);121=SHX=景酒;13 = Liner=邮轮;14=Bus=汽车票;141=AirportBus=机场巴士;15=PackageInternational=海外机酒;18=SECKill=秒杀;181=FlightDistribution=机票分销;182=HotelDistribution=酒店分销;183=GroupDistribution=团购分销;184=TicketDistribution=门票分销;19=HH=鸿鹄游;151=packageInternationalSDP=海外机酒SDP;101 = FlightInland = 国内机票;102 = FlightInternational = 国际机票;301 = HotelInland = 国内酒店;302 = HotelInternational = 海外酒店;303 = HotelXH = 惠选酒店;888=Wallet=钱包;1001 = TourLocal = 周边当地游;1002 = TourGroup = 团队游;1003=Retail=团队游零售;2001 = TravelTicket = 礼品卡售卖;2002=LYSC=礼遇商城 ;2003=CrowdFunding=讨盘缠;3001 = SelectedMerchant=精选商户;4001 = Golf=高尔夫;4002=NewGolf=新高尔夫;5001=TravelShopping=游E购;5002=TravelShoppingCrossBorder =购物跨境支付", require = true)
	@ProtoBufferField(tag = 3, type = Datatype.INT32, label = Label.OPTIONAL)
	public int businessEType = 0;

	@SerializeField(index = 3, length = 0, type  = SerializeType.Dynamic, serverType = "", format = "", require = true)
	@ProtoBufferField(tag = 4, type = Datatype.STRING, label = Label.OPTIONAL)
	public String brandId = "";

	/**
	 * The order ID is a long end to end: Int20 for the serializer and INT64 for protobuf.
	 */
	@SerializeField(index = 4, length = 0, type  = SerializeType.Int20, serverType = "", format = "", require = true)
	@ProtoBufferField(tag = 5, type = Datatype.INT64, label = Label.OPTIONAL)
	public long orderID = 0;
		
	public PaymentSignContractRequest(){
		realServiceCode = "31003301";
	}

	public PaymentSignContractRequest clone(){
		PaymentSignContractRequest cloneObject = null;  
		try {
			cloneObject = (PaymentSignContractRequest) super.clone();
		} catch (Exception e) {
			e.printStackTrace();
		}  
		// On any exception from super.clone() the stack trace is printed and null is returned, so
		// callers get either a full copy or null.
		return cloneObject;
	}
}
