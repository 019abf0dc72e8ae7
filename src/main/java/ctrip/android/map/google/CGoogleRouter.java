/*
 * Draws, measures and removes a route line between two points inside a CGoogleMapView through
 * JavaScript calls. Each router takes a random UUID key when it is constructed and sends it as the
 * line's id, so a later removeRouteLine targets the same line. draw and calculate first check the
 * view, the model, both end points and the route type, and report failure through the callback if
 * any is missing. Otherwise they build MapRouterParams from the WGS84-converted coordinates and
 * run drawRouteLine or calculateRouteLine. calculate registers a reply listener first; the page's
 * JSON reply fills the model's distance and duration and then fires the success or failure
 * callback.
 */
package ctrip.android.map.google;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import ctrip.android.map.CMapRouterCallback;
import ctrip.android.map.CtripMapRouterModel;
import ctrip.android.map.ICtripRouter;

import java.io.Serializable;
import java.util.UUID;

import org.json.JSONObject;

public class CGoogleRouter implements ICtripRouter {
    /**
     * Generated once and kept for the router's whole lifetime, so draw, calculate and remove all
     * refer to the same line id.
     */
    private String mRouterKey;

    private CGoogleMapView mBindedView;

    private CMapRouterCallback<CGoogleRouter> mMapRouterCallback;
    private CtripMapRouterModel mParamsModel;
    private Bundle mExtraInfo;


    public static class RouterBuilder {
        private CGoogleMapView mBindedView;
        private CMapRouterCallback<CGoogleRouter> mMapRouterCallback;
        private CtripMapRouterModel mParamsModel;
        private Bundle mExtraInfo;

        public RouterBuilder setMapRouterCallback(CMapRouterCallback<CGoogleRouter> callback) {
            mMapRouterCallback = callback;
            return this;
        }

        public RouterBuilder setRouterModel(CtripMapRouterModel params) {
            mParamsModel = params;
            return this;
        }

        public RouterBuilder setExtraInfo(Bundle bundle) {
            mExtraInfo = bundle;
            return this;
        }

        public RouterBuilder setBindedView(CGoogleMapView view) {
            mBindedView = view;
            return this;
        }

        public CGoogleRouter build() {
            return new CGoogleRouter(
                    mBindedView,
                    mParamsModel,
                    mMapRouterCallback,
                    mExtraInfo
            );
        }
    }

    /**
     * Any argument may be null here; draw and calculate then report failure through the callback
     * instead of throwing.
     */
    public CGoogleRouter(CGoogleMapView mapView, CtripMapRouterModel routerModel, CMapRouterCallback<CGoogleRouter> callback, Bundle bundle) {
        mRouterKey = UUID.randomUUID().toString();
        mBindedView = mapView;
        mParamsModel = routerModel;
        mMapRouterCallback = callback;
        mExtraInfo = bundle;
    }

    public CtripMapRouterModel getMapRouterModel() {
        return mParamsModel;
    }

    /**
     * The callers check that the start and end points and mRouterType are all
     * non-null.
     */
    private MapRouterParams getMapRouterParams() {
        MapRouterParams routerParams = new MapRouterParams();
        CGoogleMapView.MapLatLngParams start = new CGoogleMapView.MapLatLngParams();
        mParamsModel.mStartLatLng.convertWGS84LatLng();
        start.lat = mParamsModel.mStartLatLng.getLatitude();
        start.lng = mParamsModel.mStartLatLng.getLongitude();
        routerParams.start = start;

        CGoogleMapView.MapLatLngParams end = new CGoogleMapView.MapLatLngParams();
        mParamsModel.mEndLatLng.convertWGS84LatLng();
        end.lat = mParamsModel.mEndLatLng.getLatitude();
        end.lng = mParamsModel.mEndLatLng.getLongitude();

        routerParams.end = end;
        routerParams.type = mParamsModel.mRouterType.mName;
        routerParams.id = mRouterKey;
        return routerParams;
    }

    public void draw() {
        if (mBindedView == null || mParamsModel == null || mParamsModel.mStartLatLng == null || mParamsModel.mEndLatLng == null || mParamsModel.mRouterType == null) {
            buildFailedCallback();
        } else {
            MapRouterParams routerParams = getMapRouterParams();
            mBindedView.executeJS("drawRouteLine(" + JSON.toJSONString(routerParams) + ");");
        }
    }

    public void calculate() {
        if (mBindedView == null || mParamsModel == null || mParamsModel.mStartLatLng == null || mParamsModel.mEndLatLng == null || mParamsModel.mRouterType == null) {
            buildFailedCallback();
        } else {
            // The listener is registered before calculateRouteLine runs, so it is already in place
            // when the reply comes back.
            mBindedView.setOnRouteLineCallback(new CGoogleMapView.OnRouteLineCallback() {
                @Override
                public void onRouteLineCallback(String params) {
                    try {
                        // Expects a JSON object with a boolean status and numeric distance and
                        // duration. Distance and duration are stored on the model before the
                        // callback fires, so the callback can read them. A reply that cannot be
                        // parsed, or lacks any of these keys, ends in the catch and fires no
                        // callback.
                        JSONObject jsObj = new JSONObject(params);
                        boolean status = jsObj.getBoolean("status");
                        mParamsModel.mDistance = jsObj.getDouble("distance");
                        mParamsModel.mDuration = jsObj.getDouble("duration");
                        onMapRouterCallback(status);
                    } catch (Exception e) {
                    }
                }
            });

            MapRouterParams routerParams = getMapRouterParams();
            mBindedView.executeJS("calculateRouteLine(" + JSON.toJSONString(routerParams) + ");");
        }
    }

    /**
     * Uses the same key that was sent as the id in drawRouteLine, so it removes only the line
     * drawn by this router.
     */
    public void remove() {
        if (mBindedView != null) {
            if (!TextUtils.isEmpty(mRouterKey)) {
                mBindedView.executeJS("removeRouteLine('" + mRouterKey + "');");
            }
        }

    }

    /**
     * Afterwards the router has no view, so draw and calculate only report failure and remove does
     * nothing.
     */
    public void destory() {
        remove();
        mBindedView = null;
        mBindedView = null;
    }

    /**
     * Receives the status read from the page's reply and passes it to the callback as true or
     * false.
     */
    void onMapRouterCallback(boolean success) {
        if (success) {
            buildSuccessCallback();
        } else {
            buildFailedCallback();
        }
    }

    /**
     * Forwards a click on this route to the callback, if one is set.
     */
    void onMapRouterClickCallback() {
        if (mMapRouterCallback != null) {
            mMapRouterCallback.onMapRouterClickCallback(this);
        }
    }


    public String getRouterKey() {
        return mRouterKey;
    }

    /**
     * fastjson serializes this as the argument of drawRouteLine and calculateRouteLine, so its
     * public field names are the JSON keys the page reads.
     */
    public static class MapRouterParams implements Serializable {
        public String id;
        public String type;
        public CGoogleMapView.MapLatLngParams start;
        public CGoogleMapView.MapLatLngParams end;
    }

    public void setExtraInfo(Bundle bundle) {
        mExtraInfo = bundle;
    }

    public Bundle getExtraInfo() {
        return mExtraInfo;
    }

    private void buildFailedCallback() {
        if (mMapRouterCallback != null) {
            mMapRouterCallback.onMapRouterCallback(false, this);
        }
    }

    private void buildSuccessCallback() {
        if (mMapRouterCallback != null) {
            mMapRouterCallback.onMapRouterCallback(true, this);
        }
    }
}
