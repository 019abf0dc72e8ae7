/*
 * Hosts one map widget for the nearby screen, either a plain WebView or a Baidu map SDK MapView.
 * setUesGoogleMap chooses between them and creates the child view, so it must run first.
 * bindCtripBaiDuMapActivity comes next, because most map operations are forwarded to the bound
 * HomeNearbyActivity with coordinates wrapped as BAIDU-typed CtripLatLng. Operations that check
 * the mode do nothing in WebView mode and return 0, null or their input unchanged. The lifecycle
 * methods forward to the MapView only in map-view mode.
 */
package ctrip.android.publicproduct.home.view.subview.nearby;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import ctrip.android.publicproduct.home.view.HomeNearbyActivity;
import ctrip.business.map.CtripBaiduMapUtil;
import ctrip.business.map.CtripLatLng;
import ctrip.business.map.CtripMarker;

import java.util.ArrayList;

public class NearbyMapView extends FrameLayout {
    private static final String TAG = NearbyMapView.class.getSimpleName();
    private WebView mGoogleWebView;
    private MapView mBaiDuMapView;
    private boolean isUesGoogleMap = false;
    private HomeNearbyActivity nearbyActivity;


    //共有方法------------------------------------------------------------------------------------------------------------------

    public NearbyMapView(Context context) {
        this(context, null);
    }


    public NearbyMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NearbyMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 绑定地图Activity
     *
     * @param activity
     */
    public void bindCtripBaiDuMapActivity(HomeNearbyActivity activity) {
        // Requires setUesGoogleMap to have run first, since in map-view mode this hands
        // mBaiDuMapView and its map to the activity.
        nearbyActivity = activity;
        if (!isUesGoogleMap) {
            nearbyActivity.setBaiduMap(mBaiDuMapView.getMap());
            nearbyActivity.setBaiduMapView(mBaiDuMapView);
        }
    }

    public boolean isUesGoogleMap() {
        return isUesGoogleMap;
    }

    public void setUesGoogleMap(boolean uesGoogleMap) {
        // Clears the previous child so only one map view is attached; each call builds a new view
        // for the chosen mode.
        removeAllViews();
        this.isUesGoogleMap = uesGoogleMap;
        if (isUesGoogleMap) {
            mGoogleWebView = new WebView(getContext());
            mGoogleWebView.setClickable(true);
            addView(mGoogleWebView);
        } else {
            // Map-view mode starts as a normal map with the scale control, zoom buttons, traffic,
            // heat map and compass all turned off.
            mBaiDuMapView = new MapView(getContext());
            mBaiDuMapView.setClickable(true);
            mBaiDuMapView.showScaleControl(false);
            mBaiDuMapView.showZoomControls(false);
            mBaiDuMapView.getMap().setMapType(BaiduMap.MAP_TYPE_NORMAL);
            mBaiDuMapView.getMap().setTrafficEnabled(false);
            mBaiDuMapView.getMap().setBaiduHeatMapEnabled(false);

            mBaiDuMapView.getMap().getUiSettings().setCompassEnabled(false);
            addView(mBaiDuMapView);

        }
    }

    /**
     * 获取地图中心点位置
     *
     * @return
     */
    public LatLng getBaiduMapCenter(){
        // Converts the activity's center into map coordinates: COMMON points go through
        // convertAmapToBaidu, BAIDU points are used as they are, and any other type leaves the
        // result null.
        LatLng baiLatLon = null;
        CtripLatLng ctripLatLon = nearbyActivity.getMapCenter();
        if (ctripLatLon.mCTLatLngType.equals(CtripLatLng.CTLatLngType.COMMON))
            baiLatLon = convertAmapToBaidu(new CtripLatLng(ctripLatLon.latitude, ctripLatLon.longitude, CtripLatLng.CTLatLngType.COMMON));
        else if (ctripLatLon.mCTLatLngType.equals(CtripLatLng.CTLatLngType.BAIDU))
            baiLatLon = new LatLng(ctripLatLon.latitude, ctripLatLon.longitude);
        return baiLatLon;
    }

