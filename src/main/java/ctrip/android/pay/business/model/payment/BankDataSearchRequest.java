/*
 * Builds the request for card-bin and payable-bank data: the service version, the calling platform
 * code, the client's bank data version and which card set is wanted (10 withdrawal debit cards, 11
 * payment cards). It uses service code 32009507, the same as BankDataSearchResponse. Each field is
 * written at SerializeField index n and protobuf tag n + 1. clone returns a copy made by
 * super.clone(), or null if that fails.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 *卡bin、可支付列表查询请求数据 
 */
 
public class BankDataSearchRequest extends CtripBusinessBean implements Cloneable {

    
    /**
     * 服务版本，用于兼容旧的服务协议报文
     */
    @SerializeField(index = 0,length = 0, type = SerializeType.Dynamic, require = true, format = "", serverType="")
    @ProtoBufferField(label = Label.OPTIONAL, tag = 1, type = Datatype.STRING)
    public String serviceVersion = "";

    
    /**
     * 平台信息标识
     */
    @SerializeField(index = 1,length = 0, type = SerializeType.Int4, require = true, format = "1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid", serverType="")
    @ProtoBufferField(label = Label.OPTIONAL, tag = 2, type = Datatype.INT32)
    public int platform = 0;

    
    /**
     * 银行卡数据版本号
     */
    @SerializeField(index = 2,length = 0, type = SerializeType.Int4, require = true, format = "", serverType="")
    @ProtoBufferField(label = Label.OPTIONAL, tag = 3, type = Datatype.INT32)
    public int dataVersion = 0;

    
    /**
     * 银行卡类型
     */
    @SerializeField(index = 3,length = 0, type = SerializeType.Int4, require = true, format = "10=提现借记卡;11=支付银行卡;", serverType="")
    @ProtoBufferField(label = Label.OPTIONAL, tag = 4, type = Datatype.INT32)
    public int dataType = 0;

    
    /**
     * 空参数构造方法
     */
    public BankDataSearchRequest() {
        super();
        // Set after super() so this code is the one in place when construction ends.
        realServiceCode = "32009507";
    }


    @Override
    public BankDataSearchRequest clone() {
        BankDataSearchRequest cloneObject = null;
        try {
            cloneObject = (BankDataSearchRequest)super.clone();
        } catch (Exception e) {
            // Exceptions are printed rather than thrown, so callers must handle a null result.
            e.printStackTrace();
        }
        return cloneObject;
    }

}
