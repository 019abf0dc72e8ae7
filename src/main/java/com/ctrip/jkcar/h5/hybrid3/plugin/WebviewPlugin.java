/*
 * Serves a WebView page's JavaScript: it reads bundled files through PackerUtils, receives
 * messages from the page, forwards them to a JSCore and shows toasts. `__call` takes a JSON array
 * `[type, opt, callback?]`. It records the callback under the type in a static map that
 * `getCallback` reads. For `sendMessage` and `sendMergedMessage` it hands `opt` to
 * `jscoreExecMessage`. That method runs `CLIB.__trigger('message', ...)` on the active JSCore,
 * either on the JSCore worker or on the main thread.
 */
package com.ctrip.jkcar.h5.hybrid3.plugin;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.ctrip.jkcar.h5.hybrid3.Hybridv3JSCoreWrapper;
import com.ctrip.jkcar.h5.hybrid3.Hybridv3Manager;
import com.ctrip.jkcar.h5.hybrid3.bridge.JSCoreHelper;
import com.ctrip.jkcar.h5.hybrid3.common.JSCore;
import com.ctrip.jkcar.h5.hybrid3.util.Hybridv3LogUtils;
import com.ctrip.jkcar.h5.hybrid3.util.PackerUtils;

import ctrip.android.basebusiness.utils.Tick;
import ctrip.base.ui.ToastCompat;
import ctrip.foundation.FoundationContextHolder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebviewPlugin {
    public final static String WebviewPluginTAG = "__CLIB"; //js code invokes this tag.
    private static final String tag = "CtripHybrid3-WebviewPlugin";
    /**
     * Static, so all instances share it; each constructor call replaces it with an empty map. Keys
     * are message types, and values are the third array element, or "" when the array has only two
     * elements.
     */
    private static Map<String, String> callbackMap;
    /**
     * Counters used only in the Tick and log text; being static, they keep counting across
     * instances.
     */
    private static long times = 0;
    private static long mergetimes = 0;

    protected Handler mHandler = new Handler(Looper.getMainLooper());// UI异步线程

    public WebviewPlugin() {
        callbackMap = new HashMap<String, String>();
    }

    /**
     * Returns "" while the map is missing or empty, but null once it has entries and the type was
     * never recorded.
     */
    public static String getCallback(String type) {
        if (callbackMap == null || callbackMap.isEmpty()) {
            return "";
        }
        return callbackMap.get(type);
    }

    @JavascriptInterface
    public String readFileSync(String path) {
        Tick.start("webview readFileSync path:" + path);
        // The query string is dropped before lookup, so "a/b.js?v=1" becomes "a/b.js". The split
        // needs an escaped "?" because split takes a regex. The result is whatever readPackerFile
        // returns, which can be null or "".
        String p = path;
        //delete param from file path if have.
        if (path.contains("?")) {
            p = path.split("\\?")[0];//remove param
        }
        String result = PackerUtils.readPackerFile(p);
        Tick.end();
        return result;
    }


    @JavascriptInterface
    public void __call(String callback) {
        String tag = WebviewPlugin.tag;

        Hybridv3LogUtils.log(tag, "webview __call() args is:" + callback);
        String t = "";
        try {
            // The bare string "loaded" is checked first because it is not a JSON array and would
            // make the parse throw.
            if ("loaded".equals(callback)) {
                loaded();
            } else {
                // Example: ["sendMessage","{\"a\":1}","cb1"] gives type "sendMessage", opt
                // "{\"a\":1}" and t "cb1". An array with fewer than two elements throws at get(1),
                // and the exception is only printed.
                JSONArray arrays = new JSONArray(callback);
                String type = arrays.get(0).toString();
                if ("loaded".equals(type)) {
                    loaded();
                } else {
                    String opt = arrays.get(1).toString();
                    if (arrays.length() > 2) {
                        t = arrays.get(2).toString();
                    }

                    if ("log".equals(type)) {
                        Hybridv3LogUtils.log(tag, opt);
                    } else {
                        // Every type except "log" is recorded, including types the switch ignores;
                        // a repeated type overwrites the earlier callback.
                        callbackMap.put(type, t);

                        switch (type) {
                            case "sendMessage":
                                times = times + 1;
                                Tick.start("WebView sendMessage to JSCore times:" + String.valueOf(times) + ";TS:" + System.currentTimeMillis());
                                jscoreExecMessage(opt);
                                Tick.end();
                                Hybridv3LogUtils.log(tag, "webview sendmessage to jscore times:" + String.valueOf(times) + ";TS:" + System.currentTimeMillis());
                                break;
                            case "sendMergedMessage":
                                mergetimes = mergetimes + 1;
                                Tick.start("WebView sendMergedMessage to JSCore times:" + String.valueOf(mergetimes) + ";TS:" + System.currentTimeMillis());
                                jscoreExecMessage(opt);
                                Tick.end();
                                Hybridv3LogUtils.log(tag, "webview sendMergedMessage to jscore times:" + String.valueOf(mergetimes) + ";TS:" + System.currentTimeMillis());
                                break;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void jscoreExecMessage(final String opt) {
        try {
            // Parsing happens before scheduling, so malformed JSON is rejected on the calling
            // thread and nothing is queued. The object is then re-serialised as a JS object
            // literal inside the trigger call.
            final JSONObject jsonObject = new JSONObject(opt);
            Runnable execRunnable = new Runnable() {
                @Override
                public void run() {
                    // The active JSCore is looked up when the runnable runs, not when it is
                    // queued; if none is active then, the message is dropped.
                    JSCore jsCore = JSCoreHelper.getInstance().getActiveJSCore();
                    if (jsCore != null) {
                        Hybridv3JSCoreWrapper.getInstance().execJSWithContext(jsCore.getmJscore(), "CLIB.__trigger('message'," + jsonObject.toString() + ")");
                    }
                }
            };
            if (Hybridv3Manager.getInstance().getUsingJSCoreWorker()) {
                JSCoreWorker.getInstance().work(execRunnable);
            } else {
                mHandler.post(execRunnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public void loaded() {
        String tag = WebviewPlugin.tag;
        Hybridv3LogUtils.log(tag, "webviewPlugin loaded.");
    }

    @JavascriptInterface
    public void showNativeToast(String str) {
        ToastCompat.makeText(FoundationContextHolder.context.getApplicationContext(), str, Toast.LENGTH_LONG).show();
    }

    @JavascriptInterface
    public void fetch(String url, String parame, String str) {
        String tag = WebviewPlugin.tag;
        Hybridv3LogUtils.log(tag, "webview WebviewPlugin fetch...");
    }

}
