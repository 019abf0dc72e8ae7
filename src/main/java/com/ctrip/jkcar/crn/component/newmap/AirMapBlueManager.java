/*
 * Registers a React map view named AIRBlueMap that points the map at the custom_midnightblue.txt
 * style file before each view is created, and turns Baidu custom styling off as a view is dropped.
 */
package com.ctrip.jkcar.crn.component.newmap;

import com.baidu.mapapi.map.MapView;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;

public class AirMapBlueManager extends AirMapManager {

    public AirMapBlueManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected AirMapView createViewInstance(ThemedReactContext context) {
        setMapStylesFile(context, "custom_midnightblue.txt");
        return super.createViewInstance(context);
    }

    @Override
    public void onDropViewInstance(AirMapView view) {
        // setMapCustomEnable is static, so this switches custom styling off for MapView as a
        // whole, not only for the dropped view.
        MapView.setMapCustomEnable(false);
        super.onDropViewInstance(view);
    }

    private static final String REACT_CLASS = "AIRBlueMap";

}
