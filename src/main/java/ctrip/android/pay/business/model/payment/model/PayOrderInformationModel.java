package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * 支付订单信息
 */
public class PayOrderInformationModel extends CtripBusinessBean implements Cloneable {

    /**
     * 订单号
     */
    @SerializeField(format = "", index = 0, length = 0, require = false, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 1, type = Datatype.INT32)
    public int orderID = 0;

    /**
     * 订单号(长)
     */
    @SerializeField(format = "", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Int20)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 2, type = Datatype.INT64)
    public long orderIDExtend = 0L;

    /**
     * 币种
     */
    @SerializeField(format = "", index = 2, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 3, type = Datatype.STRING)
    public String currency = "";

    /**
     * 订单金额
     */
    @SerializeField(format = "", index = 3, length = 0, require = false, serverType = "", type = SerializeType.Price)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 4, type = Datatype.Price)
    public PriceType orderAmount = new PriceType();

    /**
     * 订单描述
     */
    @SerializeField(format = "", index = 4, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 5, type = Datatype.STRING)
    public String orderDesc = "";

    /**
     * 外部单号
     */
    @SerializeField(format = "", index = 5, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 6, type = Datatype.STRING)
    public String externalNo = "";

    /**
     * 回调类型
     */
    @SerializeField(format = "", index = 6, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 7, type = Datatype.STRING)
    public String recallType = "";

    /**
     * 是否自动申请报销凭证
     */
    @SerializeField(format = "", index = 7, length = 0, require = false, serverType = "", type = SerializeType.Boolean)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 8, type = Datatype.BOOL)
    public boolean autoApplyBill = false;

    /**
     * 支付通知地址
     */
    @SerializeField(format = "", index = 8, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 9, type = Datatype.STRING)
    public String paymentNotify = "";

    public PayOrderInformationModel() {
        realServiceCode = "31000301";
    }

    @Override
    public PayOrderInformationModel clone() {
        PayOrderInformationModel cloneObject = null;
        try {
            cloneObject = (PayOrderInformationModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloneObject;
    }
}
