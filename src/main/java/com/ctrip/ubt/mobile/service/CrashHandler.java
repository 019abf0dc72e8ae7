package com.ctrip.ubt.mobile.service;

import android.content.Context;

import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.ctrip.ubt.mobile.common.MalfunctionType;
import com.ctrip.ubt.mobile.util.SystemUtil;

import java.util.HashMap;

/**
 * Records an uncaught exception as a crash malfunction, stores what is queued, then hands the
 * exception on to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler previous;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            UBTMobileAgent.getInstance().sendMalfunction(MalfunctionType.CRASH.ordinal(), "crash",
                    String.valueOf(throwable.getMessage()), SystemUtil.getStackTrace(throwable), thread.getName(), 1,
                    new HashMap<String, Object>());
            QueueDumpService.getInstance().dumpOnce();
        } catch (Throwable ignored) {
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
