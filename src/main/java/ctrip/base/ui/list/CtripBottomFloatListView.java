/*
 * A list that slides a bottom bar and a top bar out of view while the user drags the content
 * upward, and brings them back on a downward drag, after a pause, or at an end of the list.
 * onTouchEvent tracks the vertical delta of the latest move and cancels any pending show while the
 * finger is down. On release it posts a delayed show and also animates each bar by drag direction.
 * onScroll keeps the at-top and at-bottom flags that gate that release logic, and setBottomBar
 * also adds a blank footer so the last rows can scroll clear of the bar.
 */
package ctrip.base.ui.list;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListAdapter;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

import ctrip.android.basebusiness.env.Env;
import ctrip.business.R;
import ctrip.business.util.DeviceInfoUtil;

public class CtripBottomFloatListView extends CtripBaseCommonListView implements OnScrollListener {
    private boolean bIsMoved = false;
    private boolean bIsDown = false;
    /**
     * Both stay null until setBottomBar or setTopBar is called; showBar and hideBar skip a null
     * bar, so animations do nothing before then.
     */
    public View mBottomBar, mTopBar;
    @SuppressWarnings("unused")
    private float mMotionY;
    /**
     * Used directly as a pixel translation, so the top bar slides between -44 and 0 px at any
     * screen density.
     */
    private int mTopBarHeight = 44;

    private boolean bIsScrollToBottom = false;
    private boolean mIsScrollToTop = false;

    private boolean bIsAutoUpShow = true;
    private Handler mHandler = new Handler();
    private static int DURATION = 1500; // milliseconds
    private Context mContext;

