/*
 * Supplies native services that the JS core calls by name: toasts, reading packed files, screen
 * metrics, init parameters, HTTP fetch, and emulations of setTimeout and setInterval. Results that
 * arrive later are sent back into the active core as CLIB.__trigger calls. These run on the
 * JSCoreWorker thread when the manager enables it, and otherwise on the main thread through the
 * shared handler. Pending timeouts and running intervals are held in static maps keyed by ids from
 * two counters, so the clear methods can find them from the id string returned to JS.
 */
package com.ctrip.jkcar.h5.hybrid3.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ctrip.jkcar.h5.hybrid3.Hybridv3JSCoreWrapper;
import com.ctrip.jkcar.h5.hybrid3.Hybridv3Manager;
import com.ctrip.jkcar.h5.hybrid3.bridge.JSCoreHelper;
import com.ctrip.jkcar.h5.hybrid3.common.JSCore;
import com.ctrip.jkcar.h5.hybrid3.util.Hybridv3LogUtils;
import com.ctrip.jkcar.h5.hybrid3.util.PackerUtils;
import com.ctrip.jkcar.h5.plugin.H5UserPlugin;

import ctrip.android.basebusiness.utils.Tick;
import ctrip.android.http.CtripHTTPCallbackV2;
import ctrip.android.http.CtripHTTPClientV2;
import ctrip.android.http.CtripHttpFailure;
import ctrip.android.http.CtripHttpResponse;
import ctrip.base.ui.ToastCompat;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.config.AppInfoConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 供jscore调用的native能力helper类
 */
public class NativePlugin {

    private static final String tag = "CtripHybrid3-NativeHelper";

    private static final String HEAD_USER_ANGENT = "User-Agent";
    private static final String HEAD_ACCEPT = "Accept";
    private static final String HEAD_ACCEPT_JSON = "application/json";
    private static final String HEAD_CONTENT_TYPE = "Content-Type";
    private static final String HEAD_CONTENT_TYPE_UTF8 = "application/json;charset=utf-8";

    /**
     * Ids start at 1 because incrementAndGet runs before the first use; the set methods return -1
     * when setup fails.
     */
    private static AtomicLong runnableSeq = new AtomicLong(0);
    private static AtomicLong timerSeq = new AtomicLong(0);

    /**
     * Static and concurrent, because entries are added on the calling thread and removed either
     * from the main thread, when a timeout fires, or from the clear calls.
     */
    private static Map<Long, Runnable> runnableMap = new ConcurrentHashMap<>();
    private static Map<Long, Timer> timerMap = new ConcurrentHashMap<>();

