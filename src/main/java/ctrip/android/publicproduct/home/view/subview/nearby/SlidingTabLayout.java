/*
 * Builds a row of equal-width tab views, one per title in SlidingTabStrip, and keeps exactly one
 * of them selected. Every tab's click handler goes through selectPosition, which sets the selected
 * flag on each tab and then reports the new index to the registered OnCheckListener. The tab
 * count, width and height are static values fixed when the class loads.
 */
package ctrip.android.publicproduct.home.view.subview.nearby;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.publicproduct.home.view.utils.HomeViewUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.FoundationContextHolder;

import java.util.ArrayList;
import java.util.List;

public class SlidingTabLayout extends LinearLayout {

    public static final String TAG = "SlidingTabLayout";
    public final static int SCREEN_WIDTH = DeviceUtil.getScreenWidth();
    /**
     * This is integer division, so a 1080 px screen with the five titles gives 216 px per tab, and
     * any remainder pixels stay unfilled.
     */
    public final static int TAB_WIDTH = SCREEN_WIDTH / SlidingTabStrip.mTabTitle.length;
    public final static int HEIGHT = ResoucesUtils.getPixelFromDip(
            FoundationContextHolder.getApplication(), 25);
    private List<SlidingTabStrip> tabs = new ArrayList<SlidingTabStrip>();
    /**
     * Starts at the title count, an index that no tab has, so the first selectPosition(0) in init
     * passes the change check and marks tab 0.
     */
    private int currentTab = SlidingTabStrip.mTabTitle.length;
    public OnCheckListener mListener;
    private Context mContext;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < SlidingTabStrip.mTabTitle.length; i++) {
            SlidingTabStrip tabStrip = new SlidingTabStrip(mContext);
            HomeViewUtil.setViewSize(tabStrip, TAB_WIDTH, HEIGHT);
            tabStrip.setPosition(i);
            // Copied into a final local so that each click listener captures its own index.
            final int position = i;
            tabStrip.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectPosition(position);
                }
            });
            addView(tabStrip);
            tabs.add(tabStrip);
        }
        // Runs during construction, before any listener can be set, so this initial selection is
        // never reported.
        selectPosition(0);
    }

    /**
     * Clicking the tab that is already selected does nothing and does not notify the listener.
     * Otherwise every tab is redrawn with its new state before the listener is told.
     */
    private void selectPosition(int position) {
        if (currentTab != position) {
            for (int i = 0; i < tabs.size(); i++) {
                SlidingTabStrip tabStrip = tabs.get(i);
                tabStrip.setSelect(i == position);
            }
            if (mListener != null) {
                mListener.onCheckPosition(position);
            }
            currentTab = position;
        }
    }

    public interface OnCheckListener {
        void onCheckPosition(int position);
    }

    public void setCheckListener(OnCheckListener listener) {
        mListener = listener;
    }
}
