/*
 * Gives each business type a fixed integer code exposed through IEnum. The codes skip 2, and NULL
 * holds -1.
 */
package ctrip.business.enumclass;

/**
 * 业务类型 BusinessType
 */
public enum BusinessTypeEnum implements IEnum {
    NULL(-1),
    InlandHotel(1),
    InlandFlight(3),
    OutlandFlight(4),
    DiscountHotel(5),
    GroupHotel(6),
    Vacation(7),
    Train(8),
    OutlandHotel(9);


    private int value;

    private BusinessTypeEnum(int aValue) {
        setValue(aValue);
    }

    @Override
    public void setValue(int perValue) {
        value = perValue;
    }

    @Override
    public String toString() {
        // Yields the code followed by the name, so Train prints as "8Train".
        return value + name();
    }

    @Override
    public int getValue() {
        return value;
    }
}
