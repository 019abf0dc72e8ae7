package ctrip.android.reactnative.events;

import com.facebook.react.bridge.Arguments;

import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * The "onPullDownToRefresh" event of a CRN view, sent to JS.
 */
public class OnStartRefreshingEvent extends Event<OnStartRefreshingEvent> {

    public OnStartRefreshingEvent(int viewId) {
        super(viewId);
    }

    @Override
    public String getEventName() {
        return "onPullDownToRefresh";
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), Arguments.createMap());
    }
}
