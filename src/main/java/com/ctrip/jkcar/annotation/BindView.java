/*
 * Marks a field with an @IdRes view id; RUNTIME retention keeps the id readable through reflection
 * when the field is bound to its view.
 */
package com.ctrip.jkcar.annotation;

import android.support.annotation.IdRes;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>description 视图绑定注解
 */

@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface BindView {
    @IdRes
    int value();
}
