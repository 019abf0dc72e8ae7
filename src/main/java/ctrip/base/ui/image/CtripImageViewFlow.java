package ctrip.base.ui.image;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.ArrayList;

import ctrip.base.ui.viewpageindicator.FlowIndicator;

/**
 * Horizontally paging flow of adapter views, one page per adapter item. Only the current page and
 * its two neighbours are kept as children; views leaving that window are handed back to the
 * adapter as convert views. Page changes are reported to the flow indicator and to the switch
 * listener; a tap on a page goes to the item click listener.
 */
public class CtripImageViewFlow extends AdapterView<Adapter> {

    private static final int SNAP_VELOCITY = 600;
    /** A drag past the last page by more than this share of the width reports a right overscroll. */
    private static final float OVERSCROLL_SHARE = 0.15f;

    public interface ViewSwitchListener {
        void onSwitched(View view, int position);

        void rightOverScroll();
    }

    public interface TouchOnCallBack {
        void onTouchStar();

        void onTouching();

        void onTouchEnd();
    }

    public interface OnViewFlowVercialScroll {
        void onVercialScroll(float distanceY);
    }

    public TouchOnCallBack touchOnCallBack;

    private Adapter mAdapter;
    private FlowIndicator mIndicator;
    private ViewSwitchListener mViewSwitchListener;
    private OnViewFlowVercialScroll mVercialScroll;

    private int mCurrentPosition = 0;
    /** Positions of the children, in child order. */
    private final ArrayList<Integer> mChildPositions = new ArrayList<Integer>();
    private final ArrayList<View> mRecycled = new ArrayList<View>();

    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private float mDownX, mDownY, mLastX, mLastY;
    private boolean mDraggingX, mDraggingY;

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            int count = getViewsCount();
            if (mCurrentPosition >= count) {
                mCurrentPosition = Math.max(0, count - 1);
            }
            resetChildren(true);
            if (mIndicator != null) {
                mIndicator.setViewFlow(CtripImageViewFlow.this);
            }
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public CtripImageViewFlow(Context context) {
        this(context, null);
    }

