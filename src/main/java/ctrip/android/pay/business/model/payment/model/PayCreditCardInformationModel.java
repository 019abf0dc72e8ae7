/*
 * Describes the bank card used in a payment request. It covers the payment way, brand and channel
 * IDs, a bind ID, an operation type, billing address and card country, DCC data, exchange and
 * amount, and nested add, check and update card models. Every field has a SerializeField index and
 * a protobuf tag one higher (0→1 through 16→17). The two int fields are bitmaps whose values are
 * listed in their format text. For example, cardStatusMap 129 = 1 + 128 marks a used card that was
 * the last successful payment way, and cardStatusBitMap 12 = 4 + 8 marks pre-authorization support
 * plus a foreign-card fee. clone copies the bean and then clones each nested message model.
 */
package ctrip.android.pay.business.model.payment.model;

import ctrip.android.pay.business.model.enumclass.BasicOperateTypeEnum;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * 银行卡信息模型
 */
public class PayCreditCardInformationModel extends CtripBusinessBean implements Cloneable{

    /**
     * paymentWayID, brandId, brandType and channelId are marked require = true. bindId at index 3
     * is optional.
     */
    @SerializeField(index = 0, require = true, format = "", length = 0, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 1, type = Datatype.STRING, label = Label.OPTIONAL)
    public String paymentWayID = "";

    @SerializeField(index = 1, require = true, format = "", length = 0, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 2, type = Datatype.STRING, label = Label.OPTIONAL)
    public String brandId = "";

    @SerializeField(index = 2, require = true, format = "", length = 0, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 3, type = Datatype.STRING, label = Label.OPTIONAL)
    public String brandType = "";

    @SerializeField(index = 3, require = false, format = "", length = 0, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 4, type = Datatype.STRING, label = Label.OPTIONAL)
    public String bindId = "";

    /**
     * The operateType field below defaults to BasicOperateTypeEnum.NULL. Its format text lists the
     * operations: 1 add or pay, 2 delete or cancel, 4 update, 5 check, 6 re-add, 7 re-update.
     */
    @SerializeField(index = 4, require = true, format = "", length = 0, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 5, type = Datatype.STRING, label = Label.OPTIONAL)
    public String channelId = "";

    /** 操作枚举*/
    @SerializeField(index = 5, require = true, type = SerializeType.Enum, serverType = "BasicOperateType", length = 0, format = "1 = Add = 添加或支付;2= Delete = 删除或取消;4 = Update = 修改;5 = Check = 检测;6 = ReAdd = 重新添加;7 = ReUpdate = 重新更新")
    @ProtoBufferField(tag = 6, type = Datatype.ENUM, label = Label.OPTIONAL)
    public BasicOperateTypeEnum operateType = BasicOperateTypeEnum.NULL;

    /**
     * billAddress is a plain string. The structured address lives separately in
     * newBillAddressModel at index 12.
     */
    @SerializeField(index = 6, require = false, format = "", length = 0, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 7, type = Datatype.STRING, label = Label.OPTIONAL)
    public String billAddress = "";

