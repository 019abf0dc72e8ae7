/*
 * Holds a traveler's name and ID document type, both marked not required in their SerializeField
 * annotations. idCardType is serialized as Int4, and its format text lists document codes such as
 * 1 for an ID card, 2 for a passport and 99 for other. Its default of 0 is not among them, so an
 * unset type can be recognized.
 */
package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * 旅客信息
 *
 *
 */

public class TravelerInfoModel extends CtripBusinessBean implements Cloneable{
    /**
     * 姓名
     */
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(index = 0, type = SerializeType.Dynamic,
            serverType = "", length = 0, require = false, format = "")
    public String idName = "";

    /**
     * 证件类型
     */
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(index = 1, type = SerializeType.Int4,
            serverType = "", length = 0, require = false, format = "1 = 身份证;2 = 护照;4 = 军官证;7 = 港澳居民来往内地通行证;8 = 台湾居民来往大陆通行证;10 = 港澳通行证;11 = 国际海员证;20 = 外国人永久居留证;22 = 台湾通行证;23 = 士兵证;24 = 临时身份证;25 = 户口簿;26 = 警官证;21 = 旅行证;27 = 出生证明;99 = 其他")
    public int idCardType = 0;

    @Override
    public TravelerInfoModel clone() {
        TravelerInfoModel cloneObject = null;
        try {
            // A String and an int need no copying beyond super.clone.
            cloneObject = (TravelerInfoModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when super.clone failed, so callers check before use.
        return cloneObject;
    }

    public TravelerInfoModel(){
        super();
        // Sets the inherited realServiceCode for every new instance.
        this.realServiceCode = "31001301";
    }
}
