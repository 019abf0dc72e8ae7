/*
 * Horizontally scrolling tab strip that holds HomeFlowViewTabItem views in an inflated
 * LinearLayout. addItem appends a tab and wires its click, and a click drives three steps in
 * order: scroll the tab toward the centre, turn on only that tab's indicator, then notify the
 * listener. The list of added items is what refreshIndicator walks, so tabs must be added through
 * addItem rather than straight into the container. getTabIndex reports the last index passed to a
 * listener, starting at 0.
 */
package ctrip.android.publicproduct.secondhome.flowview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import ctrip.android.publicproduct.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @see 首页find板块tab布局
 */
public class HomeFlowViewTabLayout extends HorizontalScrollView {

    private LinearLayout mContainerLl;
    private List<HomeFlowViewTabItem> mTabItems = new ArrayList<>();
    private OnTabSelectedListener mOnTabSelectedListener;
    private int tabIndex;

    public HomeFlowViewTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.home_flow_view_tab_view, this, true);
        mContainerLl = (LinearLayout) rootView.findViewById(R.id.home_find_bu_container_ll);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
    }

    /**
     * The first tab added starts selected and all later ones start unselected. The index is the
     * caller's value captured in the click handler; it is not derived from the tab's position in
     * the strip.
     */
    public void addItem(final HomeFlowViewTabItem view, final int index) {
        if (mTabItems.isEmpty()) {
            view.setIndicatorEnable(true);
        } else {
            view.setIndicatorEnable(false);
        }
        mTabItems.add(view);

        mContainerLl.addView(view);

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollTab(view);
                refreshIndicator(view);
                onTabSelected(view, index);
            }
        });
    }

    private void scrollTab(HomeFlowViewTabItem view) {
        int selectedWidth = view.getWidth();
        // Centres the tab: its midpoint minus half the strip width. For example, left 300, width
        // 100 and strip width 400 give 300 + 50 - 200 = 150. HorizontalScrollView clamps the
        // target to the scroll range, so a negative result for an early tab scrolls to 0.
        smoothScrollTo(view.getLeft() + selectedWidth / 2 - getWidth() / 2, 0);
    }

    private void refreshIndicator(HomeFlowViewTabItem view) {
        for (HomeFlowViewTabItem homeFindBuTabItem : mTabItems) {
            if (homeFindBuTabItem == view) {
                homeFindBuTabItem.setIndicatorEnable(true);
            } else {
                homeFindBuTabItem.setIndicatorEnable(false);
            }
        }
    }

    private void onTabSelected(HomeFlowViewTabItem view, int index) {
        if (mOnTabSelectedListener != null) {
            mOnTabSelectedListener.tabSelected(view, index);
            // tabIndex is updated only when a listener is set, so with no listener getTabIndex
            // keeps its earlier value.
            tabIndex = index;
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
        this.mOnTabSelectedListener = onTabSelectedListener;
    }

    public interface OnTabSelectedListener {

        void tabSelected(HomeFlowViewTabItem view, int index);
    }

    public int getTabIndex() {
        return tabIndex;
    }
}
