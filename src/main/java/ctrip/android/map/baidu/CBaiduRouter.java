/*
 * Plans a walking and/or driving route between two points in the model through Baidu's
 * RoutePlanSearch, writes the time and distance back into that model, and can draw the route on a
 * CBaiduMapView. draw and drawAndCaculateBoth show the route, while calculate and calculateBoth
 * only fill in the numbers. The *Both entry points ask for both route kinds, and the success
 * callback waits until both have succeeded. Each entry point resets the shared flags and counter
 * before searchRouter starts the search. Results come back through the
 * OnGetRoutePlanResultListener methods, which replace any earlier overlay, register the router
 * with the map view and notify the caller. A tap on the drawn line is reported through
 * onPolylineClick.
 */
package ctrip.android.map.baidu;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;

import ctrip.android.map.CMapRouterCallback;
import ctrip.android.map.CtripMapRouterModel;
import ctrip.android.map.ICtripRouter;
import ctrip.business.map.CtripBaiduDrivingRouteOverlay;
import ctrip.business.map.CtripBaiduOverlayManager;
import ctrip.business.map.CtripBaiduWalkingRouteOverlay;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.UUID;

public class CBaiduRouter implements OnGetRoutePlanResultListener, BaiduMap.OnPolylineClickListener, ICtripRouter {

    private String mRouterKey;
    private CMapRouterCallback<CBaiduRouter> mMapRouterCallback;
    private Bundle mExtraInfo;
    private CtripMapRouterModel mParamsModel;
    private CBaiduMapView mCMapView;
    /**
     * True when only time and distance are wanted, so result handlers skip drawing.
     */
    private boolean mCalculateMark;
    /**
     * True when both walking and driving searches are run for one request.
     */
    private boolean mBothCaculate;
    /**
     * Successful results counted in both-search mode; success is reported once it reaches 2.
     */
    private int mCountCallback;
    public String mBizType;
    /**
     * Walking or driving overlay last drawn, replaced on each redraw and taken off the map by
     * remove().
     */
    private CtripBaiduOverlayManager mMapRouterOverlay;


    /**
     * mapRouterModel: startLoation ,endLocation ,routerType(DRIVING WALKING )
     * maprouterCallback:可以没有
     */
    public CBaiduRouter(CBaiduMapView cMapView, CtripMapRouterModel mapRouterModel, CMapRouterCallback<CBaiduRouter> maprouterCallback, Bundle bundle) {
        // A new random key each time, so every router gets its own key.
        mRouterKey = UUID.randomUUID().toString();
        mCMapView = cMapView;
        mParamsModel = mapRouterModel;
        mMapRouterCallback = maprouterCallback;
        mExtraInfo = bundle;
        HashMap<String, Object> hashMap = new HashMap<>();
        // mBizType has no value yet during construction, so the logged type falls back to the map
        // view's mBizType when a map view exists.
        hashMap.put("biztype", StringUtil.isEmpty(mBizType) ? (mCMapView != null ? mCMapView.mBizType : null) : mBizType);
        LogUtil.logMetric("o_map_component_path",0, hashMap);
    }

    public CtripMapRouterModel getMapRouterModel() {
        return mParamsModel;
    }

    /**
     * Needs a map view and both endpoints; otherwise the callback gets a failure right away and no
     * search is made.
     */
    public void draw() {
        if (mCMapView != null && mParamsModel != null && mParamsModel.mStartLatLng != null && mParamsModel.mEndLatLng != null) {
            mCountCallback = 0;
            mCalculateMark = false;
            mBothCaculate = false;
            searchRouter();
        } else {

            buildFailedCallback();
        }
    }

    public void drawAndCaculateBoth() {
        if (mCMapView != null && mParamsModel != null && mParamsModel.mStartLatLng != null && mParamsModel.mEndLatLng != null) {
            mCountCallback = 0;
            mCalculateMark = false;
            mBothCaculate = true;
            searchRouter();
        } else {
            buildFailedCallback();
        }
    }

    /**
     * Unlike draw, no map view is needed, since nothing is drawn.
     */
    public void calculate() {
        if (mParamsModel != null && mParamsModel.mStartLatLng != null && mParamsModel.mEndLatLng != null) {
            mCountCallback = 0;
            mCalculateMark = true;
            mBothCaculate = false;
            searchRouter();
        } else {

            buildFailedCallback();
        }
    }

