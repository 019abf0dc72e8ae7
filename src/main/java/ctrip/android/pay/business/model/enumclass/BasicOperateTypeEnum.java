/*
 * Maps request operation kinds to integer codes, which run 0, 1, 2, 4, 5, 6, 7 with no 3.
 */
package ctrip.android.pay.business.model.enumclass;

import ctrip.business.enumclass.IEnum;

/**
 * BasicRequestMessage 部分字段枚举
 */
public enum BasicOperateTypeEnum implements IEnum {
	
	/**
	 * 默认值
	 */
	NULL(0),
	
	/**
	 * 添加信息
	 */
	Add(1),
	
	/**
	 * 删除信息
	 */
	Delete(2),
	/**
	 * 修改信息
	 */
	Update(4),
	/**
	 * 查询信息
	 */
	Check(5),
	/**
	 * 换卡，删除再添加
	 */
	ReAdd(6),
	/**
	 * 换设备，通过修改的方式添加，add作为update处理
	 */
	ReUpdate(7);
	

	 
	private int value;
	
	private BasicOperateTypeEnum(int value){
		this.value = value;
	}

	@Override
	public void setValue(int value) {
		// Changes the shared constant's code for every caller.
		this.value = value;
	}
	

	@Override
	public String toString() {
		// Prints the code and then the name, so Check gives 5Check.
		return Integer.valueOf(this.value) + this.name();
	}
	@Override
	public int getValue(){
		return value;
	}

}
