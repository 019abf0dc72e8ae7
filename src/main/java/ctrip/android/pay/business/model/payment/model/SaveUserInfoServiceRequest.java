/*
 * Builds a request for saving a user's identity verification data. It has five required fields:
 * interface version, platform code, request ID, a 64-bit order number and a verification category.
 * Per the category's format text, 1 selects bank-card verification and 2 selects Alipay
 * verification. The optional fields cover both routes, a card info ID for cards and a UID plus
 * auth code for Alipay, along with the user's name, ID type and ID number. The constructor sets
 * the same service code string as SaveUserInfoServiceResponse.
 */
package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * Required flags sit on indexes 0 to 4 only. cardInfoID, the two Alipay fields and the three
 * identity fields, indexes 5 to 10, are all optional.
 */
public class SaveUserInfoServiceRequest extends CtripBusinessBean implements Cloneable{

    /**
     *接口版本号
     */
    @ProtoBufferField(tag = 1, type = Datatype.INT32, label = Label.OPTIONAL)
    @SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    public int serviceVersion = 0;

    /**
     *1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid
     */
    @ProtoBufferField(tag = 2, type = Datatype.INT32, label = Label.OPTIONAL)
    @SerializeField(format = "1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    public int platform = 0;

    /**
     * Has no description, but like the four fields around it this is marked required. It still
     * defaults to an empty string until a caller sets it.
     */
    @ProtoBufferField(tag = 3, type = Datatype.STRING, label = Label.OPTIONAL)
    @SerializeField(format = "", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
    public String requestID = "";

    /**
     *订单号
     */
    @ProtoBufferField(tag = 4, type = Datatype.INT64, label = Label.OPTIONAL)
    @SerializeField(format = "", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Int20)
    public long orderID = 0L;

    /**
     *1         银行卡实名认证;;2         支付宝实名认证；
     */
    @ProtoBufferField(tag = 5, type = Datatype.INT32, label = Label.OPTIONAL)
    @SerializeField(format = "1         银行卡实名认证;;2         支付宝实名认证；", index = 4, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    public int category = 0;

    /**
     *Transportable.CardInfo.cardInfoID
     */
    @ProtoBufferField(tag = 6, type = Datatype.INT32, label = Label.OPTIONAL)
    @SerializeField(format = "", index = 5, length = 0, require = false, serverType = "", type = SerializeType.Int10)
    public int cardInfoID = 0;

    /**
     *支付宝UID
     */
    @ProtoBufferField(tag = 7, type = Datatype.STRING, label = Label.OPTIONAL)
    @SerializeField(format = "", index = 6, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String aliPayUID = "";

    /**
     *支付宝认证码
     */
    @ProtoBufferField(tag = 8, type = Datatype.STRING, label = Label.OPTIONAL)
    @SerializeField(format = "", index = 7, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String authCode = "";

    /**
     *用户名
     */
    @ProtoBufferField(tag = 9, type = Datatype.STRING, label = Label.OPTIONAL)
    @SerializeField(format = "", index = 8, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String userName = "";

    /**
     *证件类型
     */
    @ProtoBufferField(tag = 10, type = Datatype.STRING, label = Label.OPTIONAL)
    @SerializeField(format = "", index = 9, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String iDType = "";

    /**
     *证件号码
     */
    @ProtoBufferField(tag = 11, type = Datatype.STRING, label = Label.OPTIONAL)
    @SerializeField(format = "", index = 10, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    public String iDNum = "";

    /**
     * Every field starts at 0 or an empty string, so the required ones carry no real value until a
     * caller assigns them. In particular, category stays 0, which matches neither listed option.
     */
    public SaveUserInfoServiceRequest(){
      	realServiceCode = "31002401";
    }

    @Override
    public SaveUserInfoServiceRequest clone(){
        SaveUserInfoServiceRequest cloneObject = null;
        try {
            // If the clone or cast throws, the exception is swallowed after its stack trace is
            // printed, and null is returned.
            cloneObject = (SaveUserInfoServiceRequest)super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloneObject;
    }
}
