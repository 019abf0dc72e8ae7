package ctrip.android.map;

/**
 * Common operations a map view implementation exposes: markers, route search and display, camera
 * control, and forwarding of the lifecycle calls onResume, onPause and onDestroy to the wrapped
 * MapView.
 */
public interface IMapView {

    /**
     * 将marker添加到地图
     * @param markerModel
     */
    CMapMarker addMarker(CtripMapMarkerModel markerModel);

    /**
     * 移除一个marker
     * @param marker
     */
    void removeMarker(CMapMarker marker);

    /**
     * 清除所有marker
     */
    void clearMarker();

    /**
     * 搜索规划路径列表
     * @param pathRequest
     * @param callback
     */
    void calculatePathInfo(CtripMapRouterModel pathRequest, RouterSearchCallback callback);

    /**
     * 显示规划路径
     * @param pathRequest
     */
    void searchRoute(CtripMapRouterModel pathRequest);

    /**
     * 隐藏规划路径
     */
    void clearRouter();
    
    /**
     * 设置地图缩放级别
     * @param level
     */
    void setZoomLevel(double level);

    /**
     * 设置地图中心点
     * @param latLng
     */
    void setMapCenter(CtripMapLatLng latLng);

    /**
     * 按经纬度显示缩放地图
     * @param southWest
     * @param northeast
     */
    void zoomToSpan(CtripMapLatLng southWest, CtripMapLatLng northeast);

    /**
     * 移动到中心点，可设定过渡动画
     * @param latLng
     * @param animate
     */
    void moveToPosition(CtripMapLatLng latLng, boolean animate);

    /**
     * 调用 MapView.onResume()
     */
    void onResume();

    /**
     * 调用MapView.onPause()
     */
    void onPause();

    /**
     * 调用MapView.onDestroy()
     */
    void onDestroy();
}
