/*
 * Serializable per-day display settings: holiday, price and label texts with their colors, plus an
 * availability flag. DatePagerMonthView looks a config up by formatted date and combines its flag
 * with the date-range check using AND. DatePagerDayView shows the texts and uses each color only
 * when it is nonzero.
 */
package com.ctrip.jkcar.base.ui.ctcalendar.v2.model;

import java.io.Serializable;

public class DayConfig implements Serializable, Cloneable {
    private static final long serialVersionUID = -7123211212354423481L;

    private String holiday; // 节假日
    /**
     * A value of 0 makes DatePagerDayView fall back to its default holiday color, so fully
     * transparent black can never be chosen here; the same holds for the price and label colors.
     */
    private int holidayColor; // 节假日颜色
    private String price; // 价格
    private int priceColor; // 价格颜色
    private String label; // 描述
    private int labelColor; // 描述颜色

    /**
     * Defaults to true, so a config disables its day only when this is set to false. A false value
     * overrides a date that is inside the allowed range.
     */
    private boolean isAble = true; // 是否可用

    public String getHoliday() {
        return holiday;
    }

    public void setHoliday(String holiday) {
        this.holiday = holiday;
    }

    public int getHolidayColor() {
        return holidayColor;
    }

    public void setHolidayColor(int holidayColor) {
        this.holidayColor = holidayColor;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getPriceColor() {
        return priceColor;
    }

    public void setPriceColor(int priceColor) {
        this.priceColor = priceColor;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getLabelColor() {
        return labelColor;
    }

    public void setLabelColor(int labelColor) {
        this.labelColor = labelColor;
    }

    public boolean isAble() {
        return isAble;
    }

    public void setAble(boolean isAble) {
        this.isAble = isAble;
    }

    /**
     * Shallow copy through Object.clone; every field is a primitive or an immutable String, so the
     * copy shares no mutable state.
     */
    @Override
    protected DayConfig clone() throws CloneNotSupportedException {
        return (DayConfig) super.clone();
    }
}
