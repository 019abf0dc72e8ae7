/*
 * Process-wide wrapper around one greenrobot EventBus that is created lazily, optionally with
 * subscriber indexes, and then reused for registering and posting. Whichever runs first, init or
 * the first register, unregister or post, fixes the bus configuration for the rest of the process.
 */
package ctrip.android.basebusiness.eventbus;

import ctrip.android.basebusiness.env.Env;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

/**
 * 消息中心
 **/
public class CtripEventBus {

    private static EventBus eventBus;

    /**
     * If init has not run yet, the first use builds a bus without any indexes.
     */
    private static EventBus getEventBus() {
        if (null == eventBus) {
            init(null);
        }
        return eventBus;
    }

    /**
     * 初始化
     *
     * @param infoIndexes （EventBus需要的index信息集合）
     */
    public static void init(List<SubscriberInfoIndex> infoIndexes) {
        // An existing bus is kept, so indexes passed to a later init call are ignored.
        if (null == eventBus) {
            EventBusBuilder eventBusBuilder = EventBus.builder().
                    eventInheritance(false);
            if (null != infoIndexes) {
                for (SubscriberInfoIndex index : infoIndexes) {
                    if (null != index) {
                        eventBusBuilder.addIndex(index);
                    }
                }
            }
            // Subscriber exceptions are rethrown only in the test environment; elsewhere EventBus
            // handles them itself.
            eventBus = eventBusBuilder.throwSubscriberException(Env.isTestEnv()).build();
        }
    }

    /**
     * 注册
     */
    public static void register(Object object) {
        try {
            // The isRegistered check avoids EventBus's error when the same object is registered
            // twice. Any other failure, such as a class without subscriber methods, is logged
            // rather than thrown.
            if (object != null && !getEventBus().isRegistered(object)) {
                getEventBus().register(object);
            }
        } catch (Exception e) {
            LogUtil.e("EventBus register error", e);
        }

    }

    /**
     * 取消注册
     */
    public static void unregister(Object object) {
        // Unlike register, failures here are not caught.
        if (object != null && getEventBus().isRegistered(object)) {
            getEventBus().unregister(object);
        }
    }

    /**
     * UI线程中发送消息
     */
    public static void postOnUiThread(final Object object) {
        if (object != null) {
            // The null check runs before scheduling, so nothing is queued for a null event; post
            // then runs on the UI thread.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    post(object);
                }
            });
        }
    }

    /**
     * 发送消息
     */
    public static void post(Object object) {
        if (object != null) {
            getEventBus().post(object);
        }
    }

}
