package com.ctrip.jkcar.h5.hybrid3.util;

import android.util.Log;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.bus.Bus;
import ctrip.foundation.FoundationContextHolder;

/**
 * Every log call is a no-op in the production environment, whatever the two flags say.
 */
public class Hybridv3LogUtils {
    private final static String tag = "CtripHybrid3-Hybridv3LogUtils";
    /**
     * On by default; no method in this class turns it back on after setDisableLog().
     */
    private static boolean logEnable = true;
    private static boolean onlineLogEnable = false;

    /**
     * @return whether the client log is enabled.
     */
    public static boolean getLogStatus() {
        return logEnable;
    }

    /**
     * disable the log of client.
     */
    public static void setDisableLog() {
        logEnable = false;
    }

    /**
     * whether if enable online log.
     *
     * @return true or false
     */
    public static boolean isOnlineLogEnable() {
        return onlineLogEnable;
    }

    /**
     * enabled online log, the log is forwarded through the bus.
     *
     * @param onlineLogEnable
     */
    public static void setOnlineLogEnable(boolean onlineLogEnable) {
        Hybridv3LogUtils.onlineLogEnable = onlineLogEnable;
    }

    /**
     * write the log to logcat just in time .
     * forward the log through the bus, if enable(call the function "setOnlineLogEnable(true)").
     *
     * @param tag
     * @param msg
     */
    public static void log(String tag, String msg) {
        if (!Env.isProEnv()) {
            String DATA_LOGS = "reactnative/print_hybrid3_log_message";
            // A null or empty tag falls back to this class's tag.
            if (tag == null || tag.length() < 1) {
                tag = Hybridv3LogUtils.tag;
            }
            // Bus forwarding does not depend on logEnable, so it still happens after
            // setDisableLog().
            if (onlineLogEnable) {
                Bus.callData(FoundationContextHolder.getContext().getApplicationContext(), DATA_LOGS, tag, msg);
            }
            if (logEnable) {
                Log.d(tag, msg);
            }
        }
    }

    /**
     * write the log just in time to logcat.
     * forward the log through the bus, if enable(call the function "setOnlineLogEnable(true)").
     *
     * @param tag
     * @param msg
     */
    public static void log(String tag, String msg, Exception e) {
        if (!Env.isProEnv()) {
            String DATA_LOGS = "reactnative/print_hybrid3_log_message";
            if (tag == null || tag.length() < 1) {
                tag = Hybridv3LogUtils.tag;
            }
            if (onlineLogEnable) {
                Bus.callData(FoundationContextHolder.getContext().getApplicationContext(), DATA_LOGS, tag, msg);
            }
            if (logEnable) {
                Log.e(tag, msg, e);
            }
        }
    }
}
