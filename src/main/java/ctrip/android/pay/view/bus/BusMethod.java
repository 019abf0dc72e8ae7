/*
 * Runtime-retained marker read by BusUtil, which indexes each annotated method under its uri;
 * methods without it are never dispatched.
 */
package ctrip.android.pay.view.bus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用来表示业务bus方法，BusUtil会根据该annotation中的uri来查找方法
 * 注意，它仅仅只能对方法起作用，对field无效
 * 方法的第一个参数必须为Context context，
 * 第二个参数为Object... param，也就是可变参数，这是我们在call时约定的方式
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface BusMethod {
    String uri() default "";
}
