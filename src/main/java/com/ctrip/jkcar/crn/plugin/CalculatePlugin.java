/*
 * Exposed to React Native as "Calculate". calculateDistance asks Baidu's route planner for a
 * driving route through the given points and returns the first route's length in whole kilometres.
 * The points are converted with CoordinateConvert first. The first point becomes the origin, the
 * last the destination, and those in between become pass-by nodes. The result arrives
 * asynchronously on the listener, which frees the search object before answering.
 */
package com.ctrip.jkcar.crn.plugin;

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
import com.ctrip.jkcar.crn.component.map.CoordinateConvert;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;

import java.util.ArrayList;
import java.util.List;

public class CalculatePlugin implements CRNPlugin {

    @Override
    public String getPluginName() {
        return "Calculate";
    }

    @CRNPluginMethod("calculateDistance")
    public void calculateDistance(Activity activity, String function, ReadableMap param, final Callback callback) {
        // A null param gets no reply. The points array must hold at least one point, and a single
        // point makes the origin and the destination the same place.
        if (param != null) {
            List<LatLng> latLngList = new ArrayList<>();
            ReadableArray pointsArray = param.getArray("points");
            int pointSize = pointsArray.size();
            for (int i = 0; i < pointSize; i++) {
                ReadableMap point = pointsArray.getMap(i);
                // posY is used as latitude and posX as longitude.
                double y = point.getDouble("posY");
                double x = point.getDouble("posX");
                latLngList.add(CoordinateConvert.convertLatLngToBD09(new LatLng(y, x)));
            }

            final LatLng startLatLng = latLngList.get(0);
            final LatLng destLatLng = latLngList.get(latLngList.size() - 1);

            // A new search instance is made for each call and destroyed in the driving callback,
            // so searches never share state.
            final RoutePlanSearch mSearch = RoutePlanSearch.newInstance();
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

                // Only driving results are expected, because only drivingSearch is started. The
                // other result types have empty handlers.
                @Override
                public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
                    mSearch.destroy();
                    if (drivingRouteResult != null && drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                        if (drivingRouteResult.getRouteLines() != null && !drivingRouteResult.getRouteLines().isEmpty()
                                && drivingRouteResult.getRouteLines().get(0) != null) {
                            // Only the first route line is used when the planner returns several.
                            DrivingRouteLine drivingLine = drivingRouteResult.getRouteLines().get(0);
                            WritableNativeMap map = new WritableNativeMap();
                            map.putBoolean("isSuccess",true);
                            map.putInt("distance",drivingLine.getDistance());
                            // The distance is cut down to whole kilometres by integer division.
                            // For example, 12,345 becomes 12, and anything under 1000 becomes 0.
                            callback.invoke((int)(drivingLine.getDistance()/1000));
                            return;
                        }
                    }
                    // An error, a null result or no route line gives a callback with no arguments,
                    // which JS must handle as failure.
                    callback.invoke();
                }

                @Override
                public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

                }

                @Override
                public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

                }
            });

            int size = latLngList.size();

            List<PlanNode> tplanNodes = new ArrayList<>();
            // This loop takes the inner points only. With four points it adds indices 1 and 2, and
            // with two or fewer it adds none.
            for (int i = 0; i < size - 2; i++) {
                PlanNode planNode = PlanNode.withLocation(latLngList.get(i + 1));
                tplanNodes.add(planNode);
            }
            mSearch.drivingSearch((new DrivingRoutePlanOption()).from(PlanNode.withLocation(startLatLng))
                    .passBy(tplanNodes).to(PlanNode.withLocation(destLatLng)));
        }
    }
}
