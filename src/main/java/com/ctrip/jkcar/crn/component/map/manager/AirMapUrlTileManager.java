package com.ctrip.jkcar.crn.component.map.manager;

import com.ctrip.jkcar.crn.component.map.AirMapUrlTile;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

/**
 * Exposes AirMapUrlTile to React as "AIRMapUrlTile".
 */
public class AirMapUrlTileManager extends ViewGroupManager<AirMapUrlTile> {

    public AirMapUrlTileManager(ReactApplicationContext reactContext) {
    }

    @Override
    public String getName() {
        return "AIRMapUrlTile";
    }

    @Override
    protected AirMapUrlTile createViewInstance(ThemedReactContext context) {
        return new AirMapUrlTile(context);
    }

    @ReactProp(name = "urlTemplate")
    public void setUrlTemplate(AirMapUrlTile view, String urlTemplate) {
        view.setUrlTemplate(urlTemplate);
    }
}
