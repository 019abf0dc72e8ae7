/*
 * Maps each basic-service operation type to a fixed integer code through IEnum. The codes are not
 * contiguous, since 3 is unused, and NULL holds -1.
 */
package ctrip.business.enumclass;

/**
 * 基础服务的操作类型
 */
public enum BasicOperateTypeEnum implements IEnum {
    NULL(-1),
    Add(1),
    Delete(2),
    Update(4),
    Check(5),
    ReAdd(6),
    ReUpdate(7);

    private int value;

    private BasicOperateTypeEnum(int aValue) {
        setValue(aValue);
    }

    @Override
    public void setValue(int perValue) {
        value = perValue;
    }

    @Override
    public String toString() {
        // Puts the code in front of the constant name, so Update prints as "4Update".
        return value + name();
    }

    @Override
    public int getValue() {
        return value;
    }
}
