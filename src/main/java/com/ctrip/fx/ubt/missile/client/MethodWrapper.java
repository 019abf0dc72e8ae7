package com.ctrip.fx.ubt.missile.client;

import java.util.Map;

/**
 * Code run around a tracked method: before gets the call's target and arguments and returns what
 * after receives with the result.
 */
public interface MethodWrapper {
    Map<String, Object> before(Object target, Object... args);

    void after(Map<String, Object> beforeMap, Object result, Object target, Object... args);
}
