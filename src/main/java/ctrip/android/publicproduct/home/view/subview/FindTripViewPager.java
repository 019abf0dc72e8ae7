package ctrip.android.publicproduct.home.view.subview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * The album pager of "find a trip". A tap tells the listener onTouchUp; a drag that ends while
 * load-more is armed tells it onScrollLoadMore. While mCanScroll is false the pager ignores drags.
 * During a touch the nesting list may not take the gesture.
 */
public class FindTripViewPager extends ViewPager {

    public interface OnDownListener {
        void onTouchDown();

        void onTouchUp();

        void onScrollLoadMore();
    }

    public boolean mCanScroll = true;
    public boolean mCanLoadMore = false;
    private OnDownListener mOnDownListener;
    private ViewGroup mNestedParent;
    private String mPosition;
    private float mDownX;
    private float mDownY;
    private boolean mMoved;
    private final int mTouchSlop;

    public FindTripViewPager(Context context) {
        this(context, null);
    }

    public FindTripViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnDownListener(OnDownListener listener) {
        mOnDownListener = listener;
    }

    public void setNestedpParent(ViewGroup parent) {
        mNestedParent = parent;
    }

    public void setPosition(String position) {
        mPosition = position;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mMoved = false;
                if (mNestedParent != null) {
                    mNestedParent.requestDisallowInterceptTouchEvent(true);
                }
                if (mOnDownListener != null) {
                    mOnDownListener.onTouchDown();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    mMoved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mNestedParent != null) {
                    mNestedParent.requestDisallowInterceptTouchEvent(false);
                }
                if (mOnDownListener != null && ev.getAction() == MotionEvent.ACTION_UP) {
                    if (!mMoved) {
                        mOnDownListener.onTouchUp();
                    } else if (mCanLoadMore) {
                        mOnDownListener.onScrollLoadMore();
                    }
                }
                mCanLoadMore = false;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mCanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mCanScroll && ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
