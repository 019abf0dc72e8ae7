/*
 * Holds one required string, the ID of a blacklisted payment way, sent as serialize index 0 and
 * protobuf tag 1.
 */
package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;

/**
 * 黑名单支付方式信息 注意该类属于传输类请勿对齐进行混淆压缩
 */
public class BlackPaymentWayEntityModel extends CtripBusinessBean implements Cloneable {

	/**
	 * 黑名单支付方式ID
	 */
	@SerializeField(format = "", index = 0, length = 0, require = true, serverType = "" , type = SerializeType.Dynamic)
	@ProtoBufferField(label = Label.OPTIONAL, tag = 1, type = Datatype.STRING)
	public String blackPaymentWayID = "";

	/**
	 * Sets service code 31000102, shared with the search-order and card-segment models.
	 */
	public BlackPaymentWayEntityModel() {
		this.realServiceCode = "31000102";
	}

	/**
	 * Returns the superclass clone. The only field is an immutable String, so nothing more is
	 * copied, and any exception yields null.
	 */
	@Override
	public BlackPaymentWayEntityModel clone() {
		BlackPaymentWayEntityModel cloneObject = null;
		try {
			cloneObject = (BlackPaymentWayEntityModel)super.clone();
		} catch (Exception e){
			e.printStackTrace();
		}
		return cloneObject;
	}

}
