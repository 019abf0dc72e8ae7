package ctrip.android.reactnative.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * The "onUrlClick" event of a CRN view, sent to JS.
 */
public class OnUrlClickEvent extends Event<OnUrlClickEvent> {

    private final String url;

    public OnUrlClickEvent(int viewId, String url) {
        super(viewId);
        this.url = url;
    }

    @Override
    public String getEventName() {
        return "onUrlClick";
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        WritableMap map = Arguments.createMap();
        map.putString("url", url);
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), map);
    }
}
