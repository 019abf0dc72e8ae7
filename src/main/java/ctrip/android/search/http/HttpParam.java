/*
 * Names a proxied method parameter. GlobalSearchHttpProxy substitutes it into a {name} URL
 * placeholder or sends it as a request parameter.
 */
package ctrip.android.search.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记http请求参数, value 为参数名
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface HttpParam {
  String value() default "";
  ParamType paramType() default ParamType.STRING;
}
