/*
 * Represents a map marker drawn inside a CGoogleMapView by sending JavaScript calls to it. The
 * builder gathers the view, the info-window text, the marker model, the callback and an extra
 * bundle. add, update and remove turn the model into a MapMarkerParams object, serialize it to
 * JSON with fastjson and pass it to page functions such as addMarker, updateMarker and
 * removeMarker through executeJS. Each of these calls also updates the view's own marker
 * bookkeeping. The marker image is sent as a base64 PNG data URL sized in density-independent
 * units, and a marker may own a bubble marker that showBubble adds and hideBubble removes.
 */
package ctrip.android.map.google;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.BitmapDescriptor;

import ctrip.android.map.CMapMarker;
import ctrip.android.map.CMapMarkerCallback;
import ctrip.android.map.CtripMapLatLng;
import ctrip.android.map.CtripMapMarkerModel;
import ctrip.foundation.util.BitmapUtil;
import ctrip.foundation.util.LogUtil;

import java.io.Serializable;

public class CGoogleMarker extends CMapMarker {
    private String mInfoContent;

    /**
     * Every JavaScript command is skipped while this is null. destory clears it, so afterwards
     * add, update, remove and the info-window calls do nothing.
     */
    private CGoogleMapView mBindedView;

    /**
     * Arbitrary caller payload that the class stores and returns but never reads itself.
     */
    private Object object;


    public static class MarkerBuilder {
        private CtripMapMarkerModel mParamsModel;
        private Bundle mExtraInfo;
        private CMapMarkerCallback<CGoogleMarker> mCallback;
        private CGoogleMapView mBindedView;
        private String mInfoWindowContent;

        public MarkerBuilder setInfoWindowContent(String content){
            this.mInfoWindowContent = content;

            return this;
        }

        public MarkerBuilder setBindedMapView(CGoogleMapView mapView) {
            mBindedView = mapView;
            return this;
        }

        public MarkerBuilder setMarkerCallback(CMapMarkerCallback<CGoogleMarker> callback) {
            mCallback = callback;
            return this;
        }

        public MarkerBuilder setMapMarkerModel(CtripMapMarkerModel params) {
            mParamsModel = params;
            return this;
        }

        public MarkerBuilder setExtraInfo(Bundle bundle) {
            mExtraInfo = bundle;
            return this;
        }

        /**
         * Fields that were never set stay null; a marker built without setBindedMapView never
         * draws anything.
         */
        public CGoogleMarker build() {
            return new CGoogleMarker(mBindedView,mInfoWindowContent,mParamsModel, mCallback, mExtraInfo);
        }
    }

    private CGoogleMarker(CGoogleMapView mapView ,String infoContent,CtripMapMarkerModel params, CMapMarkerCallback<CGoogleMarker> callback, Bundle bundle) {
        super(params, callback, bundle);
        mInfoContent = infoContent;
        mBindedView = mapView;
    }

    public CGoogleMarker() {
        super();
    }


    /**
     * Uses the model's markerView when there is one and otherwise passes null. If no params come
     * back (no model, no coordinate, or no bitmap), no JavaScript runs, but the marker is still
     * registered with the view and flagged as showing.
     */
    public void add() {
        if (mBindedView != null) {
            MapMarkerParams params = null;
            if (mParamsModel != null && mParamsModel.markerView != null) {
                params = createGoogleMarkerParams(mParamsModel.markerView);
            } else {
                params = createGoogleMarkerParams(null);
            }

            if (params != null) {
                mBindedView.executeJS("addMarker(" + JSON.toJSONString(params) + ");");
                bringMarkerToFront();
            }
            mBindedView.addMarker(this);
            this.mIsShowing = true;
        }
    }

    /**
     * Needs a non-empty mMapMarkerKey, the same value sent as the id in addMarker, so the page can
     * find the marker.
     */
    public void bringMarkerToFront() {
        if (mBindedView != null) {
            if (!TextUtils.isEmpty(this.mMapMarkerKey)) {
                mBindedView.executeJS("bringMarkerToFront('" + this.mMapMarkerKey + "');");
            }
        }
    }

