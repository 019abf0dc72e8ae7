/*
 * Registers the native scrollable view with React Native under the JS name RCTScrollableView and
 * pairs it with a custom shadow node. The scroll position and sticky header indices are not
 * applied as view props. They arrive in updateExtraData as one QReactScrollableViewUpdate built by
 * the shadow node. From that update the manager first scrolls the view, then passes the header
 * indices on, every time an update arrives.
 */
package ctrip.android.reactnative.views.scroll;

import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

/**
 *  悬浮头
 */
public class QReactScrollableViewManager extends ViewGroupManager<QReactScrollableView> {


    /**
     * These prop names match the ReactProp names that the shadow node handles.
     */
    public static final String PROP_STICKY_HEADER_INDICES = "stickyHeaderIndices";
    public static final String PROP_SCROLL_POSITION = "scrollPosition";

    private static final String REACT_CLASS = "RCTScrollableView";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public Class<? extends LayoutShadowNode> getShadowNodeClass() {
        // This method and createShadowNodeInstance must name the same class, so that the
        // scrollPosition and stickyHeaderIndices setters run on the shadow node.
        return QReactScrollableViewShadowNode.class;
    }

    @Override
    public QReactScrollableView createViewInstance(ThemedReactContext reactContext) {
        return new QReactScrollableView(reactContext);
    }

    @Override
    public QReactScrollableViewShadowNode createShadowNodeInstance() {
        return new QReactScrollableViewShadowNode();
    }

    @ReactProp(name = "removeClippedSubviews")
    public void setRemoveClippedSubviews(QReactScrollableView view, boolean removeClippedSubviews) {
        view.setRemoveClippedSubviews(removeClippedSubviews);
    }

    @Override
    public void addView(QReactScrollableView parent, View child, int index) {
        super.addView(parent, child, index);
    }

    @Override
    public void removeViewAt(QReactScrollableView parent, int index) {
        super.removeViewAt(parent, index);
    }

    @Override
    public void removeAllViews(QReactScrollableView parent) {
        super.removeAllViews(parent);
    }

    public void scrollTo(QReactScrollableView view, double x, double y) {

        // Converts JS density-independent units to pixels. Adding 0.5 before the int cast rounds
        // non-negative values to the nearest pixel: 10.4 px becomes 10 and 10.6 becomes 11.
        float scrollToY = PixelUtil.toPixelFromDIP(y);
        float scrollToX = PixelUtil.toPixelFromDIP(x);

        view.scrollTo((int) (scrollToX + 0.5f), (int) (scrollToY + 0.5f));
    }

    /**
     * This is not a ReactProp; it is reached from updateExtraData. A null array is replaced with
     * an empty one, so the view always receives an int array, possibly of length zero.
     */
    public void setStickyHeaderIndices(QReactScrollableView view, ReadableArray stickyHeaderIndices) {
        if (stickyHeaderIndices == null) {
            stickyHeaderIndices = Arguments.createArray();
        }
        int[] headerIndicesArr = new int[stickyHeaderIndices.size()];
        for (int i = 0; i < stickyHeaderIndices.size(); i++) {
            headerIndicesArr[i] = stickyHeaderIndices.getInt(i);
        }
        view.setHeads(headerIndicesArr);
    }

    @Override
    public void updateExtraData(QReactScrollableView root, Object extraData) {
        QReactScrollableViewUpdate updateData = (QReactScrollableViewUpdate) extraData;
        // Scrolls only when both x and y are numbers. The shadow node always writes both axes
        // together, so this check fails only while its map is still empty because no usable
        // scrollPosition has been set.
        if (updateData.getScrollPosition().hasKey("x") && updateData.getScrollPosition().getType("x") == ReadableType.Number
                && updateData.getScrollPosition().hasKey("y") && updateData.getScrollPosition().getType("y") == ReadableType.Number) {
            scrollTo(root, updateData.getScrollPosition().getDouble("x"), updateData.getScrollPosition().getDouble("y"));
        }
        // Header indices are applied on every update, even when no scroll happened.
        setStickyHeaderIndices(root, updateData.getHeaderIndices());
    }
}
