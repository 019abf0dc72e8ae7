/*
 * Holds an order ID, main and secondary currencies with their amounts, and descriptive strings.
 * clone gives the copy fresh PriceType amounts, so changing one object's amounts does not affect
 * the other's.
 */
package ctrip.android.pay.sender.model;

import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;
import ctrip.foundation.util.LogUtil;

/**
 * 唯一支付的订单信息model
 * 
 *
 */
public class PayOrderInfoViewModel extends ViewModel implements Cloneable{
	
	private static final long serialVersionUID = 7418889404490813479L;
	
	public long orderID = 0;
	public String mainCurrency = "";
	public PriceType mainOrderAmount = new PriceType();
	public String slaveCurrency = "";
	public PriceType slaveOrderAmount = new PriceType();
	public String externalNOForGroup = "";
	public String recallTypeForPay = "";
	public String orderDesc = "";	
	
	/**
	 * 初始化model。深拷贝。后续新增的变量，注意深拷贝
	 */
	@Override
	public PayOrderInfoViewModel clone() {
		PayOrderInfoViewModel cloneModel = null;
		try {
			cloneModel  = (PayOrderInfoViewModel)super.clone();
			// Each amount is rebuilt only when present. A null amount stays null in the copy
			// because super.clone already copied that null.
			if (mainOrderAmount != null) 
				cloneModel.mainOrderAmount = new PriceType(mainOrderAmount.priceValue);
			if (slaveOrderAmount!= null) 
				cloneModel.slaveOrderAmount = new PriceType(slaveOrderAmount.priceValue);

		}catch (Exception e) {
			// Failure is logged and null is returned.
			LogUtil.d("Exception", e);
		}
		return cloneModel;
	}
}
