package ctrip.android.pay.business.model.enumclass;

import ctrip.business.enumclass.IEnum;

/**
 * 卡类别: 1 = CCD = 直连信用卡; 2 = CCY = 银联非标准信用卡; 3 = DC = 银联储蓄卡
 */
public enum PaymentCardTypeCategoryEnum implements IEnum {
    NULL(0),
    CCD(1),
    CCY(2),
    DC(3);

    private int value;

    private PaymentCardTypeCategoryEnum(int value) {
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
