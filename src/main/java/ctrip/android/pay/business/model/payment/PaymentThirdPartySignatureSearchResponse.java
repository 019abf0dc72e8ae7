/*
 * Holds the reply to the signature query: a result code, a message and the signature string built
 * by the server, at SerializeField indexes 0 to 2 and protobuf tags 1 to 3. Clone needs only the
 * inherited field copy, because the fields are one int and two immutable Strings.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;

/**
 * 第三方签名支付－返回
 */
public class PaymentThirdPartySignatureSearchResponse extends CtripBusinessBean implements Cloneable {

	/**
	 * 验签是否成功
	 */
	@SerializeField(format = "0 = Success = 成功;1 = Fault =  失败;", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
	public int result = 0;

	/**
	 * 描述信息
	 */
	@SerializeField(format = "", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 2, type = ProtoBufferField.Datatype.STRING)
	public String resultMessage = "";

	/**
	 * 后台生成的签名字符串
	 */
	@SerializeField(format = "", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 3, type = ProtoBufferField.Datatype.STRING)
	public String sigurature = "";


	/**
	 * result defaults to 0, which its format text lists as Success, so a response that has not
	 * been filled in reads as a successful check with an empty signature.
	 */
	public PaymentThirdPartySignatureSearchResponse() {
		// This is the same code that PaymentThirdPartySignatureSearchRequest sets.
		realServiceCode = "31001001";
	}

	@Override
	public PaymentThirdPartySignatureSearchResponse clone() {
		// This stays null when super.clone throws; the exception is printed and null is returned
		// to the caller.
		PaymentThirdPartySignatureSearchResponse cloneObject = null;
		try {
			cloneObject = (PaymentThirdPartySignatureSearchResponse) super.clone();
		} catch (Exception e) {
				e.printStackTrace();
		}
		return cloneObject;
	}
}
