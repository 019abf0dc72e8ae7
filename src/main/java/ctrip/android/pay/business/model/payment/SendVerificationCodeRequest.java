/*
 * Request bean for the service that sends a verification code. It carries the phone number,
 * amount, order and risk data, an optional card-type category and nested card information. Each
 * field's SerializeField index and ProtoBufferField tag place it in the two encodings. The
 * constructor sets the service code. clone() copies the bean and also clones the nested card model
 * when it is present.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.android.pay.business.model.enumclass.PaymentCardTypeCategoryEnum;
import ctrip.android.pay.business.model.payment.model.SendMsgCardInformationModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

public class SendVerificationCodeRequest extends CtripBusinessBean implements
        Cloneable {

    /**
     * Across this bean, each SerializeField index equals the ProtoBufferField tag minus one, and
     * most fields are required.
     */
    @SerializeField(index = 0, type = SerializeType.Int4, require = true)
    @ProtoBufferField(tag = 1, type = Datatype.INT32, label = Label.OPTIONAL)
    public int serviceVersion = 0;
    /**
     * The platform codes are listed in the format. For example, 2 is Android_Native.
     */
    @SerializeField(format = "1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid", index = 1, type = SerializeType.Int4, require = true)
    @ProtoBufferField(tag = 2, type = Datatype.INT32, label = Label.OPTIONAL)
    public int platform = 0;
    @SerializeField(index = 2, type = SerializeType.Dynamic, require = true)
    @ProtoBufferField(tag = 3, type = Datatype.STRING, label = Label.OPTIONAL)
    public String phoneNum = "";
    /**
     * Each bean creates its own PriceType here. clone() does not replace this field, so the clone
     * holds whatever super.clone() copied.
     */
    @SerializeField(index = 3, type = SerializeType.Price, require = true)
    @ProtoBufferField(tag = 4, type = Datatype.Price, label = Label.OPTIONAL)
    public PriceType amount = new PriceType();
    /**
     * The format lists the codes 1, 2, 4, 8 and 16, each naming a different verification scenario.
     */
    @SerializeField(format = "1=礼品卡发送风控手机验证码;2=信用卡发送风控手机验证码;4=银行短信;8=风控补充验证;16=有效期过期更新卡信息", index = 4, type = SerializeType.Int4, require = true)
    @ProtoBufferField(tag = 5, type = Datatype.INT32, label = Label.OPTIONAL)
    public int seniorType = 0;
    /**
     * Here the order id is a required String, not a numeric field.
     */
    @SerializeField(index = 5, type = SerializeType.Dynamic, require = true)
    @ProtoBufferField(tag = 6, type = Datatype.STRING, label = Label.OPTIONAL)
    public String orderId = "";
    @SerializeField(index = 6, type = SerializeType.Int10, require = true)
    @ProtoBufferField(tag = 7, type = Datatype.INT32, label = Label.OPTIONAL)
    public int exRateTransType = 0;
    /**
     * The Int10 encoding is required, and the default is 0.
     */
    @SerializeField(index = 7, type = SerializeType.Int10, require = true)
    @ProtoBufferField(tag = 8, type = Datatype.INT32, label = Label.OPTIONAL)
    public int payType = 0;
    // 业务大类型
    @SerializeField(format = "0 = Global = 全局;1 = Flight = 机票;3 = Hotel = 酒店;4 = Train = 火车票;41=TrainInternational=国际火车票;5 = Vacation = 旅游;51=insurance=保险;6 = District = 社区攻略;7 = Ticket = 门票;71=LocalActivity=当地活动;8 = Car = 租车;9 = Package = 自由行(机 + 酒);10 = Tour = 周边/当地/团队游;11 = Group =团购;12 = SSH = 自由行(景 + 酒);13 = Liner=邮轮;14=Bus=汽车票;141=AirportBus=机场巴士;15=PackageInternational=海外机酒;18=SECKill=秒杀;19=HH=鸿鹄游;151=packageInternationalSDP=海外机酒SDP;101 = FlightInland = 国内机票;102 = FlightInternational = 国际机票;301 = HotelInland = 国内酒店;302 = HotelInternational = 海外酒店;303 = HotelXH = 惠选酒店;888=Wallet=钱包;1001 = TourLocal = 周边当地游;1002 = TourGroup = 团队游;2001 = TravelTicket = 礼品卡售卖;2002=LYSC=礼遇商城 ;2003=TPC=讨盘缠;3001 = SelectedMerchant=精选商户;4001 = Golf=高尔夫;4002=NewGolf=新高尔夫;", index = 8, type = SerializeType.Int10, require = true)
    @ProtoBufferField(tag = 9, type = Datatype.INT32, label = Label.OPTIONAL)
    public int businessEType = 0;
    /**
     * This field is optional. It defaults to the enum's NULL constant, not a Java null, and is
     * declared as an ENUM on the protobuf side.
     */
    @SerializeField(format = "1 = CCD = 直连信用卡;2 = CCY = 银联非标准信用卡;3 = DC = 银联储蓄卡", index = 9, type = SerializeType.Enum, require = false, serverType = "PaymentCardTypeCategory")
    @ProtoBufferField(tag = 10, type = Datatype.ENUM, label = Label.OPTIONAL)
    public PaymentCardTypeCategoryEnum cardTypeCategory = PaymentCardTypeCategoryEnum.NULL;
    /**
     * This nullable nested message is optional. It starts as a fresh SendMsgCardInformationModel,
     * so it is non-null unless something assigns null.
     */
    @SerializeField(index = 10, type = SerializeType.NullableClass, require = false, serverType = "SendMsgCardInformation")
    @ProtoBufferField(tag = 11, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public SendMsgCardInformationModel sendMsgCardInfoModel = new SendMsgCardInformationModel();
    /**
     * This field is required but defaults to an empty string, so a value must be assigned before
     * sending if one is expected.
     */
    @SerializeField(index = 11, type = SerializeType.Dynamic, require = true)
    @ProtoBufferField(tag = 12, type = Datatype.STRING, label = Label.OPTIONAL)
    public String riskCode = "";

    public SendVerificationCodeRequest() {
        super();
        // SendVerificationCodeResponse sets the same code value.
        realServiceCode = "31001601";
    }

    @Override
    public SendVerificationCodeRequest clone() {
        SendVerificationCodeRequest cloneObject = null;
        try {
            cloneObject = (SendVerificationCodeRequest) super.clone();
            // When the nested model is null, the clone keeps the value super.clone() gave it, and
            // nothing is called on the null.
            if (sendMsgCardInfoModel != null) {
                // The nested model is copied with its own clone(), so the two beans do not share
                // this field's reference.
                cloneObject.sendMsgCardInfoModel = sendMsgCardInfoModel.clone();
            }
        } catch (Exception exception) {
            // Any exception is printed. If super.clone() threw, null is returned. Otherwise the
            // copy made so far is returned.
            exception.printStackTrace();
        }
        return cloneObject;
    }

}
