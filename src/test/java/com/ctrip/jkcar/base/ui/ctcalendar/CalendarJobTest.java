package com.ctrip.jkcar.base.ui.ctcalendar;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;

import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ctrip.jikecar.R;
import com.ctrip.jkcar.crn.CRNSingleCanlendarFragment;
import com.ctrip.jkcar.h5.CtripH5Manager;
import com.ctrip.jkcar.h5.plugin.H5CalendarPlugin;
import com.ctrip.jkcar.h5.view.H5Container;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.base.ui.ctcalendar.CalendarSelectViewHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Picking dates: a page's Calendar_a plugin and CtripCalendarManager open CalendarSelectActivity
 * with the model, the calendar fragment shows the model's range and hands the picked day back to
 * the caller; the interval calendar restarts the range when the end picked lies before the start.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarJobTest {

    private Calendar min;
    private Calendar max;

    @Before
    public void setUp() {
        min = Calendar.getInstance();
        min.set(2030, Calendar.MARCH, 10, 0, 0, 0);
        min.set(Calendar.MILLISECOND, 0);
        max = (Calendar) min.clone();
        max.add(Calendar.DATE, 60);
    }

    private CalendarSelectActivity open(Class<?> fragment) {
        CtripBaseActivity host = Robolectric.buildActivity(CtripBaseActivity.class).setup().get();
        CtripCalendarModel model = new CtripCalendarModel.CalendarSelectExchangeModelBuilder(CtripCalendarManager.GET_SINGLE_CALENDAR)
                .setmMinDate(min).setmMaxDate(max).setnTotalMonth(3).setCalendarFragment(fragment).creat();
        CtripCalendarManager.goCalendar(host, model);
        Intent next = Shadows.shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(CalendarSelectActivity.class.getName(), next.getComponent().getClassName());
        CalendarSelectActivity activity = Robolectric.buildActivity(CalendarSelectActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static CtripCalendarViewBase fragmentOf(CalendarSelectActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CtripCalendarViewBase) {
                return (CtripCalendarViewBase) f;
            }
        }
        throw new AssertionError("no calendar fragment");
    }

    private static CalendarSelectViewHelper.CalendarModel day(Calendar from, int offset) {
        Calendar c = (Calendar) from.clone();
        c.add(Calendar.DATE, offset);
        CalendarSelectViewHelper.CalendarModel model = new CalendarSelectViewHelper.CalendarModel();
        model.setCalendar(c);
        return model;
    }

    @Test
    public void singleCalendarReturnsTappedDayAndIgnoresDaysOutOfRange() {
        min.add(Calendar.YEAR, -10); // a range around the months shown from today
        CalendarSelectActivity activity = open(null);
        CtripCalendarViewBase fragment = fragmentOf(activity);
        assertTrue(fragment instanceof CtripCalendarViewForSingle);

        fragment.onDateSelected(day(min, -1));
        assertTrue(!activity.isFinishing());

        // the months show below the title bar; a tap on a Friday of a shown month picks it
        ListView weeks = (ListView) activity.findViewById(R.id.calendar_list);
        assertTrue(weeks.getHeight() > 0 && weeks.getChildCount() > 3);
        View row = null;
        CalendarSelectViewHelper.CalendarModel friday = null;
        for (int i = 0; friday == null || !friday.isWithinCurrentMonth(); i++) {
            row = weeks.getChildAt(i);
            friday = row instanceof CtripWeekViewBase ? ((CtripWeekViewBase) row).getDateFromOffset(row.getWidth() * 5.5f / 7) : null;
        }
        float x = row.getWidth() * 5.5f / 7, y = row.getHeight() / 2f;
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Calendar picked = (Calendar) shadow.getResultIntent().getSerializableExtra(CtripCalendarManager.KEY_CALENDAR_SINGLE_DATE);
        assertEquals(friday.getCalendar().get(Calendar.DAY_OF_YEAR), picked.get(Calendar.DAY_OF_YEAR));
        assertEquals(Calendar.FRIDAY, picked.get(Calendar.DAY_OF_WEEK));
        assertTrue(activity.isFinishing());
    }

    /**
     * As a page asks for it: the page's Calendar_a plugin opens the calendar with the page's range,
     * and the day picked there comes back to the page through the bridge callback.
     */
    @Test
    public void h5PageGetsThePickedDayBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Env.saveNetworkEnv(Env.eNetworkEnvType.FAT);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cal.html", ex -> {
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().close();
        });
        server.start();
        try {
            assertTrue(CtripH5Manager.openUrl(app, "http://127.0.0.1:" + server.getAddress().getPort() + "/cal.html", "Car"));
            H5Container page = Robolectric.buildActivity(H5Container.class, Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
            ShadowLooper.idleMainLooper();
            WebView webView = page.h5Fragment.mWebView;
            Object plugin = Shadows.shadowOf(webView).getJavascriptInterface("Calendar_a");
            ((H5CalendarPlugin) plugin).showCalendar(new JSONObject().put("callback_tagname", "cal_1")
                    .put("startDate", min.getTimeInMillis()).put("endDate", max.getTimeInMillis()).toString());
            ShadowLooper.idleMainLooper();
            Intent next = Shadows.shadowOf(page).getNextStartedActivityForResult().intent;
            CalendarSelectActivity calendar = Robolectric.buildActivity(CalendarSelectActivity.class, next).setup().get();
            ShadowLooper.idleMainLooper();
            CtripCalendarViewBase fragment = fragmentOf(calendar);
            assertTrue(fragment instanceof CRNSingleCanlendarFragment);
            // the page's range shows as weeks of its months, the first month titled
            ListView weeks = (ListView) calendar.findViewById(R.id.calendar_list);
            assertTrue(weeks.getAdapter().getCount() > 8);
            String month = ((TextView) calendar.findViewById(R.id.calendar_month_title)).getText().toString();
            assertTrue(month, month.matches("\\d{4}年\\d{1,2}月"));
            fragment.onDateSelected(day(min, 3));
            ShadowLooper.idleMainLooper();
            assertTrue(calendar.isFinishing());

            String js = Shadows.shadowOf(webView).getLastLoadedUrl();
            String b64 = js.substring(js.indexOf("(\"") + 2, js.indexOf("\")"));
            JSONObject answer = new JSONObject(new String(Base64.decode(b64, Base64.NO_WRAP), "UTF-8"));
            assertEquals("cal_1", answer.getString("tagname"));
            Calendar picked = ctrip.foundation.util.DateUtil.getCurrentCalendar(); // the app's day (China time)
            picked.setTimeInMillis(answer.getJSONObject("param").getLong("date"));
            assertEquals(13, picked.get(Calendar.DAY_OF_MONTH));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void intervalRestartsWhenEndIsBeforeStart() {
        CalendarSelectActivity activity = open(CtripCalendarViewForInterval.class);
        CtripCalendarViewForInterval fragment = (CtripCalendarViewForInterval) fragmentOf(activity);
        final List<String> events = new ArrayList<>();
        fragment.setCalendarIntervalSelectListener(new CtripCalendarViewBase.OnCalendarIntervalSelectListener() {
            @Override
            public void onLeftDateSelected(CtripCalendarSelectModel model) {
                events.add("start " + model.leftSelectDate.get(Calendar.DAY_OF_MONTH));
            }

            @Override
            public void onRightDataSelected(CtripCalendarSelectModel model) {
                events.add("end " + model.leftSelectDate.get(Calendar.DAY_OF_MONTH)
                        + "-" + model.rightSelectDate.get(Calendar.DAY_OF_MONTH));
            }
        });
        fragment.onDateSelected(day(min, 4));
        fragment.onDateSelected(day(min, 2));
        fragment.onDateSelected(day(min, 8));
        fragment.onDateSelected(day(max, 1));
        assertEquals("[start 14, start 12, end 12-18]", events.toString());
    }

    @Test
    public void monthGridHoldsWholeWeeksOfEachMonth() {
        CalendarSelectViewHelper helper = CalendarSelectViewHelper.getInstance();
        helper.initData(min);
        ArrayList<ArrayList<CalendarSelectViewHelper.CalendarModel>> months = helper.getAllDates(min);
        assertTrue(months.size() >= 3);
        for (int m = 0; m < 3; m++) {
            ArrayList<CalendarSelectViewHelper.CalendarModel> cells = months.get(m);
            assertEquals(0, cells.size() % 7);
            assertEquals(Calendar.SUNDAY, cells.get(0).getCalendar().get(Calendar.DAY_OF_WEEK));
            int inMonth = 0;
            for (CalendarSelectViewHelper.CalendarModel cell : cells) {
                if (cell.isWithinCurrentMonth()) {
                    inMonth++;
                    assertEquals((Calendar.MARCH + m) % 12, cell.getCalendar().get(Calendar.MONTH));
                }
            }
            Calendar first = (Calendar) min.clone();
            first.set(Calendar.DAY_OF_MONTH, 1);
            first.add(Calendar.MONTH, m);
            assertEquals(first.getActualMaximum(Calendar.DAY_OF_MONTH), inMonth);
        }
    }

    /** Both calendars, asked for a depart and an arrive day, hand back the two days tapped. */
    @Test
    public void doubleCalendarReturnsTheDepartAndArriveDays() {
        Calendar today = Calendar.getInstance();
        Calendar from = (Calendar) today.clone();
        from.add(Calendar.YEAR, -1);
        Calendar to = (Calendar) today.clone();
        to.add(Calendar.YEAR, 1);
        Calendar back = (Calendar) today.clone();
        back.add(Calendar.DATE, 1);
        CtripBaseActivity host = Robolectric.buildActivity(CtripBaseActivity.class).setup().get();
        CtripCalendarManager.goCalendar(host, new CtripCalendarModel.CalendarSelectExchangeModelBuilder(CtripCalendarManager.GET_DOUBLE_CALENDAR)
                .setmMinDate(from).setmMaxDate(to).setmDepartSelectedDate(today).setmReturnSelectedDate(back).creat());
        assertDepartAndArriveTapped(Robolectric.buildActivity(CalendarSelectActivity.class,
                Shadows.shadowOf(host).getNextStartedActivityForResult().intent).setup().get(), R.id.calendar_list);
        ctrip.base.ui.ctcalendar.CtripCalendarManager.goCalendar(host, new ctrip.base.ui.ctcalendar.CtripCalendarModel
                .CalendarSelectExchangeModelBuilder(ctrip.base.ui.ctcalendar.CtripCalendarManager.GET_DOUBLE_CALENDAR)
                .setmMinDate(from).setmMaxDate(to).setmDepartSelectedDate(today).setmReturnSelectedDate(back).creat());
        assertDepartAndArriveTapped(Robolectric.buildActivity(ctrip.base.ui.ctcalendar.CalendarSelectActivity.class,
                Shadows.shadowOf(host).getNextStartedActivityForResult().intent).setup().get(), ctrip.business.R.id.calendar_list);
    }

    private static void assertDepartAndArriveTapped(Activity calendar, int listId) {
        ShadowLooper.idleMainLooper();
        // a tap on the Wednesday of each week in turn: the first day is the depart day, a later one the arrive day
        ListView weeks = (ListView) calendar.findViewById(listId);
        for (int i = 0; i < weeks.getChildCount() && !calendar.isFinishing(); i++) {
            View row = weeks.getChildAt(i);
            float x = row.getWidth() * 3.5f / 7, y = row.getHeight() / 2f;
            row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            row.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        }
        Intent result = Shadows.shadowOf(calendar).getResultIntent();
        Calendar depart = (Calendar) result.getSerializableExtra(CtripCalendarManager.KEY_CALENDAR_DEPART_DATE);
        Calendar arrive = (Calendar) result.getSerializableExtra(CtripCalendarManager.KEY_CALENDAR_ARRIVE_DATE);
        assertTrue(result.getExtras().toString(), depart != null && arrive != null && depart.before(arrive));
        assertEquals(Calendar.WEDNESDAY, arrive.get(Calendar.DAY_OF_WEEK));
    }

    /** The older calendar, asked not to mark today, shows the day's number in today's cell. */
    @Test
    public void calendarWithoutTodayMarkShowsTheDayNumber() {
        CtripBaseActivity host = Robolectric.buildActivity(CtripBaseActivity.class).setup().get();
        ctrip.base.ui.ctcalendar.CtripCalendarManager.goCalendar(host, new ctrip.base.ui.ctcalendar.CtripCalendarModel
                .CalendarSelectExchangeModelBuilder(CtripCalendarManager.GET_SINGLE_CALENDAR)
                .setCurrentDate(min).setmMinDate(min).setmMaxDate(max).setShowToday(false).creat());
        Intent next = Shadows.shadowOf(host).getNextStartedActivityForResult().intent;
        Robolectric.buildActivity(ctrip.base.ui.ctcalendar.CalendarSelectActivity.class, next).setup();
        ShadowLooper.idleMainLooper();
        String today = null;
        for (CalendarSelectViewHelper.CalendarModel cell : CalendarSelectViewHelper.getInstance().getAllDates(min).get(0)) {
            if (cell.isWithinCurrentMonth() && cell.getCalendar().get(Calendar.DAY_OF_MONTH) == 10) {
                today = cell.getColorlessText();
            }
        }
        assertEquals("10", today);
    }
}
