/*
 * Builds a wheel-based picker whose wheels depend on the mode: year, month and day for DATE; hour
 * and minute for TIME; and one day-with-weekday wheel plus hour and minute for DATE_TIME. Setters
 * store the min, max and current dates and the minute interval, and once show() has run they
 * refill the existing wheels; show() fills in defaults and inflates the layout. Every wheel
 * listener posts the millisecond value composed by getSelectDate to the registered listener. In
 * DATE_TIME mode the listeners first clamp the wheels back into the [minDate, maxDate] range
 * through adjustDatePickerTime.
 */
package ctrip.android.reactnative.views.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import ctrip.android.basebusiness.ui.wheel.WheelAdapter;
import ctrip.android.basebusiness.ui.wheel.WheelPickerView;
import ctrip.android.reactnative.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateTimePicker extends LinearLayout {

    public static enum Type {
        DATE, TIME, DATE_TIME
    }

    /**
     * Only the wheels of the current mode are assigned, and all are reset to null on recreate;
     * getSelectDate and adjustDatePickerTime skip null wheels to tell which ones exist.
     */
    private WheelPickerView monthWheel;
    private WheelPickerView yearWheel;
    private WheelPickerView dayWheel;
    private WheelPickerView hourWheel;
    private WheelPickerView minuteWheel;
    private WheelPickerView dateWeekWheel;


    private Type type = Type.DATE_TIME;
    /**
     * Becomes true in show(); before that, setters only store values because the wheels are not
     * built yet.
     */
    private boolean hasShowed;
    /**
     * -1 means unset: configDefault replaces it on show(), and the clamping checks treat -1 as no
     * bound.
     */
    private long minDate = -1;
    private long maxDate = -1;
    private long currentDate = -1;
    /**
     * Step between minute entries: 10 yields 00, 10, ..., 50 (6 items), and a wheel index times
     * this gives the minute.
     */
    private int minuteInterval = 10;
    private OnDateChangeListener onDateChangeListener;

    public DateTimePicker(Context context) {
        super(context);
    }

    public DateTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * configDefault must run before setupViews, because the setup code reads minDate, maxDate and
     * currentDate as real times.
     */
    private void init(Type type) {
        this.type = type;
        configDefault();
        setupViews(true);
    }

    public DateTimePicker setMaxDate(long maxDate) {
        this.maxDate = maxDate;
        if (hasShowed) {
            setupViews(false);
        }
        return this;
    }

    public DateTimePicker setMinDate(long minDate) {
        this.minDate = minDate;
        if (hasShowed) {
            setupViews(false);
        }
        return this;
    }

    public DateTimePicker setCurrentDate(long currentDate) {
        // Only bounds already set take part, e.g. with min=1000 a value of 500 stores 1000; a
        // bound set later does not re-clamp the stored value.
        if (minDate != -1 && currentDate < minDate) {
            this.currentDate = minDate;
        } else if (maxDate != -1 && currentDate > maxDate) {
            this.currentDate = maxDate;
        } else {
            this.currentDate = currentDate;
        }

        if (hasShowed) {
            setupViews(false);
        }
        return this;
    }

    public DateTimePicker setMinuteInterval(int minuteInterval) {
        this.minuteInterval = minuteInterval;
        if (hasShowed) {
            setupViews(false);
        }
        return this;
    }

    public DateTimePicker setOnDateChangeListener(OnDateChangeListener onDateChangeListener) {
        this.onDateChangeListener = onDateChangeListener;
        return this;
    }

    /**
     * A mode change after show() passes recreate=true so the layout is inflated again, unlike the
     * other setters, which refill the existing wheels.
     */
    public DateTimePicker setType(Type type) {
        this.type = type;
        if (hasShowed) {
            setupViews(true);
        }
        return this;
    }

    public void show() {
        init(type);
        hasShowed = true;
    }

    /**
     * recreate=true clears children and wheel references and inflates the mode's layout; false
     * only refills the adapters and selections of wheels already present.
     */
    private void setupViews(boolean recreate) {
        if (recreate) {
            removeAllViews();
            yearWheel = null;
            monthWheel = null;
            dayWheel = null;
            hourWheel = null;
            minuteWheel = null;
            dateWeekWheel = null;
        }

        switch (type) {
            case DATE_TIME:
                if (recreate) {
                    View view = inflate(getContext(), R.layout.rn_date_time_picker_date_time, this);
                    configDateTimeView(view);
                } else {
                    setupDateTimeViews();
                }

                break;
            case DATE:
                if (recreate) {
                    View view = inflate(getContext(), R.layout.rn_date_time_picker_date, this);
                    configDateView(view);
                } else {
                    setupDateViews();
                }

                break;
            case TIME:
                if (recreate) {
                    View view = inflate(getContext(), R.layout.rn_date_time_picker_time, this);
                    configTimeView(view);
                } else {
                    setupTimeViews();
                }

                break;
        }
    }

    /**
     * An unset bound becomes the current moment with its year replaced by 1900 or 2050, keeping
     * today's month, day and time; an unset current date becomes now.
     */
    private void configDefault() {
        if (minDate == -1) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, 1900);
            minDate = calendar.getTimeInMillis();
        }
        if (maxDate == -1) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, 2050);
            maxDate = calendar.getTimeInMillis();
        }
        if (currentDate == -1) {
            currentDate = System.currentTimeMillis();
        }
    }

    private void configTimeView(View view) {
        hourWheel = (WheelPickerView) view.findViewById(R.id.hour);
        minuteWheel = (WheelPickerView) view.findViewById(R.id.minute);

        setupTimeViews();
    }

    private void setupTimeViews() {

        Calendar currentCalendar = Calendar.getInstance();

        currentCalendar.setTimeInMillis(currentDate);

        hourWheel.setAdapter(new DateAdapter(getHours()));
        final int hourIndex = currentCalendar.get(Calendar.HOUR_OF_DAY);
        // The hour list is 1..23 followed by "00", so hour h maps to index h-1 and midnight to the
        // last index (23); e.g. 14:00 selects index 13.
        hourWheel.setCurrentItem(hourIndex == 0 ? hourWheel.getAdapter().getItemsCount()-1 : hourIndex - 1);

        hourWheel.setOnItemSelectedListener(new WheelPickerView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(WheelPickerView wheelPickerView, int i) {
                notifyListener();
            }
        });

        minuteWheel.setAdapter(new DateAdapter(getMinutes(minuteInterval)));
        final int minute = currentCalendar.get(Calendar.MINUTE);
        // Minutes round down to the interval: minute 37 with interval 10 gives index 3, the "30"
        // entry.
        final int curIndex = minuteInterval > 0 ? minute/minuteInterval : minute;
        minuteWheel.setCurrentItem(curIndex);
        Log.i("DateFix", "fixed minute bug");
        minuteWheel.setOnItemSelectedListener(new WheelPickerView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(WheelPickerView wheelPickerView, int i) {
                notifyListener();
            }
        });
    }

    private void configDateView(View view) {
        yearWheel = (WheelPickerView) view.findViewById(R.id.year);
        monthWheel = (WheelPickerView) view.findViewById(R.id.month);
        dayWheel = (WheelPickerView) view.findViewById(R.id.day);

        setupDateViews();
    }

    private void setupDateViews() {

        Calendar maxCalendar = Calendar.getInstance();
        maxCalendar.setTimeInMillis(maxDate);
        Calendar minCalendar = Calendar.getInstance();
        minCalendar.setTimeInMillis(minDate);
        Calendar currntCalendar = Calendar.getInstance();
        currntCalendar.setTimeInMillis(currentDate);

        // The year list runs from 1970 to 2050 and is only ever widened to include an earlier
        // minDate year or a later maxDate year, never narrowed; the default minDate in 1900 makes
        // it start at 1900.
        int startYear = 1970;
        int minYear = minCalendar.get(Calendar.YEAR);
        if(minYear > 0 && minYear < startYear) {
            startYear = minYear;
        }
        int endYear = 2050;
        int maxYear = maxCalendar.get(Calendar.YEAR);
        if(maxYear > 0 && maxYear > endYear) {
            endYear = maxYear;
        }


        List<String> dateYears = new ArrayList<String>();
        for (int year = startYear; year <= endYear; year++) {
            dateYears.add(year + "");
        }
        Log.i("DateFix", "fixed year bug");

        final DateAdapter dateYearAdapter = new DateAdapter(dateYears);
        yearWheel.setAdapter(dateYearAdapter);
        // The lookup compares strings, so the year must be formatted exactly like the list
        // entries.
        yearWheel.setCurrentItem(dateYearAdapter.indexOf((currntCalendar.get(Calendar.YEAR)) + ""));

        // The day list length follows the current month, e.g. 29 for February of a leap year; the
        // selected index is day-1.
        dayWheel.setAdapter(new DateAdapter(getDays(currntCalendar.getActualMaximum(Calendar.DAY_OF_MONTH))));
        dayWheel.setCurrentItem(currntCalendar.get(Calendar.DAY_OF_MONTH) - 1);
        dayWheel.setOnItemSelectedListener(new WheelPickerView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(WheelPickerView wheelPickerView, int i) {
                notifyListener();
            }
        });

        monthWheel.setAdapter(new DateAdapter(getMonths()));
        monthWheel.setCurrentItem(currntCalendar.get(Calendar.MONTH));
        monthWheel.setOnItemSelectedListener(new WheelPickerView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(WheelPickerView view, int index) {
                // Day is set to 1 before the month so that setting MONTH cannot roll over, as it
                // would from the 31st into a shorter month; the month's length is then read for
                // the selected year.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.YEAR, Integer.parseInt(dateYearAdapter.getItem(yearWheel.getCurrentItem())));
                calendar.set(Calendar.MONTH, index);
                final int currentMax = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                // The adapter is replaced only when the month length differs, so the existing day
                // list is kept otherwise.
                if (currentMax != dayWheel.getAdapter().getItemsCount()) {
                    dayWheel.setAdapter(new DateAdapter(getDays(currentMax)));
                }

                notifyListener();
            }
        });

        // Repeats the month logic, since the year alone can change February's length between 28
        // and 29.
        yearWheel.setOnItemSelectedListener(new WheelPickerView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(WheelPickerView view, int index) {

                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.YEAR, Integer.parseInt(dateYearAdapter.getItem(yearWheel.getCurrentItem())));
                calendar.set(Calendar.MONTH, monthWheel.getCurrentItem());
                final int currentMax = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                if (currentMax != dayWheel.getAdapter().getItemsCount()) {
                    dayWheel.setAdapter(new DateAdapter(getDays(currentMax)));
                }

                notifyListener();
            }
        });
    }

    private void configDateTimeView(View view) {
        dateWeekWheel = (WheelPickerView) view.findViewById(R.id.date_week);
        hourWheel = (WheelPickerView) view.findViewById(R.id.hour);
        minuteWheel = (WheelPickerView) view.findViewById(R.id.minute);

        setupDateTimeViews();
    }

    /**
     * Lists one label per day from the last day of the year before minCalendar's year through the
     * last day of maxCalendar's year, and maps wheel indices back to dates from that first day.
     */
    private void setupDateTimeViews() {

        List<String> dateWeek = new ArrayList<String>();

        Calendar maxCalendar = Calendar.getInstance();
        maxCalendar.setTimeInMillis(maxDate);
        Calendar minCalendar = Calendar.getInstance();
        minCalendar.setTimeInMillis(minDate);

        final Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTimeInMillis(currentDate);

        // When the range spans more than one year boundary, the list is cut to start at January 1
        // of the current date's year (at most the max year), so earlier dates are no longer listed.
        if ((maxCalendar.get(Calendar.YEAR) - minCalendar.get(Calendar.YEAR)) > 1) {
            minCalendar.set(Math.min(currentCalendar.get(Calendar.YEAR), maxCalendar.get(Calendar.YEAR)), Calendar.JANUARY, 1);
        }

        // Labels combine month, day and weekday, and the same pattern and replace are applied
        // wherever a label is looked up, because indexOf matches exact strings.
        SimpleDateFormat dateWeekFormat = new SimpleDateFormat("M月d日 E");
        final Calendar calendarMinTmp = Calendar.getInstance();
        calendarMinTmp.set(minCalendar.get(Calendar.YEAR), minCalendar.get(Calendar.MONTH), minCalendar.get(Calendar.DATE), 0, 0);
        Calendar calendarMaxTmp = Calendar.getInstance();
        calendarMaxTmp.set(maxCalendar.get(Calendar.YEAR), maxCalendar.get(Calendar.MONTH), maxCalendar.get(Calendar.DATE), 0, 0);

        final Calendar showMinCalendar = Calendar.getInstance();
        // Day 0 of January resolves to the last day of the previous December, which becomes index
        // 0 of the list.
        showMinCalendar.set(minCalendar.get(Calendar.YEAR), Calendar.JANUARY, 0, 0, 0);
        final Calendar showMaxCalendar = Calendar.getInstance();
        // Day 0 of January of the following year resolves to December 31 of the max year, the last
        // listed day.
        showMaxCalendar.set(maxCalendar.get(Calendar.YEAR) + 1, Calendar.JANUARY, 0, 0, 0);

        // Each entry is a fixed 24-hour step from a start time of 00:00 on that first day.
        for (long index = showMinCalendar.getTimeInMillis(); index <= showMaxCalendar.getTimeInMillis(); index += 24 * 60 * 60 * 1000) {
            dateWeek.add(dateWeekFormat.format(new Date(index)).replace("星期", "周"));
        }


        final DateAdapter dateWeekAdapter = new DateAdapter(dateWeek);
        dateWeekWheel.setAdapter(dateWeekAdapter);

        // Labels carry no year, so indexOf returns the first label matching the current date's
        // formatted text.
        dateWeekWheel.setCurrentItem(dateWeekAdapter.indexOf(dateWeekFormat.format(new Date(currentDate)).replace("星期", "周")));
        dateWeekWheel.setOnItemSelectedListener(new WheelPickerView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(WheelPickerView view, int index) {

                final Calendar calendar = Calendar.getInstance();
                // Index 0 is showMinCalendar, so index i is i days later; 24L forces long
                // arithmetic, since with int an index of 25 already exceeds 2^31 milliseconds.
                calendar.setTimeInMillis(showMinCalendar.getTimeInMillis() + index * 24L * 60 * 60 * 1000);
                // The tag, not the wheel index, is what getSelectDate reads as the chosen day.
                dateWeekWheel.setTag(calendar);
                // Clamping runs before notifying, so the posted listener call reads the corrected
                // wheels.
                adjustDatePickerTime();
                notifyListener();
            }
        });
        // The tag starts as the current date so that getSelectDate works before any day is chosen.
        dateWeekWheel.setTag(currentCalendar);
        dateWeekWheel.setWrapSelectorWheel(false);

        updateHourWheel(currentCalendar);
        updateMinitueWheel(currentCalendar);
    }

    /**
     * Uses the same 1..23-then-"00" hour mapping as the time-only layout, but its listener clamps
     * before notifying.
     */
    private void updateHourWheel(Calendar calendar) {
        if (calendar == null || hourWheel == null) {
            return;
        }
        hourWheel.setAdapter(new DateAdapter(getHours()));
        final int hourIndex = calendar.get(Calendar.HOUR_OF_DAY);
        int hourPosition = hourIndex == 0 ? hourWheel.getAdapter().getItemsCount()-1 : hourIndex - 1;
        hourWheel.setCurrentItem(hourPosition);

        hourWheel.setOnItemSelectedListener(new WheelPickerView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(WheelPickerView wheelPickerView, int i) {
                adjustDatePickerTime();
                notifyListener();
            }
        });
    }
    private void updateMinitueWheel(Calendar calendar) {
        if (calendar == null) {
            return;
        }
        minuteWheel.setAdapter(new DateAdapter(getMinutes(minuteInterval)));
        // A minute of 45 with interval 10 selects index 4, the "40" entry.
        final int minuteItem = calendar.get(Calendar.MINUTE) / minuteInterval;
        minuteWheel.setCurrentItem(minuteItem);
        minuteWheel.setOnItemSelectedListener(new WheelPickerView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(WheelPickerView wheelPickerView, int i) {
                adjustDatePickerTime();
                notifyListener();
            }
        });
    }

    /**
     * Composes the time from the wheels and, if it is at or beyond a bound, moves each existing
     * wheel to the bound's field; each wheel is set now and set again 100 ms later with the same
     * index.
     */
    private void adjustDatePickerTime() {

        final long selectTime = getSelectDate();
        long correctTime = selectTime;
        boolean hasOverflow = false;
        if (minDate != -1 && selectTime <= minDate) {
            hasOverflow = true;
            correctTime = minDate;
        } else if (maxDate != -1 && selectTime >= maxDate) {
            hasOverflow = true;
            correctTime = maxDate;
        }

        if (hasOverflow) {
            Calendar correctCalendar = Calendar.getInstance();
            correctCalendar.setTimeInMillis(correctTime);
            if (yearWheel != null && yearWheel.getAdapter() != null) {
                final int yearItem = yearWheel.getAdapter().indexOf(correctCalendar.get(Calendar.YEAR)+"");
                yearWheel.setCurrentItem(yearItem);
                yearWheel.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        yearWheel.setCurrentItem(yearItem);
                    }
                }, 100L);
            }

            if (monthWheel != null) {
                final int monthItem = correctCalendar.get(Calendar.MONTH);
                monthWheel.setCurrentItem(monthItem);
                monthWheel.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        monthWheel.setCurrentItem(monthItem);
                    }
                }, 100L);
            }

            if (dateWeekWheel != null && dateWeekWheel.getAdapter() != null) {
                SimpleDateFormat dateWeekFormat = new SimpleDateFormat("M月d日 E");
                final int dateItem = dateWeekWheel.getAdapter().indexOf(dateWeekFormat.format(new Date(correctTime)).replace("星期", "周"));
                dateWeekWheel.setCurrentItem(dateItem);
                // The tag is updated along with the index because getSelectDate reads the day from
                // the tag.
                dateWeekWheel.setTag(correctCalendar);
                dateWeekWheel.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dateWeekWheel.setCurrentItem(dateItem);
                    }
                }, 100L);
            }

            if (dayWheel != null) {
                // Days are 1-based while wheel indices are 0-based.
                final int dayItem = correctCalendar.get(Calendar.DAY_OF_MONTH) - 1;
                dayWheel.setCurrentItem(dayItem);
                dayWheel.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dayWheel.setCurrentItem(dayItem);
                    }
                }, 100L);
            }
            if (hourWheel != null && hourWheel.getAdapter() != null) {
                final int hourOfDay = correctCalendar.get(Calendar.HOUR_OF_DAY);
                // the hour list starts at "1" and ends with "00"
                final int hourIndex = hourOfDay == 0 ? hourWheel.getAdapter().getItemsCount() - 1 : hourOfDay - 1;
                hourWheel.setCurrentItem(hourIndex);
                hourWheel.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hourWheel.setCurrentItem(hourIndex);
                    }
                }, 100L);
            }
            if (minuteWheel != null) {
                // The bound's minute rounds down to the interval, so a max of 10:55 with interval
                // 10 selects 10:50.
                final int minuteItem = correctCalendar.get(Calendar.MINUTE) / minuteInterval;
                minuteWheel.setCurrentItem(minuteItem);
                hourWheel.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        minuteWheel.setCurrentItem(minuteItem);
                    }
                }, 100L);
            }
        }
    }

    /**
     * Starts from currentDate and overwrites only the fields that existing wheels supply, so the
     * date in TIME mode, and seconds and milliseconds in every mode, keep currentDate's values.
     */
    public long getSelectDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentDate);

        if (dateWeekWheel != null) {
            Calendar dateWeekCalendar = (Calendar) dateWeekWheel.getTag();
            // The day comes from the tag that the date-week listener and adjustDatePickerTime keep
            // up to date.
            calendar.set(dateWeekCalendar.get(Calendar.YEAR), dateWeekCalendar.get(Calendar.MONTH), dateWeekCalendar.get(Calendar.DAY_OF_MONTH));
        }
        if (yearWheel != null) {
            calendar.set(Calendar.YEAR, Integer.parseInt((String) yearWheel.getAdapter().getItem(yearWheel.getCurrentItem())));
        }

        if (monthWheel != null) {
            calendar.set(Calendar.MONTH, monthWheel.getCurrentItem());
        }

        if (dayWheel != null) {
            calendar.set(Calendar.DAY_OF_MONTH, dayWheel.getCurrentItem() + 1);
        }
        if (hourWheel != null && minuteWheel != null) {
            // Index 22 gives hour 23, and index 23 (the "00" entry) gives hour 0.
            calendar.set(Calendar.HOUR_OF_DAY, hourWheel.getCurrentItem() + 1 == 24 ? 0 : hourWheel.getCurrentItem() + 1);
            // Index 3 with interval 10 gives minute 30.
            calendar.set(Calendar.MINUTE, minuteWheel.getCurrentItem() * minuteInterval);
        }

        return calendar.getTimeInMillis();
    }

    /**
     * 创建日
     */
    private List<String> getDays(int max) {
        List<String> mouths = new ArrayList<String>();
        for (int i = 1; i <= max; i++) {
            mouths.add("" + i);
        }
        return mouths;
    }

    /**
     * 创建月
     */
    private List<String> getMonths() {
        List<String> mounths = new ArrayList<String>();
        for (int i = 1; i <= 12; i++) {
            mounths.add("" + i);
        }
        return mounths;
    }

    private List<String> getHours() {
        List<String> hours = new ArrayList<String>();
        for (int i = 1; i < 24; i++) {
            hours.add("" + i);
        }
        // Midnight is placed last, giving 24 entries in all.
        hours.add("00");
        return hours;
    }

    private List<String> getMinutes(int minuteInterval) {
        List<String> hours = new ArrayList<String>();
        // Entries run from 0 up to 59 in steps of the interval and are zero-padded, e.g. interval
        // 15 gives 00, 15, 30, 45; the interval must be positive for the loop to end.
        for (int i = 0; i <= 59; i += minuteInterval) {
            hours.add(i < 10 ? "0" + i : "" + i);
        }
        return hours;
    }

    private void notifyListener() {
        if (onDateChangeListener == null) {
            return;
        }
        // The value is read when the posted runnable runs on the view's thread, not at the moment
        // the selection is made.
        this.post(new Runnable() {
            @Override
            public void run() {
                onDateChangeListener.onDateChange(getSelectDate());
            }
        });
    }

    public interface OnDateChangeListener {
        void onDateChange(long date);
    }

    /**
     * Backs each wheel with a list of strings; indexOf uses exact equality and returns -1 when the
     * string is absent.
     */
    private static class DateAdapter implements WheelAdapter {

        List<String> data = new ArrayList<String>();

        public DateAdapter(List<String> data) {
            this.data = data;
        }

        @Override
        public int getItemsCount() {
            return data.size();
        }

        @Override
        public String getItem(int index) {
            // An out-of-range index yields an empty string instead of throwing.
            String result = "";
            try {
                result = data.get(index);
            } catch (IndexOutOfBoundsException e) {
            }
            return result;
        }

        @Override
        public int indexOf(Object o) {
            return data.indexOf(o);
        }
    }
}
