/*
 * Maps payment types to integer codes; apart from NULL at -1, each code is a distinct power of two
 * from 1 to 256, with no 8.
 */
package ctrip.android.pay.business.model.enumclass;

import ctrip.business.enumclass.IEnum;

/**
 * 支付类型
 */
public enum BasicPayTypeEnum implements IEnum {

	/**
	 * 默认
	 */
	NULL(-1),
	
	/**
	 * expayway，储值卡支付方式
	 */
	Traval(1),
	
	/**
	 * 信用卡支付
	 */
	Credit(2),
	
	/**
	 * 第三方支付-- 微信，支付宝
	 */
	Third(4),
	
	/**
	 * 现金类支付方式
	 */
	Cash(16),
	
	/**
	 * 钱包支付
	 */
	Wallet(32),
	
	/**
	 * 担保支付
	 */
	Guarantee(64),
	
	/**
	 * 金融衍生支付方式
	 */
	OtherFncExPayway(128),
	
	/**
	 * 积分支付
	 */
	Integral(256);
	

	private int value;
	
	
	private BasicPayTypeEnum(int value){
		this.value = value;
	}

	@Override
	public void setValue(int value) {
		// Changes the shared constant's code for every caller.
		this.value = value;
	}
	

	@Override
	public String toString() {
		// NULL prints as -1NULL and Wallet as 32Wallet.
		return Integer.valueOf(this.value) + this.name();
	}
	@Override
	public int getValue(){
		return value;
	}

}
