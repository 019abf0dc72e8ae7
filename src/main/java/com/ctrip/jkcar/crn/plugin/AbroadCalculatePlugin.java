/*
 * Works out the driving distance along a list of points with Baidu route search and reports it to
 * the JavaScript caller under the plugin name "AbroadCalculate". Each point's posY and posX become
 * a latitude and longitude that CoordinateConvert turns into BD09. The first point is the origin,
 * the last is the destination, and the points in between become pass-by nodes. The search runs
 * asynchronously: the driving result callback destroys the search and invokes the callback, either
 * with the distance of the first route divided by 1000 or with no arguments when no route was
 * found.
 */
package com.ctrip.jkcar.crn.plugin;

import android.app.Activity;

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
import com.ctrip.jkcar.crn.component.map.CoordinateConvert;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;

import java.util.ArrayList;
import java.util.List;

public class AbroadCalculatePlugin implements CRNPlugin {
    @Override
    public String getPluginName() {
        return "AbroadCalculate";
    }

    @CRNPluginMethod("calculateDistance")
    public void calculateDistance(Activity currentActivity, String pluginName, ReadableMap param, final Callback responseCallback) {
        if(param != null){
            List<com.baidu.mapapi.model.LatLng> originalPointsList = new ArrayList<>();
            ReadableArray points = param.getArray("points");
            int pointLength = points.size();
            ReadableMap point;
            for(int index = 0; index < pointLength; index++){
                point = points.getMap(index);
                double posY = point.getDouble("posY");
                double posX = point.getDouble("posX");
                // posY is used as latitude and posX as longitude, in that order.
                com.baidu.mapapi.model.LatLng gcj02LatLng = new com.baidu.mapapi.model.LatLng(posY, posX);
                com.baidu.mapapi.model.LatLng bd09LatLng = CoordinateConvert.convertLatLngToBD09(gcj02LatLng);
                originalPointsList.add(bd09LatLng);
            }
            // With a single point, the origin and the destination are the same location.
            com.baidu.mapapi.model.LatLng originLatLng = originalPointsList.get(0);
            com.baidu.mapapi.model.LatLng destinationLatLng = originalPointsList.get(originalPointsList.size() - 1);
            final RoutePlanSearch mSearch = RoutePlanSearch.newInstance();
            // Only drivingSearch is started, so the driving callback is the only one that does any
            // work; the others are left empty.
            OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListener() {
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
                public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
                    // The search is destroyed before the result is checked, so it is released on
                    // success and on failure alike.
                    mSearch.destroy();
                    if (drivingRouteResult != null && drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                        if(drivingRouteResult.getRouteLines() != null && !drivingRouteResult.getRouteLines().isEmpty()
                                && drivingRouteResult.getRouteLines().get(0) != null) {
                            // Only the first route line is used when the search returns several.
                            DrivingRouteLine drivingRouteLine = drivingRouteResult.getRouteLines().get(0);
                            WritableNativeMap resultMap = new WritableNativeMap();
                            resultMap.putBoolean("isSuccess", true);
                            resultMap.putInt("distance", drivingRouteLine.getDistance());
                            // Integer division drops the remainder, e.g. a distance of 12345 is
                            // reported as 12.
                            responseCallback.invoke(drivingRouteLine.getDistance()/1000);
                            return;
                        }
                    }
                    // On failure the callback gets no arguments, which the caller can tell apart
                    // from a numeric distance.
                    responseCallback.invoke();
                }

                @Override
                public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

                }

                @Override
                public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

                }
            };
            mSearch.setOnGetRoutePlanResultListener(listener);
            int intermediateaSize = originalPointsList.size();
            List<PlanNode> list = new ArrayList<>();
            // Every point between the first and the last becomes a pass-by node. With one or two
            // points the list is empty.
            for(int idx = 0; idx < intermediateaSize - 2; idx++) {
                // idx + 1 skips the origin: with four points, idx 0 and 1 pick points 1 and 2, and
                // point 3 is left as the destination.
                PlanNode passNode = PlanNode.withLocation(originalPointsList.get(idx + 1));
                list.add(passNode);
            }
            DrivingRoutePlanOption option = new DrivingRoutePlanOption().from(PlanNode.withLocation(originLatLng))
                    .passBy(list).to(PlanNode.withLocation(destinationLatLng));
            // The call returns at once; the outcome arrives only through the listener set above.
            mSearch.drivingSearch(option);
        }
    }
}
