package ctrip.android.map;

/**
 * Receives whether a route search of router T found a route, and taps on its drawn route.
 */
public interface CMapRouterCallback<T extends ICtripRouter> {

    void onMapRouterCallback(boolean success, T router);

    void onMapRouterClickCallback(T router);
}
