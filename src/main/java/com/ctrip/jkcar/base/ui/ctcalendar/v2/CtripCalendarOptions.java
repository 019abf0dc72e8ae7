/*
 * Holds the calendar view's configuration: the visible date range, the focused day, the
 * preselected days, per-month and per-day config maps keyed by strings, display flags, the
 * selection mode and the selection listeners. Callers fill a Builder, and its build method
 * truncates the range dates to midnight, keeps them in order and supplies defaults.
 * CtripCalendarView then keeps its own clone of the result. After building, only the selected
 * dates and the two config maps can be changed, through setters.
 */
package com.ctrip.jkcar.base.ui.ctcalendar.v2;

import com.ctrip.jkcar.base.ui.ctcalendar.v2.model.DayConfig;
import com.ctrip.jkcar.base.ui.ctcalendar.v2.model.MonthSubTitleModel;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Map;

public class CtripCalendarOptions implements Serializable, Cloneable{
    private static final long serialVersionUID = -7060211212354464481L;
    /**
     * Default span in months added to the start date when no end is given, or when the given end
     * comes before the start.
     */
    public static final int MONTH_TOTAL_DAFAULT = 12;
    public static final String TAG = "CtripCalendarOptions";

    /**
     * Bounds of the visible range. After build both are at midnight and the end is not before the
     * start.
     */
    private Calendar startCalendar;
    private Calendar endCalendar;
    /**
     * Initially focused day; build keeps it within start..end and otherwise resets it to start.
     */
    private Calendar currentCalendar;
    /**
     * Preselected days, stored as given; build does not truncate them to midnight.
     */
    private Calendar selectCalendarStart;
    private Calendar selectCalendarEnd;

    /**
     * Map references are shared, not copied, between an options object and its clones.
     */
    private Map<String, MonthSubTitleModel> monthTitleConfigs;
    private Map<String, DayConfig> dayConfigs;
    private boolean isInland;
    private boolean showVacationIcon;
    private boolean isShowToday;
    private boolean isFourLines;
    /**
     * For an object made by build, none of these three is null: they default to SINGLE, CENTER and
     * HORIZONTAL.
     */
    private DateSelectType dateSelectType;
    private MonthDisPlayType monthDisplayType;
    private CalendarStyle calendarStyle;

    private CtripCalendarDateSingleSelectListener dateSingleSelectListener;
    private CtripCalendarDateDoubleSelectListener dateDoubleSelectListener;

    public enum DateSelectType {
        SINGLE,
        DOUBLE;
    }

    /**
     * HORIZONTAL is the only constant; CtripCalendarView's switch maps it to
     * HorizontalCalendarView.
     */
    public enum CalendarStyle {
        HORIZONTAL;

    }

    public enum MonthDisPlayType {
        CENTER,
        HORIZONTAL_SCROLL,
        HORIZONTAL_SCROLL_SUBTITLE;
    }


    private CtripCalendarOptions() {

    }

    /**
     * Object.clone copies every field by reference; each non-null Calendar is then replaced with
     * its own copy, so the copy's dates can change without touching the source. The maps and
     * listeners stay shared.
     */
    @Override
    public CtripCalendarOptions clone() throws CloneNotSupportedException {
        CtripCalendarOptions ctripCalendarOptions = (CtripCalendarOptions) super.clone();
        if (startCalendar != null) ctripCalendarOptions.startCalendar = (Calendar) startCalendar.clone();
        if (endCalendar != null) ctripCalendarOptions.endCalendar = (Calendar) endCalendar.clone();
        if (currentCalendar != null) ctripCalendarOptions.currentCalendar = (Calendar) currentCalendar.clone();
        if (selectCalendarStart != null) ctripCalendarOptions.selectCalendarStart = (Calendar) selectCalendarStart.clone();
        if (selectCalendarEnd != null) ctripCalendarOptions.selectCalendarEnd = (Calendar) selectCalendarEnd.clone();
        return ctripCalendarOptions;
    }

    public Calendar getStartCalendar() {
        return startCalendar;
    }

    public Calendar getEndCalendar() {
        return endCalendar;
    }

    public Calendar getCurrentCalendar() {
        return currentCalendar;
    }

    public Calendar getSelectCalendarStart() {
        return selectCalendarStart;
    }

    public Calendar getSelectEndCalendar() {
        return selectCalendarEnd;
    }

