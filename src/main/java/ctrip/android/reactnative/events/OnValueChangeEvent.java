package ctrip.android.reactnative.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * The "onValueChange" event of a CRN view, sent to JS.
 */
public class OnValueChangeEvent extends Event<OnValueChangeEvent> {

    private final int value;

    public OnValueChangeEvent(int viewId, int value) {
        super(viewId);
        this.value = value;
    }

    @Override
    public String getEventName() {
        return "onValueChange";
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        WritableMap map = Arguments.createMap();
        map.putInt("value", value);
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), map);
    }
}
