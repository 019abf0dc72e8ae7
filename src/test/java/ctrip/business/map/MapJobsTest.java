package ctrip.business.map;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.ctrip.jkcar.crn.component.map.CoordinateConvert;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Baidu map screen shows the caller's points (converted to BD09) as markers on
 * the map object, and MapNavigationUtil picks the navigation intent of an installed map app.
 */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private static SimpleMapItemInfo item(double lat, double lng, String title) {
        SimpleMapItemInfo info = new SimpleMapItemInfo();
        info.latitude = lat;
        info.longitude = lng;
        info.title = title;
        return info;
    }

    @Test
    public void mapScreenDrawsTheGivenPointsAsMarkers() {
        Intent intent = new Intent(app, CtripBaiduMapActivity.class);
        intent.putExtra(CtripBaiduMapActivity.PARAM_ITEMS_LIST, new SimpleMapItemInfo[]{
                item(31.2304, 121.4737, "People's Square"), item(31.2397, 121.4998, "The Bund")});
        ActivityController<CtripBaiduMapActivity> controller = Robolectric.buildActivity(CtripBaiduMapActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();

        SupportMapFragment fragment = (SupportMapFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(ctrip.business.R.id.baidu_map_supportmapfragment);
        List<Marker> markers = new ArrayList<>();
        for (Overlay overlay : fragment.getMapView().getMap().getOverlays()) {
            if (overlay instanceof Marker) {
                markers.add((Marker) overlay);
            }
        }
        assertEquals(2, markers.size());
        LatLng square = CoordinateConvert.convertLatLngToBD09(new LatLng(31.2304, 121.4737));
        LatLng bund = CoordinateConvert.convertLatLngToBD09(new LatLng(31.2397, 121.4998));
        assertTrue(isAt(markers.get(0), square) && isAt(markers.get(1), bund)
                || isAt(markers.get(0), bund) && isAt(markers.get(1), square));
    }

    @Test
    public void mapScreenDrawsABaiduPointWhereItIs() {
        SimpleMapItemInfo info = item(31.2304, 121.4737, "People's Square");
        info.coorType = "bd09ll";
        Intent intent = new Intent(app, CtripBaiduMapActivity.class);
        intent.putExtra(CtripBaiduMapActivity.PARAM_ITEMS_LIST, new SimpleMapItemInfo[]{info});
        List<Marker> markers = markers(Robolectric.buildActivity(CtripBaiduMapActivity.class, intent).setup().get());
        assertEquals(1, markers.size());
        assertTrue(isAt(markers.get(0), new LatLng(31.2304, 121.4737)));
    }

    /** A marker moved to the GPS point that it was put at stays where the screen put it. */
    @Test
    public void markerMovedToItsGpsPointStaysThere() {
        Intent intent = new Intent(app, CtripBaiduMapActivity.class);
        intent.putExtra(CtripBaiduMapActivity.PARAM_ITEMS_LIST, new SimpleMapItemInfo[]{item(31.2304, 121.4737, "People's Square")});
        CtripBaiduMapActivity activity = Robolectric.buildActivity(CtripBaiduMapActivity.class, intent).setup().get();
        CtripLatLng gps = new CtripLatLng(31.2397, 121.4998, CtripLatLng.CTLatLngType.GPS);
        CtripMarker marker = activity.addNormalMarker(gps, ctrip.business.R.drawable.common_base_map_default_locate, null);
        List<Marker> markers = markers(activity);
        Marker placed = markers.get(markers.size() - 1);
        LatLng where = placed.getPosition();
        marker.setPosition(gps);
        assertTrue(isAt(placed, where));
    }

    /** On the overseas map a point given content of its own is labelled with that content. */
    @Test
    public void overseaMapLabelsAPointWithItsOwnContent() {
        SimpleMapItemInfo info = item(48.8584, 2.2945, "Tower");
        info.customContent = "<div>Meet at the north pillar</div>";
        Intent intent = new Intent(app, SimpleOverseaMapActivity.class);
        intent.putExtra(SimpleOverseaMapActivity.PARAM_ITEMS_LIST, new SimpleMapItemInfo[]{info});
        SimpleOverseaMapActivity activity = Robolectric.buildActivity(SimpleOverseaMapActivity.class, intent).setup().get();
        WebView page = (WebView) activity.findViewById(ctrip.business.R.id.simple_oversea_map_container);
        SimpleOverseaMapActivity.MapDataDAO map = (SimpleOverseaMapActivity.MapDataDAO) shadowOf(page).getJavascriptInterface("mapDAO");
        assertEquals("<div>Meet at the north pillar</div>", map.getItemName(0));
    }

    @Test
    public void tappingTheOpenMarkerClosesItAndTheRouteButton() {
        Intent intent = new Intent(app, CtripBaiduMapActivity.class);
        intent.putExtra(CtripBaiduMapActivity.PARAM_ITEMS_LIST, new SimpleMapItemInfo[]{item(31.2304, 121.4737, "People's Square")});
        CtripBaiduMapActivity activity = Robolectric.buildActivity(CtripBaiduMapActivity.class, intent).setup().get();
        List<Marker> markers = markers(activity);
        assertTrue(activity.findViewById(ctrip.business.R.id.btn_map_route).isEnabled());
        map(activity).performMarkerClick(markers.get(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.findViewById(ctrip.business.R.id.btn_map_route).isEnabled());
    }

    private static BaiduMap map(CtripBaiduMapActivity activity) {
        SupportMapFragment fragment = (SupportMapFragment) activity.getSupportFragmentManager()
                .findFragmentById(ctrip.business.R.id.baidu_map_supportmapfragment);
        return fragment.getMapView().getMap();
    }

    private static List<Marker> markers(CtripBaiduMapActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        List<Marker> markers = new ArrayList<>();
        for (Overlay overlay : map(activity).getOverlays()) {
            if (overlay instanceof Marker) {
                markers.add((Marker) overlay);
            }
        }
        return markers;
    }

    private static boolean isAt(Marker marker, LatLng point) {
        return Math.abs(marker.getPosition().latitude - point.latitude) < 1e-6
                && Math.abs(marker.getPosition().longitude - point.longitude) < 1e-6;
    }

    @Test
    public void mapScreenWithoutValidPointsEndsWithNoData() {
        Intent intent = new Intent(app, CtripBaiduMapActivity.class);
        intent.putExtra(CtripBaiduMapActivity.PARAM_ITEMS_LIST, new SimpleMapItemInfo[]{item(0, 0, "nowhere")});
        CtripBaiduMapActivity activity = Robolectric.buildActivity(CtripBaiduMapActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(CtripBaiduMapActivity.RESULT_NO_DATA, shadowOf(activity).getResultCode());
    }

    @Test
    public void mapScreenWhoseLoadFailsSaysSo() {
        Intent intent = new Intent(app, CtripBaiduMapActivity.class);
        intent.putExtra(CtripBaiduMapActivity.PARAM_ITEMS_LIST, new SimpleMapItemInfo[]{item(0, 0, "nowhere")});
        Robolectric.buildActivity(CtripBaiduMapActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("地图加载失败", toastText());
    }

    @Test
    public void navigationWithoutMapAppsSaysSo() {
        MapNavigationUtil.getInstance(activity()).popMapNavigationDialog("121.47", "31.23", "here", destination(), "there");
        assertEquals(app.getString(ctrip.business.R.string.no_map_tip), toastText());
    }

    @Test
    public void navigationOpensAMapWithTheRouteOrRefusesAnOldVersion() {
        Activity activity = activity();
        install("com.autonavi.minimap", 200);
        MapNavigationUtil.getInstance(activity).openNavigation("AMap", "121.47", "31.23", "here", destination(), "there", "gcj02");
        Intent nav = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", nav.getPackage());
        assertTrue(nav.getDataString(), nav.getDataString().startsWith("androidamap://route?sourceApplication=ctrip&slat=31.23&slon=121.47"));
        assertTrue(nav.getDataString().contains("&dlat=31.24&dlon=121.5&dname=there"));

        install("com.autonavi.minimap", 100);
        MapNavigationUtil.getInstance(activity).openNavigation("AMap", "121.47", "31.23", "here", destination(), "there", "gcj02");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(app.getString(ctrip.business.R.string.map_navigation_not_support_tip), toastText());
    }

    @Test
    public void baiduNavigationThatCannotStartSaysSo() {
        Activity activity = activity();
        shadowOf(app).checkActivities(true);
        MapNavigationUtil.getInstance(activity).openNavigation("BaiduMap", "121.47", "31.23", "here", destination(), "there", "gcj02");
        assertEquals(app.getString(ctrip.business.R.string.map_navigation_not_support_tip), toastText());
    }

    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static String toastText() {
        TextView text = ShadowToast.getLatestToast().getView().findViewById(ctrip.android.basebusiness.R.id.toast_message);
        return text.getText().toString();
    }

    private static Bundle destination() {
        Bundle bundle = new Bundle();
        bundle.putString("mGeoLatStr", "31.24");
        bundle.putString("mGeoLongStr", "121.5");
        bundle.putString("mGeoLatStr_google", "31.24");
        bundle.putString("mGeoLongStr_google", "121.5");
        return bundle;
    }

    private void install(String pkg, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
