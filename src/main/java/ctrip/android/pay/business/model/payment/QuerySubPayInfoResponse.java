/*
 * Holds the sub payment information response: a login status, a result code, a message, DCC
 * gateway details, a fee amount and a list of payment display settings. SerializeField indexes 0
 * to 5 pair with ProtoBufferField tags 1 to 6, and only payDisplaySettingsList is labelled
 * REPEATED, matching its List serialize type. The nested model and the list start as new objects
 * instead of null, so a response that never had them set still holds non-null references.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.android.pay.business.model.basicModel.BasicItemSettingModel;
import ctrip.android.pay.business.model.payment.model.DCCInfoEntityModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.util.BusinessListUtil;

import java.util.ArrayList;

/**
 * 
 * <p>
 * QuerySubPayInfoResponse
 * </p>
 */
public class QuerySubPayInfoResponse extends CtripBusinessBean implements Cloneable {
    
    /**
     * 状态 Int4 1=登录成功 2=登录失败
     */
    @SerializeField(format = "1=登录成功;2=登录失败", index = 0, length = 0, require = false, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
    public int status = 0;
    /**
     * 响应码 Int4 1 = success;0 = fail;
     */
    @SerializeField(format = "1 = success;0 = fail;", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Int4)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.INT32)
    public int result = 0;
    /**
     * 响应描述 Dynamic
     */
    @SerializeField(format = "", index = 2, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING)
    public String resultMessage = "";
    /**
     * DCC网关信息 NullableClass
     */
    @SerializeField(format = "", index = 3, length = 0, require = false, serverType = "DCCInfoEntity", type = SerializeType.NullableClass)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.MESSAGE)
    public DCCInfoEntityModel dCCInfoModel = new DCCInfoEntityModel();
    /**
     * 手续费 Price 
     */
    @SerializeField(format = "", index = 4, length = 0, require = false, serverType = "", type = SerializeType.Price)
    @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 5, type = ProtoBufferField.Datatype.Price)
    public PriceType feeAmount = new PriceType();
    /**
     * 支付设置信息 List
     */
    @SerializeField(format = "", index = 5, length = 0, require = false, serverType = "BasicItemSetting", type = SerializeType.List)
    @ProtoBufferField(label = ProtoBufferField.Label.REPEATED, tag = 6, type = ProtoBufferField.Datatype.MESSAGE)
    public ArrayList<BasicItemSettingModel> payDisplaySettingsList = new ArrayList<BasicItemSettingModel>();
    /**
     * 构造函数
     */
    public QuerySubPayInfoResponse() {
        // Sets the same realServiceCode as QuerySubPayInfoRequest, so a request and its response
        // carry a matching code.
        realServiceCode = "31001101";
    }

    /**
     * 复制对象
     */
    @Override
    public QuerySubPayInfoResponse clone() {
        // Null is returned only if super.clone throws.
        QuerySubPayInfoResponse cloneObject = null;
        try {
            cloneObject = (QuerySubPayInfoResponse)super.clone();
            // A null dCCInfoModel is left null in the copy instead of being cloned.
            if (dCCInfoModel != null){
                // Replaces the reference copied by super.clone with the object
                // DCCInfoEntityModel's own clone returns.
                cloneObject.dCCInfoModel = dCCInfoModel.clone();
            }
            // The list is passed through BusinessListUtil.cloneList instead of keeping the
            // reference super.clone copied, and this step runs whether or not dCCInfoModel was
            // null.
            ArrayList<BasicItemSettingModel> clonePayDisplaySettingsList = BusinessListUtil.<BasicItemSettingModel>cloneList(payDisplaySettingsList);
            cloneObject.payDisplaySettingsList = clonePayDisplaySettingsList;
        } catch (Exception e) {
            // If the failure came after super.clone, the partly copied object is returned,
            // possibly still holding this instance's list.
            e.printStackTrace();
        }
        return cloneObject;
    }

}
