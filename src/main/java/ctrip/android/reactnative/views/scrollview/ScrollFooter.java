/*
 * A footer view for the custom scroll view takes its size only from update. It turns its touch-off
 * and max-drag factors into pixel thresholds based on its measured height. State and offset
 * changes go to JavaScript as direct events. Each event method sends only when the value differs
 * from the last one it sent.
 */
package ctrip.android.reactnative.views.scrollview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.views.view.ReactViewGroup;

public class ScrollFooter extends ReactViewGroup {

    private int mUpdatedWidth;
    private int mUpdatedHeight;

    private int mMeasureHeight;

    private boolean mAllowDrag;

    private double mTouchOffFactor = 0.75d;
    private double mMaxDragFactor = 0.999d;

    private ReactContext mReactContext;

    private int mLastScrollState;
    private int mLastBottomOffset;

    public ScrollFooter(@NonNull Context context) {
        super(context);
        if (context instanceof ReactContext) {
            mReactContext = (ReactContext) context;
        }
        // The -1 starting values make the first state or offset report send, unless that value is
        // itself -1.
        mLastScrollState = -1;
        mLastBottomOffset = -1;
        mAllowDrag = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, so before the first update the view measures as 0 by 0.
        setMeasuredDimension(mUpdatedWidth, mUpdatedHeight);
    }

    public void update(int width, int height) {
        mUpdatedWidth = width;
        mUpdatedHeight = height;
        requestLayout();
    }

    public void setEnableDrag(boolean show) {
        this.mAllowDrag = show;
    }

    public boolean enableDrag() {
        return mAllowDrag;
    }

    public void setTouchOffFactor(double touchOffFactor) {
        // Any value outside the open range (0, 1) resets the factor to 0.75 instead of keeping the
        // previous one.
        if (touchOffFactor >= 1 || touchOffFactor <= 0) {
            this.mTouchOffFactor = 0.75d;
        } else {
            this.mTouchOffFactor = touchOffFactor;
        }
    }

    public int getReleaseHeight() {
        // The height is read once and cached. If the view is still unmeasured, 72 is used and kept
        // for later calls. For example, a height of 100 with factor 0.75 gives 75.
        if (mMeasureHeight < 1) {
            mMeasureHeight = getMeasuredHeight();
        }
        if (mMeasureHeight < 1) {
            mMeasureHeight = 72;
        }
        return (int) (mTouchOffFactor * mMeasureHeight);
    }

    public void setMaxDragFactor(double maxDragFactor) {
        // A factor above 1, below 0 or below the current touch-off factor falls back to 0.999.
        // With a touch-off factor of 0.75, a value of 0.5 becomes 0.999.
        if (maxDragFactor > 1 || maxDragFactor < 0 || maxDragFactor < mTouchOffFactor) {
            this.mMaxDragFactor = 0.999d;
        } else {
            this.mMaxDragFactor = maxDragFactor;
        }
    }

    public int getMaxDragHeight() {
        if (mMeasureHeight < 1) {
            mMeasureHeight = getMeasuredHeight();
        }
        if (mMeasureHeight < 1) {
            mMeasureHeight = 72;
        }
        return (int) (mMaxDragFactor * mMeasureHeight);
    }

    public void onFooterStateChange(int scrollState) {
        if (mLastScrollState != scrollState) {
            mLastScrollState = scrollState;
            WritableNativeMap event = new WritableNativeMap();
            // The state is sent as a decimal string, while the offset event carries an int.
            event.putString("state", Integer.toString(mLastScrollState));
            pushEvent(ScrollFooter.this, "onFooterStateChange", event);
        }
    }

    public void onFooterOffsetChange(int bottomOffset) {
        if (mLastBottomOffset != bottomOffset) {
            mLastBottomOffset = bottomOffset;
            WritableNativeMap event = new WritableNativeMap();
            event.putInt("offset", mLastBottomOffset);
            pushEvent(ScrollFooter.this, "onFooterOffsetChange", event);
        }
    }

    void pushEvent(View view, String eventName, WritableMap event) {
        // Events are dropped when the view was not created with a ReactContext.
        if (mReactContext != null && view != null) {
            mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), eventName, event);
        }
    }
}
