/*
 * Hosts a ScrollView content view with a header above it and a footer below it, and turns a
 * downward drag at the top of the ScrollView into a pull-to-refresh gesture. dispatchTouchEvent
 * tracks a TouchMode state machine and, once a vertical drag is recognised, moves header and
 * content together through trackMotionScroll and offsetChildrenTopAndBottom_2. On release,
 * FlingRunnable animates a Scroller frame by frame: either a fling, or a snap back to the hidden
 * header or to its full height when a refresh starts. Refresh progress reaches OnRefreshListener
 * as PULL_STATE_* codes, and only setRefreshDone leaves the loading state.
 */
package ctrip.android.reactnative.views.scrollview;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

public class CustomScrollLayout extends FrameLayout {

   /**
    * Y of the ACTION_DOWN, used only to measure total vertical travel against the touch slop.
    */
   private int mInitialY;
   private int mMinimumVelocity;
   private int mMaximumVelocity;
   private int mTouchSlop;
   /**
    * Previous move position, used for per-event deltas in the direction test and for the amount
    * each move shifts the header.
    */
   private int mLastMotionX;
   private int mLastMotionY;
   private VelocityTracker mVelocityTracker;
   /**
    * When false, touch events get only default handling and offsetChildrenTopAndBottom_2 moves
    * nothing.
    */
   private boolean mAllowRefresh = true;
   private ScrollView mScrollView;
   private FrameLayout mHeaderLayout;
   private FrameLayout mContentLayout;
   private FrameLayout mFooterLayout;
   private static final int INVALID = -1;
   /**
    * Pointer whose Y velocity is read on ACTION_UP; reset to INVALID after each gesture ends.
    */
   private int mActivePointerId = INVALID;
   private TouchMode mTouchMode;
   private FlingRunnable mFlingRunnable;
   private OnRefreshListener mRefreshListener;
   /**
    * One of the PULL_STATE_* codes, written only through changeRefreshState so the listener hears
    * each transition once.
    */
   private int mRefreshState;
   private boolean mRefreshing;
   private float mDensity;
   public static final int PULL_STATE_REST = 1;/**<静止*/
   public static final int PULL_STATE_PULL = 2;/**<下拉*/
   public static final int PULL_STATE_RELEASE = 3;/**<松手*/
   public static final int PULL_STATE_LOADING = 4;/**<刷新中*/
   public static final int PULL_STATE_SUCCESS = 5;/**<刷新成功*/
   public static final int PULL_STATE_FAIL = 6;/**<刷新失败*/

   public enum TouchMode{
      MODE_INVALID,
      MODE_REST,//静止
      MODE_DOWN,
      MODE_SCROLL,//滚动
      MODE_FLING,//惯性移动
      MODE_RESCROLL//自动校正位置
   }
   /**
    * Damping for finger drags: each pixel of finger travel moves the header 1/1.7 pixel, so a 17
    * px drag moves it 10 px.
    */
   private static final float DRAG_RATE = 1.7f;

