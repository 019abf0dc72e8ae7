/*
 * Holds the account information reply: a result code (0 success, 1 fail per its format), a
 * message, a pay token and a nullable account model. clone copies the bean and then replaces the
 * account model with that model's own clone().
 */
package ctrip.android.pay.business.model.payment;

import ctrip.android.pay.business.model.payment.model.AccountInformationModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * 获取账户信息
 */
public class GetAccountInfoResponse extends CtripBusinessBean implements Cloneable{

	/**
	 * Only result is marked require = true. resultMessage, payToken and the account model are
	 * marked require = false, so the server may leave them out.
	 */
	@SerializeField(format = "0 = Success = 成功;1 = Fail = 失败;", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
	public int result = 0;
		
	@SerializeField(format = "", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.STRING)
	public String resultMessage = "";
		
	@SerializeField(format = "", index = 2, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING)
	public String payToken = "";
		
/**
* 账户信息
*/
		
	@SerializeField(format = "", 
					index = 3, 
					length = 0, 
					require = false, 
					serverType = "AccountInformation", 
					type = SerializeType.NullableClass)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 4, type = ProtoBufferField.Datatype.MESSAGE)
	public AccountInformationModel accountInfoModel = new AccountInformationModel();
	
	public GetAccountInfoResponse(){
		
		// This matches the service code that GetAccountInfoRequest sets.
		realServiceCode = "31001501";
	}

	@Override
	public GetAccountInfoResponse clone(){
		GetAccountInfoResponse cloneObject = null;
		try {
			cloneObject = (GetAccountInfoResponse) super.clone();
			
			// The copy gets the account model's own clone(). If a caller set the field to null,
			// the copy keeps null. If that clone() throws, the copy is returned still holding the
			// original model.
			if(this.accountInfoModel != null) cloneObject.accountInfoModel = this.accountInfoModel.clone();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return cloneObject;
	}
	
}
