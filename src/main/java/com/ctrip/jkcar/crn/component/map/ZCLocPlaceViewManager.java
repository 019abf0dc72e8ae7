package com.ctrip.jkcar.crn.component.map;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

/**
 * Exposes to React as "ZCLocPlaceView" a Baidu MapView that shows one place: the map is centred
 * on it and a marker titled with its name stands there.
 */
public class ZCLocPlaceViewManager extends SimpleViewManager<MapView> {

    public ZCLocPlaceViewManager(ReactApplicationContext reactContext) {
    }

    @Override
    public String getName() {
        return "ZCLocPlaceView";
    }

    @Override
    protected MapView createViewInstance(ThemedReactContext context) {
        MapView mapView = new MapView(context);
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
        return mapView;
    }

    @ReactProp(name = "place")
    public void setPlace(MapView view, ReadableMap place) {
        LatLng latLng = CoordinateConvert.convertToBD09(place);
        if (latLng == null) {
            return;
        }
        view.getMap().clear();
        MarkerOptions options = new MarkerOptions().position(latLng);
        if (place.hasKey("name")) {
            options.title(place.getString("name"));
        }
        view.getMap().addOverlay(options);
        view.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
    }

    @Override
    public void onDropViewInstance(MapView view) {
        view.onDestroy();
        super.onDropViewInstance(view);
    }
}
