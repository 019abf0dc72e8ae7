/*
 * Marker annotation kept at runtime so reflection can find the fields it marks.
 */
package ctrip.business;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface NO_PERSISTENCE {
}
