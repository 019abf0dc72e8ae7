/*
 * Bridges a map page in a WebView and a list of POIInfo points. The page's JavaScript calls the
 * annotated methods for the marker count and for each marker's label, coordinates and icon, which
 * are read from the constructor's list. Commands to the page, such as adding markers, opening one
 * or centering the map, go back as javascript: URLs through loadUrl. The map center field is
 * written both by the page and by setMapCenterAndZoom, and it is read by getMapCenter.
 */
package ctrip.android.debug.widget;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import ctrip.android.debug.model.POIInfo;
import ctrip.android.view.h5.view.CtripWebView;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.business.R;
import ctrip.business.map.CtripLatLng;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.List;

/**
 * 此类作为跟webview交互数据的处理类
 *
 */
public final class MapDataDao{

    /**
     * The list is kept by reference, so later changes to it reach the page; needInfoWindow drives
     * both the popup in onMapLoaded and markerClickable.
     */
    public MapDataDao(FragmentActivity activity, CtripWebView webView, List<POIInfo> mapItems,
                      boolean needInfoWindow) {
        this.context = activity;
        this.webView = webView;
        this.mapItems = mapItems;
        this.needInfoWindow = needInfoWindow;
    }

    /**
     * DataRefreshListener
     * 当前Activity所持有的 List<POIInfo>  刷新回调
     */
    public interface DataRefreshListener{
        void onResult(List<POIInfo> list);
    }

    private CtripWebView webView = null;
    private List<POIInfo> mapItems = null;
    private CtripLatLng mapCenter;

    private FragmentActivity context;
    private boolean needInfoWindow = true;

