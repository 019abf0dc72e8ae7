/*
 * Dispatches string-encoded calls from the JS core runtime. call parses a JSON array whose first
 * element names the action and whose later elements carry options and callback ids, then routes it
 * to logging, the native bridge, timers, fetch, page navigation or message delivery to web views.
 * Work that touches views or activities is posted to a main-looper Handler, while actions with a
 * synchronous answer return it as a string. Navigation keeps PageStack in step with launched
 * container activities and answers JS through actionCallbackInvoke and pageLoadInvoke. Bridge
 * callback ids are kept per tag name and view guid in a static map that getCallbackIDByTagName
 * reads and removeCallbackIDByTagNameGUID clears.
 */
package com.ctrip.jkcar.h5.hybrid3.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ctrip.jkcar.h5.hybrid3.Hybridv3JSCoreWrapper;
import com.ctrip.jkcar.h5.hybrid3.Hybridv3Manager;
import com.ctrip.jkcar.h5.hybrid3.bridge.JSCoreHelper;
import com.ctrip.jkcar.h5.hybrid3.bridge.RenderHelper;
import com.ctrip.jkcar.h5.hybrid3.common.JSCore;
import com.ctrip.jkcar.h5.hybrid3.common.PageInfo;
import com.ctrip.jkcar.h5.hybrid3.common.PageStack;
import com.ctrip.jkcar.h5.hybrid3.common.RenderView;
import com.ctrip.jkcar.h5.hybrid3.util.Hybridv3LogUtils;
import com.ctrip.jkcar.h5.hybrid3.view.Hybridv3Container;
import com.ctrip.jkcar.h5.hybrid3.view.Hybridv3LoadingActivity;
import com.ctrip.jkcar.h5.hybrid3.view.Hybridv3WebView;

import ctrip.android.basebusiness.activity.ActivityStack;
import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.utils.Tick;
import ctrip.foundation.FoundationContextHolder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * JSCore的桥接<br/>
 * 该类接收JSCore调用的数据，转发到RenderView的桥接
 */
public class JSCorePlugin {

    private static final String tag = "CtripHybrid3-JSCorePlugin";

    /**
     * Bound to the main looper, so every runnable posted from call runs on the UI thread, where
     * web views and activities must be touched.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Holder idiom: the JVM initializes this nested class, and so the single instance, only on the
     * first getInstance call.
     */
    private static class JSCorePluginHolder {
        private static JSCorePlugin INSTANCE = new JSCorePlugin();
    }

    public static JSCorePlugin getInstance() {
        return JSCorePluginHolder.INSTANCE;
    }

    /**
     * One callback id per action type, static and shared. A newer navigateTo, redirectTo,
     * navigateBack or bridgeInAdvance with a callback replaces the older id of that type.
     */
    private static Map<String, String> callbackMap = new HashMap<String, String>();

    /**
     * Set to true when the JS core sends the "loaded" action.
     */
    private static boolean jscoreIsReady = false;

    public void loaded() {
        jscoreIsReady = true;
        Hybridv3LogUtils.log(tag, "jscore is loaded....");
    }

    /**
     * Running count of sendMessage calls, used only to label the Tick timing entries.
     */
    private static long times = 0;

    private static boolean needJSBack = false;//JS传给Native,是否需要进行Action回退

    /**
     * Keys are callbackTagName + "_" + viewGuid. The map is concurrent, so
     * removeCallbackIDByTagNameGUID can delete entries while it iterates.
     */
    private static Map<String, String> callbackTagIDMap = new ConcurrentHashMap<>();//记录bridge Call的callback_tagname和callbackid

