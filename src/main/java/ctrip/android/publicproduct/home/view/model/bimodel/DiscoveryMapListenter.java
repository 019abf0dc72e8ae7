package ctrip.android.publicproduct.home.view.model.bimodel;

import ctrip.business.map.CtripLatLng;
import ctrip.business.map.CtripMarker;

/**
 * Callbacks raised by the discovery map for load, status changes, taps and markers.
 */
public interface DiscoveryMapListenter {

    void  onMapLoaded();

    void onMapSetMarkerSuccess();  // 地图设置点成功

    /**
     * A status change arrives as Start, then any number of Change calls, then Finish.
     */
    void onMapStatusChangeStart();

    void onMapStatusChange();

    void onMapStatusChangeFinish();

    /**
     * 定位图标被点击
     */
    void onMyLocationClick();

    /**
     * 地图空白处被点击
     *
     * @param coordinate 地图空白处位置
     */
    void onMapClick(CtripLatLng coordinate);

    /**
     * 地图空白处被双击
     *
     * @param coordinate 地图空白处位置
     */
    void onMapDoubleClick(CtripLatLng coordinate);

    /**
     * 地图空白处被长按
     *
     * @param coordinate 地图空白处位置
     */
    void onMapLongClick(CtripLatLng coordinate);

    /**
     * 地图 marker 被点击
     */
    void onMarkerClick(CtripMarker ctripMarker);
}
