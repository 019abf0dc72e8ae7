/*
 * Builds a vertical dialog body inside this RelativeLayout: one LinearLayout holding a title area
 * (title plus price), a divider, a center FrameLayout, an optional second divider and a bottom
 * FrameLayout. Each constructor calls initViews, so all sections exist as soon as the object does,
 * and subclasses fill them through the protected fields or the getters. The center area grows with
 * its content until a pre-draw check caps it at ITEM_MAX_LINES item heights and shows a shadow
 * along its bottom edge. Shadows are created only on first show, and setChildViewClickable decides
 * whether touches reach the children at all.
 */
package ctrip.android.pay.view.sdk.quickpay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ctrip.android.pay.R;
import ctrip.android.pay.view.PayUtil;

/**
 * 立即购买页面 基础View
 * 使用方法：
 * 1、调用create方法，new 一个实例
 */
public class QuickPayBaseView extends RelativeLayout
{
    private final String TAG = getClass().getSimpleName();
    // 滚动列表可显示的最大行数 可由子类设置
    protected float ITEM_MAX_LINES = 3.5F;
    // 基础布局
    protected LinearLayout mContentLayout = null;
    // 标题区域
    protected LinearLayout mTopLayout = null;
    /**
     * Title row at the top of mTopLayout; it is created empty in initTopViews and filled by
     * subclasses such as QuickPayHomeView.
     */
    protected PayTitleView mTitle = null;
    /**
     * Price line placed under mTitle in mTopLayout and centered horizontally.
     */
    protected PayTipsView mPrice = null;
    // 内容区域
    protected FrameLayout mCenterLayout = null;
    // 显示阴影 有默认的 也可以修改对应的背景
    protected ImageView mCenterShadow = null;
    // 尾部
    protected FrameLayout mBottomLayout = null;
    /**
     * Both shadow fields stay null until their show method first runs, so callers of the shadow
     * getters must handle null.
     */
    protected ImageView mBottomShadow = null;
    // 是否点击穿透 默认可点击 不可点击穿透
    private boolean mIsChildViewClickable = true;
    // 是否显示底部的线
    private boolean mIsShowCenterLayoutBottomLine = true;

    public QuickPayBaseView(Context context)
    {
        super(context);
        initViews();
    }

    public QuickPayBaseView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    public QuickPayBaseView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public QuickPayBaseView(Context context, boolean isShowCenterLayoutBottomLine)
    {
        super(context);
        // Field initializers have already run once super() returns, so this assignment overrides
        // the default true before initViews reads it to decide on the second divider.
        mIsShowCenterLayoutBottomLine = isShowCenterLayoutBottomLine;
        initViews();
    }

