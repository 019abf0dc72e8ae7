package com.ctrip.ubt.mobile;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.ctrip.ubt.mobile.common.DispatcherContext;

/**
 * UBT debug mode set from a scanned address: its "tcp_debug_ip" parameter (host:port) sends the
 * records to that collector, "show_page_id" (1/0) shows page ids. Kept in the "ubt_debug"
 * preferences that DebugUtil reads.
 */
public class UBTQRDebug {
    private static final UBTQRDebug INSTANCE = new UBTQRDebug();

    public static UBTQRDebug getInstance() {
        return INSTANCE;
    }

    /**
     * True when the address carried UBT debug settings, which are then kept.
     */
    public boolean processURL(String scanURL) {
        Context context = DispatcherContext.getInstance().getContext();
        if (context == null || TextUtils.isEmpty(scanURL)) {
            return false;
        }
        Uri uri = Uri.parse(scanURL);
        if (uri.isOpaque()) {
            return false;
        }
        String ip = uri.getQueryParameter("tcp_debug_ip");
        String showPageId = uri.getQueryParameter("show_page_id");
        if (ip == null && showPageId == null) {
            return false;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("ubt_debug", Context.MODE_PRIVATE).edit();
        if (ip != null) {
            editor.putString("tcp_debug_ip", ip);
        }
        if (showPageId != null) {
            editor.putBoolean("show_page_id", "1".equals(showPageId));
        }
        editor.apply();
        return true;
    }

    /**
     * Tells the user when records go to a debug collector.
     */
    public void debugModelAlert() {
        Context context = DispatcherContext.getInstance().getContext();
        if (context == null) {
            return;
        }
        String ip = context.getSharedPreferences("ubt_debug", Context.MODE_PRIVATE).getString("tcp_debug_ip", "");
        if (!TextUtils.isEmpty(ip)) {
            Toast.makeText(context, "UBT调试采集地址：" + ip, Toast.LENGTH_LONG).show();
        }
    }
}
