/*
 * Bridges JavaScript to the app-wide event center, so JS can listen to, stop listening to and post
 * named events. Registrations are keyed by the calling activity and the event name, so removal
 * must use the same activity and name that were used to add. Incoming events reach JS as device
 * events under one shared name, each carrying its own eventName. None of the three methods invokes
 * its bridge callback.
 */
package ctrip.android.reactnative.plugins;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.reactnative.CRNBaseFragment;
import ctrip.android.reactnative.manager.CRNInstanceManager;
import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.crn.proxy.utils.ReactNativeJson;

import org.json.JSONException;
import org.json.JSONObject;

public class CRNEventPlugin implements CRNPlugin {
    /**
     * One device-event name serves every listener; JS tells events apart by the eventName field
     * inside the payload.
     */
    private static final String EVENT_NAME = "crn_inner_event";

    @Override
    public String getPluginName() {
        return "Event";
    }

    @CRNPluginMethod("addEventListener")
    public void addEventListener(Activity currentActivity, String pluginName,
                                 ReadableMap map, final Callback callback) {
        JSONObject paramObj = ReactNativeJson.convertMapToJson(map);
        if (paramObj != null) {
            String eventName = null;
            try {
                // A missing or non-string eventName is only logged and leaves eventName null;
                // registration still goes ahead with null.
                eventName = (String) paramObj.get("eventName");
            } catch (JSONException | ClassCastException e) {
                e.printStackTrace();
            }
            // eventName is assigned inside the try, so it is not effectively final; this final
            // copy is what the inner class can capture.
            final String tempName = eventName;
            CtripEventCenter.getInstance().register(currentActivity, eventName,
                    new CtripEventCenter.OnInvokeResponseCallback() {
                        @Override
                        public void invokeResponseCallback(String tagName, JSONObject messageObj) {
                            // messageObj is converted afresh for each event, then the listener's
                            // name is added so JS knows which registration fired.
                            WritableNativeMap nativeMap = ReactNativeJson.convertJsonToMap(messageObj);
                            nativeMap.putString("eventName", tempName);
                            // A bridge callback answers once; each event goes to JS as a device event.
                            CRNBaseFragment fragment = CRNBaseFragment.getCRNBaseFragment(currentActivity);
                            // The fragment is looked up at delivery time; if the activity has
                            // none, a null instance manager is passed on.
                            CRNInstanceManager.emitDeviceEventMessage(fragment == null ? null : fragment.getReactInstanceManager(), EVENT_NAME, nativeMap);
                        }
                    });
        }
    }

    @CRNPluginMethod("removeEventListener")
    public void removeEventListener(Activity currentActivity, String pluginName,
                                    ReadableMap map, Callback callback) {
        JSONObject paramObj = ReactNativeJson.convertMapToJson(map);
        if (paramObj != null) {
            String eventName = null;
            try {
                eventName = (String) paramObj.get("eventName");
            } catch (JSONException | ClassCastException e) {
                e.printStackTrace();
            }
            // Unregistering uses the same activity-plus-name key as addEventListener; a null name
            // is passed through as it is.
            CtripEventCenter.getInstance().unregister(currentActivity, eventName);
        }
    }

    @CRNPluginMethod("sendEvent")
    public void sendEvent(Activity currentActivity, String pluginName,
                          ReadableMap map, Callback callback) {
        JSONObject paramObj = ReactNativeJson.convertMapToJson(map);
        if (paramObj != null) {
            String eventName = null;
            try {
                eventName = (String) paramObj.get("eventName");
            } catch (JSONException | ClassCastException e) {
                e.printStackTrace();
            }
            JSONObject resultObj = null;
            try {
                // eventInfo must be a JSON object; if it is absent or of another type, that is
                // logged and the message is sent with null info.
                resultObj = (JSONObject) paramObj.get("eventInfo");
            } catch (JSONException | ClassCastException e) {
                e.printStackTrace();
            }
            CtripEventCenter.getInstance().sendMessage(eventName, resultObj);
        }
    }
}
