/*
 * Wraps a ScrollView between a pull-down header and a pull-up footer. It moves those edges with
 * touch drags, flings and timed settle animations, and reports offsets and refresh states to the
 * header and footer. Touches pass through dispatchTouchEvent, which decides when a vertical move
 * should shift an edge instead of only scrolling the content; trackMotionScroll applies damping,
 * limits and state changes, then offsetChildrenTopAndBottom scrolls the edge frame and the content
 * frame together. FlingRunnable runs both release flings and the animations that settle an edge
 * back to rest or to its loading height. The scrollY of the header and footer frames is the shared
 * state: negative header scrollY means the header is showing, and positive footer scrollY means
 * the footer is.
 */
package ctrip.android.reactnative.views.scrollview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

/**
 * Header, content and footer each live in their own FrameLayout, added in initViews in the order
 * content, header, footer, so the edges draw over the content.
 */
public class CustomScrollView extends ViewGroup{
    /**
     * Touch modes: DOWN until content sits at an edge, SCROLL while a finger moves the edge, FLING
     * during a velocity fling, RESCROLL during a settle animation and REST when idle; moves are
     * skipped in INVALID.
     */
    public final static int TOUCH_MODE_INVALID = 1;
    public final static int TOUCH_MODE_REST = 2;
    public final static int TOUCH_MODE_DOWN = 3;
    public final static int TOUCH_MODE_SCROLL = 4;
    public final static int TOUCH_MODE_FLING = 5;
    public final static int TOUCH_MODE_RESCROLL = 6;

    /**
     * Refresh states: PULL while an edge is out but short of its release height, RELEASE once past
     * it, a LOADING state after release settles, FINISH after settleScrollDone until the reset
     * runs, and REST otherwise.
     */
    public final static int SCROLL_STATE_REST = 1;
    public final static int SCROLL_STATE_PULL = 2;

    public final static int SCROLL_STATE_RELEASE = 3;
    public final static int SCROLL_STATE_LOADING_HEADER = 4;
    public final static int SCROLL_STATE_FINISH = 5;
    public final static int SCROLL_STATE_LOADING_FOOTER = 6;

    private ScrollView mScrollView;
    private ScrollHeader mScrollHeader;
    private ScrollFooter mScrollFooter;
    private FrameLayout mContentLayout;
    private FrameLayout mHeaderLayout;
    private FrameLayout mFooterLayout;

    /**
     * Caller-chosen positions of header, content and footer, which getChildViewAt and
     * removeChildView map back to views.
     */
    private int mScrollIndex;
    private int mHeaderIndex;
    private int mFooterIndex;
    private float mDensity;
    /**
     * Set in onLayout; FlingRunnable.run uses it to cap each frame's step.
     */
    private int mScrollHeight;

    /**
     * Last absolute offsets sent to the header and footer, so listeners are told only about
     * changes.
     */
    private int mLastHeaderOffset;
    private int mLastFooterOffset;

    private VelocityTracker mVelocityTracker;
    private FlingRunnable mFlingRunnable;
    private int mTouchSlop;
    private int mMaximumVelocity;
    private int mMinimumVelocity;
    /**
     * -1 means no finger is down; endFling reads it to tell a held touch from a finished one.
     */
    private int mActivePointerId = -1;
    /**
     * Coordinates of the previous event, so each move is measured from the last event and not from
     * the down point.
     */
    private int mLastEvX, mLastEvY;

    private int mTouchMode;

    private int mScrollState = SCROLL_STATE_REST;


