/*
 * Describes one finance pay way: brand, brand type, channel and pay way ids, four balances as
 * PriceType, switch text and a status code. Fields are public and set directly. The SerializeField
 * index gives the field order, and the ProtoBufferField tag, one higher, gives the protobuf
 * number. Appending a field means adding both in step. The constructor stamps realServiceCode, and
 * clone returns a shallow copy.
 */
package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

public class FinanceExtendPayWayInformationModel extends CtripBusinessBean implements Cloneable
{
	public FinanceExtendPayWayInformationModel()
	{
		this.realServiceCode = "31000101";
	}

	@SerializeField(format = "", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label= Label.OPTIONAL, tag = 1, type = Datatype.STRING )
	public String brandId = "";

	@SerializeField(format = "", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label= Label.OPTIONAL, tag = 2, type = Datatype.STRING )
	public String brandType = "";

	@SerializeField(format = "", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label= Label.OPTIONAL, tag = 3, type = Datatype.STRING )
	public String channelId = "";

	@SerializeField(format = "", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label= Label.OPTIONAL, tag = 4, type = Datatype.STRING )
	public String paymentWayID = "";

	/**
	 * canUsedBalance is the only amount marked not required. Every PriceType is created eagerly,
	 * so no amount starts out null.
	 */
	@SerializeField(format = "", index = 4, length = 0, require = false, serverType = "", type = SerializeType.Price)
	@ProtoBufferField(label= Label.OPTIONAL, tag = 5, type = Datatype.Price )
	public PriceType canUsedBalance = new PriceType();

	@SerializeField(format = "", index = 5, length = 0, require = true, serverType = "", type = SerializeType.Price)
	@ProtoBufferField(label= Label.OPTIONAL, tag = 6, type = Datatype.Price )
	public PriceType totalBalance = new PriceType();

	@SerializeField(format = "", index = 6, length = 0, require = true, serverType = "", type = SerializeType.Price)
	@ProtoBufferField(label= Label.OPTIONAL, tag = 7, type = Datatype.Price )
	public PriceType frozenBalance = new PriceType();

	@SerializeField(format = "", index = 7, length = 0, require = true, serverType = "", type = SerializeType.Price)
	@ProtoBufferField(label= Label.OPTIONAL, tag = 8, type = Datatype.Price )
	public PriceType useMinLimitBalance = new PriceType();

	@SerializeField(format = "", index = 8, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label= Label.OPTIONAL, tag = 9, type = Datatype.STRING )
	public String fncExPaySwitchTxt = "";

	/**
	 * The format attribute lists the codes 1, 2, 4 and 8. The default 0 is none of them, so an
	 * unfilled bean matches no listed status.
	 */
	@SerializeField(format = "1=可用 2=不可用4=维护中8=上次成功支付方式", index = 9, length = 0, require = true, serverType = "", type = SerializeType.Int4)
	@ProtoBufferField(label= Label.OPTIONAL, tag = 10, type = Datatype.INT32 )
	public int status = 0;

	@Override
	public FinanceExtendPayWayInformationModel clone()
	{
		// super.clone copies references, so the copy and the original share the same four
		// PriceType objects. A change made through one is seen through the other. If super.clone
		// throws, the stack trace is printed and null is returned.
		FinanceExtendPayWayInformationModel cloneObject = null;
		try
		{
			cloneObject = (FinanceExtendPayWayInformationModel) super.clone();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return cloneObject;
	}

}