    @SerializeField(index = 7, require = false, format = "", length = 0, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(tag = 8, type = Datatype.STRING, label = Label.OPTIONAL)
    public String bankCountry = "";

    /** 4=支持预授权;8=有外卡手续费;16=支持DCC*/
    @SerializeField(index = 8, require = true, type = SerializeType.Int4, serverType = "", length = 0, format = "4=支持预授权;8=有外卡手续费;16=支持DCC")
    @ProtoBufferField(tag = 9, type = Datatype.INT32, label = Label.OPTIONAL)
    public int cardStatusBitMap = 0;

    /**
     * The DCC model is serialized as a nullable class with server type DCCInfoEntity. It starts as
     * an empty instance rather than null.
     */
    @SerializeField(index = 9, require = false, type = SerializeType.NullableClass, serverType = "DCCInfoEntity", format = "", length = 0)
    @ProtoBufferField(tag = 10, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public DCCInfoEntityModel dCCInfoModel = new DCCInfoEntityModel();

    @SerializeField(index = 10, require = true, type = SerializeType.Dynamic, serverType = "", format = "", length = 0)
    @ProtoBufferField(tag = 11, type = Datatype.STRING, label = Label.OPTIONAL)
    public String exchange = "";

    /**
     * cardAmount is a PriceType. clone does not replace it, so the copy holds whatever reference
     * super.clone() left.
     */
    @SerializeField(index = 11, require = true, type = SerializeType.Price, serverType = "", format = "", length = 0)
    @ProtoBufferField(tag = 12, type = Datatype.Price, label = Label.OPTIONAL)
    public PriceType cardAmount = new PriceType();

    @SerializeField(index = 12, require = false, type = SerializeType.NullableClass, serverType = "BillAddressInformation", format = "", length = 0)
    @ProtoBufferField(tag = 13, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public BillAddressInformationModel newBillAddressModel = new BillAddressInformationModel();

    @SerializeField(index = 13, require = false, type = SerializeType.NullableClass, serverType = "AddCardInformation", format = "", length = 0)
    @ProtoBufferField(tag = 14, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public AddCardInformationModel addCardInfoModel = new AddCardInformationModel();

    /**
     * The check model and the update model below share the type CheckCardInformationModel and the
     * server type CheckCardInformation. Only their index and tag tell them apart: 14/15 for check,
     * 15/16 for update.
     */
    @SerializeField(index = 14, require = false, type = SerializeType.NullableClass, serverType = "CheckCardInformation", format = "", length = 0)
    @ProtoBufferField(tag = 15, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public CheckCardInformationModel checkCardInfoModel = new CheckCardInformationModel();

    @SerializeField(index = 15, require = false, type = SerializeType.NullableClass, serverType = "CheckCardInformation", format = "", length = 0)
    @ProtoBufferField(tag = 16, type = Datatype.MESSAGE, label = Label.OPTIONAL)
    public CheckCardInformationModel updateCardInfoModel = new CheckCardInformationModel();

    /** 卡状态位图*/
    @SerializeField(index = 16, require = true, type = SerializeType.Int10, serverType = "", length = 0, format = "0 = New = 新卡;1 = Used = 曾用卡;2 = Foreign = 外卡;4=支持预授权;8=有外卡手续费;16=支持DCC;32=Expired=卡已过期;64=WillExpired=卡即将过期;128 = LastPayWay=上次成功支付方式;256=NeedVirifyPhoneCode=需要手机验证码验证;512= 卡组织;1024=PhoneUnModify=常用卡手机号不可修改;2048=卡通道维护;4096=ipaylinks通道;8192=银联国际")
    @ProtoBufferField(tag = 17, type = Datatype.INT32, label = Label.OPTIONAL)
    public int cardStatusMap = 0;

    /**
     * The constructor sets the inherited realServiceCode for this bean.
     */
    public PayCreditCardInformationModel() {
        this.realServiceCode = "31000303";
    }

    @Override
    public PayCreditCardInformationModel clone(){
        PayCreditCardInformationModel cloneObject = null;
        try {
            cloneObject = (PayCreditCardInformationModel) super.clone();
            // Each of the five nested message models is cloned only when non-null, so a null field
            // remains null in the copy. cardAmount and operateType are left as super.clone() set
            // them.
            if(dCCInfoModel != null) {
                cloneObject.dCCInfoModel = dCCInfoModel.clone();
            }
            if(newBillAddressModel != null) {
                cloneObject.newBillAddressModel = newBillAddressModel.clone();
            }
            if(addCardInfoModel != null) {
                cloneObject.addCardInfoModel = addCardInfoModel.clone();
            }
            if(checkCardInfoModel != null) {
                cloneObject.checkCardInfoModel = checkCardInfoModel.clone();
            }
            if(updateCardInfoModel != null) {
                cloneObject.updateCardInfoModel = updateCardInfoModel.clone();
            }

        } catch (Exception e) {
            // An exception is printed and swallowed. The result is null if super.clone() failed,
            // or a partly deep-copied object if one of the nested clones threw.
            e.printStackTrace();
        }
        return  cloneObject;
    }
}
