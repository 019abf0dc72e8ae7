/*
 * Bean for one configurable text entry: an int type code that picks which piece of copy it is, and
 * the string value. The constructor sets the same service code as BindBankCardInformationModel,
 * and clone is a shallow copy returning null if super.clone throws.
 */
package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * 绑卡信息-基础配置项
 */
public class BindBasicItemSettingModel extends CtripBusinessBean implements Cloneable
{
    /**
     * The format maps type codes to pieces of display text, such as 1 for a title, 2 for content
     * and 37 for a note shown when no invoice is issued. The numbering has gaps (1 to 9, 21, then
     * 25 to 37), and the int field accepts any value.
     */
    @SerializeField(format = "1=title;2=content;3=指纹支付文案;4=支付切换页面钱包Title;5=支付切换页面钱包Content;6=全额银行卡支付Title;7=全额银行卡支付Content;8=全额银行卡指纹支付文案;9=礼品卡支付发票费用提示;21=补风控验证规则;25=微信全额title;26=微信全content ;27=\u00a0微信混付title;28=微信混付的content;29=微信全额指纹title;30=微信混付指纹title;31=支付宝全额title;32=支付宝全content ;33=支付宝混付title;34=支付宝混付的content;35=支付宝全额指纹title;36=支付宝混付指纹title;37=后付不开发票文案;", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int10)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int itemType = 0;
    /**
     * The text for the chosen itemType; it defaults to empty, so an entry with no value still
     * yields a non-null string.
     */
    @SerializeField(format = "", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.STRING)
    public String itemValue = "";

    /**
     *构造方法.
     */
    public BindBasicItemSettingModel()
    {
        super();
        realServiceCode = "31002001";
    }


    @Override
    public BindBasicItemSettingModel clone() {
        BindBasicItemSettingModel cloneObject = null;
        try {
            cloneObject = (BindBasicItemSettingModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cloneObject;
    }
}
