package ctrip.android.basebusiness.activity;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 页面栈：记录打开中的页面及其页面名，按页面名回退
 */
public class ActivityStack {

    private static final List<Entry> stack = new ArrayList<Entry>();

    private static Class<? extends Activity> homeRootClass;

    private static class Entry {
        final WeakReference<Activity> activity;
        String id;

        Entry(Activity activity) {
            this.activity = new WeakReference<Activity>(activity);
        }
    }

    private static Entry find(Activity activity) {
        for (Entry entry : stack) {
            if (entry.activity.get() == activity) {
                return entry;
            }
        }
        return null;
    }

    static synchronized void push(Activity activity) {
        if (activity != null && find(activity) == null) {
            stack.add(new Entry(activity));
        }
    }

    static synchronized void remove(Activity activity) {
        Entry entry = find(activity);
        if (entry != null) {
            stack.remove(entry);
        }
    }

    public static synchronized void setHomeRootClass(Class<? extends Activity> clz) {
        homeRootClass = clz;
    }

    public static synchronized void setActivityID(Activity activity, String id) {
        if (activity == null) {
            return;
        }
        Entry entry = find(activity);
        if (entry == null) {
            entry = new Entry(activity);
            stack.add(entry);
        }
        entry.id = id;
        if (activity instanceof CtripBaseActivity) {
            ((CtripBaseActivity) activity).setActivityID(id);
        }
    }

    /**
     * 页面名列表，栈底在前
     */
    public static synchronized List<String> getActivityStackList() {
        List<String> list = new ArrayList<String>();
        for (Entry entry : stack) {
            if (entry.activity.get() != null && entry.id != null) {
                list.add(entry.id);
            }
        }
        return list;
    }

    /**
     * 关闭from之上、名为id的页面之前的所有页面；找到时返回该页面，否则不关闭任何页面并返回null
     */
    public static synchronized CtripBaseActivity goBack(Activity from, String id) {
        int target = -1;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            if (entry.activity.get() != null && id != null && id.equals(entry.id)) {
                target = i;
                break;
            }
        }
        if (target < 0) {
            return null;
        }
        for (int i = stack.size() - 1; i > target; i--) {
            Activity activity = stack.get(i).activity.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        Activity found = stack.get(target).activity.get();
        return found instanceof CtripBaseActivity ? (CtripBaseActivity) found : null;
    }
}
