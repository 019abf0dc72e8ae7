package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * 现金支付方式信息
 */
public class CashABInformationModel extends CtripBusinessBean implements Cloneable {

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
     * 状态位
     */
    @SerializeField(format = "", index = 4, length = 0, require = false, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = Label.OPTIONAL, tag = 5, type = Datatype.INT32)
    public int cashStatus = 0;

    public CashABInformationModel() {
        realServiceCode = "31000101";
    }

    @Override
    public CashABInformationModel clone() {
        CashABInformationModel cloneObject = null;
        try {
            cloneObject = (CashABInformationModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloneObject;
    }
}
