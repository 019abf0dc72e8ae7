/*
 * Groups the fields for paying with a finance pay way split into stages. These are the brand,
 * channel and pay way ids, usable balance, pay currency and amount, password and verify code, and
 * the chosen stage with its count, per-stage repayment, fee and repayment currency. All fields
 * except canUsedBalance and verifyCode are marked required. Indexes run 0 to 13 and protobuf tags
 * 1 to 14 in the same order. The constructor stamps the same realServiceCode as
 * GuaranteeCommitInformationModel.
 */
package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

public class FinanceExtendPayWaySubInformationModel extends CtripBusinessBean implements Cloneable
{
	public FinanceExtendPayWaySubInformationModel()
	{
		this.realServiceCode = "31000303";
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

	@SerializeField(format = "", index = 4, length = 0, require = false, serverType = "", type = SerializeType.Price)
	@ProtoBufferField(label= Label.OPTIONAL, tag = 5, type = Datatype.Price )
	public PriceType canUsedBalance = new PriceType();

	/**
	 * payCurrency and repaymentCurrency are serialized as Code4, unlike the Dynamic strings. Keep
	 * that type if either field is moved or renamed.
	 */
	@SerializeField(format = "", index = 5, length = 0, require = true, serverType = "", type = SerializeType.Code4)
	@ProtoBufferField(label= Label.OPTIONAL, tag = 6, type = Datatype.STRING )
	public String payCurrency = "";

	@SerializeField(format = "", index = 6, length = 0, require = true, serverType = "", type = SerializeType.Price)
	@ProtoBufferField(label= Label.OPTIONAL, tag = 7, type = Datatype.Price )
	public PriceType payAmount = new PriceType();

	/**
	 * passWord is marked required and verifyCode is not. Both default to empty strings, so neither
	 * is null before it is set.
	 */
	@SerializeField(format = "", index = 7, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label= Label.OPTIONAL, tag = 8, type = Datatype.STRING )
	public String passWord = "";

	@SerializeField(format = "", index = 8, length = 0, require = false, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label= Label.OPTIONAL, tag = 9, type = Datatype.STRING )
	public String verifyCode = "";

	/**
	 * stageKey, stageCount, stageRepaymentAmount and stageFee are all marked required. An unfilled
	 * bean still carries an empty key, a count of 0, and two empty PriceType objects.
	 */
	@SerializeField(format = "", index = 9, length = 0, require = true, serverType = "", type = SerializeType.Dynamic)
	@ProtoBufferField(label= Label.OPTIONAL, tag = 10, type = Datatype.STRING )
	public String stageKey = "";

	@SerializeField(format = "", index = 10, length = 0, require = true, serverType = "", type = SerializeType.Int10)
	@ProtoBufferField(label= Label.OPTIONAL, tag = 11, type = Datatype.INT32 )
	public int stageCount = 0;

	@SerializeField(format = "", index = 11, length = 0, require = true, serverType = "", type = SerializeType.Price)
	@ProtoBufferField(label= Label.OPTIONAL, tag = 12, type = Datatype.Price )
	public PriceType stageRepaymentAmount = new PriceType();

	@SerializeField(format = "", index = 12, length = 0, require = true, serverType = "", type = SerializeType.Price)
	@ProtoBufferField(label= Label.OPTIONAL, tag = 13, type = Datatype.Price )
	public PriceType stageFee = new PriceType();

	@SerializeField(format = "", index = 13, length = 0, require = true, serverType = "", type = SerializeType.Code4)
	@ProtoBufferField(label= Label.OPTIONAL, tag = 14, type = Datatype.STRING )
	public String repaymentCurrency = "";

	@Override
	public FinanceExtendPayWaySubInformationModel clone()
	{
		// The copy shares all four PriceType objects with the original, because super.clone is
		// shallow. Assign new PriceType objects rather than mutating them when the two must
		// differ. If super.clone throws, null is returned after the trace is printed.
		FinanceExtendPayWaySubInformationModel cloneObject = null;
		try
		{
			cloneObject = (FinanceExtendPayWaySubInformationModel) super.clone();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return cloneObject;
	}

}
