/*
 * Builds and caches, in one process-wide instance, sixteen month pages of day cells. The pages
 * start one month before the start date held in currentDate, and each is padded to whole weeks
 * with cells taken from the neighbouring months. initData must run first: it fills the cache
 * through one of the two calAllDates variants, and only when the formatted start date changes.
 * getAllDates and getDatesBetween then slice that cache by month offsets from
 * getCalenderMonthDuration, and the two-bound getAllDates also drops whole weeks before the lower
 * bound and after the upper one. Cells carry display text (the today marker, a holiday name or the
 * day number), today and holiday flags and a vacation type from CtripHolidayUtil, and
 * resetCalendarModel wipes price and label decoration in place. Sliced pages share the cached cell
 * objects, so a change to a cell shows everywhere that cell is held.
 */
package ctrip.base.ui.ctcalendar;

import android.graphics.Color;
import android.util.MonthDisplayHelper;

import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class CalendarSelectViewHelper {
    /**
     * Set lazily by getInstance; every caller that goes through getInstance shares this one cache.
     */
    public static CalendarSelectViewHelper calendarSelectViewHelper = null;
    /**
     * Cached month pages in calendar order, with index 0 the month before the start date; each
     * page holds its cells row by row, seven per row, so it has 28, 35 or 42 cells depending on
     * how many weeks the month touches.
     */
    private ArrayList<ArrayList<CalendarModel>> arrayList;
    private ArrayList<ArrayList<CalendarModel>> vacationArrayList;
    /**
     * Static, so it outlives any instance. It is both the cache key compared in initData and the
     * base date that calAllDates, getAllDates and getDatesBetween parse back into a Calendar, so
     * "today" for the grid is the date initData last saw rather than the device clock.
     */
    private static String currentDate = "";
    /**
     * Equals the number of pages calAllDates builds (i runs from -1 to 14); getDatesBetween adds
     * it to the first page's month to cap how far a range may reach.
     */
    private final int mMaxMonthNum = 16;

    /**
     * Private so instances come only from getInstance.
     */
    private CalendarSelectViewHelper() {
    }

    /**
     * Synchronized so two threads racing on the first call still create a single instance.
     */
    public static synchronized CalendarSelectViewHelper getInstance() {
        if (calendarSelectViewHelper == null) {
            calendarSelectViewHelper = new CalendarSelectViewHelper();
        }
        return calendarSelectViewHelper;
    }

    /**
     * Rebuilds the cache only when the start date, formatted by DateUtil in the calendar's own
     * time zone, differs from currentDate. Repeated calls for the same day keep the existing cells
     * and any price or label set on them, while a rebuild replaces every cell. A null calendar
     * passes a null zone through to DateUtil.
     */
    public void initData(Calendar startCalendar) {
        TimeZone timeZone = startCalendar != null ? startCalendar.getTimeZone() : null;
        String startDate = DateUtil.getCalendarStrBySimpleDateFormat(startCalendar, timeZone, 6);
        if (!currentDate.equals(startDate)) {
            currentDate = startDate;
            arrayList = calAllDates();
        }
    }

    /**
     * Follows the same caching rule as the other overload, but formats without a time zone and
     * rebuilds through calAllDates(boolean). Both overloads share currentDate, so a call with
     * either one for an already cached day keeps whichever cache was built first.
     */
    public void initData(Calendar startCalendar, boolean isShowToday) {
        String startDate = DateUtil.getCalendarStrBySimpleDateFormat(startCalendar, 6);
        if (!currentDate.equals(startDate)) {
            currentDate = startDate;
            arrayList = calAllDates(isShowToday);
        }
    }

    public ArrayList<ArrayList<CalendarModel>> getPriceDates() {
        return vacationArrayList;
    }

    /**
     * Returns the cached pages from the month of nowCalendar onward, or from the currentDate month
     * when nowCalendar is null; arrayList must already be filled by initData.
     */
    public ArrayList<ArrayList<CalendarModel>> getAllDates(Calendar nowCalendar) {
        if (nowCalendar == null) {
            nowCalendar = DateUtil.getCalendarByDateStr(currentDate);
        }
        ArrayList<ArrayList<CalendarModel>> showArrayList = new ArrayList<>();

        Calendar calendar = null;
        if (arrayList != null && arrayList.size() > 0) {
            // Cell 8 is the second row's second column, which always falls inside the page's own
            // month: it holds day 9 minus the offset, so day 3 to 9. Its date therefore identifies
            // the first page's month, whereas cell 0 may belong to the previous month.
            calendar = arrayList.get(0).get(8).getCalendar();
        }
        // Month distance from the first page. For the start date's own month it is 1, because page
        // 0 is the month before, so that call skips one page and returns 15.
        int startIndex = getCalenderMonthDuration(calendar, nowCalendar);
        // An offset before the first page or past the last falls back to 0, which returns every
        // page.
        if (startIndex < 0 || startIndex >= arrayList.size()) {
            startIndex = 0;
        }
        // Only the outer list is new; the inner lists are the cached ones, so editing a page or
        // its cells changes the cache.
        showArrayList.addAll(arrayList.subList(startIndex, arrayList.size()));
        return showArrayList;
    }

    /**
     * Returns the pages from the later of currentDate and minCalendar up to maxCalendar, then
     * trims the first and last page so they start at min's week and end at max's week; with either
     * bound null it falls back to getAllDates(null). Trimming works on the page copies from
     * getDatesBetween, so the cache keeps its full pages. The first and last page are read without
     * a size check, so getDatesBetween must return at least one page.
     */
    public ArrayList<ArrayList<CalendarModel>> getAllDates(Calendar minCalendar, Calendar maxCalendar) {
        ArrayList<ArrayList<CalendarModel>> showArrayList;
        if ((minCalendar == null) || (maxCalendar == null)) {
            showArrayList = getAllDates(null);
        } else {
            showArrayList = getDatesBetween(minCalendar, maxCalendar);
            MonthDisplayHelper minMonthDisplayHelper = new MonthDisplayHelper(minCalendar.get(Calendar.YEAR), minCalendar.get(Calendar.MONTH));
            ArrayList<CalendarModel> firstCalendarModelList = showArrayList.get(0);
            // Row of min's day in its month grid. MonthDisplayHelper computes it as (day + offset
            // - 1) / 7, so day 20 of a month whose day 1 sits in column 3 is in row 22 / 7 = 3.
            int minRowIndex = minMonthDisplayHelper.getRowOf(minCalendar.get(Calendar.DAY_OF_MONTH));
            // When min falls in row 0 nothing is trimmed, and the leading days from the previous
            // month stay on the page.
            if (minRowIndex > 0) {
                for (int i = 0; i < firstCalendarModelList.size(); i++) {
                    CalendarModel calendarModel = firstCalendarModelList.get(i);
                    int monthIndex = getCalenderMonthDuration(minCalendar, calendarModel.getCalendar());
                    // Cells from a month before min's (the leading neighbour days) are removed;
                    // stepping i back re-reads the slot that the next cell slid into after remove.
                    if (monthIndex < 0) {
                        firstCalendarModelList.remove(calendarModel);
                        i--;
                        continue;
                    }
                    // Cells from later months are left alone. These are trailing next-month days,
                    // or a whole first page that starts at the current month when min lies in an
                    // earlier month.
                    if (monthIndex > 0) {
                        continue;
                    }
                    int rowIndex = minMonthDisplayHelper.getRowOf(calendarModel.getCalendar().get(Calendar.DAY_OF_MONTH));
                    // Drops whole rows above min's row. In the row-3 example the first 21 cells
                    // go, and min's week stays complete, including its days before min.
                    if (minRowIndex > rowIndex) {
                        firstCalendarModelList.remove(calendarModel);
                        i--;
                    }
                }
            }

            MonthDisplayHelper maxMonthDisplayHelper = new MonthDisplayHelper(maxCalendar.get(Calendar.YEAR), maxCalendar.get(Calendar.MONTH));
            // With a single page this is the same list the first trim just edited, so both trims
            // apply to it.
            ArrayList<CalendarModel> lastCalendarModelList = showArrayList.get(showArrayList.size() - 1);
            int maxRowIndex = maxMonthDisplayHelper.getRowOf(maxCalendar.get(Calendar.DAY_OF_MONTH));
            // Row of the month's last day; when max already sits in that row there are no rows
            // below it to drop.
            int lastRowIndex = maxMonthDisplayHelper.getRowOf(maxMonthDisplayHelper.getNumberOfDaysInMonth());
            if (maxRowIndex < lastRowIndex) {
                for (int i = 0; i < lastCalendarModelList.size(); i++) {
                    CalendarModel calendarModel = lastCalendarModelList.get(i);
                    int monthIndex = getCalenderMonthDuration(calendarModel.getCalendar(), maxCalendar);
                    // Here the offset runs from the cell to max, so a negative value means a month
                    // after max's (trailing next-month days), and those cells are removed.
                    if (monthIndex < 0) {
                        lastCalendarModelList.remove(calendarModel);
                        i--;
                        continue;
                    }
                    // Cells from a month before max's (leading previous-month days) are kept.
                    if (monthIndex > 0) {
                        continue;
                    }
                    int rowIndex = maxMonthDisplayHelper.getRowOf(calendarModel.getCalendar().get(Calendar.DAY_OF_MONTH));
                    // Removes every row below max's row, keeping max's week whole.
                    if (maxRowIndex < rowIndex) {
                        lastCalendarModelList.remove(calendarModel);
                        i--;
                    }
                }
            }
        }
        return showArrayList;
    }

    /**
     * Copies the cached pages whose months run from the later of currentDate and minCalendar up to
     * the earlier of maxCalendar and the cache's end. The result is an empty list when that range
     * is empty or ends before the first page. Each returned page is a new list holding the cached
     * cell objects.
     */
    public ArrayList<ArrayList<CalendarModel>> getDatesBetween(Calendar minCalendar, Calendar maxCalendar) {
        ArrayList<ArrayList<CalendarModel>> list = new ArrayList<>();
        Calendar todayCalendar = DateUtil.getCalendarByDateStr(currentDate);
        Calendar tempFromCalendar = DateUtil.getCalendarByDateStr(currentDate);
        Calendar fromCalendar = DateUtil.getCalendarByDateStr(currentDate);
        // Starts from currentDate unless min is later, so months before the current one are not
        // returned even when min asks for them.
        if (minCalendar.getTimeInMillis() > todayCalendar.getTimeInMillis()) {
            fromCalendar = minCalendar;
        }

        Calendar calendar = null;
        if (arrayList != null && arrayList.size() > 0) {
            calendar = arrayList.get(0).get(8).getCalendar();
        }
        // For a fromCalendar in the current month this gives 1, since page 0 is the previous
        // month; negative values, or values beyond the page count, fall back to 0.
        int startIndex = getCalenderMonthDuration(calendar, fromCalendar);
        if (startIndex < 0 || startIndex > arrayList.size()) {
            startIndex = 0;
        }

        Calendar allDateMaxCalendar = DateUtil.getCalendarByDateStr(currentDate);
        if (calendar != null) {
            // First page's month plus 16, one month past the last cached page; the endIndex clamp
            // below keeps the slice inside the cache. An empty cache leaves the cap at
            // currentDate.
            allDateMaxCalendar = (Calendar) calendar.clone();
            allDateMaxCalendar.add(Calendar.MONTH, mMaxMonthNum);
        }
        Calendar tempToCalendar = allDateMaxCalendar;
        Calendar toCalendar;
        // Picks the earlier of maxCalendar and that cap.
        if (maxCalendar.getTimeInMillis() > tempToCalendar.getTimeInMillis()) {
            toCalendar = tempToCalendar;
        } else {
            toCalendar = maxCalendar;
        }
        int endIndex = getCalenderMonthDuration(calendar, toCalendar);
        // An endIndex below 0 or below startIndex leaves the list empty.
        if ((endIndex >= 0) && !arrayList.isEmpty() && endIndex >= startIndex) {

            try {
                // endIndex is inclusive, so it becomes an exclusive bound clamped to the page
                // count. For the current month through three months later the offsets are 1 and 4,
                // giving subList(1, 5) and four pages.
                endIndex = (endIndex + 1) > arrayList.size() ? arrayList.size() : (endIndex + 1);
                List<ArrayList<CalendarModel>> tempList = arrayList.subList(startIndex, endIndex);
                for (int i = 0; i < tempList.size(); i++) {
                    ArrayList<CalendarModel> temp = new ArrayList<>();
                    // Copying each page lets getAllDates remove trimmed cells without touching the
                    // cached pages; the cell objects are still shared.
                    temp.addAll(tempList.get(i));
                    list.add(temp);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Whole-month distance from min to max, ignoring days; it is negative when max is earlier and
     * 0 when either is null. Calendar.MONTH is zero-based, so November (10) of one year to
     * February (1) of the next gives 1 * 12 + (1 - 10) = 3.
     */
    private static int getCalenderMonthDuration(Calendar min, Calendar max) {
        int monthsOffset = 0;
        if (min != null && max != null) {
            monthsOffset = max.get(Calendar.YEAR) - min.get(Calendar.YEAR);
            int monthOffset = max.get(Calendar.MONTH) - min.get(Calendar.MONTH);
            monthsOffset = monthsOffset * 12 + monthOffset;
        }
        return monthsOffset;
    }

    /**
     * Clears per-cell decoration on every cached cell in place. Pages already handed out share
     * these cells, so they show the reset too. Dates, text, today and holiday flags and date type
     * are kept.
     */
    public void resetCalendarModel() {
        if (arrayList != null) {
            int monthSize = arrayList.size();
            for (int monthIndex = 0; monthIndex < monthSize; monthIndex++) {
                ArrayList<CalendarModel> arrayMonth = arrayList.get(monthIndex);
                int daySize = arrayMonth.size();
                for (int dayIndex = 0; dayIndex < daySize; dayIndex++) {
                    CalendarModel dayModel = arrayMonth.get(dayIndex);
                    // Restores price colour 0xFFFF3513 and label colour 0xFF999999; the latter is
                    // not the Color.WHITE that a new model starts with.
                    dayModel.setDateColor(Color.WHITE);
                    dayModel.setPriceColor(0xFFFF3513);
                    dayModel.setPrice("");
                    dayModel.setLabelColor(0xFF999999);
                    dayModel.setLabel("");
                    dayModel.extraData = null;
                }
            }
        }
    }

    /**
     * Returns the live cache, not a copy.
     */
    public ArrayList<ArrayList<CalendarModel>> getArrayList() {
        return arrayList;
    }

    /**
     * Collects every cell flagged holiday or today across all pages. calAllDates sets these flags
     * only on in-month cells, so each date appears at most once even though neighbour days repeat
     * on adjacent pages. initData must have run first.
     */
    public ArrayList<CalendarModel> getHolidayList() {
        ArrayList<CalendarModel> holidayList = new ArrayList<CalendarModel>();
        int monthSize = arrayList.size();
        for (int monthIndex = 0; monthIndex < monthSize; monthIndex++) {
            ArrayList<CalendarModel> arrayMonth = arrayList.get(monthIndex);
            int daySize = arrayMonth.size();
            for (int dayIndex = 0; dayIndex < daySize; dayIndex++) {
                CalendarModel dayModel = arrayMonth.get(dayIndex);
                // 假日和今天
                if (dayModel.isHoliday() || dayModel.isToday()) {
                    holidayList.add(dayModel);
                }
            }
        }
        return holidayList;
    }

    /**
     * Builds the pages from currentDate. For each grid position it works out the cell's date and
     * sets it at midnight, then chooses the text (today marker, holiday name or day number,
     * blanked for padding cells). In-month cells also get a vacation type, and the elapsed time is
     * logged.
     */
    private ArrayList<ArrayList<CalendarModel>> calAllDates() {
        Calendar todayCalendar = DateUtil.getCalendarByDateStr(currentDate);
        boolean hasFindToday = false;
        {
            ArrayList<ArrayList<CalendarModel>> allDates = new ArrayList<>();
            long TimeodayCalendar = System.currentTimeMillis();
            // Starting at -1 makes page 0 the month before the start date, and the 16 iterations
            // match mMaxMonthNum.
            for (int i = -1; i < 15; i++) {
                System.currentTimeMillis();
                ArrayList<CalendarModel> dates = new ArrayList<CalendarModel>(42);

                Calendar calendar = DateUtil.getCalendarByDateStr(currentDate);
                // Calendar.add rolls the year, so -1 from January lands on December of the
                // previous year.
                calendar.add(Calendar.MONTH, i);

                MonthDisplayHelper helper = new MonthDisplayHelper(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
                // preHelper and nextHelper start at the page's month and are stepped once back and
                // once forward, to supply the days for the padding cells.
                MonthDisplayHelper preHelper = new MonthDisplayHelper(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
                preHelper.previousMonth();
                MonthDisplayHelper nextHelper = new MonthDisplayHelper(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
                nextHelper.nextMonth();

                // Rows needed to reach the last day. A 31-day month whose day 1 sits in column 5
                // ends in row (31 + 5 - 1) / 7 = 5, so it has 6 rows and 42 cells; a 28-day month
                // starting in column 0 needs 4 rows and 28 cells.
                int rows = helper.getRowOf(helper.getNumberOfDaysInMonth()) + 1;
                int columns = 7;
                for (int position = 0; position < rows * columns; position++) {
                    CalendarModel calendarModel = new CalendarModel();
                    int day;
                    int month;
                    int year;
                    // position / 7 is the row and position % 7 the column.
                    if (helper.isWithinCurrentMonth(position / 7, position % 7)) {
                        //设置当前月
                        calendarModel.setWithinCurrentMonth(true);
                        day = helper.getDayAt(position / 7, position % 7);
                        month = helper.getMonth();
                        year = helper.getYear();
                    } else {
                        calendarModel.setWithinCurrentMonth(false);
                        // Positions before the offset are leading padding and take the previous
                        // month's last-row day in the same column; with offset 3, positions 0 to 2
                        // show that month's last three days. Positions after the last day take the
                        // next month's first-row day in the same column.
                        if (position < helper.getOffset()) {
                            /* Treat this as the last row of the previous month */
                            day = preHelper.getDayAt(preHelper.getRowOf(preHelper.getNumberOfDaysInMonth()), position % 7);
                            month = preHelper.getMonth();
                            year = preHelper.getYear();
                        } else {
                            /* Treat this as the first row of the next month */
                            day = nextHelper.getDayAt(0, position % 7);
                            month = nextHelper.getMonth();
                            year = nextHelper.getYear();
                        }
                    }

                    Calendar tempCalendar = DateUtil.getCalendarByDateStr(currentDate);
                    // Each cell gets its own Calendar from a fresh parse, and set together with
                    // the cleared milliseconds puts it at midnight, so cells compare by date
                    // alone.
                    tempCalendar.set(year, month, day, 0, 0, 0);
                    tempCalendar.set(Calendar.MILLISECOND, 0);
                    calendarModel.setCalendar(tempCalendar);
                    Calendar temp = (Calendar) tempCalendar.clone();
                    int tempMonth = temp.get(Calendar.MONTH) + 1;
                    int tempYear = temp.get(Calendar.YEAR);
                    // CtripHolidayUtil takes a one-based month, hence the +1 on Calendar.MONTH.
                    String holiday = CtripHolidayUtil.getInstance().getHolidayName(CtripHolidayUtil.getdateString(tempYear, tempMonth, temp.get(Calendar.DAY_OF_MONTH)));
                    // 标记今天
                    if (!hasFindToday && helper.isWithinCurrentMonth(position / 7, position % 7) && year == todayCalendar.get(Calendar.YEAR) && month == todayCalendar.get(Calendar.MONTH) && day == todayCalendar.get(Calendar.DAY_OF_MONTH)) {
                        // hasFindToday persists across all pages, so only the first in-month cell
                        // matching today is marked. The padding copy of today on a neighbouring
                        // page is excluded by the in-month check.
                        calendarModel.setColorlessText("今天");
                        calendarModel.setToday(true);
                        hasFindToday = true;
                    } else if (holiday != null && !holiday.equals("") && helper.isWithinCurrentMonth(position / 7, position % 7)) {
                        // Holiday names show only on in-month cells; other cells get the day
                        // number as text.
                        calendarModel.setColorlessText(holiday);
                        calendarModel.setHoliday(true);
                    } else {
                        calendarModel.setColorlessText(day + "");
                    }
                    // Padding cells end up with empty text whichever branch ran above, though
                    // their calendar stays set.
                    if (!helper.isWithinCurrentMonth(position / 7, position % 7)) {
                        calendarModel.setColorlessText("");
                    }
                    // Only in-month cells get a vacation type; padding cells keep the default -1.
                    if (calendarModel.isWithinCurrentMonth()) {
                        int type = CtripHolidayUtil.getInstance().checkVacation(calendarModel.getCalendar());
                        calendarModel.setDateType(type);
                    }
                    dates.add(calendarModel);
                }
                allDates.add(dates);
            }
            // Logs how long the build took, measured from TimeodayCalendar.
            LogUtil.d("buge_test", "TimeCalAllDates = " + (System.currentTimeMillis() - TimeodayCalendar));
            return allDates;
        }
    }

    /**
     * Same grid and text rules as calAllDates(); the two differ only in how the month passed to
     * the holiday lookup is derived.
     */
    private ArrayList<ArrayList<CalendarModel>> calAllDates(boolean isShowToday) {
        Calendar todayCalendar = DateUtil.getCalendarByDateStr(currentDate);
        boolean hasFindToday = false;
        {
            ArrayList<ArrayList<CalendarModel>> allDates = new ArrayList<>();
            long TimeodayCalendar = System.currentTimeMillis();
            for (int i = -1; i < 15; i++) {
                System.currentTimeMillis();
                ArrayList<CalendarModel> dates = new ArrayList<CalendarModel>(42);

                Calendar calendar = DateUtil.getCalendarByDateStr(currentDate);
                calendar.add(Calendar.MONTH, i);

                MonthDisplayHelper helper = new MonthDisplayHelper(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
                MonthDisplayHelper preHelper = new MonthDisplayHelper(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
                preHelper.previousMonth();
                MonthDisplayHelper nextHelper = new MonthDisplayHelper(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
                nextHelper.nextMonth();

                int rows = helper.getRowOf(helper.getNumberOfDaysInMonth()) + 1;
                int columns = 7;
                for (int position = 0; position < rows * columns; position++) {
                    CalendarModel calendarModel = new CalendarModel();
                    int day;
                    int month;
                    int year;
                    if (helper.isWithinCurrentMonth(position / 7, position % 7)) {
                        //设置当前月
                        calendarModel.setWithinCurrentMonth(true);
                        day = helper.getDayAt(position / 7, position % 7);
                        month = helper.getMonth();
                        year = helper.getYear();
                    } else {
                        calendarModel.setWithinCurrentMonth(false);
                        if (position < helper.getOffset()) {
                            /* Treat this as the last row of the previous month */
                            day = preHelper.getDayAt(preHelper.getRowOf(preHelper.getNumberOfDaysInMonth()), position % 7);
                            month = preHelper.getMonth();
                            year = preHelper.getYear();
                        } else {
                            /* Treat this as the first row of the next month */
                            day = nextHelper.getDayAt(0, position % 7);
                            month = nextHelper.getMonth();
                            year = nextHelper.getYear();
                        }
                    }

                    Calendar tempCalendar = DateUtil.getCalendarByDateStr(currentDate);
                    tempCalendar.set(year, month, day, 0, 0, 0);
                    tempCalendar.set(Calendar.MILLISECOND, 0);
                    calendarModel.setCalendar(tempCalendar);
                    Calendar temp = (Calendar) tempCalendar.clone();
                    // Adding one month turns the zero-based month into the one-based one for every
                    // month but December. December wraps to January (0) of the next year, and the
                    // branch below maps that back to 12 and the original year.
                    temp.add(Calendar.MONTH, 1);
                    int tempMonth = temp.get(Calendar.MONTH);
                    int tempYear = temp.get(Calendar.YEAR);
                    if (tempMonth == Calendar.JANUARY) {
                        tempMonth = 12;
                        tempYear--;
                    }
                    // The day is read from tempCalendar rather than temp because adding a month
                    // can clamp it, e.g. day 31 becomes 30 when the next month has 30 days.
                    String holiday = CtripHolidayUtil.getInstance().getHolidayName(CtripHolidayUtil.getdateString(tempYear, tempMonth, tempCalendar.get(Calendar.DAY_OF_MONTH)));
                    // 标记今天
                    if (!hasFindToday && helper.isWithinCurrentMonth(position / 7, position % 7) && year == todayCalendar.get(Calendar.YEAR) && month == todayCalendar.get(Calendar.MONTH) && day == todayCalendar.get(Calendar.DAY_OF_MONTH)) {
                        calendarModel.setColorlessText("今天");
                        calendarModel.setToday(true);
                        hasFindToday = true;
                    } else if (!holiday.equals("") && helper.isWithinCurrentMonth(position / 7, position % 7)) {
                        calendarModel.setColorlessText(holiday);
                        calendarModel.setHoliday(true);
                    } else {
                        calendarModel.setColorlessText(day + "");
                    }
                    if (!helper.isWithinCurrentMonth(position / 7, position % 7)) {
                        calendarModel.setColorlessText("");
                    }
                    if (calendarModel.isWithinCurrentMonth()) {
                        int type = CtripHolidayUtil.getInstance().checkVacation(calendarModel.getCalendar());
                        calendarModel.setDateType(type);
                    }
                    dates.add(calendarModel);
                }
                allDates.add(dates);
            }
            LogUtil.d("buge_test", "TimeCalAllDates = " + (System.currentTimeMillis() - TimeodayCalendar));
            return allDates;
        }
    }

    /**
     * One grid cell holding its date, in-month flag, display text, holiday and today flags and
     * vacation type. Callers set its price, label and colours, which resetCalendarModel clears.
     */
    public static class CalendarModel {
        private Calendar calendar;
        private String price = "";
        private String label = "";
        private int dateColor = Color.WHITE;
        private int priceColor = 0xFFFF3513;
        private int labelColor = Color.WHITE;
        /**
         * -1 until calAllDates stores the result of CtripHolidayUtil.checkVacation, which it does
         * only for in-month cells.
         */
        private int dateType = -1;
        private boolean isDisable = false;
        /**
         * Tracked apart from isDisable: enable clears isDisable, but disable leaves isEnable as it
         * was, so after enable then disable a cell reports both.
         */
        private boolean isEnable = false;
        private boolean isHoliday = false;
        private boolean isToday = false;
        /**
         * Defaults to true; calAllDates sets it explicitly for every cell it builds.
         */
        private boolean isWithinCurrentMonth = true;
        /**
         * Filled by calAllDates with the today marker, a holiday name or the day number, and left
         * empty for padding cells.
         */
        private String colorlessText = "";
        /**
         * Free slot for caller data, cleared by resetCalendarModel.
         */
        public Object extraData;

        public boolean isWithinCurrentMonth() {
            return isWithinCurrentMonth;
        }

        public void setWithinCurrentMonth(boolean isWithinCurrentMonth) {
            this.isWithinCurrentMonth = isWithinCurrentMonth;
        }

        public Calendar getCalendar() {
            return calendar;
        }

        public void setCalendar(Calendar mCalendar) {
            calendar = mCalendar;
        }

        public String getColorlessText() {
            return colorlessText;
        }

        public void disable() {
            isDisable = true;
        }

        public boolean isDisable() {
            return isDisable;
        }

        public void enable() {
            isEnable = true;
            isDisable = false;
        }

        public boolean isEnable() {
            return isEnable;
        }

        public void setColorlessText(String colorlessText) {
            this.colorlessText = colorlessText;
        }

        public boolean isHoliday() {
            return isHoliday;
        }

        public void setHoliday(boolean isHoliday) {
            this.isHoliday = isHoliday;
        }

        public boolean isToday() {
            return isToday;
        }

        public void setToday(boolean isToday) {
            this.isToday = isToday;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setDateColor(int dateColor) {
            this.dateColor = dateColor;
        }

        public int getDateColor() {
            return dateColor;
        }

        public int getPriceColor() {
            return priceColor;
        }

        public int getLabelColor() {
            return labelColor;
        }

        public void setPriceColor(int priceColor) {
            this.priceColor = priceColor;
        }

        public void setLabelColor(int labelColor) {
            this.labelColor = labelColor;
        }

        public void setDateType(int dateType) {
            this.dateType = dateType;
        }

        public int getDateType() {
            return dateType;
        }
    }

}
