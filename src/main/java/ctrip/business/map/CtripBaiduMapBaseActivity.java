/*
 * Hosts a Baidu map inside an abstract activity and gives subclasses helpers for markers, shapes,
 * camera moves, route searches, dialogs and an options menu. onCreate initialises the SDK and
 * reads the "showMenu" extra, then calls initObjects, initView and setUpMapView in that order.
 * setUpMapView takes the map from mMapView, creates two RoutePlanSearch objects and registers the
 * map listeners. Positions come in as CtripLatLng and are converted to Baidu LatLng before they
 * touch the map; map events go the other way, converted back to CtripLatLng and passed to empty
 * hook methods that subclasses override. One route search draws walking or driving routes and
 * reports their distance and duration, while the other only reports those two numbers.
 */
package ctrip.business.map;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.baidu.mapapi.map.Arc;
import com.baidu.mapapi.map.ArcOptions;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.Dot;
import com.baidu.mapapi.map.DotOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapFragment;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polygon;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.Text;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.bus.Bus;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.business.R;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must implement initObjects and initView. The two dialog interfaces route button
 * clicks from the dialogs shown below back to this activity. Most helpers quietly do nothing while
 * mBaiduMap is null, which is the case whenever initView left mMapView unset.
 */
public abstract class CtripBaiduMapBaseActivity extends CtripBaseActivity implements
        CtripSingleDialogFragmentCallBack, CtripHandleDialogFragmentEvent {

    /**
     * Menu item ids. onPrepareOptionsMenu adds an item with one of them, and onOptionsMenuClosed
     * removes both so the next prepare starts from a clean menu.
     */
    protected final static int MENU_LOGIN = 4099;
    protected final static int MENU_ORDER = 4103;

    /**
     * mBaiduMap is assigned only in setUpMapView, from mMapView.getMap(). If mMapView is still
     * null at that point, mBaiduMap stays null for the life of the activity.
     */
    protected BaiduMap mBaiduMap;
    protected MapView mMapView;
    protected MapFragment mMapFragment;

    /**
     * The zoom buttons are optional. mZoomChangeListener tells them apart by identity, and
     * refreshZoomBtn enables or disables each one against the map's zoom limits.
     */
    protected View mZoomInBtn;
    protected View mZoomOutBtn;
    /**
     * Read from the launching intent's "showMenu" extra and false when the extra is missing. It
     * gates both adding and removing the login/order menu items.
     */
    protected boolean mShowMenu;

    /**
     * Fetched together with mBaiduMap. The gesture and compass setters skip their work while it is
     * null.
     */
    private UiSettings mUiSettings;

    /**
     * One reference per single-instance overlay: addMyLocMarker, addCenterMarker, addCenterCircle
     * and setCenterAndAddCircle remove the held overlay before adding a new one, so repeated calls
     * leave one of each on the map.
     */
    protected Marker mMyLocMarker;
    protected Circle mCenterCircle;
    protected Marker mCenterMarker;
    /**
     * Non-null from addInfoWindow until hideInfoWindow or clearAllOverlaysAndInfoWindow resets it.
     * isInfoWindowShown reads only this field.
     */
    protected InfoWindow mInfoWindow;

    /**
     * Created lazily on the first successful driving or walking result and then reused, so
     * clearRouteOverlay only acts on overlays that have been drawn at least once.
     */
    private CtripBaiduDrivingRouteOverlay mDrivingOverlay;
    private CtripBaiduWalkingRouteOverlay mWalkingOverlay;
    /**
     * mDrivingSearch carries every drawn route, walking ones included; mDTSearch carries the
     * distance/duration-only requests. Both are created in setUpMapView and destroyed in
     * onDestroy.
     */
    private RoutePlanSearch mDrivingSearch = null;
    private RoutePlanSearch mDTSearch = null;

    /**
     * Last visible bounds in Baidu coordinates. They are captured when the map loads and again
     * each time a status change finishes, and getCurrentBounds converts them back to CtripLatLng
     * values.
     */
    private LatLngBounds mCurrentBounds;

    /**
     * Display options applied by setAllProperties. When no model has been set, a default
     * CtripBaiduMapParamModel is created there.
     */
    protected CtripBaiduMapParamModel mMapProperties;

    /**
     * Dialog tag that onSingleBtnClick and onPositiveBtnClick compare against before calling out
     * through Bus.
     */
    public static final String NET_NOT_CONNECTED_DIALOG = "net_connected_dialog";

    /**
     * Called from onCreate before initView, so objects set up here already exist when the views
     * are built.
     */
    public abstract void initObjects();



    /**
     * Must assign mMapView (and may assign the zoom buttons), because setUpMapView runs right
     * after this and skips everything when mMapView is null.
     */
    public abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before any content view is set, so this
        // comes before super.onCreate and before initView builds the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Runs before initView, so the SDK is initialised before any layout that initView
        // inflates.
        CtripBaiduMapUtil.initBaiduSDK(getApplicationContext());

        // A null intent or a missing extra leaves mShowMenu false, and no menu items are added.
        Intent i = getIntent();
        if (i != null)
            mShowMenu = i.getBooleanExtra("showMenu", false);

        // The order matters: initView depends on objects from initObjects, and setUpMapView
        // depends on the mMapView that initView assigns.
        initObjects();
        initView();
        setUpMapView();
    }

    /**
     * The searches must be created before setMapListeners, because it registers the route listener
     * on mDrivingSearch. With no mMapView, all map fields stay null.
     */
    public void setUpMapView() {
        if (mMapView != null) {
            mBaiduMap = mMapView.getMap();
            mUiSettings = mBaiduMap.getUiSettings();
            mDrivingSearch = RoutePlanSearch.newInstance();
            mDTSearch = RoutePlanSearch.newInstance();
            setMapListeners();
        }
    }

    /**
     * Returns false only when there is no map; otherwise it registers every map listener plus the
     * drawn-route listener and returns true. mDTSearch gets its listener per request, not here.
     */
    private boolean setMapListeners() {
        boolean result = false;

        if (mBaiduMap == null) {
            return result;
        }
        mBaiduMap.setOnMapLoadedCallback(mMapLoadedListener);
        mBaiduMap.setOnMapClickListener(mMapClickListener);
        mBaiduMap.setOnMapDoubleClickListener(mMapDoubleClickListener);
        mBaiduMap.setOnMapLongClickListener(mMapLongClickListener);
        mBaiduMap.setOnMarkerClickListener(mMapMarkerClickListener);
        mBaiduMap.setOnMyLocationClickListener(mMapLocationListener);
        mBaiduMap.setOnMapStatusChangeListener(mMapStatusChangeListener);

        mDrivingSearch.setOnGetRoutePlanResultListener(mGetRoutePlanListener);

        result = true;
        return result;
    }

    /**
     * Without a click listener the view itself is shown. With a listener, the view is rendered
     * into a BitmapDescriptor, since that is the form the clickable InfoWindow constructor takes.
     * yOffset shifts the window vertically from the point. A null point or a missing map leaves
     * the current window untouched.
     */
    public void addInfoWindow(View popView, CtripLatLng amapPoint, int yOffset,
            InfoWindow.OnInfoWindowClickListener listener) {
        if (amapPoint != null && mBaiduMap != null) {
            LatLng baiduPoint = CtripBaiduMapUtil.convertCtripLatLngToBaidu(amapPoint);
            if (listener == null) {
                mInfoWindow = new InfoWindow(popView, baiduPoint, yOffset);
            } else {
                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(popView);
                mInfoWindow = new InfoWindow(bitmap, baiduPoint, yOffset, listener);
            }
            mBaiduMap.showInfoWindow(mInfoWindow);
        }
    }

    public void hideInfoWindow() {
        if (mBaiduMap != null) {
            mBaiduMap.hideInfoWindow();
            mInfoWindow = null;
        }
    }

    /**
     * Reports only what this class tracks: true from addInfoWindow until hideInfoWindow or
     * clearAllOverlaysAndInfoWindow, whatever the map itself is doing.
     */
    public boolean isInfoWindowShown() {
        return mInfoWindow != null;
    }

    /**
     * An anchor of 0.5/0.5 centres the icon on the point, unlike addNormalMarker's 0.5/1.0, which
     * puts the icon's bottom centre on the point. Returns null when the point or the map is
     * missing.
     */
    public CtripMarker addDefaultLocateMarker(CtripLatLng amapLatLng, Bundle extraDate) {
        return addNormalMarkerByAnchor(amapLatLng, R.drawable.common_base_map_default_locate, 0.5f,
                0.5f, extraDate);
    }

    /**
     * Delegates to addNormalMarker, so this icon is anchored by its bottom centre.
     */
    public CtripMarker addDefaultHotelLocateMarker(CtripLatLng amapLatLng, Bundle extraDate) {
        return addNormalMarker(amapLatLng, R.drawable.common_base_map_default_hotel_locate,
                extraDate);
    }

    /**
     * Anchor 0.5/1.0 is half the icon width across and its full height down, so the bottom-centre
     * pixel sits on the position, as for a pin.
     */
    public CtripMarker addNormalMarker(CtripLatLng amapPoint, int imgDrawableId, Bundle extraData) {
        return addNormalMarkerByAnchor(amapPoint, imgDrawableId, (float) 0.5, (float) 1.0,
                extraData);
    }


    /**
     * Converts the point, loads the icon from the drawable resource, adds the marker, logs the
     * addition against PageCode and wraps the Baidu Marker in a CtripMarker for the caller.
     * Returns null without touching the map if the point or the map is missing.
     */
    public CtripMarker addNormalMarkerByAnchor(CtripLatLng amapPoint, int imgDrawableId,
            float anchorU, float anchorV, Bundle extraData) {
        if (amapPoint == null || mBaiduMap == null) {
            return null;
        }
        LatLng baiduPoint = CtripBaiduMapUtil.convertCtripLatLngToBaidu(amapPoint);
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(imgDrawableId);
        OverlayOptions option = new MarkerOptions().position(baiduPoint).icon(bitmap)
                .anchor(anchorU, anchorV);
        // The bundle is stored on the overlay, so it travels with the marker to later handlers
        // such as onMarkerClick. Null leaves no extra info.
        if (extraData != null) {
            ((MarkerOptions) option).extraInfo(extraData);
        }
        // The cast is valid because the options are MarkerOptions, and the map returns the overlay
        // type matching its options.
        Marker normalMarker = (Marker) mBaiduMap.addOverlay(option);
        CtripBaiduMapUtil.logMarkerAdd(PageCode);

        return new CtripMarker(normalMarker);
    }

    /**
     * Same bottom-centre anchor as addNormalMarker, but the icon comes from a rendered View
     * instead of a resource.
     */
    public CtripMarker addSpecialMarker(CtripLatLng amapPoint, View view, Bundle extraData) {
        return addSpecialMarkerByAnchor(amapPoint, view, (float) 0.5, (float) 1.0, extraData);
    }

    /**
     * The View is turned into the marker icon through BitmapDescriptorFactory.fromView; apart from
     * the icon source, it follows addNormalMarkerByAnchor.
     */
    public CtripMarker addSpecialMarkerByAnchor(CtripLatLng amapPoint, View view, float anchorU,
            float anchorV, Bundle extraData) {
        if (amapPoint == null || mBaiduMap == null) {
            return null;
        }

        LatLng baiduPoint = CtripBaiduMapUtil.convertCtripLatLngToBaidu(amapPoint);
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(view);
        OverlayOptions option = new MarkerOptions().position(baiduPoint).icon(bitmap)
                .anchor(anchorU, anchorV);
        if (extraData != null) {
            ((MarkerOptions) option).extraInfo(extraData);
        }
        Marker normalMarker = (Marker) mBaiduMap.addOverlay(option);
        CtripBaiduMapUtil.logMarkerAdd(PageCode);
        return new CtripMarker(normalMarker);
    }

    /**
     * Overload for a ready-made Bitmap, which is wrapped with BitmapDescriptorFactory.fromBitmap.
     * Everything else matches the View overload.
     */
    public CtripMarker addSpecialMarkerByAnchor(CtripLatLng amapPoint, Bitmap bitmap, float anchorU,
            float anchorV, Bundle extraData) {
        if (amapPoint == null || mBaiduMap == null) {
            return null;
        }

        LatLng baiduPoint = CtripBaiduMapUtil.convertCtripLatLngToBaidu(amapPoint);
        BitmapDescriptor bitdescriptorap = BitmapDescriptorFactory.fromBitmap(bitmap);
        OverlayOptions option = new MarkerOptions().position(baiduPoint).icon(bitdescriptorap)
                .anchor(anchorU, anchorV);
        if (extraData != null) {
            ((MarkerOptions) option).extraInfo(extraData);
        }
        Marker normalMarker = (Marker) mBaiduMap.addOverlay(option);
        CtripBaiduMapUtil.logMarkerAdd(PageCode);

        return new CtripMarker(normalMarker);
    }


    /**
     * The Text overlay is not returned, so the caller can only take it off again by clearing the
     * whole map.
     */
    public void addTextOverlay(CtripLatLng amapPoint, String text, int fontSize, int fontColor,
            int bgColor, Bundle extraData) {
        if (amapPoint == null || mBaiduMap == null) {
            return;
        }

        LatLng baiduPoint = CtripBaiduMapUtil.convertCtripLatLngToBaidu(amapPoint);
        OverlayOptions option = new TextOptions().position(baiduPoint).text(text)
                .fontSize(fontSize).fontColor(fontColor).bgColor(bgColor);
        if (extraData != null) {
            ((TextOptions) option).extraInfo(extraData);
        }
        Text text1 = (Text) mBaiduMap.addOverlay(option);
        CtripBaiduMapUtil.logMarkerAdd(PageCode);

    }

    /**
     * Null or empty lists add nothing. Points are converted one by one and keep their order, which
     * sets the path the line follows.
     */
    public void addPolyLineOverlay(ArrayList<CtripLatLng> amapPoints, int lineColor,
            boolean dottedLines, int width, Bundle extraData) {
        if (amapPoints == null || amapPoints.size() <= 0 || mBaiduMap == null) {
            return;
        }
        ArrayList<LatLng> baiduPoints = new ArrayList<>();
        for (CtripLatLng point : amapPoints) {
            baiduPoints.add(CtripBaiduMapUtil.convertCtripLatLngToBaidu(point));
        }

        OverlayOptions option = new PolylineOptions().points(baiduPoints).color(lineColor)
                .dottedLine(dottedLines).width(width);
        if (extraData != null) {
            ((PolylineOptions) option).extraInfo(extraData);
        }
        Polyline polyline = (Polyline) mBaiduMap.addOverlay(option);
        CtripBaiduMapUtil.logMarkerAdd(PageCode);

    }

    /**
     * The outline is drawn with a Stroke built from width and lineColor, and the interior with
     * fillColor. Null or empty lists add nothing.
     */
    public void addPolygonOverlay(ArrayList<CtripLatLng> amapPoints, int fillColor, int lineColor,
            int width, Bundle extraData) {
        if (amapPoints == null || amapPoints.size() <= 0 || mBaiduMap == null) {
            return;
        }

        ArrayList<LatLng> baiduPoints = new ArrayList<>();
        for (CtripLatLng point : amapPoints) {
            baiduPoints.add(CtripBaiduMapUtil.convertCtripLatLngToBaidu(point));
        }

        Stroke lineStroke = new Stroke(width, lineColor);
        OverlayOptions options = new PolygonOptions().points(baiduPoints).fillColor(fillColor)
                .stroke(lineStroke);
        if (extraData != null) {
            ((PolygonOptions) options).extraInfo(extraData);
        }

        Polygon polygon = (Polygon) mBaiduMap.addOverlay(options);
        CtripBaiduMapUtil.logMarkerAdd(PageCode);
    }

    /**
     * The arc passes through all three converted points, so any null point skips the whole
     * overlay.
     */
    public void addArcOverlay(CtripLatLng start, CtripLatLng middle, CtripLatLng end, int lineColor,
            int width, Bundle extraData) {
        if (start == null || middle == null || end == null || mBaiduMap == null) {
            return;
        }

        LatLng startP = CtripBaiduMapUtil.convertCtripLatLngToBaidu(start);
        LatLng middleP = CtripBaiduMapUtil.convertCtripLatLngToBaidu(middle);
        LatLng endP = CtripBaiduMapUtil.convertCtripLatLngToBaidu(end);

        OverlayOptions options = new ArcOptions().points(startP, middleP, endP).color(lineColor)
                .width(width);
        if (extraData != null) {
            ((ArcOptions) options).extraInfo(extraData);
        }

        CtripBaiduMapUtil.logMarkerAdd(PageCode);
        Arc arc = (Arc) mBaiduMap.addOverlay(options);
    }

    /**
     * Builds DotOptions directly, so extraInfo needs no cast here, unlike the OverlayOptions-typed
     * helpers above.
     */
    public void addDotOverlay(CtripLatLng dotCenter, int dotColor, int radius, Bundle extraData) {
        if (dotCenter == null || mBaiduMap == null) {
            return;
        }

        LatLng dotCenterB = CtripBaiduMapUtil.convertCtripLatLngToBaidu(dotCenter);
        DotOptions options = new DotOptions().color(dotColor).center(dotCenterB).radius(radius);
        if (extraData != null) {
            options.extraInfo(extraData);
        }

        Dot dot = (Dot) mBaiduMap.addOverlay(options);
        CtripBaiduMapUtil.logMarkerAdd(PageCode);
    }

    /**
     * Reads the camera target from the current map status and converts it back to a CtripLatLng.
     * Returns null when there is no map.
     */
    public CtripLatLng getMapCenter() {
        CtripLatLng latLng = null;

        if (mBaiduMap != null) {
            LatLng baiduTarget = mBaiduMap.getMapStatus().target;
            latLng = CtripBaiduMapUtil.convertBaiduToAmap(baiduTarget);
        }
        return latLng;
    }

    /**
     * With isBaidu true the raw Baidu target is returned, built with the three-argument
     * CtripLatLng constructor and true; with false the result matches getMapCenter().
     */
    public CtripLatLng getMapCenter(boolean isBaidu) {
        CtripLatLng latLng = null;

        if (mBaiduMap != null) {
            LatLng baiduTarget = mBaiduMap.getMapStatus().target;
            if (isBaidu) {
                latLng = new CtripLatLng(baiduTarget.latitude, baiduTarget.longitude, true);
            } else {
                latLng = CtripBaiduMapUtil.convertBaiduToAmap(baiduTarget);
            }
        }
        return latLng;
    }

    /**
     * Animates to the point while passing the current zoom back in, so only the centre moves.
     */
    public void setMapCenter(CtripLatLng latLng) {

        if (mBaiduMap != null && latLng != null && mBaiduMap.getMapStatus() != null) {
            LatLng latLngP = CtripBaiduMapUtil.convertCtripLatLngToBaidu(latLng);
            mBaiduMap
                    .animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLngP,
                            mBaiduMap.getMapStatus().zoom));
        }
    }

    /**
     * Uses newLatLng, which leaves the zoom as it is. animate picks between a smooth move and an
     * instant jump.
     */
    public void setMapCenter(CtripLatLng latLng, boolean animate) {
        if (mBaiduMap != null && latLng != null) {
            LatLng latLngP = CtripBaiduMapUtil.convertCtripLatLngToBaidu(latLng);
            if (animate) {
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLngP));
            } else {
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLngP));
            }
        }
    }

    /**
     * Moves the centre and sets the zoom in one animated update.
     */
    public void setMapCenter(CtripLatLng latLng, float zoomLevel) {
        if (mBaiduMap != null && latLng != null) {
            LatLng baiduLatlng = CtripBaiduMapUtil.convertCtripLatLngToBaidu(latLng);
            MapStatusUpdate cu = MapStatusUpdateFactory.newLatLngZoom(baiduLatlng, zoomLevel);
            if (cu != null) {
                mBaiduMap.animateMapStatus(cu);
            }
        }
    }

    /**
     * Delegates with a null title, so the marker gets no title.
     */
    public void addCenterMarker(CtripLatLng latLng) {
        addCenterMarker(latLng, null);
    }

    /**
     * Removes the previous centre marker first, keeping at most one. An empty or null title is not
     * set on the marker.
     */
    public void addCenterMarker(CtripLatLng latLng, String title) {

        if (mBaiduMap == null || latLng == null) {
            return;
        }

        if (mCenterMarker != null) {
            mCenterMarker.remove();
        }
        LatLng latLngP = CtripBaiduMapUtil.convertCtripLatLngToBaidu(latLng);

        MarkerOptions markerOption = new MarkerOptions().position(latLngP)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.common_icon_round))
                .anchor(0.5f, 0.5f);
        if (!TextUtils.isEmpty(title))
            markerOption.title(title);

        mCenterMarker = (Marker) mBaiduMap.addOverlay(markerOption);
        CtripBaiduMapUtil.logMarkerAdd(PageCode);
    }

    /**
     * Delegates with fixed fill and stroke colours and a stroke width of 2.
     */
    public void addCenterCircle(int radium) {
        addCenterCircle(radium, 0x1467B1FF, 0xFF0088FF, 2);
    }

    /**
     * The circle is centred on the camera target at the time of the call and does not follow later
     * pans. Any earlier centre circle is removed first.
     */
    public void addCenterCircle(int radium, int fillColor, int strokeColor, int strokeWidth) {
        if (mBaiduMap != null) {
            if (mCenterCircle != null) {
                mCenterCircle.remove();
            }

            int strokeColorFC = strokeColor;
            CircleOptions option = new CircleOptions().center(mBaiduMap.getMapStatus().target)
                    .radius(radium).fillColor(fillColor)
                    .stroke(new Stroke(strokeWidth, strokeColorFC));
            mCenterCircle = (Circle) mBaiduMap.addOverlay(option);
            CtripBaiduMapUtil.logMarkerAdd(PageCode);
        }
    }

    /**
     * The search is asynchronous: the result arrives later in
     * mGetRoutePlanListener.onGetDrivingRouteResult, which draws the first route line and then
     * calls the onGetDrivingRouteResult hook.
     */
    public void addDrivingRoute(CtripLatLng start, CtripLatLng end) {

        PlanNode startNode = PlanNode.withLocation(CtripBaiduMapUtil
                .convertCtripLatLngToBaidu(start));
        PlanNode endNode = PlanNode
                .withLocation(CtripBaiduMapUtil.convertCtripLatLngToBaidu(end));
        // The route searches share one RoutePlanSearch, and each request sets its own listener
        // just before searching. DT searches use their own RoutePlanSearch, so their results
        // stay apart.
        mDrivingSearch.setOnGetRoutePlanResultListener(mGetRoutePlanListener);
        mDrivingSearch.drivingSearch(new DrivingRoutePlanOption().from(startNode).to(endNode));
        CtripActionLogUtil.logTrace("o_map_DrivingRoute", null);
    }

    /**
     * Same as the two-point form, with the caller's driving and traffic policies added to the plan
     * option.
     */
    public void addDrivingRoute(CtripLatLng start, CtripLatLng end,
            DrivingRoutePlanOption.DrivingPolicy drivingPolicy,
            DrivingRoutePlanOption.DrivingTrafficPolicy trafficPolicy) {

        PlanNode startNode = PlanNode.withLocation(CtripBaiduMapUtil
                .convertCtripLatLngToBaidu(start));
        PlanNode endNode = PlanNode
                .withLocation(CtripBaiduMapUtil.convertCtripLatLngToBaidu(end));
        mDrivingSearch.setOnGetRoutePlanResultListener(mGetRoutePlanListener);
        mDrivingSearch.drivingSearch(new DrivingRoutePlanOption().from(startNode).to(endNode)
                .policy(drivingPolicy).trafficPolicy(trafficPolicy));
        CtripActionLogUtil.logTrace("o_map_DrivingRoute", null);
    }

    /**
     * The result reaches onGetDrivingDTResult through mDTCalculateListener with only the first
     * route's distance and duration.
     */
    public void calculateDrivingDT(CtripLatLng start, CtripLatLng end) {

        PlanNode startNode = PlanNode.withLocation(CtripBaiduMapUtil
                .convertCtripLatLngToBaidu(start));
        PlanNode endNode = PlanNode
                .withLocation(CtripBaiduMapUtil.convertCtripLatLngToBaidu(end));
        // This uses the DT search, whose listener only reports distance and duration, so nothing
        // is drawn on the map.
        mDTSearch.setOnGetRoutePlanResultListener(mDTCalculateListener);
        mDTSearch.drivingSearch(new DrivingRoutePlanOption().from(startNode).to(endNode));
        CtripActionLogUtil.logTrace("o_map_DrivingDT", null);
    }

    /**
     * Walking routes go through mDrivingSearch as well, so their result comes back to
     * mGetRoutePlanListener.onGetWalkingRouteResult, which draws the route and calls the
     * onGetWalkingRouteResult hook.
     */
    public void addWalkingRoute(CtripLatLng start, CtripLatLng end) {

        PlanNode startNode = PlanNode.withLocation(CtripBaiduMapUtil
                .convertCtripLatLngToBaidu(start));
        PlanNode endNode = PlanNode
                .withLocation(CtripBaiduMapUtil.convertCtripLatLngToBaidu(end));
        mDrivingSearch.setOnGetRoutePlanResultListener(mGetRoutePlanListener);
        mDrivingSearch.walkingSearch(new WalkingRoutePlanOption().from(startNode).to(endNode));
        CtripActionLogUtil.logTrace("o_map_WalkingRoute", null);
    }

    /**
     * Shares mDTSearch with calculateDrivingDT. The result reaches onGetWalkingDTResult and
     * nothing is drawn.
     */
    public void calculateWalkingDT(CtripLatLng start, CtripLatLng end) {

        PlanNode startNode = PlanNode.withLocation(CtripBaiduMapUtil
                .convertCtripLatLngToBaidu(start));
        PlanNode endNode = PlanNode
                .withLocation(CtripBaiduMapUtil.convertCtripLatLngToBaidu(end));
        mDTSearch.setOnGetRoutePlanResultListener(mDTCalculateListener);
        mDTSearch.walkingSearch(new WalkingRoutePlanOption().from(startNode).to(endNode));
        CtripActionLogUtil.logTrace("o_map_WalkingDT", null);
    }

    /**
     * Removes the drawn route lines but keeps both overlay objects, so the next successful result
     * reuses them. Other overlays stay on the map.
     */
    public void clearRouteOverlay() {
        if (mDrivingOverlay != null) {
            mDrivingOverlay.removeFromMap();
        }

        if (mWalkingOverlay != null) {
            mWalkingOverlay.removeFromMap();
        }
    }

    /**
     * Fits the camera to a box around center and then draws a circle of the given radius there.
     * The box corners are center plus or minus the offsets, clamped to latitude -90..90 and
     * longitude -180..180; for example, a centre latitude of 89.995 with a latitude offset of 0.01
     * gives a north edge of 90 rather than 90.005.
     */
    public void setCenterAndAddCircle(CtripLatLng center, int radius) {
        if (mBaiduMap != null && center != null) {
            LatLng centerP = CtripBaiduMapUtil.convertCtripLatLngToBaidu(center);

            // Each helper takes the coordinate along the other axis together with the radius and
            // returns the offset added to and subtracted from the centre.
            double latOffset = CtripBaiduMapUtil.calcLatitudeAtLongituide(center.longitude, radius);
            double lonOffset = CtripBaiduMapUtil
                    .calcLongitudeAtLatitude(center.latitude, radius);

            LatLng sw = new LatLng(Math.max(center.latitude - latOffset, -90),
                    Math.max(center.longitude - lonOffset, -180));
            LatLng ne = new LatLng(Math.min(center.latitude + latOffset, 90),
                    Math.min(center.longitude + lonOffset, 180));

            // Including both corners gives a bounds object that spans exactly the clamped box.
            LatLngBounds.Builder builder = new LatLngBounds.Builder().include(ne).include(sw);

            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));

            CircleOptions option = new CircleOptions().center(centerP).radius(radius)
                    .fillColor(0x4D67B1FF).stroke(new Stroke(5, 0xFF789FD3));
            // Like addCenterCircle, this removes an earlier mCenterCircle first.
            if (mCenterCircle != null) {
                mCenterCircle.remove();
            }
            // The new circle is kept in mCenterCircle, so addCenterCircle and this method replace
            // each other's circle.
            mCenterCircle = (Circle) mBaiduMap.addOverlay(option);
        }
    }

    /**
     * Delegates with a null title.
     */
    public void addMyLocMarker(CtripLatLng latLng) {
        addMyLocMarker(latLng, null);
    }

    /**
     * Same pattern and icon as addCenterMarker, but held in mMyLocMarker, so the location marker
     * and the centre marker replace only their own kind.
     */
    public void addMyLocMarker(CtripLatLng latLng, String title) {

        if (mBaiduMap == null || latLng == null) {
            return;
        }

        if (mMyLocMarker != null) {
            mMyLocMarker.remove();
        }
        LatLng latLngP = CtripBaiduMapUtil.convertCtripLatLngToBaidu(latLng);

        MarkerOptions markerOption = new MarkerOptions().position(latLngP)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.common_icon_round))
                .anchor(0.5f, 0.5f);
        if (!TextUtils.isEmpty(title))
            markerOption.title(title);

        mMyLocMarker = (Marker) mBaiduMap.addOverlay(markerOption);
        CtripBaiduMapUtil.logMarkerAdd(PageCode);
    }

    /**
     * Wraps the two corners into the varargs form, which recomputes the min/max box from them.
     */
    public void autoZoomToSpan(CtripLatLng sw, CtripLatLng ne) {
        autoZoomToSpan(new CtripLatLng[] {
                sw, ne
        });
    }

    /**
     * Scans for the smallest and largest latitude and longitude; for example, (31.2, 121.4) and
     * (31.0, 121.6) give a south-west corner of (31.0, 121.4) and a north-east corner of (31.2,
     * 121.6). The box is then handed to autoZoomToSpan(LatLngBounds), which treats its corners as
     * unconverted and converts them.
     */
    public void autoZoomToSpan(CtripLatLng... points) {
        double minLat = Double.MAX_VALUE;
        // Empty input leaves minLat and minLon at Double.MAX_VALUE. A null element throws.
        double maxLat = -Double.MAX_VALUE;
        double minLon = Double.MAX_VALUE;
        double maxLon = -Double.MAX_VALUE;
        double latitude, longitude;

        for (int i = 0; i < points.length; i++) {
            CtripLatLng amapLatLng = points[i];
            latitude = amapLatLng.latitude;
            longitude = amapLatLng.longitude;
            if (latitude > maxLat) {
                maxLat = latitude;
            }
            if (latitude < minLat) {
                minLat = latitude;
            }

            if (longitude > maxLon) {
                maxLon = longitude;
            }
            if (longitude < minLon) {
                minLon = longitude;
            }
        }
        // The box still holds the caller's unconverted values here; conversion happens in the
        // final overload.
        if (mBaiduMap != null) {
            LatLng sw = new LatLng(minLat, minLon);
            LatLng ne = new LatLng(maxLat, maxLon);

            LatLngBounds.Builder builder = new LatLngBounds.Builder().include(ne).include(sw);
            autoZoomToSpan(builder.build());
        }
    }

    public void autoZoomToSpan(boolean isBaiduMap, CtripLatLng... points) {
        double minLat = Double.MAX_VALUE;
        // This uses the same min/max scan as the varargs overload. The box is passed on with
        // isBaiduMap so that the caller picks whether the corners get converted.
        double maxLat = -Double.MAX_VALUE;
        double minLon = Double.MAX_VALUE;
        double maxLon = -Double.MAX_VALUE;
        double latitude, longitude;

        for (int i = 0; i < points.length; i++) {
            CtripLatLng amapLatLng = points[i];
            latitude = amapLatLng.latitude;
            longitude = amapLatLng.longitude;
            if (latitude > maxLat) {
                maxLat = latitude;
            }
            if (latitude < minLat) {
                minLat = latitude;
            }

            if (longitude > maxLon) {
                maxLon = longitude;
            }
            if (longitude < minLon) {
                minLon = longitude;
            }
        }
        if (mBaiduMap != null) {
            LatLng sw = new LatLng(minLat, minLon);
            LatLng ne = new LatLng(maxLat, maxLon);

            LatLngBounds.Builder builder = new LatLngBounds.Builder().include(ne).include(sw);
            // With isBaiduMap true the corners are used as they are; with false they are converted
            // as in the other overloads.
            autoZoomToSpan(builder.build(), isBaiduMap);
        }
    }

    /**
     * Defaults to false, so the bounds' corners are treated as CtripLatLng values and converted.
     */
    public void autoZoomToSpan(LatLngBounds latLngBounds) {
        autoZoomToSpan(latLngBounds, false);
    }

    /**
     * Only the two corners are carried over, either converted or copied into new LatLng objects,
     * and a fresh bounds object is built from them. The camera then animates to fit those bounds.
     */
    public void autoZoomToSpan(LatLngBounds latLngBounds, boolean isBaiduMap) {
        if (mBaiduMap != null) {
            CtripLatLng northEastCtripLatLng = new CtripLatLng(latLngBounds.northeast.latitude,
                    latLngBounds.northeast.longitude);
            CtripLatLng southWestCtripLatLng = new CtripLatLng(latLngBounds.southwest.latitude,
                    latLngBounds.southwest.longitude);

            LatLng northEastLatLng;
            LatLng southWestLatLng;
            if (!isBaiduMap) {
                northEastLatLng = CtripBaiduMapUtil.convertCtripLatLngToBaidu(northEastCtripLatLng);
                southWestLatLng = CtripBaiduMapUtil.convertCtripLatLngToBaidu(southWestCtripLatLng);
            } else {
                northEastLatLng = new LatLng(northEastCtripLatLng.latitude,
                        northEastCtripLatLng.longitude);
                southWestLatLng = new LatLng(southWestCtripLatLng.latitude,
                        southWestCtripLatLng.longitude);
            }
            LatLngBounds bounds = new LatLngBounds.Builder().include(northEastLatLng)
                    .include(southWestLatLng).build();
            MapStatusUpdate cu = MapStatusUpdateFactory.newLatLngBounds(bounds);

            if (cu != null) {
                mBaiduMap.animateMapStatus(cu);
            }
        }
    }

    /**
     * Fits the camera to a box around the current target, so no conversion is needed. The box
     * grows in proportion to radium; for example, radium 1.5 gives a latitude offset of 0.0096 and
     * a longitude offset of 0.01176. A radium of zero or less does nothing.
     */
    public void autoZoomByRadium(float radium) {
        if (mBaiduMap == null || radium <= 0) {
            return;
        }
        LatLng centerLatLng = mBaiduMap.getMapStatus().target;
        if (centerLatLng == null) {
            return;
        }
        // Approximate degree offsets per unit of radius
        double latOffset = 0.0064 * radium;
        double longOffset = 0.00784 * radium;
        LatLng sw = new LatLng(centerLatLng.latitude - latOffset,
                centerLatLng.longitude - longOffset);
        LatLng ne = new LatLng(centerLatLng.latitude + latOffset,
                centerLatLng.longitude + longOffset);

        LatLngBounds.Builder builder = new LatLngBounds.Builder().include(sw).include(ne);

        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

    /**
     * Same box as the other overload, but around the converted given point.
     */
    public void autoZoomByRadium(CtripLatLng latLng, float radium) {
        if (mBaiduMap == null || latLng == null || radium <= 0) {
            return;
        }
        LatLng conVertLatLng = CtripBaiduMapUtil.convertCtripLatLngToBaidu(latLng);
        double latOffset = 0.0064 * radium;
        double longOffset = 0.00784 * radium;
        LatLng sw = new LatLng(conVertLatLng.latitude - latOffset, conVertLatLng.longitude
                - longOffset);
        LatLng ne = new LatLng(conVertLatLng.latitude + latOffset, conVertLatLng.longitude
                + longOffset);

        LatLngBounds.Builder builder = new LatLngBounds.Builder().include(sw).include(ne);
        try {
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        } catch (Exception e) {
            // If the camera update throws, the error is logged and the map stays as it was.
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when there is no map, as do the max and min getters below.
     */
    public float getMapZoomLevel() {
        return mBaiduMap != null ? mBaiduMap.getMapStatus().zoom : 0;
    }

    /**
     * refreshZoomBtn compares the current zoom against this limit.
     */
    public float getMapMaxZoomLevel() {
        return mBaiduMap != null ? mBaiduMap.getMaxZoomLevel() : 0;
    }

    public float getMapMinZoomLevel() {
        return mBaiduMap != null ? mBaiduMap.getMinZoomLevel() : 0;
    }

    /**
     * Applies the zoom instantly, without animation.
     */
    public void setMapZoom(float zoomLevel) {
        setMapZoom(zoomLevel, false);
    }

    /**
     * zoomTo keeps the centre and changes only the zoom level.
     */
    public void setMapZoom(float zoomLevel, boolean needAnimation) {
        if (mBaiduMap != null) {
            if (needAnimation) {
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(zoomLevel));
            } else {
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(zoomLevel));
            }
        }
    }

    /**
     * Counts how many of the given positions fall inside the visible map area. A null or empty
     * list, a missing map or any exception returns 0. Each position is converted before the
     * containment test.
     */
    public int countMarkerOnMap(List<CtripLatLng> markerPos) {
        int count = 0;
        if (mBaiduMap != null && markerPos != null && markerPos.size() != 0) {
            try {
                Projection mapProjection = mBaiduMap.getProjection();
                // The visible box is read from the MapView's own width and height, in its own
                // pixel coordinates. Any failure counts as zero markers.
                LatLng northEastLatLng = mapProjection.fromScreenLocation(new Point(mMapView
                        .getWidth(), 0));

                // Screen point (0, height) is the bottom-left pixel, which the projection maps to
                // the south-west corner, and (width, 0) above maps to the north-east corner.
                LatLng southWest = mapProjection.fromScreenLocation(new Point(0,
                        mMapView.getHeight()));

                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                LatLngBounds visibleBounds = builder.include(northEastLatLng)
                        .include(southWest).build();

                for (CtripLatLng latlng : markerPos) {
                    if (visibleBounds.contains(CtripBaiduMapUtil
                            .convertCtripLatLngToBaidu(latlng)))
                        count += 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    /**
     * Returns null until the map has loaded and a bounds value has been cached. The converted
     * corners go into a LatLngBounds, so the returned object holds CtripLatLng values in a Baidu
     * type.
     */
    public LatLngBounds getCurrentBounds() {
        LatLngBounds bounds = null;
        if (mCurrentBounds != null) {
            CtripLatLng sw = CtripBaiduMapUtil.convertBaiduToAmap(mCurrentBounds.southwest);
            CtripLatLng ne = CtripBaiduMapUtil.convertBaiduToAmap(mCurrentBounds.northeast);

            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            bounds = builder.include(new LatLng(sw.latitude, sw.longitude))
                    .include(new LatLng(ne.latitude, ne.longitude)).build();
        }
        return bounds;
    }

    /**
     * Null entries are skipped. Positions are included as they are, without conversion, so the
     * bounds stay in the caller's coordinates.
     */
    public LatLngBounds getLatLngBounds(List<CtripLatLng> poiItems) {
        LatLngBounds.Builder b = new LatLngBounds.Builder();

        if (poiItems != null && poiItems.size() > 0) {
            for (int i = 0; i < poiItems.size(); i++) {
                CtripLatLng position = poiItems.get(i);
                if (position != null) {
                    b.include(new LatLng(position.latitude, position.longitude));
                }
            }
        }
        return b.build();
    }

    /**
     * Measures from the map centre to the point at the top middle of the screen, with both
     * converted back before CtripBaiduMapUtil.getDistance is applied. The width comes from the
     * display metrics, not the map view. Returns 0 with no map or when the projection throws.
     */
    public float getMapScreenRadius() {
        float radius = 0f;
        if (mBaiduMap != null) {
            CtripLatLng center = CtripBaiduMapUtil.convertBaiduToAmap(mBaiduMap.getMapStatus().target);
            int width = getResources().getDisplayMetrics().widthPixels;
            try {
                CtripLatLng topCenter = CtripBaiduMapUtil.convertBaiduToAmap(mBaiduMap
                        .getProjection().fromScreenLocation(new Point(width / 2, 0)));
                radius = (float) CtripBaiduMapUtil.getDistance(center, topCenter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return radius;
    }

    /**
     * Removes every overlay the map holds, route lines included, and resets mInfoWindow so
     * isInfoWindowShown returns false.
     */
    public void clearAllOverlaysAndInfoWindow() {
        if (mBaiduMap != null) {
            mBaiduMap.clear();
            mInfoWindow = null;
        }
    }

    /**
     * Builds a status holding only the overlook angle. When animated, the change runs over 500
     * milliseconds.
     */
    protected void setOverlookAngle(float angle, boolean needAnimation) {
        MapStatus ms = new MapStatus.Builder().overlook(angle).build();
        MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(ms);
        if (needAnimation) {
            mBaiduMap.animateMapStatus(u, 500);
        } else {
            mBaiduMap.setMapStatus(u);
        }
    }

    /**
     * Toggles pinch zoom. Like the other gesture setters, it is skipped until mUiSettings exists.
     */
    protected void setZoomGestureEnable(boolean needZoom) {
        if (mUiSettings != null) {
            mUiSettings.setZoomGesturesEnabled(needZoom);
        }
    }

    /**
     * This needs both zoom buttons to be assigned. It runs right after an animated zoom was
     * started and again when the map status change finishes, so the buttons follow the final zoom.
     */
    protected void refreshZoomBtn() {
        // Zoom-in stays enabled only while the zoom is below the maximum and zoom-out only while
        // it is above the minimum; for example, at zoom 21 with a maximum of 21, only zoom-out
        // stays enabled.
        mZoomInBtn.setEnabled(getMapZoomLevel() < getMapMaxZoomLevel());

        mZoomOutBtn.setEnabled(getMapZoomLevel() > getMapMinZoomLevel());
    }

    /**
     * One listener serves both zoom buttons. It acts only when the map and both buttons exist,
     * logs a code for the button pressed, starts the animated zoom and refreshes the buttons.
     */
    protected View.OnClickListener mZoomChangeListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mBaiduMap != null && mZoomInBtn != null && mZoomOutBtn != null) {
                if (mZoomInBtn == v) {
                    CtripActionLogUtil.logCode("c_map_bigger");
                    zoomIn();
                    refreshZoomBtn();
                } else if (mZoomOutBtn == v) {
                    CtripActionLogUtil.logCode("c_map_smaller");
                    zoomOut();
                    refreshZoomBtn();
                }
            }
        }
    };

    /**
     * Zooms in by one level with animation; zoomOut is its mirror.
     */
    public void zoomIn() {
        if (mBaiduMap != null) {
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
        }
    }

    public void zoomOut() {
        if (mBaiduMap != null) {
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
        }
    }

    /**
     * The maximum comes first, matching the BaiduMap method it calls.
     */
    protected void setMaxAndMinZoomLevel(float maxLevel, float minLevel) {
        mBaiduMap.setMaxAndMinZoomLevel(maxLevel, minLevel);
    }

    /**
     * Shows or hides the map view's built-in zoom controls, not the custom mZoomInBtn and
     * mZoomOutBtn.
     */
    protected void showZoomControls(boolean showZoom) {
        if (mMapView != null) {
            mMapView.showZoomControls(showZoom);
        }
    }

    /**
     * Controls the map view's scale bar.
     */
    protected void showScaleControl(boolean showScale) {
        if (mMapView != null) {
            mMapView.showScaleControl(showScale);
        }
    }

    protected void setScrollGesturesEnable(boolean needScroll) {
        if (mUiSettings != null) {
            mUiSettings.setScrollGesturesEnabled(needScroll);
        }
    }

    protected void setRotateGesturesEnable(boolean needRotate) {
        if (mUiSettings != null) {
            mUiSettings.setRotateGesturesEnabled(needRotate);
        }
    }

    protected void setOverlookGesturesEnable(boolean needOverlook) {
        if (mUiSettings != null) {
            mUiSettings.setOverlookingGesturesEnabled(needOverlook);
        }
    }

    protected void setCompassEnable(boolean needCompass) {
        if (mUiSettings != null) {
            mUiSettings.setCompassEnabled(needCompass);
        }
    }

    /**
     * Turns the map's own points of interest on or off.
     */
    protected void setMapPoiEnable(boolean needMapPoi) {
        if (mBaiduMap != null)
            mBaiduMap.showMapPoi(needMapPoi);
    }

    protected void setBuildingsEnable(boolean needBuilding) {
        if (mBaiduMap != null)
            mBaiduMap.setBuildingsEnabled(needBuilding);
    }

    /**
     * Pushes every flag from mMapProperties to the map and its UI settings, then sets the zoom
     * without animation. If mMapProperties is null, a default model is created and used first.
     */
    protected void setAllProperties() {

        if (mMapProperties == null) {
            mMapProperties = new CtripBaiduMapParamModel();
        }

        setZoomGestureEnable(mMapProperties.mNeedZoomGestures);
        setScrollGesturesEnable(mMapProperties.mNeedScrollGestures);
        setCompassEnable(mMapProperties.mNeedCompass);
        setOverlookGesturesEnable(mMapProperties.mNeedOverlookGestures);
        setRotateGesturesEnable(mMapProperties.mNeedRotateGestures);
        setMapPoiEnable(mMapProperties.mNeedMapPoi);
        showScaleControl(mMapProperties.mShowScale);
        showZoomControls(mMapProperties.mShowZoomControls);
        setBuildingsEnable(mMapProperties.mNeedBuildings);
        setMapZoom(mMapProperties.mZoom);

    }


    /**
     * Forwards each status-change stage to the matching hook. On finish, the new bounds are cached
     * and the zoom buttons refreshed before onMapStatusChangeFinish runs, so the hook already sees
     * the updated state.
     */
    protected BaiduMap.OnMapStatusChangeListener mMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus status) {
            CtripBaiduMapBaseActivity.this.onMapStatusChangeStart();
        }

        @Override
        public void onMapStatusChangeStart(MapStatus status, int reason) {
            CtripBaiduMapBaseActivity.this.onMapStatusChangeStart(reason);
        }

        @Override
        public void onMapStatusChange(MapStatus status) {

            CtripBaiduMapBaseActivity.this.onMapStatusChange();

        }

        @Override
        public void onMapStatusChangeFinish(MapStatus status) {

            // This is what getCurrentBounds later converts. It is refreshed after every pan or
            // zoom.
            mCurrentBounds = status.bound;
            if (mZoomInBtn != null && mZoomOutBtn != null) {
                refreshZoomBtn();
            }
            CtripBaiduMapBaseActivity.this.onMapStatusChangeFinish();

        }

    };

    /**
     * Caches the initial bounds once the map has loaded and then calls the onMapLoaded hook. Both
     * run inside the try, so an exception thrown by a subclass hook also closes the screen.
     */
    BaiduMap.OnMapLoadedCallback mMapLoadedListener = new BaiduMap.OnMapLoadedCallback() {

        @Override
        public void onMapLoaded() {
            if (mBaiduMap != null) {
                try {
                    if (mBaiduMap.getMapStatus() != null) {
                        mCurrentBounds = mBaiduMap.getMapStatus().bound;
                    }
                    CtripBaiduMapBaseActivity.this.onMapLoaded();
                } catch (Exception e) {
                    LogUtil.e("exception" + e.getMessage());
                    // Any failure in the load hook disables the window's decor view, tells the
                    // user and closes the screen instead of crashing.
                    getWindow().getDecorView().setEnabled(false);
                    getWindow().getDecorView().setOnTouchListener(null);
                    // Shows a fixed message toast before finish closes the activity.
                    CommonUtil.showToast("地图加载失败");
                    finish();
                }
            }
        }
    };

    /**
     * Returning true from onMapPoiClick consumes POI taps, and no hook is called for them.
     */
    BaiduMap.OnMapClickListener mMapClickListener = new BaiduMap.OnMapClickListener() {

        @Override
        public boolean onMapPoiClick(MapPoi mapPoi) {
            return true;

        }

        // Ordinary taps are converted to CtripLatLng before reaching the onMapClick hook. Null
        // positions are dropped.
        @Override
        public void onMapClick(LatLng latlng) {
            if (latlng != null) {
                CtripLatLng amapPoint = CtripBaiduMapUtil.convertBaiduToAmap(latlng);
                CtripBaiduMapBaseActivity.this.onMapClick(amapPoint);
            }
        }
    };

    /**
     * Same conversion and null check as single taps, forwarded to onMapDoubleClick.
     */
    BaiduMap.OnMapDoubleClickListener mMapDoubleClickListener = new BaiduMap.OnMapDoubleClickListener() {

        @Override
        public void onMapDoubleClick(LatLng latlng) {
            if (latlng != null) {
                CtripLatLng amapPoint = CtripBaiduMapUtil.convertBaiduToAmap(latlng);
                CtripBaiduMapBaseActivity.this.onMapDoubleClick(amapPoint);
            }
        }
    };

    /**
     * Same conversion and null check, forwarded to onMapLongClick.
     */
    BaiduMap.OnMapLongClickListener mMapLongClickListener = new BaiduMap.OnMapLongClickListener() {

        @Override
        public void onMapLongClick(LatLng latlng) {
            if (latlng != null) {
                CtripLatLng amapPoint = CtripBaiduMapUtil.convertBaiduToAmap(latlng);
                CtripBaiduMapBaseActivity.this.onMapLongClick(amapPoint);
            }
        }
    };

    /**
     * Always returns true after the hook runs, marking the click as handled.
     */
    BaiduMap.OnMyLocationClickListener mMapLocationListener = new BaiduMap.OnMyLocationClickListener() {

        @Override
        public boolean onMyLocationClick() {
            CtripBaiduMapBaseActivity.this.onMyLocationClick();
            return true;
        }

    };

    /**
     * Each click wraps the Baidu marker in a new CtripMarker, so two clicks on the same marker
     * give different wrapper objects. Returning true marks the click as handled.
     */
    BaiduMap.OnMarkerClickListener mMapMarkerClickListener = new BaiduMap.OnMarkerClickListener() {

        @Override
        public boolean onMarkerClick(Marker marker) {
            CtripMarker mCtripMarker = new CtripMarker(marker);
            CtripBaiduMapBaseActivity.this.onMarkerClick(mCtripMarker);
            return true;
        }
    };

    /**
     * Empty default hooks; subclasses override only the ones they need.
     */
    public void onMapStatusChangeStart() {
    }

    public void onMapStatusChangeStart(int reason) {
    }

    public void onMapStatusChange() {
    }

    public void onMapStatusChangeFinish() {
    }

    public void onMapLoaded() {
    }

    public void onMapClick(CtripLatLng amapPoint) {
    }

    public void onMapDoubleClick(CtripLatLng amapPoint) {
    }

    public void onMapLongClick(CtripLatLng amapPoint) {
    }

    public void onMarkerClick(CtripMarker ctripMarker) {
    }

    public void onMyLocationClick() {
    }

    /**
     * Result hooks: hasResult is false and distance and duration are 0 whenever the search failed
     * or returned nothing; otherwise both come from the first route line.
     */
    public void onGetDrivingRouteResult(boolean hasResult, int distance, int duration) {
    }

    public void onGetDrivingDTResult(boolean hasResult, int distance, int duration) {
    }

    public void onGetWalkingRouteResult(boolean hasResult, int distance, int duration) {
    }

    public void onGetWalkingDTResult(boolean hasResult, int distance, int duration) {
    }

    /**
     * Handles only walking and driving results. Transit, mass transit, indoor and biking results
     * are ignored because nothing here issues those searches.
     */
    OnGetRoutePlanResultListener mGetRoutePlanListener = new OnGetRoutePlanResultListener() {

        @Override
        public void onGetTransitRouteResult(TransitRouteResult result) {

        }

        @Override
        public void onGetMassTransitRouteResult(MassTransitRouteResult result) {

        }

        @Override
        public void onGetIndoorRouteResult(IndoorRouteResult result) {

        }

        @Override
        public void onGetBikingRouteResult(BikingRouteResult result) {

        }

        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult result) {
            boolean hasResult = false;
            int distance = 0, duration = 0;

            if (result != null) {
                // Any error code other than NO_ERROR, like a null result, keeps hasResult false
                // and skips drawing.
                if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    if (mWalkingOverlay == null) {
                        // The overlay is made once and then reused for every later result. Marker
                        // clicks stay with mMapMarkerClickListener.
                        mWalkingOverlay = new CtripBaiduWalkingRouteOverlay(mBaiduMap);
                    }
                    // Only the first route line is used, for drawing and for the numbers reported.
                    WalkingRouteLine walkingLine = result.getRouteLines().get(0);
                    hasResult = true;
                    distance = walkingLine.getDistance();
                    duration = walkingLine.getDuration();

                    // The data is set before drawing, and zoomToSpan then fits the camera to the
                    // drawn route.
                    mWalkingOverlay.setData(walkingLine);
                    mWalkingOverlay.addToMap();
                    mWalkingOverlay.zoomToSpan();
                }
            }

            // The hook is called on success and failure alike, so callers always receive an answer
            // to a walking request.
            CtripBaiduMapBaseActivity.this.onGetWalkingRouteResult(hasResult, distance, duration);

        }

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult result) {

            boolean hasResult = false;
            int distance = 0, duration = 0;

            if (result != null) {
                if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    if (mDrivingOverlay == null) {
                        // The overlay is made once and reused. Marker clicks stay with the
                        // listener that setMapListeners installed.
                        mDrivingOverlay = new CtripBaiduDrivingRouteOverlay(mBaiduMap);
                    }
                    // The first driving line is used, just as for walking.
                    DrivingRouteLine drivingLine = result.getRouteLines().get(0);
                    hasResult = true;
                    distance = drivingLine.getDistance();
                    duration = drivingLine.getDuration();

                    mDrivingOverlay.setData(drivingLine);
                    mDrivingOverlay.addToMap();
                    mDrivingOverlay.zoomToSpan();
                }
            }
            // Called whatever the outcome, with zeros on failure.
            CtripBaiduMapBaseActivity.this.onGetDrivingRouteResult(hasResult, distance, duration);

        }
    };

    /**
     * Distance/duration-only listener, set on mDTSearch for each DT request. It never touches the
     * map or the route overlays.
     */
    OnGetRoutePlanResultListener mDTCalculateListener = new OnGetRoutePlanResultListener() {

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
            boolean hasResult = false;
            int distance = 0, duration = 0;

            if (drivingRouteResult != null) {
                if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    DrivingRouteLine drivingLine = drivingRouteResult.getRouteLines().get(0);
                    // A null first line is treated like a failed search.
                    if (drivingLine != null) {
                        hasResult = true;
                        distance = drivingLine.getDistance();
                        duration = drivingLine.getDuration();
                    }
                }
            }
            // Resolves to the activity's onGetDrivingDTResult hook, since the listener defines no
            // method of that name.
            onGetDrivingDTResult(hasResult, distance, duration);

        }

        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

            boolean hasResult = false;
            int distance = 0, duration = 0;

            if (walkingRouteResult != null) {
                if (walkingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    WalkingRouteLine walkingLine = walkingRouteResult.getRouteLines().get(0);
                    if (walkingLine != null) {
                        hasResult = true;
                        distance = walkingLine.getDistance();
                        duration = walkingLine.getDuration();
                    }
                }
            }
            // Resolves to the activity's onGetWalkingDTResult hook, with zeros when no usable line
            // came back.
            onGetWalkingDTResult(hasResult, distance, duration);
        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult result) {

        }

        @Override
        public void onGetMassTransitRouteResult(MassTransitRouteResult result) {

        }

        @Override
        public void onGetIndoorRouteResult(IndoorRouteResult result) {

        }

        @Override
        public void onGetBikingRouteResult(BikingRouteResult result) {
        }
    };

    @Override
    protected void onDestroy() {
        // The route searches are released before the activity is torn down. They are null if no
        // map was set up.
        if (mDrivingSearch != null) {
            mDrivingSearch.destroy();
        }
        if (mDTSearch != null) {
            mDTSearch.destroy();
        }
        // super.onDestroy runs after the searches are released.
        super.onDestroy();
    }

    /**
     * For the network dialog, asks Bus for a channel number under "call/getChannelNumber" and
     * passes it to "call/goCall". Other tags are ignored.
     */
    @Override
    public void onSingleBtnClick(String tag) {
        if (tag.equals(NET_NOT_CONNECTED_DIALOG)) {

            Bus.callData(
                    this,
                    "call/goCall",
                    this,
                    Bus.callData(FoundationContextHolder.context,
                            "call/getChannelNumber"), null, null);
        }
    }

    /**
     * Same action as the single-button case, so a two-button dialog with this tag behaves the same
     * on its positive button.
     */
    @Override
    public void onPositiveBtnClick(String tag) {
        if (tag.equals(NET_NOT_CONNECTED_DIALOG)) {

            Bus.callData(this, "call/goCall", this,
                    Bus.callData(FoundationContextHolder.context, "call/getChannelNumber"), null,
                    null);
        }
    }

    /**
     * Negative clicks do nothing for any tag.
     */
    @Override
    public void onNegtiveBtnClick(String tag) {

    }

    /**
     * onPrepareOptionsMenu runs every time the menu is about to show, so an order item is added
     * for logged-in members and a login item otherwise, both at order 2. onOptionsMenuClosed
     * removes them so they do not pile up.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (mShowMenu) {
            if (CtripLoginManager.isMemberLogin()) {
                MenuItem item = menu.add(Menu.NONE, MENU_ORDER, 2, R.string.menu_order);
                item.setIcon(R.drawable.common_nenu_iconadministration);
            } else {
                MenuItem item = menu.add(Menu.NONE, MENU_LOGIN, 2, R.string.menu_login);
                item.setIcon(R.drawable.common_nenu_iconlogin);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Both ids are removed because the login state may have changed since the menu was prepared.
     * Removing an id that is not in the menu has no effect.
     */
    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
        if (mShowMenu) {
            try {
                menu.removeItem(MENU_ORDER);
                menu.removeItem(MENU_LOGIN);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds an execute-type dialog tagged with tag. The button texts are set only when non-empty,
     * so empty ones leave the builder's defaults. Button clicks come back to this activity's
     * callbacks with the tag.
     */
    protected void showExecuteInfoDialog(String titel, String content, String tag,
            boolean isSpaceable, boolean isBackRemoveable, String postiveText, String negativeText) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                CtripDialogType.EXCUTE, tag);

        builder.setTag(tag);
        builder.setDialogContext(content);
        builder.setDialogTitle(titel);
        builder.setBackable(isBackRemoveable);
        builder.setSpaceable(isSpaceable);
        if (!TextUtils.isEmpty(postiveText))
            builder.setPostiveText(postiveText);
        if (!TextUtils.isEmpty(negativeText))
            builder.setNegativeText(negativeText);
        CtripDialogExchangeModel model = builder.creat();
        CtripDialogManager.showDialogFragment(getSupportFragmentManager(), model, null, this);
    }

    /**
     * Builds a progress dialog. isCancelable is passed as the business-cancelable flag, and
     * isBackRemoveable as the back-key behaviour.
     */
    protected void showProcessDialog(String title, String content, String tag,
            boolean isBackRemoveable, boolean isCancelable, boolean isSpaceable) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                CtripDialogType.PROGRESS, tag);
        builder.setTag(tag);
        builder.setDialogContext(content);
        builder.setBackable(isBackRemoveable);
        builder.setSpaceable(isSpaceable);
        builder.setBussinessCancleable(isCancelable);
        CtripDialogExchangeModel model = builder.creat();
        CtripDialogManager.showDialogFragment(getSupportFragmentManager(), model, null, this);
    }

    /**
     * Builds a single-button dialog whose button text is buttonText. Its click reaches
     * onSingleBtnClick with this tag, so NET_NOT_CONNECTED_DIALOG triggers the call action there.
     */
    protected void showErrorInfo(String tag, String title, String content, String buttonText,
            boolean isSpaceable, boolean isBackable) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                CtripDialogType.SINGLE, tag);

        builder.setDialogContext(content);
        builder.setTag(tag);
        builder.setDialogTitle(title);
        builder.setBackable(isBackable);
        builder.setSpaceable(isSpaceable);
        builder.setSingleText(buttonText);
        CtripDialogExchangeModel model = builder.creat();
        CtripDialogManager.showDialogFragment(getSupportFragmentManager(), model, null, this);
    }

}
