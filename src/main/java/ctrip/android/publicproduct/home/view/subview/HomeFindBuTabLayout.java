/*
 * Hosts HomeFindBuTabItem views in a horizontally scrolling row and keeps one of them highlighted.
 * addItem appends a tab and attaches a click handler that centers the tab, moves the highlight to
 * it and reports it with the index the caller passed. clear empties both the tracked list and the
 * container, so the next tab added is highlighted again as the first.
 */
package ctrip.android.publicproduct.home.view.subview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import ctrip.android.publicproduct.R;

import java.util.ArrayList;
import java.util.List;

public class HomeFindBuTabLayout extends HorizontalScrollView {
    private LinearLayout mContainerLl;
    private List<HomeFindBuTabItem> mTabItems = new ArrayList<>();
    private OnTabSelectedListener mOnTabSelectedListener;

    public HomeFindBuTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.home_find_bu_tab_view, this, true);
        mContainerLl = (LinearLayout) rootView.findViewById(R.id.home_find_bu_container_ll);
        setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
    }

    public void addItem(final HomeFindBuTabItem view, final int index) {
        // The first tab added to an empty list starts highlighted, and every later one starts
        // plain until it is clicked.
        if (mTabItems.isEmpty()) {
            view.setIndicatorEnable(true);
        } else {
            view.setIndicatorEnable(false);
        }

        mTabItems.add(view);
        mContainerLl.addView(view);

        // The handler captures index exactly as passed, so it is not checked against the tab's
        // position in the list.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollTab(view);
                refreshIndicator(view);
                onTabSelected(view, index);
            }
        });
    }

    public void clear() {
        mTabItems.clear();
        mContainerLl.removeAllViews();
    }

    private void scrollTab(HomeFindBuTabItem view) {
        int selectedWidth = view.getWidth();
        // Example: a tab at left 300 with width 100 in a strip 400 wide scrolls to 300 + 50 - 200
        // = 150, which puts the tab's center at the strip's center. Negative targets for tabs near
        // the start are clamped by HorizontalScrollView.
        smoothScrollTo(view.getLeft() + selectedWidth / 2 - getWidth() / 2, 0);
    }

    private void refreshIndicator(HomeFindBuTabItem view) {
        // Compares by reference, so only the clicked instance is enabled and every other tab is
        // disabled.
        for (HomeFindBuTabItem homeFindBuTabItem : mTabItems) {
            if (homeFindBuTabItem == view) {
                homeFindBuTabItem.setIndicatorEnable(true);
            } else {
                homeFindBuTabItem.setIndicatorEnable(false);
            }
        }
    }

    private void onTabSelected(HomeFindBuTabItem view, int index) {
        if (mOnTabSelectedListener != null) {
            mOnTabSelectedListener.tabSelected(view, index);
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
        mOnTabSelectedListener = onTabSelectedListener;
    }

    public interface OnTabSelectedListener {
        void tabSelected(HomeFindBuTabItem view, int index);
    }

}
