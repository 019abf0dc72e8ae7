package com.ctrip.jkcar.walle;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;
import java.util.Map;

/**
 * Reads one value (e.g. CHANNEL_ID, market) of the channel payload of the installed APK.
 */
public final class WalleChannelReader {

    private WalleChannelReader() {
    }

    /**
     * Returns null when the APK cannot be read, carries no payload or lacks the key.
     */
    public static String get(Context context, String key) {
        ApplicationInfo info = context.getApplicationInfo();
        if (info == null || info.sourceDir == null) {
            return null;
        }
        Map<String, String> map = ChannelReader.getMap(new File(info.sourceDir));
        if (map == null) {
            return null;
        }
        return map.get(key);
    }
}