    /**
     * 设置地图中心点位置
     *
     * @param latLng
     */
    public void setMapCenter(LatLng latLng) {
        // Tags the point as BAIDU. Unlike the calls guarded by isUesGoogleMap, this forwards to
        // the activity in either mode.
        nearbyActivity.setMapCenter(new CtripLatLng(latLng.latitude, latLng.longitude, CtripLatLng.CTLatLngType.BAIDU));
    }

    /**
     * 设置地图中心点位置和比例尺
     *
     * @param latLng
     * @param zoom
     */
    public void setMapCenter(LatLng latLng, float zoom) {
        nearbyActivity.setMapCenter(new CtripLatLng(latLng.latitude, latLng.longitude, CtripLatLng.CTLatLngType.BAIDU), zoom);
    }

    /**
     * 获取百度地图控件
     *
     * @return
     */
    public MapView getBaiDuMapView() {
        return mBaiDuMapView;
    }

    /**
     * 地图自动缩放
     *
     * @param sw
     * @param ne
     */
    public void autoZoomToSpan(CtripLatLng sw, CtripLatLng ne) {
        // Passes the two corners as a two-element array to the same activity method the varargs
        // overload uses.
        if (!isUesGoogleMap) nearbyActivity.autoZoomToSpan(new CtripLatLng[]{sw, ne});
    }

    /**
     * 地图自动缩放
     *
     * @param args
     */
    public void autoZoomToSpan(CtripLatLng... args) {
        if (!isUesGoogleMap) nearbyActivity.autoZoomToSpan(args);
    }

    /**
     * 百度地图自动缩放
     *
     * @param latLngBounds
     */
    public void autoZoomToSpan(LatLngBounds latLngBounds) {
        if (!isUesGoogleMap) nearbyActivity.autoZoomToSpan(latLngBounds, true);
    }


    /**
     * 按半径自动缩放
     *
     * @param radium
     */
    public void autoZoomByRadium(float radium) {
        if (!isUesGoogleMap) nearbyActivity.autoZoomByRadium(radium);
    }

    /**
     * 获取地图比例尺
     */
    public float getMapZoomLevel() {
        // Stays 0 in WebView mode; otherwise the activity supplies the level.
        float level = 0;
        if (isUesGoogleMap) {

        } else {
            level = nearbyActivity.getMapZoomLevel();
        }
        return level;
    }

    /**
     * 设置地图比例尺
     */
    public void setMapZoom(float zoom) {
        if (!isUesGoogleMap) nearbyActivity.setMapZoom(zoom);
    }

    /**
     * 添加普通的Marker
     *
     * @param latLng
     * @param iconResid
     * @param extraInfor
     */
    public CtripMarker addMarker(LatLng latLng, int iconResid, Bundle extraInfor) {
        // The default anchor is the horizontal center at 90% of the icon height, so a point near
        // the bottom of the icon sits on the coordinate.
        return addMarker(latLng, iconResid, 0.5f, 0.9f, extraInfor);
    }

    /**
     * 使用View作为Marker图片，指定经纬度。
     *
     * @param latLng
     * @param view
     * @param extraInfor
     */
    public CtripMarker addMarker(LatLng latLng, View view, Bundle extraInfor) {
        return addMarker(latLng, view, 0.5f, 0.9f, extraInfor);
    }

    /**
     * 添加普通的Marker
     *
     * @param latLng
     * @param iconResid
     * @param anchorX
     * @param anchorY
     * @param extraInfor
     */
    public CtripMarker addMarker(LatLng latLng, int iconResid, float anchorX, float anchorY, Bundle extraInfor) {
        // In WebView mode this falls through and returns null; the same holds for the View
        // overload below.
        if (isUesGoogleMap) {

        } else {
            return nearbyActivity.addNormalMarkerByAnchor(new CtripLatLng(latLng.latitude, latLng.longitude, CtripLatLng.CTLatLngType.BAIDU), iconResid, anchorX, anchorY, extraInfor);
        }
        return null;
    }

    /**
     * 使用View作为Marker，指定经纬度。
     *
     * @param latLng
     * @param view
     * @param anchorX
     * @param anchorY
     * @param extraInfor
     */
    public CtripMarker addMarker(LatLng latLng, View view, float anchorX, float anchorY, Bundle extraInfor) {
        if (isUesGoogleMap) {

        } else {
            return nearbyActivity.addSpecialMarkerByAnchor(new CtripLatLng(latLng.latitude, latLng.longitude, CtripLatLng.CTLatLngType.BAIDU), view, anchorX, anchorY, extraInfor);
        }
        return null;
    }


