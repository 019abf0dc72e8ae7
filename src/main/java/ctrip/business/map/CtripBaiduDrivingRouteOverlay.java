package ctrip.business.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a driving route: one line through the points of its steps and a marker at its start and end.
 */
public class CtripBaiduDrivingRouteOverlay extends CtripBaiduOverlayManager {

    private DrivingRouteLine mRouteLine;

    public CtripBaiduDrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(DrivingRouteLine routeLine) {
        mRouteLine = routeLine;
    }

    @Override
    protected List<LatLng> getPoints() {
        List<LatLng> points = new ArrayList<>();
        if (mRouteLine == null) {
            return points;
        }
        if (mRouteLine.getStarting() != null && mRouteLine.getStarting().getLocation() != null) {
            points.add(mRouteLine.getStarting().getLocation());
        }
        if (mRouteLine.getAllStep() != null) {
            for (RouteStep step : mRouteLine.getAllStep()) {
                points.addAll(step.getWayPoints());
            }
        }
        if (mRouteLine.getTerminal() != null && mRouteLine.getTerminal().getLocation() != null) {
            points.add(mRouteLine.getTerminal().getLocation());
        }
        return points;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> options = new ArrayList<>();
        List<LatLng> points = getPoints();
        if (points.size() >= 2) {
            options.add(new PolylineOptions().points(points).color(0xFF3A8BF8).width(10).zIndex(0));
            options.add(new MarkerOptions().position(points.get(0)).title("start").zIndex(10));
            options.add(new MarkerOptions().position(points.get(points.size() - 1)).title("end").zIndex(10));
        }
        return options;
    }
}
