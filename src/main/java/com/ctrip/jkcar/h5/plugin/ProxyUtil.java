package com.ctrip.jkcar.h5.plugin;

/**
 * Turns the Object that a Bus call answers into the type the caller expects.
 */
public class ProxyUtil {

    /**
     * @return obj as cls, or null when obj is null or of another type
     */
    public static <T> T transObjectToT(Object obj, Class<T> cls) {
        if (obj == null || cls == null || !cls.isInstance(obj)) {
            return null;
        }
        return cls.cast(obj);
    }
}
