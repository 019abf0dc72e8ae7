package ctrip.android.map;

/**
 * Receives whether a route search found a route, and taps on a drawn route.
 */
public interface CMapRouterCallback {

    void onMapRouterCallback(boolean success, ICtripRouter router);

    void onMapRouterClickCallback(ICtripRouter router);
}
