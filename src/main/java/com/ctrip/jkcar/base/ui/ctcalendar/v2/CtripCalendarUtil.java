/*
 * Static date helpers for the calendar: shared date patterns, truncating a Calendar to midnight,
 * and comparing two Calendars by month span, day span, same day and strictly earlier day.
 * CtripCalendarOptions.Builder uses the truncation to normalize its range dates.
 */
package com.ctrip.jkcar.base.ui.ctcalendar.v2;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CtripCalendarUtil {
    public static final SimpleDateFormat YYYYMMDD_DATE_FORMATE_1 = new SimpleDateFormat("yyyyMMdd");
    public static final SimpleDateFormat YYYYMMDD_DATE_FORMATE = new SimpleDateFormat("yyyy年MM月dd日");
    public static final SimpleDateFormat YYYYMM_DATE_FORMATE = new SimpleDateFormat("yyyy年MM月");
    public static final SimpleDateFormat YYYYMM_DATE_FORMATE_2 = new SimpleDateFormat("yyyyMM");
    public static final SimpleDateFormat MM_DATE_FORMATE = new SimpleDateFormat("MM月");

    /**
     * Works in place and ignores null. HOUR_OF_DAY is used rather than HOUR, so afternoon times
     * also become 00:00.
     */
    public static void setCalendarTimtTo0(Calendar calendar){
        if (calendar != null) {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
        }
    }

    /**
     * Counts month steps and ignores days. For example, month index 10 of one year to month index
     * 1 of the next gives 1 - 10 + 12 = 3. The absolute value makes argument order irrelevant, and
     * a null argument gives 0.
     */
    public static int getCalendarMonthMinus(Calendar start, Calendar end){
        int month = 0;
        if (start != null && end != null){
            month = end.get(Calendar.MONTH) - start.get(Calendar.MONTH);
            int year = end.get(Calendar.YEAR) - start.get(Calendar.YEAR);
            month = month + year * 12;
        }
        return Math.abs(month);
    }

    /**
     * 获取日历差值
     */
    public static int getCalendarDayMinus(Calendar start, Calendar end){
        int day = 0;
        Calendar startDateCal = Calendar.getInstance();
        startDateCal.set(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        Calendar endDateCal = Calendar.getInstance();
        endDateCal.set(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        long startTime = startDateCal.getTimeInMillis();
        long endTime = endDateCal.getTimeInMillis();
        long betweenDays = Math.round((endTime - startTime) / (double) (1000 * 60 * 60 * 24));
        day = (int)betweenDays;
        return day;
    }

    /**
     * 两个Calendar是否是同一天
     */
    public static boolean calendarsIsSameDay(Calendar date1,Calendar date2){
        if(date1 != null && date2 != null){
            return (date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR)) && (date1.get(Calendar.DAY_OF_YEAR) == date2.get(Calendar.DAY_OF_YEAR));
        }else{
            return false;
        }
    }

    /**
     * 判断日期是否在某日期之前
     * 比较年份及一年中的第几天
     */
    public static boolean dayBeforeOtherByDay(Calendar date,Calendar otherDate){
        if (date != null && otherDate != null) {
            if (date.get(Calendar.YEAR) < otherDate.get(Calendar.YEAR)) {
                return true;
            }else if(date.get(Calendar.YEAR) == otherDate.get(Calendar.YEAR)){
                if (date.get(Calendar.DAY_OF_YEAR) < otherDate.get(Calendar.DAY_OF_YEAR)) {
                    return true;
                }else{
                    return false;
                }
            }else{
                return false;
            }
        }
        return false;
    }
}
