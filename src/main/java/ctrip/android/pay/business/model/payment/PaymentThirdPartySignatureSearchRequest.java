/*
 * Carries the fields of a query for a server-generated third-party payment signature: service
 * version, client platform, business type, the app the user came from, order, bill and transaction
 * numbers, and a nested third-party information model. Every field has two annotations: a
 * SerializeField index and a protobuf tag that is always the index plus one. For example, orderID
 * is index 4 and tag 5, so a new field must extend both sequences together. The constructor stamps
 * the service code, and clone gives the copy its own clone of the nested model.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.android.pay.business.model.payment.model.PayThirdPartyInformationModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * 第三方支付签名Data
 */
public class PaymentThirdPartySignatureSearchRequest extends CtripBusinessBean implements Cloneable {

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
	@SerializeField(format = "0 = Global = 全局;1 = Flight = 机票;3 = Hotel = 酒店;4 = Train = 火车票;41=TrainInternational=国际火车票;5 = Vacation = 旅游;51=保险;6 = District = 社区攻略;7 = Ticket = 门票;71=LocalActivity=当地活动;8 = Car = 租车;9 = Package = 自由行(机 + 酒);10 = Tour = 周边/当地/团队游;11 = Group =团购;12 = SSH = 自由行(景 + 酒);13 = Liner=邮轮;14=Bus=汽车票;15=PackageInternational=海外机酒;151=packageInternationalSDP=海外机酒SDP;101 = FlightInland = 国内机票;102 = FlightInternational = 国际机票;301 = HotelInland = 国内酒店;302 = HotelInternational = 海外酒店;303 = HotelXH = 惠选酒店;1001 = TourLocal = 周边当地游;1002 = TourGroup = 团队游;2001 = TravelTicket = 礼品卡售卖;3001 = SelectedMerchant=精选商户;4001 = Golf=高尔夫", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Int4)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.INT32)
	public int businessEType = 0;

	/**
	 * 客户所使用App来源类型
	 */
	@SerializeField(format = "1 = alipay = 支付宝;2 = wechat = 微信;3 = sina = 新浪微博;4 = qq = QQ;5 = renren = 人人网;6 = baidu = 百度;7 = netease = 网易;8 = hao360 = 360;9 = msn = MSN", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Int4)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.INT32)
	public int userSourceType = 0;

	/**
	 * 订单号
	 */
	@SerializeField(format = "", index = 4, length = 0, require = true, serverType = "", type = SerializeType.Int20)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 5, type = ProtoBufferField.Datatype.INT64)
	public long orderID = 0;

	/**
	 * 发票号
	 */
	@SerializeField(format = "", index = 5, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 6, type = ProtoBufferField.Datatype.STRING)
	public String billNo = "";

	/**
	 * 交易号
	 */
	@SerializeField(format = "", index = 6, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 7, type = ProtoBufferField.Datatype.STRING)
	public String externalNo = "";

	/**
	 * 第三方支付信息
	 */
	@SerializeField(format = "", index = 7, length = 0, require = false, serverType = "PayThirdPartyInformation", type = SerializeType.NullableClass)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 8, type = ProtoBufferField.Datatype.MESSAGE)
	public PayThirdPartyInformationModel thirdPartyInfoModel = new PayThirdPartyInformationModel();


	/**
	 * A new request starts with zeroed numbers, empty strings and a fresh
	 * PayThirdPartyInformationModel, and only the service code is assigned here.
	 */
	public PaymentThirdPartySignatureSearchRequest() {
		// PaymentThirdPartySignatureSearchResponse sets this identical value in its own
		// constructor.
		realServiceCode = "31001001";
	}

	/**
	 * The covariant return type lets callers get a PaymentThirdPartySignatureSearchRequest without
	 * casting.
	 */
	@Override
	public PaymentThirdPartySignatureSearchRequest clone() {
		// Starting at null means that if super.clone throws, the method returns null instead of a
		// copy, so callers must be ready for null.
		PaymentThirdPartySignatureSearchRequest cloneObject = null;
		try {
			// After the inherited copy, the object-typed field thirdPartyInfoModel still points at
			// this instance's model until the next step replaces it.
			cloneObject = (PaymentThirdPartySignatureSearchRequest) super.clone();
                // A null model is left alone, so a source with thirdPartyInfoModel set to null
                // clones to a copy that is also null there, with no NullPointerException.
                if (this.thirdPartyInfoModel != null) {
                    cloneObject.thirdPartyInfoModel = this.thirdPartyInfoModel.clone();
                }
		} catch (Exception e) {
				// The failure is only printed. If the nested clone threw, cloneObject was already
				// assigned and still shares this instance's thirdPartyInfoModel.
				e.printStackTrace();
		}
		// The result is a full copy, a copy sharing the nested model, or null, depending on which
		// step failed.
		return cloneObject;
	}
}
