// Stand-in for the Xiaomi push SDK's Logger (com.xiaomi.mipush.sdk), which no registry serves.
// There is no push SDK here, so it only keeps the logger it is given and a flag for the file log.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {

    private static LoggerInterface logger;
    private static boolean fileLogDisabled;

    public static void setLogger(Context context, LoggerInterface newLogger) {
        logger = newLogger;
    }

    public static void disablePushFileLog(Context context) {
        fileLogDisabled = true;
    }
}
