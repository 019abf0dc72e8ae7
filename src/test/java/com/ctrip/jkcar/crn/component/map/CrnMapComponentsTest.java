package com.ctrip.jkcar.crn.component.map;

import android.app.Application;
import android.view.View;

import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.ctrip.jkcar.crn.component.map.manager.AirMapManager1;
import com.ctrip.jkcar.crn.component.map.manager.AirMapMarkerManager1;
import com.ctrip.jkcar.crn.component.map.manager.AirMapPolylineManager1;
import com.ctrip.jkcar.crn.component.newmap.AirMapModule;
import com.ctrip.jkcar.crn.component.newmap.AirMapPolyline;
import com.ctrip.jkcar.crn.component.newmap.AirMapView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ReactStylesDiffMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import ctrip.android.reactnative.views.recyclerview.CRNRecyclerViewLayout;
import ctrip.android.reactnative.views.recyclerview.RecyclerViewManager;
import ctrip.android.reactnative.views.scroll.QReactScrollableView;
import ctrip.android.reactnative.views.scroll.QReactScrollableViewManager;
import ctrip.android.reactnative.views.scroll.QReactScrollableViewUpdate;
import ctrip.android.reactnative.views.swipeview.SwipeLayout;
import ctrip.android.reactnative.views.swipeview.SwipeViewManager;
import ctrip.business.util.DeviceInfoUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The CRN map components that BaseLibsInit registers: a marker and a polyline that React adds to
 * an AIRMap view are put on its map at BD09 positions, and dropping the view takes them off; the
 * map module answers every route call, and the app's other CRN views follow what JS sets.
 */
@RunWith(RobolectricTestRunner.class)
public class CrnMapComponentsTest {

    private static JavaOnlyMap point(double lat, double lng) {
        return JavaOnlyMap.of("latitude", lat, "longitude", lng, "coordinateType", "GCJ02");
    }

    @Test
    public void reactChildrenBecomeOverlaysOfTheMap() {
        Application app = RuntimeEnvironment.getApplication();
        ReactApplicationContext reactContext = new ReactApplicationContext(app);

        AirMapManager1 mapManager = new AirMapManager1(reactContext);
        AirMapView mapView = new AirMapView(app, new BaiduMapOptions());

        AirMapMarkerManager1 markerManager = new AirMapMarkerManager1();
        AirMapMarker marker = new AirMapMarker(app);
        markerManager.setCoordinate(marker, point(31.2304, 121.4737));
        AirMapPolylineManager1 lineManager = new AirMapPolylineManager1(reactContext);
        AirMapPolyline line = new AirMapPolyline(app);
        lineManager.setCoordinate(line, JavaOnlyArray.of(point(31.2304, 121.4737), point(31.2397, 121.4998)));

        mapManager.addView(mapView, marker, 0);
        mapManager.addView(mapView, line, 1);

        List<Overlay> overlays = mapView.map.getOverlays();
        assertEquals(2, overlays.size());
        LatLng bd = CoordinateConvert.convertLatLngToBD09(new LatLng(31.2304, 121.4737));
        assertEquals(bd, ((Marker) overlays.get(0)).getPosition());
        assertEquals(2, ((Polyline) overlays.get(1)).getPoints().size());

        mapManager.onDropViewInstance(mapView);
        assertTrue(mapView.map.getOverlays().isEmpty());
    }

    /** A route call from JS without parameters is answered, so the page does not wait forever. */
    @Test
    public void routeCallWithoutParametersIsRejected() {
        AirMapModule module = new AirMapModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        final int[] rejected = {0};
        Callback reject = new Callback() {
            @Override
            public void invoke(Object... args) {
                rejected[0]++;
            }
        };
        module.drawRoute(1, null, new PromiseImpl(null, reject));
        module.calculateRouteETA(1, null, new PromiseImpl(null, reject));
        module.calculateRouteDistance(1, null, new PromiseImpl(null, reject));
        assertEquals(3, rejected[0]);
    }

    /** JS taking away a list's header child takes the header off; the list itself stays. */
    @Test
    public void removingTheListHeaderKeepsTheList() {
        Application app = RuntimeEnvironment.getApplication();
        RecyclerViewManager manager = new RecyclerViewManager();
        CRNRecyclerViewLayout layout = new CRNRecyclerViewLayout(app);
        manager.addView(layout, new View(app), 0);
        assertEquals(1, manager.getChildCount(layout));
        manager.removeViewAt(layout, 0);
        assertEquals(0, manager.getChildCount(layout));
        assertSame(layout, layout.getRecyclerView().getParent());
    }

    /** Each swipe view's action view is as wide as that view's own maxRightSpacing. */
    @Test
    public void swipeViewsKeepTheirOwnRightSpacing() {
        Application app = RuntimeEnvironment.getApplication();
        SwipeViewManager manager = new SwipeViewManager();
        SwipeLayout narrow = new SwipeLayout(app);
        SwipeLayout wide = new SwipeLayout(app);
        manager.updateProperties(narrow, new ReactStylesDiffMap(JavaOnlyMap.of("maxRightSpacing", 60d)));
        manager.updateProperties(wide, new ReactStylesDiffMap(JavaOnlyMap.of("maxRightSpacing", 120d)));
        View actions = new View(app);
        manager.addView(narrow, actions, 0);
        assertEquals(DeviceInfoUtil.getPixelFromDip(60), actions.getLayoutParams().width);
    }

    /** A scrollable view that JS gave no scroll position still takes its layout pass. */
    @Test
    public void scrollableViewWithoutScrollPositionKeepsItsPlace() {
        Application app = RuntimeEnvironment.getApplication();
        QReactScrollableView view = new QReactScrollableView(app);
        new QReactScrollableViewManager().updateExtraData(view, new QReactScrollableViewUpdate(Arguments.createMap(), Arguments.createArray()));
        assertEquals(0, view.getScrollY());
    }
}
