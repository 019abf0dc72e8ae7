/*
 * Bridges page-side event subscriptions onto the shared event center singleton. addEventListener
 * registers a listener keyed by the host activity and an event name, removeEventListener drops it,
 * and sendEvent posts a named message with an optional JSON payload. Each registered listener
 * forwards every delivered message to the page through callBackToH5, using the callback tag
 * captured at registration, so one subscription keeps answering the same tag.
 */
package ctrip.android.view.h5.plugin;

import android.webkit.JavascriptInterface;

import ctrip.android.basebusiness.eventbus.CtripEventCenter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件管理插件
 * 该插件用于管理h5事件，应用间通过事件来进行消息传递
 */
public class H5EventPlugin extends H5Plugin{
    public static final String TAG = "Event_a";
    /**
     *  注册监听事件
     *   @selector(addEventListener:)
     *   {"arguments":{@"eventName":@"PageEvent_1516455167448"},
     *    "callbackTagName":@"jsonobj_1516455_167450_93274"}
     * @param param
     */
    @JavascriptInterface
    public void addEventListener(String param){
        writeLog(param);
        H5URLCommand cmd = new H5URLCommand(param);
        if(cmd.getArgumentsDict() != null){
            String eventName = null;
            try {
                // getString throws when eventName is missing; the exception is only logged and
                // registration goes ahead with a null name.
                eventName = cmd.getArgumentsDict().getString("eventName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Held in a final local so the anonymous listener can reuse this same tag for every
            // later message.
            final String callbackTagName = cmd.getCallbackTagName();
            CtripEventCenter.getInstance().register(
                    h5Activity,
                    eventName,
                    new CtripEventCenter.OnInvokeResponseCallback() {
                        @Override
                        public void invokeResponseCallback(String tagName, JSONObject messageObj) {
                            // The tagName supplied by the event center is ignored; replies always
                            // use the tag from the registering call.
                            callBackToH5(callbackTagName,messageObj);
                        }
                    });
        }
    }

    /**
     *  移除监听事件
     *  {"arguments":{@"eventName":@"PageEvent_1516455167448"},
     *   "callbackTagName":@"jsonobj_1516455_167450_93274"}
     * @param param
     */
    @JavascriptInterface
    public void removeEventListener(String param){
        writeLog(param);
        H5URLCommand cmd = new H5URLCommand(param);
        if(cmd.getArgumentsDict() != null){
            String eventName = null;
            try {
                eventName = cmd.getArgumentsDict().getString("eventName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Unregistration uses the same activity and event-name pair that addEventListener
            // registered with.
            CtripEventCenter.getInstance().unregister(h5Activity,eventName);
        }
    }

    /**
     * 发送事件消息
     * {"arguments":
     *  {@"eventName":@"ShowLoadingInPage",
     *   @"eventInfo":{@"isShowLoading":@YES}
     *   },
     * "callbackTagName":@"jsonobj_1516455_167450_93274"}
     * @param param
     */
    @JavascriptInterface
    public void sendEvent(String param){
        writeLog(param);
        H5URLCommand cmd = new H5URLCommand(param);
        if(cmd.getArgumentsDict() != null){
            String eventName = null;
            try {
                eventName = cmd.getArgumentsDict().getString("eventName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONObject resultObj = null;
            try {
                // A missing eventInfo leaves resultObj null, and the message is then sent with a
                // null payload.
                resultObj = cmd.getArgumentsDict().getJSONObject("eventInfo");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            CtripEventCenter.getInstance().sendMessage(eventName,resultObj);
        }
    }
}
