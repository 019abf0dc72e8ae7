package ctrip.android.publicproduct.citylist;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ctrip.standin.PublicServices;
import com.ctrip.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.citylist.list.HomeCityListForPublic;
import ctrip.android.publicproduct.home.view.utils.HomeHttpUtil;

import static ctrip.android.publicproduct.citylist.HomeCityListActivityTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The city search filter rules: the discovery lists keep only cities of the server's answer, the
 * other lists also keep provinces and countries; an empty box shows the search history, which
 * holds the places picked before and no repeats.
 */
@RunWith(RobolectricTestRunner.class)
public class CitySearchRulesTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        PublicServices.pointClient(HomeHttpUtil.getHttpClient().getOkHttpClient());
        RuntimeEnvironment.getApplication().getSharedPreferences("public_product_search_city_history", 0).edit().clear().commit();
    }

    private Activity openSearch(String discoveryType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeCityListActivity.class);
        intent.putExtra("SELECT_CITY_TYPE", 1);
        intent.putExtra(HomeCityListForPublic.CITY_LIST_NEED_LOCATION, false);
        intent.putExtra(HomeCityListForPublic.CITY_LIST_DISCOVERY_TYPE, discoveryType);
        Activity activity = Robolectric.buildActivity(HomeCityListActivity.class, intent).setup().get();
        activity.findViewById(R.id.autocomplete_layout).performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void type(Activity activity, String text) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.home_city_text_et)).setText(text);
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    @Test
    public void discoveryListKeepsOnlyCities() throws Exception {
        Activity activity = openSearch(HomeCityListForPublic.CITY_LIST_DISCOVRY_HOME);
        type(activity, "zhej");
        assertNull(findText(activity.getWindow().getDecorView(), "浙江"));
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.home_city_search_no_result_tv).getVisibility());

        type(activity, "bei");
        assertNotNull(findText(activity.getWindow().getDecorView(), "北京"));
    }

    @Test
    public void otherListsKeepProvincesAndCountriesAndRememberPicks() throws Exception {
        Activity activity = openSearch("");
        type(activity, "zhej");
        assertNotNull(findText(activity.getWindow().getDecorView(), "浙江"));
        type(activity, "jap");
        assertNotNull(findText(activity.getWindow().getDecorView(), "日本"));

        ((android.view.View) findText(activity.getWindow().getDecorView(), "日本").getParent()).performClick();
        activity = openSearch("");
        ShadowLooper.idleMainLooper();
        assertNotNull(findText(activity.getWindow().getDecorView(), "日本"));
        assertNotNull(findText(activity.getWindow().getDecorView(), "清除搜索历史"));
    }

    @Test
    public void historyListsLatestPickFirst() throws Exception {
        for (String[] pick : new String[][]{{"jap", "日本"}, {"bei", "北京"}, {"hang", "杭州"}}) {
            Activity activity = openSearch("");
            type(activity, pick[0]);
            ((android.view.View) findText(activity.findViewById(R.id.home_city_dest_list_rv), pick[1]).getParent()).performClick();
        }
        Activity activity = openSearch("");
        ShadowLooper.idleMainLooper();
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.home_city_dest_list_rv);
        StringBuilder order = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            for (String name : new String[]{"日本", "北京", "杭州"}) {
                if (findText(list.getChildAt(i), name) != null) {
                    order.append(name);
                }
            }
        }
        assertEquals("杭州北京日本", order.toString());
    }
}
