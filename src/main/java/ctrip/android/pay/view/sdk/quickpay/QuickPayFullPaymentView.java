/*
 * Builds a tappable row for paying the whole amount: a title at the top left, gray multi-line
 * content text beneath it and a right arrow centered vertically, all in an inner RelativeLayout
 * over a selector background. Only the constructor taking contentMaxLines builds these children;
 * the other constructors leave the view empty and mContentText null, so setContentText then does
 * nothing.
 */
package ctrip.android.pay.view.sdk.quickpay;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.R;

public class QuickPayFullPaymentView extends RelativeLayout
{
    // 内容
    private TextView mContentText = null;

    public QuickPayFullPaymentView(Context context)
    {
        super(context);
    }

    public QuickPayFullPaymentView(Context context, int contentMaxLines)
    {
        super(context);
        initViews(contentMaxLines);
    }

    public QuickPayFullPaymentView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public QuickPayFullPaymentView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    private void initViews(int contentMaxLines)
    {
        RelativeLayout relativeLayout = new RelativeLayout(getContext());

        // 全额支付
        PayTipsView payTipsView = new PayTipsView(getContext());
        payTipsView.addText(getResources().getString(R.string.pay_quick_home_full_payment_title), R.style.pay_quick_item_name_txt_14).showText();

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // This bottom margin sets the gap between the title and the content text below it.
        layoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.pay_quick_full_title_line_space);
        layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.DP_10);
        // The id lets the content text anchor itself BELOW the title.
        payTipsView.setId(R.id.pay_quick_full_title_id);
        payTipsView.setLayoutParams(layoutParams);
        relativeLayout.addView(payTipsView);
        // 内容区域
        mContentText = new TextView(getContext());
        // Text longer than contentMaxLines is cut off at that many lines.
        mContentText.setMaxLines(contentMaxLines);
        // setTextAppearance(int) exists only from API 23 (M); older versions need the form that
        // takes a Context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            mContentText.setTextAppearance(R.style.pay_quick_home_wallet_item_gray_txt);
        }
        else
        {
            mContentText.setTextAppearance(getContext(), R.style.pay_quick_home_wallet_item_gray_txt);
        }
        LayoutParams layoutParams1 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams1.addRule(RelativeLayout.BELOW, payTipsView.getId());
        // The 20dp right margin leaves room on the right side, where the arrow sits.
        layoutParams1.rightMargin = getResources().getDimensionPixelSize(R.dimen.DP_20);
        layoutParams1.leftMargin = getResources().getDimensionPixelOffset(R.dimen.DP_10);
        // Each line's height becomes 0.8 times the font's line height plus DP_5 pixels.
        mContentText.setLineSpacing(getResources().getDimensionPixelSize(R.dimen.DP_5), 0.8f);

        relativeLayout.addView(mContentText, layoutParams1);

        // 右向箭头
        SVGImageView arrow = new SVGImageView(getContext());
        arrow.setSvgPaintColor(getResources().getColor(R.color.color_72aef3));
        arrow.setSvgSrc(R.raw.pay_quick_right_arrow, getContext());
        // The arrow gets a fixed DP_5 by DP_9 box and sits at the right edge, vertically centered
        // in the inner layout.
        LayoutParams layoutParams2 = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.DP_5), getResources().getDimensionPixelSize(R
                .dimen.DP_9));
        layoutParams2.addRule(ALIGN_PARENT_RIGHT);
        layoutParams2.addRule(CENTER_VERTICAL);
        layoutParams2.rightMargin = getResources().getDimensionPixelSize(R.dimen.pay_quick_home_right_arrow_rightmargin);
        relativeLayout.addView(arrow, layoutParams2);

        // 设置背景选择器
        this.setBackgroundResource(R.drawable.pay_quick_select_item_default_selector);
        this.addView(relativeLayout);
        // CENTER_VERTICAL centers the inner layout within this row when the row is taller than it.
        this.setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setContentText(String contentText)
    {
        if (mContentText != null)
            mContentText.setText(contentText);
    }
}
