package ctrip.android.map;

import ctrip.android.map.model.PathInfo;

/**
 * Receives the distance and duration of a measured route.
 */
public interface RouterSearchCallback {

    void onRouteSearchSuccess(boolean success, PathInfo pathInfo);
}
