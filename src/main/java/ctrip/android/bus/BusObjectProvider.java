/*
 * Pluggable lookup strategy to which BusManager delegates registration and both synchronous and
 * callback-based BusObject lookup.
 */
package ctrip.android.bus;

import android.content.Context;

/**
 * <p> 实现该接口可以定义自己的业务对象查找策略，如插件化对象查找
 * <p/>
 */
public interface BusObjectProvider {
    boolean register(BusObject busObject);
    BusObject findBusObject(String serviceName);
    void asyncFindBusObject(Context context, String serviceName, BusManager.AsyncBusObjectCallback callback);
}
