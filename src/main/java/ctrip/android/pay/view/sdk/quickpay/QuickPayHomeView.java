/*
 * Builds the home quick-pay dialog on top of QuickPayBaseView: a fixed-height title with a close
 * button and a right-hand text, a price line, caller-supplied center and bottom views, and a final
 * tip row with a clickable link. The main constructor turns off the divider between the center and
 * bottom areas, then fills sections in the order top, center, bottom, tip, so the tip row lands
 * last in mContentLayout. Price text and center content can be replaced later through setTopPrice
 * and createCenter.
 */
package ctrip.android.pay.view.sdk.quickpay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import ctrip.android.pay.R;
import ctrip.android.pay.view.PayUtil;

public class QuickPayHomeView extends QuickPayBaseView
{
    public static QuickPayHomeView create(Context context, String topTitleText, String topRightText, View centerView, View bottomView,
            View.OnClickListener onClickStandardCheckstandListener)
    {
        QuickPayHomeView quickPayHomeView = new QuickPayHomeView(context, topTitleText, topRightText, centerView, bottomView,
                onClickStandardCheckstandListener);
        return quickPayHomeView;
    }

    public QuickPayHomeView(Context context, String topTitleText, String topRightText, View centerView, View bottomView,
            View.OnClickListener onClickListener)
    {
        // Passing false skips the divider between the center and bottom areas; this dialog shows a
        // shadow at the top of the bottom area there.
        super(context, false);
        createViews(topTitleText, topRightText, centerView, bottomView, onClickListener);
    }

    public QuickPayHomeView(Context context)
    {
        // These constructors build only the base sections; title texts, center, bottom and tip
        // stay unset.
        super(context);
    }

    public QuickPayHomeView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public QuickPayHomeView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    private void createViews(String topTitleText, String topRightText, View centerView, View bottomView,
            View.OnClickListener onClickStandardCheckstandListener)
    {
        // 创建Top 标题及文案
        createTop(topTitleText, topRightText);
        // 填充CenterView
        createCenter(centerView);
        // 填充Bottom
        createBottom(bottomView);
        // 填充底部Tip
        createTip(onClickStandardCheckstandListener);
    }

    private void createTop(String topTitleText, String topRightText)
    {
        // LinearLayout params are used because mContentLayout is the top area's parent; the height
        // is fixed at DP_60 instead of wrapping.
        LinearLayout.LayoutParams topLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources()
                .getDimensionPixelOffset(R.dimen.DP_60));
        mTopLayout.setLayoutParams(topLayoutParams);
        mTitle.setTitleText(topTitleText, R.style.pay_quick_home_title_txt);
        mTitle.setLeftButtonImage(R.color.color_a8c2e1, R.raw.pay_quick_close, R.color.color_509df4, R.raw.pay_quick_close);
        mTitle.setLeftButtonSize(getResources().getDimensionPixelOffset(R.dimen.pay_quick_close_width), getResources()
                .getDimensionPixelOffset(R.dimen.pay_quick_close_height));
        mTitle.setRightButtonText(topRightText, R.style.pay_tips_view_highlight_txt);

        // Grows the close button's touch area by 25dp on each side, so taps just outside its drawn
        // bounds still reach it.
        int expandSize = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_25dp);
        PayUtil.expandViewTouchDelegate(mTitle.getLeftButton(), expandSize , expandSize , expandSize, expandSize);
    }

    public void setTopPrice(String payAmount, String deliveryAmount)
    {
        // Clearing first lets the price be set again without appending to the old text.
        mPrice.cleanText();
        // 可省配送费
        String delivery = String.format(getResources().getString(R.string.pay_quick_home_deduct_DeliveryFee), deliveryAmount);
        mPrice.addText(getResources().getString(R.string.pay_rmb), R.style.pay_quick_home_price_unit_txt)
                .addText(payAmount, R.style.pay_quick_home_price_txt)
                .addText(delivery, R.style.pay_quick_home_price_desc_txt)
                .showText();
    }

    public void setTopPrice(String payAmount)
    {
        mPrice.cleanText();
        mPrice.addText(getResources().getString(R.string.pay_rmb), R.style.pay_quick_home_price_unit_txt)
                .addText(payAmount, R.style.pay_quick_home_price_txt)
                .showText();
    }

    public void createCenter(View centerView)
    {
        // Every current child of the center area is removed before the new view is added, so each
        // call replaces the content.
        mCenterLayout.removeAllViews();
        mCenterLayout.addView(centerView);
    }

    private void createBottom(View bottomView)
    {
        FrameLayout.LayoutParams bottomViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT);
        // 距离上方内容的距离
        bottomViewParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.DP_14);
        bottomViewParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.DP_12);
        bottomViewParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.DP_12);
        bottomView.setLayoutParams(bottomViewParams);
        mBottomLayout.addView(bottomView);
        // The cast works because mBottomLayout was added to the LinearLayout mContentLayout, which
        // gave it LinearLayout params; the height is fixed at DP_60 and bottomView fills it minus
        // its margins.
        LinearLayout.LayoutParams bottomLayoutParams = (LinearLayout.LayoutParams) mBottomLayout.getLayoutParams();
        bottomLayoutParams.height = getResources().getDimensionPixelOffset(R.dimen.DP_60);
        // With no divider added here, the shadow at the top edge of the bottom area marks its
        // border with the center.
        showBottomShadow();
    }

    public void createTip(View.OnClickListener onClickStandardCheckstandListener)
    {
        LinearLayout linearLayout = new LinearLayout(getContext());

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources()
                .getDimensionPixelOffset
                (R.dimen.DP_30));
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setLayoutParams(layoutParams);

        // 普通收银台
        PayTipsView payTipsView = new PayTipsView(getContext());
        // Only the second text piece receives onClickStandardCheckstandListener, so only that
        // highlighted part reacts to taps.
        payTipsView.addText(getResources().getString(R.string.pay_quick_home_tips_one), R.style.pay_quick_Home_tips_one_txt)
                .addText(getResources().getString(R.string.pay_quick_home_tips_two), R.style.pay_tips_view_highlight_txt, onClickStandardCheckstandListener)
                .showText();
        linearLayout.addView(payTipsView);

        // Each call appends another tip row after everything already in mContentLayout.
        mContentLayout.addView(linearLayout);
    }

    public void setOnTitleViewClickListener(PayTitleView.OnTitleViewClickListener onTitleViewClickListener)
    {
        // A null listener is ignored, leaving any earlier one in place.
        if (onTitleViewClickListener != null)
            mTitle.setOnTitleViewClickListener(onTitleViewClickListener);
    }
}
