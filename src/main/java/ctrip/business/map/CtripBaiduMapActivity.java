/*
 * Shows one or more places as markers on a Baidu map and lets the user open one and ask for a
 * route to it from the current position. startFrom passes a SimpleMapItemInfo array in the intent;
 * initObjects keeps the items with valid coordinates, and onMapLoaded draws one marker per kept
 * item, centres the map on the first item and opens it. openedMarkerIndex is shared by the marker,
 * button and navigation code, and it decides whether the route button is enabled. The route button
 * uses a cached location when there is one, or checks permission and locates asynchronously, and
 * then opens a navigation dialog for the open item.
 */
package ctrip.business.map;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTGeoAddress;
import ctrip.android.location.CTLocation;
import ctrip.android.location.CTLocationListener;
import ctrip.android.location.CTLocationManager;
import ctrip.android.location.CTLocationUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.business.R;
import ctrip.business.util.CheckDoubleClick;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

public class CtripBaiduMapActivity extends CtripBaiduMapBaseActivity implements View.OnClickListener {

    public static final String PARAM_ITEMS_LIST = "PARAM_ITEMS_LIST";

    public static final int RESULT_NO_DATA = 2; // had no data
    private static final String LOCATION_INFO_DIALOG = "location_info_dialog";

    /**
     * Handle returned by startLocating; kept so onSingleBtnClick can cancel the request when the
     * locating dialog's button is pressed.
     */
    private Object locatingTask;

    CtripLatLng mlatlng;

    /**
     * mapItemList, mCtripItemList and markerList are filled in the same order, so one index names
     * the same place in all three; showNavigationPopMenu relies on this to map openedMarkerIndex
     * back to its SimpleMapItemInfo.
     */
    private ArrayList<SimpleMapItemInfo> mapItemList = new ArrayList<SimpleMapItemInfo>();
    private ArrayList<MarkerOptions> markerOptionList = new ArrayList<MarkerOptions>();
    private ArrayList<CtripMarker> markerList = new ArrayList<CtripMarker>();

    /**
     * -1 means no marker is open; any other value is an index into markerList and mapItemList.
     */
    private int openedMarkerIndex = -1;// 当前打开的infowindow

    private ArrayList<CtripMapItem> mCtripItemList = new ArrayList<CtripMapItem>();

    private View routeButton;

