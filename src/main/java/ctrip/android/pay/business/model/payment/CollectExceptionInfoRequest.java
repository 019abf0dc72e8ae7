/*
 * Request bean that reports an exception to the server. It carries the business it came from, a
 * numeric code, a category and a description, plus version and platform. Every field is marked
 * require = true, and each protobuf tag is one above its serializer index.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.android.pay.business.model.enumclass.BasicBusinessTypeEnum;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class CollectExceptionInfoRequest extends CtripBusinessBean implements
        Cloneable {
    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int serviceVersion = 0;

    @SerializeField(format = "1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.INT32)
    public int platform = 0;

    /**
     * The format lists business codes such as 1 Flight, 3 Hotel, 4 Train, 101 FlightInland and 302
     * HotelInternational. The default is taken from BasicBusinessTypeEnum.NULL.getValue() rather
     * than a literal, so it follows that enum, while the plain int field still accepts any value.
     */
    @SerializeField(format = "0 = Global = 全局;1 = Flight = 机票;3 = Hotel = 酒店;4 = Train = 火车票;41=TrainInternational=国际火车票;5 = Vacation = 旅游;51=保险;6 = District = 社区攻略;7 = Ticket = 门票;71=LocalActivity=当地活动;8 = Car = 租车;9 = Package = 自由行(机 + 酒);10 = Tour = 周边/当地/团队游;11 = Group =团购;12 = SSH = 自由行(景 + 酒);13 = Liner=邮轮;14=Bus=汽车票;15=PackageInternational=海外机酒;151=packageInternationalSDP=海外机酒SDP;101 = FlightInland = 国内机票;102 = FlightInternational = 国际机票;301 = HotelInland = 国内酒店;302 = HotelInternational = 海外酒店;303 = HotelXH = 惠选酒店;1001 = TourLocal = 周边当地游;1002 = TourGroup = 团队游;2001 = TravelTicket = 礼品卡售卖;3001 = SelectedMerchant=精选商户;4001 = Golf=高尔夫", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.INT32)
    public int businessEType = BasicBusinessTypeEnum.NULL.getValue();

    /**
     * A free numeric code with no listed format. It is separate from exceptionType, which picks
     * the category.
     */
    @SerializeField(format = "", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.INT32)
    public int exceptionCode = 0;

    /**
     * Per the format, the categories are 1 message error, 2 client error, 3 network error and 4
     * framework error. The default 0 is none of these, so callers set it before sending.
     */
    @SerializeField(format = "1=报文错误;2=客户端错误;3=网络错误;4=框架错误;", index = 4, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 5, type = ProtoBufferField.Datatype.INT32)
    public int exceptionType = 0;

    /**
     * A required description that defaults to an empty string, not null.
     */
    @SerializeField(format = "", index = 5, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 6, type = ProtoBufferField.Datatype.STRING)
    public String exceptionDesc = "";


    public CollectExceptionInfoRequest() {
        super();
        // Uses the same realServiceCode as CollectExceptionInfoResponse, so the request and its
        // response share one service code.
        this.realServiceCode = "31001401";

    }

    @Override
    public CollectExceptionInfoRequest clone() {
        CollectExceptionInfoRequest cloneObject = null;
        try {
            // If super.clone() throws, the exception is printed and null is returned, so callers
            // must handle a null copy.
            cloneObject = (CollectExceptionInfoRequest) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloneObject;
    }

}
