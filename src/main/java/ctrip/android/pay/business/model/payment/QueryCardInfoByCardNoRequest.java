/*
 * Describes a card lookup by card number. It carries the version, platform and business-type
 * fields, plus the order ID, currency, order amount as a PriceType, and a BasicUseTypeEnum purpose
 * with its sub-type. It also holds the card number, the real payment mode, the ID type, and an
 * extension bit map whose format text assigns bit 1 to the routing channel. Further fields give
 * the match mode (full number, or an 8-digit card BIN, per the format text) and a list of
 * cardholder traveler entries. The fourteen fields run from index 0 to 13 and from tag 1 to 14,
 * and travelerInfoList is the only REPEATED one. The constructor sets the code shared with
 * QueryCardInfoByCardNoResponse, and clone re-copies only the traveler list.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.android.pay.business.model.enumclass.BasicUseTypeEnum;
import ctrip.android.pay.business.model.payment.model.TravelerInfoModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.util.BusinessListUtil;

import java.util.ArrayList;

/**
 * 根据卡号查询卡信息
 */
public class QueryCardInfoByCardNoRequest extends CtripBusinessBean implements Cloneable {

	/**
	 * 服务版本号
	 */
	@SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
	public int serviceVersion = 0;

	/**
	 * 客户端类型
	 */
	@SerializeField(format = "1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Int4)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.INT32)
	public int platform = 0;

	/**
	 * 业务类型
	 */
	@SerializeField(format = "0 = Global = 全局;1 = Flight = 机票;3 = Hotel = 酒店;4 = Train = 火车票;41=TrainInternational=国际火车票;5 = Vacation = 旅游;51=insurance=保险;6 = District = 社区攻略;7 = Ticket = 门票;71=LocalActivity=当地活动;8 = Car = 租车;9 = Package = 自由行(机 + 酒);10 = Tour = 周边/当地/团队游;11 = Group =团购;12 = SSH = 自由行(景 + 酒);13 = Liner=邮轮;14=Bus=汽车票;141=AirportBus=机场巴士;15=PackageInternational=海外机酒;18=SECKill=秒杀;151=packageInternationalSDP=海外机酒SDP;101 = FlightInland = 国内机票;102 = FlightInternational = 国际机票;301 = HotelInland = 国内酒店;302 = HotelInternational = 海外酒店;303 = HotelXH = 惠选酒店;888=Wallet=钱包;1001 = TourLocal = 周边当地游;1002 = TourGroup = 团队游;2001 = TravelTicket = 礼品卡售卖;3001 = SelectedMerchant=精选商户;4001 = Golf=高尔夫;4002=NewGolf=新高尔夫;5001=HH=鸿鹄游", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Int4)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.INT32)
	public int businessEType = 0;

	/**
	 * 订单号
	 */
	@SerializeField(format = "", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Int20)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.INT64)
	public long orderID = 0;

	/**
	 * 币种
	 */
	@SerializeField(format = "", index = 4, length = 0, require = true, serverType = "", type = SerializeType.Code4)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 5, type = ProtoBufferField.Datatype.STRING)
	public String currency = "";

	/**
	 * 订单金额
	 */
	@SerializeField(format = "", index = 5, length = 0, require = true, serverType = "", type = SerializeType.Price)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 6, type = ProtoBufferField.Datatype.Price)
	public PriceType orderAmount = new PriceType();

	/**
	 * 基础用途
	 */
	@SerializeField(format = "1=Pay=支付;2=Guarantee=担保", index = 6, length = 0, require = true, serverType = "BasicUseType", type = SerializeType.Enum)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 7, type = ProtoBufferField.Datatype.ENUM)
	public BasicUseTypeEnum useEType = BasicUseTypeEnum.NULL;

	/**
	 * 用途下面的子类型
	 */
	@SerializeField(format = "1= PreAuth=预授权", index = 7, length = 0, require = false, serverType = "", type = SerializeType.Int10)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 8, type = ProtoBufferField.Datatype.INT32)
	public int subUseEType = 0;

	/**
	 * 卡号
	 */
	@SerializeField(format = "", index = 8, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 9, type = ProtoBufferField.Datatype.STRING)
	public String cardNumber = "";

	/**
	 * 此次交易真实的支付方式
	 */
	@SerializeField(format = "0 = ToCtrip = 预付给携程;1 = ToHotel = 预付给酒店;2 = Cash = 现金;", index = 9, length = 0, require = true, serverType = "", type = SerializeType.Int4)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 10, type = ProtoBufferField.Datatype.INT32)
	public int subPayType = 0;

	/**
	 * 证件类型
	 */
	@SerializeField(format = "", index = 10, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 11, type = ProtoBufferField.Datatype.STRING)
	public String iDCardType = "";

	/**
	 * 位运算：;1：路由通道
	 */
	@SerializeField(format = "位运算：;1：路由通道", index = 11, length = 0, require = false, serverType = "", type = SerializeType.Int10)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 12, type = ProtoBufferField.Datatype.INT32)
	public int extendBitMap = 0;

	/**
	 * 查询方式（1.全卡号；2. 8位卡bin）
	 */
	@SerializeField(format = "1.全卡号；2. 8位卡bin", index = 12, length = 0, require = false, serverType = "", type = SerializeType.Int10)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 13, type = ProtoBufferField.Datatype.INT32)
	public int cardNoMatchType = 0;

	/**
	 * 持卡人信息
	 */
	@SerializeField(format = "", index = 13, length = 0, require = false, serverType = "TravelerInfo", type = SerializeType.List)
	@ProtoBufferField(label = ProtoBufferField.Label.REPEATED, tag = 14, type = ProtoBufferField.Datatype.MESSAGE)
	public ArrayList<TravelerInfoModel> travelerInfoList = new ArrayList<TravelerInfoModel>();


	/**
	 * useEType starts at BasicUseTypeEnum.NULL and orderAmount starts as a new PriceType, so both
	 * keep these placeholders unless a caller assigns real values.
	 */
	public QueryCardInfoByCardNoRequest() {
		// QueryCardInfoByCardNoResponse sets the identical code.
		realServiceCode = "31001301";
	}

	/**
	 * The covariant return type saves callers a cast.
	 */
	@Override
	public QueryCardInfoByCardNoRequest clone() {
		// This stays null if super.clone throws, so the method then returns null.
		QueryCardInfoByCardNoRequest cloneObject = null;
		try {
			// Only travelerInfoList is replaced after this copy. orderAmount and useEType keep
			// whatever the inherited copy gave them, so the copy and the original can share one
			// PriceType instance, and changing its contents through either object shows in both.
			cloneObject = (QueryCardInfoByCardNoRequest) super.clone();
			// The copy receives the list returned by BusinessListUtil.cloneList in place of this
			// instance's travelerInfoList reference.
			ArrayList<TravelerInfoModel> cloneTravelerInfoList = BusinessListUtil.cloneList(travelerInfoList);
			cloneObject.travelerInfoList = cloneTravelerInfoList;
		} catch (Exception e) {
				// If cloneList throws after super.clone succeeded, the returned copy still holds
				// this instance's traveler list.
				e.printStackTrace();
		}
		// Callers get null only when super.clone itself failed.
		return cloneObject;
	}
}
