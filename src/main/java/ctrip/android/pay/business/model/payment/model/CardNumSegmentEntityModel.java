/*
 * Links a bank card number range to the payment way it supports, through cNPayMentWayID,
 * startNumber and endNumber, all required strings. Because the bounds are strings, a range check
 * built on them depends on how they are compared. A plain string compare, for instance, puts "5"
 * after "40".
 */
package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * 银行卡号段信息 注意该类属于传输类请勿对齐进行混淆压缩
 */
public class CardNumSegmentEntityModel extends CtripBusinessBean implements Cloneable {

	/**
	 * 银行卡支持的支付方式ID
	 */
	@SerializeField(format = "", index = 0, length = 0, require = true, serverType = "" , type = SerializeType.Dynamic)
	@ProtoBufferField(label = Label.OPTIONAL, tag = 1, type = Datatype.STRING)
	public String cNPayMentWayID = "";

	/**
	 * 银行卡范围起始号码
	 */
	@SerializeField(format = "", index = 1, length = 0, require = true, serverType = "" , type = SerializeType.Dynamic)
	@ProtoBufferField(label = Label.OPTIONAL, tag = 2, type = Datatype.STRING)
	public String startNumber = "";
	
	/**
	 * 银行卡范围终止号码
	 */
	@SerializeField(format = "", index = 2, length = 0, require = true, serverType = "" , type = SerializeType.Dynamic)
	@ProtoBufferField(label = Label.OPTIONAL, tag = 3, type = Datatype.STRING)
	public String endNumber = "";

	/**
	 * Sets service code 31000102, the same value as the search-order and blacklist models.
	 */
	public CardNumSegmentEntityModel() {
		this.realServiceCode = "31000102";
	}

	/**
	 * Returns the superclass clone cast to this type. Its three String fields need no extra copy,
	 * and any exception yields null.
	 */
	@Override
	public CardNumSegmentEntityModel clone() {
		CardNumSegmentEntityModel cloneObject = null;
		try {
			cloneObject = (CardNumSegmentEntityModel)super.clone();
		} catch (Exception e){
			e.printStackTrace();
		}
		return cloneObject;
	}

}