    /**
     * Returns null when the model or its coordinate is missing, or when no bitmap descriptor can
     * be made. Width and height are divided by mDensity and rounded, so a 90×120 pixel bitmap at
     * density 3.0 becomes 30×40. convertWGS84LatLng is called on the model's coordinate before its
     * latitude and longitude are read.
     */
    private MapMarkerParams createGoogleMarkerParams(View view) {
        MapMarkerParams params = null;
        if (mParamsModel == null || mParamsModel.mCoordinate == null) {
            return null;
        }

        BitmapDescriptor bitmapDescriptor = createBitmapView(view);
        if (bitmapDescriptor == null) {
            LogUtil.d("CMapMarker", "BitmapDescriptor is null, return null");
            return null;
        }

        // Size and base64 pixels are taken before the descriptor is recycled below, because the
        // bitmap cannot be read after recycling.
        Bitmap bitmap = bitmapDescriptor.getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        String base64String = BitmapUtil.bitmapToBase64(bitmap);

        try {
            bitmapDescriptor.recycle();
        } catch (Exception e) {
            LogUtil.d("CMapMarker", "bitmapDescriptor recycle exception");
            e.printStackTrace();
        }

        params = new MapMarkerParams();
        params.id = mMapMarkerKey;
        params.data = "data:image/png;base64," + base64String;

        CGoogleMapView.MapSizeParams sizeParams = new CGoogleMapView.MapSizeParams();
        sizeParams.width = Math.round(width / mDensity);
        sizeParams.height = Math.round(height / mDensity);

        params.size = sizeParams;
        params.infoWindow = this.mInfoContent;

        CGoogleMapView.MapLatLngParams latlngParams = new CGoogleMapView.MapLatLngParams();
        mParamsModel.mCoordinate.convertWGS84LatLng();
        latlngParams.lat = mParamsModel.mCoordinate.getLatitude();
        latlngParams.lng = mParamsModel.mCoordinate.getLongitude();
        params.coordinate = latlngParams;

        // Hands this marker's height in dp to its bubble, which uses it as mAnchorY when it builds
        // its own anchor.
        if (getBubble() != null && getBubble() instanceof CGoogleMarker) {
            CGoogleMarker bubble = (CGoogleMarker) getBubble();
            bubble.mAnchorY = sizeParams.height;
        }

        if (mNeedAnchor) {
            // anchor sits at the horizontal center, lifted above the marker by part of the parent's height
            Anchor anchor = new Anchor();
            anchor.x = sizeParams.width / 2;
            // With mAnchorY 40 (a parent marker 40 tall), a marker 30 wide and 20 tall gets anchor
            // x 15 and y 20 + round(40 × 0.8) = 52. x uses integer division, so an odd width of 31
            // also gives 15.
            int spaceY = Math.round(mAnchorY * 0.8f);
            anchor.y = sizeParams.height + spaceY;
            params.anchor = anchor;
            LogUtil.d("CMapMarker", "anchor y value:" + params.anchor.y);
        }


        return params;

    }

    /**
     * Unlike update, this draws the given callout view instead of the model's markerView, and it
     * does not call bringMarkerToFront.
     */
    @Override
    protected void updateMarkerWithCallout(View view) {
        if (view != null && mBindedView != null) {
            MapMarkerParams params = createGoogleMarkerParams(view);

            if (params != null) {
                mBindedView.executeJS("updateMarker(" + JSON.toJSONString(params) + ");");
            }
            mBindedView.updateMarker(this);
        }
    }

    /**
     * fastjson serializes this as the argument of the addMarker and updateMarker calls, so its
     * public field names are the keys the page reads.
     */
    public static class MapMarkerParams implements Serializable {
        public String id;
        public String data;
        public Anchor anchor;
        public String infoWindow;
        public CGoogleMapView.MapSizeParams size;
        public CGoogleMapView.MapLatLngParams coordinate;
    }

    public static class Anchor implements Serializable {
        public int x;
        public int y;
    }

    @Override
    public void showBubble() {
        super.showBubble();
        // Only a bubble that is a CGoogleMarker is added to the map; any other bubble type is left
        // to the superclass.
        if (getBubble() instanceof CGoogleMarker) {
            CGoogleMarker bubble = (CGoogleMarker) getBubble();
            bubble.add();
        }
    }

