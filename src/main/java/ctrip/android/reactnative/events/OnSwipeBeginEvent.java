package ctrip.android.reactnative.events;

import com.facebook.react.bridge.Arguments;

import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * The "onSwipeBegin" event of a CRN view, sent to JS.
 */
public class OnSwipeBeginEvent extends Event<OnSwipeBeginEvent> {

    public OnSwipeBeginEvent(int viewId) {
        super(viewId);
    }

    @Override
    public String getEventName() {
        return "onSwipeBegin";
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), Arguments.createMap());
    }
}
