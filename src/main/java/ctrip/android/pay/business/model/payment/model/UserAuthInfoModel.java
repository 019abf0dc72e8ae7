/*
 * Carries a real-name authentication record: source, authentication type, the user's real name, ID
 * card type and ID number. Per the format texts, source 1 is the wallet real-name page, authType 1
 * is WeChat real-name authentication, and idCardType 1 is an ID card. All three int fields default
 * to 0, which none of those texts define, so a default instance carries no defined value for them.
 */
package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * All five fields are marked required in SerializeField, and their protobuf tags run from 1 to 5,
 * each one above its index.
 */
public class UserAuthInfoModel extends CtripBusinessBean implements Cloneable{

    /**
     * 认证来源（1钱包实名认证页面）
     */
    @ProtoBufferField(tag = 1, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(index = 0, type = SerializeType.Int10,
            serverType = "", length = 0, require = true, format = "1=钱包实名认证页面")
    public int source = 0;

    /**
     * 认证类型（1微信实名认证）
     */
    @ProtoBufferField(tag = 2, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(index = 1, type = SerializeType.Int10,
            serverType = "", length = 0, require = true, format = "1=微信实名认证")
    public int authType = 0;

    /**
     * 用户真实姓名
     */
    @ProtoBufferField(tag = 3, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(index = 2, type = SerializeType.Dynamic,
            serverType = "", length = 0, require = true, format = "用户真实姓名")
    public String name = "";

    /**
     *  证件类型（1身份证）
     */
    @ProtoBufferField(tag = 4, type = ProtoBufferField.Datatype.INT32, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(index = 3, type = SerializeType.Int10,
            serverType = "", length = 0, require = true, format = "1=身份证号")
    public int idCardType = 0;
    /**
     * 证件号
     */
    @ProtoBufferField(tag = 5, type = ProtoBufferField.Datatype.STRING, label = ProtoBufferField.Label.OPTIONAL)
    @SerializeField(index = 4, type = SerializeType.Dynamic,
            serverType = "", length = 0, require = true, format = "身份证号")
    public String idCardNo = "";


    @Override
    public UserAuthInfoModel clone() {
        UserAuthInfoModel cloneObject = null;
        try {
            // Ints and Strings only, so super.clone is the whole copy.
            cloneObject = (UserAuthInfoModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when super.clone failed; callers must check.
        return cloneObject;
    }

    public UserAuthInfoModel(){
        super();
        // Sets the inherited realServiceCode; ThirdPayPackageModel and TouchPayInfoModel use the
        // same value.
        this.realServiceCode = "31000303";
    }
}
