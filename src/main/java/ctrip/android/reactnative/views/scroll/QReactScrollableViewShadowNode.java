/*
 * Layout-side node that stores the scrollPosition and stickyHeaderIndices props and forwards them
 * to the native view. Each setter records its value and marks the node updated. When the UI
 * manager collects extra updates, both current values are bundled into one
 * QReactScrollableViewUpdate and queued under this node's tag. The view manager's updateExtraData
 * then applies that update to the view.
 */
package ctrip.android.reactnative.views.scroll;

import android.support.annotation.Nullable;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.UIViewOperationQueue;
import com.facebook.react.uimanager.annotations.ReactProp;

/**
 *  悬浮头
 */
public class QReactScrollableViewShadowNode extends LayoutShadowNode {


    /**
     * Starts empty, so the view manager's x/y check fails and no scroll happens until a position
     * has been received.
     */
    private WritableMap mScrollPosition = Arguments.createMap();
    private ReadableArray mHeaderIndices = Arguments.createArray();

    public QReactScrollableViewShadowNode() {
    }

    @ReactProp(name = "scrollPosition")
    public void setScrollPosition(@Nullable ReadableMap scrollPosition) {
        // A null map fails this assertion before any key is read.
        Assertions.assertNotNull(scrollPosition,"ScrollableView setScrollPosition 接收到的参数是null， 联系 QRN 开发团队解决");
        if (mScrollPosition == null) {
            mScrollPosition = Arguments.createMap();
        }
        boolean hasNewX = scrollPosition.hasKey("x") && scrollPosition.getType("x") == ReadableType.Number;
        boolean hasNewY = scrollPosition.hasKey("y") && scrollPosition.getType("y") == ReadableType.Number;
        // When neither axis is a number, the stored position and the node's updated state are left
        // untouched.
        if (!hasNewX && !hasNewY) {
            return;
        }

        if (hasNewX) {
            double destX = scrollPosition.getDouble("x");
            mScrollPosition.putDouble("x", destX);
        } else {
            // An axis missing from the new map is reset to 0 rather than keeping its old value.
            // For example, {y: 120} stores x = 0 and y = 120.
            mScrollPosition.putDouble("x", 0);
        }

        if (hasNewY) {
            double destY = scrollPosition.getDouble("y");
            mScrollPosition.putDouble("y", destY);
        } else {
            mScrollPosition.putDouble("y", 0);
        }

        markUpdated();
    }

    @ReactProp(name = "stickyHeaderIndices")
    public void setStickyHeaderIndices(@Nullable ReadableArray headerIndices) {
        if (headerIndices == null) {
            headerIndices = Arguments.createArray();
        }
        mHeaderIndices = headerIndices;
        markUpdated();

    }

    @Override
    public void onCollectExtraUpdates(UIViewOperationQueue uiViewOperationQueue) {
        super.onCollectExtraUpdates(uiViewOperationQueue);
        QReactScrollableViewUpdate vtocUpdate = new QReactScrollableViewUpdate(mScrollPosition, mHeaderIndices);
        // Both values are always sent together, so each update re-applies the scroll position
        // along with the header indices.
        uiViewOperationQueue.enqueueUpdateExtraData(getReactTag(), vtocUpdate);
    }


}
