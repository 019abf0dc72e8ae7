/*
 * Single day cell of a month grid. It shows the day number or a today label, a holiday, a price
 * and an optional description, taken from a DayModel and the calendar options. setDateModel stores
 * both and rebuilds the texts and visibility; setSelect later changes only the colors and the
 * background. Colors come from the day config when they are nonzero, otherwise from the class
 * defaults. Selected cells switch to white or translucent white text over a select drawable.
 */
package com.ctrip.jkcar.base.ui.ctcalendar.v2.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ctrip.jikecar.R;
import com.ctrip.jkcar.base.ui.ctcalendar.v2.CtripCalendarOptions;
import com.ctrip.jkcar.base.ui.ctcalendar.v2.CtripCalendarUtil;
import com.ctrip.jkcar.base.ui.ctcalendar.v2.model.DayModel;

import java.util.Calendar;

public class DatePagerDayView extends LinearLayout {

    /**
     * -1 is 0xffffffff, opaque white, for day numbers drawn over the selected background.
     */
    public static final int TEXT_DATE_COLOR_SELECT = -1;
    public static final int TEXT_DATE_COLOR_NORMAL = 0xff111111;
    public static final int TEXT_UN_ABLE = 0xffcccccc;

    public static final int TEXT_HOLIDAY_COLOR_NORMAL = 0xffff3513;

    public static final int TEXT_TODAY_COLOR_NORMAL = 0xffff3513;

    public static final int TEXT_PRICE_COLOR_NORMAL = 0xff444444;

    public static final int TEXT_DESCRIPTION_COLOR_NORMAL = 0xffffffff;

    /**
     * Translucent white for the secondary rows of a selected cell.
     */
    public static final int TEXT_HOLIDAY_COLOR_SELECT = 0x70ffffff;
    public static final int TEXT_PRICE_COLOR_SELECT = 0x70ffffff;
    public static final int TEXT_DESCRIPTION_COLOR_SELECT = 0x70ffffff;


    private Context context;
    private TextView mHoliday;
    private TextView mDayOfMonth;
    private TextView mPrice;
    private TextView mDescription;

    private DayModel model;
    private CtripCalendarOptions options;

    /**
     * The selection currently shown. updateView copies it from the model, but setSelect changes
     * only this field, so it can diverge from model.isSelect.
     */
    private boolean isSelect;
    /**
     * Cached by updateView so that updateColor can pick the today color without comparing dates
     * again.
     */
    private boolean isShowToday;

    public DatePagerDayView(Context context) {
        this(context, null);
    }

