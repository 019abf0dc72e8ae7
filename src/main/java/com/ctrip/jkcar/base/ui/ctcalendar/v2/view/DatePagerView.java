/*
 * Shows one DatePagerMonthView page per month between the configured start and end calendars, and
 * keeps the page index in step with a month selector. setDate reads CtripCalendarOptions and
 * derives the month count and the page index. updateView then either builds the views and the
 * adapter on the first call, or resizes and refreshes the same views on later calls. MyAdapter
 * serves pages straight out of itemViews, and the inner page listener forwards each newly selected
 * page index to the month-changed listener. setCurrentPosition reads itemViews, so setDate must
 * run before it.
 */
package com.ctrip.jkcar.base.ui.ctcalendar.v2.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ctrip.jkcar.base.ui.ctcalendar.v2.CtripCalendarOptions;
import com.ctrip.jkcar.base.ui.ctcalendar.v2.CtripCalendarUtil;
import com.ctrip.jkcar.base.ui.ctcalendar.v2.interfaces.OnDatePagerDateSelectedListener;
import com.ctrip.jkcar.base.ui.ctcalendar.v2.interfaces.OnDatePagerMonthChangedListener;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * A ViewPager with one DatePagerMonthView per month, starting at calendarStart. The month views
 * are built once and kept in itemViews, and every later setDate call reuses them, adding or
 * dropping views to match the month count.
 */
public class DatePagerView extends ViewPager {
    private Context context;
    /**
     * Index i holds the month calendarStart plus i months; the adapter takes its count and its
     * pages from this list, so its size is the page count.
     */
    private ArrayList<DatePagerMonthView> itemViews;
    private PagerAdapter myAdapter;
    private OnPageChangeListener onPageChangeListener;

    private Calendar calendarStart;
    private Calendar calendarEnd;
    private Calendar calendarCurrent;
    private Calendar calendarSelectFirst;
    private Calendar calendarSelectSecond;
    private CtripCalendarOptions.DateSelectType dateSelectType;
    private CtripCalendarOptions options;
    private OnDatePagerDateSelectedListener mDateSelectedListener;
    private OnDatePagerMonthChangedListener mMonthDateListener;

    /**
     * Page index of the visible month; setDate derives it and setCurrentPosition overwrites it.
     */
    private int currentPosition;
    private int totalMonth;


    public DatePagerView(Context context) {
        this(context, null);
    }

    public DatePagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
    }

    /**
     * 设置数据 上层得到参数后统一下数据类型等 下发设置日期的时候只需要一个参数对象就好了
     *
     * @param options 请参照日期组件配置
     */
    public void setDate(CtripCalendarOptions options, OnDatePagerMonthChangedListener mMonthDateListener, OnDatePagerDateSelectedListener mDateSelectedListener) {
        this.options = options;
        this.mDateSelectedListener = mDateSelectedListener;
        this.mMonthDateListener = mMonthDateListener;
        calendarStart = options.getStartCalendar();
        calendarEnd = options.getEndCalendar();
        // Without a current calendar in the options, calendarCurrent keeps whatever an earlier
        // setDate or setCurrentPosition left in it.
        if (options.getCurrentCalendar() != null) {
            calendarCurrent = (Calendar) options.getCurrentCalendar().clone();
        }
        calendarSelectFirst = options.getSelectCalendarStart();
        calendarSelectSecond = options.getSelectEndCalendar();
        dateSelectType = options.getDateSelectType();
        totalMonth = CtripCalendarUtil.getCalendarMonthMinus(calendarStart, calendarEnd);
        // A chosen start date wins over the current calendar, so the pager opens on the month of
        // the selection.
        if (calendarSelectFirst != null) {
            calendarCurrent =  (Calendar) calendarSelectFirst.clone();
        }
        // The month distance between calendarCurrent and calendarStart is used directly as the
        // page index.
        currentPosition = CtripCalendarUtil.getCalendarMonthMinus(calendarCurrent, calendarStart);
        updateView();
    }

    /**
     * 日期最重要 view
     */
    private void updateView() {
        // Later calls resize itemViews to totalMonth, refresh the views and apply the recomputed
        // currentPosition.
        if (myAdapter != null) {
            // The page list grows or shrinks to totalMonth while the existing DatePagerMonthView
            // objects are reused; a dropped view is also detached from the pager.
            while (itemViews.size() < totalMonth) {
                itemViews.add(new DatePagerMonthView(context));
            }
            while (itemViews.size() > totalMonth) {
                removeView(itemViews.remove(itemViews.size() - 1));
            }
            for (int i = 0; i < itemViews.size(); i++) {
                DatePagerMonthView view = itemViews.get(i);
                // Each page gets a fresh Calendar set to calendarStart plus i months, so a start
                // of 15 January with i = 2 gives 15 March; Calendar.add clamps the day, so 31
                // January plus 1 month gives the last day of February.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(calendarStart.getTime());
                calendar.add(Calendar.MONTH, i);
                view.setOptions(options);
                view.setDateSelecedListener(mDateSelectedListener);
                view.setCalendar(calendar);
                view.updateView();
            }
            // Because getItemPosition returns POSITION_NONE, this makes the pager drop its
            // attached pages and instantiate them again from the refreshed list.
            myAdapter.notifyDataSetChanged();
            setCurrentPosition(currentPosition);
        } else {
            itemViews = new ArrayList();
            for (int i = 0; i < totalMonth; i++) {
                DatePagerMonthView view = new DatePagerMonthView(context);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(calendarStart.getTime());
                calendar.add(Calendar.MONTH, i);
                view.setOptions(options);
                view.setDateSelecedListener(mDateSelectedListener);
                view.setCalendar(calendar);
                view.updateView();
                itemViews.add(view);
            }
            // The adapter and the page listener are created only here, so a non-null myAdapter
            // marks every later call as a refresh.
            myAdapter = new MyAdapter();
            setAdapter(myAdapter);
            onPageChangeListener = new OnPageChangeListener();
            setOnPageChangeListener(onPageChangeListener);
            setCurrentPosition(currentPosition);
        }
    }


    /**
     * 滑动改变监听
     */
    public class OnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (mMonthDateListener != null) {
                // The position is the page index, which equals the month offset from
                // calendarStart.
                mMonthDateListener.onDatePagerMonthChanged(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * 外层调用的逻辑 当前位置的额改变
     */
    public void setCurrentPosition(final int position) {
        currentPosition = position;
        // itemViews.get throws IndexOutOfBoundsException unless 0 <= position < itemViews.size();
        // calendarCurrent becomes the calendar of the chosen page.
        calendarCurrent = itemViews.get(currentPosition).getCalendar();
        // When the page actually changes, the pager fires onPageSelected, which notifies the
        // month-changed listener again.
        setCurrentItem(position, true);
    }


    /**
     * pagerview 具体适配器
     */
    private class MyAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public int getCount() {
            return itemViews.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The bounds check skips positions that no longer exist after updateView shrank the
            // list; updateView has already removed those views.
            if (position >= 0 && position < itemViews.size()) {
                container.removeView(itemViews.get(position));
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone forces the pager to rebuild its attached pages on each
            // notifyDataSetChanged, so the refreshed month views are shown.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Out-of-range positions yield null instead of a page.
            if (position >= 0 && position < itemViews.size()) {
                DatePagerMonthView view = itemViews.get(position);
                container.addView(view);
                return itemViews.get(position);
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }


}