    /**
     * Payload shape is ["type", options, extra...]. Only cInfo, screenInfo, readFileSync,
     * setTimeout and setInterval set a return value; every other action returns "". A parse error
     * or a missing array index is caught below, so the action is dropped and the caller gets
     * whatever callResult holds, normally "".
     */
    public String call(String json) {
        Hybridv3LogUtils.log(tag, "json is:" + json);
        String callResult = "";
        try {
            JSONArray jsonArray = JSON.parseArray(json);
            final String type = jsonArray.get(0).toString();
            String opt = "";
            String url, guid, pageName;
            String callbackid = "";
            // A type that matches no case falls through without doing anything and returns "".
            switch (type) {
                case "loaded":
                    loaded();
                    break;
                case "log": {
                    opt = jsonArray.get(1).toString();
                    Hybridv3LogUtils.log("CtripHybrid3-JSCoreConsole", opt);
                    break;
                }
                case "bridgeCall": {
                    opt = jsonArray.get(1).toString();

                    JSONObject jsonObject = new JSONObject(opt);

                    String moduleName = jsonObject.optString("service");
                    String nativeApiName = jsonObject.optString("action");
                    String viewGuid = jsonObject.optString("toGUID");
                    String callbackTagName = jsonObject.optString("callback_tagname");//JSBridge的Callback的Tagname
                    org.json.JSONArray allTagArray = jsonObject.optJSONArray("allTagnames");

                    // The bridge callback id must be the third element; a shorter array throws, is
                    // caught, and the bridge call is never forwarded.
                    String bridgecallbackid = jsonArray.get(2).toString();

                    // Without a tag name the callback id itself becomes the tag, and it is written
                    // back into the JSON so the native handler sees the same tag.
                    if (null == callbackTagName || callbackTagName.length() < 1) {
                        callbackTagName = bridgecallbackid;
                        jsonObject.put("callback_tagname", callbackTagName);
                    }
                    // Example: tag "share", toGUID "g1" and id "7" store "share_g1" -> "7".
                    callbackTagIDMap.put(callbackTagName + "_" + viewGuid, bridgecallbackid);
                    // Every alias in allTagnames maps to the same callback id under the same guid
                    // suffix.
                    if (null != allTagArray && allTagArray.length() > 0) {
                        for (int i = 0; i < allTagArray.length(); i++) {
                            callbackTagIDMap.put(allTagArray.optString(i) + "_" + viewGuid, bridgecallbackid);
                        }
                    }

                    // Forwards the possibly amended JSON, so callback_tagname is always filled for
                    // the handler.
                    JSCoreBridgePlugin.getInstance().hybridBridge(moduleName, nativeApiName,
                                                                  viewGuid, jsonObject.toString());

                    break;
                }

                case "cInfo": {
                    callResult = NativePlugin.getInstance().getcInfo();
                    break;
                }

                case "sendUBT": {
                    opt = jsonArray.get(1).toString();
                    // UBT logs go through the same bridge with a fixed module and action and an
                    // empty view guid.
                    JSCoreBridgePlugin.getInstance()
                            .hybridBridge("Business", "trackUBTJSLog", "", opt.toString());
                    break;
                }

                // Reads url, guid and pageName and the optional callback id, then posts
                // startFragmentPage. Tick times only the parse and post, not the page launch.
                case "navigateTo": {
                    opt = jsonArray.get(1).toString();
                    Tick.start("jscore navigateTo");
                    JSONObject jsonObject = new JSONObject(opt);

                    url = jsonObject.optString("url");
                    guid = jsonObject.optString("guid");
                    pageName = jsonObject.optString("pageName");
                    jsonObject.optString("headers");
                    // The callback id is optional. If it is missing, callbackid stays "" and
                    // actionCallbackInvoke later returns without notifying JS.
                    if (jsonArray.size() >= 3) {
                        callbackid = jsonArray.get(2).toString();
                        callbackMap.put(type, callbackid);
                    }
                    // Final copies let the anonymous Runnable capture the values.
                    final String finalGuid = guid;
                    final String finalPageName = pageName;
                    final String finalUrl = url;
                    final String finalCallbackid = callbackid;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            startFragmentPage(type, finalUrl, finalGuid, finalCallbackid, finalPageName);
                        }
                    });
                    Tick.end();
                    Hybridv3LogUtils
                            .log(tag, "call navigateTo over....opt is:" + opt + ";url is:" + url
                                    + ";callbackid is:" + callbackid);
                    break;
                }

