package ctrip.android.basebusiness.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向分页：子视图各占一页并排，拖动后停到最近的一页，滚动位置通知给监听者
 */
public class CtripHorizontalPager extends ViewGroup {

    public interface OnScrollListener {
        void onScroll(int scrollX);

        void onViewScrollFinished(int currentPage);
    }

    private final Scroller mScroller;
    private final List<OnScrollListener> mListeners = new ArrayList<OnScrollListener>();
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private VelocityTracker mVelocityTracker;
    private float mLastX;
    private float mDownX;
    private boolean mDragging;
    private int mCurrentPage;

    public CtripHorizontalPager(Context context) {
        this(context, null);
    }

    public CtripHorizontalPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public int getPageWidth() {
        return getMeasuredWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec)));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDragging = !mScroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    mLastX = ev.getX();
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mLastX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (mLastX - event.getX());
                mLastX = event.getX();
                int max = Math.max(0, (pageCount() - 1) * getPageWidth());
                scrollTo(Math.max(0, Math.min(max, getScrollX() + dx)), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocity = mVelocityTracker.getXVelocity();
                int page = getPageWidth() == 0 ? 0 : (getScrollX() + getPageWidth() / 2) / getPageWidth();
                if (velocity > mMinFlingVelocity && mCurrentPage > 0) {
                    page = mCurrentPage - 1;
                } else if (velocity < -mMinFlingVelocity && mCurrentPage < pageCount() - 1) {
                    page = mCurrentPage + 1;
                }
                snapToPage(page);
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mDragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private int pageCount() {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                count++;
            }
        }
        return count;
    }

    private void snapToPage(int page) {
        page = Math.max(0, Math.min(page, pageCount() - 1));
        mCurrentPage = page;
        int dx = page * getPageWidth() - getScrollX();
        mScroller.startScroll(getScrollX(), 0, dx, 0, Math.min(Math.abs(dx), 400));
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
            if (mScroller.isFinished()) {
                for (OnScrollListener listener : mListeners) {
                    listener.onViewScrollFinished(mCurrentPage);
                }
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (OnScrollListener listener : mListeners) {
            listener.onScroll(l);
        }
    }
}
