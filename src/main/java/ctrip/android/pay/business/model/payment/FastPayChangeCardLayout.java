/*
 * A RelativeLayout that can be switched to take touch gestures away from its child views.
 * setIsNeedIntercept sets the flag, and onInterceptTouchEvent reads it on each event.
 */
package ctrip.android.pay.business.model.payment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 可按需拦截子控件触摸事件的布局
 */

public class FastPayChangeCardLayout extends RelativeLayout {
    public FastPayChangeCardLayout(Context context) {
        this(context, null);
    }

    public FastPayChangeCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isNeedIntercept = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true makes Android send the rest of the gesture to this layout's onTouchEvent
        // instead of the children. While the flag is false, normal interception applies.
        if (isNeedIntercept) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setIsNeedIntercept(boolean isNeed) {
        isNeedIntercept = isNeed;
    }
}
