/*
 * Exposes calculateDistance under the Calculate plugin name, with the same route logic as
 * AbroadCalculatePlugin. The JS points are converted and sent to an asynchronous Baidu driving
 * search: first point as origin, middle points as waypoints, last as destination. The search
 * listener answers the callback with whole kilometres of the first route, or with no arguments on
 * failure. Every call owns a fresh search object, which is destroyed once its driving result comes
 * back.
 */
package com.ctrip.izuche.reactnative.plugin;

import android.app.Activity;

import com.baidu.mapapi.model.LatLng;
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
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;
import ctrip.android.reactnative.views.mapview.CoordinateConvert;

import java.util.ArrayList;
import java.util.List;

public class CalculatePlugin  implements CRNPlugin {

    @Override
    public String getPluginName() {
        return "Calculate";
    }

    /**
     * 计算行驶距离
     *
     * @param activity
     * @param api
     * @param args
     * @param callback
     */
    @CRNPluginMethod("calculateDistance")
    public void calculateDistance(Activity activity, String api, ReadableMap args, final Callback callback) {
        // Null args skip everything, so no callback is ever made.
        if(args != null) {
            List<LatLng> latLngs = new ArrayList<LatLng>();
            // Each entry of points must carry numeric posY and posX; an empty array fails when the
            // first element is read below.
            ReadableArray points = args.getArray("points");
            int len = points.size();
            for (int i = 0; i < len; i++) {
                ReadableMap item = points.getMap(i);
                double posY = item.getDouble("posY");
                double posX = item.getDouble("posX");
                // posY becomes latitude and posX longitude, because LatLng takes latitude first;
                // the point is then converted with convertLatLngToBD09.
                LatLng latLng = new LatLng(posY, posX);
                latLng = CoordinateConvert.convertLatLngToBD09(latLng);
                latLngs.add(latLng);
            }

            // A one-point list makes start and end identical.
            LatLng start = (LatLng) (latLngs.get(0));
            LatLng end = (LatLng) (latLngs.get(latLngs.size() - 1));
            final RoutePlanSearch mSearch = RoutePlanSearch.newInstance();
            // Must be set before drivingSearch, since the result arrives through this listener;
            // every callback except the driving one is left empty.
            mSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
                @Override
                public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

                }

                @Override
                public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

                }

                @Override
                public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

                }

                @Override
                public void onGetDrivingRouteResult(DrivingRouteResult result) {
                    // Released before the result is checked, so both early returns and the success
                    // path free the search object.
                    mSearch.destroy();
                    // An error code, a null result or no route lines all answer with an empty
                    // invoke.
                    if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.getRouteLines() == null || result.getRouteLines().isEmpty()) {
                        callback.invoke();
                        return;
                    }
                    // Only the first route line is measured.
                    DrivingRouteLine route = result.getRouteLines().get(0);
                    if (route == null) {
                        callback.invoke();
                        return;
                    }
                    WritableNativeMap finalResult = new WritableNativeMap();
                    finalResult.putBoolean("isSuccess", true);
                    finalResult.putInt("distance", route.getDistance());
                    // Integer division truncates the int distance: 2500 gives 2, and 999 gives 0.
                    callback.invoke(route.getDistance() / 1000);
                }

                @Override
                public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

                }

                @Override
                public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

                }
            });

            int pointsLen = latLngs.size();
            List<PlanNode> passBy = new ArrayList<PlanNode>();
            // Collects the points between the first and last as waypoints. Four points give
            // indexes 1 and 2. Fewer than three points leave the list empty, because pointsLen - 2
            // is at most 0.
            for (int i = 0; i < (pointsLen - 2); i++) {
                PlanNode pt = PlanNode.withLocation(latLngs.get(i + 1));
                passBy.add(pt);
            }

            // Asynchronous; the method returns at once, and the answer comes later through the
            // listener above.
            mSearch.drivingSearch(new DrivingRoutePlanOption().from(PlanNode.withLocation(start))
                    .passBy(passBy)
                    .to(PlanNode.withLocation(end)));
        }
    }
}