    // 创建一个根View
    public static QuickPayBaseView create(int dialogWidth, Context context)
    {
        // These params fix only the width; the height wraps the content, and a parent that needs
        // its own params type converts them when the view is added.
        QuickPayBaseView viewGroup = new QuickPayBaseView(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        viewGroup.setLayoutParams(layoutParams);
        return viewGroup;
    }

    public static QuickPayBaseView create(Context context)
    {
        // Falls back to the default dialog width from resources, in pixels.
        return create(context.getResources().getDimensionPixelOffset(R.dimen.pay_quick_view_group_default_width), context);
    }

    // 创建Title分割线
    public View createTitleLine()
    {
        // Returns a new divider view on every call, since one view instance can have only one
        // parent; initViews adds it once or twice.
        return PayUtil.createLine(getContext(), 1, getResources().getColor(R.color.color_99c4f5));
    }

    // 创建Item分割线
    public View createItemLine()
    {
        View line = PayUtil.createLine(getContext(), 1, getResources().getColor(R.color.color_c5e0ff));
        // Item dividers differ from title dividers by their color resource and a 10dp left
        // padding.
        line.setPadding(getResources().getDimensionPixelSize(R.dimen.dimen_10dp), 0, 0, 0);
        return line;
    }

    protected void initViews()
    {
        mContentLayout = new LinearLayout(getContext());
        mContentLayout.setId(R.id.pay_quick_wallet_view_content);
        mContentLayout.setOrientation(LinearLayout.VERTICAL);
        mContentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mContentLayout.setBackgroundResource(R.drawable.pay_bg_quick_dialog);
        // The order of the addView calls that follow is the top-to-bottom order of the sections;
        // rows a subclass appends later, as QuickPayHomeView does, land after mBottomLayout.
        this.addView(mContentLayout);

        initTopViews();
        mContentLayout.addView(mTopLayout);
        mContentLayout.addView(createTitleLine());

        initCenterViews();
        mContentLayout.addView(mCenterLayout);

        // Only the divider between the center and bottom areas is optional; the one under the
        // title is always added.
        if (mIsShowCenterLayoutBottomLine)
            mContentLayout.addView(createTitleLine());

        initBottomViews();
        mContentLayout.addView(mBottomLayout);
    }

    private void initTopViews()
    {
        mTopLayout = new LinearLayout(getContext());
        mTopLayout.setOrientation(LinearLayout.VERTICAL);
        mTopLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The minimum height keeps the title area from collapsing when its title and price take
        // little space.
        mTopLayout.setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.pay_quick_view_group_title_mini_height));
        mTopLayout.setGravity(Gravity.CENTER);
        mTitle = new PayTitleView(getContext());
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .WRAP_CONTENT);
        mTitle.setPadding(getResources().getDimensionPixelSize(R.dimen.dimen_10dp), getResources().getDimensionPixelOffset(R.dimen.dimen_6dp),
                getResources().getDimensionPixelSize(R.dimen.dimen_10dp), getResources().getDimensionPixelSize(R.dimen.dimen_4dp));
        mTitle.setLayoutParams(titleParams);
        mTopLayout.addView(mTitle);
        mPrice = new PayTipsView(getContext());
        LinearLayout.LayoutParams priceParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT);
        priceParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dimen_4dp);
        priceParams.gravity = Gravity.CENTER_HORIZONTAL;
        mPrice.setLayoutParams(priceParams);
        mTopLayout.addView(mPrice);
    }

    private void initCenterViews()
    {
        // 居于标题下
        mCenterLayout = new FrameLayout(getContext());
        mCenterLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 限制最大高度
        mCenterLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
        {
            @Override
            public boolean onPreDraw()
            {
                // Recomputed on every pre-draw, so a subclass may change ITEM_MAX_LINES after
                // construction; e.g. an item height of 40px times 3.5 gives 140, and 45px gives
                // 157.5, truncated by the cast to 157.
                int maxHeight = (int) (getContext().getResources().getDimensionPixelOffset(R.dimen.pay_quick_select_item_height)
                        * ITEM_MAX_LINES);
                // Until the measured height reaches the cap, the listener stays registered and
                // re-checks before every draw; once it does, it removes itself, pins the height to
                // maxHeight so later growth no longer changes it, and shows the bottom-edge
                // shadow.
                if (mCenterLayout.getMeasuredHeight() >= maxHeight)
                {
                    mCenterLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                    ViewGroup.LayoutParams layoutParams = mCenterLayout.getLayoutParams();
                    layoutParams.height = maxHeight;
                    mCenterLayout.setLayoutParams(layoutParams);
                    // 显示阴影
                    showCenterShadow();
                }
                // Returning true lets the current draw pass go on; the new height takes effect on
                // the next layout pass.
                return true;
            }
        });
    }

    private void initBottomViews()
    {
        mBottomLayout = new FrameLayout(getContext());
        mBottomLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void showCenterShadow()
    {
        // The shadow is created once and laid over the bottom edge of the center FrameLayout;
        // later calls only make it visible again.
        if (mCenterShadow == null)
        {
            mCenterShadow = new ImageView(getContext());
            FrameLayout.LayoutParams shadowParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                    .WRAP_CONTENT);
            shadowParams.gravity = Gravity.BOTTOM;
            mCenterShadow.setLayoutParams(shadowParams);
            mCenterShadow.setBackgroundResource(R.drawable.pay_quick_center_shadow);
            mCenterLayout.addView(mCenterShadow);
        }
        mCenterShadow.setVisibility(VISIBLE);
    }

    public void hideCenterShadow()
    {
        // INVISIBLE keeps the shadow inside the FrameLayout; calling this before any show does
        // nothing.
        if (mCenterShadow != null)
            mCenterShadow.setVisibility(INVISIBLE);
    }

    public void showBottomShadow()
    {
        if (mBottomShadow == null)
        {
            mBottomShadow = new ImageView(getContext());
            FrameLayout.LayoutParams shadowParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                    .WRAP_CONTENT);
            // TOP gravity lays this shadow along the top edge of the bottom area.
            shadowParams.gravity = Gravity.TOP;
            mBottomShadow.setLayoutParams(shadowParams);
            mBottomShadow.setBackgroundResource(R.drawable.pay_quick_bottom_shadow);
            mBottomLayout.addView(mBottomShadow);
        }
        mBottomShadow.setVisibility(VISIBLE);
    }

    public void hideBottomShadow()
    {
        if (mBottomShadow != null)
            mBottomShadow.setVisibility(INVISIBLE);
    }

    public LinearLayout getContentLayout()
    {
        return mContentLayout;
    }

    public LinearLayout getTopLayout()
    {
        return mTopLayout;
    }

    public PayTitleView getTitle()
    {
        return mTitle;
    }

    public PayTipsView getPriceView()
    {
        return mPrice;
    }

    public FrameLayout getCenterLayout()
    {
        return mCenterLayout;
    }

    public ImageView getCenterShadow()
    {
        return mCenterShadow;
    }

    public FrameLayout getBottomLayout()
    {
        return mBottomLayout;
    }

    public ImageView getBottomShadow()
    {
        return mBottomShadow;
    }

    /**
     * When false, onInterceptTouchEvent takes every gesture away from the children, so no child
     * receives clicks.
     */
    public void setChildViewClickable(boolean isChildViewClickable)
    {
        mIsChildViewClickable = isChildViewClickable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Returning true intercepts from the first ACTION_DOWN, sending the whole gesture to this
        // view's own onTouchEvent instead of the children.
        return !mIsChildViewClickable;
    }
}
