/*
 * Carries extra payment options: an extend string, a pay sort string, a flag bitmap and a limit
 * expiry date, all marked not required. The constructor stamps realServiceCode, and clone returns
 * a shallow copy, or null if copying throws.
 */
package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

public class ExtendInormationModel extends CtripBusinessBean implements Cloneable
{
	public ExtendInormationModel()
	{
		this.realServiceCode = "31000102";
	}

	@SerializeField(format = "", index = 0, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label= Label.OPTIONAL, tag = 1, type = Datatype.STRING )
	public String extend = "";

	@SerializeField(format = "", index = 1, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label= Label.OPTIONAL, tag = 2, type = Datatype.STRING )
	public String paySort = "";

	/**
	 * The format attribute lists the flag values as powers of two from 1 to 64. Flags combine by
	 * OR, so 1 and 4 together give 5, and bitwise AND tests each flag.
	 */
	@SerializeField(format = "1：支持APPLE Pay;2：微信艺龙渠道(H5);4：支持QQ钱包;8：无痕模式;16：QQ营销;32：携程轻量包或安卓工行APP 需屏蔽微信(APP)；;64：微信小程序", index = 2, length = 0, require = false, serverType = "", type = SerializeType.Int10)
	@ProtoBufferField(label= Label.OPTIONAL, tag = 3, type = Datatype.INT32 )
	public int extendBitMap = 0;

	/**
	 * The value is held as a String but serialized with the Date type instead of Dynamic.
	 */
	@SerializeField(format = "", index = 3, length = 0, require = false, serverType = "", type = SerializeType.Date)
	@ProtoBufferField(label= Label.OPTIONAL, tag = 4, type = Datatype.STRING )
	public String limitExpireDate = "";

	@Override
	public ExtendInormationModel clone()
	{
		ExtendInormationModel cloneObject = null;
		try
		{
			cloneObject = (ExtendInormationModel) super.clone();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return cloneObject;
	}

}
