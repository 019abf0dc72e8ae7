/*
 * Describes a second-generation card entry: an int card info ID, an ID type held as a string, and
 * two int card status maps. Both status fields have format text listing power-of-two flags, with 0
 * meaning a new card and no flags set. So a value such as 130 reads as 128 (last successful
 * payment way) plus 2 (foreign card). cardStatusBitMap is serialized as Int4 and cardStatusMap as
 * Int10, and only cardStatusMap's format adds an 8192 flag. Flag checks must therefore read the
 * field whose list contains the flag wanted.
 */
package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * 二代卡信息实体类
 */

public class UsedCardSecondCardInfoModel extends CtripBusinessBean implements Cloneable{
    /**
     * 二代卡CardInfoID
     */
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(index = 0, type = SerializeType.Int10,
            serverType = "", length = 0, require = true, format = "")
    public int cardInfoId = 0;

    /**
     * 证件类型
     */
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(index = 1, type = SerializeType.Dynamic,
            serverType = "", length = 0, require = true, format = "")
    public String iDCardType = "";

    /**
     * 卡类型
     */
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(index = 2, type = SerializeType.Int4,
            serverType = "", length = 0, require = true, format = "0 = New = 新卡;1 = Used = 曾用卡;2 = Foreign = 外卡;4=支持预授权;8=有外卡手续费;16=支持DCC;32=Expired=卡已过期;64=WillExpired=卡即将过期;128 = LastPayWay=上次成功支付方式;256=NeedVirifyPhoneCode=需要手机验证码验证;512= 卡组织;1024=PhoneUnModify=常用卡手机号不可修改;2048=卡通道维护;4096=ipaylinks通道")
    public int cardStatusBitMap = 0;

    /**
     * 卡类型
     */
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(index = 3, type = SerializeType.Int10,
            serverType = "", length = 0, require = true, format = "0 = New = 新卡;1 = Used = 曾用卡;2 = Foreign = 外卡;4=支持预授权;8=有外卡手续费;16=支持DCC;32=Expired=卡已过期;64=WillExpired=卡即将过期;128 = LastPayWay=上次成功支付方式;256=NeedVirifyPhoneCode=需要手机验证码验证;512= 卡组织;1024=PhoneUnModify=常用卡手机号不可修改;2048=卡通道维护;4096=ipaylinks通道;8192=银联国际")
    public int cardStatusMap = 0;

    @Override
    public UsedCardSecondCardInfoModel clone() {
        UsedCardSecondCardInfoModel cloneObject = null;
        try {
            // All four fields are ints or immutable Strings, so the copy needs no further
            // per-field work.
            cloneObject = (UsedCardSecondCardInfoModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null if super.clone threw, because the catch only prints the exception.
        return cloneObject;
    }

    public UsedCardSecondCardInfoModel(){
        super();
        // Sets the inherited realServiceCode for every new instance.
        this.realServiceCode = "31003201";
    }
}
