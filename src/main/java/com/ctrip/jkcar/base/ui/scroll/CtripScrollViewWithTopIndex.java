/*
 * Pins marked views at the top of a vertical scroll view. Descendants of the single content child
 * whose tag contains "index" are collected, and on each scroll the one most recently scrolled past
 * is drawn again at the top. When the next marked view comes near, the pinned copy is pushed up by
 * a negative offset. Touches that start on the pinned copy are shifted so they reach the real
 * view, horizontal drags are left to children, and a listener is told when scrolling reaches the
 * bottom. The list of marked views is rebuilt after every layout and on
 * notifyStickyAttributeChanged().
 */
package com.ctrip.jkcar.base.ui.scroll;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ScrollView;

import java.util.ArrayList;

public class CtripScrollViewWithTopIndex extends ScrollView
{
    /**
     * A view is pinnable when its tag, turned into a string, contains this marker; the flags below
     * are appended to the same tag.
     */
    public static final String INDEX_TAG     = "index";
    public static final String FLAG_NONCONSTANT = "-nonconstant";
    /**
     * With this flag the real view is made invisible while pinned and made visible only while its
     * pinned copy is drawn, so it does not show twice.
     */
    public static final String FLAG_HASTRANSPARANCY = "-hastransparancy";

    /**
     * View currently drawn at the top, or null when no marked view has been scrolled past.
     */
    protected View currentIndexView;
    /**
     * Zero or negative; how many pixels the pinned copy is pushed up by the next marked view.
     */
    protected float indexViewTopOffset;

    /**
     * Candidates for pinning, cleared and collected again by notifyHierarchyChanged().
     */
    private ArrayList<View> indexViews;
    /**
     * Decided on each ACTION_DOWN and kept for the rest of the gesture; onTouchEvent reads it to
     * undo the coordinate shift.
     */
    private boolean redirectTouchesToIndexView;
    /**
     * Whether the top padding is excluded from positions; it becomes true at the first layout
     * unless setClipToPadding() has been called.
     */
    private boolean clippingToPadding;
    private boolean clipToPaddingHasBeenSet;

    /**
     * Movement summed since ACTION_DOWN, used by onInterceptTouchEvent to tell horizontal drags
     * from vertical ones.
     */
    private float xDistance, yDistance, xLast, yLast;
    private boolean hasNotDoneActionDown = true;

    private OnPageBottomListener mBottomListener;  //滑到底部回调


