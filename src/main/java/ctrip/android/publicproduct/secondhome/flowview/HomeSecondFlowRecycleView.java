package ctrip.android.publicproduct.secondhome.flowview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The product flow list at the bottom of the home page. It tracks how far it has scrolled, whether
 * the last fling has ended, tells a listener when a touch starts, and takes touch events only
 * while the outer page has scrolled over to it (setCanInterceptTouchEvent).
 */
public class HomeSecondFlowRecycleView extends RecyclerView {

    public interface RecycleViewScrollTopListener {
        void onTouchDown();
    }

    private int mScrollYDistance;
    private boolean mFlingHaveDone = true;
    private boolean mCanInterceptTouchEvent = true;
    private RecycleViewScrollTopListener mScrollTopListener;

    public HomeSecondFlowRecycleView(Context context) {
        this(context, null);
    }

    public HomeSecondFlowRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRecycleViewScrollTopListener(RecycleViewScrollTopListener listener) {
        mScrollTopListener = listener;
    }

    public void setCanInterceptTouchEvent(boolean canIntercept) {
        mCanInterceptTouchEvent = canIntercept;
    }

    public int getScollYDistance() {
        return mScrollYDistance;
    }

    public boolean getFlingHaveDone() {
        return mFlingHaveDone;
    }

    public void setFlingHaveDone(boolean flingHaveDone) {
        mFlingHaveDone = flingHaveDone;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        mScrollYDistance = Math.max(0, mScrollYDistance + dy);
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        if (position == 0) {
            mScrollYDistance = 0;
        }
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        mFlingHaveDone = false;
        return super.fling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mScrollTopListener != null) {
            mScrollTopListener.onTouchDown();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return mCanInterceptTouchEvent && super.onInterceptTouchEvent(e);
    }
}
