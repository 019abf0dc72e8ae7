/*
 * Carries a request for extra details on a sub payment method on the payment page, with oPType
 * choosing what is wanted: 1 asks for DCC information, 2 for a foreign card fee and 3 for an
 * offline payment prompt. The fields are plain values written through their annotations, and each
 * SerializeField index is one lower than its ProtoBufferField tag, from index 0 with tag 1 up to
 * index 11 with tag 12. The first seven fields, through fee, are marked require = true, while card
 * number, expiry date, business type, card info id and the merchant flag are optional. Ints
 * default to 0 and strings to empty, except that businessEType takes the value of
 * BasicBusinessTypeEnum.NULL. merchantSupport declares only the value 1, meaning decimal display
 * is supported.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.android.pay.business.model.enumclass.BasicBusinessTypeEnum;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * 查询支付页子支付方式信息
 * <p>请求对象</p>
 */
public class QuerySubPayInfoRequest extends CtripBusinessBean implements Cloneable{
    /**
     * 服务版本
     */
    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int serviceVersion = 0;
    /**
     * 平台类型
     * 1=IOS_Native;
     * 2=Android_Native;
     * 3=IOS_Hybrid;
     * 4=Android_Hybrid;
     * 5=H5;
     * 6=WindowsPhone_Native;
     * 7=WindowsPhone_Hybrid
     */
    @SerializeField(format = "1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.INT32)
    public int platform = 0;
    /**
     * 客户端校验token
     */
    @SerializeField(format = "", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String ath = "";
    /**
     * 1=获取DCC信息;
     * 2=获取外卡手续费;
     * 3=获取线下付款提示信息;
     */
    @SerializeField(format = "1=获取DCC信息;2=获取外卡手续费;3=获取线下付款提示信息", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.INT32)
    public int oPType = 0;
    /**
     * 本地支付币种
     */
    @SerializeField(format = "", index = 4, length = 0, require = true, serverType = "", type = SerializeType.Code4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 5, type = ProtoBufferField.Datatype.STRING)
    public String localCurrency = "";
    /**
     * 本地支付币种金额
     * 订单价
     */
    @SerializeField(format = "", index = 5, length = 0, require = true, serverType = "", type = SerializeType.Price)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 6, type = ProtoBufferField.Datatype.Price)
    public PriceType localAmount = new PriceType();
    /**
     * 手续费
     */
    @SerializeField(format = "", index = 6, length = 0, require = true, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 7, type = ProtoBufferField.Datatype.INT32)
    public int fee = 0;
    /**
     * 卡号
     */
    @SerializeField(format = "", index = 7, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 8, type = ProtoBufferField.Datatype.STRING)
    public String cardNumber = "";
    /**
     * 有效期
     */
    @SerializeField(format = "", index = 8, length = 0, require = false, serverType = "", type = SerializeType.Date)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 9, type = ProtoBufferField.Datatype.STRING)
    public String expireDate = "";
    /**
     * 业务线大类
     * 0 = Global = 全局;
     * 1 = Flight = 机票;
     * 3 = Hotel = 酒店;
     * 4 = Train = 火车票;
     * 41=TrainInternational=国际火车票;
     * 5 = Vacation = 旅游;
     * 51=保险;
     * 6 = District = 社区攻略;
     * 7 = Ticket = 门票;
     * 71=LocalActivity=当地活动;
     * 8 = Car = 租车;
     * 9 = Package = 自由行(机 + 酒);
     * 10 = Tour = 周边/当地/团队游;
     * 11 = Group =团购;
     * 12 = SSH = 自由行(景 + 酒);
     * 13 = Liner=邮轮;
     * 14=Bus=汽车票;
     * 15=PackageInternational=海外机酒;
     * 151=packageInternationalSDP=海外机酒SDP;
     * 101 = FlightInland = 国内机票;
     * 102 = FlightInternational = 国际机票;
     * 301 = HotelInland = 国内酒店;
     * 302 = HotelInternational = 海外酒店;
     * 303 = HotelXH = 惠选酒店;
     * 1001 = TourLocal = 周边当地游;
     * 1002 = TourGroup = 团队游;
     * 2001 = TravelTicket = 礼品卡售卖;
     * 3001 = SelectedMerchant=精选商户;
     * 4001 = Golf=高尔夫
     */
    @SerializeField(format = "0 = Global = 全局;1 = Flight = 机票;3 = Hotel = 酒店;4 = Train = 火车票;41=TrainInternational=国际火车票;5 = Vacation = 旅游;51=保险;6 = District = 社区攻略;7 = Ticket = 门票;71=LocalActivity=当地活动;8 = Car = 租车;9 = Package = 自由行(机 + 酒);10 = Tour = 周边/当地/团队游;11 = Group =团购;12 = SSH = 自由行(景 + 酒);13 = Liner=邮轮;14=Bus=汽车票;15=PackageInternational=海外机酒;151=packageInternationalSDP=海外机酒SDP;101 = FlightInland = 国内机票;102 = FlightInternational = 国际机票;301 = HotelInland = 国内酒店;302 = HotelInternational = 海外酒店;303 = HotelXH = 惠选酒店;1001 = TourLocal = 周边当地游;1002 = TourGroup = 团队游;2001 = TravelTicket = 礼品卡售卖;3001 = SelectedMerchant=精选商户;4001 = Golf=高尔夫", index = 9, length = 0, require = false, serverType = "BasicBusinessType", type = SerializeType.Int4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 10, type = ProtoBufferField.Datatype.INT32)
    public int businessEType = BasicBusinessTypeEnum.NULL.getValue();
    /**
     * cardinfoId
     */
    @SerializeField(format = "", index = 10, length = 0, require = false, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 11, type = ProtoBufferField.Datatype.INT32)
    public int cardInfoId = 0;
    /**
     * 是否传商户信息
     * 1=支持小数显示
     */
    @SerializeField(format = "1=支持小数显示", index = 11, length = 0, require = false, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 12, type = ProtoBufferField.Datatype.INT32)
    public int merchantSupport = 0;
    /**
     * 构造函数
     */
    public QuerySubPayInfoRequest() {
        // Sets the inherited realServiceCode when the request is built, using the same value that
        // QuerySubPayInfoResponse sets in its own constructor.
        realServiceCode = "31001101";
    }

    /**
     * 复制对象
     */
    @Override
    public QuerySubPayInfoRequest clone() {
        // Stays null unless super.clone succeeds, so a caller gets null rather than an exception
        // when copying fails.
        QuerySubPayInfoRequest cloneObject = null;
        try {
            // Unlike the response classes, this method replaces no nested object after
            // super.clone, so the copy's localAmount is whatever PriceType reference super.clone
            // left there; for a field-by-field copy, that is this instance's object, and writing
            // into one request's localAmount would show up in the other. The int fields are copied
            // by value and the String fields cannot be changed, so those stay independent.
            cloneObject = (QuerySubPayInfoRequest)super.clone();
        } catch (Exception e) {
            // The failure is only printed to the error stream and is not rethrown.
            e.printStackTrace();
        }
        // Returns the copy, or null when super.clone threw.
        return cloneObject;
    }


}
