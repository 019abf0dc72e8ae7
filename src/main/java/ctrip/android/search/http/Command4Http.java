/*
 * Runtime method annotation that GlobalSearchHttpProxy reads to get a request's URL template, its
 * HTTP method (GET by default) and the isProcessUrl flag.
 */
package ctrip.android.search.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Command4Http {
	/** Http请求url */
	String url();
	/** 是否处理url, 默认是 */
	boolean isProcessUrl() default true;
	/** Http请求method */
	HttpMethod method() default HttpMethod.GET;
}
