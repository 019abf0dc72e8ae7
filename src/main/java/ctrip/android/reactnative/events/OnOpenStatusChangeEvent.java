package ctrip.android.reactnative.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * The "onOpenStatusChange" event of a CRN view, sent to JS.
 */
public class OnOpenStatusChangeEvent extends Event<OnOpenStatusChangeEvent> {

    private final boolean isOpen;

    public OnOpenStatusChangeEvent(int viewId, boolean isOpen) {
        super(viewId);
        this.isOpen = isOpen;
    }

    @Override
    public String getEventName() {
        return "onOpenStatusChange";
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        WritableMap map = Arguments.createMap();
        map.putBoolean("isOpen", isOpen);
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), map);
    }
}
