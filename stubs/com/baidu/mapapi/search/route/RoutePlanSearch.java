// Stand-in for the Baidu map SDK route search (com.baidu.mapapi.search), which no registry serves.
// The route planner. There is no route service here: each request is recorded (see
// getRequests) and answered on the main thread with NETWORK_ERROR and no route line.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class RoutePlanSearch {
    private static final List<Object> REQUESTS = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;
    private boolean destroyed;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    /** The route requests made so far (DrivingRoutePlanOption / WalkingRoutePlanOption), oldest first. */
    public static synchronized List<Object> getRequests() {
        return new ArrayList<>(REQUESTS);
    }

    private static synchronized void record(Object request) {
        REQUESTS.add(request);
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        if (destroyed || option == null) {
            return false;
        }
        record(option);
        handler.post(() -> {
            if (listener != null) {
                listener.onGetDrivingRouteResult(new DrivingRouteResult(SearchResult.ERRORNO.NETWORK_ERROR, null));
            }
        });
        return true;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        if (destroyed || option == null) {
            return false;
        }
        record(option);
        handler.post(() -> {
            if (listener != null) {
                listener.onGetWalkingRouteResult(new WalkingRouteResult(SearchResult.ERRORNO.NETWORK_ERROR, null));
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }
}
