/*
 * An indicator whose inflated container widens and narrows with the drag, and whose hint text
 * switches between two states while the arrow stays visible. initView records mMeasuredWidth, the
 * resting width and the base of the release threshold. onMove changes the width and, past twice
 * that base, enters STATE_RELEASE_TO_REFRESH, which makes isComplete true. refreshComplete later
 * calls reset to animate back and return to STATE_NORMAL. Both delays use a Handler built on the
 * calling thread, which needs a Looper.
 */
package ctrip.android.publicproduct.home.view.subview.drag;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.publicproduct.R;

/**
 * RightView for home page
 */
public class RightViewForHome extends LinearLayout implements BaseView {
    private RelativeLayout mContainer;

    public RightViewForHome(Context context) {
        super(context);
        initView();
    }

    public RightViewForHome(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RightViewForHome(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private ImageView right_arrow;
    private TextView right_text;


    /**
     * init
     */
    private void initView() {

        // Inflated without a parent; addView below gives it MATCH_PARENT params, so
        // getVisibleWidth reads -1 until a width is set.
        mContainer = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.recycler_righter_for_home, null);
        // The view fills its parent's height and lays out its child horizontally.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.setMargins(0, 0, 0, 0);
        this.setLayoutParams(lp);
        this.setPadding(0, 0, 0, 0);
        this.setOrientation(HORIZONTAL);
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        right_arrow = (ImageView) findViewById(R.id.righter_arrow);
        right_text = (TextView) findViewById(R.id.righter_status_text);
        measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Nothing in this class updates mMeasuredWidth after this measurement.
        mMeasuredWidth = getMeasuredWidth();
    }

    //状态
    private int mState = STATE_NORMAL;
    private boolean isRefreshComplete = false;


    /**
     * Repeated states are ignored. Other values are stored without touching the views, and any
     * value above STATE_RELEASE_TO_REFRESH stops onMove from changing the state.
     */
    public void setState(final int state) {
        if (state == mState) {
            return;
        }

        switch (state) {
            case STATE_NORMAL:
                right_arrow.setVisibility(VISIBLE);
                right_text.setText(R.string.righter_hint_normal);
                isRefreshComplete = false;
                break;
            case STATE_RELEASE_TO_REFRESH:
                if (mState != STATE_RELEASE_TO_REFRESH) {
                    right_arrow.setVisibility(VISIBLE);
                    right_text.setText(R.string.righter_hint_release);
                    isRefreshComplete = true;
                }

                break;
            default:
        }
        mState = state;
    }

    public boolean isComplete() {
        return isRefreshComplete;
    }

    //设置当前view的visibleWidth
    public void setVisibleWidth(int width) {
        // Negative widths from a shrinking drag or from the animator clamp to 0.
        if (width < 0) {
            width = 0;
        }

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
        lp.width = width;
        mContainer.setLayoutParams(lp);
    }

    //获取当前visibleWidth
    public int getVisibleWidth() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
        return lp.width;
    }

    public void onMove(float delta) {
        // Growth always applies, but shrinking applies only while the width is above
        // mMeasuredWidth; one large step can still go below it.
        if (getVisibleWidth() > mMeasuredWidth || delta > 0) {
            // Negative deltas are tripled and positive ones applied as given: from width 120,
            // onMove(10) gives 130 and onMove(-10) gives 90. The cast truncates, so a step of 0.5
            // adds nothing.
            setVisibleWidth((int) (delta < 0 ? delta * DragRecyclerViewForHome.DRAG_RATE : delta) + getVisibleWidth());
            if (mState <= STATE_RELEASE_TO_REFRESH) {
                // With mMeasuredWidth 100, a width of 201 or more means release; 200 or less is
                // normal.
                if (getVisibleWidth() > mMeasuredWidth * 2) {
                    setState(STATE_RELEASE_TO_REFRESH);
                } else {
                    setState(STATE_NORMAL);
                }
            }
        }
    }

    public void refreshComplete() {
        // The delay leaves isComplete set while DragRecyclerViewForHome checks it for the finished
        // drag.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                reset();
            }
        }, 100);
    }

    public void reset() {

        isRefreshComplete = false;

        // The width shrinks over 200 ms while the normal state follows after 100 ms, so the
        // release hint shows during the first half.
        smoothScrollTo(mMeasuredWidth);


        new Handler().postDelayed(new Runnable() {
            public void run() {
                setState(STATE_NORMAL);
            }
        }, 100);
    }

    private void smoothScrollTo(int destWidth) {
        ValueAnimator animator = ValueAnimator.ofInt(getVisibleWidth(), destWidth);
        animator.setDuration(200).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleWidth((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    public int mMeasuredWidth;

    private static final String TAG = "RightView";


}
