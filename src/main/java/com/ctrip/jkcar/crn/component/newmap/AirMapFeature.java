/*
 * Base for map overlays that are also React views: each subclass exposes its underlying map object
 * and adds itself to, or removes itself from, a Baidu map.
 */
package com.ctrip.jkcar.crn.component.newmap;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.facebook.react.views.view.ReactViewGroup;

public abstract class AirMapFeature extends ReactViewGroup {

    public AirMapFeature(Context context) {
        super(context);
    }

    public abstract Object getFeature();

    public abstract void addToMap(BaiduMap map);

    public abstract void removeFromMap(BaiduMap map);

}
