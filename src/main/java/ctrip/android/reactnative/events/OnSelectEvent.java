package ctrip.android.reactnative.events;

import com.facebook.react.bridge.Arguments;

import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * The "onSelect" event of a CRN view, sent to JS.
 */
public class OnSelectEvent extends Event<OnSelectEvent> {

    public OnSelectEvent(int viewId) {
        super(viewId);
    }

    @Override
    public String getEventName() {
        return "onSelect";
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), Arguments.createMap());
    }
}
