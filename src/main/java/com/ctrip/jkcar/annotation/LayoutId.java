package com.ctrip.jkcar.annotation;

import android.support.annotation.LayoutRes;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>description 注解的声明
 */
//说明该注解将被包含在javadoc中
@Documented
//RetentionPolicy.RUNTIME 被VM保留，可以通过反射获取信息
@Retention(RetentionPolicy.RUNTIME)
//表明所声明的注解应用的目标对象，这里只能修饰类型
@Target(ElementType.TYPE)
public @interface LayoutId {
    //注解方法，装饰类  相当于public abstract int value()
    @LayoutRes
    int value();
}
