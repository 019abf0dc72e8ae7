/*
 * Builds one tab of the scrolling tab strip, created only in code from a fixed layout, with a
 * title and an indicator view. setIndicatorEnable switches the tab between selected and unselected
 * by showing or hiding the indicator and changing the title color.
 */
package ctrip.android.publicproduct.home.view.subview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import ctrip.android.publicproduct.R;

public class HomeFindBuTabItem extends FrameLayout {
    private TextView mTitleTv;
    private View mIndicatorView;

    public HomeFindBuTabItem(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.home_find_bu_tab_item, this, true);
        mTitleTv = (TextView) rootView.findViewById(R.id.home_find_bu_tab_item_title_tv);
        mIndicatorView = rootView.findViewById(R.id.home_find_bu_tab_item_indicator_view);
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    public void setIndicatorEnable(boolean enable) {
        mIndicatorView.setVisibility(enable ? VISIBLE : GONE);
        // Enabled tabs get the first color and disabled tabs the second; both are parsed on every
        // call.
        mTitleTv.setTextColor(enable ? Color.parseColor("#019EF3") : Color.parseColor("#666666"));
    }
}