    /**
     * Re-measures at the current exact size and lays out at the current bounds; destory removes
     * any pending post of it.
     */
    private final Runnable mMeasureRun = new Runnable() {
        @Override
        public void run() {
            measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };

    /**
     * Posted by settleScrollDone. Because the state is FINISH by then, scrollToAdjustViewsUpOrDown
     * adds no release height and scrolls the edge fully back to zero. REST is sent while the
     * offset still exists, so the showing header or footer still receives it.
     */
    private Runnable mResetEdgeRun = new Runnable() {
        @Override
        public void run() {
            boolean hasRefreshAnim = hasPullScrollDown() || hasDragScrollUp();
            if (hasRefreshAnim) {
                if (mFlingRunnable != null) {
                    mFlingRunnable.scrollToAdjustViewsUpOrDown();
                }
            }
            onStateChanged(SCROLL_STATE_REST);
        }
    };

    public CustomScrollView(@NonNull Context context) {
        super(context);
        this.initViews(context);
    }

    /**
     * Touch slop and fling velocity limits come from ViewConfiguration, scaled to the screen;
     * density later turns settle distances into durations.
     */
    private void initViews(@NonNull Context context) {
        this.mTouchMode = TOUCH_MODE_REST;
        this.mScrollState = SCROLL_STATE_REST;
        this.mDensity =getResources().getDisplayMetrics().density;
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        this.mTouchSlop = configuration.getScaledTouchSlop();
        mFlingRunnable = new FlingRunnable();
        this.mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        this.mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();

        mContentLayout = new FrameLayout(context);
        mContentLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The content frame fills the view; the header and footer frames get default params and
        // are sized in onMeasure.
        addView(mContentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mHeaderLayout = new FrameLayout(context);
        addView(mHeaderLayout);
        mFooterLayout = new FrameLayout(context);
        addView(mFooterLayout);
    }

    /**
     * The width and height arguments are not read; the method only requests a new layout pass.
     */
    public void update(int width, int height) {
        this.requestLayout();
    }

    /**
     * The index is stored even for a null header, and in that case the frame keeps its old child.
     * Gravity TOP pins the header to the top of its frame, which onLayout places above the visible
     * area.
     */
    public void setHeader(ScrollHeader header, int index) {
        this.mScrollHeader = header;
        this.mHeaderIndex = index;
        if (mScrollHeader != null && mHeaderLayout != null) {
            this.mHeaderLayout.removeAllViews();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.TOP;
            mHeaderLayout.addView(mScrollHeader, params);
            this.requestLayout();
        }
    }

    /**
     * Gravity BOTTOM puts the footer at the bottom of a frame that onLayout extends below the
     * visible area.
     */
    public void setFooter(ScrollFooter footer, int index) {
        this.mScrollFooter = footer;
        this.mFooterIndex = index;
        if (mScrollFooter != null && mFooterLayout != null) {
            this.mFooterLayout.removeAllViews();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            mFooterLayout.addView(mScrollFooter, params);
            this.requestLayout();
        }
    }

    /**
     * Edge handling in dispatchTouchEvent starts only once a ScrollView has been set here.
     */
    public void setScrollContent(ScrollView scroll, int index) {
        this.mScrollView = scroll;
        this.mScrollIndex = index;
        if (mScrollView != null && mContentLayout != null) {
            mContentLayout.removeAllViews();
            mContentLayout.addView(mScrollView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            this.requestLayout();
        }
    }

    /**
     * The header index is checked first, then the content index; any other position returns the
     * footer, which may be null.
     */
    public View getChildViewAt(int position) {
        return mHeaderIndex == position ? mScrollHeader :
                (mScrollIndex == position ? mScrollView : mScrollFooter);
    }

    /**
     * Same fallback as getChildViewAt: an index matching neither the header nor the content clears
     * the footer.
     */
    public void removeChildView(int index) {
        if (mHeaderIndex == index) {
            if (mHeaderLayout != null) {
                mHeaderLayout.removeAllViews();
            }
            mScrollHeader = null;
        } else if (mScrollIndex == index) {
            if (mContentLayout != null) {
                mContentLayout.removeAllViews();
            }
            mScrollView = null;
        } else {
            if (mFooterLayout != null) {
                mFooterLayout.removeAllViews();
            }
            mScrollFooter = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view's own size comes from default ViewGroup measuring, and the frames are then
        // measured against it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        if (mContentLayout != null) {
            mContentLayout.measure(
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            );
        }

        if (mHeaderLayout != null) {
            // The header frame takes the header's previous measured height. When that is 0, as
            // before the first pass, UNSPECIFIED lets the frame measure the header freely so a
            // later pass can size it exactly.
            int headerHeight = mScrollHeader != null ? mScrollHeader.getMeasuredHeight() : 0;
            mHeaderLayout.measure(
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(headerHeight, headerHeight > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED)
            );
        }

        if (mFooterLayout != null) {
            // The footer frame is sized the same way as the header frame.
            int footerHeight = mScrollFooter != null ? mScrollFooter.getMeasuredHeight() : 0;
            mFooterLayout.measure(
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(footerHeight, footerHeight > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED)
            );
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed in local coordinates, so only the size given by l, t, r and b
        // matters.
        int left = 0, top = 0;
        int width = r - l;
        int height = b - t;
        mScrollHeight = height;
        mContentLayout.layout(left, top, width, height);

        int headerHeight = mHeaderLayout.getMeasuredHeight();
        // The header frame runs from -headerHeight to the bottom, so its top-gravity header sits
        // just above the view. With height 800 and a 120 px header, the header occupies -120..0,
        // and a header scrollY of -120 brings it to 0..120.
        mHeaderLayout.layout(left, top - headerHeight, width, height);

        int footerHeight = mFooterLayout.getMeasuredHeight();
        // The footer frame runs from 0 to height + footerHeight, so its bottom-gravity footer sits
        // just below the view, and a positive scrollY lifts it into sight.
        mFooterLayout.layout(left, top, width, height + footerHeight);
    }

    /**
     * The header side needs a header that enables refresh; the footer side needs a footer that
     * enables drag.
     */
    private boolean allowRefresh() {
        return mScrollHeader != null && mScrollHeader.enableRefresh();
    }

    private boolean allowDrag() {
        return mScrollFooter != null && mScrollFooter.enableDrag();
    }

    /**
     * Acts only while loading: it shows FINISH, then resets the edge 360 ms later. Removing the
     * callback first means repeated calls restart the delay instead of queuing two resets.
     */
    public void settleScrollDone() {
        if (mScrollState == SCROLL_STATE_LOADING_FOOTER || mScrollState == SCROLL_STATE_LOADING_HEADER) {
            onStateChanged(SCROLL_STATE_FINISH);
            removeCallbacks(mResetEdgeRun);
            postDelayed(mResetEdgeRun, 360L);
        }
    }

    /**
     * A direct switch between the two loading states is refused, so a load on one edge keeps the
     * other from loading.
     */
    private void onStateChanged(int state) {
        if ((state == SCROLL_STATE_LOADING_FOOTER && mScrollState == SCROLL_STATE_LOADING_HEADER)
                || (state == SCROLL_STATE_LOADING_HEADER && mScrollState == SCROLL_STATE_LOADING_FOOTER)) {
            return;
        }

        boolean hasPullDown = hasPullScrollDown();
        boolean hasDragUp = hasDragScrollUp();

        // A repeated state is dropped, so listeners hear each state once.
        if (state == mScrollState) {
            return;
        }

        // PULL needs an edge offset to exist already. trackMotionScroll sets the state before it
        // moves the edge, so the first move from rest is refused here and the next one, with the
        // offset in place, is accepted.
        if (state == SCROLL_STATE_PULL && !hasDragUp && !hasPullDown) {
            return;
        }
        mScrollState = state;

        // Footer loading is reported as LOADING_HEADER, so both listeners see the same loading
        // code.
        int notifyState = mScrollState;
        if (mScrollState == SCROLL_STATE_LOADING_FOOTER) {
            notifyState = SCROLL_STATE_LOADING_HEADER;
        }

        // Only the edge currently showing is told; with neither showing, the new state is stored
        // without notice.
        if (hasPullDown && allowRefresh()) {
            mScrollHeader.onHeaderStateChange(notifyState);
        } else if (hasDragUp && allowDrag()) {
            mScrollFooter.onFooterStateChange(notifyState);
        }
    }

    private void onHeaderOffsetChange() {
        // The reported offset is the absolute header scrollY, so it is never negative.
        int offset = Math.abs(mHeaderLayout.getScrollY());
        if (offset != mLastHeaderOffset) {
            mLastHeaderOffset = offset;
            if (allowRefresh()) {
                mScrollHeader.onHeaderOffsetChange(mLastHeaderOffset);
            }
        }
    }

    private void onFooterOffsetChange() {
        int offset = Math.abs(mFooterLayout.getScrollY());
        if (offset != mLastFooterOffset) {
            mLastFooterOffset = offset;
            if (allowDrag()) {
                mScrollFooter.onFooterOffsetChange(mLastFooterOffset);
            }
        }
    }

    /**
     * A header scrollY below zero means the header has been pulled into view; a footer scrollY
     * above zero means the footer has been dragged up.
     */
    private boolean hasPullScrollDown() {
        return mContentLayout != null && mHeaderLayout.getScrollY() < 0;
    }

    private boolean hasDragScrollUp() {
        return mContentLayout != null && mFooterLayout.getScrollY() > 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Without content, or with neither edge enabled, events take the normal dispatch only.
        if (mScrollView == null || (!allowRefresh() && !allowDrag())) {
            return super.dispatchTouchEvent(ev);
        }

        int x = (int)ev.getX(), y = (int)ev.getY();
        int deltaX, deltaY;
        int absxDeltaX;
        int absyDeltaY;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {

                this.mLastEvX = x;
                this.mLastEvY = y;
                this.mActivePointerId = ev.getPointerId(0);
                this.initOrResetVelocityTracker();
                this.mVelocityTracker.addMovement(ev);
                // A touch that lands during a fling or settle becomes SCROLL at once, so the
                // finger takes over the edge; otherwise it waits in DOWN.
                if (this.mTouchMode == TOUCH_MODE_FLING || this.mTouchMode == TOUCH_MODE_RESCROLL) {
                    this.mTouchMode = TOUCH_MODE_SCROLL;
                } else {
                    this.mTouchMode = TOUCH_MODE_DOWN;
                }
                // The event still reaches the children, and returning true keeps the rest of the
                // gesture coming to this view.
                super.dispatchTouchEvent(ev);
                return true;
            }

            case MotionEvent.ACTION_MOVE: {
                if (this.mTouchMode == TOUCH_MODE_INVALID) { // 无效动作
                    break;
                }

                // 计算相对上次事件的距离
                deltaX = x - mLastEvX;
                deltaY = y - mLastEvY;

                absxDeltaX = Math.abs(deltaX);
                absyDeltaY = Math.abs(deltaY);
                this.mLastEvX = x;
                this.mLastEvY = y;

                this.initVelocityTrackerIfNotExists();
                this.mVelocityTracker.addMovement(ev);

                boolean hasHeaderScroll = hasPullScrollDown() || hasDragScrollUp();
                // Once an edge is out, every move is handled. Otherwise a single step must exceed
                // touch slop and be more than twice its horizontal part: dx 5 and dy 12 with slop
                // 8 passes, since 12 > 8 and 12 > 10.
                if (hasHeaderScroll || (absyDeltaY > this.mTouchSlop && (absyDeltaY > (absxDeltaX << 1)))) { // 滑动

                    boolean topCanScrollUp = this.mScrollView.canScrollVertically(-1);
                    boolean bottomCanScrollDown = this.mScrollView.canScrollVertically(1);
                    int headerOffset = mHeaderLayout.getScrollY();
                    int footerOffset = mFooterLayout.getScrollY();
                    // DOWN becomes SCROLL once the content sits at its top or bottom, whatever the
                    // move's direction; until then moves only reach the ScrollView, which may hit
                    // an edge mid-gesture.
                    if (this.mTouchMode == TOUCH_MODE_DOWN) {
                        if (!topCanScrollUp && !bottomCanScrollDown) {
                            this.mTouchMode = TOUCH_MODE_SCROLL;
                        }

                        if (headerOffset <= 0 && !topCanScrollUp) {
                            this.mTouchMode = TOUCH_MODE_SCROLL;
                        }

                        if (footerOffset >= 0 && !bottomCanScrollDown) {
                            this.mTouchMode = TOUCH_MODE_SCROLL;
                        }
                    }

                    if (this.mTouchMode == TOUCH_MODE_SCROLL) {
                        // If the tracked pointer is gone from the event, tracking falls back to
                        // the first pointer.
                        int index = ev.findPointerIndex(this.mActivePointerId);
                        if (index == -1) {
                            index = 0;
                            this.mActivePointerId = ev.getPointerId(index);
                        }

                        trackMotionScroll(deltaY, false);
                    }

                    // 已有偏移时直接消费事件
                    if (hasHeaderScroll) {
                        // The ScrollView then sees no move, so content does not scroll under a
                        // visible edge. hasHeaderScroll was read before this step, so the move
                        // that first opens an edge still reaches the ScrollView.
                        return true;
                    }
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (this.mFlingRunnable == null) {
                    this.mFlingRunnable = new FlingRunnable();
                }
                // A visible edge is settled first; only when no edge is out does the release
                // velocity start a fling.
                boolean hasRefreshAnim = this.mFlingRunnable.scrollToAdjustViewsUpOrDown();
                if (!hasRefreshAnim) {
                    int initialVelocity = 0;
                    VelocityTracker tracker = this.mVelocityTracker;
                    if (tracker != null) {
                        // Velocity is in pixels per second, capped at the system maximum.
                        tracker.computeCurrentVelocity(1000, this.mMaximumVelocity);
                        initialVelocity = (int) tracker.getYVelocity(mActivePointerId);
                    }

                    if (Math.abs(initialVelocity) > this.mMinimumVelocity) {
                        if (this.mFlingRunnable == null) {
                            this.mFlingRunnable = new FlingRunnable();
                        }
                        // The sign flip makes fling steps match move deltas. A finger moving down
                        // at 2000 px/s starts startScroll(-2000), whose y falls from
                        // Integer.MAX_VALUE, so each run step gets a positive delta, just like a
                        // downward move.
                        this.mFlingRunnable.startScroll(-initialVelocity);
                    } else {
                        // The mode is set to REST before endFling, so endFling only cancels the
                        // runnable, marks RESCROLL while loading, and starts no settle.
                        this.mTouchMode = TOUCH_MODE_REST;
                        if (this.mFlingRunnable != null) {
                            this.mFlingRunnable.endFling();
                        }
                    }
                }
                // The tracker is released at each gesture end; the next DOWN or MOVE obtains a new
                // one.
                recycleVelocityTracker();

                // -1 tells endFling that no finger is down.
                this.mActivePointerId = -1;
                break;
            }
        }
        // 默认不拦截事件
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Moves the edge frame and the content frame by the same amount, so the content shifts with
     * the header or footer. A positive dY pulls the header out, and a negative dY pushes the
     * footer up.
     */
    private void offsetChildrenTopAndBottom(int dY, boolean fling) {
        final boolean topCanScrollUp = this.mScrollView.canScrollVertically(-1);
        final boolean bottomCanScrollDown = this.mScrollView.canScrollVertically(1);
        int headerOffset = mHeaderLayout.getScrollY();
        int footerOffset = mFooterLayout.getScrollY();
        // The header side applies at the top of the content or, during a fling or settle, while
        // the header is already out; it takes priority over the footer side.
        final boolean hasRefresh = allowRefresh() && ((headerOffset <= 0 && !topCanScrollUp) || (headerOffset < 0 && fling));
        boolean hasDrag = allowDrag() && ((footerOffset >= 0 && !bottomCanScrollDown) || (footerOffset > 0 && fling));
        // 内容无法滚动时只处理下拉
        if (!topCanScrollUp && !bottomCanScrollDown) {
            hasDrag = false;
        }

        if (hasRefresh) {
            // Moving back never passes zero: headerOffset -30 with dY -50 clamps dY to -30, which
            // leaves scrollY at 0.
            if (dY <= 0 && Math.abs(dY) > Math.abs(headerOffset)) {
                dY = -Math.abs(headerOffset);
            }
            mHeaderLayout.scrollBy(0, -dY);
            mContentLayout.scrollBy(0, -dY);
            onHeaderOffsetChange();
        } else if (hasDrag) {
            // Same clamp for the footer: footerOffset 20 with dY 40 becomes 20, which returns
            // scrollY to 0.
            if (dY >= 0 && Math.abs(dY) > Math.abs(footerOffset)) {
                dY = Math.abs(footerOffset);
            }
            mFooterLayout.scrollBy(0, -dY);
            mContentLayout.scrollBy(0, -dY);
            onFooterOffsetChange();
        }
    }

    /**
     * DOWN starts fresh velocity data for each gesture.
     */
    private void initOrResetVelocityTracker() {
        if (this.mVelocityTracker == null) {
            this.mVelocityTracker = VelocityTracker.obtain();
        } else {
            this.mVelocityTracker.clear();
        }
    }

    /**
     * A MOVE after the tracker was recycled gets a new one here.
     */
    private void initVelocityTrackerIfNotExists() {
        if (this.mVelocityTracker == null) {
           this.mVelocityTracker = VelocityTracker.obtain();
        }
    }

    private void recycleVelocityTracker() {
        if (this.mVelocityTracker != null) {
            this.mVelocityTracker.recycle();
            this.mVelocityTracker = null;
        }
    }

    /**
     * Cancels pending measure, reset and fling posts; the Scroller is not aborted, but with its
     * runnable unposted it advances no further.
     */
    public void destory() {
        this.removeCallbacks(this.mMeasureRun);
        this.removeCallbacks(this.mResetEdgeRun);

        if (this.mFlingRunnable != null) {
            this.removeCallbacks(this.mFlingRunnable);
        }
    }

    /**
     * Drives one Scroller for both flings and settle animations and reposts itself each animation
     * frame. Its y is a virtual position whose change per frame becomes a trackMotionScroll
     * offset.
     */
    private class FlingRunnable implements Runnable {

        private Scroller mScroller;
        private int mLastFlingY;

        FlingRunnable() {
            this.mScroller = new Scroller(getContext(), new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    // Quintic ease-out: (t-1)^5 + 1 goes from 0 to 1 and already reaches 0.96875
                    // at t = 0.5, so most of a timed move happens early.
                    return (float)Math.pow(input - 1, 5) + 1.0f;
                }
            });
        }

        /**
         * Uses the same start convention as the fling version, so run's delta of mLastFlingY - y
         * works for both; a distance of 50 yields a total delta of -50. It sets FLING, which
         * scrollToAdjustViewsUpOrDown then replaces with RESCROLL.
         */
        void startScroll(int distance, int duration) {
            if (!this.mScroller.isFinished()) {
                this.mScroller.abortAnimation();
            }

            int initialY = distance < 0 ? Integer.MAX_VALUE : 0;
            this.mLastFlingY = initialY;
            mScroller.startScroll(0, initialY, 0, distance, duration);
            mTouchMode = TOUCH_MODE_FLING;
            ViewCompat.postOnAnimation(CustomScrollView.this, this);
        }

        void startScroll(int initialVelocity) {
            if (!this.mScroller.isFinished()) {
                this.mScroller.abortAnimation();
            }

            // fling keeps y within 0..Integer.MAX_VALUE, so a negative velocity starts at the top
            // of that range and a positive one at 0, which gives each room to travel.
            int initialY = initialVelocity < 0 ? Integer.MAX_VALUE : 0;
            this.mLastFlingY = initialY;
            mScroller.fling(0, initialY, 0, initialVelocity, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);
            mTouchMode = TOUCH_MODE_FLING;
            ViewCompat.postOnAnimation(CustomScrollView.this, this);
        }

        /**
         * Stops the animation and picks the idle mode: RESCROLL while loading, REST otherwise.
         */
        void endFling() {
            int touchMode = mTouchMode;
            // A finger still down keeps SCROLL, so its later moves keep driving the edge.
            if (touchMode == TOUCH_MODE_SCROLL && mActivePointerId != -1) {
                removeCallbacks(this);
                mScroller.abortAnimation();
                return;
            }
            if (mScrollState == SCROLL_STATE_LOADING_HEADER ||
                    mScrollState == SCROLL_STATE_LOADING_FOOTER) {
                mTouchMode = TOUCH_MODE_RESCROLL;
            } else {
                mTouchMode = TOUCH_MODE_REST;
            }
            removeCallbacks(this);
            mScroller.abortAnimation();

            // A finished fling, or a released touch in RELEASE state, then settles the edge, which
            // may start a new animation.
            if (touchMode == TOUCH_MODE_FLING || (touchMode == TOUCH_MODE_SCROLL &&
                    mScrollState == SCROLL_STATE_RELEASE)) {
                scrollToAdjustViewsUpOrDown();
            }
        }

        /**
         * Returns false only when content exists and neither edge is out. Example: headerOffset
         * -150 with release height 100 in RELEASE gives offset -50 and startScroll(50), which
         * leaves the header at -100 while loading; in other states all 150 px scroll back.
         */
        boolean scrollToAdjustViewsUpOrDown() {
            boolean needRefreshAnim = true;
            if (mScrollView != null) {
                int headerOffset = mHeaderLayout.getScrollY();
                int footerOffset = mFooterLayout.getScrollY();

                if (headerOffset < 0) {
                    int offset = headerOffset;
                    int refreshHeight = mHeaderLayout.getMeasuredHeight();
                    if (mScrollHeader != null) {
                        refreshHeight = mScrollHeader.getReleaseHeight();
                    }
                    if (mScrollState == SCROLL_STATE_RELEASE) {
                        onStateChanged(SCROLL_STATE_LOADING_HEADER);
                        offset += refreshHeight;
                    } else if (mScrollState == SCROLL_STATE_LOADING_HEADER) {
                        offset += refreshHeight;
                    }
                    // The duration grows with the distance in density-independent pixels: -50 px
                    // at density 2 gives 25 + 200 = 225 ms.
                    startScroll(-offset, (int)Math.abs(offset / mDensity) + 200);
                    // Set after startScroll, which set FLING, so run treats this as a settle and
                    // trackMotionScroll applies no touch damping.
                    mTouchMode = TOUCH_MODE_RESCROLL;
                } else if (footerOffset > 0) {
                    // Footer mirror: footerOffset 120 with release height 80 in RELEASE gives
                    // offset -40 and startScroll(-40), which leaves the footer at 80.
                    int offset = -footerOffset;
                    int dragHeight = mFooterLayout.getMeasuredHeight();
                    if (mScrollFooter != null) {
                        dragHeight = mScrollFooter.getReleaseHeight();
                    }
                    if (mScrollState == SCROLL_STATE_RELEASE) {
                        onStateChanged(SCROLL_STATE_LOADING_FOOTER);
                        offset += dragHeight;
                    } else if (mScrollState == SCROLL_STATE_LOADING_FOOTER) {
                        offset += dragHeight;
                    }
                    startScroll(offset, (int)Math.abs(offset / mDensity) + 200);
                    mTouchMode = TOUCH_MODE_RESCROLL;
                } else {
                    needRefreshAnim = false;
                }
            }
            return  needRefreshAnim;
        }

        @Override
        public void run() {
            // SCROLL keeps an unfinished scroller running, as when a finger lands mid-fling; REST,
            // DOWN and INVALID end the animation.
            switch (mTouchMode) {
                case TOUCH_MODE_FLING:
                case TOUCH_MODE_RESCROLL:
                    break;
                case TOUCH_MODE_SCROLL:
                    if (mScroller.isFinished()) {
                        return;
                    }
                    break;
                default: {
                    endFling();
                    return;
                }
            }

            final Scroller scroller = mScroller;
            boolean more = scroller.computeScrollOffset();
            final int y = scroller.getCurrY();

            // The delta is the drop in y since the last frame, so a falling y gives a positive,
            // header-revealing offset.
            int delta = mLastFlingY - y;

            // Each frame moves at most one view height minus one pixel: with height 1000, a delta
            // of 1500 becomes 999.
            if (delta > 0) {
                delta = Math.min(mScrollHeight - 1, delta);
            } else {
                delta = Math.max(-(mScrollHeight - 1), delta);
            }

            final boolean atEdge = trackMotionScroll(delta, true);
            // An edge hit counts only on a nonzero step, so a frame that did not move keeps going
            // while the scroller has more.
            final boolean atEnd = atEdge && (delta != 0);
            final int touchMode = mTouchMode;
            if (atEnd) {
                endFling();
                // Only a fling settles here; a settle animation that reaches its end just stops.
                if (touchMode == TOUCH_MODE_FLING) {
                    scrollToAdjustViewsUpOrDown();
                }
            } else {
                // While the scroller has more, the new y is saved and the runnable reposts for the
                // next frame; otherwise the animation ends.
                if (more) {
                    mLastFlingY = y;
                    ViewCompat.postOnAnimation(CustomScrollView.this, this);
                } else {
                    endFling();
                    if (touchMode == TOUCH_MODE_FLING) {
                        scrollToAdjustViewsUpOrDown();
                    }
                }
            }
        }
    }

    /**
     * Applies one step of edge movement, from a touch move or an animation frame. It returns true
     * when the edge is past its limit, and in that case nothing moves.
     */
    private boolean trackMotionScroll(int offset, boolean fling) {

        final boolean topCanScrollUp = this.mScrollView.canScrollVertically(-1);
        final boolean bottomCanScrollDown = this.mScrollView.canScrollVertically(1);
        int headerOffset = mHeaderLayout.getScrollY();
        int footerOffset = mFooterLayout.getScrollY();
        final boolean hasRefresh   = allowRefresh() && ((headerOffset <= 0 && !topCanScrollUp) || (headerOffset < 0 && fling));
        boolean hasDrag = allowDrag() && ((footerOffset >= 0 && !bottomCanScrollDown) || (footerOffset > 0 && fling));
        // 内容无法滚动时只处理下拉
        if (!topCanScrollUp && !bottomCanScrollDown) {
            hasDrag = false;
        }
        final boolean swipeValid = hasRefresh || hasDrag;

        // If neither edge can take the step, a pull in progress falls back to REST.
        if (!swipeValid) {
            if (mScrollState == SCROLL_STATE_PULL) {
                onStateChanged(SCROLL_STATE_REST);
            }
        } else {
            if (mTouchMode == TOUCH_MODE_SCROLL) {
                // Touch moves are damped, and the compound division truncates: a 10 px move
                // becomes 5 and -10 becomes -5.
                offset /= 1.7f;

                // The state uses the offset from before this step. At or past the release height,
                // PULL or FINISH becomes RELEASE; below it, REST, PULL, RELEASE or FINISH becomes
                // PULL. A load on the footer blocks header changes.
                if (hasRefresh && mScrollState != SCROLL_STATE_LOADING_FOOTER) {
                    int refreshHeight = (int) (mHeaderLayout.getMeasuredHeight() * 0.75);
                    if (mScrollHeader != null) {
                        refreshHeight = mScrollHeader.getReleaseHeight();
                    }
                    if (Math.abs(headerOffset) >= refreshHeight) {
                        if (mScrollState == SCROLL_STATE_PULL  || mScrollState == SCROLL_STATE_FINISH) {
                            onStateChanged(SCROLL_STATE_RELEASE);
                        }
                    } else {
                        if (mScrollState == SCROLL_STATE_REST || mScrollState == SCROLL_STATE_PULL
                                || mScrollState == SCROLL_STATE_RELEASE  || mScrollState == SCROLL_STATE_FINISH) {
                            onStateChanged(SCROLL_STATE_PULL);
                        }
                    }
                }

                // The footer side mirrors the header side and is blocked while the header is
                // loading.
                if (hasDrag && mScrollState != SCROLL_STATE_LOADING_HEADER) {
                    int refreshHeight = (int) (mHeaderLayout.getMeasuredHeight() * 0.75);

                    if (mScrollFooter != null) {
                        refreshHeight = mScrollFooter.getReleaseHeight();
                    }
                    if (Math.abs(footerOffset) >= refreshHeight) {
                        if (mScrollState == SCROLL_STATE_PULL || mScrollState == SCROLL_STATE_FINISH) {
                            onStateChanged(SCROLL_STATE_RELEASE);
                        }
                    } else {
                        if (mScrollState == SCROLL_STATE_REST || mScrollState == SCROLL_STATE_PULL
                                || mScrollState == SCROLL_STATE_RELEASE || mScrollState == SCROLL_STATE_FINISH) {
                            onStateChanged(SCROLL_STATE_PULL);
                        }
                    }
                }
            }


            // During a fling, the edge at the content's end damps the step and stops the fling
            // once it is past its maximum pull or drag height; the footer counts only while the
            // header is not out.
            if (mTouchMode == TOUCH_MODE_FLING) {
                if (!topCanScrollUp) {
                    offset /= 1.7f;
                    int maxRefreshHeight = mHeaderLayout.getMeasuredHeight();
                    if (mScrollHeader != null) {
                        maxRefreshHeight = mScrollHeader.getMaxPullHeight();
                    }
                    if (Math.abs(headerOffset) > maxRefreshHeight) {
                        return true;
                    }
                } else if (!bottomCanScrollDown && headerOffset >= 0) {
                    offset /= 1.7f;
                    int maxDragHeight = mFooterLayout.getMeasuredHeight();
                    if (mScrollFooter != null) {
                        maxDragHeight = mScrollFooter.getMaxDragHeight();
                    }
                    if (Math.abs(footerOffset) > maxDragHeight) {
                        return true;
                    }
                }
            } else {
                // Outside a fling, downward steps are limited by the header's maximum and upward
                // steps by the footer's, again only while the header is not out.
                if (offset > 0) {
                    int maxRefreshHeight = mHeaderLayout.getMeasuredHeight();
                    if (mScrollHeader != null) {
                        maxRefreshHeight = mScrollHeader.getMaxPullHeight();
                    }
                    if (Math.abs(headerOffset) > maxRefreshHeight) {
                        return true;
                    }
                } else if (offset < 0 && headerOffset >= 0){
                    int maxDragHeight = mFooterLayout.getMeasuredHeight();
                    if (mScrollFooter != null) {
                        maxDragHeight = mScrollFooter.getMaxDragHeight();
                    }
                    if (Math.abs(footerOffset) > maxDragHeight) {
                        return true;
                    }
                }
            }

        }

        //处理滚动
        offsetChildrenTopAndBottom(offset, fling);
        invalidate();
        // Returning false tells FlingRunnable the step was applied, so an animation may continue.
        return false;
    }
}
