package com.ctrip.ubt.mobile.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.ctrip.ubt.mobile.common.DispatcherContext;

/**
 * Debug settings of UBT, kept in the "ubt_debug" preferences: a TCP collector address that replaces
 * the configured ones ("tcp_debug_ip", host:port) and whether page ids are shown ("show_page_id").
 */
public class DebugUtil {
    private static final String PREF_NAME = "ubt_debug";

    public static String getTCPDebugIP() {
        SharedPreferences prefs = prefs();
        return prefs == null ? "" : prefs.getString("tcp_debug_ip", "");
    }

    public static void showPageId(String pageId) {
        SharedPreferences prefs = prefs();
        if (prefs != null && prefs.getBoolean("show_page_id", false)) {
            Toast.makeText(DispatcherContext.getInstance().getContext(), "pageId:" + pageId, Toast.LENGTH_SHORT).show();
        }
    }

    private static SharedPreferences prefs() {
        Context context = DispatcherContext.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