    /**
     * Posted on release and cancelled by every down or move, so it runs only once the list has
     * been left untouched for DURATION; a disabled bottom bar stays hidden, but the top bar is
     * still shown.
     */
    private Runnable showBottomBarRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mBottomBarDisabled) {
                showBottomBar();
            }
            showBar(mTopBar, -mTopBarHeight, 0);
        }
    };

    private View mEmptyFooterView;
    private View mFooterPlaceholderView;

    public CtripBottomFloatListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        // Registers the list as its own scroll listener. AbsListView keeps a single listener, so a
        // later external setOnScrollListener would replace this one and stop the at-top and
        // at-bottom tracking.
        super.setOnScrollListener(this);
    }

    public CtripBottomFloatListView(Context context) {
        this(context, null);
        mContext = context;
    }

    public CtripBottomFloatListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    private int mCurrentScrollState;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        showBottomViewOnBottom(visibleItemCount, totalItemCount, firstVisibleItem);
        if (firstVisibleItem == 0) {
            mIsScrollToTop = true;
        } else {
            mIsScrollToTop = false;
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    private int mDeltaY;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final float y = ev.getY();
        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mDeltaY = 0;
                action_down(y);
                break;
            case MotionEvent.ACTION_MOVE:
                // action_down resets mMotionY on every move, so mDeltaY is the change since the
                // previous event only: going from y 300 to 280 gives -20, meaning the finger moved
                // up.
                mDeltaY = (int) (y - mMotionY);
                bIsMoved = true;
                mHandler.removeCallbacks(showBottomBarRunnable);
                action_down(y);
                break;
            case MotionEvent.ACTION_UP:
                bIsMoved = false;
                bIsDown = false;
                // Both flags were cleared just above, so this posts the delayed show whenever auto
                // show is enabled.
                if ((!bIsMoved) && (!bIsDown) && bIsAutoUpShow) {
                    mHandler.postDelayed(showBottomBarRunnable, DURATION);
                } else {
                    if (bIsAutoUpShow) {
                        hideBottomBar();
                        hideBar(mTopBar, 0, -mTopBarHeight);
                        mHandler.removeCallbacks(showBottomBarRunnable);
                    }
                }
                // Away from the bottom, the last drag direction decides: a negative delta hides
                // the bottom bar, and zero or positive shows it.
                if (!bIsScrollToBottom) {
                    if (mDeltaY < 0) {
                        hideBottomBar();
                    } else {
                        showBottomBar();
                    }
                }
                // Same rule for the top bar, skipped while the first item is at the top.
                if (!mIsScrollToTop) {
                    if (mDeltaY < 0) {
                        hideBar(mTopBar, 0, -mTopBarHeight);
                    } else {
                        showBar(mTopBar, -mTopBarHeight, 0);
                    }
                }

                bIsMoved = false;
                break;
        }
        boolean result = false;
        // A failing super call is rethrown only in test environments, with the hosting context
        // class in the message; otherwise the event is reported as unhandled.
        try {
            result = super.onTouchEvent(ev);
        } catch (Exception e) {
            if (Env.isTestEnv()) {
                throw new RuntimeException("Error:" + e.getMessage() + getContext().getClass().getCanonicalName());
            }
        }
        return result;
    }

    /**
     * Shared by down and move: stores the reference Y for the next delta and cancels any pending
     * delayed show.
     */
    private void action_down(float y) {
        mMotionY = y;
        bIsDown = true;
        mHandler.removeCallbacks(showBottomBarRunnable);
    }

    public void showBottomBar() {
        if (!mBottomBarDisabled) {
            showBar(mBottomBar, 60, 0);
        }
    }

    /**
     * Animates only a GONE bar. The bar becomes INVISIBLE at the start and VISIBLE at the end, so
     * calls made during the animation see a bar that is not GONE and start nothing; the external
     * listener hears only the end of a show.
     */
    public void showBar(final View bar, int startP, int endP) {
        if (bar != null && bar.getVisibility() == View.GONE) {
            ObjectAnimator animator = ObjectAnimator.ofInt(bar,
                    "translationY", startP, endP);
            animator.setDuration(300).setInterpolator(new OvershootInterpolator(0.6F));
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    bar.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    bar.setVisibility(View.VISIBLE);
                    if (mAmimatrionLisener != null) {
                        mAmimatrionLisener.onAnimationEnd(animation);
                    }
                }
            });
            animator.start();
        }
    }

    public void hideBottomBar() {
        hideBar(mBottomBar, 0, 60);
    }

    private AnimatorListenerAdapter mAmimatrionLisener;

    public void setAnimatorListner(AnimatorListenerAdapter animatorListener) {
        this.mAmimatrionLisener = animatorListener;
    }

    /**
     * Animates only a VISIBLE bar and marks it GONE at the end, which lets showBar animate it
     * again; the external listener hears only the start of a hide.
     */
    public void hideBar(final View bar, int startP, int endP) {
        if (bar != null && bar.getVisibility() == View.VISIBLE) {
            ObjectAnimator animator = ObjectAnimator.ofInt(bar,
                    "translationY", startP, endP);
            animator.setDuration(300).setInterpolator(new OvershootInterpolator(0.6F));
            animator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    bar.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (mAmimatrionLisener != null) {
                        mAmimatrionLisener.onAnimationStart(animation);
                    }
                }

            });
            animator.start();
        }
    }

    protected void showBottomViewOnBottom(int visibleItemCount,
                                          int totalItemCount, int firstVisibleItem) {
        // Example: with 20 rows, a last visible position of 19 counts as the bottom, so the bar is
        // shown and the flag stops drag-based hiding on release. With auto show off, the flag
        // stays false.
        if ((getLastVisiblePosition() == totalItemCount - 1) && bIsAutoUpShow) {
            showBottomBar();
            bIsScrollToBottom = true;
        } else {
            bIsScrollToBottom = false;
        }
    }

    private boolean mBottomBarDisabled = false;

    /**
     * Blocks showBottomBar and the delayed show; hideBottomBar still runs.
     */
    public void disableBotttomBar(boolean disabled) {
        this.mBottomBarDisabled = disabled;
    }

    /**
     * Each call inflates and adds another placeholder footer whose height is
     * getPixelFromDip(bottomHeight).
     */
    public void setBottomBar(ViewGroup bottomBar, int bottomHeight) {
        mBottomBar = bottomBar;
        addEmptyFooterView(mContext, bottomHeight);
        this.setFooterDividersEnabled(false);
    }

    public void setTopBar(View topBar) {
        mTopBar = topBar;
    }

    /**
     * Keeps the placeholder as the last footer by removing it, adding the new footer, then adding
     * it back; before setBottomBar the footer is simply added.
     */
    public void addFooterViewAboveBottomBar(View footerView) {
        if (mEmptyFooterView == null) {
            this.addFooterView(footerView, null, false);
        } else {
            this.removeFooterView(mEmptyFooterView);
            this.addFooterView(footerView, null, false);
            this.addFooterView(mEmptyFooterView, null, false);
        }
    }

    private void addEmptyFooterView(Context context, int bottomHeight) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        mEmptyFooterView = layoutInflater.inflate(
                R.layout.common_float_listview_footer, null);
        mFooterPlaceholderView = mEmptyFooterView.findViewById(R.id.footer_placeholder_view);
        int footerHeight = DeviceInfoUtil.getPixelFromDip(bottomHeight);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, footerHeight);
        mEmptyFooterView.setLayoutParams(params);
        // Added as non-selectable, so taps on the blank space do not count as item clicks.
        this.addFooterView(mEmptyFooterView, null, false);
    }

    /**
     * Turns off both the delayed show after release and the show on reaching the bottom.
     */
    public void setAutoUpFilterShow(boolean bIsAutoUpShow) {
        this.bIsAutoUpShow = bIsAutoUpShow;
    }

    /**
     * The delta of the last move event, as computed in onTouchEvent.
     */
    public int getmDeltaY() {
        return mDeltaY;
    }

}
