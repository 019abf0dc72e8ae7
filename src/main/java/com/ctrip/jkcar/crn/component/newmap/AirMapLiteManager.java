/*
 * Registers a React map view named AIRMapLite whose constructor replaces the inherited
 * googleMapOptions with Baidu options that turn off the scale control, the zoom controls, and the
 * scroll, zoom and rotate gestures.
 */
package com.ctrip.jkcar.crn.component.newmap;

import com.baidu.mapapi.map.BaiduMapOptions;
import com.facebook.react.bridge.ReactApplicationContext;

public class AirMapLiteManager extends AirMapManager {

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    public AirMapLiteManager(ReactApplicationContext reactContext) {
        super(reactContext);

        googleMapOptions = new BaiduMapOptions().scaleControlEnabled(false).scrollGesturesEnabled(false).zoomControlsEnabled(false).zoomGesturesEnabled(false).rotateGesturesEnabled(false);
    }

    private static final String REACT_CLASS = "AIRMapLite";

}
