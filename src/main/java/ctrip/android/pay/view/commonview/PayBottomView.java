/*
 * Builds a clickable full-width bar, 48dp high, showing centred text with an optional SVG icon to
 * its left. The constructor sets the background and size, then initView chooses between an
 * icon-and-text row and a text-only layout. The setters later update whichever of those views were
 * created. Clicks pass through a fast-double-click check before reaching the caller's listener.
 */
package ctrip.android.pay.view.commonview;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.R;
import ctrip.business.util.CheckDoubleClick;

/**
 * 底部view
 */
public class PayBottomView extends LinearLayout {
    /**
     * Reused for each child's layout params while the bar is built; it keeps the last value
     * assigned.
     */
    private LinearLayout.LayoutParams mParams = null;
    private SVGImageView mSvgImageView = null;
    private TextView mTextView = null;

    public PayBottomView(Context context, int bgResId, int iconSvgResId, String content) {
        super(context);
        setBackgroundResource(bgResId);
        ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.DP_48));
        setLayoutParams(viewParams);
        setClickable(true);
        initView(iconSvgResId, content);
    }

    public PayBottomView(Context context, int bgResId, String content) {
        // An icon id of 0 selects the text-only layout.
        this(context, bgResId, 0, content);
    }

    private void initView(int iconSvgResId, String content) {
        // With an icon, an inner horizontal wrap-content row is centred in the bar. It holds an
        // 18x20dp icon with a 6dp right margin, followed by the text.
        if (iconSvgResId != 0) {
            setGravity(Gravity.CENTER);
            LinearLayout bottomLayout = new LinearLayout(getContext());
            bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
            mParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            addView(bottomLayout, mParams);

            mSvgImageView = new SVGImageView(getContext());
            mSvgImageView.setSvgPaintColor(getResources().getColor(R.color.color_fefefe));
            mSvgImageView.setSvgSrc(iconSvgResId, getContext());
            mParams = new LayoutParams(getResources().getDimensionPixelOffset(R.dimen.DP_18), getResources().getDimensionPixelOffset(R.dimen.DP_20));
            mParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.DP_6);
            mParams.gravity = Gravity.CENTER_VERTICAL;
            bottomLayout.addView(mSvgImageView, mParams);
            mTextView = initTextView(content);
            if (mTextView != null) {
                bottomLayout.addView(mTextView);
            }
        } else {
            // Without an icon, the text fills the whole bar and centres itself.
            mTextView = initTextView(content);
            if (mTextView != null) {
                mTextView.setGravity(Gravity.CENTER);
                mParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                addView(mTextView, mParams);
            }
        }
    }

    /**
     * Returns null for empty content. In that case no text view is added, and setTextView later
     * does nothing.
     */
    private TextView initTextView(String content) {
        TextView textView = null;
        if (!TextUtils.isEmpty(content)) {
            textView = new TextView(getContext());
            textView.setText(content);
            textView.setTextAppearance(getContext(), R.style.pay_text_20_ffffff);
        }
        return textView;
    }

    public void setSvgImageView(int svg) {
        // Only has an effect if an icon was created at construction; an id of 0 is ignored.
        if (mSvgImageView != null && svg != 0) {
            mSvgImageView.setSvgSrc(svg, getContext());
        }
    }

    public void setTextView(String text) {
        // An empty string leaves the old text in place, so this cannot clear the label.
        if (mTextView != null && !TextUtils.isEmpty(text)) {
            mTextView.setText(text);
        }
    }

    public void setBottomClickListener(final View.OnClickListener onClickListener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that CheckDoubleClick reports as a fast double click is dropped, and a
                // null listener is ignored.
                if (!CheckDoubleClick.isFastDoubleClick() && onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
    }
}