    /**
     * js调用 地图加载完毕
     */
    @JavascriptInterface
    public void onMapLoaded() {
        // Bridge methods are called off the UI thread while WebView calls belong on it, so the
        // work is posted there. Markers are added before performClickMarker(0) so that marker 0
        // exists; centering on the first point at zoom 13 is skipped for a null or empty list or a
        // null first entry.
        ThreadUtils.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (MapDataDao.this.webView != null) {
                    MapDataDao.this.webView.loadUrl("javascript:addIMMarker()");
                    if (needInfoWindow) {
                        MapDataDao.this.webView.loadUrl("javascript:performClickMarker(0)");
                    }
                    if (mapItems != null
                            && mapItems.size() > 0 && mapItems.get(0) != null) {
                        setMapCenterAndZoom(mapItems.get(0).latitude, mapItems.get(0).longitude, 13);
                    }
                }
            }
        });
    }

    private static final String DIALOG_NO_NETWORK = "dialog_no_network";

    /**
     * js调用 地图加载失败
     */
    @JavascriptInterface
    public void onMapLoadFailed() {
        LogUtil.d("tester", "onMapLoadFailed");
        // Builds a single-button dialog tagged dialog_no_network from string resources, with
        // setSpaceable and setBackable both false, and shows it through the activity's support
        // fragment manager.
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder dialog = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, DIALOG_NO_NETWORK);
        dialog.setDialogTitle(context.getString(R.string.commom_error_net_unconnect_title));
        dialog.setDialogContext(context.getString(R.string.commom_error_net_unconnect_title));
        dialog.setPostiveText(context.getString(R.string.yes_i_konw));
        dialog.setSpaceable(false);
        dialog.setBackable(false);
        CtripDialogManager.showDialogFragment(context.getSupportFragmentManager(), dialog.creat(),
                null, context);
    }

    /**
     * js调用 获得Marker数量
     *
     * @return POI的数量
     */
    @JavascriptInterface
    public int getDataSize() {

        return mapItems == null ? 0 : mapItems.size();
    }

    /**
     * 获取当前Marker 的文字信息，自定义，用于html
     *
     * @param index 当前Marker的 index
     * @return Marker的HTML文字信息
     */
    @JavascriptInterface
    public String getItemName(int index) {
        String item = "";
        // Out-of-range indexes yield an empty string. For title Hotel and an empty subTitle the
        // result is <div class="tips_poi multi"><span class="title">Hotel</span></div>; the desc
        // span appears only when subTitle is non-empty.
        if (index >= 0 && index < mapItems.size()) {
            POIInfo poi = mapItems.get(index);
            StringBuffer title = new StringBuffer();
            title.append("<div class=\"tips_poi multi\"><span class=\"title\">");
            if (!TextUtils.isEmpty(poi.title)) {
                title.append(poi.title);
            }
            title.append("</span>");
            if (!TextUtils.isEmpty(poi.subTitle)) {
                title.append("<span class=\"desc\">");
                title.append(poi.subTitle);
                title.append("</span>");
            }
            title.append("</div>");
            item = title.toString();
        }
        return item;
    }

    /**
     * 得到节点的纬度
     *
     * @param index 当前Marker的 index
     * @return 得到节点的纬度
     */
    @JavascriptInterface
    public double getItemLat(int index) {
        // An out-of-range index returns 0 instead of throwing; getItemLon uses the same rule.
        return (index >= 0 && index < mapItems.size()) ? mapItems.get(index).latitude : 0;
    }

    /**
     * 得到节点的经度
     *
     * @param index 当前Marker的 index
     * @return 得到节点的经度
     */
    @JavascriptInterface
    public double getItemLon(int index) {
        return (index >= 0 && index < mapItems.size()) ? mapItems.get(index).longitude : 0;
    }

    /**
     * 得到Marker右边图标的 URL
     *
     * @param index 当前Marker的 index
     * @return Maker图片（String url）
     */
    @JavascriptInterface
    public String getMarkerIcon(int index) {
        // The index is ignored, so every marker gets the same bundled asset image.
        return "file:///android_asset/ico_map_locate.png";
    }

    /**
     * 点击是否显示气泡窗口, 返回True弹出气泡提示框， 返回False不弹出气泡提示框
     *
     * @return 是否显示气泡窗口
     */
    @JavascriptInterface
    public boolean markerClickable() {
        return this.needInfoWindow;
    }

    /**
     * 查询画面上的 POI
     *
     * @param lat 纬度中心
     * @param lon 经度中心
     * @param radius 互动半径
     */
    @JavascriptInterface
    public void searchOnScreenMapBy(double lat, double lon, double radius) {}

    /**
     * Marker 点击回调
     *
     * @param index 当前Marker的 index
     */
    @JavascriptInterface
    public void onMarkerClicked(final int index) {
        ThreadUtils.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (webView != null) {
                    // Posted to the UI thread like onMapLoaded; for index 2 the script is
                    // javascript:performClickMarker(2).
                    webView.loadUrl(String.format("javascript:performClickMarker(%d)", index));
                }
            }
        });
    }

    /**
     * 地图中心点发生改变
     * @param lat 维度
     * @param lon 经度
     */
    @JavascriptInterface
    public void onMapCenterChanged(double lat, double lon) {
        // Stores the center the page reports, tagged as GPS, so getMapCenter returns the latest
        // reported value.
        mapCenter = new CtripLatLng(lat, lon, CtripLatLng.CTLatLngType.GPS);
    }

    /**
     * 缩放级别改变
     * @param zoom 缩放级别
     */
    @JavascriptInterface
    public void onMapZoomChanged(int zoom) {
        // 可扩展
    }

    /**
     * 地图缩放到可视范围
     */
    private void zoomToSpan(double swLat, double swLon, double neLat, double neLon) {
        if (webView != null) {
            webView.loadUrl("javascript:zoomToSpan(" + swLat + "," + swLon + "," + neLat + "," + neLon
                    + ")");
        }
    }

    /**
     * 设置地图中心点和缩放级别
     * @param lat 维度
     * @param lon 经度
     * @param zoom 缩放级别
     */
    public void setMapCenterAndZoom(double lat, double lon, int zoom) {
        // loadUrl runs directly here, so callers must already be on the UI thread, as
        // onMapLoaded's runnable is. The center is stored only when a WebView exists; 31.2, 121.5
        // and 13 send javascript:setMapCenterAndZoom(31.2,121.5,13).
        if (webView != null) {
            mapCenter = new CtripLatLng(lat, lon, CtripLatLng.CTLatLngType.GPS);
            webView.loadUrl("javascript:setMapCenterAndZoom(" + lat + "," + lon + "," + zoom + ")");
        }
    }

    public CtripLatLng getMapCenter() {
        return mapCenter;
    }

    /**
     * 更换焦点到第一个
     */
    public void popupFirstName() {
        // Sends the same script as onMapLoaded to open marker 0; like setMapCenterAndZoom, it
        // calls loadUrl directly.
        if (webView != null) {
            webView.loadUrl("javascript:performClickMarker(0)");
        }
    }
}
