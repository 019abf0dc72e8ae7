/*
 * Builds a bottom-sheet style payment panel: a full-size backdrop view, transparent or dimmed,
 * with a white RelativeLayout panel over it whose top margin sets how much backdrop shows above
 * it. The constructor builds the backdrop, panel, title bar, optional scroll view and a vertical
 * LinearLayout holding the caller's content, then a hidden shadow, each step relying on views the
 * earlier ones created. Callers then drive the panel through height updates (instant, animated or
 * lifted), content replacement, entry animations and a loading flag that makes this view swallow
 * every touch. Soft-keyboard handling raises the panel through the same top margin that
 * updateHeight changes.
 */
package ctrip.android.pay.view.commonview;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ctrip.android.pay.R;
import ctrip.android.pay.view.PayConstant;
import ctrip.android.pay.view.anim.ViewActor;
import ctrip.android.pay.view.listener.PayViewInterceptListener;
import ctrip.android.pay.view.listener.UpdateHeightListener;
import ctrip.android.pay.view.orderdetail.PayTypeContentScrollView;
import ctrip.android.pay.view.sdk.fastpay.OnAnimationEndListener;
import ctrip.android.pay.view.sdk.quickpay.QuickPayAnimInfo;
import ctrip.android.pay.view.sdk.quickpay.QuickPayAnimManager;
import ctrip.android.pay.view.utils.PayAnimationUtil;
import ctrip.foundation.imm.CtripInputMethodManager;

/**
 * 快钱包生命周期展示Instance
 */

public class PayView extends RelativeLayout implements PayViewInterceptListener {
    //标题部分
    private PayTitleView mTitleView = null;

    //底部部分
    private PayBottomView mBottomView = null;

    /**
     * Scratch layout params shared by the init methods; each one assigns a fresh instance before
     * adding its view, so no two children end up sharing one params object.
     */
    private RelativeLayout.LayoutParams mParams = null;
    //放置阴影View
    private View mShadow;
    //放置透明View
    private View mTransparentView = null;
    //放置标题，下面横线，内容部分
    private RelativeLayout mRelativeLayout = null;
    //放置标题下面横线，和内容部分
    private LinearLayout mLinearLayout = null;
    //放内容的ScrollView,用来判断有没有把数据加到ScrollView
    private PayTypeContentScrollView mScrollView = null;
    //控制bankView可不可用
    private boolean mIsLoading = false;
    //用于viewActor
    private ViewActor actor;

    /**
     * Delegates with no icon and an empty title; content must be non-null or nothing is built.
     */
    public PayView(Context context, View content, int topHeight, boolean isFullTransparent) {
        this(context, 0, "", content, topHeight, isFullTransparent);
    }

    public PayView(Context context, String topTitle, View content, int topHeight, boolean isFullTransparent) {
        this(context, 0, topTitle, content, topHeight, isFullTransparent);
    }

    public PayView(Context context, int topIcon, String topTitle, View content, int topHeight, boolean isFullTransparent) {
        super(context);
        // Null content builds nothing and leaves every view field null. The order matters: the
        // backdrop must exist before initParentLayout tests it, the title must exist so later
        // views can sit BELOW its id, initScrollView must run before initContentBottomParent
        // checks mScrollView, the LinearLayout must exist before content goes into it, and the
        // shadow comes last so it draws above the content.
        if (content != null) {
            initTopHeight(isFullTransparent);
            initParentLayout(topHeight);
            initTitle(topIcon, topTitle);
            initScrollView(content);
            initContentBottomParent();
            initContentView(content);
            initShadow();
        }
    }

