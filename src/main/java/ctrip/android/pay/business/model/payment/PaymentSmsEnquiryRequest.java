/*
 * Request for the SMS enquiry during card payment. It covers the fields of PaymentSmsCreateRequest
 * and adds a platform, a business type, a currency, a card info ID and a payment way ID. Each
 * field has a serializer index from 0 to 12 and a protobuf tag one higher. The constructor sets
 * the service code used by both SMS request classes and their responses, and clone() copies only
 * through super.clone().
 */
package ctrip.android.pay.business.model.payment;

import ctrip.android.pay.business.model.enumclass.PaymentCardTypeCategoryEnum;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

public class PaymentSmsEnquiryRequest extends CtripBusinessBean implements Cloneable {
    @SerializeField(index = 0, length = 0, type = SerializeType.Int4, serverType = "", format = "", require = true)
    @ProtoBufferField(tag = 1, type = Datatype.INT32, label = Label.OPTIONAL)
    public int serviceVersion = 0;

    @SerializeField(index = 1, length = 0, type = SerializeType.Int4, serverType = "", format = "1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid", require = true)
    @ProtoBufferField(tag = 2, type = Datatype.INT32, label = Label.OPTIONAL)
    public int platform = 0;

    /**
     * The BasicBusinessType table here is shorter than the one in PaymentSignContractRequest, and
     * it names code 2003 differently, so each class's format text applies only to itself.
     */
    @SerializeField(index = 2, length = 0, type = SerializeType.Int10, serverType = "BasicBusinessType", format = "0 = Global = 全局;1 = Flight = 机票;3 = Hotel = 酒店;4 = Train = 火车票;41=TrainInternational=国际火车票;5 = Vacation = 旅游;51=insurance=保险;6 = District = 社区攻略;7 = Ticket = 门票;71=LocalActivity=当地活动;8 = Car = 租车;9 = Package = 自由行(机 + 酒);10 = Tour = 周边/当地/团队游;11 = Group =团购;12 = SSH = 自由行(景 + 酒);13 = Liner=邮轮;14=Bus=汽车票;141=AirportBus=机场巴士;15=PackageInternational=海外机酒;18=SECKill=秒杀;19=HH=鸿鹄游;151=packageInternationalSDP=海外机酒SDP;101 = FlightInland = 国内机票;102 = FlightInternational = 国际机票;301 = HotelInland = 国内酒店;302 = HotelInternational = 海外酒店;303 = HotelXH = 惠选酒店;888=Wallet=钱包;1001 = TourLocal = 周边当地游;1002 = TourGroup = 团队游;2001 = TravelTicket = 礼品卡售卖;2002=LYSC=礼遇商城 ;2003=TPC=讨盘缠;3001 = SelectedMerchant=精选商户;4001 = Golf=高尔夫;4002=NewGolf=新高尔夫;", require = true)
    @ProtoBufferField(tag = 3, type = Datatype.INT32, label = Label.OPTIONAL)
    public int businessEType = 0;

    @SerializeField(index = 3, length = 0, type = SerializeType.Int20, serverType = "", format = "", require = true)
    @ProtoBufferField(tag = 4, type = Datatype.INT64, label = Label.OPTIONAL)
    public long orderID = 0;

    /**
     * The amount uses the Price type in both annotations, not a plain number, so the whole
     * PriceType object is the value written out.
     */
    @SerializeField(index = 4, length = 0, type = SerializeType.Price, serverType = "", format = "", require = true)
    @ProtoBufferField(tag = 5, type = Datatype.Price, label = Label.OPTIONAL)
    public PriceType orderAmount = new PriceType();

    /**
     * The currency is written as a fixed Code4 field by the serializer but as a plain STRING in
     * protobuf.
     */
    @SerializeField(index = 5, length = 0, type = SerializeType.Code4, serverType = "", format = "", require = true)
    @ProtoBufferField(tag = 6, type = Datatype.STRING, label = Label.OPTIONAL)
    public String currency = "";

    @SerializeField(index = 6, length = 0, type = SerializeType.Dynamic, serverType = "", format = "", require = true)
    @ProtoBufferField(tag = 7, type = Datatype.STRING, label = Label.OPTIONAL)
    public String mobilephone = "";

    @SerializeField(index = 7, length = 0, type = SerializeType.Boolean, serverType = "", format = "", require = true)
    @ProtoBufferField(tag = 8, type = Datatype.BOOL, label = Label.OPTIONAL)
    public boolean isNewCard = false;

    @SerializeField(index = 8, length = 0, type = SerializeType.Dynamic, serverType = "", format = "", require = false)
    @ProtoBufferField(tag = 9, type = Datatype.STRING, label = Label.OPTIONAL)
    public String cardNumber = "";

    /**
     * cardTypeID and cardInfoId are optional ints whose default 0 is sent when they are not set.
     */
    @SerializeField(index = 9, length = 0, type = SerializeType.Int10, serverType = "", format = "", require = false)
    @ProtoBufferField(tag = 10, type = Datatype.INT32, label = Label.OPTIONAL)
    public int cardTypeID = 0;

    @SerializeField(index = 10, length = 0, type = SerializeType.Int10, serverType = "", format = "", require = false)
    @ProtoBufferField(tag = 11, type = Datatype.INT32, label = Label.OPTIONAL)
    public int cardInfoId = 0;

    /**
     * paymentWayID is required even though the card fields around it are optional.
     */
    @SerializeField(index = 11, length = 0, type = SerializeType.Dynamic, serverType = "", format = "", require = true)
    @ProtoBufferField(tag = 12, type = Datatype.STRING, label = Label.OPTIONAL)
    public String paymentWayID = "";

    /**
     * The format here puts the number first, as in 1 = CCD, the reverse of
     * PaymentSmsCreateRequest's text, but both list the same three categories.
     */
    @SerializeField(index = 12, length = 0, type = SerializeType.Enum, serverType = "PaymentCardTypeCategory", format = "1 = CCD = 直连信用卡;2 = CCY = 银联非标准信用卡;3 = DC = 银联储蓄卡", require = false)
    @ProtoBufferField(tag = 13, type = Datatype.ENUM, label = Label.OPTIONAL)
    public PaymentCardTypeCategoryEnum cardTypeCategory = PaymentCardTypeCategoryEnum.NULL;

    public PaymentSmsEnquiryRequest() {
        realServiceCode = "31000401";
    }

    public PaymentSmsEnquiryRequest clone() {
        PaymentSmsEnquiryRequest cloneObject = null;
        try {
            cloneObject = (PaymentSmsEnquiryRequest) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only super.clone() runs, so orderAmount is not copied separately, and null is returned
        // if the copy throws.
        return cloneObject;
    }

}
