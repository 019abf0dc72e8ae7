/*
 * Holds the pay order reply: a result code, an error subcode, a message, debug text and a repeated
 * list of PaySetItemModel records. Only result is marked required, and the others may be left out
 * by the server. clone copies the bean and then gives the copy a list built by
 * BusinessListUtil.cloneList.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.android.pay.business.model.payment.model.PaySetItemModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.util.BusinessListUtil;

import java.util.ArrayList;

public class GetPayOrderResponse extends CtripBusinessBean implements Cloneable{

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
* 支付订单的信息集合
*/
		
	@SerializeField(format = "", index = 4, length = 0, require = false, serverType = "PaySetItem", type = SerializeType.List)
	@ProtoBufferField(label = ProtoBufferField.Label.REPEATED, tag = 5, type = ProtoBufferField.Datatype.MESSAGE)
	public ArrayList<PaySetItemModel> payOrdersList = new ArrayList<PaySetItemModel>();
	
	public GetPayOrderResponse(){
		
		// This matches the service code set by GetPayOrderRequest.
		realServiceCode = "31002801";
	}

	/**
	 * The covariant return type means callers get a GetPayOrderResponse without a cast.
	 */
	@Override
	public GetPayOrderResponse clone(){
		GetPayOrderResponse cloneObject = null;
		try {
			cloneObject = (GetPayOrderResponse) super.clone();
			// BusinessListUtil.cloneList builds the list that the copy gets, replacing the
			// payOrdersList reference that super.clone() carried over.
			ArrayList<PaySetItemModel> clonePayOrdersList = BusinessListUtil.cloneList(payOrdersList);
			cloneObject.payOrdersList = clonePayOrdersList;
		} catch (Exception e) {
			// If cloneList throws, the copy is already set and is returned with the list
			// super.clone() gave it. If super.clone() throws, null is returned.
			e.printStackTrace();
		}
		
		return cloneObject;
	}
	
}
