/*
 * Keeps a process-wide mark that the app was reached through a WeChat jump, together with the time
 * it was set. setWeChatParam raises the mark and clearWeChatParam lowers it, and both then ask the
 * bus to re-initialise the action-log environment. hasWeChatMark reports the mark only while it is
 * recent enough for the given business type.
 */
package ctrip.android.login.util;

import ctrip.android.bus.Bus;
import ctrip.foundation.FoundationContextHolder;

public class WeChatUtil {
    /* 标识是否是微信相关的跳转 */
    private static boolean fromWeChat = false;
    /**
     * Starts at class-load time and is refreshed each time setWeChatParam runs.
     */
    private static long markDate = System.currentTimeMillis ();

    public enum WeChatBussinessType {
        Login,
        Pay,
    }

    /**
     * 标识点1：判断是否是微信跳转过來的
     */
    public static boolean hasWeChatMark(WeChatBussinessType type) {
        // Login accepts a mark up to 600,000 ms old (10 minutes) and Pay up to 1,800,000 ms (30
        // minutes). For example, a mark set 15 minutes ago passes for Pay but not for Login. A
        // null type falls through both comparisons and gives false.
        return fromWeChat && (type == WeChatBussinessType.Login ? System.currentTimeMillis () - markDate <= 10 * 60 * 1000 :
                type == WeChatBussinessType.Pay && System.currentTimeMillis () - markDate <= 30 * 60 * 1000);
    }

    /**
     * 清除微信跳转标记
     */
    public static void clearWeChatParam() {
        // markDate is left unchanged, because the cleared flag alone makes hasWeChatMark return
        // false.
        fromWeChat = false;

        // Bus failures are only printed, so the flag change above still stands.
        try {
            if (FoundationContextHolder.getApplication () != null) {
                Bus.callData (FoundationContextHolder.getApplication (), "common/CtripActionLogUtil_initAppEnvironment");
            }
        } catch (Exception e) {
            e.printStackTrace ();
        }

    }

    /**
     * 标识点2 ：如果是微信Code跳转来的，设置fromWeChat的标记为true
     */
    public static void setWeChatParam() {
        fromWeChat = true;
        markDate = System.currentTimeMillis ();
        try {
            if (FoundationContextHolder.getApplication () != null) {
                Bus.callData (FoundationContextHolder.getApplication (), "common/CtripActionLogUtil_initAppEnvironment");
            }
        } catch (Exception e) {
            e.printStackTrace ();
        }

    }
}
