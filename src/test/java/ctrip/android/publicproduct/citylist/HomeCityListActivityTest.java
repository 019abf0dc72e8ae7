package ctrip.android.publicproduct.citylist;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ctrip.standin.PublicServices;
import com.ctrip.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.citylist.list.HomeCityListForPublic;
import ctrip.android.publicproduct.citylist.util.PublicCityManager;
import ctrip.android.publicproduct.home.view.utils.HomeHttpUtil;
import ctrip.business.citymapping.CityMappingLocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pick a city. The city list shows the shipped hot cities, a pick goes back to the caller,
 * and the search sends the typed text to the (stand-in) server and shows what it finds or the
 * empty view.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeCityListActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        PublicServices.pointClient(HomeHttpUtil.getHttpClient().getOkHttpClient());
        RuntimeEnvironment.getApplication().getSharedPreferences("public_product_search_city_history", 0).edit().clear().commit();
    }

    private Activity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeCityListActivity.class);
        intent.putExtra("SELECT_CITY_TYPE", 1);
        intent.putExtra(HomeCityListForPublic.CITY_LIST_NEED_LOCATION, false);
        return Robolectric.buildActivity(HomeCityListActivity.class, intent).setup().get();
    }

    @Test
    public void pickedHotCityGoesBackToCaller() {
        Activity activity = open();
        TextView beijing = findText(activity.getWindow().getDecorView(), "北京");
        assertNotNull("hot city shown", beijing);

        beijing.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        CityMappingLocation location = (CityMappingLocation) shadowOf(activity).getResultIntent().getSerializableExtra("key_city_data");
        assertEquals("北京", location.getName());
    }

    @Test
    public void goCityListShowsSectionLabelsTallEnoughToRead() {
        CtripBaseActivity host = Robolectric.buildActivity(CtripBaseActivity.class).setup().get();
        PublicCityManager.goCityList(host, new PublicCtripCitySelectModel.CitySelectExchangeModelBuilder().creat(), "CITY_LIST_HOME", -1, true);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        Activity activity = Robolectric.buildActivity(HomeCityListActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        for (String label : new String[]{"当前", "热门城市"}) {
            TextView row = findText(activity.findViewById(R.id.list_view), label);
            // a line of its 16sp text with room above and below, not a cut strip
            assertTrue(label, row.getHeight() >= 1.5f * row.getTextSize());
        }
    }

    @Test
    public void searchShowsServerMatchesOrTheEmptyView() throws Exception {
        Activity activity = open();
        activity.findViewById(R.id.autocomplete_layout).performClick();
        ShadowLooper.idleMainLooper();
        EditText input = (EditText) activity.findViewById(R.id.home_city_text_et);

        input.setText("hang");
        waitFor(activity, "杭州");
        assertNotNull(findText(activity.getWindow().getDecorView(), "杭州"));

        input.setText("qqqq");
        View empty = activity.findViewById(R.id.home_city_search_no_result_tv);
        long end = System.currentTimeMillis() + 10000;
        while (empty.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.home_city_dest_list_rv).getVisibility());
    }

    private static void waitFor(Activity activity, String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (findText(activity.getWindow().getDecorView(), text) == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    static TextView findText(View view, String text) {
        List<View> queue = new ArrayList<>();
        queue.add(view);
        while (!queue.isEmpty()) {
            View v = queue.remove(0);
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                return (TextView) v;
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    queue.add(((ViewGroup) v).getChildAt(i));
                }
            }
        }
        return null;
    }
}
