package ctrip.android.reactnative.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * The "onDateChange" event of a CRN view, sent to JS.
 */
public class OnDateChangeEvent extends Event<OnDateChangeEvent> {

    private final long date;

    public OnDateChangeEvent(int viewId, long date) {
        super(viewId);
        this.date = date;
    }

    @Override
    public String getEventName() {
        return "onDateChange";
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        WritableMap map = Arguments.createMap();
        map.putDouble("date", date);
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), map);
    }
}
