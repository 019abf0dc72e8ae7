// Stand-in for the Baidu map SDK (com.baidu.mapapi.map), which no registry serves and whose native
// renderer is not here.
// The map view: a plain frame over a BaiduMap that draws nothing itself.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private static boolean customEnable;
    private static String customStylePath;

    private final BaiduMap map;
    private boolean scaleControl = true;
    private boolean zoomControls = true;
    private LogoPosition logoPosition = LogoPosition.logoPostionleftBottom;

    public MapView(Context context) {
        this(context, (BaiduMapOptions) null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this);
        setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
    }

    public MapView(Context context, BaiduMapOptions options) {
        super(context);
        map = new BaiduMap(this);
        setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
        if (options != null) {
            scaleControl = options.scaleControlEnabled;
            zoomControls = options.zoomControlsEnabled;
            map.getUiSettings().setScrollGesturesEnabled(options.scrollGesturesEnabled);
            map.getUiSettings().setZoomGesturesEnabled(options.zoomGesturesEnabled);
            map.getUiSettings().setRotateGesturesEnabled(options.rotateGesturesEnabled);
            if (options.mapStatus != null) {
                map.setMapStatus(MapStatusUpdateFactory.newMapStatus(options.mapStatus));
            }
        }
    }

    public static void setMapCustomEnable(boolean enable) {
        customEnable = enable;
    }

    public static boolean isMapCustomEnable() {
        return customEnable;
    }

    public static void setCustomMapStylePath(String path) {
        customStylePath = path;
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onCreate(Context context, Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void showScaleControl(boolean show) {
        scaleControl = show;
    }

    public void showZoomControls(boolean show) {
        zoomControls = show;
    }

    public void setLogoPosition(LogoPosition position) {
        logoPosition = position;
    }

    public int getMapLevel() {
        // Metres per scale-bar step at the current zoom (about 100 px of the view).
        return (int) Math.round(100 * 156543.03 / Math.pow(2, map.getMapStatus().zoom));
    }
}
