/*
 * Tells the client what card data to collect. cardPolicyType selects new, previously used or
 * updated credit-card payment. cardPolicySubBitMap and billAddressBitMap are sums of the powers of
 * two in their format strings. For example, cardPolicySubBitMap 81 = 1 + 16 + 64 asks for CVV2,
 * phone and expiry date, and billAddressBitMap 96 = 32 + 64 asks for city and detailed address.
 * One need can be tested with (map & flag) != 0.
 */
package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * 银行卡上送信息 注意该类属于传输类请勿对齐进行混淆压缩
 */
public class CardPolicyInformationModel extends CtripBusinessBean implements Cloneable {

	// 数字	M	4	顺延控制类型
	/**
	 * 顺延控制类型
	 */
	@SerializeField(format = "1=新增信用卡支付;2=曾用卡支付;3=更新信用卡支付", index = 0, length = 0, require = true, serverType = "" , type = SerializeType.Int4)
	@ProtoBufferField(label = Label.OPTIONAL, tag = 1, type = Datatype.INT32)
	public int cardPolicyType = 0;

	// 数字	M	10	银行卡上送信息的位图表示
	@SerializeField(format = "1 = NeedCVV2 = 需要CVV2验证;" +
			"2 = NeedName = 需要持卡人名称;" +
			"4 = NeedCard = 需要证件;" +
			"8 = NeedCardNumber = 需要证件号码;" +
			"16 = NeedPhone = 需要手机;" +
			"32 = NeedVerify = 需要验证码;" +
			"64 = NeedExpire = 需要有效期;" +
			"128=NedCardNo=需要卡号;" +
			"256=CardBankCountry=发卡行国家;" +
			"512=CardBank=发卡银行;" +
			"1024=BillAddress=账单地址;" +
			"2048=Email=需要Email;" +
			"4096=foreign_phone_no=国际手机号;" +
			"8192=birthday=需要出生日期;",
		index = 1, length = 0, require = true, serverType = "" , type = SerializeType.Int10)
	@ProtoBufferField(label = Label.OPTIONAL, tag = 2, type = Datatype.INT32)
	public int cardPolicySubBitMap = 0;

	// 数字	M	10	账单信息的位图表示
	/**
	 * 账单信息的位图表示
	 */
	@SerializeField(format = "1 = ContractPhoneNum = 联系电话;" +
			"2 = PostNum = 邮编;" +
			"4 = EMail = 邮箱;" +
			"8 = Country = 国家;" +
			"16 = Province = 省/州;" +
			"32 = City = 城市;" +
			"64 = Address = 详细地址;" +
			"128= card_holder =持卡人;" +
			"256=idcardtype=证件类型;" +
			"512=idcardno =证件号码;",
		index = 2, length = 0, require = true, serverType = "" , type = SerializeType.Int10)
	@ProtoBufferField(label = Label.OPTIONAL, tag = 3, type = Datatype.INT32)
	public int billAddressBitMap = 0;
	
	/**
	 * Sets the service code 3100101 for this bean.
	 */
	public CardPolicyInformationModel() {
		this.realServiceCode = "3100101";
	}

	/**
	 * Returns the superclass clone. All three fields are ints, so nothing else needs copying.
	 */
	@Override
	public CardPolicyInformationModel clone() {
		CardPolicyInformationModel cloneObject = null;
		try {
			cloneObject = (CardPolicyInformationModel)super.clone();
		} catch (Exception e){
			// The exception is only printed, so the method returns null when super.clone fails.
			e.printStackTrace();
		}
		return cloneObject;
	}

}
