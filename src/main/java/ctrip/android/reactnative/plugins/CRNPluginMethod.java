/*
 * Marks a plugin method with the bridge name it handles. Runtime retention lets reflection read
 * it.
 */
package ctrip.android.reactnative.plugins;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * RN插件定义
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CRNPluginMethod {
    String value() default "";
    /**
     * With no value given, functions holds one empty string, not an empty array.
     */
    String[] functions() default "";
}
