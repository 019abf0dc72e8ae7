/*
 * Value holder that carries the scroll position map and the sticky header index array from the
 * shadow node to the view manager through the UI operation queue.
 */
package ctrip.android.reactnative.views.scroll;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;

/**
 *  滚动位置和悬浮头索引的更新数据
 */
public class QReactScrollableViewUpdate {

    private WritableMap mScrollPosition;
    private ReadableArray mHeaderIndices;

    /**
     * Stores the given references exactly as passed.
     */
    public QReactScrollableViewUpdate(WritableMap scrollPosition, ReadableArray headerIndices) {
        mScrollPosition = scrollPosition;
        mHeaderIndices = headerIndices;
    }

    public ReadableArray getHeaderIndices() {
        return mHeaderIndices;
    }

    public WritableMap getScrollPosition() {
        return mScrollPosition;
    }

}
