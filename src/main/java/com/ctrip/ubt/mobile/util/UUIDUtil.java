package com.ctrip.ubt.mobile.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The visitor id of this install: made once and kept in preferences.
 */
public class UUIDUtil {
    private static final String PREF_NAME = "ubt_uuid";
    private static final String KEY = "vid";

    public static synchronized String generateAndSaveUUID(Context context, boolean isMainProcess) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String vid = prefs.getString(KEY, null);
        if (vid == null || vid.length() == 0) {
            vid = System.currentTimeMillis() + "." + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            if (isMainProcess) {
                prefs.edit().putString(KEY, vid).commit();
            }
        }
        return vid;
    }
}