    @Override
    public void hideBubble() {
        super.hideBubble();
        if (getBubble() != null) {
            CGoogleMarker bubble = (CGoogleMarker) getBubble();
            bubble.remove();
        }
    }

    @Override
    public void hideCustaomCallout() {
        // Hiding the callout redraws the marker from its current model, which puts the model's
        // markerView back in place of the callout view.
        update(mParamsModel);
    }

    /**
     * A null params is ignored entirely. Otherwise the stored model is replaced before the params
     * are built, and the view's record is refreshed even when no JavaScript was sent.
     */
    public void update(CtripMapMarkerModel params) {
        if (mBindedView != null && params != null) {
            this.mParamsModel = params;
            MapMarkerParams markerParams = null;
            if (mParamsModel != null && mParamsModel.markerView != null) {
                markerParams = createGoogleMarkerParams(mParamsModel.markerView);
            } else {
                markerParams = createGoogleMarkerParams(null);
            }

            if (markerParams != null) {
                mBindedView.executeJS("updateMarker(" + JSON.toJSONString(markerParams) + ");");
                bringMarkerToFront();
            }

            mBindedView.updateMarker(this);
        }
    }


    /**
     * Does nothing without a marker key. Otherwise it drops the marker from the page, from the
     * view's selection and from the view's marker set, and clears both showing flags.
     */
    public void remove() {
        if (mBindedView != null) {
            if (!TextUtils.isEmpty(mMapMarkerKey)) {
                mBindedView.executeJS("removeMarker('" + mMapMarkerKey + "');");
                mBindedView.removeSelectedMarker(this);
                mBindedView.removeMarkerFromMarkerSet(this);
                this.mShowingCallout = false;
                this.mIsShowing = false;
            }
        }

    }

    /**
     * Same steps as remove, except the marker is left in the view's marker set.
     */
    private void removeForDestroy() {
        if (mBindedView != null) {
            if (!TextUtils.isEmpty(mMapMarkerKey)) {
                mBindedView.executeJS("removeMarker('" + mMapMarkerKey + "');");
                mBindedView.removeSelectedMarker(this);
                this.mShowingCallout = false;
                this.mIsShowing = false;
            }
        }
    }

    /**
     * Afterwards the marker has no model and no view, so nothing can be redrawn until a view is
     * set again and update is given a model.
     */
    public void destory() {
        removeForDestroy();
        this.mShowingCallout = false;
        this.mParamsModel = null;

        if (mBindedView != null) {
            mBindedView = null;
        }
    }

    /**
     * Stores the flag on the model and redraws through update, so the change reaches the page
     * through updateMarker.
     */
    public void updateSelectedStatus(boolean isSelected) {
        if (mParamsModel != null && mBindedView != null) {
            mParamsModel.isSelected = isSelected;
            update(mParamsModel);
        }
    }

    public CGoogleMapView getBindedView() {
        return mBindedView;
    }

    public void setBindedView(CGoogleMapView bindedView) {
        this.mBindedView = bindedView;
    }

    public String getInfoWindowContent() {
        return mInfoContent;
    }

    public void setInfoWindowContent(String content) {
        this.mInfoContent = content;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object bundle) {
        this.object = bundle;
    }


    public void showInfowWindow() {
        if (mBindedView != null) {
            if (!TextUtils.isEmpty(mMapMarkerKey)) {
                mBindedView.executeJS("showInfoWindow('" + mMapMarkerKey + "');");
            }
        }
    }

    public void hideInfoWindow() {
        if (mBindedView != null) {
            if (!TextUtils.isEmpty(mMapMarkerKey)) {
                mBindedView.executeJS("hideInfoWindow('" + mMapMarkerKey + "');");
            }
        }
    }

    public void setToTop() {
        if (mBindedView != null) {
            if (!TextUtils.isEmpty(mMapMarkerKey)) {
                mBindedView.executeJS("setMarkerTop('" + mMapMarkerKey + "');");
            }
        }
    }

    /**
     * Returns the model's own coordinate object, or null when there is no model. After add or
     * update, convertWGS84LatLng has already been called on it.
     */
    public CtripMapLatLng getPosition() {
        CtripMapLatLng ret = null;
        if (mParamsModel != null) {
            ret = mParamsModel.mCoordinate;
        }

        return ret;
    }
}
