/*
 * Holds the reply of the set-pay-sequence call: a result code (0 success, 1 failure per its format
 * string), a sub code, a user-readable message and a debug message. As in the request,
 * SerializeField indexes 0 to 3 pair with protobuf tags 1 to 4. The constructor sets the same
 * realServiceCode string as SetPaySeqRequest. There is no list or nested model, so clone() only
 * calls super.clone().
 */
package ctrip.android.pay.business.model.payment;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * 设置支付顺序返回结果
 */
public class SetPaySeqResponse extends CtripBusinessBean implements Cloneable {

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
     * 用户可读错误信息
     * 
   	 *
   	 */
	@SerializeField(format = "", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Dynamic) @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING) 
	public String resultMessage = "";
	
	
	
	
    /**
     * DebugMessage
     * 
   	 *
   	 */
	@SerializeField(format = "", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Dynamic) @ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.STRING) 
	public String debugMessage = "";


	public  SetPaySeqResponse(){
        this.realServiceCode = "31002701";
	}

	@Override
	public SetPaySeqResponse clone() {
		// Starts as null, which is the value the catch path returns.
		SetPaySeqResponse cloneObject = null;
		try {
			cloneObject = (SetPaySeqResponse) super.clone();
        } catch (Exception e) {
			// On any exception the stack trace is printed and null comes back, so callers of
			// clone() must handle a null result.
			e.printStackTrace();
		} 
		return cloneObject;
	}

}
