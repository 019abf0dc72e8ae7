package ctrip.base.push;

import ctrip.foundation.util.LogUtil;

/**
 * Log lines of the push receivers, through the app's LogUtil.
 */
class Logger {

    static void d(String tag, String msg) {
        LogUtil.d(tag, msg);
    }

    static void i(String tag, String msg) {
        LogUtil.d(tag, msg);
    }

    static void w(String tag, String msg) {
        LogUtil.d(tag, msg);
    }

    static void e(String tag, String msg) {
        LogUtil.e(tag, msg);
    }
}
