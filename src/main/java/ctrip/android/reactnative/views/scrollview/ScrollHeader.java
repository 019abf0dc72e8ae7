/*
 * A header view for the custom scroll view mirrors the footer. Its size comes only from update,
 * and its pull factors become pixel thresholds based on its measured height. State and offset
 * changes go to JavaScript as direct events, each sent only when it differs from the last value.
 * The constructor also posts a task that captures the measured height later.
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

public class ScrollHeader extends ReactViewGroup {

    private int mUpdatedWidth;
    private int mUpdatedHeight;

    private int mMeasureHeight;

    private boolean mAllowRefresh;

    private double mTouchOffFactor = 0.75d;
    private double mMaxPullFactor = 0.999d;

    private ReactContext mReactContext;

    private int mLastScrollState;
    private int mLastTopOffset;

    public ScrollHeader(@NonNull Context context) {
        super(context);
        if (context instanceof ReactContext) {
            mReactContext = (ReactContext) context;
        }
        mLastScrollState = -1;
        mLastTopOffset = -1;
        mAllowRefresh = true;

        // The posted read can still see 0 if layout has not happened yet. In that case the
        // threshold getters below read the height again and fall back to 72.
        this.post(new Runnable() {
            @Override
            public void run() {
                mMeasureHeight = getMeasuredHeight();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is set only through update, and the parent's measure specs have no effect.
        setMeasuredDimension(mUpdatedWidth, mUpdatedHeight);
    }

    public void update(int width, int height) {
        mUpdatedWidth = width;
        mUpdatedHeight = height;
        requestLayout();
    }

    public void setEnableRefresh(boolean enable) {
        this.mAllowRefresh = enable;
    }

    public void setTouchOffFactor(double touchOffFactor) {
        // An out-of-range factor resets to 0.75 rather than keeping the last valid one.
        if (touchOffFactor >= 1 || touchOffFactor <= 0) {
            this.mTouchOffFactor = 0.75d;
        } else {
            this.mTouchOffFactor = touchOffFactor;
        }
    }

    public int getReleaseHeight() {
        // A cached height is reused once it is positive, and this includes the 72 fallback. For
        // example, a height of 160 with factor 0.75 gives a release height of 120.
        if (mMeasureHeight < 1) {
            mMeasureHeight = getMeasuredHeight();
        }
        if (mMeasureHeight < 1) {
            mMeasureHeight = 72;
        }
        return (int) (mTouchOffFactor * mMeasureHeight);
    }

    public void setMaxPullFactor(double maxPullFactor) {
        // The check uses the touch-off factor in effect at call time. With a touch-off factor of
        // 0.75, 0.6 falls back to 0.999 while 0.9 is kept, and 0.9 of 160 is 144.
        if (maxPullFactor > 1 || maxPullFactor < 0 || maxPullFactor < mTouchOffFactor) {
            this.mMaxPullFactor = 0.999d;
        } else {
            this.mMaxPullFactor = maxPullFactor;
        }
    }

    public int getMaxPullHeight() {
        if (mMeasureHeight < 1) {
            mMeasureHeight = getMeasuredHeight();
        }
        if (mMeasureHeight < 1) {
            mMeasureHeight = 72;
        }
        return (int) (mMaxPullFactor * mMeasureHeight);
    }

    public boolean enableRefresh() {
        return mAllowRefresh;
    }

    public void onHeaderStateChange(int scrollState) {
        if (mLastScrollState != scrollState) {
            mLastScrollState = scrollState;
            WritableNativeMap event = new WritableNativeMap();
            // The int state is converted with Integer.toString, so 2 is sent as "2".
            event.putString("state", Integer.toString(mLastScrollState));
            pushEvent(ScrollHeader.this, "onHeaderStateChange", event);
        }
    }

    public void onHeaderOffsetChange(int topOffset) {
        // Repeated calls with the same offset emit nothing.
        if (mLastTopOffset != topOffset) {
            mLastTopOffset = topOffset;
            WritableNativeMap event = new WritableNativeMap();
            event.putInt("offset", mLastTopOffset);
            pushEvent(ScrollHeader.this, "onHeaderOffsetChange", event);
        }

    }

    void pushEvent(View view, String eventName, WritableMap event) {
        // The event is skipped when there is no ReactContext or no view.
        if (mReactContext != null && view != null) {
            mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), eventName, event);
        }
    }
}
