package com.ctrip.jkcar.crn.component.map;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

/**
 * Exposes a plain Baidu MapView to React as "BaiduMap", centred on the coordinate React gives.
 */
public class BaiduMapManager extends SimpleViewManager<MapView> {

    public BaiduMapManager(ReactApplicationContext reactContext) {
    }

    @Override
    public String getName() {
        return "BaiduMap";
    }

    @Override
    protected MapView createViewInstance(ThemedReactContext context) {
        MapView mapView = new MapView(context);
        mapView.showZoomControls(false);
        return mapView;
    }

    @ReactProp(name = "center")
    public void setCenter(MapView view, ReadableMap center) {
        LatLng latLng = CoordinateConvert.convertToBD09(center);
        if (latLng != null) {
            view.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
        }
    }

    @ReactProp(name = "zoom", defaultFloat = 15f)
    public void setZoom(MapView view, float zoom) {
        view.getMap().setMapStatus(MapStatusUpdateFactory.zoomTo(zoom));
    }

    @Override
    public void onDropViewInstance(MapView view) {
        view.onDestroy();
        super.onDropViewInstance(view);
    }
}
