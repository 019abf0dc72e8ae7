/*
 * Stacks a PayErrorView above a supplied row in a vertical layout. The row gets a fixed 54dp
 * height, bottom alignment and bottom padding. Callers reach the error view through
 * getPayErrorView.
 */
package ctrip.android.pay.view.commonview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ctrip.android.pay.R;
import ctrip.business.util.DeviceInfoUtil;

/**
 * 统一显示错误层时使用,添加了错误层,参照PayErrorView
 */
public class CardItemWithErrorView extends LinearLayout {
    private PayErrorView mPayErrorView = null;

    public CardItemWithErrorView(Context context, View insertedView) {
        super(context);
        init(insertedView);
    }

    private void init(View insertedView) {
        setOrientation(LinearLayout.VERTICAL);
        LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        // Height never drops below 64dp, and the 15dp padding applies to the left and right sides
        // only.
        setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.DP_64));
        setPadding(getResources().getDimensionPixelOffset(R.dimen.DP_15), 0,
                getResources().getDimensionPixelOffset(R.dimen.DP_15), 0);

        // The error view is added first, so it sits above the row.
        addErrorView();

        addCardItem(insertedView);
    }

    private void addCardItem(View insertedView) {
        // A null row leaves only the error view in the layout.
        if (insertedView != null) {
            if (insertedView instanceof RelativeLayout) {
                ((RelativeLayout) insertedView).setGravity(Gravity.BOTTOM);
            } else if (insertedView instanceof LinearLayout) {
                ((LinearLayout) insertedView).setGravity(Gravity.BOTTOM);
            }
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DeviceInfoUtil.getPixelFromDip(54));

            if (!(insertedView instanceof VerifyCodeView)) {
                // Replaces the row's own padding on all sides, leaving left, top and right at 0
                // and bottom at 12dp; a VerifyCodeView keeps its padding.
                insertedView.setPadding(0, 0, 0, DeviceInfoUtil.getPixelFromDip(12));
            }
            addView(insertedView, layoutParams);
        }
    }

    private void addErrorView() {
        mPayErrorView = new PayErrorView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(mPayErrorView, layoutParams);
    }

    public PayErrorView getPayErrorView() {
        return mPayErrorView;
    }
}