    /**
     * Shadow strip pinned under the title, starting hidden; setShowShadow toggles it and
     * updateContentView hides it. Being added after the content, it is drawn on top of it.
     */
    private void initShadow() {
        mShadow = new View(getContext());
        mShadow.setBackgroundResource(R.drawable.pay_shadow);
        mParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.dimen_6dp));
        if (mTitleView != null) mParams.addRule(RelativeLayout.BELOW, mTitleView.getId());
        mRelativeLayout.addView(mShadow, mParams);
        mShadow.setVisibility(GONE);
    }

    /**
     * 初始化父元素
     *
     * @param topHeight
     */
    private void initParentLayout(int topHeight) {
        // With a backdrop present the panel is a separate bottom-aligned child whose top margin
        // leaves that much backdrop showing; for example, topHeight 300 leaves a 300px strip of
        // backdrop above the white panel.
        if (mTransparentView != null) {
            mRelativeLayout = new RelativeLayout(getContext());
            mParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mParams.topMargin = calculateHeight(topHeight);
            mParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            addView(mRelativeLayout, mParams);
            mRelativeLayout.setBackgroundColor(Color.WHITE);
        } else {
            // Without a backdrop this view itself serves as the panel.
            mRelativeLayout = this;
            mRelativeLayout.setBackgroundColor(Color.WHITE);
        }
    }

    private void initScrollView(View content) {
        // Only content tagged with pay_scroll_view_id is wrapped in a scroll view; otherwise
        // mScrollView stays null and the content sits directly below the title.
        if (content != null && isAddScrollView(content)) {
            mParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            if (mTitleView != null) {
                mParams.addRule(RelativeLayout.BELOW, mTitleView.getId());
            }
            mScrollView = new PayTypeContentScrollView(getContext());
            mRelativeLayout.addView(mScrollView, mParams);
            // A second, local shadow under the title, separate from mShadow, follows scrolling:
            // visible once scrollY is above 0 and hidden again back at the top.
            final View shadow = new View(getContext());
            shadow.setBackgroundResource(R.drawable.pay_shadow);
            mParams = new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.dimen_6dp));
            if (mTitleView != null) mParams.addRule(RelativeLayout.BELOW, mTitleView.getId());
            mRelativeLayout.addView(shadow, mParams);
            shadow.setVisibility(GONE);
            mScrollView.setOnScrollListener(new PayTypeContentScrollView.OnScrollListener() {
                @Override
                public void onScroll(int scrollY) {
                    if (scrollY > 0) {
                        shadow.setVisibility(VISIBLE);
                    } else {
                        shadow.setVisibility(GONE);
                    }
                }
            });
            setOnTouchListener();
        }
    }

    private boolean isAddScrollView(View content) {
        // A non-null tag is cast to Integer before the comparison, so content tags must be null or
        // an Integer.
        return content != null && content.getTag() != null && (Integer) content.getTag() == R.id.pay_scroll_view_id;
    }

    private void setOnTouchListener() {
        if (mScrollView != null && getContext() != null)
            mScrollView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // On a press or drag inside the scroll view the soft keyboard is hidden unless
                    // the touched view already holds focus; returning false still lets the scroll
                    // view scroll. The context must be an Activity for these casts.
                    if (((event.getAction() == MotionEvent.ACTION_DOWN) || event.getAction() == MotionEvent.ACTION_MOVE) && v != ((Activity) getContext()).getCurrentFocus()) {
                        CtripInputMethodManager.hideSoftInput((Activity) getContext());
                    }
                    return false;
                }
            });
    }

    private void initContentBottomParent() {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mLinearLayout = new LinearLayout(getContext());
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        // The LinearLayout holds the content and later the bottom button, so inside a scroll view
        // both scroll together.
        if (mScrollView != null) {//如果是ScrollView
            mScrollView.addView(mLinearLayout, params);
        } else {
            mParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            if (mTitleView != null) {
                mParams.addRule(RelativeLayout.BELOW, mTitleView.getId());
            }
            mRelativeLayout.addView(mLinearLayout, mParams);
        }
    }

    private void initContentView(View content) {
        if (content != null) {
            // The fixed id lets updateContentView find and replace this view later.
            content.setId(R.id.pay_front_content_id);
            // Content without layout params fills the width and wraps its height.
            if (content.getLayoutParams() == null) {
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                mLinearLayout.addView(content, params);
            } else {
                mLinearLayout.addView(content);
            }
        }
    }

    private void initTopHeight(boolean isFullTransparent) {
        mTransparentView = new View(getContext());
        mTransparentView.setId(R.id.pay_front_Transparent_view_id);
        // 0x00 is a fully transparent color; otherwise the backdrop takes a dimming color from
        // resources.
        mTransparentView.setBackgroundColor(isFullTransparent ? 0x00 : getResources().getColor(R.color.pay_color_66000000));
        mParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mTransparentView, mParams);
    }

    /**
     * 计算高度
     *
     * @param topHeight
     * @return
     */
    private int calculateHeight(int topHeight) {
        // Clamps negative heights to 0: -40 gives 0, 250 stays 250.
        return topHeight < 0 ? 0 : topHeight;
    }

    /**
     * 初始化标题
     *
     * @param topIcon
     * @param topTitle
     */
    private void initTitle(int topIcon, String topTitle) {
        mTitleView = new PayTitleView(getContext(), topIcon, topTitle);
        mTitleView.setId(R.id.pay_front_top_title_id);
        mParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mRelativeLayout.addView(mTitleView);
        // The default back icon calls onBackPressed on the hosting Activity;
        // setTopTitleIconClickListener can replace this action.
        mTitleView.setIconClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).onBackPressed();
            }
        });
    }

    /**
     * 设置标题icon以及标题
     *
     * @param icon
     * @param title
     */
    public void setTopTitle(int icon, String title) {
        if (mTitleView != null)
            mTitleView.setTitle(icon, title);
    }

    /**
     * 设置标题（无icon）
     *
     * @param title
     */
    public void setTopTitle(String title) {
        setTopTitle(0, title);
    }

    /**
     * 设置top标题
     *
     * @param title
     */
    public void setTopTitle(SpannableString title) {
        mTitleView.setTitle(title);
    }

    public void setTitleViewVisibility(int visibility) {
        mTitleView.setVisibility(visibility);
    }

    /**
     * 导航返回btn
     *
     * @param l
     */
    public void setTopTitleIconClickListener(OnClickListener l) {
        if (mTitleView != null)
            mTitleView.setIconClickListener(l);
    }

    /**
     * 设置底部buttom文字和图片
     *
     * @param resId
     * @param content
     */
    public void setBottomButton(int bg, int resId, String content) {
        // The first call builds the button and appends it to the LinearLayout after the content,
        // copying the width and height from the params PayBottomView gives itself and adding DP_15
        // margins left, right and below. Later calls only swap icon and text; the background from
        // the first call stays.
        if (mBottomView == null) {
            mBottomView = new PayBottomView(getContext(), bg, resId, content);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mBottomView.getLayoutParams().width, mBottomView.getLayoutParams().height);
            params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.DP_15);
            params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.DP_15);
            params.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.DP_15);
            mLinearLayout.addView(mBottomView, params);
        } else {
            mBottomView.setSvgImageView(resId);
            mBottomView.setTextView(content);
        }

    }

    public void setBottomButton(int bg, String content) {
        setBottomButton(bg, 0, content);
    }

    /**
     * 设置底部click事件
     *
     * @param listener
     */
    public void setBottomClickListener(View.OnClickListener listener) {
        // Does nothing until setBottomButton has created the button.
        if (mBottomView != null)
            mBottomView.setBottomClickListener(listener);
    }

    /**
     * 更新高度
     *
     * @param height
     */
    public void updateHeight(int height) {
        updateHeight(height, false);
    }

    /**
     * 更新高度
     *
     * @param height
     * @param isHasAnim 是否需要动画
     */
    public void updateHeight(int height, boolean isHasAnim) {
        if (mRelativeLayout != null) {
            final MarginLayoutParams p = (MarginLayoutParams) mRelativeLayout.getLayoutParams();
            // The test uses the raw height, so a negative height passes it and is then clamped:
            // with topMargin 0 and height -30, targetHeight is 0 and the margin is written back
            // unchanged.
            if (p.topMargin != height) {
                final int targetHeight = (height == 0) ? height : calculateHeight(height);
                if (isHasAnim) {
                    // The animated path steps the margin from its current value to the target over
                    // 300 ms, relaying the panel out on each frame; going from 400 to 200 moves
                    // the panel up by 200px.
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(p.topMargin, targetHeight);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int val = (int) animation.getAnimatedValue();
                            p.topMargin = val;
                            mRelativeLayout.requestLayout();
                        }
                    });
                    valueAnimator.setDuration(300);
                    valueAnimator.start();
                } else {
                    p.topMargin = targetHeight;
                    mRelativeLayout.requestLayout();
                }
            }
        }
    }

    /**
     * 更新mLinearLayout内容部分
     *
     * @param content
     */

    public void updateContentView(View content) {
        // The shadow is hidden even when no swap happens below.
        mShadow.setVisibility(View.GONE);
        if (content != null && mRelativeLayout != null && mLinearLayout != null) {
            // The current content is found by the id initContentView gave it, and the new view
            // takes the same index, so it stays above the bottom button.
            View view = mLinearLayout.findViewById(R.id.pay_front_content_id);
            if (view != null) {
                int index = mLinearLayout.indexOfChild(view);
                if (index >= 0) {
                    mLinearLayout.removeView(view);
                    content.setId(R.id.pay_front_content_id);
                    if (content.getLayoutParams() == null) {
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        mLinearLayout.addView(content, index, params);
                    } else {
                        mLinearLayout.addView(content, index, content.getLayoutParams());
                    }
                }
                // An existing scroll view only needs a relayout. If there is none and the new
                // content is tagged for scrolling, the LinearLayout is moved out of the panel into
                // a newly built scroll view; a scroll view once built stays for later swaps.
                if (mScrollView != null) {
                    mLinearLayout.requestLayout();
                } else if (isAddScrollView(content)) {
                    mRelativeLayout.removeView(mLinearLayout);
                    initScrollView(content);
                    mScrollView.addView(mLinearLayout);
                }
            }
        }

    }

    /**
     * 设置进入动画
     *
     * @param animationType 进入动画类型
     */

    public void setAnimation(int animationType, boolean isInit) {
        // The panel enters with the given animation type.
        if (mRelativeLayout != null) {
            QuickPayAnimInfo animInfo = new QuickPayAnimInfo(animationType, false);
            QuickPayAnimManager.dialogInWithAnimation(getContext(), animInfo, mRelativeLayout);
        }
        // The backdrop fades in over 600 ms only on the first showing, and fill-after keeps it
        // fully opaque once the fade ends.
        if (mTransparentView != null && isInit) {
            AlphaAnimation animations = new AlphaAnimation(0.0f, 1.0f);
            animations.setDuration(600);
            animations.setFillAfter(true);
            mTransparentView.startAnimation(animations);
        }
    }

    /**
     * 设置动画
     *
     * @param animationType
     * @param listener
     */
    public void setAnimation(int animationType, OnAnimationEndListener listener) {
        if (mRelativeLayout != null) {
            QuickPayAnimInfo animInfo = new QuickPayAnimInfo(animationType, false);
            QuickPayAnimManager.dialogInWithAnimation(getContext(), animInfo, mRelativeLayout, listener);
        }
    }

    /**
     * 抬升动画
     *
     * @param fromHeight  Y轴抬升高度
     * @param toHeight    CurrentHeight
     * @param endListener
     */
    public void liftAnimation(int fromHeight, int toHeight, final OnAnimationEndListener endListener) {
        // Each step the util reports a top height, which is applied through updateHeight without
        // its own animator; the isAnim flag it passes is ignored.
        Animation animation = PayAnimationUtil.liftAnimation(getContext(), fromHeight, toHeight, new
                UpdateHeightListener() {
                    @Override
                    public void updateViewHeight(int mTopHeight, boolean isAnim) {
                        updateHeight(mTopHeight);
                    }
                }
                , endListener);
        mRelativeLayout.startAnimation(animation);
    }

    public void setBottomViewActor(ViewActor actor) {
        this.actor = actor;
        // attach receives mBottomView, which stays null until setBottomButton has run, so that
        // call should come first.
        if (actor != null) actor.attach(mBottomView);
    }

    /**
     * 获取View的Top坐标
     *
     * @return
     */
    public int getViewTopPosition() {
        int top = mRelativeLayout.getTop();
        // A negative top falls back to PayConstant.PAY_FRONT_TOP_HEIGHT.
        return (top < 0) ? PayConstant.PAY_FRONT_TOP_HEIGHT : top;
    }

    /**
     * 设置Visibility
     *
     * @param visibility
     */
    public void setPayViewVisibility(int visibility) {
        // Clearing the animation first stops a running or fill-after animation from still
        // controlling how the panel is drawn once its visibility changes.
        mRelativeLayout.clearAnimation();
        mRelativeLayout.setVisibility(visibility);
    }


    /**
     * 跳转到bankView加载状态
     *
     * @param isStartLoading true 显示loading,false 隐藏loading
     */
    public void setIsStartLoading(boolean isStartLoading) {
        mTitleView.setIsStartLoading(isStartLoading);
        // The same flag drives onInterceptTouchEvent, so while loading this view takes every touch
        // and its children get none.
        mIsLoading = isStartLoading;
    }

    public PayBottomView getBottomView() {
        return mBottomView;
    }

    public void showBottomView() {
        showBottomView(false);
    }

    public void showBottomView(final boolean smooth) {
        if (mScrollView != null && mBottomView != null) {
            // The 500 ms delay gives layout time to place the button. Its bottom edge within the
            // LinearLayout is used as the scroll distance, which the scroll view clamps at its
            // end; a bottom of 0 means not laid out yet, so nothing scrolls.
            mScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int bottom = mBottomView.getBottom();
                    if (bottom > 0) {
                        if (smooth) {
                            mScrollView.smoothScrollBy(0, bottom);
                        } else {
                            mScrollView.scrollBy(0, bottom);
                        }
                    }
                }
            }, 500);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true claims the gesture, so child views receive no touch events while loading.
        return mIsLoading;
    }

    @Override
    public void setIsInterceptTouchEvent(boolean isInterceptTouchEvent) {
        // Shares mIsLoading with setIsStartLoading but leaves the title's loading indicator
        // untouched.
        mIsLoading = isInterceptTouchEvent;
    }

    /**
     * 设置阴影显示
     *
     * @param isShow true 显示，false 隐藏
     */
    public void setShowShadow(boolean isShow) {
        if (isShow) {
            mShadow.setVisibility(View.VISIBLE);
        } else {
            mShadow.setVisibility(View.GONE);
        }
    }

    /*
     * 使用软键盘时调整界面大小
     * 如果能适应则不上移了，如果不能上移到适应位置。
     * 返回值大于0时为上移的高度，没有ScrollView时返回-1
     */
    public int adjustSizeWithSoftKeyboard(int height, int visibilityHeight) {
        // A result of -1 means there is no scroll view; 0 or less means no raise was needed and
        // the height is left alone.
        int raisedHeight = -1;
        if (mScrollView == null) {
            return raisedHeight;
        }

        // Spare room is the empty space below the scroll view's child and turns negative when the
        // content overflows. The padding is the bottom button's height plus its vertical margins
        // plus visibilityHeight, so mBottomView must already exist.
        int scrollViewHeight = mScrollView.getHeight();
        int mScrollChildHeight = mScrollView.getChildAt(0).getMeasuredHeight();
        int currentVisibilityHeight = scrollViewHeight - mScrollChildHeight;
        ViewGroup.MarginLayoutParams bottomParams = (ViewGroup.MarginLayoutParams)mBottomView.getLayoutParams();
        int editViewPadding = mBottomView.getHeight() + bottomParams.topMargin + bottomParams.bottomMargin + visibilityHeight;

        // Example: scroll view 600, child 500, spare 100; button 120, margins 0 and 30,
        // visibilityHeight 50, padding 200. A keyboard of 400 exceeds 300, so the raise is 200; a
        // keyboard of 250 gives 150; a keyboard of 80 gives -20 and nothing moves.
        if (height > editViewPadding + currentVisibilityHeight) {
            raisedHeight = editViewPadding;
        } else {
            raisedHeight = height - currentVisibilityHeight;
        }

        if (raisedHeight > 0) {
            // The raise is taken off PayConstant.PAY_FRONT_TOP_HEIGHT as the new top margin,
            // applied with the 300 ms animation.
            updateHeight(PayConstant.PAY_FRONT_TOP_HEIGHT - raisedHeight, true);
        }

        return raisedHeight;
    }

    /**
     * 锁定到子元素view
     *
     * @param scrollHeightY 滚动距离，为0时向上滚动一个ScrollView高度
     */
    public void scrollToChildView(int scrollHeightY) {
        if (mScrollView != null) {
            // Zero scrolls up by the scroll view's own height, one full page back; any other value
            // scrolls by that amount, with positive moving down.
            mScrollView.smoothScrollBy(0, scrollHeightY == 0 ? -mScrollView.getHeight() : scrollHeightY);
        }
    }
}
