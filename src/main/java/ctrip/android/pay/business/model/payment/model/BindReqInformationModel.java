/*
 * Carries the order-request data for a bind-card application: a batch ID, a pay type and a payee.
 * Unlike the BindPay models, these fields have SerializeField annotations only and no
 * ProtoBufferField tags.
 */
package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

/**
 * 携程绑卡申请的下单申请信息 注意该类属于传输类请勿对齐进行混淆压缩
 */
public class BindReqInformationModel extends CtripBusinessBean implements Cloneable {

	/**
	 * 申请批次
	 */
	@SerializeField(format = "", index = 0, length = 0, require = false, serverType = "" , type = SerializeType.Dynamic)
	public String requestID = "";

	// 数字	M	10	预付类型
	/**
	 * 1 = Pay = 支付
	 * 2 = Guarantee = 担保
	 * 4= PreAuth=预授权
	 * 8=PrePay=先付
	 * 16=aftPay=后付
	 */
	@SerializeField(format = "1 = Pay = 支付;2 = Guarantee = 担保;4= PreAuth=预授权;8=PrePay=先付;16=aftPay=后付;", index = 1, length = 0, require = true, serverType = "" , type = SerializeType.Int10)
	public int payType = 0;
	
	/**
	 * 1 = ToCtrip = 预付给携程;
	   2 = ToAgent = 预付给代理(酒店);
	 */
	@SerializeField(format = "1 = ToCtrip = 预付给携程;2 = ToAgent = 预付给代理(酒店);", index = 2, length = 0, require = true, serverType = "" , type = SerializeType.Int10)
	public int payee = 0;

	/**
	 * Sets service code 31002001, the same value as BindWalletInformationModel.
	 */
	public BindReqInformationModel() {
		this.realServiceCode = "31002001";
	}

	/**
	 * Returns the superclass clone cast to this type. On any exception it prints the trace and
	 * returns null.
	 */
	@Override
	public BindReqInformationModel clone() {
		BindReqInformationModel cloneObject = null;
		try {
			cloneObject = (BindReqInformationModel)super.clone();
		} catch (Exception e){
			e.printStackTrace();
		}
		return cloneObject;
	}

}
