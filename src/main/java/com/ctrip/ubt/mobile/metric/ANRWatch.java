/*
 * A background thread detects main-thread stalls by posting a counter increment to the main
 * looper, sleeping for the timeout, and checking whether the counter moved. Each wake with an
 * unchanged counter counts one more blocked interval. The main-thread stack is captured on the
 * first such interval. The listener is told only once the main thread responds again, with the
 * total stall time. By default, stalls while a debugger is attached are skipped;
 * setIgnoreDebugger(true) reports them too.
 */
package com.ctrip.ubt.mobile.metric;

import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.ctrip.ubt.mobile.common.MalfunctionType;
import com.ctrip.ubt.mobile.util.LogCatUtil;

import java.util.HashMap;
import java.util.Map;

public class ANRWatch extends Thread {
    private final static String tag = "UBTMobileAgent-ANRWatch";

    private static final int DEFAULT_ANR_TIMEOUT = 2000;	//ms

    /**
     * The default report sends an ANR malfunction tagged with the current page id and the stall
     * length in milliseconds, along with the captured stack.
     */
    private static final ANRListener DEFAULT_ANR_LISTENER = new ANRListener() {
        @Override
        public void onAppNotResponding(int anrTime, String callStack) {
            Map<String, Object> tags = new HashMap<String, Object>(4);
            tags.put("pageid", UBTMobileAgent.getInstance().getPageID());
            tags.put("anrtime", anrTime);
            LogCatUtil.d(tag, "callStack:" + callStack + ";tags:" + tags.toString());
            UBTMobileAgent.getInstance().sendMalfunction(MalfunctionType.ANR.ordinal(),
                "anr-category", "anr-message",
                callStack, "anr-target", 1, tags);
        }

    };
    private static final InterruptionListener DEFAULT_INTERRUPTION_LISTENER = new InterruptionListener() {
        @Override
        public void onInterrupted(InterruptedException exception) {
            LogCatUtil.d(tag, "InterruptionListener onInterrupted.");
        }
    };

    private final Handler _uiHandler = new Handler(Looper.getMainLooper());
    private final int _timeoutInterval;
    private boolean _ignoreDebugger = false;
    /**
     * Changed only by _ticker on the main thread and read by the watch thread; volatile so each
     * read sees the latest increment.
     */
    private volatile int _tick = 0;
    private ANRListener _anrListener = DEFAULT_ANR_LISTENER;
    private InterruptionListener _interruptionListener = DEFAULT_INTERRUPTION_LISTENER;

    public ANRWatch() {
        this(DEFAULT_ANR_TIMEOUT);
    }

    public ANRWatch(int timeoutInterval) {
        _timeoutInterval = timeoutInterval;
    }

    /**
     * Passing null restores the default listener rather than leaving none; returns this for
     * chaining.
     */
    public ANRWatch setANRListener(ANRListener listener) {
        if (null == listener) {
            _anrListener = DEFAULT_ANR_LISTENER;
        } else {
            _anrListener = listener;
        }
        return this;
    }

    public ANRWatch setInterruptionListener(InterruptionListener listener) {
        if (null == listener) {
            _interruptionListener = DEFAULT_INTERRUPTION_LISTENER;
        } else {
            _interruptionListener = listener;
        }
        return this;
    }

    public ANRWatch setIgnoreDebugger(boolean ignoreDebugger) {
        _ignoreDebugger = ignoreDebugger;
        return this;
    }

    @Override
    public void run() {
        // lastIgnored keeps the tick of the last debugger-skipped stall, so the log line appears
        // once per stall. anrCount counts consecutive blocked intervals.
        int lastIgnored = -1;
        int anrCount = 0;
        String callStack = "";
        while (!isInterrupted()) {
            int lastTick = _tick;
            _uiHandler.post(_ticker);
            try {
                // An interrupt during sleep notifies the interruption listener and ends the
                // thread, dropping any stall still being counted.
                Thread.sleep(_timeoutInterval);
            } catch (InterruptedException e) {
                _interruptionListener.onInterrupted(e);
                return;
            }

            if (_tick == lastTick) {
                if (!_ignoreDebugger && Debug.isDebuggerConnected()) {
                    if (_tick != lastIgnored) {
                        LogCatUtil.d(tag, "An ANR was detected but ignored because the debugger is connected。");
                    }
                    lastIgnored = _tick;
                    anrCount = 0;
                    continue;
                }

                // The stack is taken on the first missed interval, while the main thread is still
                // stuck; later intervals only add to the count.
                anrCount += 1;
                if (anrCount == 1) {
                    callStack = getMainStackTrace();
                }
            } else {
                // Main thread responded again; report any ANR seen before
                if (0 != anrCount) {
                    LogCatUtil.d(tag, "anr time:" + _timeoutInterval * anrCount);
                    // The duration is intervals times timeout: for example, three missed 2000 ms
                    // intervals report 6000 ms. A stall that lasts until the thread stops is never
                    // reported.
                    _anrListener.onAppNotResponding(_timeoutInterval * anrCount, callStack);
                }
                anrCount = 0;
            }
        }
    }

    private static String getMainStackTrace() {
        Thread mainThread = Looper.getMainLooper().getThread();
        StackTraceElement[] mainStackTrace = mainThread.getStackTrace();

        return stackTraceToString(mainStackTrace);
    }

    private static String stackTraceToString(StackTraceElement[] elements) {
        StringBuilder result = new StringBuilder();
        if (elements != null) {
            if(elements.length > 0) {
                // Keeps at most the top 20 frames; null or empty input gives an empty string.
                int stackDeep = 20;
                if(elements.length < 20) {
                    stackDeep = elements.length;
                }
                for(int i=0; i < stackDeep; i++) {
                    result.append("\tat ");
                    result.append(elements[i].toString());
                    result.append("\n");
                }
            }
        }
        return result.toString();
    }

    private final Runnable _ticker = new Runnable() {
        public void run() {
            // The modulo wraps the counter to 0 instead of overflowing; the watcher only compares
            // for equality, so the wrap does not disturb detection.
            _tick = (_tick + 1) % Integer.MAX_VALUE;
        }
    };

    public static interface ANRListener {
        public void onAppNotResponding(int anrTime, String callStack);
    }

    public static interface InterruptionListener {
        public void onInterrupted(InterruptedException exception);
    }

}
