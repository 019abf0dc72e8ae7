/*
 * Exposes ScrollFooter to React Native, sizing it from the ScrollViewShadowNode's extra data. It
 * maps the enable, touchOffFactor and maxDragFactor props onto the view's setters and declares the
 * footer's two direct events.
 */
package ctrip.android.reactnative.views.scrollview;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.HashMap;
import java.util.Map;

public class ScrollFooterManager extends ViewGroupManager<ScrollFooter> {

    @Override
    public String getName() {
        return "CRNScrollFooterView";
    }

    @Override
    protected ScrollFooter createViewInstance(ThemedReactContext reactContext) {
        return new ScrollFooter(reactContext);
    }

    @Override
    public LayoutShadowNode createShadowNodeInstance() {
        return new ScrollViewShadowNode();
    }

    @Override
    public void updateExtraData(ScrollFooter roots, Object extraData) {
        if (extraData != null) {
            // The map holds the shadow node's width and height as floats, and they are truncated
            // to whole pixels before update.
            HashMap<String, Float> borders = (HashMap<String, Float>) extraData;
            float width = borders.get("width").floatValue();
            float height = borders.get("height").floatValue();
            roots.update((int) width, (int) height);
        }
    }

    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // Both footer events are registered as direct events, so JavaScript receives them under
        // props with the same names.
        return MapBuilder.of(
                "onFooterOffsetChange", MapBuilder.of("registrationName", "onFooterOffsetChange"),
                "onFooterStateChange", MapBuilder.of("registrationName", "onFooterStateChange")
        );
    }

    @ReactProp(name = "enable")
    public void enableRefresh(ScrollFooter scrollHeader, boolean enable) {
        scrollHeader.setEnableDrag(enable);
    }

    @ReactProp(name = "touchOffFactor")
    public void setTouchOffFactor(ScrollFooter scrollHeader, double touchOffFactor) {
        scrollHeader.setTouchOffFactor(touchOffFactor);
    }

    @ReactProp(name = "maxDragFactor")
    public void setMaxDragFactor(ScrollFooter scrollHeader, double maxPullFactor) {
        scrollHeader.setMaxDragFactor(maxPullFactor);
    }
}
