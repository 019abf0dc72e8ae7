/*
 * Dispatches calls to methods picked by a string uri. For each class, the declared methods
 * carrying BusMethod are indexed into a uri-to-Method map, either eagerly through
 * initMethodCacheMap or on the first callBusObject. Later calls only look the uri up and invoke
 * the method reflectively.
 */
package ctrip.android.pay.view.bus;

import android.content.Context;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.HashMap;

public class BusUtil {
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance.
     */
    private volatile static BusUtil singleton;

    public static BusUtil getInstance() {
        if (singleton == null) {
            synchronized (BusUtil.class) {
                if (singleton == null) {
                    singleton = new BusUtil();
                }
            }
        }
        return singleton;
    }

    /**
     * The outer key is the scanned class and the inner map goes from uri to method; two methods
     * with the same uri leave only the one scanned last.
     */
    private HashMap<Class, HashMap<String, Method>> methodCacheMap;

    private BusUtil() {
        methodCacheMap = new HashMap<>();
    }

    private Method findMethod(Class proxyClass, String bizName) {
        HashMap<String, Method> uriMethodMap;
        if (methodCacheMap.get(proxyClass) != null) {
            uriMethodMap = methodCacheMap.get(proxyClass);
        } else {
            synchronized (methodCacheMap) {
                uriMethodMap = new HashMap<>();
                for (Method oneMethod : proxyClass.getDeclaredMethods()) {
                    Annotation an = oneMethod.getAnnotation(BusMethod.class);
                    if (an != null) {
                        String uri = ((BusMethod) an).uri();
                        if (uri != null) {
                            uriMethodMap.put(uri, oneMethod);
                        }
                    }
                }
                methodCacheMap.put(proxyClass, uriMethodMap);
            }
        }
        // 是否含有uri所对应的方法映射
        Method method = null;
        if (uriMethodMap != null) {
            // A uri with no annotated method yields null, which callBusObject turns into the
            // exception.
            method = uriMethodMap.get(bizName);
        }
        return method;
    }

    public void initMethodCacheMap(Class proxyClass) {
        if (methodCacheMap != null && methodCacheMap.get(proxyClass) == null) {
            synchronized (methodCacheMap) {
                // Rechecking inside the lock keeps two threads from both scanning the same class.
                if (methodCacheMap.get(proxyClass) == null) {
                    HashMap<String, Method> uriMethodMap = new HashMap<String, Method>();
                    for (Method oneMethod : proxyClass.getDeclaredMethods()) {
                        Annotation an = oneMethod.getAnnotation(BusMethod.class);
                        if (an != null) {
                            String uri = ((BusMethod) an).uri();
                            if (uri != null) {
                                uriMethodMap.put(uri, oneMethod);
                            }
                        }
                    }
                    methodCacheMap.put(proxyClass, uriMethodMap);
                }
            }
        }
    }

    /**
     * 通过有BusMethod annotation标注的方法uri名并触发下层回调方法的执行
     *
     * @param proxyClass 含有BusMethod标注方法的类
     * @param context
     * @param bizName
     * @param param
     * @return 回调方法的原方法返回值，可能为null
     * @throws BusMethodNotFoundException 找不到方法或调用失败时抛出
     */
    public Object callBusObject(Class proxyClass, Context context, String bizName, Object... param)
            throws BusMethodNotFoundException {
        if (bizName == null) {
            throw new BusMethodNotFoundException();
        }
        Method busMethod = findMethod(proxyClass, bizName);
        if (busMethod != null) {
            try {
                // The receiver is the Class object, and the varargs array passes as one argument,
                // so the target gets exactly (Context, Object[]).
                return busMethod.invoke(proxyClass, context, param);
            } catch (Exception e) {
                // Any invocation failure is printed and ends in the same exception as a missing
                // method, so callers cannot tell the two apart.
                e.printStackTrace();
            }
        }
        throw new BusMethodNotFoundException();
    }
}
