package ctrip.android.pay.business.model.payment.model;

import ctrip.android.pay.business.model.enumclass.BasicTravelTicketTypeEnum;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * 礼品卡提交信息
 */
public class PayTravelTicketModel extends CtripBusinessBean implements Cloneable {

    /**
     * 礼品卡类型
     */
    @SerializeField(format = "", index = 0, length = 0, require = false, serverType = "BasicTravelTicketType", type = SerializeType.Enum)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 1, type = Datatype.ENUM)
    public BasicTravelTicketTypeEnum ticketEType = BasicTravelTicketTypeEnum.NULL;

    /**
     * 礼品卡ID
     */
    @SerializeField(format = "", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 2, type = Datatype.STRING)
    public String ticketID = "";

    /**
     * 使用金额
     */
    @SerializeField(format = "", index = 2, length = 0, require = false, serverType = "", type = SerializeType.Price)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 3, type = Datatype.Price)
    public PriceType amount = new PriceType();

    /**
     * 是否收手续费
     */
    @SerializeField(format = "", index = 3, length = 0, require = false, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 4, type = Datatype.INT32)
    public int needFee = 0;

    /**
     * 手续费率
     */
    @SerializeField(format = "", index = 4, length = 0, require = false, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 5, type = Datatype.INT32)
    public int feeRate = 0;

    /**
     * 手续费
     */
    @SerializeField(format = "", index = 5, length = 0, require = false, serverType = "", type = SerializeType.Price)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 6, type = Datatype.Price)
    public PriceType feeAmount = new PriceType();

    /**
     * 品牌ID
     */
    @SerializeField(format = "", index = 6, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 7, type = Datatype.STRING)
    public String brandId = "";

    /**
     * 品牌类型
     */
    @SerializeField(format = "", index = 7, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 8, type = Datatype.STRING)
    public String brandType = "";

    /**
     * 渠道ID
     */
    @SerializeField(format = "", index = 8, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 9, type = Datatype.STRING)
    public String channelId = "";

    public PayTravelTicketModel() {
        realServiceCode = "31000301";
    }

    @Override
    public PayTravelTicketModel clone() {
        PayTravelTicketModel cloneObject = null;
        try {
            cloneObject = (PayTravelTicketModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloneObject;
    }
}
