/*
 * Response bean carrying a result code, sub code, result and debug messages, and an infoStr
 * payload. Every field except subCode is marked required. It stamps the same realServiceCode as
 * GetAliInfoStrServiceRequest. clone returns a shallow copy, or null if super.clone throws.
 */
package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

public class GetAliInfoStrServiceResponse extends CtripBusinessBean implements Cloneable
{
	public GetAliInfoStrServiceResponse()
	{
		this.realServiceCode = "31002501";
	}

	/**
	 * In the format attribute, 0 means success and 1 means failure. A new bean therefore defaults
	 * to the success value 0 before any response data is put into it.
	 */
	@SerializeField(format = "0: 成功;1: 失败;;", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
	@ProtoBufferField(label= Label.OPTIONAL, tag = 1, type = Datatype.INT32 )
	public int result = 0;

	@SerializeField(format = "", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label= Label.OPTIONAL, tag = 2, type = Datatype.STRING )
	public String subCode = "";

	@SerializeField(format = "", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label= Label.OPTIONAL, tag = 3, type = Datatype.STRING )
	public String resultMessage = "";

	@SerializeField(format = "", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label= Label.OPTIONAL, tag = 4, type = Datatype.STRING )
	public String debugMessage = "";

	/**
	 * infoStr defaults to an empty string, so a bean that was never filled yields empty text here
	 * rather than null.
	 */
	@SerializeField(format = "", index = 4, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label= Label.OPTIONAL, tag = 5, type = Datatype.STRING )
	public String infoStr = "";

	@Override
	public GetAliInfoStrServiceResponse clone()
	{
		GetAliInfoStrServiceResponse cloneObject = null;
		try
		{
			cloneObject = (GetAliInfoStrServiceResponse) super.clone();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return cloneObject;
	}

}
