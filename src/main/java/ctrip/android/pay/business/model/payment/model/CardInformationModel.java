/*
 * Describes a bank card by card type, card kind ID and bank code, all optional. cardType codes in
 * its format string are powers of two (1, 2, 4, 8), and both int fields are sent as Int4 and
 * protobuf INT32.
 */
package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * 银行卡信息 注意该类属于传输类请勿对齐进行混淆压缩
 */
public class CardInformationModel extends CtripBusinessBean implements Cloneable {

	// 数字	O	4	卡类型
	/**
	 * 卡类型
	 */
	@SerializeField(format = "1 = CCD = 直连信用卡;2 = CCY = 银联非标准信用卡;4 = DC = 银联储蓄卡;8=ALI=支付宝储蓄卡外列", index = 0, length = 0, require = false, serverType = "" , type = SerializeType.Int4)
	@ProtoBufferField(label = Label.OPTIONAL, tag = 1, type = Datatype.INT32)
	public int cardType = 0;

	// 数字	O	4	卡种类ID
	/**
	 * 卡种类ID
	 */
	@SerializeField(format = "", index = 1, length = 0, require = false, serverType = "" , type = SerializeType.Int4)
	@ProtoBufferField(label = Label.OPTIONAL, tag = 2, type = Datatype.INT32)
	public int cardTypeID = 0;
	
	/**
	 * 银行代码
	 */
	@SerializeField(format = "", index = 2, length = 0, require = false, serverType = "" , type = SerializeType.Dynamic)
	@ProtoBufferField(label = Label.OPTIONAL, tag = 3, type = Datatype.STRING)
	public String bankCode = "";
	
	/**
	 * Sets service code 31001301, which no other model in this set uses.
	 */
	public CardInformationModel() {
		this.realServiceCode = "31001301";
	}

	/**
	 * Returns the superclass clone. All fields are ints or Strings, so no extra copy is made, and
	 * any exception yields null.
	 */
	@Override
	public CardInformationModel clone() {
		CardInformationModel cloneObject = null;
		try {
			cloneObject = (CardInformationModel)super.clone();
		} catch (Exception e){
			e.printStackTrace();
		}
		return cloneObject;
	}

}
