/*
 * Numeric codes for passenger age categories, from -1 (NULL) through 4 (Old).
 */
package ctrip.android.personinfo.passenger.model;

import ctrip.business.enumclass.IEnum;

/**
 *乘机人用户类型
 */
public enum BasicPassengerTypeEnum implements IEnum {
	/** -1 */
	NULL(-1),
	/** 0 未知 */
	Unknow(0),
	/** 1 成人 */
	Adult(1),
	/** 2 儿童 */
	Child(2),
	/** 3 婴儿 */
	Baby(3),
	/** 4 老人 */
	Old(4),;
	

    private BasicPassengerTypeEnum(int value) {
        this.value = value;
    }
    
    private int value;

    @Override
    public int getValue(){
    	return value;
    }
    
    @Override
	public void setValue(int value) {
		this.value = value;
	}
    
    /**
     * enum 转换显示字符
     */
    @Override
    public String toString() {
    	// Joins the code and the constant name with no separator, so Adult prints as 1Adult and
    	// NULL prints as -1NULL.
    	return value + this.name();
    }
}
