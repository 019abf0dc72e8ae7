/*
 * One entry in the wallet's list of opened brands: brand ID, channel ID, an availability status, a
 * balance as PriceType and an int of supported business types. walletSubStatus's format text lists
 * 1 as available, 2 as unavailable and 4 as selected by default. walletSubPayType's comment says
 * the types are added together bitwise, with format values 1 to 4. Both ints start at 0, which
 * neither list names. The balance starts as a fresh PriceType, so it is never null on a new
 * instance.
 */
package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * 基础信息->钱包信息->支付方式列表（开通品牌列表）
 *
 */

public class WalletDetailInformationModel extends CtripBusinessBean implements Cloneable{
    /**
     * 小金库品牌
     */
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(index = 0, type = SerializeType.Dynamic,
            serverType = "", length = 0, require = true, format = "")
    public String brandID = "";

    /**
     * 小金库渠道
     */
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(index = 1, type = SerializeType.Dynamic,
            serverType = "", length = 0, require = true, format = "")
    public String channelID = "";

    /**
     * 钱包可用状态
     */
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(index = 2, type = SerializeType.Int10,
            serverType = "", length = 0, require = true, format = "1=可用;2=不可用;4=默认选中")
    public int walletSubStatus = 0;
    /**
     * 钱包余额
     */
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.Price, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(index = 3, type = SerializeType.Price,
            serverType = "", length = 0, require = true, format = "")
    public PriceType walletSubAmount = new PriceType();

    /**
     * 支持的业务类型的集合，按位相加
     */
    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(index = 4, type = SerializeType.Int4,
            serverType = "", length = 0, require = true, format = "1=任我游;2=任我行;3=任我住;4=钱包余额;")
    public int walletSubPayType = 0;

    @Override
    public WalletDetailInformationModel clone() {
        WalletDetailInformationModel cloneObject = null;
        try {
            // walletSubAmount is not copied separately here, so the copy holds whatever
            // super.clone gave it; the other fields are Strings and ints.
            cloneObject = (WalletDetailInformationModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when super.clone threw, since the exception is only printed.
        return cloneObject;
    }

    public WalletDetailInformationModel(){
        super();
        // Sets the inherited realServiceCode for every new instance.
        this.realServiceCode = "31002002";
    }
}
