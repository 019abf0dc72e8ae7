/*
 * Holds the request for account information: platform, business type, order ID, device details, a
 * request ID and a bit map of which account facts to fetch. A serializer reads the annotated
 * public fields by SerializeField index or protobuf tag. The device model is typed NullableClass
 * and marked require = false, like opBitMap. The constructor fixes the service code, and clone
 * copies the bean and then replaces the device model with that model's own clone().
 */
package ctrip.android.pay.business.model.payment;

import ctrip.android.pay.business.model.payment.model.PayDeviceInformationModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * 获取账户信息
 */
public class GetAccountInfoRequest extends CtripBusinessBean implements Cloneable{

	/**
	 * Every field pairs index n with protobuf tag n+1. orderID is a long sent as Int20 and INT64.
	 * opBitMap values are powers of two and can be summed, so 1 + 4 = 5 asks for the risk-control
	 * phone number and for whether fingerprint pay is on.
	 */
	@SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
	public int serviceVersion = 0;
		
/**
* 平台标记
1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid;
*/
		
	@SerializeField(format = "1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid", 
					index = 1, 
					length = 0, 
					require = true, 
					serverType = "", 
					type = SerializeType.Int4)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.INT32)
	public int platform = 0;
		
/**
* Global = 0;                  全局
Flight = 1;                  机票
Hotel = 3;                   酒店
Train = 4;                   火车票
TrainInternational = 41;     国际火车票
Vacation = 5;                旅游
Insurance = 51;              保险
District = 6;                社区攻略
Ticket = 7;                  门票
LocalActivity = 71;          当地活动
Car = 8;                     租车
Package = 9;                 自由行(机 + 酒)
Tour = 10;                   周边/当地/团队游
Group = 11;                  团购
SSH = 12;                    自由行(景 + 酒)
Liner = 13;                  邮轮
Bus = 14;                    汽车票
PackageInternational = 15;   海外机酒
SelectedMerchant = 3001;     精选商户
TourLocal = 1001;            周边当地游
TourGroup = 1002;            团队游
packageInternationalSDP =151;海外机酒SDP
*/
		
	@SerializeField(format = "0 = Global = 全局;1 = Flight = 机票;3 = Hotel = 酒店;4 = Train = 火车票;41=TrainInternational=国际火车票;5 = Vacation = 旅游;51=insurance=保险;6 = District = 社区攻略;7 = Ticket = 门票;71=LocalActivity=当地活动;8 = Car = 租车;9 = Package = 自由行(机 + 酒);10 = Tour = 周边/当地/团队游;11 = Group =团购;12 = SSH = 自由行(景 + 酒);13 = Liner=邮轮;14=Bus=汽车票;15=PackageInternational=海外机酒;18=SECKill=秒杀;151=packageInternationalSDP=海外机酒SDP;101 = FlightInland = 国内机票;102 = FlightInternational = 国际机票;301 = HotelInland = 国内酒店;302 = HotelInternational = 海外酒店;303 = HotelXH = 惠选酒店;888=Wallet=钱包;1001 = TourLocal = 周边当地游;1002 = TourGroup = 团队游;2001 = TravelTicket = 礼品卡售卖;3001 = SelectedMerchant=精选商户;4001 = Golf=高尔夫;4002=NewGolf=新高尔夫;5001=HH=鸿鹄游", 
					index = 2, 
					length = 0, 
					require = true, 
					serverType = "", 
					type = SerializeType.Int4)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.INT32)
	public int businessEType = 0;
		
/**
* 渠道订单ID
*/
		
	@SerializeField(format = "", 
					index = 3, 
					length = 0, 
					require = true, 
					serverType = "", 
					type = SerializeType.Int20)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.INT64)
	public long orderID = 0l;
		
/**
* 设备信息
*/
		
	@SerializeField(format = "", 
					index = 4, 
					length = 0, 
					require = false, 
					serverType = "PayDeviceInformation", 
					type = SerializeType.NullableClass)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 5, type = ProtoBufferField.Datatype.MESSAGE)
	public PayDeviceInformationModel deviceInfoModel = new PayDeviceInformationModel();
		
/**
* 请求标识ID
*/
		
	@SerializeField(format = "", index = 5, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 6, type = ProtoBufferField.Datatype.STRING)
	public String requestID = "";
		
/**
* 1=获取风控手机号;2=获取是否设置交易密码;4=获取是否开通指纹支付;
*/
		
	@SerializeField(format = "1=获取风控手机号;2=获取是否设置交易密码;4=获取是否开通指纹支付", 
					index = 6, 
					length = 0, 
					require = false, 
					serverType = "", 
					type = SerializeType.Int10)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 7, type = ProtoBufferField.Datatype.INT32)
	public int opBitMap = 0;
	
	public GetAccountInfoRequest(){
		
		// GetAccountInfoResponse sets the same service code, which pairs the request and response
		// beans.
		realServiceCode = "31001501";
	}

	@Override
	public GetAccountInfoRequest clone(){
		// This starts as null, so the method returns null if super.clone() throws.
		GetAccountInfoRequest cloneObject = null;
		try {
			cloneObject = (GetAccountInfoRequest) super.clone();
			
			// The device model is cloned on its own so the copy does not keep the reference that
			// super.clone() carried over. The null check matters because a caller may set this
			// nullable field to null, and in that case the copy also keeps null.
			if(this.deviceInfoModel != null) cloneObject.deviceInfoModel = this.deviceInfoModel.clone();
		} catch (Exception e) {
			// A failure in the device model's clone() returns the copy still holding the original
			// device model. A failure in super.clone() returns null.
			e.printStackTrace();
		}
		
		return cloneObject;
	}
	
}