   /**
    * Content is added first, so header and footer draw above it. The initial REST state is set
    * while no listener exists, so no callback fires for it.
    */
   public CustomScrollLayout(Context context) {
      super(context);
      changeRefreshState(PULL_STATE_REST);
      mTouchMode = TouchMode.MODE_INVALID;
      mFlingRunnable = new FlingRunnable();
      mDensity = getResources().getDisplayMetrics().density;
      ViewConfiguration configuration = ViewConfiguration.get(getContext());
      mTouchSlop = configuration.getScaledTouchSlop();
      mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
      mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();

      mContentLayout = new FrameLayout(context);
      mContentLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
      addView(mContentLayout,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

      mHeaderLayout = new FrameLayout(context);
      mHeaderLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
      addView(mHeaderLayout,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

      mFooterLayout = new FrameLayout(context);
      mFooterLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
      addView(mFooterLayout,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
   }
   public void setAllowRefresh(boolean allow){
     mAllowRefresh = allow;
   }
   public void setRefreshListener(OnRefreshListener l) {
     mRefreshListener = l;
   }

   /**
    * Acts only in PULL_STATE_LOADING, so repeated or early calls are ignored. Any pending delayed
    * run is removed first, so only one header return runs, 500 ms after the result state is shown.
    */
   public void setRefreshDone(boolean isSuc) {
      int state = isSuc?PULL_STATE_SUCCESS:PULL_STATE_FAIL;
      if (mRefreshState == PULL_STATE_LOADING){
         mRefreshing = false;
         changeRefreshState(state);
         removeCallbacks(mDelayShowSucRun);
         postDelayed(mDelayShowSucRun,500);
      }
   }

   public boolean isRefreshing() {
     return mRefreshing;
   }

   /**
    * The listener is told only when the state differs; the state is stored even with no listener.
    */
   private void changeRefreshState(int state){
     if (mRefreshState!=state && mRefreshListener != null) {
       mRefreshListener.onStateChanged(this, state);
     }
     mRefreshState = state;
   }

   /**
    * The header's bottom edge is how many pixels of header are visible, 0 when it is fully hidden.
    */
   private void changeHeaderOffset(){
     if (mRefreshListener != null && mHeaderLayout != null) {
       mRefreshListener.onHeaderOffsetChanged(this, mHeaderLayout.getBottom());
     }
   }

   public static interface OnRefreshListener{
     /**
      * 下拉到位，刷新回调
      * @param layout
      */
     void onRefreshUIComplete(CustomScrollLayout layout);
     /**
      * 更新下拉状态
      * @param layout
      * @param state
      */
     void onStateChanged(CustomScrollLayout layout,int state);

     /**
      * 下拉高度变化
      * @param offset
      */
     void onHeaderOffsetChanged(CustomScrollLayout layout,int offset);
   }

   @Override
   protected void onLayout(boolean changed, int l, int t, int r, int b) {
      // Content fills this view, while the header sits entirely above the top edge (bottom at 0)
      // and the footer below the bottom edge, so both stay hidden until children are offset.
      int paddingLeft = 0;
      int paddingTop = 0;
      int paddingRight = r - l;
      int paddingBottom = b - t;
      mContentLayout.layout(paddingLeft, paddingTop, paddingRight,paddingBottom);
      int headerHeight = mHeaderLayout.getMeasuredHeight();
      mHeaderLayout.layout(paddingLeft,paddingTop-headerHeight,paddingRight,paddingTop);
      int footerHeight = 0;
      footerHeight = mFooterLayout.getMeasuredHeight();
      mFooterLayout.layout(paddingLeft,paddingBottom,paddingRight,paddingBottom+footerHeight);
   }

   public void setHeaderView(View child, int type) {
      LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      setHeaderView(child,type,lp);
   }

   /**
    * A null child is ignored and the current header is kept; the type is stored as a tag for
    * getHeaderIndexTag.
    */
   public void setHeaderView(View child, int type,ViewGroup.LayoutParams lp){
      if(child!=null){
         mHeaderLayout.setTag(type);
         mHeaderLayout.removeAllViews();
         mHeaderLayout.addView(child, lp);
      }
   }

   /**
    * Only a ScrollView is accepted; any other view is ignored and mScrollView is left unchanged.
    * Pull handling needs mScrollView to be non-null.
    */
   public void setContentView(View child, int type) {
      if (child!=null && child instanceof ScrollView){
         mContentLayout.setTag(type);
         mContentLayout.removeAllViews();
         LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
         mContentLayout.addView(child, lp);
         mScrollView = (ScrollView)child;
      }
   }

   public void removeHeaderLayout() {
      if(mHeaderLayout != null){
         mHeaderLayout.removeAllViews();
      }
   }

   public void removeContentLayout() {
      if(mContentLayout != null){
         mContentLayout.removeAllViews();
         mScrollView = null;
      }
   }

   /**
    * Returns INVALID (-1) when the tag is missing or not an Integer, because the failed cast is
    * caught and discarded.
    */
   public int getHeaderIndexTag() {
      int hTag = INVALID;

      if(mHeaderLayout != null) {
         Object tag = mHeaderLayout.getTag();
         try {
            hTag = (int)tag;
         } catch (Exception e) {
         }
      }
      return hTag;
   }

   public int getContentIndexTag() {
      int cTag = INVALID;

      if(mContentLayout != null) {
         Object tag = mContentLayout.getTag();
         try {
            cTag = (int)tag;
         } catch (Exception e) {
         }
      }
      return cTag;
   }

   @Override
   public boolean dispatchTouchEvent(MotionEvent ev) {

      // Without refresh enabled or a ScrollView, no pull logic runs.
      if(!mAllowRefresh || mScrollView == null){
        return super.dispatchTouchEvent(ev);
      }
      final int x = (int) ev.getX();
      final int y = (int) ev.getY();
      final int action = MotionEventCompat.getActionMasked(ev);

      switch (action) {
         // Always returns true after forwarding, so the rest of the gesture keeps arriving here. A
         // touch during a fling or snap-back stops the Scroller and goes straight to SCROLL,
         // skipping the slop test.
         case MotionEvent.ACTION_DOWN:

            mInitialY = y;
            mLastMotionX = x;
            mLastMotionY = y;
            mActivePointerId = ev.getPointerId(0);
            initOrResetVelocityTracker();
            mVelocityTracker.addMovement(ev);

            if (mTouchMode == TouchMode.MODE_FLING
                || mTouchMode == TouchMode.MODE_RESCROLL) {

               if(mFlingRunnable!=null){
                  mFlingRunnable.mScroller.abortAnimation();
               }
               mTouchMode = TouchMode.MODE_SCROLL;
            } else {
               mTouchMode = TouchMode.MODE_DOWN;
            }
            super.dispatchTouchEvent(ev);
            return true;
         // Cancel still snaps the header back, and may start a refresh if the state was RELEASE;
         // the event then reaches the children.
         case MotionEvent.ACTION_CANCEL:
            mTouchMode = TouchMode.MODE_REST;
            changeHeaderOffset();
            recycleVelocityTracker();
            if(mFlingRunnable == null) {
               mFlingRunnable = new FlingRunnable();
            }
            mFlingRunnable.scrollToAdjustViewsUpOrDown();
            mActivePointerId = INVALID;
            break;
         case MotionEvent.ACTION_UP:
            // A gesture that never passed the slop just ends. After a drag, the snap-back runs
            // first; only when the ScrollView is not at its top does it return false and a
            // velocity fling run instead.
            switch (mTouchMode) {
               case MODE_DOWN:
                  mTouchMode = TouchMode.MODE_REST;
                  break;
               case MODE_SCROLL:
                  if(mFlingRunnable == null) {
                     mFlingRunnable = new FlingRunnable();
                  }
                  if (!mFlingRunnable.scrollToAdjustViewsUpOrDown()) {
                     int initialVelocity = 0;
                     VelocityTracker velocityTracker = mVelocityTracker;
                     if (velocityTracker != null) {
                        // Velocity is in pixels per second, capped at the system maximum fling
                        // velocity.
                        velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                        initialVelocity =
                            (int) velocityTracker.getYVelocity(mActivePointerId);
                     }

                     if (Math.abs(initialVelocity) > this.mMinimumVelocity) {
                        if (mFlingRunnable == null) {
                           mFlingRunnable = new FlingRunnable();
                        }
                        // Negated because run moves content by previous y minus current y; a
                        // downward finger velocity of +800 becomes -800, so y falls and content
                        // moves down.
                        mFlingRunnable.startScroll(-initialVelocity);
                     } else {
                        mTouchMode = TouchMode.MODE_REST;
                        if (mFlingRunnable != null) {
                           mFlingRunnable.endFling();
                        }
                     }
                  }
                  break;
            }
            changeHeaderOffset();
            recycleVelocityTracker();
            mActivePointerId = INVALID;
            break;
         case MotionEvent.ACTION_MOVE:
            if (mTouchMode != TouchMode.MODE_INVALID) {
               final int deltaY = y - mInitialY;
               final int absDeltaY = Math.abs(deltaY);
               int deltaX = x - mLastMotionX;
               int deltaMotionY = y - mLastMotionY;
               mLastMotionX = x;
               mLastMotionY = y;
               // Becomes SCROLL only once total vertical travel passes the slop and this step is
               // more than twice as vertical as horizontal: dy=5, dx=2 qualifies (5 > 4), dy=5,
               // dx=3 does not. Until then the children get the event.
               if (mTouchMode == TouchMode.MODE_DOWN) {
                  // 判断是否拖动了，以便确定是上下拖动，还是左右移动
                  initVelocityTrackerIfNotExists();
                  mVelocityTracker.addMovement(ev);
                  if (absDeltaY > mTouchSlop &&
                      Math.abs(deltaMotionY)> Math.abs(deltaX)*2) {
                     mTouchMode = TouchMode.MODE_SCROLL;
                  } else{
                     return super.dispatchTouchEvent(ev);
                  }
               }
               int bottom = mHeaderLayout.getBottom();
               // With the header hidden, the ScrollView keeps the move if it can still scroll in
               // the drag direction, so a pull starts only when dragging down at its top.
               if(bottom == 0 ){
                  if(mScrollView == null)
                     return super.dispatchTouchEvent(ev);
                  else if(deltaMotionY>0 && mScrollView.canScrollVertically(-1)){
                     return super.dispatchTouchEvent(ev);
                  }else if(deltaMotionY < 0 && mScrollView.canScrollVertically(1)){
                     return super.dispatchTouchEvent(ev);
                  }
               }

               // If the active pointer is gone, fall back to the first pointer so the velocity
               // read on release uses an existing id.
               int pointerIndex = ev.findPointerIndex(mActivePointerId);
               if (pointerIndex == -1) {
                  pointerIndex = 0;
                  mActivePointerId = ev.getPointerId(pointerIndex);
               }

               // Returning true keeps this move from the children while the header is being
               // dragged.
               trackMotionScroll(deltaMotionY);
               return true;
            }
            break;
      }

      return super.dispatchTouchEvent(ev);
   }

   @Override public boolean onTouchEvent(MotionEvent event) {
      initVelocityTrackerIfNotExists();
      mVelocityTracker.addMovement(event);
      return super.onTouchEvent(event);
   }

   /**
    * Moves the header and content by the given delta while pulling from the top.
    * Returns false if the views were moved, true otherwise.
    */
   private boolean trackMotionScroll(int deltaY) {

     // A pull counts only when the ScrollView is at its top (or absent) and the header is not
     // pushed above its hidden position. Below full header height the state becomes PULL; at or
     // past full height during a finger drag it becomes RELEASE, so lifting then starts a refresh.
     // LOADING is never changed here.
     final boolean contentFits = !(mScrollView !=null && mScrollView.canScrollVertically(-1));
     int bottom = mHeaderLayout.getBottom();
     final boolean pullFromTop = contentFits && bottom>=0;
      if(pullFromTop){
        int headerH = mHeaderLayout.getMeasuredHeight();
        if(bottom < headerH) {
          switch (mRefreshState) {
            case PULL_STATE_REST://静止状态
            case PULL_STATE_RELEASE:
            case PULL_STATE_SUCCESS:
            case PULL_STATE_FAIL:
              changeRefreshState(PULL_STATE_PULL);

              break;
          }
        } else {
          switch (mRefreshState) {
            case PULL_STATE_PULL:
            case PULL_STATE_SUCCESS:
            case PULL_STATE_FAIL:
              if(mTouchMode == TouchMode.MODE_SCROLL)
                changeRefreshState(PULL_STATE_RELEASE);
              break;
          }
        }
      }
      final boolean consumed;
      if (pullFromTop) {
         if(mTouchMode == TouchMode.MODE_SCROLL){
            // Only finger drags are damped; flings and snap-backs move by their full delta.
            deltaY =(int)((float)deltaY/DRAG_RATE);
         }
         // Downward movement stops once the header bottom passes half the view height; for a 1000
         // px view, a header bottom at 520 makes this return true with nothing moved.
         if(deltaY>0 && bottom > getHeight()/2){
            consumed = true;
         } else {
            consumed = false;
            offsetChildrenTopAndBottom_2(deltaY);
            changeHeaderOffset();
         }

      } else {
        // Leaving the pull region mid-pull drops back to REST.
        if(mRefreshState == PULL_STATE_PULL)
          changeRefreshState(PULL_STATE_REST);
        consumed = true;
      }
      return consumed;
   }
   private void offsetChildrenTopAndBottom_2(int offset) {
      // Nothing moves in REST, which is why trackMotionScroll switches to PULL before offsetting.
      if (mAllowRefresh&&mHeaderLayout != null && mRefreshState != PULL_STATE_REST) {
         int bottom = mHeaderLayout.getBottom();
         // An upward offset that would push the header past hidden stops it exactly at 0: bottom
         // 30 with offset -50 moves both views by -30.
         if(offset<0 && bottom+offset<=0){//主要校正负数的情况，下拉松手时刷新回弹
            mHeaderLayout.offsetTopAndBottom(-bottom);
            mContentLayout.offsetTopAndBottom(-bottom);
         } else {
            mHeaderLayout.offsetTopAndBottom(offset);
            mContentLayout.offsetTopAndBottom(offset);
         }
      }
   }

   /**
    * Drives the header animations: each frame, run turns the Scroller's change in y into a move
    * delta and passes it to trackMotionScroll.
    */
   private class FlingRunnable implements Runnable {
      /**
       * Tracks the decay of a fling scroll
       */
      private Scroller mScroller;

      /**
       * Y value reported by mScroller on the previous fling
       */
      private int mLastFlingY;

      public FlingRunnable() {
         mScroller = new Scroller(getContext(), new Interpolator() {
            @Override
            public float getInterpolation(float input) {
               // Quintic ease-out, (t-1)^5+1: fast at first, slow near the end; at t=0.5 it is
               // already 0.96875.
               final float f = input - 1.0f;
               return f * f * f * f * f + 1;
            }
         });
      }

      void startScroll(int distance, int duration) {
         if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
         }

         // A negative distance starts at Integer.MAX_VALUE so y can fall without going negative;
         // run turns a falling y into downward movement.
         final int initialY = distance < 0 ? Integer.MAX_VALUE : 0;
         mLastFlingY = initialY;
         mScroller.startScroll(0, initialY, 0, distance, duration);
         mTouchMode = TouchMode.MODE_FLING;
         ViewCompat.postOnAnimation(CustomScrollLayout.this, this);
      }

      void startScroll(int initialVelocity) {
         if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
         }

         final int initialY = initialVelocity < 0 ? Integer.MAX_VALUE : 0;
         mLastFlingY = initialY;
         // The 0..MAX_VALUE bounds let the fling travel either way from the chosen start.
         mScroller.fling(0, initialY, 0, initialVelocity, 0, Integer.MAX_VALUE, 0,
                         Integer.MAX_VALUE);
         mTouchMode = TouchMode.MODE_FLING;
         ViewCompat.postOnAnimation(CustomScrollLayout.this, this);
      }

      /**
       * A finished fling, or a drag that ended in RELEASE, is followed by a snap-back. A finished
       * snap-back (RESCROLL) is not, so snap-backs do not chain.
       */
      void endFling() {
         TouchMode oldTouchMode = mTouchMode;
         mTouchMode = TouchMode.MODE_REST;
         CustomScrollLayout.this.removeCallbacks(this);
         mScroller.abortAnimation();
         if (oldTouchMode == TouchMode.MODE_FLING
             || (oldTouchMode == TouchMode.MODE_SCROLL && mRefreshState == PULL_STATE_RELEASE)) {
            scrollToAdjustViewsUpOrDown();
         }
      }

      /**
       *松手后自动滚动至正确位置
       */
      boolean scrollToAdjustViewsUpOrDown() {

         // Runs only while the ScrollView is at its top. The target is header bottom 0, or full
         // header height when a RELEASE with a listener starts a refresh. Example: header height
         // 100 and visible 80 gives bottom -80; on refresh it becomes 20, and startScroll(-20)
         // moves down 20 px. Without a refresh, startScroll(80) moves up 80 px.
         final boolean contentFits = !(mScrollView !=null && mScrollView.canScrollVertically(-1));
         if (contentFits) {
            int bottom = -mHeaderLayout.getBottom();

            if (mAllowRefresh && mRefreshListener != null) {
              switch (mRefreshState){
                case PULL_STATE_RELEASE://松手
                  mRefreshing = true;
                  changeRefreshState(PULL_STATE_LOADING);
                  mRefreshListener.onRefreshUIComplete(CustomScrollLayout.this);
                  bottom += mHeaderLayout.getMeasuredHeight();
                  break;
               }
            }
            // Duration is the distance in dp plus 200 ms: 80 px at density 2 takes 240 ms.
            startScroll(-bottom, (int)Math.abs(bottom/mDensity)+200);
            // Overrides the FLING mode set by startScroll so the finished animation does not
            // trigger another snap-back.
            mTouchMode = TouchMode.MODE_RESCROLL;
            // False tells the caller the ScrollView is not at its top, so a fling should be tried
            // instead.
            return true;
         }
         return false;
      }

      @Override
      public void run() {

         // Only fling and snap-back modes animate; SCROLL continues only while the Scroller is
         // unfinished, and every other mode ends the animation.
         switch(mTouchMode){
            default:
               endFling();
               return;
            case MODE_SCROLL:
               if (mScroller.isFinished()) {
                  return;
               }
               // Fall through
            case MODE_RESCROLL:
            case MODE_FLING:
               break;
         }

         Scroller scroller = mScroller;
         boolean more = scroller.computeScrollOffset();
         final int y = scroller.getCurrY();

         // Flip y direction to convert to move direction
         int delta = mLastFlingY - y;
         // Limits each frame's move to one pixel less than the view height.
         if (delta > 0) {
            // move content down，move direction
            delta = Math.min(getHeight()-1, delta);
         } else {
            // move content up；
            delta = Math.max(-(getHeight()-1), delta);
         }

         int bottom = mHeaderLayout.getBottom();
         // With the header hidden, an upward delta has no room left, so the animation ends here.
         if(bottom == 0 && delta < 0){
            offsetChildrenTopAndBottom_2(0);
            changeHeaderOffset();
            endFling();
            return;
         }
         // trackMotionScroll returns true when it moved nothing, so a nonzero delta that was not
         // applied ends the animation.
         final boolean atEnd = trackMotionScroll(delta) && delta != 0;
         if (atEnd) {
            endFling();
            return;
         }
         if (more) {
            // Storing y makes the next frame's delta relative to this one.
            mLastFlingY = y;
            ViewCompat.postOnAnimation(CustomScrollLayout.this, this);
         } else {
            endFling();
         }
      }
   }

   /**
    * Obtains a tracker once, or clears the old samples so velocity reflects only the new gesture.
    */
   private void initOrResetVelocityTracker() {
      if (mVelocityTracker == null) {
         mVelocityTracker = VelocityTracker.obtain();
      } else {
         mVelocityTracker.clear();
      }
   }

   private void initVelocityTrackerIfNotExists() {
      if (mVelocityTracker == null) {
         mVelocityTracker = VelocityTracker.obtain();
      }
   }

   private void recycleVelocityTracker() {
      if (mVelocityTracker != null) {
         mVelocityTracker.recycle();
         mVelocityTracker = null;
      }
   }

   /**
    * Runs 500 ms after setRefreshDone, while the state is SUCCESS or FAIL, so the snap-back
    * targets header bottom 0. It runs only if the header is still showing and the ScrollView is at
    * its top.
    */
   private Runnable mDelayShowSucRun = new Runnable() {
      @Override
      public void run() {
         if(mScrollView != null && mFlingRunnable!= null && !mScrollView.canScrollVertically(-1) && mHeaderLayout.getBottom() > 0){
           mFlingRunnable.scrollToAdjustViewsUpOrDown();
         }
      }
   };
}