    public void calculateBoth() {
        if (mParamsModel != null && mParamsModel.mStartLatLng != null && mParamsModel.mEndLatLng != null) {
            mCountCallback = 0;
            mCalculateMark = true;
            mBothCaculate = true;
            searchRouter();
        } else {
            buildFailedCallback();
        }
    }

    /**
     * A new RoutePlanSearch is made on every call, with this router as its listener. The endpoints
     * are converted with convertBD02LatLng before planning. When mBothCaculate is false, a router
     * type other than WALKING, DRIVING or null starts no search, so neither callback fires.
     */
    private void searchRouter() {
        RoutePlanSearch routePlanSearch = RoutePlanSearch.newInstance();
        routePlanSearch.setOnGetRoutePlanResultListener(this);
        if (mBothCaculate || CtripMapRouterModel.RouterType.WALKING == mParamsModel.mRouterType) {
            WalkingRoutePlanOption walkingRoutePlanOption = new WalkingRoutePlanOption()
                    .from(PlanNode.withLocation(mParamsModel.mStartLatLng.convertBD02LatLng()))
                    .to(PlanNode.withLocation(mParamsModel.mEndLatLng.convertBD02LatLng()));
            routePlanSearch.walkingSearch(walkingRoutePlanOption);
        }

        // A null router type falls back to driving.
        if (mBothCaculate || mParamsModel.mRouterType == null || CtripMapRouterModel.RouterType.DRIVING == mParamsModel.mRouterType) {
            DrivingRoutePlanOption drivingRoutePlanOption = new DrivingRoutePlanOption()
                    .from(PlanNode.withLocation(mParamsModel.mStartLatLng.convertBD02LatLng()))
                    .to(PlanNode.withLocation(mParamsModel.mEndLatLng.convertBD02LatLng()));
            routePlanSearch.drivingSearch(drivingRoutePlanOption);
        }
    }


    /**
     * The overlay reference is kept, so a later result can still call removeFromMap on it again
     * before drawing.
     */
    public void remove() {
        if (mMapRouterOverlay != null) {
            mMapRouterOverlay.removeFromMap();
        }
    }

    public void destory() {
        remove();
    }

    public String getRouterKey() {
        return mRouterKey;
    }

    public CtripMapRouterModel.RouterType getRouterType() {
        return mParamsModel != null ? mParamsModel.mRouterType : null;
    }

    public CtripMapRouterModel getRouterModel() {
        return mParamsModel;
    }

    public void setExtraInfo(Bundle bundle) {
        mExtraInfo = bundle;
    }

    public Bundle getExtraInfo() {
        return mExtraInfo;
    }

    /**
     * Fires on any failed result, even when the other search in both-search mode later succeeds.
     */
    private void buildFailedCallback() {
        if (mMapRouterCallback != null) {
            mMapRouterCallback.onMapRouterCallback(false, this);
        }
    }

    private void buildSuccessCallback() {
        if (mMapRouterCallback != null) {
            // In both-search mode the first success (count 1) is silent and only the second one
            // (count 2) reports success.
            if (mBothCaculate) {
                if (mCountCallback >= 2) {
                    mMapRouterCallback.onMapRouterCallback(true, this);
                }
            } else {
                mMapRouterCallback.onMapRouterCallback(true, this);
            }
        }
    }

    public static class RouterBuilder {
        private CMapRouterCallback<CBaiduRouter> mMapRouterCallback;
        private Bundle mExtraInfo;
        private CtripMapRouterModel mParamsModel;
        private CBaiduMapView mBindedView;

        public RouterBuilder setMapRouterCallback(CMapRouterCallback<CBaiduRouter> mCMapRouterCallback) {
            this.mMapRouterCallback = mCMapRouterCallback;
            return this;
        }

        public RouterBuilder setRouterModel(CtripMapRouterModel ctripMapRouterModel) {
            this.mParamsModel = ctripMapRouterModel;
            return this;
        }

        public RouterBuilder setExtraInfo(Bundle bundle) {
            this.mExtraInfo = bundle;
            return this;
        }

        public RouterBuilder setBindedView(CBaiduMapView cBaiduMapView) {
            this.mBindedView = cBaiduMapView;
            return this;
        }

