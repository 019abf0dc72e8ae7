/*
 * Holds the four string fields of a third-party wallet payment way: payment way ID, brand, brand
 * type and channel. Each field starts as an empty string rather than null. Each field carries two
 * serialization annotations, a protobuf tag and a positional SerializeField index, and the tag is
 * always one above the index, so adding or reordering a field means changing both together. clone
 * gives callers a separate instance, and the constructor stamps the inherited realServiceCode on
 * every new object.
 */
package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * 小金库信息模型
 *
 *
 */

public class ThirdPayInformationModel extends CtripBusinessBean implements Cloneable{
    /**
     * 支付方式ID（小金库ID）
     */
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(index = 0, type = SerializeType.Dynamic,
            serverType = "", length = 0, require = true, format = "")
    public String paymentWayID = "";

    /**
     * 小金库品牌
     */
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(index = 1, type = SerializeType.Dynamic,
            serverType = "", length = 0, require = true, format = "")
    public String brandId = "";

    /**
     * 小金库品牌类型
     */
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(index = 2, type = SerializeType.Dynamic,
            serverType = "", length = 0, require = true, format = "")
    public String brandType = "";

    /**
     * 小金库渠道
     */
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(index = 3, type = SerializeType.Dynamic,
            serverType = "", length = 0, require = true, format = "")
    public String channelId = "";

    @Override
    public ThirdPayInformationModel clone() {
        ThirdPayInformationModel cloneObject = null;
        try {
            // Every field here is an immutable String, so sharing references between the copy and
            // the original cannot let one change the other's values, and no per-field copying
            // follows.
            cloneObject = (ThirdPayInformationModel) super.clone();
        } catch (Exception e) {
            // A failure in super.clone is only printed and not rethrown, so cloneObject stays
            // null.
            e.printStackTrace();
        }
        // Returns null when cloning failed, so callers must check the result before using it.
        return cloneObject;
    }

    public ThirdPayInformationModel(){
        super();
        // realServiceCode is inherited from CtripBusinessBean and set here for each new instance;
        // TouchPayInformationModel sets the same value.
        this.realServiceCode = "31002001";
    }
}