                // Parsed like navigateTo, but startFragmentPage takes its redirectTo branch: it
                // pushes the page and fires pageload without starting a new activity.
                case "redirectTo": {
                    opt = jsonArray.get(1).toString();
                    JSONObject jsonObject = new JSONObject(opt);

                    url = jsonObject.optString("url");
                    guid = jsonObject.optString("guid");
                    pageName = jsonObject.optString("pageName");
                    if (jsonArray.size() >= 3) {
                        callbackid = jsonArray.get(2).toString();
                        callbackMap.put(type, callbackid);
                    }
                    final String finalGuid = guid;
                    final String finalPageName = pageName;
                    final String finalUrl = url;
                    final String finalCallbackid = callbackid;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            startFragmentPage(type, finalUrl, finalGuid, finalCallbackid, finalPageName);
                        }
                    });
                    Hybridv3LogUtils.log(tag, "call redirectTo over...");
                    break;
                }

                case "navigateBack": {
                    String backGuid, backPageName;
                    // A bare navigateBack pops the top PageStack entry and finishes the current
                    // activity.
                    if (jsonArray.size() == 1) {
                        PageStack.popPage();
                        goBack();
                    } else if (jsonArray.size() >= 2) {
                        opt = jsonArray.get(1).toString();

                        JSONObject jsonObject = new JSONObject(opt);
                        jsonObject.optString("url");
                        backPageName = jsonObject.optString("pageName");
                        // Here a callback id is taken only when the array has exactly three
                        // elements, while navigateTo accepts three or more.
                        if (jsonArray.size() == 3) {
                            callbackid = jsonArray.get(2).toString();
                            callbackMap.put(type, callbackid);
                        }

                        // Pops from the top until the target page is on top. Each page popped on
                        // the way gets onUnload. The target stays on the stack and ActivityStack
                        // is asked to go back to backPageName. An unknown
                        // pageName falls back to finishing the current activity.
                        if (PageStack.pageIsExist(backPageName)) {
                            PageInfo pageInfo = PageStack.peekPage();
                            while (pageInfo != null) {
                                if (backPageName.equals(pageInfo.getPageName())) {
                                    ActivityStack.goBack(FoundationContextHolder.getCurrentActivity(), backPageName);
                                    break;
                                } else {
                                    //此处还有onUnload的回调，直接把Stack中的内容清空
                                    backGuid = pageInfo.getViewGuid();
                                    // onUnload is fired for the page while it is still on top,
                                    // then the page is popped and the loop checks the new top.
                                    JSCoreEvent.getInstance().triggerEvent(backGuid, "onUnload");
                                    PageStack.popPage();
                                    pageInfo = PageStack.peekPage();

                                }
                            }
                        } else {
                            // Unlike the bare form above, this path finishes the activity without
                            // popping PageStack.
                            goBack();
                        }
                    }

                    Hybridv3LogUtils.log(tag, "call navigateBack over....");
                    break;
                }

                case "finishBackAction": {
                    opt = jsonArray.get(1).toString();
                    // Boolean.parseBoolean gives true only for "true" in any case; anything else,
                    // such as "1", clears the flag. opt is only logged.
                    needJSBack = Boolean.parseBoolean(jsonArray.get(2).toString());
                    Hybridv3LogUtils
                            .log(tag, "call finishBackAction over....opt is:" + opt + ";isHide is:" + needJSBack);
                    break;
                }

                // setTitle only logs the title and the optional guid; no view is changed here.
                case "setTitle": {

                    opt = jsonArray.get(1).toString();
                    String setTitleGuid = "";
                    if (jsonArray.size() >= 3) {
                        setTitleGuid = jsonArray.get(2).toString();
                    }
                    Hybridv3LogUtils
                            .log(tag, "setTitle opt is:" + opt + ";guid is:" + setTitleGuid);
                    break;
                }

                case "screenInfo": {
                    callResult = NativePlugin.getInstance().screenInfo();
                    Hybridv3LogUtils.log(tag, "screenInfo result is:" + callResult);
                    break;
                }

                case "readFileSync": {
                    opt = jsonArray.get(1).toString();
                    // The file content, or whatever NativePlugin returns, goes straight back as
                    // the synchronous result of call.
                    callResult = NativePlugin.getInstance().readFileSync(opt);
                    break;
                }

                // The target guid is read from "toGuid". The whole object is passed to
                // CLIB.__trigger('message', ...) in the matching web view on the UI thread. If no
                // render view has that guid, the message is dropped.
                case "sendMessage": {
                    times++;
                    Tick.start(
                            "jscore sendMessage to Webview times:" + String.valueOf(times) + ";TS:" + System
                                    .currentTimeMillis());
                    opt = jsonArray.get(1).toString();
                    JSONObject jsonObject = new JSONObject(opt);
                    final String fromGuid = jsonObject.optString("toGuid");
                    final String jsStr = "javascript:" + "CLIB.__trigger('message',"
                            + jsonObject.toString() + ")";
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            RenderView renderView = RenderHelper.getInstance()
                                    .getRenderViewFromGuid(fromGuid);
                            if (null != renderView) {
                                renderView.getmWebView().loadUrl(jsStr);
                            }
                        }
                    });
                    Tick.end();
                    break;
                }

                // Same delivery as sendMessage, without the counter or Tick.start.
                case "sendMergedMessage": {
                    opt = jsonArray.get(1).toString();
                    JSONObject jsonObject = new JSONObject(opt);
                    final String fromGuid = jsonObject.optString("toGuid");
                    final String jsStr = "javascript:" + "CLIB.__trigger('message',"
                            + jsonObject.toString() + ")";
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            RenderView renderView = RenderHelper.getInstance()
                                    .getRenderViewFromGuid(fromGuid);
                            if (null != renderView) {
                                renderView.getmWebView().loadUrl(jsStr);
                            }
                        }
                    });
                    Tick.end();
                    break;
                }

                // The raw array string is parsed on the UI thread, and each element is sent to its
                // own toGuid.
                case "sendJsonArrayMessage": {
                    opt = jsonArray.get(1).toString();
                    final String finalOpt = opt;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            jsonArrayMessageToWebview(finalOpt);
                        }
                    });
                    break;
                }

                // This action carries the guid at index 1 and the message at index 2.
                case "sendJsonArrayMessageWithGuid": {
                    opt = jsonArray.get(2).toString();
                    final String guid2 = jsonArray.get(1).toString();
                    final String finalMessage = opt;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            guidMessageToWebview(guid2, finalMessage);
                        }
                    });
                    break;
                }

                // Options at index 1, params at index 2, and an optional callback id at index 3,
                // which stays "" when absent.
                case "fetch": {
                    opt = jsonArray.get(1).toString();
                    String params = jsonArray.get(2).toString();
                    if (jsonArray.size() >= 4) {
                        callbackid = jsonArray.get(3).toString();
                    }
                    NativePlugin.getInstance().ctripHttpFetch(opt, params, callbackid);

                    break;
                }
                case "hideLoading": {
                    NativePlugin.getInstance().hideLoading();
                    break;

                }
                case "showLoading": {
                    NativePlugin.getInstance().showLoading();
                    break;
                }
                case "toast": {
                    opt = jsonArray.get(1).toString();
                    String followStr = jsonArray.get(2).toString();
                    // The follow value must parse as an int; "3000" gives 3000, while "abc" or
                    // "1.5" keeps the default 10. setTimeout and setInterval use the same
                    // fallback.
                    int duration = 10;
                    try {
                        duration = Integer.parseInt(followStr);
                    } catch (NumberFormatException e) {
                    }
                    NativePlugin.getInstance().toast(opt, duration);

                    break;
                }
                case "setTimeout": {
                    opt = jsonArray.get(1).toString();
                    String followStr = jsonArray.get(2).toString();
                    int duration = 10;
                    try {
                        duration = Integer.parseInt(followStr);
                    } catch (NumberFormatException e) {
                    }
                    // NativePlugin's return value is handed back to JS as the synchronous result
                    // of call.
                    callResult = NativePlugin.getInstance().setTimeout(opt, duration);

                    break;
                }
                case "clearTimeout": {
                    opt = jsonArray.get(1).toString();
                    NativePlugin.getInstance().clearTimeout(opt);
                    break;
                }
                case "setInterval": {
                    opt = jsonArray.get(1).toString();
                    String followStr = jsonArray.get(2).toString();
                    int duration = 10;
                    try {
                        duration = Integer.parseInt(followStr);
                    } catch (NumberFormatException e) {
                    }
                    callResult = NativePlugin.getInstance().setInterval(opt, duration);

                    break;
                }
                case "clearInterval": {
                    opt = jsonArray.get(1).toString();
                    NativePlugin.getInstance().clearInterval(opt);
                    break;
                }
                // Claims the current render view instance, answers the callback at once with its
                // guid in the active JS core, then posts a pageload to that view. If no render
                // view exists, guid stays "" and pageLoadInvoke returns early.
                case "bridgeInAdvance": {
                    JSCore jscore = JSCoreHelper.getInstance().getActiveJSCore();
                    opt = jsonArray.get(1).toString();
                    Tick.start("bridgeInAdvance");
                    JSONObject jsonObject = new JSONObject(opt);
                    url = jsonObject.optString("url");
                    guid = "";
                    String startCoreTime = jsonObject.optString("_startCoreTime");
                    // optBoolean yields false when "animation" is absent or not a boolean.
                    Boolean animation = jsonObject.optBoolean("animation");
                    if (jsonArray.size() >= 3) {
                        callbackid = jsonArray.get(2).toString();
                        callbackMap.put(type, callbackid);
                    }

                    RenderView renderView = RenderHelper.getInstance().getRenderViewInstance();
                    if (null != renderView) {
                        guid = renderView.getmGuid();
                    }

                    //execute the bridgeInAdvance callback in the active JSCore
                    if (null != callbackid && callbackid.length() >= 1 && null != jscore) {
                        HashMap<String, String> ret = new HashMap<String, String>(2);
                        ret.put("guid", guid);
                        String js = String.format("CLIB.__trigger('__%s__callback',%s,'',%s)", type,
                                                  JSON.toJSONString(callbackid), JSON.toJSONString(ret));
                        Hybridv3LogUtils.log(tag, "bridgeInAdvance callback is:" + js);
                        Hybridv3JSCoreWrapper.getInstance().execJSWithContext(jscore.getmJscore(), js);
                    }

                    //invoke the pageload interface on uiThread
                    final String finalGuid = guid;
                    final HashMap<String, String> pageloadParams = new HashMap<String, String>(2);
                    pageloadParams.put("guid", guid);
                    pageloadParams.put("url", url);
                    pageloadParams.put("_startCoreTime", startCoreTime);
                    // The flag is sent as the string "true" or "false", not as a JSON boolean.
                    pageloadParams.put("animation", String.valueOf(animation));
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            pageLoadInvoke(finalGuid, JSON.toJSONString(pageloadParams));
                        }
                    });
                    Tick.end();
                    Hybridv3LogUtils
                            .log(tag, "call bridgeInAdvance over...." + "opt is:" + opt + ";url is:" + url
                                    + ";callbackid is:" + callbackid + ";new webview guid is:" + guid);
                    break;
                }

            }
        } catch (Exception e) {
            // The catch-all keeps a malformed call from reaching the JS core; it only logs the
            // error.
            e.printStackTrace();
            Hybridv3LogUtils.log(tag, e.getMessage());
        }
        return callResult;
    }

    /**
     * Reports the flag last set by finishBackAction. It is static, so it is shared across calls.
     */
    public boolean getNeedJSBack() {
        return needJSBack;
    }

    /**
     * Uses the jkcar base ActivityStack, not the imported one, and finishes the current activity
     * only when it is a CtripBaseActivity; any other activity, or null, is left alone.
     */
    private void goBack() {
        Activity baseActivity = com.ctrip.jkcar.base.ActivityStack.Instance().curr();
        if (baseActivity instanceof CtripBaseActivity) {
            baseActivity.finish();//当前Activity回退
        }
    }

    /**
     * Expects a JSON array of objects, each with its own toGuid. Messages are delivered in order.
     * An element that is not an object throws, is logged, and stops the rest of the loop, but
     * earlier elements have already been delivered.
     */
    private void jsonArrayMessageToWebview(String jsonArrayMessage) {
        if (null == jsonArrayMessage || jsonArrayMessage.length() < 1) {
            return;
        }
        JSONObject jObject;
        try {
            org.json.JSONArray jsonArrayMsg = new org.json.JSONArray(jsonArrayMessage);
            for (int i = 0; i < jsonArrayMsg.length(); i++) {
                jObject = (JSONObject) jsonArrayMsg.get(i);
                String guid = jObject.optString("toGuid");
                String jsStr = "javascript:" + "CLIB.__trigger('message',"
                        + jObject.toString() + ")";
                RenderView renderView = RenderHelper.getInstance()
                        .getRenderViewFromGuid(guid);
                if (null != renderView) {
                    // On API 19 and above, evaluateJavascript runs the script without a
                    // navigation. Older versions fall back to loadUrl with the javascript: scheme.
                    if (Build.VERSION.SDK_INT >= 19) {
                        renderView.getmWebView().evaluateJavascript(jsStr, null);
                    } else {
                        renderView.getmWebView().loadUrl(jsStr);
                    }
                }
            }
        } catch (Exception e) {
            Hybridv3LogUtils.log(tag, e.getMessage(), e);
        }
    }

    /**
     * The message is spliced into the script unparsed, so it must already be a valid JS
     * expression. An empty guid or message sends nothing.
     */
    private void guidMessageToWebview(String guid, String jsonMessage) {
        if (null == guid || guid.length() <= 0) return;
        if (null == jsonMessage || jsonMessage.length() <= 0) return;

        String jsStr = "javascript:" + "CLIB.__trigger('message',"
                + jsonMessage + ")";
        RenderView renderView = RenderHelper.getInstance()
                .getRenderViewFromGuid(guid);
        if (null != renderView) {
            if (Build.VERSION.SDK_INT >= 19) {
                renderView.getmWebView().evaluateJavascript(jsStr, null);
            } else {
                renderView.getmWebView().loadUrl(jsStr);
            }
        }
    }

    /**
     * Runs on the UI thread through the Handler. If getActiveJSCore returns null, the channelName
     * lookup throws and the exception is caught, so nothing is launched. Types other than
     * navigateTo and redirectTo only build the intent and JSON.
     */
    public void startFragmentPage(String type, String url, String guid, String callbackid, String pageName) {
        try {
            Intent intent = new Intent(FoundationContextHolder.getContext().getApplicationContext(), Hybridv3Container.class);
            intent.putExtra("pagename", pageName);
            intent.putExtra("url", url);
            JSCore jsCore = JSCoreHelper.getInstance().getActiveJSCore();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("guid", guid);
            jsonObject.put("url", url);
            jsonObject.put("channelName", jsCore.getJscoreChannelName());
            if ("navigateTo".equals(type)) {
                // With no guid from JS, the preloaded render view's guid is used, and pageload is
                // sent to it before the activity starts.
                if (null == guid || guid.length() < 1) {
                    RenderView renderView = RenderHelper.getInstance().getRenderViewInstance();
                    guid = renderView.getmGuid();
                    jsonObject.put("guid", guid);
                    Hybridv3LogUtils.log(tag, "type:" + type + ";param webview guid is null, so will create new webview guid is:" + guid);
                    pageLoadInvoke(guid, jsonObject.toString());
                }

                // JS receives {guid, url, channelName} as the navigateTo callback argument.
                actionCallbackInvoke(type, callbackid, jsonObject.toString());

                intent.putExtra("guid", guid);
                // NEW_TASK is needed because the activity is started from the application context,
                // not from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                FoundationContextHolder.getContext().getApplicationContext().startActivity(intent);

                // The page is pushed only after startActivity; an exception before this point
                // leaves PageStack untouched.
                PageStack.pushPage(new PageInfo(url, guid, callbackid, pageName));
                Activity activity = com.ctrip.jkcar.base.ActivityStack.Instance().curr();
                // A loading activity still on top is finished without a transition, so the new
                // container replaces it.
                if(activity !=null &&activity instanceof Hybridv3LoadingActivity){
                    activity.overridePendingTransition(0,0);
                    activity.finish();
                }
            }else if("redirectTo".equals(type)){
                PageStack.pushPage(new PageInfo(url, guid, callbackid, pageName));
                pageLoadInvoke(guid, jsonObject.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
            Hybridv3LogUtils.log(tag, e.getMessage());

        }
    }

    /**
     * 异步执行的Action的Callback
     */
    public void actionCallbackInvoke(final String type, final String callbackid, final String params) {
        Hybridv3LogUtils.log(tag, "actionCallbackInvoke....");
        // An empty or null callback id means JS asked for no reply, so no script is built.
        if (null == callbackid || callbackid.length() < 1) {
            return;
        }

        // When the worker is enabled, building and running the script happens on JSCoreWorker;
        // otherwise it runs on the caller's thread. In both cases params is inserted raw as JSON.
        // For example, type "navigateTo", id "3" and params {"guid":"g1"} give
        // CLIB.__trigger('__navigateTo__callback',"3",'',{"guid":"g1"}).
        if (Hybridv3Manager.getInstance().getUsingJSCoreWorker()) {
            JSCoreWorker.getInstance().work(new Runnable() {
                @Override
                public void run() {
                    String js = String.format("CLIB.__trigger('__%s__callback',%s,'',%s)", type,
                                              JSON.toJSONString(callbackid), params);
                    JSCore jsCore = JSCoreHelper.getInstance().getActiveJSCore();
                    if (null != jsCore) {
                        Hybridv3JSCoreWrapper.getInstance().execJSWithContext(jsCore.getmJscore(), js);
                    } else {
                        Hybridv3LogUtils.log(tag, "JSCore is null....");
                    }
                }
            });
        } else {
            String js = String.format("CLIB.__trigger('__%s__callback',%s,'',%s)", type,
                                      JSON.toJSONString(callbackid), params);
            JSCore jsCore = JSCoreHelper.getInstance().getActiveJSCore();
            if (null != jsCore) {
                Hybridv3JSCoreWrapper.getInstance().execJSWithContext(jsCore.getmJscore(), js);
            } else {
                Hybridv3LogUtils.log(tag, "JSCore is null....");
            }
        }

    }

    /**
     * Scans the cached render views in order and triggers pageload only in the first one whose
     * guid matches. With no match nothing happens.
     */
    public void pageLoadInvoke(String guid, String params) {
        Hybridv3LogUtils
                .log(tag, "pageLoadInvoke begin......guid is:" + guid + ";params is:" + params);
        if (null == guid || guid.length() < 1) {
            Hybridv3LogUtils.log(tag, "pageLoadInvoke return due to guid is null.");
            return;
        }
        Iterator<RenderView> iterator = RenderHelper.getInstance().getCachedRenderViewInstanceListList().iterator();

        while (iterator.hasNext()) {
            RenderView renderView = iterator.next();
            if (guid.equals(renderView.getmGuid())) {
                Hybridv3WebView mWebview = renderView.getmWebView();
                if (null != mWebview) {
                    mWebview.loadUrl("javascript:CLIB.__trigger('pageload'," + params + ")");
                }
                return;
            }
        }
    }

    /**
     * tagName must be the full stored key, "tag_guid". The result is "" for empty input or an
     * empty map, and null for a key that is not present.
     */
    public String getCallbackIDByTagName(String tagName) {
        Hybridv3LogUtils.log(tag, "getCallbackIDByTagName tagName is:" + tagName);
        if (null == tagName || tagName.length() < 1 || callbackTagIDMap.isEmpty()) {
            return "";
        }
        return callbackTagIDMap.get(tagName);
    }

    /**
     * Removes every entry whose key contains "_" + guid anywhere, not only as a suffix. The
     * concurrent map allows removal during iteration.
     */
    public void removeCallbackIDByTagNameGUID(String guid) {
        Hybridv3LogUtils.log(tag, "removeCallbackIDByTagNameGUID guid is:" + guid);
        if (null == guid || guid.length() < 1 || callbackTagIDMap.isEmpty()) {
            return;
        }
        String keyStr = "_" + guid;
        Iterator<Map.Entry<String, String>> iterator = callbackTagIDMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            if (entry.getKey().contains(keyStr)) {
                callbackTagIDMap.remove(entry.getKey());
            }
        }
    }
}
