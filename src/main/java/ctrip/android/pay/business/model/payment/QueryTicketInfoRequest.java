/*
 * Describes a request for gift card information, sent with the business line, the use type (pay or
 * guarantee), a secondary payment type and the user source. Every field except subUseEType is
 * marked require = true, and each SerializeField index is one lower than its ProtoBufferField tag,
 * from index 0 with tag 1 up to index 6 with tag 7. useEType is the only enum-typed field: it is
 * serialized as SerializeType.Enum and ENUM and defaults to BasicUseTypeEnum.NULL. The other coded
 * values, such as subPayType and userSourceType, are plain ints whose meanings appear only in
 * their format strings, and this class does not check them. Because 0 is already a declared code
 * in subPayType's format, a subPayType left at its default cannot be told apart from that choice.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.android.pay.business.model.enumclass.BasicBusinessTypeEnum;
import ctrip.android.pay.business.model.enumclass.BasicUseTypeEnum;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * 
 * <p>
 * QueryTicketInfoRequest
 * </p>
 */
public class QueryTicketInfoRequest extends CtripBusinessBean implements Cloneable {
    
    /**
     * 服务版本 Int4 
     */
    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int serviceVersion = 0;
    /**
     * 平台类型 Int4 1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid
     */
    @SerializeField(format = "1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.INT32)
    public int platform = 0;
    /**
     * 业务线大类 Int4 0 = Global = 全局;1 = Flight = 机票;3 = Hotel = 酒店;4 = Train = 火车票;41=TrainInternational=国际火车票;5 = Vacation = 旅游;51=保险;6 = District = 社区攻略;7 = Ticket = 门票;71=LocalActivity=当地活动;8 = Car = 租车;9 = Package = 自由行(机 + 酒);10 = Tour = 周边/当地/团队游;11 = Group =团购;12 = SSH = 自由行(景 + 酒);13 = Liner=邮轮;14=Bus=汽车票;15=PackageInternational=海外机酒;151=packageInternationalSDP=海外机酒SDP;101 = FlightInland = 国内机票;102 = FlightInternational = 国际机票;301 = HotelInland = 国内酒店;302 = HotelInternational = 海外酒店;303 = HotelXH = 惠选酒店;1001 = TourLocal = 周边当地游;1002 = TourGroup = 团队游;2001 = TravelTicket = 礼品卡售卖;3001 = SelectedMerchant=精选商户;4001 = Golf=高尔夫
     */
    @SerializeField(format = "0 = Global = 全局;1 = Flight = 机票;3 = Hotel = 酒店;4 = Train = 火车票;41=TrainInternational=国际火车票;5 = Vacation = 旅游;51=保险;6 = District = 社区攻略;7 = Ticket = 门票;71=LocalActivity=当地活动;8 = Car = 租车;9 = Package = 自由行(机 + 酒);10 = Tour = 周边/当地/团队游;11 = Group =团购;12 = SSH = 自由行(景 + 酒);13 = Liner=邮轮;14=Bus=汽车票;15=PackageInternational=海外机酒;151=packageInternationalSDP=海外机酒SDP;101 = FlightInland = 国内机票;102 = FlightInternational = 国际机票;301 = HotelInland = 国内酒店;302 = HotelInternational = 海外酒店;303 = HotelXH = 惠选酒店;1001 = TourLocal = 周边当地游;1002 = TourGroup = 团队游;2001 = TravelTicket = 礼品卡售卖;3001 = SelectedMerchant=精选商户;4001 = Golf=高尔夫", index = 2, length = 0, require = true, serverType = "BasicBusinessType", type = SerializeType.Int4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.INT32)
    public int businessEType = BasicBusinessTypeEnum.NULL.getValue();
    /**
     * 使用类型 Enum 1=Pay=支付;2=Guarantee=担保
     */
    @SerializeField(format = "1=Pay=支付;2=Guarantee=担保", index = 3, length = 0, require = true, serverType = "BasicUseType", type = SerializeType.Enum)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.ENUM)
    public BasicUseTypeEnum useEType = BasicUseTypeEnum.NULL;
    /**
     * 二级使用类型 Int10 1= PreAuth=预授权
     */
    @SerializeField(format = "1= PreAuth=预授权", index = 4, length = 0, require = false, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 5, type = ProtoBufferField.Datatype.INT32)
    public int subUseEType = 0;
    /**
     * 二级支付方式 Int4 0 = ToCtrip = 预付给携程;1 = ToHotel = 预付给酒店;2 = Cash = 现金
     */
    @SerializeField(format = "0 = ToCtrip = 预付给携程;1 = ToHotel = 预付给酒店;2 = Cash = 现金", index = 5, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 6, type = ProtoBufferField.Datatype.INT32)
    public int subPayType = 0;
    /**
     * 用户来源 Int4 1 = alipay = 支付宝(限制只支持支付宝,含礼品卡);2 = wechat = 微信;3 = sina = 新浪微博;4 = qq = QQ;5 = renren = 人人网;6 = baidu = 百度;7 = netease = 网易;8 = hao360 = 360;9 = msn = MSN
     */
    @SerializeField(format = "1 = alipay = 支付宝(限制只支持支付宝,含礼品卡);2 = wechat = 微信;3 = sina = 新浪微博;4 = qq = QQ;5 = renren = 人人网;6 = baidu = 百度;7 = netease = 网易;8 = hao360 = 360;9 = msn = MSN", index = 6, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 7, type = ProtoBufferField.Datatype.INT32)
    public int userSourceType = 0;
    /**
     * 构造函数
     */
    public QueryTicketInfoRequest() {
        // Sets the inherited realServiceCode to the same value that QueryTicketInfoResponse uses
        // in its constructor.
        realServiceCode = "31001201";
    }

    /**
     * 复制对象
     */
    @Override
    public QueryTicketInfoRequest clone() {
        // Remains null when super.clone throws, and is returned that way.
        QueryTicketInfoRequest cloneObject = null;
        try {
            // No field is reassigned after this copy; every field is an int or the enum constant
            // held in useEType, so the copy holds either its own int values or the same single
            // enum instance.
            cloneObject = (QueryTicketInfoRequest)super.clone();
        } catch (Exception e) {
            // The exception is printed and not rethrown.
            e.printStackTrace();
        }
        // Returns the copy, or null if super.clone failed.
        return cloneObject;
    }

}
