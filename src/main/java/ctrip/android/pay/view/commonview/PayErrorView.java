/*
 * Draws a divider line above a red error row made of an icon and text, stacked vertically. The row
 * starts invisible but keeps its space in the layout. setErrorViewShow thickens the line to 3 px
 * in the error colour and shows the message; setErrorViewGone restores the 1 px divider and hides
 * the row. The setters use the views that init creates, so init must run first.
 */
package ctrip.android.pay.view.commonview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.R;
import ctrip.business.util.DeviceInfoUtil;

/**
 * 错误提示view
 */
public class PayErrorView extends LinearLayout {
    private LinearLayout mLinearLayout = null;

    private TextView mTextView = null;

    private View mLine = null;

    public PayErrorView(Context context) {
        super(context);
        init();
    }

    public void init() {
        LayoutParams linearParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setOrientation(LinearLayout.VERTICAL);
        // The line is added first, so it sits above the error row.
        addLine();

        mLinearLayout = new LinearLayout(getContext());
        mLinearLayout.setGravity(Gravity.TOP);
        mLinearLayout.setLayoutParams(linearParams);
        mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mLinearLayout, linearParams);

        SVGImageView icon = new SVGImageView(getContext());
        icon.setSvgPaintColor(getResources().getColor(R.color.pay_color_fa3535));
        icon.setSvgSrc(R.raw.pay_draw_delete_icon, getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.DP_12), getResources().getDimensionPixelOffset(R.dimen.DP_12));
        // The 3dp top margin moves the icon down from the top edge of the row.
        layoutParams.topMargin = DeviceInfoUtil.getPixelFromDip(3.0F);
        icon.setLayoutParams(layoutParams);
        mLinearLayout.addView(icon);

        mTextView = new TextView(getContext());
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.DP_3);
        mTextView.setTextAppearance(getContext(), R.style.pay_12_fa3535);
        mTextView.setMinLines(1);
        mLinearLayout.addView(mTextView, textParams);
        // INVISIBLE rather than GONE, so the row's height stays reserved even when there is no
        // error.
        mLinearLayout.setVisibility(View.INVISIBLE);
    }

    private void addLine() {
        mLine = new View(getContext());
        LayoutParams linearParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        mLine.setBackgroundColor(getResources().getColor(R.color.ui_bg_divider));
        addView(mLine, linearParams);
    }

    public void setErrorViewShow(String errorMsg) {
        setErrorView(errorMsg, true);
    }

    public void setErrorViewGone() {
        setErrorView("", false);
    }

    private void setErrorView(String errorMsg, boolean status) {
        if (status) {
            setLine(R.color.pay_color_fa3535, 3);
            mLinearLayout.setVisibility(VISIBLE);
            mTextView.setText(errorMsg);
        } else {
            // Skipped when the row is already hidden, so repeated calls change nothing.
            if (mLinearLayout.getVisibility() != INVISIBLE) {
                setLine(R.color.ui_bg_divider, 1);
                mTextView.setText("");
                mLinearLayout.setVisibility(INVISIBLE);
            }
        }
    }

    private void setLine(int color, int height) {
        if (mLine != null) {
            mLine.setBackgroundColor(getResources().getColor(color));
            // Heights are raw pixels, not dp, and are written into the line's existing layout
            // params.
            mLine.getLayoutParams().height = height;
        }
    }
}