    public CtripImageViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setHorizontalScrollBarEnabled(false);
    }

    public int getViewsCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        mCurrentPosition = 0;
        removeAllViewsInLayout();
        mChildPositions.clear();
        mRecycled.clear();
        resetChildren(false);
        if (mIndicator != null) {
            mIndicator.setViewFlow(this);
        }
    }

    public void setFlowIndicator(FlowIndicator flowIndicator) {
        mIndicator = flowIndicator;
        if (mIndicator != null) {
            mIndicator.setViewFlow(this);
        }
    }

    public void setOnViewSwitchListener(ViewSwitchListener listener) {
        mViewSwitchListener = listener;
    }

    public void setOnViewFlowVercialScroll(OnViewFlowVercialScroll onViewFlowVercialScroll) {
        mVercialScroll = onViewFlowVercialScroll;
    }

    @Override
    public View getSelectedView() {
        int index = mChildPositions.indexOf(mCurrentPosition);
        return index < 0 ? null : getChildAt(index);
    }

    @Override
    public int getSelectedItemPosition() {
        return mCurrentPosition;
    }

    /** Jumps to the page without animation and reports the switch. */
    @Override
    public void setSelection(int position) {
        int count = getViewsCount();
        if (count == 0) {
            return;
        }
        position = Math.max(0, Math.min(position, count - 1));
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        mCurrentPosition = position;
        resetChildren(false);
        scrollTo(mChildPositions.indexOf(position) * getWidth(), 0);
        notifySwitched();
    }

    /**
     * Makes the children the views of the pages around the current one, keeping views whose page
     * stays in the window. With fresh set, every view is bound again (data changed).
     */
    private void resetChildren(boolean fresh) {
        SparseArray<View> kept = new SparseArray<View>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int pos = mChildPositions.get(i);
            if (!fresh && Math.abs(pos - mCurrentPosition) <= 1) {
                kept.put(pos, child);
            } else {
                mRecycled.add(child);
            }
        }
        removeAllViewsInLayout();
        mChildPositions.clear();
        int count = getViewsCount();
        for (int pos = mCurrentPosition - 1; pos <= mCurrentPosition + 1; pos++) {
            if (pos < 0 || pos >= count) {
                continue;
            }
            View child = kept.get(pos);
            if (child == null) {
                View convert = mRecycled.isEmpty() ? null : mRecycled.remove(mRecycled.size() - 1);
                child = mAdapter.getView(pos, convert, this);
            }
            LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, lp, true);
            mChildPositions.add(pos);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = heightMode == MeasureSpec.EXACTLY ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(height, heightMode);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            height = heightMode == MeasureSpec.AT_MOST ? Math.min(maxHeight, height) : maxHeight;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(i * width, 0, (i + 1) * width, height);
        }
        if (mScroller.isFinished()) {
            scrollTo(Math.max(0, mChildPositions.indexOf(mCurrentPosition)) * width, 0);
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    protected void onScrollChanged(int h, int v, int oldh, int oldv) {
        super.onScrollChanged(h, v, oldh, oldv);
        if (mIndicator != null) {
            mIndicator.onScrolled(h, v, oldh, oldv);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                trackMove(ev);
                return mDraggingX || mDraggingY;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getViewsCount() == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                trackMove(ev);
                break;
            case MotionEvent.ACTION_UP:
                endTouch(ev, true);
                break;
            case MotionEvent.ACTION_CANCEL:
                endTouch(ev, false);
                break;
            default:
                break;
        }
        return true;
    }

    private void startTouch(MotionEvent ev) {
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        mDownX = mLastX = ev.getX();
        mDownY = mLastY = ev.getY();
        mDraggingX = false;
        mDraggingY = false;
        if (touchOnCallBack != null) {
            touchOnCallBack.onTouchStar();
        }
    }

    private void trackMove(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        if (!mDraggingX && !mDraggingY) {
            float dx = Math.abs(x - mDownX);
            float dy = Math.abs(y - mDownY);
            if (dx > mTouchSlop && dx >= dy) {
                mDraggingX = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            } else if (dy > mTouchSlop) {
                mDraggingY = true;
            }
        }
        if (mDraggingX) {
            int delta = (int) (mLastX - x);
            int maxScroll = (getChildCount() - 1) * getWidth() + (int) (getWidth() * OVERSCROLL_SHARE) + 1;
            int target = Math.max(0, Math.min(getScrollX() + delta, maxScroll));
            scrollTo(target, 0);
        } else if (mDraggingY && mVercialScroll != null) {
            mVercialScroll.onVercialScroll(mLastY - y);
        }
        mLastX = x;
        mLastY = y;
        if (touchOnCallBack != null) {
            touchOnCallBack.onTouching();
        }
    }

    private void endTouch(MotionEvent ev, boolean up) {
        if (mDraggingX) {
            int width = getWidth();
            int index = mChildPositions.indexOf(mCurrentPosition);
            int lastPage = getViewsCount() - 1;
            boolean rightOver = mCurrentPosition == lastPage && width > 0
                    && getScrollX() - index * width > width * OVERSCROLL_SHARE;
            int velocity = 0;
            if (mVelocityTracker != null) {
                mVelocityTracker.computeCurrentVelocity(1000);
                velocity = (int) mVelocityTracker.getXVelocity();
            }
            int target = mCurrentPosition;
            if (width > 0) {
                int offset = getScrollX() - index * width;
                if (velocity > SNAP_VELOCITY || offset < -width / 2) {
                    target = mCurrentPosition - 1;
                } else if (velocity < -SNAP_VELOCITY || offset > width / 2) {
                    target = mCurrentPosition + 1;
                }
            }
            snapToPage(Math.max(0, Math.min(target, lastPage)));
            if (rightOver) {
                if (mViewSwitchListener != null) {
                    mViewSwitchListener.rightOverScroll();
                }
                if (mIndicator != null) {
                    mIndicator.rightOverScroll();
                }
            }
        } else if (up && !mDraggingY) {
            View selected = getSelectedView();
            if (selected != null && mAdapter != null) {
                performItemClick(selected, mCurrentPosition, mAdapter.getItemId(mCurrentPosition));
            }
        }
        mDraggingX = false;
        mDraggingY = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        if (touchOnCallBack != null) {
            touchOnCallBack.onTouchEnd();
        }
    }

    /** Scrolls to the page with animation; the window of children moves once the page is current. */
    private void snapToPage(int position) {
        int width = getWidth();
        int targetIndex = mChildPositions.indexOf(position);
        int dx = targetIndex * width - getScrollX();
        mScroller.startScroll(getScrollX(), 0, dx, 0, Math.min(400, Math.abs(dx) + 100));
        invalidate();
        if (position != mCurrentPosition) {
            // the window is rebuilt around the new page; the scroll keeps its on-screen offset
            int offset = getScrollX() - targetIndex * width;
            mCurrentPosition = position;
            resetChildren(false);
            int newIndex = mChildPositions.indexOf(position);
            mScroller.abortAnimation();
            scrollTo(newIndex * width + offset, 0);
            mScroller.startScroll(getScrollX(), 0, -offset, 0, Math.min(400, Math.abs(offset) + 100));
            invalidate();
            notifySwitched();
        }
    }

    private void notifySwitched() {
        View selected = getSelectedView();
        if (mIndicator != null) {
            mIndicator.onSwitched(selected, mCurrentPosition);
        }
        if (mViewSwitchListener != null) {
            mViewSwitchListener.onSwitched(selected, mCurrentPosition);
        }
    }
}
