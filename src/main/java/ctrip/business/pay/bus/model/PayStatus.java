/*
 * Integer constants for the payment outcomes success, failure and cancel.
 */
package ctrip.business.pay.bus.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class PayStatus {

    /**
     * Source retention means the marker annotation is dropped at compile time and never seen at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Value {}

    public static final int SUCCESS = 0;
    public static final int FAILURE = 1;
    public static final int CANCEL = 2;
}
