/*
 * Holds the request for pay orders, carrying only the service version and a platform code from the
 * listed set, where 2 marks Android_Native. The constructor fixes the service code. clone needs no
 * nested copy because both fields are ints.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

public class GetPayOrderRequest extends CtripBusinessBean implements Cloneable{

	@SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
	public int serviceVersion = 0;
		
/**
* 平台标记
1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid;
*/
		
	@SerializeField(format = "1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Int4)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.INT32)
	public int platform = 0;

	
	public GetPayOrderRequest(){
		
		// GetPayOrderResponse sets the same code string, and so do the GetPaySeq request and
		// response beans.
		realServiceCode = "31002801";
	}

	@Override
	public GetPayOrderRequest clone(){
		// This stays null and is returned as null if super.clone() throws.
		GetPayOrderRequest cloneObject = null;
		try {
			cloneObject = (GetPayOrderRequest) super.clone();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return cloneObject;
	}
	
}
