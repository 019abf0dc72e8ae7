/*
 * Shows a list of marker items on a map drawn by JavaScript inside a web view. startFrom passes
 * the items as a Parcelable array, and onCreate filters them by location validity, finishing with
 * RESULT_NO_DATA when none remain. onResume loads the map HTML once and registers two bridge
 * objects, console and mapDAO. When the page calls onMapLoaded, the activity adds markers, then
 * centers or zooms the camera, then opens the first marker; the page reads items by index through
 * MapDataDAO. mapItems is the state shared by the bridge methods and the camera logic.
 */
package ctrip.business.map;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.view.h5.view.CtripWebView;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.business.R;
import ctrip.business.util.CheckDoubleClick;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 简单的海外地图
 */
public class SimpleOverseaMapActivity extends CtripBaseActivity implements
        View.OnClickListener {
    /**
     * Intent extra key for the SimpleMapItemInfo array, read back in initDataFromIntent.
     */
    public static final String PARAM_ITEMS_LIST = "PARAM_ITEMS_LIST";
    /**
     * Result code set just before finishing when no item with a valid location is available.
     */
    public static final int RESULT_NO_DATA = 2;
    private final static String DIALOG_NO_NETWORK = "dialog_no_network";

    private CtripWebView mWebView;
    private GoogleJSMapHelper mJSMapHelper;
    // JsConsole
    JsConsole jsConsole;
    /**
     * Guards onResume so the bridges are added and the page is loaded only on the first resume;
     * without it, each resume would reload the map.
     */
    private boolean mIsJSAdded = false;

    // 数据
    private ArrayList<SimpleMapItemInfo> mapItems;

    /**
     * Uses startActivity without a request code, so a caller starting the screen this way receives
     * no result code.
     */
    public static void startFrom(Activity activityV2, SimpleMapItemInfo[] simpleMapItemInfoList) {
        final Intent intent = new Intent(activityV2, SimpleOverseaMapActivity.class);
        intent.putExtra(PARAM_ITEMS_LIST, simpleMapItemInfoList);
        activityV2.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_simple_oversea_map_layout);
        mWebView = (CtripWebView) findViewById(R.id.simple_oversea_map_container);
        //4.4或者以上对于WEBVIEW新增了断点调试的功能
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            // Enabled only when the application flags mark the build as debuggable.
            CtripWebView.setWebContentsDebuggingEnabled(true);
        }

        View backBtn = findViewById(R.id.btn_map_back);
        backBtn.setOnClickListener(this);
        // Both helpers are shared single instances; the map HTML comes from mJSMapHelper in
        // onResume.
        mJSMapHelper = GoogleJSMapHelper.getInstance();
        jsConsole = JsConsole.getInstance();
        // Items are read after the views and helpers are ready; this call may finish the activity
        // when no valid item remains.
        initDataFromIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null && !mIsJSAdded) {
            // console and mapDAO are the names the page script uses to reach these objects, so
            // renaming either breaks the page's calls.
            mWebView.addJavascriptInterface(JsConsole.getInstance(), "console");
            mWebView.addJavascriptInterface(new MapDataDAO(), "mapDAO");
            // The page is loaded after both bridges are added, so its scripts can see them.
            mWebView.loadDataWithBaseURL("", mJSMapHelper.getMapHTML(), "text/html",
                    "utf-8", "");
            mIsJSAdded = true;
        }
    }


    /**
     * Keeps only SimpleMapItemInfo entries that pass CTLocationUtil.isValidLocation, in their
     * original order; index 0 is the marker that opens first. Three paths end in RESULT_NO_DATA
     * and finish: the extra is absent, the array is empty, or no entry survives the filter.
     */
    private void initDataFromIntent() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(PARAM_ITEMS_LIST)) {
            Parcelable[] parcelables = intent.getParcelableArrayExtra(PARAM_ITEMS_LIST);
            if (parcelables.length > 0) {
                // Capacity is the raw count, and the list may end shorter; for example, three
                // entries with one failing the location check leave two items.
                mapItems = new ArrayList<SimpleMapItemInfo>(parcelables.length);
                for (Parcelable parcelable : parcelables) {
                    if (parcelable instanceof SimpleMapItemInfo) {
                        SimpleMapItemInfo mapItemInfo = (SimpleMapItemInfo) parcelable;
                        if (CTLocationUtil.isValidLocation(mapItemInfo.latitude, mapItemInfo.longitude)) {
                            mapItems.add(mapItemInfo);
                        }
                    }
                }

                // 地图数据为空
                if (mapItems.size() <= 0) {
                    // Reached when every entry was dropped, for example an array holding only
                    // invalid coordinates.
                    setResult(RESULT_NO_DATA);
                    finish();
                }

            } else {
                // 地图数据为空
                setResult(RESULT_NO_DATA);
                finish();
            }

        } else {
            // 地图数据为空
            setResult(RESULT_NO_DATA);
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // Releases the web view when the activity is destroyed.
            mWebView.destroy();
        }
    }


    @Override
    public void onClick(View v) {
        // Ignores a click that follows the previous one too quickly, as judged by
        // CheckDoubleClick.
        if (CheckDoubleClick.isFastDoubleClick())
            return;
        int id = v.getId();
        if (id == R.id.btn_map_back) {
            // Routes the on-screen back button through the same handler as the hardware back key.
            sendKeyBackEvent();
        }

    }

    private void sendKeyBackEvent() {
        // Only a key-down event is built, and it is handed straight to onKeyDown as a back press.
        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        this.onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
    }

    /**
     * Calls the page's zoomToSpan with the minimum and maximum corners; the doubles are
     * concatenated directly into the script URL.
     */
    private void zoomToSpan(double startLatitude, double startLongitude,
                            double endLatitude, double endLongitude) {
        if (mWebView != null)
            mWebView.loadUrl("javascript:zoomToSpan(" + startLatitude + "," + startLongitude + ","
                    + endLatitude + "," + endLongitude + ")");
    }


    /**
     * Asks the page to center on one point at the given zoom level.
     */
    private void setMapCenterAndZoom(double lat, double lng, int level) {
        if (mWebView != null)
            mWebView.loadUrl("javascript:setMapCenterAndZoom(" + lat + "," + lng + "," + level + ")");
    }

    private void popupFirstName() {
        if (mWebView != null) {
            // Index 0 is the first item kept by initDataFromIntent.
            mWebView.loadUrl("javascript:performClickMarker(0)");
            LogUtil.d("tag", "popHotelName:");
        }
    }

    /**
     * Chooses the camera: a single item is centered at level 13; otherwise the box bounding all
     * items is passed to zoomToSpan.
     */
    private void setMapCenterAndZoom() {
        if (mWebView != null) {
            // 只有一个标注点
            if (mapItems.size() == 1) {
                double lat = mapItems.get(0).latitude;
                double lon = mapItems.get(0).longitude;
                setMapCenterAndZoom(lat, lon, 13);
            } else {
                // Starting values lie outside any latitude or longitude range, so the first item
                // replaces all four. For example, items at (10, 20) and (12, 18) give start (10,
                // 18) and end (12, 20).
                double startLatitude = 1024;
                double startLongitude = 1024;
                double endLatitude = -1024;
                double endLongitude = -1024;
                for (SimpleMapItemInfo info : mapItems) {
                    double lat = info.latitude;
                    double lon = info.longitude;
                    if (lat > endLatitude) {
                        endLatitude = lat;
                    }
                    if (lat < startLatitude) {
                        startLatitude = lat;
                    }
                    if (lon > endLongitude) {
                        endLongitude = lon;
                    }
                    if (lon < startLongitude) {
                        startLongitude = lon;
                    }
                }
                zoomToSpan(startLatitude, startLongitude, endLatitude, endLongitude);
            }
        }
    }


    // json拼装
    private String createOverlay(SimpleMapItemInfo info, String title) {
        // Builds a one-element JSON array holding the item's position, a label, the callback and a
        // fixed offset of x 0, y -37. The label is the title unless that is empty, in which case
        // customContent is used. If a put fails, the partly filled object is still added.
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lat", info.latitude);
            jsonObject.put("lng", info.longitude);
            jsonObject.put("content", StringUtil.emptyOrNull(title) ? info.customContent
                    : title);
            jsonObject.put("callBack", info.callBack);

            JSONObject offsetJSON = new JSONObject();
            offsetJSON.put("x", 0);
            offsetJSON.put("y", -37);
            jsonObject.put("offset", offsetJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        jsonArray.put(jsonObject);
        return jsonArray.toString();
    }


    /**
     * Single instance exposed to the page as console; log forwards each message to the debug log
     * with a fixed prefix.
     */
    public static final class JsConsole {
        private static final JsConsole INSTANCE = new JsConsole();

        public static JsConsole getInstance() {
            return INSTANCE;
        }

        private JsConsole() {
        }

        @JavascriptInterface
        public void log(final String content) {
            LogUtil.d("js_console_detail=" + content);
        }
    }

    /**
     * Map Js interface
     */
    public final class MapDataDAO {
        /**
         * 地图加载出来后回调
         */
        @JavascriptInterface
        public void onMapLoaded() {
            // Bridge calls do not run on the UI thread, so the web view work is posted to it.
            runOnUiThread(new Runnable() {
                public void run() {
                    if (mWebView != null) {
                        // The order is markers, then camera, then popup: popupFirstName clicks
                        // marker 0, which expects addMarker to have run before it.
                        mWebView.loadUrl("javascript:addMarker()");
                        setMapCenterAndZoom();
                        popupFirstName();
                    }
                }
            });
        }

        @JavascriptInterface
        public void onMapLoadFailed() {
            LogUtil.d("devuser", "onMapLoadFailed");
            runOnUiThread(new Runnable() {
                public void run() {
                    // A single-button dialog tagged DIALOG_NO_NETWORK that cannot be dismissed by
                    // tapping outside it or by pressing back; the title and the body use the same
                    // string.
                    CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, DIALOG_NO_NETWORK);
                    builder.setDialogTitle(getString(R.string.commom_error_net_unconnect_title));
                    builder.setDialogContext(getString(R.string.commom_error_net_unconnect_title));
                    builder.setPostiveText(getString(R.string.yes_i_konw));
                    builder.setSpaceable(false);
                    builder.setBackable(false);
                    CtripDialogManager.showDialogFragment(getSupportFragmentManager(), builder
                            .creat(), null, SimpleOverseaMapActivity.this);
                }
            });
        }


        @JavascriptInterface
        public void onMarkerClicked(int paramInt) {
            if (mWebView != null) {
            }
        }

        @JavascriptInterface
        public void onMapCenterChanged(double d1, double d2) {
        }

        @JavascriptInterface
        public void onMapZoomChanged(int zoomLevel) {

        }

        @JavascriptInterface
        public void searchOnScreenMapBy(double left, double top, double right) {

        }

        @JavascriptInterface
        public int getDataSize() {
            // Returns 0 while no items are set, so the page sees an empty list.
            return mapItems == null ? 0 : mapItems.size();
        }

        /**
         * @param index dao.getDataSize()中index
         */
        @JavascriptInterface
        public String getItemName(int index) {
            String result = "";
            // An index outside 0 to getDataSize()-1 returns an empty string.
            if (index >= 0 && index < mapItems.size()) {
                SimpleMapItemInfo info = mapItems.get(index);
                // With customContent set, it is returned in place of title and subTitle, as the
                // field's contract says.
                if (StringUtil.emptyOrNull(info.customContent)) {
                    // Builds a tips_poi block in which the title span is always present, left
                    // empty when title is empty; the desc span is added only when subTitle is set.
                    StringBuffer sb = new StringBuffer();
                    sb.append("<div class=\"tips_poi multi\"><span class=\"title\">");
                    if (!TextUtils.isEmpty(info.title)) {
                        sb.append(info.title);
                    }
                    sb.append("</span>");
                    if (!TextUtils.isEmpty(info.subTitle)) {
                        sb.append("<span class=\"desc\">");
                        sb.append(info.subTitle);
                        sb.append("</span>");

                    }
                    sb.append("</div>");
                    result = sb.toString();
                } else {
                    result = info.customContent;
                }

            }
            return result;
        }

        /**
         * @param index dao.getDataSize()中index
         */
        @JavascriptInterface
        public double getItemLat(int index) {
            // An index outside the valid range yields 0; getItemLon below follows the same rule.
            return index >= 0 && index < mapItems.size() ? mapItems.get(index).latitude : 0;
        }

        /**
         * @param index dao.getDataSize()中index
         */
        @JavascriptInterface
        public double getItemLon(int index) {
            return index >= 0 && index < mapItems.size() ? mapItems.get(index).longitude : 0;
        }

        /**
         * @param index dao.getDataSize()中index
         */
        @JavascriptInterface
        public String getMarkerIcon(int index) {
            // Every marker uses the same bundled asset, whatever its index.
            return "file:///android_asset/map_smal_normal.png";
        }
    }
}
