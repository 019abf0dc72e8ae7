package ctrip.foundation;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import ctrip.business.share.CTSharePromoModel;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.Cloner;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.GzipUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;
import ctrip.geo.convert.AreaType;
import ctrip.geo.convert.ConvertResult;
import ctrip.geo.convert.GeoConvert;
import ctrip.geo.convert.GeoType;
import ctrip.geo.convert.GeoUtil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FoundationRulesTest {

    @Test
    public void stringRules() {
        assertTrue(StringUtil.emptyOrNull((String) null));
        assertTrue(StringUtil.emptyOrNull(""));
        assertFalse(StringUtil.emptyOrNull("null"));
        assertTrue(StringUtil.isBlank("  "));

        assertEquals(42, StringUtil.toInt(" 42 "));
        assertEquals(-1, StringUtil.toInt("4x"));
        assertEquals(7, StringUtil.toInt(null, 7));
        assertEquals(1, StringUtil.isNumString("0123"));
        assertEquals(0, StringUtil.isNumString("12a"));

        assertEquals(6, StringUtil.getSBCCaseLength("ab张三"));
        assertEquals("202405", StringUtil.subString("20240531", 6));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", StringUtil.getMD5("abc".getBytes()));
        assertEquals("it''s", StringUtil.escapeSql("it's"));
        assertEquals("b", StringUtil.getSplitTextWithinPosition("a=b", "=", 1));
        assertEquals("01:01:05", StringUtil.getTalkTime(3665));

        assertTrue(StringUtil.isCtripURL("http://m.ctrip.com/html5/"));
        assertFalse(StringUtil.isCtripURL("http://evilctrip.com/"));
        assertFalse(StringUtil.isCtripURL("ctrip://wireless/x"));
    }

    @Test
    public void dateFormattingAndParsing() {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        c.clear();
        c.set(2024, Calendar.MAY, 1, 8, 30, 5);
        assertEquals("20240501083005", DateUtil.getCalendarStrBySimpleDateFormat(c, 1));
        assertEquals("2024-05-01 08:30:05", DateUtil.getCalendarStrBySimpleDateFormat(c, 2));
        assertEquals("20240501", DateUtil.getCalendarStrBySimpleDateFormat(c, 6));
        assertEquals("", DateUtil.getCalendarStrBySimpleDateFormat(null, 6));

        Calendar parsed = DateUtil.getCalendarByDateTimeStr("2024-05-01 08:30:05");
        assertEquals(c.getTimeInMillis(), parsed.getTimeInMillis());
        assertNull(DateUtil.getCalendarByDateTimeStr("20241301"));
        assertNull(DateUtil.getCalendarByDateStr("2024"));

        // level 5 counts seconds, level 2 only the day
        assertEquals(240000, DateUtil.compareDateStringByLevel("20240501083405", "20240501083005", 5));
        assertEquals(0, DateUtil.compareDateStringByLevel("20240501235959", "20240501000000", 2));
        assertTrue(DateUtil.firstDateStrAfterSecondDateStr("20240502", "20240501", 2));

        String today = DateUtil.getCurrentDate();
        Calendar tomorrow = DateUtil.getCalendarByDateStr(today);
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals("今天", DateUtil.getDateStrCompareToDay(today));
        assertEquals("明天", DateUtil.getDateStrCompareToDay(DateUtil.getCalendarStrBySimpleDateFormat(tomorrow, 6)));
        assertTrue(DateUtil.dateStringEqulsToday(DateUtil.getCurrentTime(), 2));
        assertEquals("国庆节", DateUtil.getHolidayString("20241001"));
    }

    @Test
    public void coordinateConversionRoundTrips() {
        double lat = 39.908823, lng = 116.397470;
        ConvertResult gcj = GeoConvert.convertByGeoPoint(lat, lng, GeoType.WGS84, GeoType.GCJ02);
        assertEquals(GeoType.GCJ02, gcj.geoPoint.geoType);
        double shift = StringUtil.getDistance(lat, lng, gcj.geoPoint.latitude, gcj.geoPoint.longitude);
        assertTrue("offset " + shift, shift > 100 && shift < 1000);

        ConvertResult bd = GeoConvert.convertByGeoPoint(gcj.geoPoint.latitude, gcj.geoPoint.longitude, GeoType.GCJ02, GeoType.BD09);
        ConvertResult back = GeoConvert.convertByGeoPoint(bd.geoPoint.latitude, bd.geoPoint.longitude, GeoType.BD09, GeoType.WGS84);
        assertEquals(lat, back.geoPoint.latitude, 1e-6);
        assertEquals(lng, back.geoPoint.longitude, 1e-6);

        // no offset outside China; unknown types are refused
        ConvertResult paris = GeoConvert.convertByGeoPoint(48.8566, 2.3522, GeoType.WGS84, GeoType.GCJ02);
        assertEquals(48.8566, paris.geoPoint.latitude, 0);
        assertEquals(AreaType.OVERSEA, GeoUtil.getAreaType(48.8566, 2.3522));
        assertEquals(AreaType.MAINLAND, GeoUtil.getAreaType(lat, lng));
        assertNull(GeoConvert.convertByGeoPoint(lat, lng, GeoType.UNKNOWN, GeoType.GCJ02));
    }

    @Test
    public void preferencesStoreReadAndFallBack() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferenceUtil.putString("k", "v");
        assertEquals("v", SharedPreferenceUtil.getString("k", ""));
        // a value only in the new file is found through the fallback read
        SharedPreferenceUtil.put(app, "n", 5L);
        assertEquals(5L, SharedPreferenceUtil.getLong("n", 0L));
        SharedPreferenceUtil.remove("k");
        assertFalse(SharedPreferenceUtil.contains("k"));
        assertEquals("d", SharedPreferenceUtil.getString("k", "d"));
    }

    @Test
    public void gzipAndThreads() throws Exception {
        byte[] packed = GzipUtil.compress("head".getBytes(), "body".getBytes());
        assertArrayEquals("headbody".getBytes(), GzipUtil.uncompress(packed));

        final AtomicBoolean ranOnMain = new AtomicBoolean();
        final CountDownLatch background = new CountDownLatch(1);
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                if (!ThreadUtils.isMainThread()) {
                    background.countDown();
                }
            }
        });
        assertTrue(background.await(5, TimeUnit.SECONDS));
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                ranOnMain.set(ThreadUtils.isMainThread());
            }
        });
        assertFalse(ranOnMain.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ranOnMain.get());
    }

    @Test
    public void hidingTheKeyboardOfADetachedFragmentDoesNothing() {
        // a fragment that is not attached has no activity
        CtripInputMethodManager.hideSoftInput(new Fragment());
    }

    @Test
    public void aCloneThatCannotCopyAFixedSizeListGivesNullInsteadOfDroppingIt() {
        CTSharePromoModel promo = new CTSharePromoModel();
        promo.promoID = "p1";
        promo.bizCodeList = promo.getBizCodesList("hotel,flight");
        assertNull(new Cloner().clone(promo));
    }
}
