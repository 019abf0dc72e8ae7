/*
 * Maps coordinate protocol kinds to integer codes 0 to 4; toString prints the code and then the
 * name, so MP gives 1MP.
 */
package ctrip.android.pay.business.model.enumclass;

import ctrip.business.enumclass.IEnum;

/**
 * 坐标协议类型
 */
public enum BasicCoordinateTypeEnum implements IEnum {
	
	/**
	 * 默认值
	 */
	NULL(0),
	
	/**
	 * MP
	 */
	MP(1),
	
	/**
	 * 谷歌
	 */
	GG(2),
	
	/**
	 * 高德
	 */
	GD(3),
	
	/**
	 * 百度
	 */
	BD(4);

	

	private int value;
	
	private BasicCoordinateTypeEnum(int value){
		this.value = value;
	}

	/**
	 * Rewrites the code on the single shared constant, so every user sees it.
	 */
	@Override
	public void setValue(int value) {
		this.value = value;
	}
	

	@Override
	public String toString() {
		return Integer.valueOf(this.value) + this.name();
	}
	@Override
	public int getValue(){
		return value;
	}

}
