/*
 * Exposes ScrollHeader to React Native, sizing it from the ScrollViewShadowNode's extra data. It
 * forwards the enable, touchOffFactor and maxPullFactor props to the view and declares the
 * header's two direct events.
 */
package ctrip.android.reactnative.views.scrollview;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.HashMap;
import java.util.Map;

public class ScrollHeaderManager extends ViewGroupManager<ScrollHeader> {

    @Override
    public String getName() {
        return "CRNScrollHeaderView";
    }

    @Override
    protected ScrollHeader createViewInstance(ThemedReactContext reactContext) {
        return new ScrollHeader(reactContext);
    }

    @Override
    public LayoutShadowNode createShadowNodeInstance() {
        return new ScrollViewShadowNode();
    }

    @Override
    public void updateExtraData(ScrollHeader roots, Object extraData) {
        if (extraData != null) {
            // Width and height arrive as floats from the shadow node and are truncated to ints
            // before update.
            HashMap<String, Float> borders = (HashMap<String, Float>) extraData;
            float width = borders.get("width").floatValue();
            float height = borders.get("height").floatValue();
            roots.update((int) width, (int) height);
        }
    }

    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // Both header events are registered as direct events, and each JavaScript prop name
        // matches its event name.
        return MapBuilder.of(
                "onHeaderOffsetChange", MapBuilder.of("registrationName", "onHeaderOffsetChange"),
                "onHeaderStateChange", MapBuilder.of("registrationName", "onHeaderStateChange")
        );
    }

    @ReactProp(name = "enable")
    public void enableRefresh(ScrollHeader scrollHeader, boolean enable) {
        scrollHeader.setEnableRefresh(enable);
    }

    @ReactProp(name = "touchOffFactor")
    public void setTouchOffFactor(ScrollHeader scrollHeader, double touchOffFactor) {
        scrollHeader.setTouchOffFactor(touchOffFactor);
    }

    @ReactProp(name = "maxPullFactor")
    public void setMaxPullFactor(ScrollHeader scrollHeader, double maxPullFactor) {
        scrollHeader.setMaxPullFactor(maxPullFactor);
    }
}
