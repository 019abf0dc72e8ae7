/*
 * Summarizes the wallet within the basic payment information. It holds payment way ID, brand,
 * brand type and channel strings, the cash balance and frozen total as PriceType values, an
 * availability status and a wallet status. Per the format texts, status 1 means available and 2
 * unavailable, and walletStatus 2 means a phone verification code is required. Both start at 0,
 * which neither text defines. The four strings use the same names and tags 1 to 4 as
 * ThirdPayInformationModel, while tags 5 to 8 carry the wallet-only fields, each tag one above its
 * SerializeField index. The two status ints are serialized as Int4 and the amounts as Price.
 */
package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * 基础信息->钱包信息
 *
 */

public class WalletInformationModel extends CtripBusinessBean implements Cloneable {
    /**
     * 支付方式ID（钱包）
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

    /**
     * 钱包余额
     */
    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.Price, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(index = 4, type = SerializeType.Price,
            serverType = "", length = 0, require = true, format = "")
    public PriceType cashBalance = new PriceType();

    /**
     * 冻结总额
     */
    @ProtoBufferField(tag = 6, type = ProtoBufferField.Datatype.Price, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(index = 5, type = SerializeType.Price,
            serverType = "", length = 0, require = true, format = "")
    public PriceType cashFrozenBalance = new PriceType();

    /**
     * 可用状态
     */
    @ProtoBufferField(tag = 7, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(index = 6, type = SerializeType.Int4,
            serverType = "", length = 0, require = true, format = "1=可用;2=不可用")
    public int status = 0;


    /**
     * 钱包状态
     */
    @ProtoBufferField(tag = 8, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(index = 7, type = SerializeType.Int4,
            serverType = "", length = 0, require = true, format = "2=NeedVirifyPhoneCode=需要手机验证码验证")
    public int walletStatus = 0;

    @Override
    public WalletInformationModel clone() {
        WalletInformationModel cloneObject = null;
        try {
            // cashBalance and cashFrozenBalance are not copied separately here, so whether the
            // copy has its own PriceType objects rests on super.clone alone.
            cloneObject = (WalletInformationModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null if super.clone failed; callers must check before reading fields.
        return cloneObject;
    }

    public WalletInformationModel(){
        super();
        // Sets the inherited realServiceCode; TicketInformationModel uses the same value.
        this.realServiceCode = "31000101";
    }
}