    /**
     * Each run invalidates the area around the pinned view and posts itself again after 16 ms,
     * until stopCurrentlyIndexView() removes it.
     */
    private final Runnable invalidateRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            if (currentIndexView != null)
            {
                int l = getLeftForScrollView(currentIndexView);
                int t = getBottomForScrollView(currentIndexView);
                int r = getRightForScrollView(currentIndexView);
                int b = (int) (getScrollY() + (currentIndexView.getHeight() + indexViewTopOffset));
                CtripScrollViewWithTopIndex.this.invalidate(l, t, r, b);
            }
            CtripScrollViewWithTopIndex.this.postDelayed(this, 16);
        }
    };

    public CtripScrollViewWithTopIndex(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }

    public void setmBottomListener(OnPageBottomListener mBottomListener) {
        this.mBottomListener = mBottomListener;
    }

    public CtripScrollViewWithTopIndex(Context context) {
        this(context, null);
    }

    public CtripScrollViewWithTopIndex(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.scrollViewStyle);
    }

    public void setup() {
        indexViews = new ArrayList<View>();
    }

    /**
     * Adds the left offsets of each parent up to the content child, giving x in content
     * coordinates, e.g. left 10 inside a parent at left 20 gives 30. The view must lie inside
     * getChildAt(0), or the walk climbs past it.
     */
    private int getLeftForScrollView(View view) {
        int left = view.getLeft();
        while (view.getParent() != this.getChildAt(0)) {
            view = (View) view.getParent();
            left += view.getLeft();
        }
        return left;
    }

    private int getTopForScrollView(View view) {
        int top = view.getTop();
        while (view.getParent() != this.getChildAt(0)) {
            view = (View) view.getParent();
            top += view.getTop();
        }
        return top;
    }

    /**
     * Adds the parents' left offsets, not their right edges, to the view's own right, giving its
     * right edge in content coordinates.
     */
    private int getRightForScrollView(View view) {
        int right = view.getRight();
        while (view.getParent() != this.getChildAt(0)) {
            view = (View) view.getParent();
            right += view.getLeft();
        }
        return right;
    }

    private int getBottomForScrollView(View view) {
        int bottom = view.getBottom();
        while (view.getParent() != this.getChildAt(0)) {
            view = (View) view.getParent();
            bottom += view.getTop();
        }
        return bottom;
    }

    /**
     * Positions may change with every layout, so the pinned view and candidates are recomputed
     * each time.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!clipToPaddingHasBeenSet) {
            clippingToPadding = true;
        }
        notifyHierarchyChanged();
    }

    @Override
    public void setClipToPadding(boolean clipToPadding) {
        super.setClipToPadding(clipToPadding);
        clippingToPadding = clipToPadding;
        clipToPaddingHasBeenSet = true;
    }

    /**
     * Each addView variant scans the new child at once, so candidates exist before the first
     * layout.
     */
    @Override
    public void addView(View child) {
        super.addView(child);
        findIndexViews(child);
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
        findIndexViews(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        findIndexViews(child);
    }

    @Override
    public void addView(View child, int width, int height) {
        super.addView(child, width, height);
        findIndexViews(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        findIndexViews(child);
    }

    /**
     * After normal drawing, the pinned view is drawn again over the top. For example, with scrollY
     * 500, offset -20 and no padding, it is drawn at content y 480, 20 px above the visible top,
     * so it looks pushed up. The clip keeps the drawing to the view's own height.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (currentIndexView != null) {
            canvas.save();
            float translateX = getPaddingLeft() + getLeftForScrollView(currentIndexView);
            float scrollY = getScrollY();
            float translateY = (indexViewTopOffset + scrollY);
            canvas.translate(translateX,translateY + (clippingToPadding?getPaddingTop():0));
            canvas.clipRect(0, clippingToPadding?-indexViewTopOffset:0, getPaddingLeft() + getWidth(), currentIndexView.getHeight());
            String tag = getStringTagForView(currentIndexView);
            if (tag.contains(FLAG_HASTRANSPARANCY)) {
                showView(currentIndexView);
                currentIndexView.draw(canvas);
                hideView(currentIndexView);
            } else {
                currentIndexView.draw(canvas);
            }
            canvas.restore();
        }
    }

    /**
     * On ACTION_DOWN, the gesture is redirected only when it lands within the pinned copy's height
     * plus offset and between its left and right edges. For example, with the real view at top
     * 300, scrollY 500 and offset 0, a touch at y 20 becomes -180, and after ScrollView adds
     * scrollY it reaches content y 320, 20 px into the real view.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            redirectTouchesToIndexView = true;
        }
        if (redirectTouchesToIndexView) {
            redirectTouchesToIndexView = ((currentIndexView != null));
            if (redirectTouchesToIndexView) {
                redirectTouchesToIndexView &=
                        ev.getY() <= (currentIndexView.getHeight() + indexViewTopOffset)
                                && ev.getX() >= getLeftForScrollView(currentIndexView)
                                && ev.getX() <= getRightForScrollView(currentIndexView);
            }
        } else if(currentIndexView == null) {
            redirectTouchesToIndexView = false;
        }
        if (redirectTouchesToIndexView) {
            ev.offsetLocation(0, -1 * ((getScrollY() + indexViewTopOffset) - getTopForScrollView(currentIndexView)));
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Undoes the shift made in dispatchTouchEvent, so the scroll view itself scrolls by the
     * original coordinates.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (redirectTouchesToIndexView) {
            ev.offsetLocation(0, (getScrollY() + indexViewTopOffset) - getTopForScrollView(currentIndexView));
        }
        return super.onTouchEvent(ev);
    }

    /**
     * The bottom is reached when the visible height plus the scroll offset covers the scroll
     * range, e.g. 1000 + 2000 against 3000. The listener fires on every scroll change that stays
     * at the bottom.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        changeIndexView();
        //判断是否滑到底部
        if((getHeight()+t)>=computeVerticalScrollRange()){
            if(mBottomListener!=null){
                mBottomListener.onBottom();
            }
        }
    }

    /**
     * Tops are measured from the visible top. lastView is the candidate with the largest top at or
     * above 0, and nextView is the one with the smallest top below it; ties keep the first found.
     * For example, a next top of 30 with a pinned height of 50 gives an offset of min(0, 30 - 50)
     * = -20.
     */
    private void changeIndexView(){
        View lastView = null, nextView = null;
        for (View v : indexViews) {
            int viewTop = getTopForScrollView(v) - getScrollY() + (clippingToPadding?0:getPaddingTop());
            if (viewTop <= 0) {
                if (lastView == null || viewTop > getTopForScrollView(lastView) - getScrollY() + (clippingToPadding?0:getPaddingTop())) {
                    lastView = v;
                }
            } else if (nextView == null || viewTop < getTopForScrollView(nextView) - getScrollY() + (clippingToPadding?0:getPaddingTop())) {
                nextView = v;
            }
        }
        if (lastView != null) {
            indexViewTopOffset = nextView == null ? 0 : Math.min(0, (getTopForScrollView(nextView) - getScrollY()) + (clippingToPadding?0:getPaddingTop()) - lastView.getHeight());
            if (lastView != currentIndexView) {
                if (currentIndexView != null) {
                    stopCurrentlyIndexView();
                }
                startIndexView(lastView);
            }
        } else if (currentIndexView != null) {
            stopCurrentlyIndexView();
        }
    }

    private void startIndexView(View v) {
        currentIndexView = v;
        String tag = getStringTagForView(currentIndexView);
        if (tag.contains(FLAG_HASTRANSPARANCY)) {
            hideView(currentIndexView);
        }
        // Reads the tag as a String directly and does nothing with the result.
        if (((String) currentIndexView.getTag()).contains(FLAG_NONCONSTANT)) {
        }
    }

    /**
     * Makes a hidden view visible again and removes the redraw loop before clearing the pinned
     * view.
     */
    private void stopCurrentlyIndexView() {
        String tag = getStringTagForView(currentIndexView);
        if (tag.contains(FLAG_HASTRANSPARANCY)) {
            showView(currentIndexView);
        }
        currentIndexView = null;
        removeCallbacks(invalidateRunnable);
    }

    /**
     * Call after changing tags at runtime so the candidates are collected again.
     */
    public void notifyStickyAttributeChanged() {
        notifyHierarchyChanged();
    }

    private void notifyHierarchyChanged() {
        if (currentIndexView != null) {
            stopCurrentlyIndexView();
        }
        indexViews.clear();
        if (getChildCount() > 0) {
            findIndexViews(getChildAt(0));
            changeIndexView();
            invalidate();
        }
    }

    /**
     * Walks the tree recursively. A marked group is collected without looking inside it, and a
     * view with no tag gives the string "null", which never matches.
     */
    private void findIndexViews(View v) {
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                String tag = getStringTagForView(vg.getChildAt(i));
                if (tag != null && tag.contains(INDEX_TAG)) {
                    indexViews.add(vg.getChildAt(i));
                } else if (vg.getChildAt(i) instanceof ViewGroup) {
                    findIndexViews(vg.getChildAt(i));
                }
            }
        } else {
            String tag = (String) v.getTag();
            if (tag != null && tag.contains(INDEX_TAG)) {
                indexViews.add(v);
            }
        }
    }

    /**
     * String.valueOf accepts non-String tags and null without throwing.
     */
    private String getStringTagForView(View v) {
        Object tagObject = v.getTag();
        return String.valueOf(tagObject);
    }

    /**
     * A zero-length animation that fills after it ends keeps the view at alpha 0 while its layout
     * and touch area stay in place.
     */
    private void hideView(View v) {
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(0);
        anim.setFillAfter(true);
        v.startAnimation(anim);
    }

    private void showView(View v) {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(0);
        anim.setFillAfter(true);
        v.startAnimation(anim);
    }

    /**
     * Returns false when horizontal movement since ACTION_DOWN exceeds vertical, so children keep
     * the gesture. For example, moves of (8,3) and then (5,4) give 13 against 7, so the gesture is
     * not intercepted.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                yDistance = 0;
                xDistance = 0;
                xLast = ev.getX();
                yLast = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();

                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;

                if (xDistance > yDistance) {
                    return false;
                }
        }

        return super.onInterceptTouchEvent(ev);
    }

    private  boolean mHasTouchDownScrollView = false;
    /**
     * Forwards events to ScrollView's own dispatch without the redirect above. Events of a gesture
     * that did not start with ACTION_DOWN are skipped and reported as handled, while ACTION_UP and
     * ACTION_CANCEL are always forwarded and end the gesture.
     */
    protected  final boolean superDispatchTouchEvent(MotionEvent ev) {
        final int actionMasked = ev.getAction() & MotionEvent.ACTION_MASK;
        boolean super_dispatch_event_result = true;
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            mHasTouchDownScrollView = true;
        } else if (actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL) {

            mHasTouchDownScrollView = false;

            super_dispatch_event_result = super.dispatchTouchEvent(ev);

            return super_dispatch_event_result;
        }
        if (!mHasTouchDownScrollView) {
            return super_dispatch_event_result;
        }
        super_dispatch_event_result = super.dispatchTouchEvent(ev);

        return super_dispatch_event_result;
    }

    //滑到底部回调
    public interface OnPageBottomListener{
        /**
         * Called from onScrollChanged each time the scroll position is at or beyond the bottom.
         */
        void onBottom();
    }

}
