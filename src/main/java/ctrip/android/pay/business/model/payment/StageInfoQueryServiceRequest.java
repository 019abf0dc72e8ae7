/*
 * Carries the input of the instalment information query in eleven public fields: service version,
 * platform, business type, payment request ID, order ID and description, currency, a PriceType
 * amount, pay type, an extension string and stageCount. Each field's SerializeField index sits one
 * below its protobuf tag, from index 0 with tag 1 to index 10 with tag 11. A field added later
 * keeps this pattern by taking index 11 and tag 12. The allowed values appear only in the format
 * strings and nothing in this class checks them. For example, payType lists 1, 2, 4, 8 and 16, and
 * businessEType lists its business codes. The constructor sets realServiceCode, and clone() copies
 * through super.clone() alone.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * 分期信息查询请求入参
 */
public class StageInfoQueryServiceRequest extends CtripBusinessBean implements Cloneable {

		/**
     * Service版本号
   	 *
   	 */
	@SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4) @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32) 
	public int serviceVersion = 0;
	
	
	
	
    /**
     * 请求的终端平台
     * "1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid"
   	 *
   	 */
	@SerializeField(format = "1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Int4) @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.INT32) 
	public int platform = 0;
	
	
	
	
    /**
     * 业务类型，取值见 format
   	 *
   	 */
	@SerializeField(format = "0 = Global = 全局;1 = Flight = 机票;3 = Hotel = 酒店;4 = Train = 火车票;41=TrainInternational=国际火车票;42=MarketTrain=火车票营销活动;5 = Vacation = 旅游;51=insurance=保险;6 = District = 社区攻略;7 = Ticket = 门票;71=LocalActivity=当地活动;8 = Car = 租车;9 = Package = 自由行(机 + 酒);10 = Tour = 周边/当地/团队游;11 = Group =团购;12 = SSH = 自由行(景 + 酒);121=SHX=景酒;13 = Liner=邮轮;14=Bus=汽车票;141=AirportBus=机场巴士;15=PackageInternational=海外机酒;18=SECKill=秒杀;181=FlightDistribution=机票分销;182=HotelDistribution=酒店分销;183=GroupDistribution=团购分销;184=TicketDistribution=门票分销;19=HH=鸿鹄游;151=packageInternationalSDP=海外机酒SDP;101 = FlightInland = 国内机票;102 = FlightInternational = 国际机票;301 = HotelInland = 国内酒店;302 = HotelInternational = 海外酒店;303 = HotelXH = 惠选酒店;888=Wallet=钱包;1001 = TourLocal = 周边当地游;1002 = TourGroup = 团队游;1003=Retail=团队游零售;2001 = TravelTicket = 礼品卡售卖;2002=LYSC=礼遇商城 ;2003=CrowdFunding=讨盘缠;3001 = SelectedMerchant=精选商户;4001 = Golf=高尔夫;4002=NewGolf=新高尔夫;5001=TravelShopping=游E购;5002=TravelShoppingCrossBorder =购物跨境支付", index = 2, length = 0, require = true, serverType = "BasicBusinessType", type = SerializeType.Int10) @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.INT32) 
	public int businessEType = 0;
	
	
	
	
    /**
     * 支付请求ID
     * 
   	 *
   	 */
	@SerializeField(format = "支付请求ID", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Dynamic) @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.STRING) 
	public String requestID = "";
	
	
	
	
    /**
     * 订单号
     * 
   	 *
   	 */
	@SerializeField(format = "", index = 4, length = 0, require = true, serverType = "", type = SerializeType.Int20) @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 5, type = ProtoBufferField.Datatype.INT64) 
	public long orderID = 0;
	
	
	
	
    /**
     * 订单描述
     * 
   	 *
   	 */
	@SerializeField(format = "", index = 5, length = 0, require = true, serverType = "", type = SerializeType.Dynamic) @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 6, type = ProtoBufferField.Datatype.STRING) 
	public String orderDesc = "";
	
	
	
	
    /**
     * 支付币种
     * 
   	 *
   	 */
	@SerializeField(format = "", index = 6, length = 0, require = true, serverType = "", type = SerializeType.Code4) @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 7, type = ProtoBufferField.Datatype.STRING) 
	public String payCurrency = "";
	
	
	
	
    /**
     * 支付金额
     * 
   	 *
   	 */
	@SerializeField(format = "", index = 7, length = 0, require = true, serverType = "", type = SerializeType.Price) @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 8, type = ProtoBufferField.Datatype.Price) 
	public PriceType payBalance = new PriceType();
	
	
	
	
    /**
     * "支付类型：
     * 1 = Pay = 支付
     * 2 = Guarantee = 担保
     * 4= PreAuth=预授权
     * 8=PrePay=先付
     * 16=aftPay=后付
     * "
   	 *
   	 */
	@SerializeField(format = "1 = Pay = 支付;2 = Guarantee = 担保;4= PreAuth=预授权;8=PrePay=先付;16=aftPay=后付;", index = 8, length = 0, require = true, serverType = "", type = SerializeType.Int10) @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 9, type = ProtoBufferField.Datatype.INT32) 
	public int payType = 0;
	
	
	
	
    /**
     * 业务扩展信息
   	 *
   	 */
	@SerializeField(format = "", index = 9, length = 0, require = true, serverType = "", type = SerializeType.Dynamic) @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 10, type = ProtoBufferField.Datatype.STRING) 
	public String qunarExtendInfo = "";
	
	
	
	
    /**
     * 1=可用 2=不可用
   	 *
   	 */
	@SerializeField(format = "1=可用 2=不可用", index = 10, length = 0, require = true, serverType = "", type = SerializeType.Int4) @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 11, type = ProtoBufferField.Datatype.INT32) 
	public int stageCount = 0;


	public  StageInfoQueryServiceRequest(){
        // StageInfoQueryServiceResponse sets this same string, so the query and its reply share
        // one service code. The set-pay-sequence pair uses a different string.
        this.realServiceCode = "31001102";
	}

	/**
	 * The covariant return type lets callers get a StageInfoQueryServiceRequest without casting.
	 */
	@Override
	public StageInfoQueryServiceRequest clone() {
		// Starts as null so the catch path has a defined value to return.
		StageInfoQueryServiceRequest cloneObject = null;
		try {
			// Only super.clone() is called and no field is reassigned afterwards, so the copy
			// holds exactly what that call produced, payBalance included.
			cloneObject = (StageInfoQueryServiceRequest) super.clone();
        } catch (Exception e) {
			// A failure in super.clone() is caught as Exception, its trace is printed, and the
			// method returns null instead of throwing.
			e.printStackTrace();
		} 
		return cloneObject;
	}

}