    /**
     * 获取地图中心点到屏幕顶部中点的距离
     */
    public float getMapScreenRadius() {
        // Measures the distance from the map center to the map point under the top center of the
        // screen. Both points go through convertBaiduToAmap before CtripBaiduMapUtil.getDistance.
        // The width comes from the display metrics, not from this view; on a 1080-pixel-wide
        // display the screen point is (540, 0). Any exception, and WebView mode, leave the result
        // at 0.
        float mRadius = 0;
        if (!isUesGoogleMap) {
            try {
                // 获取地图中心点
                CtripLatLng centerPoint = CtripBaiduMapUtil.convertBaiduToAmap(mBaiDuMapView.getMap().getMapStatus().target);
                // 获取屏幕宽度
                int width = getResources().getDisplayMetrics().widthPixels;
                // 选择屏幕顶部的中点
                Point point = new Point(width / 2, 0);
                CtripLatLng topCenterPoint = CtripBaiduMapUtil.convertBaiduToAmap(mBaiDuMapView.getMap().getProjection().fromScreenLocation(point));
                mRadius = (float) CtripBaiduMapUtil.getDistance(centerPoint, topCenterPoint);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mRadius;
    }

    /**
     * 移除视野外的Marker
     *
     * @param markers
     * @return
     */
    public ArrayList<Marker> removeMarkersOutScreen(ArrayList<Marker> markers) {
        // Removes every marker outside the visible bounds from the map and from the list itself,
        // then returns that same list. Markers outside are collected first and removed in one
        // removeAll, because removing inside the for-each would throw
        // ConcurrentModificationException. A null or empty list, or null bounds in WebView mode,
        // leave the list untouched.
        if (markers != null && markers.size() > 0) {
            LatLngBounds latLngBounds = getVisibleBounds();
            if (latLngBounds != null) {
                ArrayList<Marker> removeMarkers = new ArrayList<Marker>();
                for (Marker marker : markers) {
                    if (!latLngBounds.contains(marker.getPosition())) {
                        marker.remove();
                        removeMarkers.add(marker);
                    }
                }
                markers.removeAll(removeMarkers);
            }
        }
        return markers;
    }

    /**
     * @return 获取地图可见范围
     */
    public LatLngBounds getVisibleBounds() {
        // Null in WebView mode, which makes removeMarkersOutScreen keep every marker.
        if (isUesGoogleMap) {
            return null;
        } else {
            return mBaiDuMapView.getMap().getMapStatus().bound;
        }
    }


    static final double x_pi = 3.14159265358979324 * 3000.0 / 180.0;

    /**
     * 高德地图转换百度地图
     */
    public static LatLng convertAmapToBaidu(CtripLatLng amapL) {
        // Static wrappers over CtripBaiduMapUtil, so coordinates can be converted without an
        // instance.
        return CtripBaiduMapUtil.convertAmapToBaidu(amapL);
    }

    /**
     * 百度地图转换高德地图
     *
     * @param baiduL
     * @return
     */
    public static CtripLatLng convertBaiduToAmap(LatLng baiduL) {
        return CtripBaiduMapUtil.convertBaiduToAmap(baiduL);
    }


    //生命周期方法-------------------------------------------------------------------------------------------------

    public final void onDestroy() {
        // Clears the overlays, destroys the MapView and nulls the field. After this, map-view
        // calls that read mBaiDuMapView, onPause and onResume included, would hit a null field, so
        // this must be the last call.
        if (!isUesGoogleMap()) {
            mBaiDuMapView.clearAnimation();
            mBaiDuMapView.getMap().clear();
            mBaiDuMapView.onDestroy();
            mBaiDuMapView = null;
            Log.e("mapdev", "mBaiDuMapView:onDestroy");
        }
    }

    public final void onPause() {
        if (!isUesGoogleMap()) {
            mBaiDuMapView.onPause();
            Log.e("mapdev", "mBaiDuMapView:onPause");
        }
    }

    public final void onResume() {
        if (!isUesGoogleMap()) {
            mBaiDuMapView.onResume();
            Log.e("mapdev", "mBaiDuMapView:onResume");
        }
    }
}
