/*
 * Shows one location on a map, either a native Baidu map or a Google map drawn in a web view,
 * chosen from the country passed in the intent. initObjects reads the coordinates and address and
 * picks the map type and coordinate system. initView inflates the matching stub. onMapLoaded
 * centers the Baidu map and adds a marker plus an optional address bubble. onResume installs the
 * web view bridges and loads the HTML map once. currentMap is set first and decides which branch
 * every later callback takes.
 */
package ctrip.android.debug.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapFragment;

import ctrip.android.debug.R;
import ctrip.android.debug.model.POIInfo;
import ctrip.android.debug.widget.JsConsole;
import ctrip.android.debug.widget.MapDataDao;
import ctrip.android.debug.widget.MapType;
import ctrip.android.view.h5.view.CtripWebView;
import ctrip.business.map.CtripBaiduMapBaseActivity;
import ctrip.business.map.CtripBaiduMapParamModel;
import ctrip.business.map.CtripLatLng;
import ctrip.business.map.GoogleJSMapHelper;

import java.util.Arrays;
import java.util.List;

public class LocationShowActivity extends CtripBaiduMapBaseActivity {

    /**
     * Intent extra keys. Callers put the coordinates as doubles and the address and country as
     * strings.
     */
    public static final String LONGITUDE = "Longitude";
    public static final String LATITUDE = "Latitude";
    public static final String ADDRESS = "Address";
    public static final String COUNTRY = "Country";

    private ImageView back;

    private double longitude;
    private double latitude;
    private String address;

    private CtripLatLng currentCenter;

    /**
     * Defaults to Baidu, and that default is kept when the activity has no intent.
     */
    private MapType currentMap = MapType.Baidu;

    private CtripWebView h5WebView;
    private GoogleJSMapHelper mapHelper;
    /**
     * Guards onResume so the JavaScript bridges and the map page are installed only on the first
     * resume, not on every return to the screen.
     */
    private boolean isJSAdded;
    private MapDataDao mapDataDao;


    @Override
    public void initObjects() {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing coordinates default to 0.
            longitude = intent.getDoubleExtra(LONGITUDE, 0);
            latitude = intent.getDoubleExtra(LATITUDE, 0);
            address = intent.getStringExtra(ADDRESS);

            String country = intent.getStringExtra(COUNTRY);
            // Only the exact string 中国 selects Baidu with COMMON coordinates. Any other value,
            // including null, selects Google with GPS coordinates.
            if ("中国".equals(country)) {
                currentMap = MapType.Baidu;

                currentCenter = new CtripLatLng(latitude, longitude, CtripLatLng.CTLatLngType.COMMON);
            } else {
                currentMap = MapType.Google;

                currentCenter = new CtripLatLng(latitude, longitude, CtripLatLng.CTLatLngType.GPS);
            }
        }

        // Map properties are built only for Baidu, with zoom 16 and only scroll and zoom gestures
        // enabled.
        if (currentMap == MapType.Baidu) {
            mMapProperties = new CtripBaiduMapParamModel();
            mMapProperties.mNeedCompass = false;
            mMapProperties.mNeedMapPoi = true;
            mMapProperties.mNeedOverlookGestures = false;
            mMapProperties.mNeedRotateGestures = false;
            mMapProperties.mNeedScrollGestures = true;
            mMapProperties.mNeedZoomGestures = true;
            mMapProperties.mShowScale = false;
            mMapProperties.mShowZoomControls = true;
            mMapProperties.mZoom = 16.0f;
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.common_set_activity_location_show);

        if (currentMap == MapType.Baidu) {
            // Only the stub for the chosen map is inflated, so the other map's view never enters
            // the hierarchy.
            ViewStub baiduStub = (ViewStub) findViewById(R.id.map_stub_baidu);
            if (baiduStub != null) {
                baiduStub.inflate();
                // The map view comes from the MapFragment that the stub just inflated, so this
                // lookup has to follow inflate().
                mMapView = ((MapFragment) getFragmentManager().findFragmentById(R.id.map_baidu)).getMapView();
            }
        } else if (currentMap == MapType.Google) {
            ViewStub googleStub = (ViewStub) findViewById(R.id.map_stub_google);
            if (googleStub != null) {
                googleStub.inflate();
            }
            h5WebView = (CtripWebView) findViewById(R.id.map_google);
            mapHelper = GoogleJSMapHelper.getInstance();
        }
    }

    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        // Properties are applied first, then the camera is centered, then the marker and the info
        // window are placed at that same center.
        setAllProperties();

        setMapCenter(currentCenter, false);

        addDefaultLocateMarker(currentCenter, null);

        // An empty address or the placeholder [位置] gets no info window. The same test decides the
        // flag passed to MapDataDao in onResume.
        if (!TextUtils.isEmpty(address) && !address.equals("[位置]")) {
            View info = LayoutInflater.from(this).inflate(R.layout.common_set_item_map_info, null);
            TextView infoText = (TextView) info.findViewById(R.id.info_detail);
            infoText.setText(address);
            addInfoWindow(info, currentCenter, -35, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // h5WebView is set only in the Google branch of initView, so the Baidu map skips this
        // block.
        if (currentMap == MapType.Google && h5WebView != null) {
            if (!isJSAdded) {
                // Both interfaces are added before the page is loaded, because WebView exposes
                // injected objects to the page only from its next load.
                h5WebView.addJavascriptInterface(JsConsole.getInstance(), "console");

                POIInfo center = new POIInfo();
                if (center != null) {
                    center.longitude = currentCenter.longitude;
                    center.latitude = currentCenter.latitude;
                    center.title = address;
                }

                // A single-element list holding the center point, titled with the address.
                List<POIInfo> items = Arrays.asList(center);
                mapDataDao = new MapDataDao(this, h5WebView, items, !TextUtils.isEmpty(address) && !address.equals("[位置]"));
                h5WebView.addJavascriptInterface(mapDataDao, "mapDAO");
                h5WebView.loadDataWithBaseURL("", mapHelper.getMapHTML(), "text/html", "utf-8", "");

                // Centers the web map on the same point at zoom 13, lower than the 16 used for
                // Baidu.
                mapDataDao.setMapCenterAndZoom(currentCenter.latitude, currentCenter.longitude, 13);

                isJSAdded = true;
            }
        }
    }
}
