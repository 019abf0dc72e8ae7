package ctrip.android.reactnative.events;

import com.facebook.react.bridge.Arguments;

import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * The "onSwipeEnd" event of a CRN view, sent to JS.
 */
public class OnSwipeEndEvent extends Event<OnSwipeEndEvent> {

    public OnSwipeEndEvent(int viewId) {
        super(viewId);
    }

    @Override
    public String getEventName() {
        return "onSwipeEnd";
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), Arguments.createMap());
    }
}
