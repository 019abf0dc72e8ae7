/*
 * Singleton exposed to WebView JavaScript whose log method forwards each message to the debug log
 * under the nativeLocation tag with a js_console_detail prefix.
 */
package ctrip.android.debug.widget;

import android.webkit.JavascriptInterface;

import ctrip.foundation.util.LogUtil;

/**
 * 用来记录 js 的console输出
 */
public class JsConsole {

    private static final JsConsole INSTANCE = new JsConsole();

    public static JsConsole getInstance() {
        return INSTANCE;
    }

    private JsConsole() {}

    @JavascriptInterface
    public void log(String log) {
        LogUtil.d("nativeLocation", "js_console_detail="+log);
    }
}
