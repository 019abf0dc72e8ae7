/*
 * Lets page JavaScript subscribe to named app events, unsubscribe from them, or broadcast an event
 * with a JSON payload through the shared event center singleton. Subscriptions are keyed by
 * h5Activity together with the event name, so removeEventListener undoes addEventListener only for
 * the same activity and name. Each delivered event is forwarded to the page under the callback tag
 * captured when the subscription was made.
 */
package com.ctrip.jkcar.h5.plugin;

import ctrip.android.view.h5.plugin.H5URLCommand;

import android.webkit.JavascriptInterface;

import ctrip.android.basebusiness.eventbus.CtripEventCenter;

import org.json.JSONException;
import org.json.JSONObject;

public class H5EventPlugin extends H5Plugin {

    public static final String TAG = "Event_a";

    @JavascriptInterface
    public void addEventListener(String param) {
        writeLog(param);

        H5URLCommand urlCommand = new H5URLCommand(param);
        if(urlCommand.getArgumentsDict() != null){
            String eventName = null;
            try {
                // getString throws when eventName is absent; the exception is only printed, and
                // registration still goes ahead with a null name.
                eventName = urlCommand.getArgumentsDict().getString("eventName");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Captured as final so the listener, which can fire long after this call returns,
            // answers to the tag of the subscribing call.
            final String callbackTagName = urlCommand.getCallbackTagName();

            CtripEventCenter.getInstance().register(h5Activity, eventName,
                    new CtripEventCenter.OnInvokeResponseCallback() {

                        @Override
                        public void invokeResponseCallback(String tagname, JSONObject message) {

                            // The tagname handed to the listener is not used; the event message is
                            // passed to the page unchanged.
                            H5EventPlugin.this.callBackToH5(callbackTagName, message);
                        }
                    }

            );
        }

    }

    @JavascriptInterface
    public void removeEventListener(String param) {
        writeLog(param);

        H5URLCommand urlCommand = new H5URLCommand(param);
        if(urlCommand.getArgumentsDict() != null){
            String eventName = null;
            try {
                eventName = urlCommand.getArgumentsDict().getString("eventName");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // As in addEventListener, a missing eventName leaves null here and unregister is still
            // called with it.
            CtripEventCenter.getInstance().unregister(h5Activity, eventName);
        }
    }

    @JavascriptInterface
    public void sendEvent(String param) {
        writeLog(param);

        H5URLCommand urlCommand = new H5URLCommand(param);
        if(urlCommand.getArgumentsDict() != null){
            String eventName = null;
            try {
                eventName = urlCommand.getArgumentsDict().getString("eventName");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONObject resultObj = null;
            try {
                // getJSONObject throws when eventInfo is missing or not an object, in which case
                // the event is sent with a null payload.
                resultObj = urlCommand.getArgumentsDict().getJSONObject("eventInfo");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            CtripEventCenter.getInstance().sendMessage(eventName, resultObj);
        }
    }

}
