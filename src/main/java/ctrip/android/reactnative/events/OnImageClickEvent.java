package ctrip.android.reactnative.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * The "onImgClick" event of a CRN view, sent to JS.
 */
public class OnImageClickEvent extends Event<OnImageClickEvent> {

    private final String url;

    public OnImageClickEvent(int viewId, String url) {
        super(viewId);
        this.url = url;
    }

    @Override
    public String getEventName() {
        return "onImgClick";
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        WritableMap map = Arguments.createMap();
        map.putString("url", url);
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), map);
    }
}
