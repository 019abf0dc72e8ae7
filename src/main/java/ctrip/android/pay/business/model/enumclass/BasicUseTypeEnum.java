package ctrip.android.pay.business.model.enumclass;

import ctrip.business.enumclass.IEnum;

/**
 * 用途: 1 = Pay = 支付; 2 = Guarantee = 担保
 */
public enum BasicUseTypeEnum implements IEnum {
    NULL(0),
    Pay(1),
    Guarantee(2);

    private int value;

    private BasicUseTypeEnum(int value) {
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
