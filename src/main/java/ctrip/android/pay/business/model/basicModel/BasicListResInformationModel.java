/*
 * Holds the payment-list settings the server returns: a point flag, whether a password is needed,
 * the use type, the payment kinds, the default payment type and a status word. The documented
 * use-type values 1, 2 and 4 and payment-kind values 1, 2, 4 and 128 are powers of two, and status
 * documents its flag as 0x1. Fields are written in index order 0 to 5, each with protobuf tag
 * index + 1, so a new field needs index 6 and tag 7.
 */
package ctrip.android.pay.business.model.basicModel;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

public class BasicListResInformationModel extends CtripBusinessBean implements Cloneable {

    
    /**
     * Boolean flag serialized first in both encodings (index 0, tag 1), marked required, default
     * false.
     */
    @SerializeField(index = 0,length = 0, type = SerializeType.Boolean, require = true, format = "", serverType="")
    @ProtoBufferField(label = Label.OPTIONAL, tag = 1, type = Datatype.BOOL)
    public boolean isPointSupported = false;

    
    /**
     * 是否需要密码
     */
    @SerializeField(index = 1,length = 0, type = SerializeType.Boolean, require = false, format = "", serverType="")
    @ProtoBufferField(label = Label.OPTIONAL, tag = 2, type = Datatype.BOOL)
    public boolean isNeedPassword = false;

    
    /**
     * 1 = Pay = 支付;2 = Guarantee = 担保;4= PreAuth=预授权
     */
    @SerializeField(index = 2,length = 0, type = SerializeType.Int10, require = true, format = "1 = Pay = 支付;2 = Guarantee = 担保;4= PreAuth=预授权", serverType="")
    @ProtoBufferField(label = Label.OPTIONAL, tag = 3, type = Datatype.INT32)
    public int rUseEType = 0;

    
    /**
     * 1=钱包;2=银行卡;4=第三方;128=OtherFncExPayway=金融衍生支付方式
     */
    @SerializeField(index = 3,length = 0, type = SerializeType.Int10, require = true, format = "1=钱包;2=银行卡;4=第三方;128=OtherFncExPayway=金融衍生支付方式", serverType="")
    @ProtoBufferField(label = Label.OPTIONAL, tag = 4, type = Datatype.INT32)
    public int payEType = 0;

    
    /**
     * 1 银行卡、2 微信、3 支付宝、4 拿去花
     */
    @SerializeField(index = 4,length = 0, type = SerializeType.Int10, require = false, format = "1 银行卡、2 微信、3 支付宝、4 拿去花", serverType="")
    @ProtoBufferField(label = Label.OPTIONAL, tag = 5, type = Datatype.INT32)
    public int defaultPayType = 0;

    
    /**
     * 0x1=显示绑卡
     */
    @SerializeField(index = 5,length = 0, type = SerializeType.Int10, require = false, format = "0x1=显示绑卡", serverType="")
    @ProtoBufferField(label = Label.OPTIONAL, tag = 6, type = Datatype.INT32)
    public int status = 0;

    
    /**
     * 空参数构造方法
     */
    public BasicListResInformationModel() {
        super();
        // Uses service code 31002001, the same code BindPayListSearchRequest sets; it is assigned
        // after super() so this value is the one left in place.
        realServiceCode = "31002001";
    }


    @Override
    public BasicListResInformationModel clone() {
        // Stays null unless super.clone() succeeds; on any exception the trace is printed and null
        // is returned.
        BasicListResInformationModel cloneObject = null;
        try {
            // Every field here is a boolean or int, so nothing after super.clone() needs copying
            // separately.
            cloneObject = (BasicListResInformationModel)super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloneObject;
    }

}