        public CBaiduRouter build() {
            return new CBaiduRouter(mBindedView, mParamsModel, mMapRouterCallback, mExtraInfo);
        }

    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
        // Only the first route line is used, and only when the search reported NO_ERROR with a
        // non-empty list.
        if (walkingRouteResult != null && (walkingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) && walkingRouteResult.getRouteLines() != null
                && !walkingRouteResult.getRouteLines().isEmpty() && walkingRouteResult.getRouteLines().get(0) != null) {
            if (mBothCaculate) {
                mCountCallback++;
            }
            WalkingRouteLine routeLine = walkingRouteResult.getRouteLines().get(0);
            int animateDuration = 0;
            if (mParamsModel != null) {
                animateDuration = mParamsModel.mAnimateDuration;
                // The main duration and distance fields go to the requested route kind; e.g. for a
                // DRIVING request in both-search mode the walking numbers land in mExtraDuration
                // and mExtraDistance.
                if (mParamsModel.mRouterType == CtripMapRouterModel.RouterType.WALKING) {
                    mParamsModel.mDuration = routeLine.getDuration();
                    mParamsModel.mDistance = routeLine.getDistance();
                } else {
                    mParamsModel.mExtraDuration = routeLine.getDuration();
                    mParamsModel.mExtraDistance = routeLine.getDistance();
                }
            }

            // 仅计算时不画线
            if (!mCalculateMark && mCMapView != null && mCMapView.getBaiduMap() != null && mParamsModel.mRouterType == CtripMapRouterModel.RouterType.WALKING) {
                if (mMapRouterOverlay != null) {
                    mMapRouterOverlay.removeFromMap();
                }
                // Adds the line, zooms the map to fit it over the model's animate duration, and
                // sets this router as the line's click listener.
                CtripBaiduWalkingRouteOverlay walkingRouteOverlay = new CtripBaiduWalkingRouteOverlay(mCMapView.getBaiduMap());
                walkingRouteOverlay.setData(routeLine);
                walkingRouteOverlay.addToMap();
                walkingRouteOverlay.zoomToSpan(animateDuration);
                walkingRouteOverlay.setPolineClick(this);
                mMapRouterOverlay = walkingRouteOverlay;

                // Runs again on every redraw, so the router is passed to addRouter each time it
                // draws.
                mCMapView.addRouter(this);
            }
            buildSuccessCallback();
        } else {
            buildFailedCallback();
        }
    }

    /**
     * Transit, mass-transit, indoor and biking searches are never started here, so these listeners
     * do nothing.
     */
    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
        if (drivingRouteResult != null && (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) && drivingRouteResult.getRouteLines() != null
                && !drivingRouteResult.getRouteLines().isEmpty() && drivingRouteResult.getRouteLines().get(0) != null) {
            if (mBothCaculate) {
                mCountCallback++;
            }
            DrivingRouteLine routeLine = drivingRouteResult.getRouteLines().get(0);
            int animateDuration = 0;
            if (mParamsModel != null) {
                animateDuration = mParamsModel.mAnimateDuration;
                // A null type counts as driving here too, matching searchRouter.
                if (mParamsModel.mRouterType == null || mParamsModel.mRouterType == CtripMapRouterModel.RouterType.DRIVING) {
                    mParamsModel.mDuration = routeLine.getDuration();
                    mParamsModel.mDistance = routeLine.getDistance();
                } else {
                    mParamsModel.mExtraDuration = routeLine.getDuration();
                    mParamsModel.mExtraDistance = routeLine.getDistance();
                }
            }
            // 仅计算时不画线
            if (!mCalculateMark && mCMapView != null && mCMapView.getBaiduMap() != null && (mParamsModel.mRouterType == null || mParamsModel.mRouterType == CtripMapRouterModel.RouterType.DRIVING)) {
                if (mMapRouterOverlay != null) {
                    mMapRouterOverlay.removeFromMap();
                }
                CtripBaiduDrivingRouteOverlay drivingRouteOverlay = new CtripBaiduDrivingRouteOverlay(mCMapView.getBaiduMap());
                drivingRouteOverlay.setData(routeLine);
                drivingRouteOverlay.addToMap();
                drivingRouteOverlay.zoomToSpan(animateDuration);
                drivingRouteOverlay.setPolineClick(this);
                mMapRouterOverlay = drivingRouteOverlay;
                mCMapView.addRouter(this);
            }
            buildSuccessCallback();
        } else {
            buildFailedCallback();
        }
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    /**
     * Reports the tap to the caller's click callback when one was given.
     */
    @Override
    public boolean onPolylineClick(Polyline polyline) {
        if (mMapRouterCallback != null) {
            mMapRouterCallback.onMapRouterClickCallback(this);
        }
        return false;
    }
}