    /**
     * Bound to the main looper, so every posted or delayed runnable runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private static class NativePluginHolder {
        private static NativePlugin INSTANCE = new NativePlugin();
    }

    public static NativePlugin getInstance() {
        return NativePluginHolder.INSTANCE;
    }

    /**
     * 显示消息
     * @param message
     * @param duration
     */
    public void toast(String message, int duration) {
        try {
            Context context = FoundationContextHolder.getContext().getApplicationContext();
            // Any duration under 10 gives a short toast and anything else a long one; for example,
            // 5 gives LENGTH_SHORT and 3000 gives LENGTH_LONG. Failures are only logged.
            ToastCompat.makeText(context, message,
                    duration < 10 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();

        } catch (Exception e) {
            Hybridv3LogUtils.log(tag, "NativeToast exception.");
        }
    }


    /**
     *
     * @param filePath
     * @return 文件打包形式的启动地址不支持*.js?bytes时间戳参数, 去除后返回
     */
    public String readFileSync(String filePath) {
        Tick.start("readFileSync|" + filePath);
        // *.js?bytes=
        String realPath=filePath;
        // Drops everything from the first question mark on before the packed file is read; for
        // example, "main.js?bytes=123" becomes "main.js".
        if(filePath.contains("?")){
          realPath= filePath.split("\\?")[0];
        }
        String file = PackerUtils.readPackerFile(realPath);
        Tick.end();
        return file;
    }

    /**
     * 屏幕大小
     * @return
     */
    public String screenInfo() {
        Map<String, Float> dataMap = new HashMap<>();
        WindowManager wm = (WindowManager) FoundationContextHolder.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;
        float density = dm.density;
        // Values are in density-independent units. On a 1080x1920 pixel screen with density 3.0,
        // this gives width 360, height 640, and offsetHeight 610, which is the height less 30.
        dataMap.put("screeWidth", screenWidth / density);
        dataMap.put("screeHeight", screenHeight / density);
        dataMap.put("offsetWidth", screenWidth / density);
        dataMap.put("offsetHeight", (screenHeight / density ) -30);
        dataMap.put("scale", density);
        JSONObject jsonObject = new JSONObject(dataMap);
        return jsonObject.toString();
    }

    public String getcInfo() {
        return H5UserPlugin.getHybridInitParams(FoundationContextHolder.getContext().getApplicationContext()).toString();
    }

    public void showLoading() {
        //nothingTodo
        Hybridv3LogUtils.log(tag, "Native showLoading....");
    }

    public void hideLoading() {
        //nothingTodo
        Hybridv3LogUtils.log(tag, "Native hideLoading....");
    }

    /**
     * 发起http请求, 结果通过fetchcallback回调js
     * @param url
     * @param headJson 请求参数json(method, headers, body, timeout)
     * @param callbackid fetch的cb唯一id
     */
    public void ctripHttpFetch(final String url, String headJson, final String callbackid) {
        // A null or empty url returns at once without any callback.
        if (url != null && url.length() >= 1) {
            Hybridv3LogUtils.log(tag, "native helper ctripHttpFetch, url is:" + url
                    + ";params is:" + headJson
                    + ";callbackid is:" + callbackid);
            //返回结果
            final Map<String, String> res = new HashMap<>();
            // Bad headJson, a missing method or any other exception is logged, and the
            // callback fires with status "0".
            try {
                com.alibaba.fastjson.JSONObject fastJsonObject = JSON.parseObject(headJson);
                String method = fastJsonObject.getString("method");
                String headJSON = fastJsonObject.getString("headers");
                String bodyJSON = fastJsonObject.getString("body");
                // Parsed and logged only; both requests below pass a fixed 15000 ms.
                int timeout = fastJsonObject.getIntValue("timeout");
                final CtripHTTPClientV2 httpClient = CtripHTTPClientV2.getInstance();
                CtripHTTPCallbackV2 httpcallback = new CtripHTTPCallbackV2() {
                    @Override
                    public void onFailure(final CtripHttpFailure failure) {
                        // err is always false in the callback. The outcome is carried by status
                        // instead: "0" here, and the HTTP code on a response.
                        res.put("status", "0");
                        // The result is posted to the main thread first; fetchcallback then either
                        // hands it to the worker or posts again to the main thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                fetchcallback(callbackid, false, res);
                            }
                        });
                    }

                    @Override
                    public void onResponse(final CtripHttpResponse response) throws IOException {
                        ResponseBody body = response.getResponse().body();
                        // Reads the whole body into memory and decodes it as UTF-8. An IOException
                        // here propagates out of onResponse before anything is posted.
                        String respStr = new String(body.bytes(),"UTF-8");
                        res.put("status", String.valueOf(response.getResponse().code()));
                        res.put("body", respStr);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                fetchcallback(callbackid, false, res);
                            }
                        });
                    }
                };
                //request-header
                Map<String, String> headerMap = hashMapFromJSONObject(JSON.parseObject(headJSON));
                //request-body
                Map<String, Object> bodyMap = getMapFromJSONObject(bodyJSON);
                Hybridv3LogUtils.log(tag, "ctripHttpFetch invoke...fetch timeout is:" + timeout);
                //这里只支持'GET','POST'方式
                switch (method.toUpperCase()) {
                    case "POST":
                        Hybridv3LogUtils.log(tag, "ctripHttpFetch post invoke...headerMap is:" + headerMap.toString());
                        Hybridv3LogUtils.log(tag, "ctripHttpFetch post invoke...bodyMap is:" + bodyMap.toString());
                        httpClient.asyncPost(url, bodyMap, httpcallback, 15000, headerMap);
                        break;
                    case "GET":
                        Hybridv3LogUtils.log(tag, "ctripHttpFetch get invoke...headerMap is:" + headerMap.toString());
                        Hybridv3LogUtils.log(tag, "ctripHttpFetch get invoke...bodyMap is:" + bodyMap.toString());
                        httpClient.asyncGet(url, bodyMap, httpcallback, 15000, headerMap);
                        break;
                }
            } catch (Exception t) {
                Hybridv3LogUtils.log(tag, t.getMessage(), t);
                t.printStackTrace();
                res.put("status", "0");
                fetchcallback(callbackid, false, res);
            }
        }
    }

    /**
     * 调用Hybridv3JSCoreWrapper执行jscore javascript
     * @param callbackid
     * @param err
     * @param res
     */
    public void fetchcallback(final String callbackid,
                              final boolean err,
                              final Map<String, String> res) {
        Runnable execRunnable = new Runnable() {
            @Override
            public void run() {
                // The id and the result are JSON-encoded so that quotes inside them stay valid JS.
                // For example, id 7 with status 200 gives
                // CLIB.__trigger('__fetch__callback',"7",false,{...}), with status and body as
                // string fields.
                String js = String.format("CLIB.__trigger('__fetch__callback',%s,%s,%s)",
                        JSON.toJSONString(callbackid), String.valueOf(err), JSON.toJSONString(res));
                Hybridv3LogUtils.log(tag, "InRunnable fetchcallback invoke js is:" + js);
                // The core is resolved when this runnable runs, not when the fetch started, so the
                // result goes to whichever core is active at that moment.
                JSCore jsCore = JSCoreHelper.getInstance().getActiveJSCore();
                Hybridv3JSCoreWrapper.getInstance().execJSWithContext(jsCore.getmJscore(), js);
            }
        };
        if (Hybridv3Manager.getInstance().getUsingJSCoreWorker()) {
            //提交worker任务
            JSCoreWorker.getInstance().work(execRunnable);
        } else {
            //提交UI线程
            handler.post(execRunnable);
        }
    }

    /**
     * native层 定时任务callback模拟的js setTimeout
     * @param js js逻辑
     * @param sleeptime 延迟多久
     * @return
     */
    public String setTimeout(final String js, int sleeptime) {
        long runableID = -1;
        try {
            // Unlike fetchcallback, this captures the core now, so the timeout fires into the core
            // that was active when it was set.
            final JSCore jsCore = JSCoreHelper.getInstance().getActiveJSCore();
            // The JS argument is passed as a JSON string literal; for example, abc becomes
            // CLIB.__trigger('__setTimeout__callback',"abc").
            final String jsStr = String.format("CLIB.__trigger('__setTimeout__callback',%s)", JSON.toJSONString(js));
            //兼容sleeptime=0
            if (sleeptime == 0) {
                // Only exactly 0 is raised to 10 ms. A negative delay is passed on unchanged, and
                // the handler runs such a runnable as soon as it can.
                sleeptime = 10;
                Hybridv3LogUtils.log(tag, "change sleeptime from 0 to 10ms.");
            }
            Hybridv3LogUtils.log(tag, "setTimeout trigger js is:" + jsStr + ";sleep time is:" + sleeptime);
            Runnable jsSetTimeoutRunable = new Runnable() {
                @Override
                public void run() {
                    // Removing itself by value means a clearTimeout after firing finds no entry
                    // and only logs. This runs on the main thread, so when the worker is off the
                    // JS runs there too.
                    runnableMap.values().remove(this);
                    if (Hybridv3Manager.getInstance().getUsingJSCoreWorker()) {
                        //使用单一worker时提交worker thread
                        JSCoreWorker.getInstance().work(new Runnable() {
                            @Override
                            public void run() {
                                Hybridv3JSCoreWrapper.getInstance().execJSWithContext(jsCore.getmJscore(), jsStr);
                            }
                        });
                    } else {
                        Hybridv3JSCoreWrapper.getInstance().execJSWithContext(jsCore.getmJscore(), jsStr);
                    }
                }
            };

            // The entry is stored before postDelayed, so it exists by the time the runnable
            // removes it.
            runableID = runnableSeq.incrementAndGet();

            runnableMap.put(runableID, jsSetTimeoutRunable);

            handler.postDelayed(jsSetTimeoutRunable, sleeptime);
        } catch (Exception e) {
            Hybridv3LogUtils.log(tag, e.getMessage(), e);
            e.printStackTrace();
        }
        // Returns "-1" only when an exception occurred before the id was drawn.
        return String.valueOf(runableID);
    }

    /**
     * @param runableID
     */
    public void clearTimeout(String runableID) {
        // A null or empty id, or an empty map, does nothing. A non-numeric id makes Long.parseLong
        // throw NumberFormatException to the caller.
        if (runableID != null && runableID.length() >= 1 && !runnableMap.isEmpty()) {
            Runnable removeRunnable = runnableMap.get(Long.parseLong(runableID));
            if (removeRunnable != null) {
                // Removing the callbacks stops a pending run. An id that has already fired has
                // removed its own entry, so it falls to the else branch.
                handler.removeCallbacks(removeRunnable);
                runnableMap.remove(Long.parseLong(runableID));
            } else {
                for (Map.Entry<Long, Runnable> entry : runnableMap.entrySet()) {
                    Hybridv3LogUtils.log(tag, "can't find the js settimeout js, runnableMap key is:"
                            + entry.getKey() + ";value runable is null? " + (entry.getValue() == null));
                }
                Hybridv3LogUtils.log(tag, "can't find the js settimeout js, runableid is:" + runableID);
            }
        }
    }

    /**
     * native层 定时任务callback模拟的js setInterval
     * @param js js逻辑
     * @param sleeptime 延迟多久
     * @return
     */
    public String setInterval(final String js,
                              int sleeptime) {
        long timerID = -1;
        Timer intervalTimer = null;
        try {
            final JSCore jsCore = JSCoreHelper.getInstance().getActiveJSCore();
            final String jsStr = String.format("CLIB.__trigger('__setInterval__callback',%s)",
                    JSON.toJSONString(js));
            // Each interval gets its own non-daemon Timer thread, which lives until clearInterval
            // or clearAllInterval cancels it, or scheduling fails.
            intervalTimer = new Timer();
            // Without the worker, execJSWithContext is posted from this Timer thread to the UI
            // thread.
            intervalTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The setting is checked on every tick, so changing it affects intervals that
                    // are already running.
                    if (Hybridv3Manager.getInstance().getUsingJSCoreWorker()) {
                        //使用单一worker时提交worker thread
                        JSCoreWorker.getInstance().work(new Runnable() {
                            @Override
                            public void run() {
                                Hybridv3JSCoreWrapper.getInstance().execJSWithContext(jsCore.getmJscore(), jsStr);
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Hybridv3JSCoreWrapper.getInstance().execJSWithContext(jsCore.getmJscore(), jsStr);
                            }
                        });
                    }
                }
            }, sleeptime, sleeptime);
            // The id is drawn only after schedule succeeds. A sleeptime of 0 or less makes
            // schedule throw IllegalArgumentException, so the catch cancels the timer and "-1" is
            // returned.
            timerID = timerSeq.incrementAndGet();
            timerMap.put(timerID, intervalTimer);
        } catch (Exception e) {
            Hybridv3LogUtils.log(tag, e.getMessage(), e);
            if (intervalTimer != null) {
                intervalTimer.cancel();
            }
        }

        Hybridv3LogUtils.log(tag, "setInterval return is:" + timerID);
        return String.valueOf(timerID);
    }

    /**
     * @param timerID
     */
    public void clearInterval(String timerID) {
        if (timerID != null && timerID.length() >= 1) {
            if (!timerMap.isEmpty()) {
                // Long.parseLong throws on a non-numeric id. The "-1" from a failed setInterval is
                // never a key in the map, so it only logs the existing keys.
                Timer timer = timerMap.get(Long.parseLong(timerID));
                if (timer != null) {
                    // Cancelling stops further ticks, but ticks already handed to the worker or
                    // posted to the main thread still run.
                    timer.cancel();
                    timerMap.remove(Long.parseLong(timerID));
                } else {
                    for (Map.Entry<Long, Timer> entry : timerMap.entrySet()) {
                        Hybridv3LogUtils.log(tag, "can't find the js setInterval js, timerMap key is:"
                                + entry.getKey() + ";value timer is null? " + (entry.getValue() == null));
                    }
                }
            }
        } else {
            Hybridv3LogUtils.log(tag, "clearInterval id is null, so break....");
        }
    }

    public void clearAllInterval() {
        // The timers are cancelled but left in timerMap, so a later clearInterval on one of their
        // ids finds it and cancels it again, which Timer allows.
        if (timerMap != null && !timerMap.isEmpty()) {
            for (Map.Entry<Long, Timer> entry : timerMap.entrySet()) {
                Timer intervalTimer = entry.getValue();
                if (intervalTimer != null) {
                    intervalTimer.cancel();
                }
            }
        }
    }

    /**
     * 转成map.
     * @param jsonObj
     * @return
     */
    private HashMap<String, String> hashMapFromJSONObject(com.alibaba.fastjson.JSONObject jsonObj) {
        HashMap<String, String> tagMap = new HashMap<>();
        try {
            // A default is added only when the caller left that name out, matched
            // case-sensitively. For example, {"Accept":"text/html"} keeps text/html and adds the
            // app User-Agent and the utf-8 JSON Content-Type. A lowercase accept key would sit
            // alongside the default Accept.
            if (jsonObj == null || !jsonObj.containsKey(HEAD_USER_ANGENT)){
                tagMap.put(HEAD_USER_ANGENT, AppInfoConfig.getAppUserAgent());
            }
            if (jsonObj == null || !jsonObj.containsKey(HEAD_ACCEPT)) {
                tagMap.put(HEAD_ACCEPT, HEAD_ACCEPT_JSON);
            }
            if (jsonObj == null || !jsonObj.containsKey(HEAD_CONTENT_TYPE)) {
                tagMap.put(HEAD_CONTENT_TYPE, HEAD_CONTENT_TYPE_UTF8);
            }
            if (jsonObj != null) {
                // Re-parsing the JSON text gives plain values, and putAll lets the caller's
                // headers override any default added above.
                Map<String, String> headJsonMap = (Map<String, String>) JSON.parse(jsonObj.toJSONString());
                if (headJsonMap != null) {
                    tagMap.putAll(headJsonMap);
                }
                // Accept-Encoding is dropped even when the caller sets it, but only when spelled
                // with exactly this case.
                if(tagMap != null) {
                    //去掉reqhead中的acceptencoding
                    tagMap.remove("Accept-Encoding");
                }
            }
        } catch (Exception e) {
            // On any exception, the map built so far is returned, so the request still goes out
            // with whatever headers were collected.
            e.printStackTrace();
        }
        return tagMap;
    }

    /**
     * json 转map
     * @param userInfo
     * @return
     */
    private HashMap<String, Object> getMapFromJSONObject(String userInfo) {
        HashMap<String, Object> infoMap = new HashMap<>();
        if (userInfo != null) {
            try {
                // Null text, empty text, or text that fails to parse gives an empty map. Nested
                // objects and arrays are kept as fastjson values and are not flattened.
                if (userInfo.length() > 0) {
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(userInfo);
                    for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
                        infoMap.put(entry.getKey(), entry.getValue());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return infoMap;
    }
}
