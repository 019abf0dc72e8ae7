package com.ctrip.jkcar.crn.component.newmap;

import android.content.Context;
import android.view.View;

import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.MapView;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Exposes AirMapView to React as "AIRMap". Subclasses give other names and map styles.
 */
public class AirMapManager extends ViewGroupManager<AirMapView> {

    private static final String REACT_CLASS = "AIRMap";

    protected final ReactApplicationContext appContext;

    protected BaiduMapOptions googleMapOptions;

    public AirMapManager(ReactApplicationContext reactContext) {
        this.appContext = reactContext;
        this.googleMapOptions = new BaiduMapOptions();
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected AirMapView createViewInstance(ThemedReactContext context) {
        return new AirMapView(context, googleMapOptions);
    }

    @Override
    public void onDropViewInstance(AirMapView view) {
        view.doDestroy();
        super.onDropViewInstance(view);
    }

    /**
     * Copies the style file of the assets to the files dir and turns custom styling on for the
     * map views made after it.
     */
    protected void setMapStylesFile(Context context, String fileName) {
        File out = new File(context.getFilesDir(), fileName);
        try {
            if (!out.exists()) {
                InputStream in = context.getAssets().open(fileName);
                File tmp = new File(context.getFilesDir(), fileName + ".tmp");
                FileOutputStream os = new FileOutputStream(tmp);
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    os.write(buffer, 0, n);
                }
                in.close();
                os.close();
                if (!tmp.renameTo(out)) {
                    throw new IOException("could not move " + tmp + " to " + out);
                }
            }
            MapView.setCustomMapStylePath(out.getAbsolutePath());
            MapView.setMapCustomEnable(true);
        } catch (Exception e) {
            LogUtil.e("AirMapManager", "map style " + fileName + " not found");
        }
    }

    @ReactProp(name = "region")
    public void setRegion(AirMapView view, ReadableMap region) {
        view.setRegion(region);
    }

    @ReactProp(name = "initialRegion")
    public void setInitialRegion(AirMapView view, ReadableMap region) {
        view.setRegion(region);
    }

    @ReactProp(name = "scrollEnabled", defaultBoolean = true)
    public void setScrollEnabled(AirMapView view, boolean enabled) {
        view.map.getUiSettings().setScrollGesturesEnabled(enabled);
    }

    @ReactProp(name = "zoomEnabled", defaultBoolean = true)
    public void setZoomEnabled(AirMapView view, boolean enabled) {
        view.map.getUiSettings().setZoomGesturesEnabled(enabled);
    }

    @ReactProp(name = "rotateEnabled", defaultBoolean = true)
    public void setRotateEnabled(AirMapView view, boolean enabled) {
        view.map.getUiSettings().setRotateGesturesEnabled(enabled);
    }

    @ReactProp(name = "showsUserLocation")
    public void setShowsUserLocation(AirMapView view, boolean shows) {
        view.map.setMyLocationEnabled(shows);
    }

    @Override
    public void addView(AirMapView parent, View child, int index) {
        parent.addFeature(child, index);
    }

    @Override
    public int getChildCount(AirMapView view) {
        return view.getFeatureCount();
    }

    @Override
    public View getChildAt(AirMapView view, int index) {
        return view.getFeatureAt(index);
    }

    @Override
    public void removeViewAt(AirMapView parent, int index) {
        parent.removeFeatureAt(index);
    }
}
