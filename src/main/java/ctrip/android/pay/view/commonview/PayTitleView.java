/*
 * Builds a page header: a white horizontal bar of PAY_FRONT_TITLE_HEIGHT holding a tappable left
 * icon column and a centered title, with a 1-pixel divider below it. The icon column holds an SVG
 * icon and a hidden progress spinner, and setIsStartLoading swaps which one shows. The setTitle
 * overloads can replace the title and icon later. setIconClickListener attaches a tap handler to
 * the whole icon column.
 */
package ctrip.android.pay.view.commonview;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.R;
import ctrip.android.pay.view.PayConstant;
import ctrip.business.util.CheckDoubleClick;

public class PayTitleView extends LinearLayout {
    private TextView mTitleTv = null;
    private SVGImageView mIcon = null;
    private LinearLayout mIconRoot = null;
    private ProgressBar mProgressBar = null;
    public PayTitleView(Context context, int iconSrc, String title) {
        super(context);
        initView(iconSrc, title);
    }

    public PayTitleView(Context context, String title) {
        this(context, 0, title);
    }

    private void initView(int iconSvg, String title) {
        setOrientation(VERTICAL);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);

        LinearLayout mParent = new LinearLayout(getContext());
        mParent.setOrientation(HORIZONTAL);
        mParent.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams  mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PayConstant.PAY_FRONT_TITLE_HEIGHT);
        addView(mParent,mParams);
        mIconRoot = new LinearLayout(getContext());
        mIcon = new SVGImageView(getContext());
        mIcon.setSvgPaintColor(getResources().getColor(R.color.color_999999));
        // An iconSvg of 0 falls back to the left-arrow graphic, which the two-argument constructor
        // relies on.
        mIcon.setSvgSrc(iconSvg == 0 ? R.raw.pay_quick_left_arrow : iconSvg, getContext());
        mParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.DP_12),
                getResources().getDimensionPixelOffset(R.dimen.DP_12));
        // The icon column is 15+12+15 = 42dp wide, and the progress bar below takes 11+20+11 =
        // 42dp too, so swapping them keeps the column the same width.
        mParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.DP_15);
        mParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.DP_15);
        mParams.gravity = Gravity.CENTER_VERTICAL;
        mIconRoot.addView(mIcon,mParams);


        mProgressBar = new ProgressBar(getContext());
        mProgressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.pay_progress_indeterminate_drawable));
        mProgressBar.setVisibility(GONE);
        mParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.DP_20),
                getResources().getDimensionPixelOffset(R.dimen.DP_20));
        mParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.DP_11);
        mParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.DP_11);
        mParams.gravity = Gravity.CENTER_VERTICAL;
        mIconRoot.addView(mProgressBar,mParams);

        mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mParent.addView(mIconRoot,mParams);
        // The title TextView is made even for an empty title, so a later setTitle can fill it.
        mTitleTv = new TextView(getContext());
        mTitleTv.setText(title);
        mTitleTv.setTextAppearance(getContext(), R.style.text_18_222222);
        mTitleTv.setGravity(Gravity.CENTER);
        mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The DP_42 right margin mirrors the 42dp icon column on the left, so the centered text
        // lands in the middle of the whole bar.
        mParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.DP_42);
        mParent.addView(mTitleTv, mParams);

        View line = new View(getContext());
        line.setBackgroundColor(getResources().getColor(R.color.ui_bg_divider));
        mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                1);
        // The divider is added to the outer vertical layout, so it sits under the bar across its
        // full width.
        addView(line,mParams);

    }


    public void setTitle(int iconSvg, String title) {
        // An empty title and a zero icon id are ignored, so either part can be updated alone;
        // setTitle(String) relies on this to leave the icon untouched.
        if (!TextUtils.isEmpty(title) && mTitleTv != null) {
            mTitleTv.setText(title);
        }
        if (iconSvg != 0 && mIcon != null) {
            mIcon.setSvgSrc(iconSvg, getContext());
        }
    }

    /**
     * Unlike the other overloads, this one sets the text with no empty check, so spans and empty
     * text both apply.
     */
    public void setTitle(SpannableString title) {
        mTitleTv.setText(title);
    }

    public void setTitle(String title){
        setTitle(0,title);
    }

    public void setIconClickListener(final OnClickListener onClickListener){
        if(mIconRoot != null){
            mIconRoot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that CheckDoubleClick judges too quick are dropped before the caller's
                    // listener runs.
                    if (CheckDoubleClick.isFastDoubleClick())
                        return;
                    if(onClickListener != null){
                        onClickListener.onClick(v);
                    }
                }
            });
        }
    }

    /**
     * The hidden child is set to GONE, but the column stays 42dp wide either way, since both
     * children are sized to match.
     */
    public void setIsStartLoading(boolean isLoading){
        if(isLoading){
            mIcon.setVisibility(GONE);
            mProgressBar.setVisibility(VISIBLE);
        }else{
            mIcon.setVisibility(VISIBLE);
            mProgressBar.setVisibility(GONE);
        }
    }

}
