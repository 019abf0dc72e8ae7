package com.ctrip.jkcar.crn.component.map;

import android.app.Application;

import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.ctrip.jkcar.crn.component.map.manager.AirMapManager1;
import com.ctrip.jkcar.crn.component.map.manager.AirMapMarkerManager1;
import com.ctrip.jkcar.crn.component.map.manager.AirMapPolylineManager1;
import com.ctrip.jkcar.crn.component.newmap.AirMapPolyline;
import com.ctrip.jkcar.crn.component.newmap.AirMapView;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The CRN map components that BaseLibsInit registers: a marker and a polyline that React adds to
 * an AIRMap view are put on its map at BD09 positions, and dropping the view takes them off.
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
}
