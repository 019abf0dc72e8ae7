/*
 * Carries the input of the Upop activation call in twelve fields. They are service version,
 * platform, business type, order ID, a PaymentCardTypeCategoryEnum card category, seniorType,
 * currency, pay type, a PriceType amount, a related request ID, an SMS code and a nested
 * ActivatedCardInformationModel. The fields run from SerializeField index 0 with protobuf tag 1 to
 * index 11 with tag 12. cardTypeCategory is encoded as an ENUM and starts at
 * PaymentCardTypeCategoryEnum.NULL. activatedCardInfoModel is a NullableClass message that starts
 * as a freshly constructed model. The constructor fixes realServiceCode, and clone() replaces the
 * nested model with that model's own clone() when it is not null.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.android.pay.business.model.enumclass.PaymentCardTypeCategoryEnum;
import ctrip.android.pay.business.model.payment.model.ActivatedCardInformationModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * Upop开通请求入参
 */
public class UpopActivateRequest extends CtripBusinessBean implements Cloneable {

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
	@SerializeField(format = "0 = Global = 全局;1 = Flight = 机票;3 = Hotel = 酒店;4 = Train = 火车票;41=TrainInternational=国际火车票;5 = Vacation = 旅游;51=insurance=保险;6 = District = 社区攻略;7 = Ticket = 门票;71=LocalActivity=当地活动;8 = Car = 租车;9 = Package = 自由行(机 + 酒);10 = Tour = 周边/当地/团队游;11 = Group =团购;12 = SSH = 自由行(景 + 酒);13 = Liner=邮轮;14=Bus=汽车票;141=AirportBus=机场巴士;15=PackageInternational=海外机酒;18=SECKill=秒杀;19=HH=鸿鹄游;151=packageInternationalSDP=海外机酒SDP;101 = FlightInland = 国内机票;102 = FlightInternational = 国际机票;301 = HotelInland = 国内酒店;302 = HotelInternational = 海外酒店;303 = HotelXH = 惠选酒店;888=Wallet=钱包;1001 = TourLocal = 周边当地游;1002 = TourGroup = 团队游;2001 = TravelTicket = 礼品卡售卖;3001 = SelectedMerchant=精选商户;4001 = Golf=高尔夫;4002=NewGolf=新高尔夫;", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Int10) @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.INT32) 
	public int businessEType = 0;
	
	
	
	
    /**
     * 订单号
     * 
   	 *
   	 */
	@SerializeField(format = "", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Int20) @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.INT64) 
	public long orderID = 0;
	
	
	
	
    /**
     * 卡类别,详见枚举
   	 *
   	 */
	@SerializeField(format = "1 = CCD = 直连信用卡;2 = CCY = 银联非标准信用卡;3 = DC = 银联储蓄卡", index = 4, length = 0, require = true, serverType = "PaymentCardTypeCategory", type = SerializeType.Enum) @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 5, type = ProtoBufferField.Datatype.ENUM)
	public PaymentCardTypeCategoryEnum cardTypeCategory = PaymentCardTypeCategoryEnum.NULL;
	
	
	
	
    /**
     * 1=新增卡开通银联;2=常用卡开通银联
   	 *
   	 */
	@SerializeField(format = "1=新增卡开通银联;2=常用卡开通银联", index = 5, length = 0, require = true, serverType = "", type = SerializeType.Int4) @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 6, type = ProtoBufferField.Datatype.INT32) 
	public int seniorType = 0;
	
	
	
	
    /**
     * 币种
     * 
   	 *
   	 */
	@SerializeField(format = "", index = 6, length = 0, require = true, serverType = "", type = SerializeType.Code4) @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 7, type = ProtoBufferField.Datatype.STRING) 
	public String currency = "";
	
	
	
	
    /**
     * 支付类型
   	 *
   	 */
	@SerializeField(format = "", index = 7, length = 0, require = false, serverType = "", type = SerializeType.Int10) @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 8, type = ProtoBufferField.Datatype.INT32) 
	public int payType = 0;
	
	
	
	
    /**
     * 扣款金额
     * 
   	 *
   	 */
	@SerializeField(format = "", index = 8, length = 0, require = true, serverType = "", type = SerializeType.Price) @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 9, type = ProtoBufferField.Datatype.Price) 
	public PriceType amount = new PriceType();
	
	
	
	
    /**
     * RelatedRequestId
     * 
   	 *
   	 */
	@SerializeField(format = "", index = 9, length = 0, require = false, serverType = "", type = SerializeType.Dynamic) @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 10, type = ProtoBufferField.Datatype.STRING) 
	public String relatedRequestId = "";
	
	
	
	
    /**
     * 短信验证码
     * 
   	 *
   	 */
	@SerializeField(format = "", index = 10, length = 0, require = false, serverType = "", type = SerializeType.Dynamic) @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 11, type = ProtoBufferField.Datatype.STRING) 
	public String smsCode = "";
	
	
	
	
    /**
     * 激活卡信息
     * 
   	 *
   	 */
	@SerializeField(format = "", index = 11, length = 0, require = true, serverType = "ActivatedCardInformation", type = SerializeType.NullableClass) @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 12, type = ProtoBufferField.Datatype.MESSAGE) 
	public ActivatedCardInformationModel activatedCardInfoModel = new ActivatedCardInformationModel();


	public  UpopActivateRequest(){
        // This string differs from the ones set by the set-pay-sequence and stage-query classes.
        // The businessEType format list here is also shorter than the stage query's, for example
        // with no 42 entry.
        this.realServiceCode = "31001801";
	}

	/**
	 * The covariant return type gives callers an UpopActivateRequest without a cast.
	 */
	@Override
	public UpopActivateRequest clone() {
		// Starts as null, which the catch path hands back when super.clone() fails.
		UpopActivateRequest cloneObject = null;
		try {
			cloneObject = (UpopActivateRequest) super.clone();
            // Guards against a caller having set the public field to null. Without the check,
            // clone() on null would throw NullPointerException and land in the catch, and the copy
            // would be returned without this step.
            if(this.activatedCardInfoModel != null){
            // The copy's nested model becomes the result of ActivatedCardInformationModel.clone()
            // rather than the value super.clone() left in the field. amount and the other fields
            // are not reassigned.
            cloneObject.activatedCardInfoModel = this.activatedCardInfoModel.clone();
            }

        } catch (Exception e) {
			// If super.clone() throws, the trace is printed and null is returned. If the nested
			// clone() throws instead, the copy from super.clone() is returned with
			// activatedCardInfoModel as super.clone() left it.
			e.printStackTrace();
		} 
		return cloneObject;
	}

}
