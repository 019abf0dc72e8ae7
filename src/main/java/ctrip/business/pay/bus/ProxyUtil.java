package ctrip.business.pay.bus;

/**
 * Turns what a Bus call returned into the type the caller expects.
 */
public class ProxyUtil {

    /** The object when it is of the type, else null. */
    public static <T> T transObjectToT(Object object, Class<T> clazz) {
        if (object != null && clazz != null && clazz.isInstance(object)) {
            return clazz.cast(object);
        }
        return null;
    }
}
