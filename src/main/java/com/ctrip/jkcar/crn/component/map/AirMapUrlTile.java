package com.ctrip.jkcar.crn.component.map;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.ctrip.jkcar.crn.component.newmap.AirMapFeature;

/**
 * A tile layer that React asks for by URL template. The Baidu map here draws no foreign tiles,
 * so the layer keeps its template and adds nothing to the map.
 */
public class AirMapUrlTile extends AirMapFeature {

    private String urlTemplate;

    public AirMapUrlTile(Context context) {
        super(context);
    }

    public void setUrlTemplate(String urlTemplate) {
        this.urlTemplate = urlTemplate;
    }

    @Override
    public Object getFeature() {
        return urlTemplate;
    }

    @Override
    public void addToMap(BaiduMap map) {
    }

    @Override
    public void removeFromMap(BaiduMap map) {
    }
}
