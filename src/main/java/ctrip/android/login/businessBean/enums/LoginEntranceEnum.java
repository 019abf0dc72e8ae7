package ctrip.android.login.businessBean.enums;

import ctrip.business.enumclass.IEnum;

/**
 * Where a login was started; sent as loginEntrance with the login requests.
 */
public enum LoginEntranceEnum implements IEnum {
    NULL(-1),
    Login(0);

    private int value;

    LoginEntranceEnum(int value) {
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
