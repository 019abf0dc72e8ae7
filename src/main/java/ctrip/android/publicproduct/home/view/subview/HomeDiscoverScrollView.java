/*
 * A ScrollView that forwards every scroll-position change to an optional listener and can be
 * switched to ignore touch input. While touch handling is on, it tracks whether a gesture is in
 * progress, reports that through isPressed(), and tells a second listener when a gesture ends.
 */
package ctrip.android.publicproduct.home.view.subview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class HomeDiscoverScrollView extends ScrollView{

    private OnScrollListener mOnScrollListener;
    /**
     * Checked on every touch event; when false, onTouchEvent returns false without calling super,
     * so finger drags no longer move the content.
     */
    private boolean isScroll = true;//true可以滚动 false不可以滚动
    public HomeDiscoverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

//<editor-fold desc="自定义回调接口，控制滚动事件">
    public void setOnScrollListener(OnScrollListener mOnScrollListener) {
        this.mOnScrollListener = mOnScrollListener;
    }
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The parent updates first, then the listener gets the new x, new y, old x and old y
        // unchanged.
        super.onScrollChanged(l, t, oldl, oldt);
        if(mOnScrollListener != null){
            mOnScrollListener.onScrollChange(l,t,oldl,oldt);
        }
    }
    /**自定义回调接口，控制滚动事件*/
    public static interface OnScrollListener{
        void onScrollChange(int l, int t, int oldl, int oldt);
    }
//</editor-fold>

    public void setScrollerAble(boolean scrollerAble) {
        this.isScroll = scrollerAble;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(isScroll){
            switch (ev.getAction()){
                case MotionEvent.ACTION_UP :
                case MotionEvent.ACTION_CANCEL:
                    // UP and CANCEL both end the gesture, so the listener also hears about
                    // cancelled touches.
                    isPressed = false;
                    if(mOnActionUpListener != null)
                        mOnActionUpListener.actionUp();
                    break;
                default:
                    // Any other action, such as DOWN or MOVE, marks a gesture as in progress.
                    isPressed = true;
                    break;
            }
            return super.onTouchEvent(ev);
        }else{
            return false;
        }
    }

    /**
     * Replaces View's own pressed state for isPressed(); while scrolling is off it keeps its last
     * value.
     */
    private boolean isPressed = false;

    @Override
    public boolean isPressed() {
        return isPressed;
    }

    private OnActionUpListener mOnActionUpListener;

    public void setOnActionUpListener(OnActionUpListener actionUpListener) {
        this.mOnActionUpListener = actionUpListener;
    }

    public interface OnActionUpListener{
        void actionUp();
    }
}