    /**
     * The array goes into the intent as Parcelables, and initObjects reads it back under
     * PARAM_ITEMS_LIST.
     */
    public static void startFrom(Activity activity, SimpleMapItemInfo[] infoList) {
        Intent intent = new Intent(activity, CtripBaiduMapActivity.class);
        intent.putExtra(PARAM_ITEMS_LIST, infoList);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Finishes with RESULT_NO_DATA when the intent or the extra is missing, when the array is
     * empty, or when no element is a SimpleMapItemInfo with a valid location. Example: with three
     * items where the second fails isValidLocation, each list holds two entries and the activity
     * carries on.
     */
    @Override
    public void initObjects() {
        Intent intent = getIntent();
        if (intent == null || !intent.hasExtra(PARAM_ITEMS_LIST)) {
            setResult(RESULT_NO_DATA);
            finish();
            return;
        }
        Parcelable[] items = intent.getParcelableArrayExtra(PARAM_ITEMS_LIST);
        if (items.length > 0) {
            // 收集坐标有效的地图项
            for (Parcelable item : items) {
                if (item instanceof SimpleMapItemInfo) {
                    SimpleMapItemInfo info = (SimpleMapItemInfo) item;
                    if (!CTLocationUtil.isValidLocation(info.latitude, info.longitude)) {
                        continue;
                    }
                    CtripLatLng.CTLatLngType type = CtripLatLng.CTLatLngType.COMMON;
                    // A coorType of "wgs84" maps to GPS and "bd09ll" maps to BAIDU; any other
                    // value, null included, stays COMMON.
                    if (TextUtils.equals("wgs84", info.coorType)) {
                        type = CtripLatLng.CTLatLngType.GPS;
                    } else if (TextUtils.equals("bd09ll", info.coorType)) {
                        type = CtripLatLng.CTLatLngType.BAIDU;
                    }

                    // Only the last valid item stays in mlatlng. Its typed position is also stored in
                    // CtripMapItem, which uses it for the marker.
                    mlatlng = new CtripLatLng(info.latitude, info.longitude, type);
                    mapItemList.add(info);
                    CtripMapItem mapItem = new CtripMapItem(new LatLng(info.latitude, info.longitude), info.title,
                            info.subTitle);
                    mapItem.latLng = mlatlng;
                    mCtripItemList.add(mapItem);
                }
            }

            if (mCtripItemList.size() <= 0) {
                setResult(RESULT_NO_DATA);
                finish();
                return;
            }

        } else {
            setResult(RESULT_NO_DATA);
            finish();
            return;
        }
    }

    @Override
    public void onMapLoaded() {
        // Returns without drawing markers if initView did not obtain a map.
        if (mBaiduMap == null || mCtripItemList == null) {
            return;
        }

        for (CtripMapItem item : mCtripItemList) {
            CtripMarker marker = addSpecialMarker(item.getCtripLatLng(),
                    setupNormalMarkerListView(item.getTitle(), item.getSubTitle()), null);
            this.markerList.add(marker);
        }

        // get(0) relies on initObjects having finished the activity when no item was kept.
        CtripLatLng firstItem = mCtripItemList.get(0).getCtripLatLng();
        setMapCenter(firstItem);
        // Opens the first marker, which also enables the route button.
        showMarker(0);
    }

    /**
     * Finds the clicked marker by innerMarkerEquals; a marker that is not in markerList leaves
     * tmpIndex at -1. Example: with marker 0 open, clicking marker 2 calls showMarker(2), while
     * clicking an unknown marker calls showMarker(-1), which closes the open one.
     */
    @Override
    public void onMarkerClick(CtripMarker marker) {
        super.onMarkerClick(marker);

        int tmpIndex = -1;
        if (marker != null) {
            for (int i = 0; i < markerList.size(); i++) {
                CtripMarker tmpMarker = markerList.get(i);
                if (tmpMarker != null && marker.innerMarkerEquals(tmpMarker)) {
                    tmpIndex = i;
                    break;
                }
            }

            // Clicking the open marker again closes it, so openedMarkerIndex becomes -1 and the
            // route button is disabled.
            if (tmpIndex == openedMarkerIndex) { // hide
                hideMarker(tmpIndex);

            } else { // show
                showMarker(tmpIndex);

            }

            return;
        } else {
            return;
        }
    }

    /**
     * Builds the overlay view for a marker; a null or empty title or subtitle is set to GONE
     * instead of being shown blank.
     */
    private View setupNormalMarkerListView(String title, String snippet) {
        View itemview = LayoutInflater.from(getApplicationContext()).inflate(R.layout.common_map_overlay_item, null);
        TextView titleView = (TextView) itemview.findViewById(R.id.map_overlay_title);
        TextView subtitle = (TextView) itemview.findViewById(R.id.map_overlay_subtitle);

        if (!StringUtil.emptyOrNull(title)) {
            titleView.setText(title);
            ResoucesUtils.setVisibility(titleView, View.VISIBLE);
        } else {
            ResoucesUtils.setVisibility(titleView, View.GONE);
        }
        if (!StringUtil.emptyOrNull(snippet)) {
            subtitle.setText(snippet);
            ResoucesUtils.setVisibility(subtitle, View.VISIBLE);
        } else {
            ResoucesUtils.setVisibility(subtitle, View.GONE);
        }
        return itemview;
    }

    /**
     * A negative index skips setToTop, which would otherwise index markerList out of range, and
     * only records that nothing is open.
     */
    private void showMarker(int index) {

        if (index >= 0) {

            markerList.get(index).setToTop();
        }
        openedMarkerIndex = index;

        // The runnable reads openedMarkerIndex when it runs, not the index passed in, so the
        // latest show or hide decides the button state.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (openedMarkerIndex == -1) {
                    routeButton.setEnabled(false);
                } else {
                    routeButton.setEnabled(true);
                }
            }
        });
    }

    /**
     * Clears openedMarkerIndex and updates the route button through the same UI-thread check as
     * showMarker; the marker itself is not changed here.
     */
    private void hideMarker(final int index) {

        openedMarkerIndex = -1;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (openedMarkerIndex == -1) {
                    routeButton.setEnabled(false);
                } else {
                    routeButton.setEnabled(true);
                }
            }
        });
    }

    /**
     * Assigns mMapView, mBaiduMap and routeButton. onMapLoaded returns early while mBaiduMap is
     * null, and showMarker and hideMarker dereference routeButton.
     */
    @Override
    public void initView() {
        setContentView(R.layout.common_baidu_map_layout);
        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(
                R.id.baidu_map_supportmapfragment);
        mMapView = supportMapFragment.getMapView();
        mBaiduMap = mMapView.getMap();

        findViewById(R.id.btn_map_back).setOnClickListener(this);
        routeButton = findViewById(R.id.btn_map_route);
        routeButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Ignores a click that CheckDoubleClick reports as a fast repeat.
        if (CheckDoubleClick.isFastDoubleClick()) {
            return;
        }

        int viewId = v.getId();
        if (viewId == R.id.btn_map_back) {
            sendKeyBackEvent();

        } else if (viewId == R.id.btn_map_route) {
            // A cached coordinate whose latitude is -180 is handled the same as having no cached
            // coordinate, so the route falls back to a fresh asynchronous fix.
            if (CTLocationUtil.getCachedCoordinate() != null
                    && CTLocationUtil.getCachedCoordinate().latitude != -180) {
                showNavigationPopMenu(CTLocationUtil.getCachedCoordinate());
            } else {
                sendGPSService();
            }

        }
    }

    @Override
    public void onSingleBtnClick(String tag) {
        // Only the button of the locating dialog cancels the pending locating task; the superclass
        // then handles every tag.
        if (LOCATION_INFO_DIALOG.equals(tag)) {
            CTLocationManager.getInstance(getApplication()).cancelLocating(locatingTask);
        }
        super.onSingleBtnClick(tag);
    }

    /**
     * Does nothing while no marker is open. Otherwise it puts the open item's raw latitude and
     * longitude into the bundle under both the plain keys and the _google keys, and it passes the
     * origin longitude first, then latitude, labelled as the current position, together with the
     * item's title.
     */
    private void showNavigationPopMenu(CTCoordinate2D coor) {
        if (openedMarkerIndex != -1) { // 有打开的marker
            SimpleMapItemInfo openedItem = mapItemList.get(openedMarkerIndex);

            Bundle bundle = new Bundle();
            String latitudeStr = String.valueOf(openedItem.latitude);
            String longitudeStr = String.valueOf(openedItem.longitude);
            bundle.putString(CTMapUtil.PARAM_LAT_STRING, latitudeStr);
            bundle.putString(CTMapUtil.PARAM_LON_STRING, longitudeStr);
            bundle.putString(CTMapUtil.PARAM_LAT_STRING_GOOGLE, latitudeStr);
            bundle.putString(CTMapUtil.PARAM_LON_STRING_GOOGLE, longitudeStr);

            MapNavigationUtil.getInstance(this).popMapNavigationDialog(String.valueOf(coor.longitude),
                    String.valueOf(coor.latitude), "当前位置", bundle, openedItem.title);
        }

    }

    /**
     * 异步定位
     */
    private void sendGPSService() {
        // On API 23 and later without fine-location permission, this only requests the permission
        // and returns; locating is not started by this call.
        if (Build.VERSION.SDK_INT >= 23) {
            int hasLocatePermission = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            if (hasLocatePermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, 222);
                return;
            }
        }
        // The progress dialog is tagged LOCATION_INFO_DIALOG so the listener can remove it and
        // onSingleBtnClick can cancel locatingTask.
        if (CTLocationUtil.isLocationFeatureEnabled(getApplicationContext())) {
            showProcessDialog("", getString(R.string.location_loading), LOCATION_INFO_DIALOG, false, true, false);
            locatingTask = CTLocationManager.getInstance(FoundationContextHolder.getApplication()).startLocating(
                    locationListener);
        } else {
            CommonUtil.showToast(getString(R.string.hotel_map_get_position_failed));

        }

    }

    // 定位按钮，开启定位
    private CTLocationListener locationListener = new CTLocationListener() {

        // Failure and success both remove the progress dialog first. Success then opens the
        // navigation dialog for the marker that is open at that moment, which does nothing if it
        // was closed in the meantime.
        @Override
        public void onLocationFail(CTLocation.CTLocationFailType failedType) {
            CtripFragmentExchangeController.removeFragment(getSupportFragmentManager(), LOCATION_INFO_DIALOG);
            CommonUtil.showToast(getString(R.string.hotel_map_get_position_failed));

        }

        @Override
        public void onCoordinateSuccess(CTCoordinate2D coordinate) {
            CtripFragmentExchangeController.removeFragment(getSupportFragmentManager(), LOCATION_INFO_DIALOG);
            showNavigationPopMenu(coordinate);

        }

        // The address and city callbacks are ignored; only the coordinate is needed.
        @Override
        public void onGeoAddressSuccess(CTGeoAddress addressLocation) {
        }

        @Override
        public void onLocationCtripCity(CTCtripCity ctripCity) {
        }

    };

    /**
     * Sends the on-screen back button through onKeyDown so it behaves like the hardware back key.
     */
    private void sendKeyBackEvent() {
        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            getWindow().getDecorView().clearAnimation();
            // Back pops a fragment when the back stack has one and otherwise finishes the
            // activity. Exceptions from the pop are swallowed, and the key is consumed in both
            // cases.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                finishCurrentActivity();
            } else {
                try {
                    getSupportFragmentManager().popBackStackImmediate();
                } catch (Exception e) {

                }
            }
            result = true;
            break;

        default:
            result = super.onKeyDown(keyCode, event);
            break;
        }
        return result;
    }

    /**
     * Pairs a place's title and subtitle with its position; the constructor leaves a null or empty
     * title or subtitle as null.
     */
    class CtripMapItem {
        private CtripLatLng latLng;
        private String title;
        private String subTitle;
        private LatLng aLatlng;

        public CtripMapItem(LatLng latLng, String aTitle, String aSubTitle) {
            if (!StringUtil.emptyOrNull(aTitle)) {
                title = aTitle;
            }
            aLatlng = latLng;
            if (!StringUtil.emptyOrNull(aSubTitle)) {
                subTitle = aSubTitle;
            }
        }

        public CtripMapItem() {
            super();
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        /**
         * The typed position is returned when one was stored; otherwise the position is built
         * without a coordinate type and is a new object on every call.
         */
        public CtripLatLng getCtripLatLng() {
            if (latLng != null) {
                return latLng;
            }
            return new CtripLatLng(aLatlng.latitude, aLatlng.longitude);
        }
        public LatLng getLatLng() {
            return aLatlng;
        }


        public void setSubTitle(String title) {
            this.subTitle = title;
        }

        public String getSubTitle() {
            return subTitle;
        }
    }

}
