package ctrip.android.search.http;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

/**
 * Makes an object of a service interface whose calls go to the given handler.
 */
public class BeanFactory {

    @SuppressWarnings("unchecked")
    public static <T> T getInstance4Interface(Class<T> clazz, InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[]{clazz}, handler);
    }
}
