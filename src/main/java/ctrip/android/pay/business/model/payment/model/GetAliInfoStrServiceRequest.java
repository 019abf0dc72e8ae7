/*
 * Request bean carrying a service version, client platform code, request id and order id, all
 * marked required. GetAliInfoStrServiceResponse stamps the same realServiceCode in its
 * constructor. clone returns a shallow copy, or null if copying throws.
 */
package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

public class GetAliInfoStrServiceRequest extends CtripBusinessBean implements Cloneable
{
	public GetAliInfoStrServiceRequest()
	{
		this.realServiceCode = "31002501";
	}

	@SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
	@ProtoBufferField(label= Label.OPTIONAL, tag = 1, type = Datatype.INT32 )
	public int serviceVersion = 0;

	/**
	 * The format attribute lists the codes, for example 2 for Android_Native and 4 for
	 * Android_Hybrid. The default 0 is not among them.
	 */
	@SerializeField(format = "1=IOS_Native;2=Android_Native;3=IOS_Hybrid;4=Android_Hybrid;5=H5;6=WindowsPhone_Native;7=WindowsPhone_Hybrid", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Int4)
	@ProtoBufferField(label= Label.OPTIONAL, tag = 2, type = Datatype.INT32 )
	public int platform = 0;

	@SerializeField(format = "", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label= Label.OPTIONAL, tag = 3, type = Datatype.STRING )
	public String requestID = "";

	/**
	 * orderID is a long, encoded as Int20 and INT64, so ids beyond the int range fit without
	 * truncation.
	 */
	@SerializeField(format = "", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Int20)
	@ProtoBufferField(label= Label.OPTIONAL, tag = 4, type = Datatype.INT64 )
	public long orderID = 0;

	@Override
	public GetAliInfoStrServiceRequest clone()
	{
		GetAliInfoStrServiceRequest cloneObject = null;
		try
		{
			cloneObject = (GetAliInfoStrServiceRequest) super.clone();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return cloneObject;
	}

}
