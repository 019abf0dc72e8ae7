/*
 * Builds a date filter of three month tags, a row of day-count tags with a 换一换 tag that pages that
 * row, and a 包含周末 toggle. The constructor inflates the layout, collects the month views and wires
 * the toggle. init must then run once to size the rows, create the day tags and set labels,
 * because the click handlers and refresh methods read the counts it stores. Month and day taps
 * update mSelectMonth or mSelectDay, log a UBT event, restyle both rows and report the month
 * index, the day as shown on its label and the weekend flag to the listener. cloneStatus copies
 * paging and selection from another instance.
 */
package ctrip.android.publicproduct.home.view.subview.biviews;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.publicproduct.R;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DateScreenView extends LinearLayout {
    private final int mStartMonth;
    /**
     * Selected month tag index 0..2, or DEFAULT when no month is chosen.
     */
    private int mSelectMonth;
    /**
     * Selected day as an index 0..mDayCount-1, not the shown number; the label and listener value
     * are this plus DAY, and DEFAULT means none.
     */
    private int mSelectDay;
    private int mMonthTagCount;
    private int mDayTagCount;
    private int mDayCount;
    private static final int DEFAULT = -1;
    /**
     * Offset from a day index to the number on its label, so index 0 shows 2天.
     */
    private static final int DAY = 2;
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM");
    /**
     * Holds only the paged day tags, in row order; the 换一换 tag is kept in mChangeTv instead.
     */
    private List<TextView> mDayViewHolder;
    private List<TextView> mMonthViewHolder;
    private OnDateSelectListener mSelectListener;
    private TextView  mChangeTv;
    private LinearLayout mMonthLl;
    private LinearLayout mDayLl;
    private LinearLayout mContainWeekendLl;
    private FrameLayout mContainWeekendCheckFl;
    private ImageView mContainWeekendCheckIv;
    private TextView mContainWeekendTipTv;
    private View mSplitView;
    /**
     * Day index shown by the first day tag; 换一换 advances it by mDayTagCount modulo mDayCount.
     */
    private int mStart = 0;
    /**
     * Starts true, so the toggle first draws as checked.
     */
    private boolean mIsContainWeekend = true;

    public DateScreenView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View rootView = LayoutInflater.from(context).inflate(R.layout.home_find_des_date_filter_view, this);
        mMonthLl = (LinearLayout) rootView.findViewById(R.id.month_ll);
        mDayLl = (LinearLayout) rootView.findViewById(R.id.day_ll);
        mContainWeekendLl = (LinearLayout) rootView.findViewById(R.id.contain_weekend_ll);
        mContainWeekendCheckFl = (FrameLayout) rootView.findViewById(R.id.contain_weekend_check_fl);
        mContainWeekendCheckIv = (ImageView) rootView.findViewById(R.id.contain_weekend_check_iv);
        mContainWeekendTipTv = (TextView) rootView.findViewById(R.id.contain_weekend_tip_tv);
        mSplitView = rootView.findViewById(R.id.week_split_view);
        // This is a one-based calendar month. The three month tags show mStartMonth, +1 and +2
        // wrapping past 12, so a view built in November labels them 11月, 12月, 1月.
        mStartMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        mSelectMonth = DEFAULT;
        mSelectDay = DEFAULT;

        mDayViewHolder = new ArrayList<>();
        mMonthViewHolder = new ArrayList<>();
        TextView firstMonthView = (TextView) rootView.findViewById(R.id.first_month_tv);
        TextView secondMonthView = (TextView) rootView.findViewById(R.id.second_month_tv);
        TextView thirdMonthView = (TextView) rootView.findViewById(R.id.third_month_tv);
        mMonthViewHolder.add(firstMonthView);
        mMonthViewHolder.add(secondMonthView);
        mMonthViewHolder.add(thirdMonthView);
        // Draws the toggle in its initial checked state before any tap.
        refreshContainWeekendView();
        mContainWeekendLl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsContainWeekend = !mIsContainWeekend;
                Map<String, Object> map = new HashMap<>();
                map.put("type", 2);
                map.put("key", "hanzhoumo");
                map.put("status", mIsContainWeekend ? 1 : 0);
                CtripActionLogUtil.logCode("c_discovery_dest_guide_home_filter_item", map);
                refreshContainWeekendView();
                if (mSelectListener != null) {
                    // Reports the current month and day with the new weekend flag, converting the
                    // day to its label value unless nothing is selected.
                    mSelectListener.onSelected(mSelectMonth, mSelectDay == DEFAULT ? DEFAULT : mSelectDay + DAY,
                            mIsContainWeekend);
                }
            }
        });
    }
    /**
     * 包含周末view更新
     */
    private void refreshContainWeekendView() {
        if (mIsContainWeekend) {
            mContainWeekendCheckFl.setBackgroundResource(R.drawable.home_find_des_weekend_check_bg);
            mContainWeekendCheckIv.setVisibility(VISIBLE);
            mContainWeekendTipTv.setTextColor(0xFF66A0FF);
        } else {
            mContainWeekendCheckFl.setBackgroundResource(R.drawable.home_find_des_weekend_uncheck_bg);
            mContainWeekendCheckIv.setVisibility(GONE);
            mContainWeekendTipTv.setTextColor(0xFF333333);
        }
    }

    /**
     * @param dayCount 时间总量
     * @param monthCountInLine 月份每行数量
     * @param dayCountInLine 天每行数量
     */
    public void init(int dayCount, int monthCountInLine, int dayCountInLine) {
        // Weight sums give each tag an equal share of its row; the day row reserves one extra
        // share for the 换一换 tag.
        mMonthLl.setWeightSum(monthCountInLine);
        mDayLl.setWeightSum(dayCountInLine + 1);
        // Always three, the month views collected in the constructor.
        mMonthTagCount = mMonthViewHolder.size();

        for (int i = 0; i < mMonthTagCount; i++) {
            final int index = i;
            TextView textView = mMonthViewHolder.get(index);
            // Wraps past December: with mStartMonth 12 and i 1 it gives 12 % 12 + 1 = 1.
            textView.setText(String.format("%s月", (mStartMonth + i - 1) % 12 + 1));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int selectMonth = index;
                    HashMap<String, Object> map = new HashMap<>();
                    Calendar calendar = Calendar.getInstance();
                    // Adds the tag index to today, so the log key names the tapped month and rolls
                    // into the next year when needed.
                    calendar.add(Calendar.MONTH, selectMonth);
                    String formatedMonth = mSimpleDateFormat.format(calendar.getTime());
                    map.put("key", formatedMonth);
                    // Tapping the selected month again clears it; tapping another moves the
                    // selection there.
                    if (selectMonth == mSelectMonth) {
                        mSelectMonth = DEFAULT;
                        map.put("status", 0);
                    } else {
                        mSelectMonth = selectMonth;
                        map.put("status", 1);
                    }
                    map.put("type", 2);
                    CtripActionLogUtil.logCode("c_discovery_dest_guide_home_filter_item", map);
                    onDateSelect();
                }
            });
        }

        for (int i = 0; i < dayCountInLine; i++) {
            final int index = i;
            TextView textView = createTextView();
            mDayViewHolder.add(textView);
            mDayLl.addView(textView);
            // Must follow addView, because a new TextView has no layout params until the
            // LinearLayout assigns default ones.
            setTagAttr(textView);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Maps the slot to a day index through the current page; with mDayCount 10,
                    // mStart 8 and slot 2 it gives 0, shown as 2天.
                    int selectDay = (mStart + index) % mDayCount;
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("type", 2);
                    map.put("key", selectDay + DAY);
                    if (selectDay == mSelectDay) {
                        mSelectDay = DEFAULT;
                        map.put("status", 0);
                        setContainWeekendVisible(true);
                    } else {
                        mSelectDay = selectDay;
                        map.put("status", 1);
                        // Indices below 5 (labels up to 6天) keep the weekend toggle; longer stays
                        // hide it and its divider. Clearing the day shows it again.
                        if (mSelectDay < 5) {
                            setContainWeekendVisible(true);
                        } else {
                            setContainWeekendVisible(false);
                        }
                    }
                    CtripActionLogUtil.logCode("c_discovery_dest_guide_home_filter_item", map);
                    onDateSelect();
                }
            });
        }
        // The 换一换 tag is created on the first call and the same instance is returned afterwards,
        // so both lines refer to one view placed last in the row.
        mDayLl.addView(getChangeTextView());
        setTagAttr(getChangeTextView());
        // The counts are stored only here, before refreshDays, which reads them to label and style
        // the tags.
        mDayTagCount = dayCountInLine;
        mDayCount = dayCount;
        refreshDays();
        refreshMonthStatus();
    }

    private void setContainWeekendVisible(boolean b) {
        if (b) {
            // Changes visibility only when it differs, so repeated calls leave the views
            // untouched.
            if (mContainWeekendLl.getVisibility() != VISIBLE) {
                mContainWeekendLl.setVisibility(VISIBLE);
                mSplitView.setVisibility(VISIBLE);
            }
        } else {
            if (mContainWeekendLl.getVisibility() != GONE) {
                mContainWeekendLl.setVisibility(GONE);
                mSplitView.setVisibility(GONE);
            }
        }
    }

    private void refreshDays() {
        for (int i = 0; i < mDayTagCount; i++) {
            // The page wraps around: with mDayCount 10, mDayTagCount 4 and mStart 8 the labels
            // read 10天, 11天, 2天, 3天, and refreshDayStatus hides the second.
            int index = (mStart + i) % mDayCount;
            TextView holder = mDayViewHolder.get(i);
            holder.setText(String.format("%s天", index + DAY));
        }
        refreshDayStatus();
    }

    private void refreshDayStatus() {
        // Resets the weight sum on each pass, then lowers it by one when the last day index is on
        // this page and its tag is hidden, so the remaining tags widen to fill the row.
        mDayLl.setWeightSum(mDayTagCount + 1);
        for (int i = 0; i < mDayTagCount; i++) {
            int index = (mStart + i) % mDayCount;
            TextView holder = mDayViewHolder.get(i);
            if (index == mDayCount - 1) {
                holder.setVisibility(GONE);
                mDayLl.setWeightSum(mDayTagCount);
            } else {
                holder.setVisibility(VISIBLE);
                // A selected day paged off screen stays in mSelectDay and is highlighted again
                // when its page returns.
                if (index == mSelectDay) {
                    selectedStatus(holder);
                } else {
                    unselectedStatus(holder);
                }
            }

        }
    }

    private void refreshMonthStatus() {
        for (int i = 0; i < mMonthTagCount; i++) {
            TextView holder = mMonthViewHolder.get(i);
            // A DEFAULT month matches no index, so all three tags draw unselected.
            if (i == mSelectMonth) {
                selectedStatus(holder);
            } else {
                unselectedStatus(holder);
            }
        }
    }

    /**
     * Resets the selection but keeps the page in mStart and the weekend flag, and does not notify
     * the listener.
     */
    public void clear() {
        mSelectDay = DEFAULT;
        mSelectMonth = DEFAULT;
        setContainWeekendVisible(true);
        refreshDayStatus();
        refreshMonthStatus();
    }

    /**
     * Copies page and selection but not the weekend flag or the toggle's visibility; this view
     * must already have had init called, since refreshDays uses its own day counts.
     */
    public void cloneStatus(DateScreenView dateScreenView) {
        mStart = dateScreenView.getStart();
        mSelectDay = dateScreenView.getSelectDay();
        mSelectMonth = dateScreenView.getSelectMonth();
        refreshDays();
        refreshMonthStatus();
    }

    int getStart() {
        return mStart;
    }

    int getSelectMonth() {
        return mSelectMonth;
    }

    int getSelectDay() {
        return mSelectDay;
    }

    private static void selectedStatus(TextView textView) {
        textView.setTextColor(0xFFFFFFFF);
        textView.setBackgroundResource(R.drawable.home_find_des_selected_tag_bg);
    }

    private static void unselectedStatus(TextView textView) {
        textView.setTextColor(0xFF333333);
        textView.setBackgroundResource(R.drawable.home_find_des_unselected_tag_bg);
    }

    /**
     * Shared end of month and day taps: restyles both rows, then reports the selection.
     */
    private void onDateSelect() {
        refreshDayStatus();
        refreshMonthStatus();
        if (mSelectListener != null) {
            mSelectListener.onSelected(mSelectMonth, mSelectDay == DEFAULT ? DEFAULT : mSelectDay + DAY,
                    mIsContainWeekend);
        }
    }

    private void setTagAttr(TextView textView) {
        // The cast holds because each tag has already been added to a LinearLayout.
        LayoutParams params = (LayoutParams) textView.getLayoutParams();
        params.bottomMargin = DeviceInfoUtil.getPixelFromDip(6);
        params.topMargin = DeviceInfoUtil.getPixelFromDip(6);
        params.leftMargin = DeviceInfoUtil.getPixelFromDip(7);
        params.rightMargin = DeviceInfoUtil.getPixelFromDip(7);
        params.weight = 1;
        // Zero width with weight 1 splits the row evenly among tags by weight.
        params.width = 0;
        params.height = DeviceInfoUtil.getPixelFromDip(24);
    }

    private TextView createTextView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(12);
        return textView;
    }

    private TextView getChangeTextView() {
        if (mChangeTv == null) {
            mChangeTv = createTextView();
            mChangeTv.setText("换一换");
            mChangeTv.setTextColor(0xFF333333);
            mChangeTv.setBackgroundResource(R.drawable.home_find_des_change_tag_bg);
            mChangeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pages forward by one row; with mDayCount 10 and 4 tags the start goes 0, 4,
                    // 8, 2. The selection is kept and the listener is not called.
                    mStart = (mStart + mDayTagCount) % mDayCount;
                    refreshDays();
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("type", 2);
                    map.put("key", "huanyihuan");
                    CtripActionLogUtil.logCode("c_discovery_dest_guide_home_filter_item", map);
                }
            });

        }
        return mChangeTv;
    }

    public void setOnDateSelectedListener(OnDateSelectListener selectedListener) {
        mSelectListener = selectedListener;
    }

    /**
     * Callback for month, day or weekend changes; selectedDay carries the label number, the index
     * plus DAY.
     */
    public interface OnDateSelectListener {
        /**
         *
         * @param selectedMonth 0~2
         * @param selectedDay default -1
         * @param containWeekend 是否包含周末
         */
        void onSelected(int selectedMonth, int selectedDay, boolean containWeekend);
    }
}
