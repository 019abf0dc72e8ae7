/*
 * Precomputed EventBus subscriber index that maps each subscriber class to the methods EventBus
 * should call, so registration can look them up here instead of scanning classes by reflection.
 */
package ctrip.base.init;

import ctrip.android.view.h5.view.history.HistoryDialog;
import ctrip.android.view.h5.view.history.services.GetBrowserHistoryEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class CtripEventBusInitIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;
    static {
        // Registers HistoryDialog, whose onGetBrowserHistory handles GetBrowserHistoryEvent on the
        // main thread. The true flag asks EventBus to check superclasses as well.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        /**Event bus index code**/
        register(new SimpleSubscriberInfo(HistoryDialog.class, true,
                new SubscriberMethodInfo[]{
                        new SubscriberMethodInfo("onGetBrowserHistory", GetBrowserHistoryEvent.class, ThreadMode.MAIN)
                }));
    }

    /**
     * Entries are keyed by subscriber class, so registering the same class twice keeps only the
     * later info.
     */
    private static void register(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Returns null for any class not in the index, meaning this index has no info for it.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
