package ctrip.android.pay.business.model.enumclass;

import ctrip.business.enumclass.IEnum;

/**
 * 礼品卡类型 X/Y/Z (1/2/3), the same codes as TravelTicketTypeEnum
 */
public enum BasicTravelTicketTypeEnum implements IEnum {
    NULL(0),
    X(1),
    Y(2),
    Z(3);

    private int value;

    private BasicTravelTicketTypeEnum(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public void setValue(int value) {
        this.value = value;
    }
}
