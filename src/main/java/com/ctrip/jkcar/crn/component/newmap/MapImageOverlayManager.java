/*
 * Exposes MapImageOverlay to React Native as the view "CRNMapImageOverlay". The imageRegion,
 * transparency and image props are passed to the overlay's setters, and the centre of the region
 * is converted to BD09 on the way. A change of image redraws at once only if the overlay is
 * already on the map, and the "remove" command takes it off.
 */
package com.ctrip.jkcar.crn.component.newmap;

import android.text.TextUtils;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import ctrip.android.map.CtripMapLatLng;
import ctrip.geo.convert.GeoType;

import java.util.Map;

public class MapImageOverlayManager extends ViewGroupManager<MapImageOverlay> {
    @Override
    public String getName() {
        return "CRNMapImageOverlay";
    }

    @Override
    protected MapImageOverlay createViewInstance(ThemedReactContext themedReactContext) {
        return new MapImageOverlay(themedReactContext);
    }

    @ReactProp(name = "imageRegion")
    public void setImageRegion(MapImageOverlay view, ReadableMap imageRegion) {
        if(imageRegion != null && view != null) {
            String coordinateTypeStr;
            // A missing or empty coordinateType falls back to GCJ02.
            if(imageRegion.hasKey("coordinateType") && !TextUtils.isEmpty(imageRegion.getString("coordinateType"))) {
                coordinateTypeStr = imageRegion.getString("coordinateType");
            } else {
                coordinateTypeStr = GeoType.GCJ02.getName();
            }

            // Keys that are absent stay at 0.0, so a region with no deltas gives bounds of zero
            // size.
            double latitude = 0.0,longitude = 0.0,latitudeDelta = 0.0, longitudeDelta = 0.0;
            if(imageRegion.hasKey("latitude")) {
                latitude = imageRegion.getDouble("latitude");
            }

            if(imageRegion.hasKey("longitude")) {
                longitude = imageRegion.getDouble("longitude");
            }

            if(imageRegion.hasKey("latitudeDelta")) {
                latitudeDelta = imageRegion.getDouble("latitudeDelta");
            }

            if(imageRegion.hasKey("longitudeDelta")) {
                longitudeDelta = imageRegion.getDouble("longitudeDelta");
            }

            // convert the center point to BD09 coordinates
            CtripMapLatLng _latLng = new CtripMapLatLng();
            _latLng.setLatLng(latitude, longitude);
            _latLng.setCoordinateType(CtripMapLatLng.getMapTypeFromString(coordinateTypeStr));
            // Only the centre point is converted; the deltas are passed on unchanged.
            _latLng.convetTypeLatLng(GeoType.BD09);

            view.setLatLng(_latLng.getLatitude(),_latLng.getLongitude(),latitudeDelta, longitudeDelta);
        }
    }

    @ReactProp(name = "transparency")
    public void setImageAlpha(MapImageOverlay view, double alpha) {
       if(view != null) {
           // Stored only; it takes effect the next time the overlay is added.
           view.setImageAlpha(alpha);
       }
    }

    @ReactProp(name = "image")
    public void setImageSource(MapImageOverlay view,String image) {
        if(view != null) {
            view.setImageSource(image);
            // A non-null overlay means it was already drawn, so it is redrawn with the new image;
            // otherwise the image waits for the next addToMap call.
            if(view.getImageOverlay() != null) {
                view.addToMap();
            }
        }
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of("remove", REMOVE_FLAG);
    }


    @Override
    public void receiveCommand(MapImageOverlay view, int commandId, ReadableArray args) {
        switch (commandId) {
            case REMOVE_FLAG:
                if(view != null) {
                    // removeFromMap ignores its map argument, so null is passed.
                    view.removeFromMap(null);
                }
                break;
        }
    }

    /**
     * Id used for the "remove" entry in getCommandsMap and matched in receiveCommand.
     */
    private static final int REMOVE_FLAG = 1;
}
