/*
 * Holds an order ID, a currency, three PriceType amounts and reference strings. Its clone gives
 * the copy its own PriceType instances, so amounts changed on the copy leave the source untouched.
 */
package ctrip.android.pay.sender.model;

import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;
import ctrip.foundation.util.LogUtil;

public class ContinueToPayInfoViewModel extends ViewModel implements Cloneable{

	private static final long serialVersionUID = 7418889404490813479L;
	
	public long orderID = 0;
	
	public String Currency = "RMB";
	
	public PriceType orderAmount = new PriceType();
	
	public PriceType thirdAmount = new PriceType();
	
	public PriceType ticketAmount = new PriceType();
	
	public String externalNO = "";
	
	public String billNO = "";
	
	public String thirdPayMentWayID = "";
	
	/**
	 * 初始化model。深拷贝。后续新增的变量，注意深拷贝
	 */
	@Override
	public ContinueToPayInfoViewModel clone() {
		ContinueToPayInfoViewModel cloneModel = null;
		try 
		{
			// super.clone copies fields shallowly. Each non-null amount is then rebuilt from its
			// priceValue. Strings can stay shared because they are immutable.
			cloneModel  = (ContinueToPayInfoViewModel)super.clone();
			if (orderAmount != null) {
				cloneModel.orderAmount = new PriceType(orderAmount.priceValue);
			}
			if (thirdAmount != null) {
				cloneModel.thirdAmount = new PriceType(thirdAmount.priceValue);
			}
			if (ticketAmount != null) {
				cloneModel.ticketAmount = new PriceType(ticketAmount.priceValue);
			}
		}
		catch (Exception e){
			// Any failure is only logged and null is returned, so callers must check the result
			// for null.
			LogUtil.d("Exception", e);
		}
		return cloneModel;
	}
}
