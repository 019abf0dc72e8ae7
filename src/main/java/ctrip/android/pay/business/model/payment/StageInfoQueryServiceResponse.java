/*
 * Holds the reply of the instalment information query: result code, sub code, user-facing and
 * debug messages, currency, a PriceType amount, currentStatus and a list of StageInformationModel
 * entries. Indexes 0 to 7 pair with protobuf tags 1 to 8. stageInfoList is the only REPEATED field
 * and the only list, marked require = false. It starts as an empty ArrayList, so it can be
 * iterated without a null check until something replaces it. The constructor sets the
 * realServiceCode shared with StageInfoQueryServiceRequest.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.android.pay.business.model.payment.model.StageInformationModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.util.BusinessListUtil;

import java.util.ArrayList;

/**
 * 分期信息查询返回结果
 */
public class StageInfoQueryServiceResponse extends CtripBusinessBean implements Cloneable {

		/**
     * 访问结果状态  0 成功
   	 *
   	 */
	@SerializeField(format = "0: 成功;1: 失败;;", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4) @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32) 
	public int result = 0;
	
	
	
	
    /**
     * 子错误码
     * 
   	 *
   	 */
	@SerializeField(format = "", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Dynamic) @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.STRING) 
	public String subCode = "";
	
	
	
	
    /**
     * 用户可读的错误信息
     * 
   	 *
   	 */
	@SerializeField(format = "", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Dynamic) @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING) 
	public String resultMessage = "";
	
	
	
	
    /**
     * 调试用的错误信息
     * 
   	 *
   	 */
	@SerializeField(format = "", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Dynamic) @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.STRING) 
	public String debugMessage = "";
	
	
	
	
    /**
     * 支付币种
     * 
   	 *
   	 */
	@SerializeField(format = "", index = 4, length = 0, require = true, serverType = "", type = SerializeType.Code4) @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 5, type = ProtoBufferField.Datatype.STRING) 
	public String payCurrency = "";
	
	
	
	
    /**
     * 支付金额
     * 
   	 *
   	 */
	@SerializeField(format = "", index = 5, length = 0, require = true, serverType = "", type = SerializeType.Price) @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 6, type = ProtoBufferField.Datatype.Price) 
	public PriceType payBalance = new PriceType();
	
	
	
	
    /**
     * 1=可用 2=不可用
   	 *
   	 */
	@SerializeField(format = "1=可用 2=不可用", index = 6, length = 0, require = true, serverType = "", type = SerializeType.Int4) @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 7, type = ProtoBufferField.Datatype.INT32) 
	public int currentStatus = 0;
	
	
	
	
    /**
     * 分期信息
     * 
   	 *
   	 */
	@SerializeField(format = "", index = 7, length = 0, require = false, serverType = "StageInformation", type = SerializeType.List) @ProtoBufferField(label = ProtoBufferField.Label.REPEATED, tag = 8, type = ProtoBufferField.Datatype.MESSAGE) 
	public ArrayList<StageInformationModel> stageInfoList = new ArrayList<StageInformationModel>();

	public  StageInfoQueryServiceResponse(){
        // Matches the string set in StageInfoQueryServiceRequest's constructor.
        this.realServiceCode = "31001102";
	}

	@Override
	public StageInfoQueryServiceResponse clone() {
		// Starts as null, which is what the method returns when super.clone() throws.
		StageInfoQueryServiceResponse cloneObject = null;
		try {
			cloneObject = (StageInfoQueryServiceResponse) super.clone();
			// The copy's stage list is taken from BusinessListUtil.cloneList instead of keeping
			// the value super.clone() left in the field. The other fields get no such step.
			ArrayList<StageInformationModel> tempStageInfoList = BusinessListUtil.cloneList(this.stageInfoList);
            cloneObject.stageInfoList = tempStageInfoList;

        } catch (Exception e) {
			// If cloneList throws after super.clone() succeeded, the copy is still returned, with
			// stageInfoList as super.clone() left it. If super.clone() throws, null is returned.
			// Either way the exception is only printed.
			e.printStackTrace();
		} 
		return cloneObject;
	}

}
