/*
 * Thin wrappers over CtripActionLogUtil.logCode that skip null or empty codes, so a caller can
 * pass an unset code without logging anything; the map overload forwards its parameters along with
 * the code.
 */
package ctrip.business.pic.support;

import android.text.TextUtils;

import ctrip.business.ubt.CtripActionLogUtil;

import java.util.Map;

public class TraceUtil {
    /**
     * 无参数的打点
     */
    public static void write(String code) {
        if (!TextUtils.isEmpty(code)) {
            CtripActionLogUtil.logCode(code);
        }
    }

    /**
     * 有参数的打点
     */
    public static void write(String code, Map<String, Object> params) {
        if (!TextUtils.isEmpty(code)) {
            CtripActionLogUtil.logCode(code, params);
        }
    }

    public static void changePageCode(String pageCode) {
        if (TextUtils.isEmpty(pageCode)) {
        }
    }

}