    /**
     * Stored as given, without the midnight truncation that build applies to the range bounds.
     */
    public void setSelectCalendarStart(Calendar selectCalendarStart) {
        this.selectCalendarStart = selectCalendarStart;
    }

    public void setSelectCalendarEnd(Calendar selectCalendarEnd) {
        this.selectCalendarEnd = selectCalendarEnd;
    }

    /**
     * CtripCalendarView.refreshConfigs calls these map setters on its own copy before passing it
     * to the child view again.
     */
    public void setMonthTitleConfigs(Map<String, MonthSubTitleModel> monthTitleConfigs) {
        this.monthTitleConfigs = monthTitleConfigs;
    }

    public void setDayConfigs(Map<String, DayConfig> dayConfigs) {
        this.dayConfigs = dayConfigs;
    }

    public Map<String, MonthSubTitleModel> getMonthTitleConfigs() {
        return monthTitleConfigs;
    }

    public Map<String, DayConfig> getDayConfigs() {
        return dayConfigs;
    }

    /**
     * For objects from build, exactly one of these two is true, because build replaces a null
     * select type with SINGLE.
     */
    public boolean isSingleSelect(){
        return dateSelectType == DateSelectType.SINGLE;
    }

    public boolean isDoubleSelect() {
        return dateSelectType == DateSelectType.DOUBLE;
    }

    public boolean isInland() {
        return isInland;
    }

    public boolean isShowVacationIcon() {
        return showVacationIcon;
    }

    public boolean isShowToday() {
        return isShowToday;
    }

    public boolean isFourLines() {
        return isFourLines;
    }

    public DateSelectType getDateSelectType() {
        return dateSelectType;
    }

    public MonthDisPlayType getMonthDisplayType() {
        return monthDisplayType;
    }

    public CalendarStyle getCalendarStyle() {
        return calendarStyle;
    }

    public CtripCalendarDateSingleSelectListener getDateSingleSelectListener() {
        return dateSingleSelectListener;
    }

    public CtripCalendarDateDoubleSelectListener getDateDoubleSelectListener() {
        return dateDoubleSelectListener;
    }



    /**
     * Takes each builder field by reference, so the Calendars here are the same objects the
     * builder normalized.
     */
    private CtripCalendarOptions(Builder builder){
        this.startCalendar = builder.startCalendar;
        this.endCalendar = builder.endCalendar;
        this.currentCalendar = builder.currentCalendar;
        this.selectCalendarStart = builder.selectCalendarStart;
        this.selectCalendarEnd = builder.selectCalendarEnd;
        this.monthTitleConfigs = builder.monthTitleConfigs;
        this.dayConfigs = builder.dayConfigs;

        this.isInland = builder.isInland;
        this.showVacationIcon = builder.showVacationIcon;
        this.isShowToday = builder.isShowToday;
        this.isFourLines = builder.isFourLines;
        this.dateSelectType = builder.dateSelectType;
        this.monthDisplayType = builder.monthDisplayType;
        this.calendarStyle = builder.calendarStyle;
        this.dateSingleSelectListener = builder.dateSingleSelectListener;
        this.dateDoubleSelectListener = builder.dateDoubleSelectListener;
    }

    /**
     * Gives start as today at midnight, end twelve months later, current equal to start, single
     * select, centered months, horizontal style, every boolean flag true, and no maps or
     * listeners.
     */
    public static CtripCalendarOptions getDefaultOptions(){
        return new Builder().build();
    }

    /**
     * Each setter stores its value and returns this; nothing is checked until build.
     */
    public static class Builder{
        private Calendar startCalendar;
        private Calendar endCalendar;
        private Calendar currentCalendar;
        private Calendar selectCalendarStart;
        private Calendar selectCalendarEnd;

        private Map<String, MonthSubTitleModel> monthTitleConfigs;
        private Map<String, DayConfig> dayConfigs;
        /**
         * These flags default to true, unlike the enum fields, which stay null until build fills
         * them in.
         */
        private boolean isInland = true;
        private boolean showVacationIcon = true;
        private boolean isShowToday = true;
        private boolean isFourLines = true;
        private DateSelectType dateSelectType;
        private MonthDisPlayType monthDisplayType;
        private CalendarStyle calendarStyle;

        private CtripCalendarDateSingleSelectListener dateSingleSelectListener;
        private CtripCalendarDateDoubleSelectListener dateDoubleSelectListener;

        public Builder(){

        }

        public Builder setStartCalendar(Calendar startCalendar){
            this.startCalendar = startCalendar;
            return this;
        }

