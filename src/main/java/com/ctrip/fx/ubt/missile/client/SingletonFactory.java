/*
 * Lazily builds one instance per class with its no-argument constructor and returns that cached
 * instance on every later call.
 */
package com.ctrip.fx.ubt.missile.client;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

/**
 * Singleton Factory Manager
 */
public class SingletonFactory {

    private static final Map<Class<?>, Object> singletonMap = new ConcurrentHashMap<Class<?>, Object>();


    public static <T> T getInjectLogic(Class<T> impl) {
        T instance = (T) singletonMap.get(impl);
        if (instance == null) {
            synchronized (singletonMap) {
                // Rechecks under the lock so two threads that both missed the first lookup still
                // build only one instance. If construction throws, null is returned and nothing is
                // cached, so the next call tries again.
                instance = (T) singletonMap.get(impl);
                if (instance == null) {
                    try {
                        instance = impl.newInstance();
                        singletonMap.put(impl, instance);
                    } catch (Exception e) {
                    }
                }
            }
        }
        return instance;
    }
}
