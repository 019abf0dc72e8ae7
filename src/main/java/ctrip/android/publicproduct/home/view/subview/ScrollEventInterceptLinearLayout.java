/*
 * While interception is enabled and mScrollView is set, every touch passing through this layout
 * tells that ScrollView not to intercept, and releases it on ACTION_UP or ACTION_CANCEL, so the
 * gesture stays with this layout's children. Events are still dispatched normally in every case.
 */
package ctrip.android.publicproduct.home.view.subview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class ScrollEventInterceptLinearLayout extends LinearLayout {
    /**
     * Assigned directly by the caller. While it is null, touches pass through without any change.
     */
    public ScrollView mScrollView;

    private boolean mIsIntercept = false;//初始设置为是否获取命令

    public ScrollEventInterceptLinearLayout(Context context) {
        super(context);
    }

    public ScrollEventInterceptLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptEnable(boolean isIntercept) {
        this.mIsIntercept = isIntercept;
    }

    public boolean isInterceptEnable() {
        return mIsIntercept;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mScrollView == null || !mIsIntercept) {
            return super.dispatchTouchEvent(ev);
        } else {
            // Releasing at the end of a gesture lets the ScrollView intercept the next one. Every
            // other action, DOWN and MOVE included, sets the disallow flag again, because
            // ViewGroup clears it when a new gesture starts.
            if (ev.getAction() == MotionEvent.ACTION_UP
                    || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                mScrollView.requestDisallowInterceptTouchEvent(false);
            } else {
                mScrollView.requestDisallowInterceptTouchEvent(true);
            }
            return super.dispatchTouchEvent(ev);
        }

    }

}