        public Builder setEndCalendar(Calendar endCalendar) {
            this.endCalendar = endCalendar;
            return this;
        }

        public Builder setCurrentCalendar(Calendar currentCalendar) {
            this.currentCalendar = currentCalendar;
            return this;
        }

        public Builder setSelectCalendarStart(Calendar selectCalendarStart){
            this.selectCalendarStart = selectCalendarStart;
            return this;
        }

        public Builder setSelectCalendarEnd(Calendar selectCalendarEnd){
            this.selectCalendarEnd = selectCalendarEnd;
            return this;
        }

        public Builder setMonthTitleConfigs(Map<String, MonthSubTitleModel> monthTitleConfigs) {
            this.monthTitleConfigs = monthTitleConfigs;
            return this;
        }

        public Builder setDayConfigs(Map<String, DayConfig> dayConfigs) {
            this.dayConfigs = dayConfigs;
            return this;
        }

        public Builder setInland(boolean inland) {
            isInland = inland;
            return this;
        }

        public Builder setShowVacationIcon(boolean showVacationIcon) {
            this.showVacationIcon = showVacationIcon;
            return this;
        }

        public Builder setShowToday(boolean showToday) {
            isShowToday = showToday;
            return this;
        }

        public Builder setIsFourLines(boolean mIsFourLines){
            this.isFourLines = mIsFourLines;
            return this;
        }

        public Builder setDateSelectType(DateSelectType dateSelectType) {
            this.dateSelectType = dateSelectType;
            return this;
        }

        public Builder setMonthDisplayType(MonthDisPlayType monthDisplayType) {
            this.monthDisplayType = monthDisplayType;
            return this;
        }

        public Builder setCalendarStyle(CalendarStyle calendarStyle) {
            this.calendarStyle = calendarStyle;
            return this;
        }

        public Builder setDateSingleSelectListener(CtripCalendarDateSingleSelectListener dateSingleSelectListener) {
            this.dateSingleSelectListener = dateSingleSelectListener;
            return this;
        }

        public Builder setDateDoubleSelectListener(CtripCalendarDateDoubleSelectListener dateDoubleSelectListener) {
            this.dateDoubleSelectListener = dateDoubleSelectListener;
            return this;
        }

        /**
         * Works in place on the Calendar objects the caller passed in, so those objects are
         * truncated and adjusted as well.
         */
        public CtripCalendarOptions build(){
            //set 默认时间
            if (startCalendar == null) startCalendar = Calendar.getInstance();
            // Start is truncated first because the end and current checks below compare against
            // start at midnight.
            CtripCalendarUtil.setCalendarTimtTo0(startCalendar);
            // Default end: a start at 00:00 on day 10 of a month gives 00:00 on day 10 twelve
            // months later. Calendar.add moves day 31 to the last day of a shorter month.
            if (endCalendar == null){
                endCalendar = Calendar.getInstance();
                endCalendar.setTime(startCalendar.getTime());
                endCalendar.add(Calendar.MONTH, MONTH_TOTAL_DAFAULT);
            }
            // An end earlier than start is replaced with start plus twelve months rather than
            // swapped; an end equal to start is kept.
            if (endCalendar.before(startCalendar)) {
                endCalendar.setTime(startCalendar.getTime());
                endCalendar.add(Calendar.MONTH, MONTH_TOTAL_DAFAULT);
            }
            CtripCalendarUtil.setCalendarTimtTo0(endCalendar);
            // A fresh Calendar is used so that current and start stay separate objects.
            if (currentCalendar == null) {
                currentCalendar = Calendar.getInstance();
                currentCalendar.setTime(startCalendar.getTime());
            }
            CtripCalendarUtil.setCalendarTimtTo0(currentCalendar);
            // A current day outside start..end (both inclusive) goes back to start, not to the
            // nearer bound. For example, a current day one day past end becomes start.
            if (currentCalendar.before(startCalendar) || endCalendar.before(currentCalendar))
                currentCalendar.setTime(startCalendar.getTime());
            CtripCalendarUtil.setCalendarTimtTo0(endCalendar);

            if (dateSelectType == null) {
                dateSelectType = DateSelectType.SINGLE;
            }
            if (monthDisplayType == null) {
                monthDisplayType = MonthDisPlayType.CENTER;
            }
            if (calendarStyle == null) {
                calendarStyle = CalendarStyle.HORIZONTAL;
            }

            return new CtripCalendarOptions(this);
        }
    }

}
