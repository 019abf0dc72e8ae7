/*
 * Registers a native view type for React Native that wraps a CustomScrollView and routes the React
 * tree into it. Header, footer and ScrollView children are attached through their own setters, and
 * the size arrives from the ScrollViewShadowNode as extra data. Two JavaScript commands both end
 * the current refresh or load settle. On teardown, destory runs on the view before the base class
 * drops it.
 */
package ctrip.android.reactnative.views.scrollview;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ScrollView;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

import java.util.HashMap;
import java.util.Map;

public class CustomScrollViewManager extends ViewGroupManager<CustomScrollView> {

    @Override
    public String getName() {
        return "CRNCustomScrollView";
    }

    @Override
    protected CustomScrollView createViewInstance(ThemedReactContext reactContext) {
        return new CustomScrollView(reactContext);
    }

    @Override
    public LayoutShadowNode createShadowNodeInstance() {
        return new ScrollViewShadowNode();
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        // These are the command ids exposed to JavaScript, and receiveCommand must switch on the
        // same numbers, 1 and 2.
        return MapBuilder.of(
                "setRefreshDone",
                1,
                "setLoadDone",
                2
        );
    }

    @Override
    public void receiveCommand(CustomScrollView root, int commandId, @Nullable ReadableArray args) {
        // Both commands share one action, so settleScrollDone cannot tell whether a refresh or a
        // load finished. Any other id is ignored, and args are never read.
        switch (commandId) {
            // ref setRefreshDone action
            case 1:
            // ref setLoadDone action
            case 2:
                root.settleScrollDone();
                break;
        }
    }

    @Override
    public void updateExtraData(CustomScrollView roots, Object extraData) {
        if (extraData != null) {
            // Extra data is the width and height map from the shadow node. The float sizes are
            // truncated, so 120.7 becomes 120.
            HashMap<String, Float> borders = (HashMap<String, Float>) extraData;
            float width = borders.get("width").floatValue();
            float height = borders.get("height").floatValue();
            roots.update((int) width, (int) height);
        }
    }

    @Override
    public void addView(CustomScrollView parent, View child, int index) {
        // A child that is not a header, a footer or a ScrollView is never attached to the parent.
        if (child instanceof ScrollHeader) {
            parent.setHeader((ScrollHeader) child, index);
        } else if (child instanceof ScrollFooter) {
            parent.setFooter((ScrollFooter) child, index);
        } else if(child instanceof ScrollView) {
            parent.setScrollContent((ScrollView) child, index);
        }
    }

    @Override
    public View getChildAt(CustomScrollView parent, int index) {
        // Child lookup and removal use CustomScrollView's own index bookkeeping, so they must stay
        // consistent with the index passed to the setters above.
        return parent.getChildViewAt(index);
    }

    @Override
    public void removeViewAt(CustomScrollView parent, int index) {
        parent.removeChildView(index);
    }

    @Override
    public void onDropViewInstance(CustomScrollView view) {
        // Cleanup on the view runs before the base class releases it.
        view.destory();
        super.onDropViewInstance(view);
    }
}
