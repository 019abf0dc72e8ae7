package ctrip.business.enumclass;

/**
 * An enum that carries its own numeric wire value.
 */
public interface IEnum {
    int getValue();

    void setValue(int value);
}
