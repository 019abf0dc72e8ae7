package ctrip.android.basebusiness.utils;

import ctrip.foundation.util.LogUtil;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * 耗时打点：start(name)开始一段计时，end()结束最近一段并记日志；每个线程各自成栈
 */
public class Tick {

    private static final String TAG = "Tick";

    private static final ThreadLocal<Deque<Object[]>> ticks = new ThreadLocal<Deque<Object[]>>() {
        @Override
        protected Deque<Object[]> initialValue() {
            return new ArrayDeque<Object[]>();
        }
    };

    public static void start(String name) {
        ticks.get().push(new Object[]{name, System.currentTimeMillis()});
    }

    public static void end() {
        Object[] tick = ticks.get().poll();
        if (tick == null) {
            return;
        }
        long cost = System.currentTimeMillis() - (Long) tick[1];
        LogUtil.d(TAG, tick[0] + " cost:" + cost + "ms");
    }
}
