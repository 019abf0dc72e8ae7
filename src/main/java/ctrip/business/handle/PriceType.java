package ctrip.business.handle;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * An amount in cents (hundredths of the currency unit).
 */
public class PriceType implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    public long priceValue = 0;

    public PriceType() {
    }

    public PriceType(long priceValue) {
        this.priceValue = priceValue;
    }

    /**
     * The amount in currency units, e.g. 1234 gives "12.34" and 1200 gives "12".
     */
    public String getPriceValueForDisplay() {
        return new BigDecimal(priceValue).divide(new BigDecimal(100)).stripTrailingZeros().toPlainString();
    }

    public void add(PriceType other) {
        if (other != null) {
            priceValue += other.priceValue;
        }
    }

    @Override
    public String toString() {
        return String.valueOf(priceValue);
    }
}
