/*
 * Turns native-side events into calls of CLIB.__trigger inside the active JavaScript engine.
 * triggerBusiness and triggerEvent build a small JSON payload carrying the page GUID and pass it
 * to execuJS. execuJS either queues the call on JSCoreWorker or runs it on the calling thread,
 * depending on a Hybridv3Manager flag. jscoreExecJS formats the script and sends it to whichever
 * JSCore is active at that moment.
 */
package com.ctrip.jkcar.h5.hybrid3.plugin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.jkcar.h5.hybrid3.Hybridv3JSCoreWrapper;
import com.ctrip.jkcar.h5.hybrid3.Hybridv3Manager;
import com.ctrip.jkcar.h5.hybrid3.bridge.JSCoreHelper;
import com.ctrip.jkcar.h5.hybrid3.common.Constant;
import com.ctrip.jkcar.h5.hybrid3.common.JSCore;
import com.ctrip.jkcar.h5.hybrid3.util.Hybridv3LogUtils;

/**
 * 系统事件分发到Hybrid JavascriptCore Instance
 */

public class JSCoreEvent {

    private static class JSCoreEventHolder {
        private static JSCoreEvent INSTANCE = new JSCoreEvent();
    }

    public static JSCoreEvent getInstance() {
        return JSCoreEventHolder.INSTANCE;
    }

    private static final String tag = Constant.TAG + "-JSCoreEvent";

    /**
     * 业务层事件
     *
     * @param mWebviewGuid 当前页面JSCore GUID
     * @param business     业务层事件名称
     */
    public void triggerBusiness(String mWebviewGuid, String business) {
        // A null or empty GUID or business name drops the event silently. Otherwise the payload is
        // {"guid":...,"business":...}, sent under the fixed type "onBusiness".
        if ((mWebviewGuid != null) && (mWebviewGuid.length() >= 1) &&
                (business != null) && (business.length() >= 1)) {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("guid", mWebviewGuid);
            jsonObject.put("business", business);

            execuJS("onBusiness", JSON.toJSONString(jsonObject));
        }
    }


    /**
     * 系统内事件
     *
     * @param mWebviewGuid 当前页面JSCore GUID
     * @param event        系统层事件名称
     */
    public void triggerEvent(String mWebviewGuid, String event) {
        if ((mWebviewGuid != null) && (mWebviewGuid.length() >= 1) &&
                (event != null) && (event.length() >= 1)) {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("guid", mWebviewGuid);

            // The event name itself becomes the trigger type. For example, triggerEvent("g1",
            // "onUnload") runs CLIB.__trigger("onUnload",{"guid":"g1"}).
            execuJS(event, JSON.toJSONString(jsonObject));

        }
    }


    /**
     * JavascriptCore 内部事件
     *
     * @param type   类型
     * @param params json字符串参数格式
     */
    public void execuJS(final String type, final String params) {
        // 判断JSCore通信部分是否要使用运行队列
        if (Hybridv3Manager.getInstance().getUsingJSCoreWorker()) {
            // When the call is queued, the active JSCore is looked up only when the worker runs
            // the task, not at the time it was queued.
            JSCoreWorker.getInstance().work(new Runnable() {
                @Override
                public void run() {
                    jscoreExecJS(type, params);
                }
            });
        } else {
            jscoreExecJS(type, params);
        }
    }


    public void jscoreExecJS(String type, String params) {
        // type is JSON-quoted, but params is inserted as is, so it must already be a valid JSON or
        // JavaScript expression.
        String js = String.format("CLIB.__trigger(%s,%s)", JSON.toJSONString(type), params);
        Hybridv3LogUtils.log(tag, "jscoreExecJS is:" + js);

        JSCore activeJSCore = JSCoreHelper.getInstance().getActiveJSCore();
        // With no active JSCore, the script is only logged and then dropped.
        if (activeJSCore != null) {
            Hybridv3JSCoreWrapper.getInstance().execJSWithContext(activeJSCore.getmJscore(), js);
        } else {
            Hybridv3LogUtils.log(tag, "execuJSVarJSCore error.... JSCore is null.... type is:" + type + ";params:" + params);
        }


    }
}
