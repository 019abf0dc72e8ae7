package com.ctrip.jkcar.crn.component.map.manager;

import com.ctrip.jkcar.crn.component.newmap.AirMapManager;
import com.facebook.react.bridge.ReactApplicationContext;

/**
 * The plain "AIRMap" view manager (the styled ones are AirMapBlue/Dark/White/LiteManager).
 */
public class AirMapManager1 extends AirMapManager {

    public AirMapManager1(ReactApplicationContext reactContext) {
        super(reactContext);
    }
}
