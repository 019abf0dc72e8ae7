/*
 * Static entry point of the message bus: data calls are routed by the host part of a bizName, and
 * URL calls by the host of a full URL. Every method hands off to BusManager, which delegates to
 * the BusObjectProvider installed by BusManager.init, so init must run before any call. Lookups
 * are either synchronous through findBusObject or callback-based through asyncFindBusObject. When
 * no BusObject is found, the async variants never invoke the result listener.
 */
package ctrip.android.bus;

import android.content.Context;

import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.HashMap;

/**
 * 消息总线入口对象
 * 消息总线可以认为是一个转发机制，主要处理两种消息转发
 * 第一种是数据对象转发，也就是调用一个服务，这个服务有返回类型。
 * 第二种是URL转发，业务方传递URL，由URL的host找到对应的BusObject进行处理
 * 这里是一个完整的URL，而不是bizName：param形式，如
 * trip://hotel?name=beijing
 * <p/>
 */
public class Bus {


    /**
     * @param busObject
     * 注册BusObject
     */
    public synchronized static boolean register(BusObject busObject) {
        // Synchronized on the Bus class, so concurrent registrations through this method run one
        // at a time.
        return BusManager.register(busObject);
    }

    /**
     * 根据业务名称({@link ctrip.android.bus.Bus#callData(android.content.Context, String, Object...)})获取BusObject
     *
     * @param bizName 业务名称
     */
    public static BusObject findBusObject(String bizName) {
        // Passes bizName as the lookup key unchanged; callers holding a full bizName such as
        // "hotels/detail" must first strip it to "hotels", as callData does.
        return BusManager.findBusObject(bizName);
    }

    /**
     * 异步查找BusObject并进行异步数据调用
     *
     * @param context
     * @param bizName
     * @param resultListener 结果回调
     * @param param          固定参数数组：bizName = hotels/detail,param[0]=hotel,param[1]=city
     */
    public static void asyncCallData(final Context context, final String bizName, final BusObject.AsyncCallResultListener resultListener, final Object... param) {
        // Only the host is used for the lookup; the full bizName and the params still go to the
        // BusObject.
        String host = BusManager.parseBizNameHost(bizName);
        BusManager.asyncFindBusObject(context, host, new BusManager.AsyncBusObjectCallback() {
            @Override
            public void onFindBusObject(BusObject busObject) {
                if (null != busObject) {
                    busObject.doAsyncDataJob(context, bizName, resultListener, param);
                }
            }
        });
    }


    /**
     * 分配一个BusObject进行同步数据调用
     *
     * @param context
     * @param bizName 业务名称
     * @param param   可以无参数，也可以是任意参数，但是得遵循转发组件参数实现约定
     * @return
     */
    public static Object callData(Context context, String bizName, Object... param) {
        Object result = null;

        LogUtil.d("JTIME", "callData:" + bizName);
        try {
            // For "hotel/detail" the lookup key is "hotel".
            BusObject object = findBusObject(BusManager.parseBizNameHost(bizName));
            if (null != object) {
                result = object.doDataJob(context, bizName, param);
            } else {
                // When nothing is found, a metric records bizName and the params, and null is
                // returned.
                HashMap<String, String> metrixTagMap = new HashMap<>();
                metrixTagMap.put("bizName", bizName);
                StringBuilder stringBuilder = new StringBuilder();
                if (param != null && param.length > 0) {
                    for (Object e : param) {
                        // The parts are joined with no separator, so the params ("bj", null) give
                        // "class java.lang.String:bjnull".
                        stringBuilder.append(null == e ? "null" : String.valueOf(e.getClass()) + ":" + e);
                    }
                }
                metrixTagMap.put("params", stringBuilder.toString());
                LogUtil.logMetrics("o_bus_calldata_not_found", 0, metrixTagMap);
            }
        } catch (Exception e) {
            // Exceptions from the lookup or from doDataJob are printed and swallowed, so the
            // caller sees null.
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 异步查找BusObject，找到后通过ThreadUtils.post执行数据调用并回调结果
     */
    public static void callDataOnBackground(final Context context, final String bizName, final BusObject.AsyncCallResultListener resultListener, final Object... param) {
        LogUtil.d("Bus", "callDataOnBackground:" + bizName + "," + resultListener);
        String host = BusManager.parseBizNameHost(bizName);
        BusManager.asyncFindBusObject(context, host, new BusManager.AsyncBusObjectCallback() {
            @Override
            public void onFindBusObject(final BusObject busObject) {
                LogUtil.d("Bus", "callDataOnBackground callback:" + bizName + "," + busObject);
                if (null != busObject) {
                    ThreadUtils.post(new Runnable() {
                        public void run() {
                            // The synchronous data job runs inside the task handed to
                            // ThreadUtils.post, and its result goes to the listener with an empty
                            // first argument.
                            Object data = busObject.doDataJob(context, bizName, param);
                            if(null != resultListener){
                                resultListener.asyncCallResult("", data);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 异步获取URL方式的调用
     *
     * @param context
     * @param url
     */
    public static void asyncCallURL(Context context, String url, BusObject.AsyncCallResultListener resultListener) {
        String host = BusManager.parseUrlHost(url);
        // Unlike asyncCallData, the lookup here is synchronous; the listener is never called when
        // no object is found.
        BusObject object = findBusObject(host);
        if (null != object) {
            object.doAsyncURLJob(context, url, resultListener);
        }
    }

    /**
     * @param context
     * @param url     如果找不到url对应的BusObject，返回null
     */
    public static Object callURL(Context context, String url) {
        BusObject object = findBusObject(BusManager.parseUrlHost(url));
        return null != object ? object.doURLJob(context, url) : null;
    }


}
