/*
 * Describes the order behind a bind-pay request: business type, order ID, description, currency,
 * amount, external number, invoice flag, payment notification and recall type. businessEType takes
 * one of the many codes its format lists, such as 1 for flights or 301 for domestic hotels. Each
 * SerializeField index has a protobuf tag one higher, so a new field takes the next pair of both.
 * It shares its service code with BindPayBankCardInformationModel, and clone() returns a typed
 * copy or null.
 */
package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * 绑定支付信息
 */


public class BindPayOrderInformationModel extends CtripBusinessBean implements Cloneable {
    //业务枚举类型：参考服务接口文档
    @SerializeField(format = "0 = Global = 全局;1 = Flight = 机票;3 = Hotel = 酒店;4 = Train = 火车票;41=TrainInternational=国际火车票;5 = Vacation = 旅游;51=insurance=保险;6 = District = 社区攻略;7 = Ticket = 门票;71=LocalActivity=当地活动;8 = Car = 租车;9 = Package = 自由行(机 + 酒);10 = Tour = 周边/当地/团队游;11 = Group =团购;12 = SSH = 自由行(景 + 酒);13 = Liner=邮轮;14=Bus=汽车票;141=AirportBus=机场巴士;15=PackageInternational=海外机酒;18=SECKill=秒杀;19=HH=鸿鹄游;151=packageInternationalSDP=海外机酒SDP;101 = FlightInland = 国内机票;102 = FlightInternational = 国际机票;301 = HotelInland = 国内酒店;302 = HotelInternational = 海外酒店;303 = HotelXH = 惠选酒店;888=Wallet=钱包;1001 = TourLocal = 周边当地游;1002 = TourGroup = 团队游;2001 = TravelTicket = 礼品卡售卖;2002=LYSC=礼遇商城 ;2003=TPC=讨盘缠;3001 = SelectedMerchant=精选商户;4001 = Golf=高尔夫;4002=NewGolf=新高尔夫;", index = 0, length = 0, serverType = "", type = SerializeType.Int10, require = true)
    @ProtoBufferField(tag = 1, type = Datatype.INT32, label = Label.OPTIONAL)
    public int businessEType = 0;
    //订单号
    @SerializeField(format = "", index = 1, length = 0, serverType = "", type = SerializeType.Int20, require = true)
    @ProtoBufferField(tag = 2, type = Datatype.INT64, label = Label.OPTIONAL)
    public long orderID = 0L;
    //订单描述
    @SerializeField(format = "", index = 2, length = 0, serverType = "", type = SerializeType.Dynamic, require = false)
    @ProtoBufferField(tag = 3, type = Datatype.STRING, label = Label.OPTIONAL)
    public String orderDesc = "";
    // 币种
    @SerializeField(format = "", index = 3, length = 0, serverType = "", type = SerializeType.Code4, require = true)
    @ProtoBufferField(tag = 4, type = Datatype.STRING, label = Label.OPTIONAL)
    public String currency = "";
    //订单金额
    @SerializeField(format = "", index = 4, length = 0, serverType = "", type = SerializeType.Price, require = true)
    @ProtoBufferField(tag = 5, type = Datatype.Price, label = Label.OPTIONAL)
    public PriceType orderAmount = new PriceType();
    /**
     * One of the four optional fields here, together with orderDesc, autoApplyBill and
     * paymentNotify; recallType and the remaining fields are required.
     */
    @SerializeField(format = "", index = 5, length = 0, serverType = "", type = SerializeType.Dynamic, require = false)
    @ProtoBufferField(tag = 6, type = Datatype.STRING, label = Label.OPTIONAL)
    public String externalNo = "";

    //自动申请发票
    @SerializeField(format = "", index = 6, length = 0, serverType = "", type = SerializeType.Boolean, require = false)
    @ProtoBufferField(tag = 7, type = Datatype.BOOL, label = Label.OPTIONAL)
    public boolean autoApplyBill = false;
    /**
     * An optional string that defaults to empty, as externalNo does.
     */
    @SerializeField(format = "", index = 7, length = 0, serverType = "", type = SerializeType.Dynamic, require = false)
    @ProtoBufferField(tag = 8, type = Datatype.STRING, label = Label.OPTIONAL)
    public String paymentNotify = "";

    /**
     * Required even though it comes last. The note placed between these annotations and the field
     * does not change which field they apply to.
     */
    @SerializeField(format = "", index = 8, length = 0, serverType = "", type = SerializeType.Dynamic, require = true)
    @ProtoBufferField(tag = 9, type = Datatype.STRING, label = Label.OPTIONAL)
    //上游接口判断
    public String recallType = "";

    public BindPayOrderInformationModel() {
        super();
        // Set after super(), so every instance holds this code; it matches
        // BindPayBankCardInformationModel.
        this.realServiceCode = "31002002";
    }

    @Override
    public BindPayOrderInformationModel clone() {
        BindPayOrderInformationModel cloneObject = null;
        try {
            // orderAmount is a PriceType object, so unless super.clone() copies it, the copy and
            // the original share it and a change to one amount shows in both.
            cloneObject = (BindPayOrderInformationModel) super.clone();

        } catch (Exception e) {
            // A failure is only printed, and the method then returns null.
            e.printStackTrace();
        }
        return cloneObject;
    }
}
