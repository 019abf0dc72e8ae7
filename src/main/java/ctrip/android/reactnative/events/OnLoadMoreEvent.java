package ctrip.android.reactnative.events;

import com.facebook.react.bridge.Arguments;

import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * The "onLoadMore" event of a CRN view, sent to JS.
 */
public class OnLoadMoreEvent extends Event<OnLoadMoreEvent> {

    public OnLoadMoreEvent(int viewId) {
        super(viewId);
    }

    @Override
    public String getEventName() {
        return "onLoadMore";
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), Arguments.createMap());
    }
}
