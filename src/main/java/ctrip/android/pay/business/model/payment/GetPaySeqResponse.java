/*
 * Holds the pay sequence reply: a result code (0 success, 1 failure per its format), an error
 * subcode, a message, debug text and a repeated list of PaySeqItemModel entries. Only result is
 * marked required. clone copies the bean and then gives the copy a list built by
 * BusinessListUtil.cloneList.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.android.pay.business.model.payment.model.PaySeqItemModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.util.BusinessListUtil;

import java.util.ArrayList;

public class GetPaySeqResponse extends CtripBusinessBean implements Cloneable{

/**
* 0: 成功;1: 失败;;
*/
		
	@SerializeField(format = "0: 成功;1: 失败;;", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
	public int result = 0;
		
/**
* 错误码
*/
		
	@SerializeField(format = "", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.STRING)
	public String subCode = "";
		
/**
* 结果的文本描述
*/
		
	@SerializeField(format = "", index = 2, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING)
	public String resultMessage = "";
		
/**
* 调试信息
*/
		
	@SerializeField(format = "", index = 3, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.STRING)
	public String debugMessage = "";
		
/**
* 支付流水的信息集合
*/
		
	@SerializeField(format = "", index = 4, length = 0, require = false, serverType = "PaySeqItem", type = SerializeType.List)
	@ProtoBufferField(label = ProtoBufferField.Label.REPEATED, tag = 5, type = ProtoBufferField.Datatype.MESSAGE)
	public ArrayList<PaySeqItemModel> paySeqsList = new ArrayList<PaySeqItemModel>();
	
	public GetPaySeqResponse(){
		
		// This matches the service code set by GetPaySeqRequest.
		realServiceCode = "31002801";
	}

	/**
	 * The covariant return type spares callers a cast to GetPaySeqResponse.
	 */
	@Override
	public GetPaySeqResponse clone(){
		GetPaySeqResponse cloneObject = null;
		try {
			cloneObject = (GetPaySeqResponse) super.clone();
			// This swaps in the list built by cloneList for the paySeqsList reference that
			// super.clone() carried over.
			ArrayList<PaySeqItemModel> clonePaySeqsList = BusinessListUtil.cloneList(paySeqsList);
			cloneObject.paySeqsList = clonePaySeqsList;
		} catch (Exception e) {
			// A throw from cloneList leaves the copy set, and it is returned with the list
			// super.clone() gave it. A throw from super.clone() returns null.
			e.printStackTrace();
		}
		
		return cloneObject;
	}
	
}