    public DatePagerDayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DatePagerDayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.calendar_month_data_day_view, this, true);
        mHoliday = (TextView) rootView.findViewById(R.id.mHoliday);
        mDayOfMonth = (TextView) rootView.findViewById(R.id.mDayOfMonth);
        mPrice = (TextView) rootView.findViewById(R.id.mPrice);
        mDescription = (TextView) rootView.findViewById(R.id.mDescription);
    }

    /**
     * The options must be non-null for a non-empty model, because updateView reads them.
     */
    public void setDateModel(DayModel dateModel, CtripCalendarOptions options) {
        this.model = dateModel;
        this.options = options;
        updateView();
    }

    /**
     * Needs a model. An empty placeholder is hidden with INVISIBLE rather than GONE so that it
     * still takes up its grid slot.
     */
    private void updateView() {
        isSelect = model.isSelect;
        if (model.isEmpty) {
            setVisibility(INVISIBLE);
            return;
        }
        setVisibility(VISIBLE);

        // The today label shows only when the options enable it and the date falls on the same day
        // as the options' current calendar.
        isShowToday = options.isShowToday() && CtripCalendarUtil.calendarsIsSameDay(model.calendar, options.getCurrentCalendar());
        mDayOfMonth.setText(isShowToday ? "今天" : model.calendar.get(Calendar.DAY_OF_MONTH) + "");
        if (model.dayConfig != null) {
            // INVISIBLE keeps row heights aligned across cells whether or not a day has a holiday.
            if (TextUtils.isEmpty(model.dayConfig.getHoliday())) {
                mHoliday.setVisibility(INVISIBLE);
            } else {
                mHoliday.setVisibility(VISIBLE);
                mHoliday.setText(model.dayConfig.getHoliday());
            }

            if (TextUtils.isEmpty(model.dayConfig.getPrice())) {
                mPrice.setVisibility(INVISIBLE);
            } else {
                mPrice.setVisibility(VISIBLE);
                mPrice.setText(model.dayConfig.getPrice());
            }

            // The description row exists only in four-line mode; otherwise GONE removes its space.
            if (options.isFourLines()) {
                if (TextUtils.isEmpty(model.dayConfig.getLabel())) {
                    mDescription.setVisibility(INVISIBLE);
                } else {
                    mDescription.setVisibility(VISIBLE);
                    mDescription.setText(model.dayConfig.getLabel());
                }
            } else {
                mDescription.setVisibility(GONE);
            }
        } else {
            mHoliday.setVisibility(INVISIBLE);
            mPrice.setVisibility(INVISIBLE);
            // Without a config the same rule applies: the description row keeps its space only in
            // four-line mode.
            mDescription.setVisibility(options.isFourLines() ? INVISIBLE : GONE);
        }
        updateColor(model.isSelect);
    }

    public void setSelect(boolean select) {
        isSelect = select;
        updateColor();
    }

    private void updateColor() {
        updateColor(isSelect);
    }

    /**
     * A disabled day keeps gray day text even when selected, while the holiday, price and
     * description rows still follow select.
     */
    private void updateColor(boolean select) {
        if (model.isAble) {
            mDayOfMonth.setTextColor(select ? TEXT_DATE_COLOR_SELECT : (isShowToday ? TEXT_TODAY_COLOR_NORMAL : TEXT_DATE_COLOR_NORMAL));
        } else {
            mDayOfMonth.setTextColor(TEXT_UN_ABLE);
        }

        if (model.dayConfig != null) {
            // A config color of 0 means unset. For example, holidayColor 0 gives 0xffff3513 when
            // not selected, and being selected overrides any color with translucent white.
            mHoliday.setTextColor(select ? TEXT_HOLIDAY_COLOR_SELECT : (model.dayConfig.getHolidayColor() != 0 ? model.dayConfig.getHolidayColor() : TEXT_HOLIDAY_COLOR_NORMAL));

            mPrice.setTextColor(select ? TEXT_PRICE_COLOR_SELECT : (model.dayConfig.getPriceColor() != 0 ? model.dayConfig.getPriceColor() : TEXT_PRICE_COLOR_NORMAL));

            mDescription.setTextColor(select ? TEXT_DESCRIPTION_COLOR_SELECT : (model.dayConfig.getLabelColor() != 0 ? model.dayConfig.getLabelColor() : TEXT_DESCRIPTION_COLOR_NORMAL));
        } else {
            mHoliday.setTextColor(select ? TEXT_HOLIDAY_COLOR_SELECT : TEXT_HOLIDAY_COLOR_NORMAL);

            mPrice.setTextColor(select ? TEXT_PRICE_COLOR_SELECT : TEXT_PRICE_COLOR_NORMAL);

            mDescription.setTextColor(select ? TEXT_DESCRIPTION_COLOR_SELECT : TEXT_DESCRIPTION_COLOR_NORMAL);
        }


        // Selected cells get the select drawable as background; unselected cells have none.
        setBackground(select ? getResources().getDrawable(R.drawable.date_detail_item_select_bg) : null);
    }

    /**
     * Reports the selection at view level, which the grid's click handler reads to toggle the
     * cell.
     */
    public boolean getSelect() {
        return isSelect;
    }

    /**
     * Returns null for empty placeholders.
     */
    public Calendar getCalendar(){
        return model.calendar;
    }
}
