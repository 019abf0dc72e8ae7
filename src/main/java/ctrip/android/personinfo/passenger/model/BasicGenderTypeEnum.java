package ctrip.android.personinfo.passenger.model;

import ctrip.business.enumclass.IEnum;

/**
 * 性别
 */
public enum BasicGenderTypeEnum implements IEnum {
    NULL(-1),
    Male(1),
    Female(2);

    private int value;

    BasicGenderTypeEnum(int value) {
        this.value = value;
    }

    @Override
    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
