/*
 * Holds the parameters of a payment-method list search, covering platform, business type, order,
 * amount, payment restrictions, invoice and travelers, as public fields with their defaults set
 * inline. Each field carries two annotations: a SerializeField with an index and type, and a
 * ProtoBufferField with a tag and datatype, so one object describes its layout for two encodings.
 * The constructor fixes the service code that the inherited field carries. clone builds a copy in
 * which the nested restriction and invoice models and the traveler list are swapped for copies of
 * their own.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.android.pay.business.model.enumclass.BasicUseTypeEnum;
import ctrip.android.pay.business.model.payment.model.InvoiceInfoModel;
import ctrip.android.pay.business.model.payment.model.PayRestrictEntityModel;
import ctrip.android.pay.business.model.payment.model.TravelerInfoModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.util.BusinessListUtil;

import java.util.ArrayList;

/**
 * Implementing Cloneable lets the super.clone call inside clone reach Object.clone without a
 * CloneNotSupportedException, as long as the superclass does not override that behaviour.
 */
public class PaymentListSearchRequest extends CtripBusinessBean implements Cloneable{
	/**
	* 协议版本
	*/
	@SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
	public int serviceVersion = 0;
	/**
	 * The default 0 is not one of the codes listed in the format, so the field carries no platform
	 * until a caller assigns one, although require is true.
	 */
	@SerializeField(format = "1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Int4)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.INT32)
	public int platform = 0;
	/**
	 * This field is optional in both annotations and defaults to an empty string rather than null,
	 * so it serializes as empty text when it is never set.
	 */
	@SerializeField(format = "", index = 2, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING)
	public String requestID = "";
	/**
	* 统计信息：上次成功支付方式的使用情况及网络标识
	*/
	@SerializeField(format = "1=使用上次成功支付方式支付;2=有上次成功支付方式，但是支付没有使用上次成功支付方式;3=没有上次成功支付方式;4= 网络标识(wifi）;5= 网络标识(2G）;6= 网络标识(3G）;7= 网络标识(4G）;", index = 3, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.STRING)
	public String forStatistics = "";
	/**
	* 业务类型，详细见定义
	*/
	@SerializeField(format = "0 = Global = 全局;1 = Flight = 机票;3 = Hotel = 酒店;4 = Train = 火车票;41=TrainInternational=国际火车票;42=MarketTrain=火车票营销活动;5 = Vacation = 旅游;51=insurance=保险;6 = District = 社区攻略;7 = Ticket = 门票;71=LocalActivity=当地活动;8 = Car = 租车;9 = Package = 自由行(机 + 酒);10 = Tour = 周边/当地/团队游;11 = Group =团购;12 = SSH = 自由行(景 + 酒);121=SHX=景酒;13 = Liner=邮轮;14=Bus=汽车票;141=AirportBus=机场巴士;15=PackageInternational=海外机酒;18=SECKill=秒杀;181=FlightDistribution=机票分销;182=HotelDistribution=酒店分销;183=GroupDistribution=团购分销;184=TicketDistribution=门票分销;19=HH=鸿鹄游;151=packageInternationalSDP=海外机酒SDP;101 = FlightInland = 国内机票;102 = FlightInternational = 国际机票;301 = HotelInland = 国内酒店;302 = HotelInternational = 海外酒店;303 = HotelXH = 惠选酒店;888=Wallet=钱包;1001 = TourLocal = 周边当地游;1002 = TourGroup = 团队游;1003=Retail=团队游零售;2001 = TravelTicket = 礼品卡售卖;2002=LYSC=礼遇商城 ;2003=CrowdFunding=讨盘缠;3001 = SelectedMerchant=精选商户;4001 = Golf=高尔夫;4002=NewGolf=新高尔夫;5001=TravelShopping=游E购;5002=TravelShoppingCrossBorder =购物跨境支付;", index = 4, length = 0, require = true, serverType = "", type = SerializeType.Int4)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 5, type = ProtoBufferField.Datatype.INT32)
	public int businessEType = 0;
	/**
	* 支付主场景
	*/
	@SerializeField(format = "1 = Pay = 支付;2 = Guarantee = 担保;", index = 5, length = 0, require = true, serverType = "BasicUseType", type = SerializeType.Enum)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL,tag = 6,type = ProtoBufferField.Datatype.ENUM)
	public BasicUseTypeEnum useEType = BasicUseTypeEnum.NULL;
	/**
	* 预授权时不同选项的location
0B00 0010 {2=积分担保}
0B00 0100 {4= 实时支付}
	*/
	@SerializeField(format = "1= PreAuth=预授权;2=积分担保;4=实时支付", index = 6, length = 0, require = false, serverType = "", type = SerializeType.Int10)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 7, type = ProtoBufferField.Datatype.INT32)
	public int subUseEType = 0;
	/**
	* 预付对象
	*/
	@SerializeField(format = "0 = ToCtrip = 预付给携程;1 = ToHotel = 预付给酒店;2 = Cash = 现金", index = 7, length = 0, require = true, serverType = "", type = SerializeType.Int4)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 8, type = ProtoBufferField.Datatype.INT32)
	public int subPayType = 0;
	/**
	* 订单Id
	*/
	@SerializeField(format = "", index = 8, length = 0, require = true, serverType = "", type = SerializeType.Int10)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 9, type = ProtoBufferField.Datatype.INT32)
	public int orderID = 0;
	/**
	* 订单Id ( long )
	*/
	@SerializeField(format = "", index = 9, length = 0, require = false, serverType = "", type = SerializeType.Int20)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 10, type = ProtoBufferField.Datatype.INT64)
	public long orderIDExtend = 0L;
	/**
	* 订单描述
	*/
	@SerializeField(format = "", index = 10, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 11, type = ProtoBufferField.Datatype.STRING)
	public String orderDesc = "";
	/**
	* CNY USD
	*/
	@SerializeField(format = "", index = 11, length = 0, require = false, serverType = "", type = SerializeType.Code4)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 12, type = ProtoBufferField.Datatype.STRING)
	public String currency = "";
	/**
	* 订单原始金额
	*/
	@SerializeField(format = "", index = 12, length = 0, require = false, serverType = "", type = SerializeType.Price)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 13, type = ProtoBufferField.Datatype.Price)
	public PriceType orderAmount = new PriceType();
	/**
	* 用户来源
	*/
	@SerializeField(format = "1 = alipay = 支付宝(限制只支持支付宝);2 = wechat = 微信;3 = sina = 新浪微博;4 = qq = QQ;5 = renren = 人人网;6 = baidu = 百度;7 = netease = 网易;8 = hao360 = 360;9 = msn = MSN;10 =微信唤醒;11= 微信浏览器;12=sfhkp=顺丰嘿客支付;13= 外部银行接入;14=去哪儿APP;15=SkyScanner", index = 13, length = 0, require = true, serverType = "", type = SerializeType.Int4)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 14, type = ProtoBufferField.Datatype.INT32)
	public int userSourceType = 0;
	/**
	* 支付限制
	*/
	@SerializeField(format = "",index = 14,length = 0,require = false,serverType = "PayRestrictEntity",type = SerializeType.NullableClass)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL,tag = 15,type = ProtoBufferField.Datatype.MESSAGE)
	public PayRestrictEntityModel payRestrictModel = new PayRestrictEntityModel();
	/**
	* 发票相关信息
	*/
	@SerializeField(format = "",index = 15,length = 0,require = false,serverType = "InvoiceInfo",type = SerializeType.NullableClass)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL,tag = 16,type = ProtoBufferField.Datatype.MESSAGE)
	public InvoiceInfoModel invoiceInfoModel = new InvoiceInfoModel();
	/**
	* 请求搜索枚举（位操作）
	*/
	@SerializeField(format = "", index = 16, length = 0, require = true, serverType = "", type = SerializeType.Int10)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 17, type = ProtoBufferField.Datatype.INT32)
	public int searchBitMap = 0;
	/**
	* 支付方式排序
	*/
	@SerializeField(format = "", index = 20, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 21, type = ProtoBufferField.Datatype.STRING)
	public String paySort = "";
	/**
	* 扩展信息 (位操作): 
1：支持APPLE Pay
2：微信艺龙渠道(H5)
4：支持QQ钱包
8：无痕模式
16：QQ营销 
32：携程轻量包或安卓工行APP 需屏蔽微信(APP)
64：微信小程序
128:支持三星Pay
256：支付宝小程序
512：手环微信支付
1024: 支持拿去花分期
2048:IBU渠道
	*/
	@SerializeField(format = "扩展信息 (位操作)：;1：支持APPLE Pay;2：微信艺龙渠道(H5);4：支持QQ钱包;8：无痕模式;16：QQ营销;32：携程轻量包或安卓工行APP 需屏蔽微信(APP)；;64：微信小程序;128:支持三星Pay;256：支付宝小程序;512：手环微信支付;1024: 支持拿去花分期;2048:IBU渠道", index = 21, length = 0, require = false, serverType = "", type = SerializeType.Int10)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 22, type = ProtoBufferField.Datatype.INT32)
	public int extendInfo = 0;
	/**
	 * The serializer type is Date but the value is kept as a String and encoded as a protobuf
	 * STRING, so no date parsing or checking happens in this class, and the default stays empty.
	 */
	@SerializeField(format = "", index = 22, length = 0, require = false, serverType = "", type = SerializeType.Date)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 23, type = ProtoBufferField.Datatype.STRING)
	public String limitExpireDate = "";
	/**
	*出行人列表
	*/
	@SerializeField(format = "出行人列表", index = 23, length = 0, require = false, serverType = "TravelerInfo", type = SerializeType.List)
	@ProtoBufferField(label = ProtoBufferField.Label.REPEATED, tag = 24, type = ProtoBufferField.Datatype.MESSAGE)
	public ArrayList<TravelerInfoModel> travelerInfoList = new ArrayList<TravelerInfoModel>();
	
	/**
	 * Every instance starts with the same service code, so a new request needs only its business
	 * fields filled in before use.
	 */
	public PaymentListSearchRequest(){
		// The field is inherited from CtripBusinessBean; the code string is assigned as is and is
		// not checked or built here.
		realServiceCode = "31000101";
	}
	
	/**
	 * The returned copy owns separate nested restriction and invoice models and a separate
	 * traveler list, so changing them on one object leaves the other alone, except for fields that
	 * only the superclass clone handles.
	 */
	@Override
	public PaymentListSearchRequest clone(){
		// The variable starts as null so that a failure in super.clone makes the method return
		// null instead of a half-built object.
		PaymentListSearchRequest cloneObject = null;
		try{
			// The superclass clone fills in every field first, and the steps below then replace
			// only the nested references that must not stay shared.
			cloneObject = (PaymentListSearchRequest) super.clone();
			// When payRestrictModel is null, the copy keeps whatever the superclass clone gave it,
			// because the NullableClass field may legally be null.
			if(null != payRestrictModel){
				cloneObject.payRestrictModel = payRestrictModel.clone();
			}
			// The same null guard as above applies here: a null invoiceInfoModel is left untouched
			// rather than cloned.
			if(null != invoiceInfoModel){
				cloneObject.invoiceInfoModel = invoiceInfoModel.clone();
			}
			// This step runs even when travelerInfoList is null, so the result for a null list
			// depends entirely on BusinessListUtil.cloneList.
			ArrayList<TravelerInfoModel> cloneTravelerInfoList = BusinessListUtil.cloneList(travelerInfoList);
			// Giving the copy its own list means adding or removing travelers on it leaves the
			// original request's list unchanged.
			cloneObject.travelerInfoList = cloneTravelerInfoList;
		}catch(Exception e){
			// Any exception is printed and swallowed. If super.clone fails, null is returned; if a
			// later step fails, the copy keeps only the nested fields replaced before that point.
			e.printStackTrace();
		}
		// Callers must handle a null result, because the exception is not passed on to them.
		return cloneObject;
	}
}
