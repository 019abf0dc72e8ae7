/*
 * Maps each ID document type to a fixed numeric code and a Chinese display label; the codes are
 * sparse (1, 2, 4, 7 … 28, 99) and -1 marks NULL.
 */
package ctrip.android.personinfo.passenger.model;

import ctrip.business.enumclass.IEnum;

/**
 * 证件类型
 */
public enum BasicCardTypeEnum implements IEnum {
	NULL(-1, "NULL"),
	IDCard(1, "身份证"),
	Passport(2, "护照"),
	JRZ(4, "军人证"),
	HXZ(7, "回乡证"),
	TBZ(8, "台胞证"),
	GATXZ(10, "港澳通行证"),
	GJHYZ(11, "国际海员证"),
	WGRYJJLZ(20, "外国人永久居留证"),
	LXZ(21, "旅行证"),
	TWTXZ(22, "台湾通行证"),
	HKB(25, "户口簿"),
	CSZM(27, "出生证明"),
	FPC(28, "外国人永久居留身份证"),
	Other(99, "其他"),;
	

    private BasicCardTypeEnum(int value, String name) {
        this.value = value;
        this.name=name;
    }
    
    private int value;
    private String name;

    @Override
    public int getValue(){
    	return value;
    }
    
    @Override
	public void setValue(int value) {
		this.value = value;
	}

    /**
     * Returns the display label, not the constant's identifier: IDCard.getName() gives 身份证, while
     * IDCard.name() gives IDCard.
     */
    public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
