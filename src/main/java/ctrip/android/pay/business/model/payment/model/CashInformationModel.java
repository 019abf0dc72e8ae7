package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * 现金支付提交信息
 */
public class CashInformationModel extends CtripBusinessBean implements Cloneable {

    /**
     * 支付方式ID
     */
    @SerializeField(format = "", index = 0, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 1, type = Datatype.STRING)
    public String paymentWayID = "";

    /**
     * 品牌ID
     */
    @SerializeField(format = "", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 2, type = Datatype.STRING)
    public String brandId = "";

    /**
     * 品牌类型
     */
    @SerializeField(format = "", index = 2, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 3, type = Datatype.STRING)
    public String brandType = "";

    /**
     * 渠道ID
     */
    @SerializeField(format = "", index = 3, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 4, type = Datatype.STRING)
    public String channelId = "";

    /**
     * 金额
     */
    @SerializeField(format = "", index = 4, length = 0, require = false, serverType = "", type = SerializeType.Price)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 5, type = Datatype.Price)
    public PriceType cashAmount = new PriceType();

    /**
     * 收款分部
     */
    @SerializeField(format = "", index = 5, length = 0, require = false, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 6, type = Datatype.INT32)
    public int receiveBranch = 0;

    /**
     * 收款地点
     */
    @SerializeField(format = "", index = 6, length = 0, require = false, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 7, type = Datatype.INT32)
    public int receiveSite = 0;

    public CashInformationModel() {
        realServiceCode = "31000301";
    }

    @Override
    public CashInformationModel clone() {
        CashInformationModel cloneObject = null;
        try {
            cloneObject = (CashInformationModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloneObject;
    }
}
