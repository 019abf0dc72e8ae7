/*
 * Holds one wallet payment as a serializable bean: the payment way, brand, recharge channel,
 * amount, a BASE64 password and an optional phone verification code. Each field has two
 * annotations, one giving its SerializeField index and one its protobuf tag, and each tag is that
 * index plus one, so reordering either changes the encoded layout. Every field starts non-null
 * (empty strings and a fresh PriceType), so an instance that is never filled in still serializes.
 */
package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * 钱包支付信息
 */
public class WalletPayInformationModel extends CtripBusinessBean implements Cloneable {

    /**
     * 支付卡的ID(PaymentWay表ID)
     */
    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.STRING)
    public String paymentWayID = "";

    /**
     * 品牌ID
     */
    @SerializeField(format = "", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String brandId = "";

    /**
     * 品牌类型
     */
    @SerializeField(format = "", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String brandType = "";

    /**
     * 充值方式
     */
    @SerializeField(format = "", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.STRING)
    public String channelId = "";

    /**
     * 充值金额
     */
    @SerializeField(format = "", index = 4, length = 0, require = true, serverType = "", type = SerializeType.Price)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 5, type = ProtoBufferField.Datatype.Price)
    public PriceType amount = new PriceType();

    /**
     * 支付密码（BASE64加密）
     */
    @SerializeField(format = "", index = 5, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 6, type = ProtoBufferField.Datatype.STRING)
    public String password = "";

    /**
     * 手机校验码
     */
    @SerializeField(format = "", index = 6, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 7, type = ProtoBufferField.Datatype.STRING)
    public String verifyCode = "";

    /**
     * Tags every instance with a fixed code in the inherited realServiceCode field, so callers
     * never set it themselves.
     */
    public WalletPayInformationModel() {
        this.realServiceCode = "31000303";
    }

    /**
     * Returns a copy made by the superclass clone, cast to this class; if that call throws, the
     * stack trace is printed and null is returned, so callers must check for null.
     */
    @Override
    public WalletPayInformationModel clone() {
        WalletPayInformationModel cloneObject = null;
        try {
            cloneObject = (WalletPayInformationModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloneObject;
    };

}
