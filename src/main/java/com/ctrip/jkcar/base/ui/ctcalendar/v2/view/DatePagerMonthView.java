/*
 * One month page of the date pager: a seven-column grid of DatePagerDayView cells built from
 * DayModel items. Callers must call setOptions before setCalendar, because setCalendar reads the
 * options to build the models, and then call updateView to attach a fresh adapter. Binding reports
 * the start and end cells to the listener. Taps on enabled cells select or toggle them and notify
 * the listener.
 */
package com.ctrip.jkcar.base.ui.ctcalendar.v2.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ctrip.jikecar.R;
import com.ctrip.jkcar.base.ui.ctcalendar.v2.CtripCalendarOptions;
import com.ctrip.jkcar.base.ui.ctcalendar.v2.CtripCalendarUtil;
import com.ctrip.jkcar.base.ui.ctcalendar.v2.interfaces.OnDatePagerDateSelectedListener;
import com.ctrip.jkcar.base.ui.ctcalendar.v2.model.DayConfig;
import com.ctrip.jkcar.base.ui.ctcalendar.v2.model.DayModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

public class DatePagerMonthView extends RelativeLayout {

    private RecyclerView mRecyclerView;
    private Context context;
    private Calendar calendar;
    private CtripCalendarOptions options;
    /**
     * Rebuilt by setCalendar: the leading empty models come first, then one model for each day of
     * the month.
     */
    private ArrayList<DayModel> models;
    private MyAdapter adapter;
    private OnDatePagerDateSelectedListener mDateSelectedListener;

    public DatePagerMonthView(Context context) {
        this(context, null);
    }

