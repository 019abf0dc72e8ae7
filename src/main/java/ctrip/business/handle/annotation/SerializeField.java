package ctrip.business.handle.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Places a field in the SOTP body: its order (index), wire type and fixed length.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SerializeField {
    int index();

    int length() default 0;

    SerializeType type();

    boolean require() default false;

    String format() default "";

    String serverType() default "";
}
