/*
 * Holds a guarantee commitment: pay way id, brand id, brand type, channel and an amount, all
 * marked required. It stamps the same realServiceCode as FinanceExtendPayWaySubInformationModel.
 * Fields map to serialization indexes 0 to 4 and protobuf tags 1 to 5.
 */
package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

public class GuaranteeCommitInformationModel extends CtripBusinessBean implements Cloneable
{
	public GuaranteeCommitInformationModel()
	{
		this.realServiceCode = "31000303";
	}

	/**
	 * The format attribute names CreditsGuarantee as the paymentWayID for guarantee by points. The
	 * bean itself does not check the value.
	 */
	@SerializeField(format = "积分担保PaymentWayID=CreditsGuarantee", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label= Label.OPTIONAL, tag = 1, type = Datatype.STRING )
	public String paymentWayID = "";

	@SerializeField(format = "", index = 1, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label= Label.OPTIONAL, tag = 2, type = Datatype.STRING )
	public String brandId = "";

	@SerializeField(format = "", index = 2, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label= Label.OPTIONAL, tag = 3, type = Datatype.STRING )
	public String brandType = "";

	@SerializeField(format = "", index = 3, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label= Label.OPTIONAL, tag = 4, type = Datatype.STRING )
	public String channelId = "";

	/**
	 * amount is created eagerly, so it is never null on a freshly built bean.
	 */
	@SerializeField(format = "", index = 4, length = 0, require = true, serverType = "", type = SerializeType.Price)
	@ProtoBufferField(label= Label.OPTIONAL, tag = 5, type = Datatype.Price )
	public PriceType amount = new PriceType();

	@Override
	public GuaranteeCommitInformationModel clone()
	{
		// The clone is shallow, so the copy and the original share a single amount object. A null
		// return means super.clone threw and its trace was printed.
		GuaranteeCommitInformationModel cloneObject = null;
		try
		{
			cloneObject = (GuaranteeCommitInformationModel) super.clone();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return cloneObject;
	}

}