    public DatePagerMonthView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DatePagerMonthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.calendar_month_data_pager_item_view, this, true);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.mRecyclerView);

        // Seven spans, one per weekday, so a list index maps to a weekday column.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(context, 7);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        // Nested scrolling is turned off so this grid does not take part in a parent's nested
        // scroll.
        mRecyclerView.setNestedScrollingEnabled(false);
        // Gives each cell offsets of 1px on the left and right and 2px on the top and bottom.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(1));
    }

    /**
     * Mutates the Calendar passed in; after the loop it points at the month's last day.
     */
    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
        models = new ArrayList<>();

        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK is 1 for Sunday, so a month starting on Wednesday (4) gets 3 empty leading
        // cells and each row starts on Sunday.
        final int currentWeak = calendar.get(Calendar.DAY_OF_WEEK);
        int emptyDay = currentWeak - 1;
        for (int i = 0; i < emptyDay; i++) {
            DayModel model = DayModel.getEmptyModel();
            models.add(model);
        }
        // Computed for the month set above; for example, 29 for February in a leap year.
        int totalDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 1; i <= totalDay; i++) {
            calendar.set(Calendar.DAY_OF_MONTH, i);
            // A separate copy for each day, because the loop keeps changing calendar.
            Calendar dateCalendar = Calendar.getInstance();
            dateCalendar.setTime(calendar.getTime());

            DayModel model = new DayModel();
            model.isStartDay = options.getSelectCalendarStart() != null && CtripCalendarUtil.calendarsIsSameDay(calendar, options.getSelectCalendarStart());
            model.isEndDay = options.getSelectEndCalendar() != null && CtripCalendarUtil.calendarsIsSameDay(calendar, options.getSelectEndCalendar());
            // A start day is always selected; an end day is selected only in DOUBLE mode.
            model.isSelect = model.isStartDay || (options.getDateSelectType() == CtripCalendarOptions.DateSelectType.DOUBLE && model.isEndDay);
            model.calendar = dateCalendar;

            // dayBeforeOtherByDay is checked against both bounds, and the day is enabled only when
            // neither check holds.
            boolean isGreater = CtripCalendarUtil.dayBeforeOtherByDay(dateCalendar, options.getStartCalendar());
            boolean isLess = CtripCalendarUtil.dayBeforeOtherByDay(options.getEndCalendar(), dateCalendar);

            boolean isAble = !isGreater && !isLess;

            Map<String, DayConfig> dayConfigs = options.getDayConfigs();
            if (dayConfigs != null && dayConfigs.size() > 0) {
                // Config keys are dates formatted with YYYYMMDD_DATE_FORMATE_1. A day missing from
                // the map keeps a null dayConfig.
                String format = CtripCalendarUtil.YYYYMMDD_DATE_FORMATE_1.format(dateCalendar.getTime());
                 model.dayConfig = dayConfigs.get(format);
            }

            model.isAble = isAble;
            // A config can only disable a day; it can never enable one outside the range.
            if(model.dayConfig != null) {
                model.isAble = model.dayConfig.isAble() && isAble;
            }

            models.add(model);
        }
    }

    /**
     * The same instance that was passed to setCalendar, which now points at the month's last day.
     */
    public Calendar getCalendar() {
        return calendar;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setOptions(CtripCalendarOptions options) {
        this.options = options;
    }

    /**
     * A new adapter on each call rebinds every cell, so call this after setCalendar.
     */
    public void updateView() {
        adapter = new MyAdapter();
        mRecyclerView.setAdapter(adapter);
    }


    private class MyAdapter extends RecyclerView.Adapter<DayViewHolder> {

        public MyAdapter() {
        }

        @Override
        public int getItemCount() {
            return models.size();
        }

        @Override
        public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Uses the stored context field, which setContext can replace.
            return new DayViewHolder(new DatePagerDayView(context));
        }

        @Override
        public void onBindViewHolder(final DayViewHolder viewHolder, int position) {
            final DayModel model = models.get(position);

            // Binding also resets the cell's visual selection to model.isSelect.
            viewHolder.mDayView.setDateModel(model, options);

            // Fires on every bind, so a cell that is rebound or recycled is reported again.
            if (mDateSelectedListener != null) {
                if (model.isStartDay) {
                    mDateSelectedListener.onSetSelectedStartDayView(viewHolder.mDayView);
                }
                if (model.isEndDay) {
                    mDateSelectedListener.onSetSelectedEndDayView(viewHolder.mDayView);
                }
            }

            // The listener captures this position's model. It is set again on each bind, so a
            // recycled holder always acts on its current model.
            viewHolder.mDayView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Placeholders, out-of-range days and config-disabled days ignore taps.
                    if (model.isEmpty || !model.isAble) {
                        return;
                    }
                    // Single mode toggles only the tapped cell; this handler does not clear any
                    // other cell.
                    if (options.isSingleSelect()) {
                        if (viewHolder.mDayView.getSelect()) {
                            viewHolder.mDayView.setSelect(false);
                            if (mDateSelectedListener != null) {
                                mDateSelectedListener.onDatePagerDateUnselected(viewHolder.mDayView);
                            }
                        } else {
                            viewHolder.mDayView.setSelect(true);
                            if (mDateSelectedListener != null) {
                                mDateSelectedListener.onDatePagerDateSelected(viewHolder.mDayView);
                            }
                        }
                    }
                    // Double mode always selects the cell and notifies, even when it is already
                    // selected.
                    if (options.isDoubleSelect()) {
                        viewHolder.mDayView.setSelect(true);
                        if (mDateSelectedListener != null) {
                            mDateSelectedListener.onDatePagerDateSelected(viewHolder.mDayView);
                        }
                    }
                }
            });
        }
    }

    /**
     * Holder that exposes the typed day view so callers avoid casting itemView.
     */
    private class DayViewHolder extends RecyclerView.ViewHolder {
        public DatePagerDayView mDayView;

        public DayViewHolder(DatePagerDayView itemView) {
            super(itemView);
            mDayView = itemView;
        }
    }

    /**
     * Gives every item the same insets, with the vertical spacing doubled.
     */
    class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        GridSpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // With spacing 1 this gives 1px left and right and 2px top and bottom.
            outRect.set(spacing, spacing * 2, spacing, spacing * 2);
        }
    }

    /**
     * The stored listener is read at bind and click time, so setting it after updateView still
     * affects later binds and taps.
     */
    public void setDateSelecedListener(OnDatePagerDateSelectedListener dateSelecedListener) {
        this.mDateSelectedListener = dateSelecedListener;
    }
}
