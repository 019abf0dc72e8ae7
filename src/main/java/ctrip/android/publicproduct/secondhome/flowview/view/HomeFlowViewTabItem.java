/*
 * Single tab view for the home feed tab strip, built from an inflated layout holding a title text
 * and an indicator view. setTitle fills the text, and setIndicatorEnable switches between selected
 * and unselected looks.
 */
package ctrip.android.publicproduct.secondhome.flowview.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import ctrip.android.publicproduct.R;

/**
 * A custom item view used in
 * {@link HomeFlowViewTabLayout}
 */
public class HomeFlowViewTabItem extends FrameLayout {

    private TextView mTitleTv;
    private View mIndicatorView;

    public HomeFlowViewTabItem(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // With attachToRoot true the layout's children are added to this FrameLayout, so the
        // returned view is this item and the lookups search its children.
        View rootView = LayoutInflater.from(context).inflate(R.layout.home_flow_view_tab_item, this, true);
        mTitleTv = (TextView) rootView.findViewById(R.id.home_find_bu_tab_item_title_tv);
        mIndicatorView = rootView.findViewById(R.id.home_find_bu_tab_item_indicator_view);
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    public void setIndicatorEnable(boolean enable) {
        // GONE also removes the indicator from layout, and the title colour changes with it so the
        // two always agree.
        mIndicatorView.setVisibility(enable ? VISIBLE : GONE);
        if (enable) {
            mTitleTv.setTextColor(Color.parseColor("#019ef3"));
        } else {
            mTitleTv.setTextColor(Color.parseColor("#666666"));
        }
    }
}
