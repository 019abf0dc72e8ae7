/*
 * Shows a list of priced points as markers on a Baidu TextureMapView and passes map events on to
 * an outer DiscoveryMapListenter. Construction inflates the layout, sets up the map and registers
 * every listener. setMapdata either draws the markers at once or keeps the models until the
 * map-loaded callback runs initData. initData numbers the in-list points by their list position,
 * shows the first one large and fits the camera to them; stressBigMarker then moves the large icon
 * to whichever numbered marker is tapped. mMarkerList, mLastClickMarker and mBigMarkPosition hold
 * this shared state, each marker's Bundle carries its model index under "point_index", and the
 * host must forward resume, pause and destroy to the map.
 */
package ctrip.android.publicproduct.home.view.subview;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteResult;

import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.view.model.bimodel.DiscoveryMapListenter;
import ctrip.android.publicproduct.home.view.model.bimodel.DiscoveryMapPointModel;
import ctrip.business.map.CtripBaiduDrivingRouteOverlay;
import ctrip.business.map.CtripBaiduMapUtil;
import ctrip.business.map.CtripBaiduWalkingRouteOverlay;
import ctrip.business.map.CtripLatLng;
import ctrip.business.map.CtripMarker;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
* @description: 发现列表地图
*/

public class HomeDiscoveryMapView extends LinearLayout {

    private TextureMapView mMapView;
    private Context mContext;
    private UiSettings mUiSettings;// 地图设置类
    private ArrayList<CtripMarker> mMarkerList;// 地图上的Marker列表
    private BaiduMap mBaiduMap;// 百度地图对象
    private RoutePlanSearch mDrivingSearch = null;// 百度导航查询对象
    /**
     * Set true only by onMapLoaded; until then setMapdata just stores the models and does not draw
     * them.
     */
    private boolean isMapLoaded = false; //标记地图是否加载完成
    private boolean isMapDataInit = false; //标记地图数据是否加载
    /**
     * Northeast and southwest corners of the visible area, refreshed by setNeAndSwLatLng after
     * markers are drawn and after each camera move ends.
     */
    private LatLng mNowNeLatLng = null; //目前地图的东北角
    private LatLng mNowSwLatLng = null;//目前地图的西南角
    /**
     * Written from the map-loaded callback and from onMapStatusChangeFinish.
     */
    private LatLngBounds mCurrentBounds; // 记录当前地图的显示边际 onMapStatusChangeFinish中更新
    private View mRootView;
    private ArrayList<DiscoveryMapPointModel> mPointModels;
    private DiscoveryMapListenter mMapListenter;// 地图监听类
    private CtripBaiduDrivingRouteOverlay mDrivingOverlay;// 百度导航Overlay类
    private CtripBaiduWalkingRouteOverlay mWalkingOverlay;// 百度导航Overlay类
    /**
     * Scrolling container whose touch interception is toggled by the map's touch listener; stays
     * null until setParentScrollView is called.
     */
    private ViewGroup mParentView;
    /**
     * When false, the touch listener consumes every event so the map can't be panned or zoomed.
     */
    private boolean mCanTouchMap=true;

    public HomeDiscoveryMapView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public HomeDiscoveryMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public void initView() {
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.home_map_view_layout, this);
        mMapView = mRootView.findViewById(R.id.home_find_map);
        setUpMapView(mMapView);
        // The listener goes on the map view's first child, the surface that actually receives the
        // touches; if there is no child, no listener is set.
        View child = mMapView.getChildAt(0);
        if (child != null) {
            child.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Return false so the map still handles the event; the only job here is to
                    // control the parent's interception.
                    if(mCanTouchMap){


                        // On finger up the parent may intercept again. Every other action, such as
                        // down or move, stops the parent from intercepting, so a drag inside a
                        // scroll view pans the map instead of scrolling the page.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                                //允许父类拦截触摸事件
                            if (mParentView != null) {
                                mParentView.requestDisallowInterceptTouchEvent(false);
                            }
                            } else {

                             //禁止父类拦截触摸事件
                                 if (mParentView != null) {
                                 mParentView.requestDisallowInterceptTouchEvent(true);
                        }

                    }
                        return false;
                    }else{
                        // Consuming the event keeps it from the map, which freezes the map while
                        // touch is turned off.
                        return true;
                    }

                }
            });
        }
    }

    /**
     * Turns the touch listener's pass-through on or off; see mCanTouchMap.
     */
    public void setmCanTouchMap(boolean canTouchMap){
        this.mCanTouchMap=canTouchMap;
    }

    /**
     * 设置地图数据，地图未加载完成时先保存，加载完成后再初始化
     *
     * @param pointModels
     */
    public void setMapdata(ArrayList<DiscoveryMapPointModel> pointModels, boolean fromRn) {
        // Before the map has loaded, the models are only stored, and onMapLoaded later draws them
        // with fromRn set to false whatever value was passed here.
        if (isMapLoaded) {
            initData(pointModels, fromRn);
        } else {
            mPointModels = pointModels;
        }
    }

    private void initData(ArrayList<DiscoveryMapPointModel> pointModels, boolean fromRn) {
        // When fromRn is true, the camera is neither recentred here nor fitted to the points
        // further down, so the current view is kept.
        if (!fromRn) {
            initMapCenter();// 初始化地理位置
        }

        mPointModels = pointModels;
        clearOldMarkers();// 清除旧的Maker
        // Reset so the marker that is stressed as large below comes only from the new set.
        mLastClickMarker = null;
        // A null list still tells the listener that markers are set, so the caller is not left
        // waiting.
        if (mPointModels == null) {
            if (mMapListenter != null) {
                mMapListenter.onMapSetMarkerSuccess();
            }
            return;
        }
        mMarkerList = new ArrayList<CtripMarker>();
        List<CtripLatLng> latLngList = new ArrayList<>();
        // Walks from last to first and inserts each marker at the front, so mMarkerList ends up in
        // model order. For 3 in-list models: i=2 gives small "3", i=1 gives small "2", i=0 gives
        // large "1", and the list becomes [m0, m1, m2].
        for (int i = mPointModels.size() - 1; i >= 0; i--) {
            DiscoveryMapPointModel model = mPointModels.get(i);
            if (model.isInlist) {
                View markerView =null;
                // Position 0 gets the large view; the rest get the numbered small view. The label
                // is i+1, so numbering starts at 1.
                if(i==0){
                     markerView = createTop1PointView(model.priceDiff, i+1);
                }else{
                     markerView = createTop20PointView(model.priceDiff, i+1);
                }

                if (markerView != null) {
                    Bundle bundle = new Bundle();
                    // The model index is stored so that createTopLargePointView and
                    // createTopSmallPointView can later look up this model's priceDiff by the same
                    // position.
                    bundle.putInt("point_index", i);
                    CtripMarker marker = addSpecialMarker(new CtripLatLng(model.latitude, model.longitude), markerView, bundle);
                    mMarkerList.add(0, marker);
                    if(i==0){
                        // The first marker starts as the large one, so tapping another marker
                        // later shrinks it back.
                        mLastClickMarker=marker;
                    }
                }
                // Only in-list points feed the camera fit; dot markers can fall outside the fitted
                // view.
                CtripLatLng latLng = new CtripLatLng(model.latitude, model.longitude);
                latLngList.add(latLng);


            } else {
                View markerView = createNormalPointView(model.priceDiff);
                if (markerView != null) {
                    Bundle bundle = new Bundle();
                    // -1 marks a plain dot marker, which stressBigMarker ignores when it is
                    // tapped.
                    bundle.putInt("point_index", -1);
                    CtripMarker marker = addSpecialMarker(new CtripLatLng(model.latitude, model.longitude), markerView, bundle);

                    mMarkerList.add(0, marker);
                }
            }


        }
        // 只用列表内的点计算缩放范围
        CtripLatLng[] points = latLngList.toArray(new CtripLatLng[latLngList.size()]);
        // An empty array would leave the span extremes at ±Double.MAX_VALUE, so the fit runs only
        // when at least one in-list point exists.
        if (!fromRn && points.length > 0) {
            autoZoomToSpan(points);
        }
        setNeAndSwLatLng();
        if (mMapListenter != null) {
            mMapListenter.onMapSetMarkerSuccess();
        }
        // Re-applies a large marker the caller picked earlier, which may have come from
        // stressBigMarker(int) before the markers existed. Position 0 needs nothing because it is
        // already large.
        if (mBigMarkPosition != 0) {
            stressBigMarker(mBigMarkPosition);
        }
    }

    /**
     * Mock数据
     *
     * @param pointModels
     */
    public void mockData(ArrayList<DiscoveryMapPointModel> pointModels) {
        // Stores the models without drawing; onMapLoaded draws them if the map has not loaded yet.
        // A null list leaves the stored models unchanged.
        if (pointModels == null) {
            return;
        } else {
            mPointModels = pointModels;
        }
    }

    /**
     * 复制另外一个地图页的状态
     *
     * @param view
     */
    public void cloneStatus(HomeDiscoveryMapView view) {
        // Copies the other view's full camera state (center, zoom and the rest) and applies it
        // here without animation; the other view's map must already exist.
        MapStatusUpdate cu = MapStatusUpdateFactory.newMapStatus(
                view.mBaiduMap.getMapStatus());
        if (cu != null) {
            mBaiduMap.setMapStatus(cu);
        }
    }

    /**
     * 创建一个带序号的Marker
     *
     * @param diffPrice
     * @param number
     */
    private View createTop20PointView(int diffPrice, int number) {
        // The layout is inflated without a parent because the view is only turned into a marker
        // bitmap, never attached.
        View markerView = LayoutInflater.from(mContext).inflate(R.layout.discovery_map_point_view, null);
        ImageView poiIcon = markerView.findViewById(R.id.dis_map_point_img);
        TextView ponitText = markerView.findViewById(R.id.dis_map_point_text);
        ponitText.setText("" + number);
        // priceDiff picks the pin drawable: zero, positive and negative each map to their own
        // image, so every int value is covered.
        if (diffPrice == 0) {
            poiIcon.setImageResource(R.drawable.dis_map_position_highprice);
        } else if (diffPrice > 0) {
            poiIcon.setImageResource(R.drawable.dis_map_position_sameprice);
        } else if (diffPrice < 0) {
            poiIcon.setImageResource(R.drawable.dis_map_position_lowprice);
        }
        return markerView;
    }

    /**
     * 创建第一名的大Marker
     *
     * @param diffPrice
     * @param number
     */
    private View createTop1PointView(int diffPrice, int number) {
        // Same drawable choice as the numbered small view, but with the large layout and a number
        // text color that also depends on priceDiff.
        View markerView = LayoutInflater.from(mContext).inflate(R.layout.discovery_map_large_point_view, null);
        ImageView poiIcon = markerView.findViewById(R.id.dis_map_point_img);
        TextView ponitText = markerView.findViewById(R.id.dis_map_point_text);
        ponitText.setText("" + number);
        if (diffPrice == 0) {
            poiIcon.setImageResource(R.drawable.dis_map_position_highprice);
            ponitText.setTextColor(Color.parseColor("#66c323"));
        } else if (diffPrice > 0) {
            poiIcon.setImageResource(R.drawable.dis_map_position_sameprice);
            ponitText.setTextColor(Color.parseColor("#66a0ff"));
        } else if (diffPrice < 0) {
            poiIcon.setImageResource(R.drawable.dis_map_position_lowprice);
            ponitText.setTextColor(Color.parseColor("#fc8928"));
        }
        return markerView;
    }

    /**
     * 创建一个常规大标记
     * @param number
     * @return
     */
    private View createTopLargePointView( int number) {
        // Looks the model up by marker index, so it returns null for an index outside mPointModels
        // or a null entry, and the caller then keeps the current icon. For index 2 the label shows
        // "3".
        if (  mPointModels==null || number >= mPointModels.size() ||  mPointModels.get( number  ) == null )
        return null;

        View markerView = LayoutInflater.from(mContext).inflate(R.layout.discovery_map_large_point_view, null);
        ImageView poiIcon = markerView.findViewById(R.id.dis_map_point_img);
        TextView ponitText = markerView.findViewById(R.id.dis_map_point_text);
        ponitText.setText("" + ( number + 1 )  );
        if (  mPointModels.get( number  ).priceDiff == 0) {
            poiIcon.setImageResource(R.drawable.dis_map_position_highprice);
            ponitText.setTextColor(Color.parseColor("#66c323"));
        } else if (  mPointModels.get( number  ).priceDiff > 0) {
            poiIcon.setImageResource(R.drawable.dis_map_position_sameprice);
            ponitText.setTextColor(Color.parseColor("#66a0ff"));
        } else if (  mPointModels.get( number  ).priceDiff < 0) {
            poiIcon.setImageResource(R.drawable.dis_map_position_lowprice);
            ponitText.setTextColor(Color.parseColor("#fc8928"));
        }
        return markerView;
    }

    /**
     * 创建一个常规标记
     *
     * @param number
     * @return
     */
    private View createTopSmallPointView( int number) {
        // Mirror of createTopLargePointView with the small layout and no text color; used to turn
        // a large marker back into a numbered one.
        if ( mPointModels==null || number >= mPointModels.size() ||  mPointModels.get( number  ) == null )
        return null;

        View markerView = LayoutInflater.from(mContext).inflate(R.layout.discovery_map_point_view, null);
        ImageView poiIcon = markerView.findViewById(R.id.dis_map_point_img);
        TextView ponitText = markerView.findViewById(R.id.dis_map_point_text);
        ponitText.setText("" + ( number + 1 ) );
        if (  mPointModels.get( number  ).priceDiff == 0) {
            poiIcon.setImageResource(R.drawable.dis_map_position_highprice);
        } else if ( mPointModels.get( number  ).priceDiff > 0) {
            poiIcon.setImageResource(R.drawable.dis_map_position_sameprice);
        } else if ( mPointModels.get( number  ).priceDiff < 0) {
            poiIcon.setImageResource(R.drawable.dis_map_position_lowprice);
        }
        return markerView;
    }

    /**
     * Index of the marker the caller wants shown large. It defaults to 0 and is kept across data
     * reloads so initData can re-apply it.
     */
    private int      mBigMarkPosition;

    /**
     * Marker that currently shows the large icon, or null; initData sets it to the position-0
     * marker.
     */
    private CtripMarker          mLastClickMarker = null;

    /**
     * 显示常规大标记
     * @param clickMarker
     */
    public void stressBigMarker(  CtripMarker clickMarker  ) {
        if ( clickMarker != null ) {
            // Dot markers carry -1 and are never enlarged.
            int index = clickMarker.getExtraInfo().getInt("point_index");
            if (index == -1)
                return;
            // Nothing changes when the tapped marker is already the large one. For example, with
            // marker 0 large, tapping marker 2 makes it large with label "3" and z-index 1, then
            // marker 0 goes back to a small "1" at z-index 0.
            if ( mLastClickMarker == null || mLastClickMarker.getExtraInfo().getInt("point_index" ) != index    ) {
                mBigMarkPosition  = index;
                View markerView  = createTopLargePointView( index );
                if ( markerView != null ) {
                    // Z-index 1 draws the large icon above the overlapping small markers, which
                    // stay at 0.
                    clickMarker.setZIndex(1);
                    clickMarker.setIcon(markerView);
                }
                if (mLastClickMarker != null){
                    int mLastClickMarkerIndex = mLastClickMarker.getExtraInfo().getInt("point_index");
                    View lastMarkerView = createTopSmallPointView(mLastClickMarkerIndex);
                    if (lastMarkerView != null) {
                        mLastClickMarker.setZIndex(0);
                        mLastClickMarker.setIcon(lastMarkerView);
                    }
                }

                mLastClickMarker = clickMarker;
            }

        }
    }

    /**
     * 按序号显示大标记
     * @param index
     */
    public void stressBigMarker( int index ){
        // Recorded before the checks so that, if markers aren't drawn yet, initData applies this
        // index once they are.
        mBigMarkPosition   = index ;

        if ( mMarkerList == null  || index >= mMarkerList.size() )
            return;

        CtripMarker stressMarker  = null;
        // Scans every marker and keeps the last one whose stored index matches; dot markers (-1)
        // never match a non-negative index.
        for ( CtripMarker  innerMarker  :  mMarkerList ) {
            if ( innerMarker.getExtraInfo().getInt("point_index" ) == index ) {
                stressMarker = innerMarker;
            }
        }
        if ( stressMarker != null )
            stressBigMarker( stressMarker );

    }

    /**
     * 清除大标记
     */
    public void clearBigMarker( ) {
        // Shrinks the current large marker back to its numbered view. mBigMarkPosition is left as
        // it is, so a later initData can enlarge that index again.
        if (mLastClickMarker != null){
            int mLastClickMarkerIndex = mLastClickMarker.getExtraInfo().getInt("point_index");
            View lastMarkerView = createTopSmallPointView(mLastClickMarkerIndex);
            if (lastMarkerView != null) {
                mLastClickMarker.setZIndex(0);
                mLastClickMarker.setIcon(lastMarkerView);
            }
        }
        mLastClickMarker = null;
    }


    /**
     * 创建一个普通的Marker
     *
     * @param diffPrice
     */
    private View createNormalPointView(int diffPrice) {
        // Unnumbered dot for points outside the list, with the same three-way priceDiff choice
        // between border drawables.
        View markerView = LayoutInflater.from(mContext).inflate(R.layout.discovery_map_small_point_view, null);
        ImageView poiIcon = markerView.findViewById(R.id.dis_map_small_point);
        if (diffPrice == 0) {
            poiIcon.setImageResource(R.drawable.discovery_map_highprice_point_border);
        } else if (diffPrice > 0) {
            poiIcon.setImageResource(R.drawable.discovery_map_sameprice_point_border);
        } else if (diffPrice < 0) {
            poiIcon.setImageResource(R.drawable.discovery_map_lowprice_point_border);
        }
        return markerView;
    }

    /**
     * 设置嵌套的ScrollView
     *
     * @param scrollView
     */
    public void setParentScrollView(ViewGroup scrollView) {
        // Must be set for the touch listener to stop the container from stealing map drags;
        // without it, the drags are not protected.
        this.mParentView = scrollView;
    }

    /**
     * 初始化地理位置
     */
    private void initMapCenter() {
        LatLng cenpt;
        // Only the center is set; the zoom stays as it was. initData calls this before any camera
        // fit, and the fit then replaces the center when in-list points exist.
        cenpt = new LatLng(35.307004744215256, 72.03117259056954);//数据写死固定下来
        MapStatus status = new MapStatus.Builder()
                .target(cenpt)
                .build();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(status);
        mBaiduMap.setMapStatus(mapStatusUpdate);
    }

    /**
     * 设置地图样式
     */
    public void setUpMapView(TextureMapView mapView) {
        mMapView = mapView;
        if (mMapView != null) {
            mBaiduMap = mMapView.getMap();
            mUiSettings = mBaiduMap.getUiSettings();
            // The route search must exist before setMapListeners runs, because that method
            // registers the route result listener on it.
            mDrivingSearch = RoutePlanSearch.newInstance();
            initMapCenter();// 初始化地理位置

            // 设置地图事件监听器
            setMapListeners();

            // Zoom is limited to levels 3 to 10 (maximum first), and the map starts fully zoomed
            // out at 3 without animation.
            mBaiduMap.setMaxAndMinZoomLevel(10, 3);
            setMapZoom(3, false);

            // Compass, rotation and tilt gestures are turned off, so the map stays flat and
            // north-up.
            mBaiduMap.getUiSettings().setCompassEnabled(false);
            mBaiduMap.getUiSettings().setRotateGesturesEnabled(false);
            mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(false);

            // 隐藏地图上方的"+" "-"功能条
            mMapView.showZoomControls(false);
        }
    }

    /**
     * Returns false, and registers nothing, when no map object was obtained.
     */
    private boolean setMapListeners() {
        if (mBaiduMap == null) {
            return false;
        } else {
            //地图加载完成监听
            mBaiduMap.setOnMapLoadedCallback(mMapLoadedListener);
            // 地图点击事件监听
            mBaiduMap.setOnMapClickListener(mMapClickListener);
            // 地图双击事件监听
            mBaiduMap.setOnMapDoubleClickListener(mMapDoubleClickListener);
            // 地图长按事件监听
            mBaiduMap.setOnMapLongClickListener(mMapLongClickListener);
            // 点击mark事件监听
            mBaiduMap.setOnMarkerClickListener(mMapMarkerClickListener);
            // 点击定位按钮事件监听
            mBaiduMap.setOnMyLocationClickListener(mMapLocationListener);
            //添加地图状态改变监听
            mBaiduMap.setOnMapStatusChangeListener(mMapStatusChangeListener);

            // Route results come back through mGetRoutePlanListener, which may later replace the
            // marker click listener set above.
            mDrivingSearch.setOnGetRoutePlanResultListener(mGetRoutePlanListener);
            return true;
        }
    }

    /**
     * 外层监听器集合
     *
     * @param listenter
     */
    public void setOutMapListenter(DiscoveryMapListenter listenter) {
        this.mMapListenter = listenter;
    }


    /**
     * Each stage forwards to the same-named method on the view, which tells the outer listener;
     * the overload that takes a reason code does nothing.
     */
    protected BaiduMap.OnMapStatusChangeListener mMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
            //开始滑动
            HomeDiscoveryMapView.this.onMapStatusChangeStart();
        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {
            //每次地图滑动状态改变时，都会执行整个回调、
            HomeDiscoveryMapView.this.onMapStatusChange();

        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            //地图状态停止滑动后，执行一次回调
            mCurrentBounds = mapStatus.bound; //地图移动加载完成后
            HomeDiscoveryMapView.this.onMapStatusChangeFinish();

        }
    };


    /**
     * 地图加载完成
     */
    BaiduMap.OnMapLoadedCallback mMapLoadedListener = new BaiduMap.OnMapLoadedCallback() {
        @Override
        public void onMapLoaded() {
            if (mBaiduMap != null) {
                try {
                    // The status is null-checked before its bound is read. Any exception from here
                    // or from drawing stored data in onMapLoaded is caught and dropped.
                    if (mBaiduMap.getMapStatus() != null) { //地图状态可能尚未初始化
                        mCurrentBounds = mBaiduMap.getMapStatus().bound;
                    }
                    HomeDiscoveryMapView.this.onMapLoaded(); // 地图加载完成后
                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * 地图点击事件监听
     */
    BaiduMap.OnMapClickListener mMapClickListener = new BaiduMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            if (latLng != null) {
                // Click, double-click and long-press positions are all converted with
                // convertBaiduToAmap before they are forwarded, so outer listeners receive
                // CtripLatLng values.
                CtripLatLng amapPoint = CtripBaiduMapUtil.convertBaiduToAmap(latLng);
                HomeDiscoveryMapView.this.onMapClick(amapPoint);
            }
        }

        @Override
        public boolean onMapPoiClick(MapPoi mapPoi) {
            // Returning true marks taps on the map's built-in POIs as handled.
            return true;
        }
    };

    /**
     * 地图双击事件监听
     */
    BaiduMap.OnMapDoubleClickListener mMapDoubleClickListener = new BaiduMap.OnMapDoubleClickListener() {
        @Override
        public void onMapDoubleClick(LatLng latLng) {
            if (latLng != null) {
                CtripLatLng amapPoint = CtripBaiduMapUtil.convertBaiduToAmap(latLng);

                HomeDiscoveryMapView.this.onMapDoubleClick(amapPoint);
            }
        }
    };

    /**
     * 地图长按事件监听
     */
    BaiduMap.OnMapLongClickListener mMapLongClickListener = new BaiduMap.OnMapLongClickListener() {
        @Override
        public void onMapLongClick(LatLng latLng) {
            if (latLng != null) {
                CtripLatLng amapPoint = CtripBaiduMapUtil.convertBaiduToAmap(latLng);

                HomeDiscoveryMapView.this.onMapLongClick(amapPoint);
            }
        }
    };

    /**
     * 地图定位点击事件监听
     */
    BaiduMap.OnMyLocationClickListener mMapLocationListener = new BaiduMap.OnMyLocationClickListener() {
        @Override
        public boolean onMyLocationClick() {
            HomeDiscoveryMapView.this.onMyLocationClick();
            return true;
        }
    };

    /**
     * 地图上的Marker点击事件监听
     */
    BaiduMap.OnMarkerClickListener mMapMarkerClickListener = new BaiduMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            // The SDK marker is wrapped fresh on each tap; its extraInfo Bundle still holds the
            // "point_index" that stressBigMarker reads.
            CtripMarker mCtripMarker = new CtripMarker(marker);
            HomeDiscoveryMapView.this.onMarkerClick(mCtripMarker);
            // True tells the SDK the tap is handled.
            return true;
        }
    };


    /**
     * 地图开始移动
     */
    public void onMapStatusChangeStart() {
        // Reads the camera center when the move starts; only the outer listener's callback goes
        // out from here.
        LatLng baiduLatlng = mBaiduMap.getMapStatus().target;
        CtripLatLng amapCenter = CtripBaiduMapUtil
                .convertBaiduToAmap(baiduLatlng);

        if (mMapListenter != null) {
            mMapListenter.onMapStatusChangeStart();
        }

    }

    /**
     * 地图移动中
     */
    public void onMapStatusChange() {

        if (mMapListenter != null) {
            mMapListenter.onMapStatusChange();
        }
    }

    /**
     * 地图移动结束，更新东北角和西南角
     */
    public void onMapStatusChangeFinish() {
        // Refreshes the corner fields before notifying, so the listener can read the new bounds
        // from getmNowNeLatLng and getmNowSwLatLng.
        setNeAndSwLatLng();
        if (mMapListenter != null) {
            mMapListenter.onMapStatusChangeFinish();
        }
    }

    /**
     * 地图加载完成，初始化已保存的数据
     */
    public void onMapLoaded() {
        isMapLoaded = true;
        // Draws any models stored by setMapdata or mockData while the map was loading, then tells
        // the outer listener the map is loaded.
        if (!isMapDataInit) {
            if (mPointModels != null) { //已经绑定数据
                initData(mPointModels, false);
            }
        }
        if (mMapListenter != null) {
            mMapListenter.onMapLoaded();
        }
    }

    public void onMapClick(CtripLatLng point) {

        if (mMapListenter != null) {
            mMapListenter.onMapClick(point);
        }
    }

    public void onMapDoubleClick(CtripLatLng latlng) {

        if (mMapListenter != null) {
            mMapListenter.onMapDoubleClick(latlng);
        }
    }

    public void onMapLongClick(CtripLatLng point) {

        if (mMapListenter != null) {
            mMapListenter.onMapLongClick(point);
        }
    }

    /**
     * Tells the outer listener first, then enlarges the tapped marker if it is numbered.
     */
    public void onMarkerClick(CtripMarker marker) {

        if (mMapListenter != null) {
            mMapListenter.onMarkerClick(marker);
        }
        //点击标记，显示大图标
        stressBigMarker( marker  );

    }

    public void onMyLocationClick() {

        if (mMapListenter != null) {
            mMapListenter.onMyLocationClick();
        }
    }

    /**
     * Receives the first walking or driving route's distance and duration, or false with zeros on
     * failure; the bodies here are empty.
     */
    public void onGetDrivingRouteResult(boolean result, int distance,
                                        int duration) {
    }

    public void onGetWalkingRouteResult(boolean result, int distance,
                                        int duration) {
    }

    /**
     * 设置地图缩放级别
     *
     * @param zoom
     * @param flyTo
     */
    public void setMapZoom(float zoom, boolean flyTo) {
        // flyTo animates the zoom change; otherwise it jumps. With no map, nothing happens.
        if (mBaiduMap != null) {
            if (flyTo) {
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(zoom));
            } else {
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(zoom));
            }
        }
    }

    /**
     * 增加一个自定义View的Marker
     */
    public CtripMarker addSpecialMarker(CtripLatLng point, View poiIconIV, Bundle info) {
        // The anchor (0.5, 1.0) puts the bottom center of the view on the point, so a pin's tip
        // marks the location.
        return addSpecialMarkerByAnchor( point, poiIconIV  , 0.5f, 1.0f, info );
    }

    /**
     * 增加一个自定义View的Marker
     */
    public CtripMarker addSpecialMarkerByAnchor(CtripLatLng point, View poiIconIV, float anchorX, float anchorY, Bundle info) {
        CtripMarker retMarker;
        // Returns null when the point or the map is missing; otherwise the point is converted to
        // Baidu coordinates and the view is rendered into a bitmap icon at z-index 0.
        if (point != null && mBaiduMap != null) {
            LatLng latlng = CtripBaiduMapUtil
                    .convertCtripLatLngToBaidu(point);
            BitmapDescriptor bitmap = BitmapDescriptorFactory
                    .fromView(poiIconIV);

            //在地图上添加marker,并使用marker接收，以便绑定信息
            OverlayOptions option = new MarkerOptions().position(latlng)
                    .icon(bitmap).zIndex(0).anchor(anchorX,anchorY);
            // The Bundle is attached only when given; stressBigMarker expects every marker in
            // mMarkerList to carry one.
            if (info != null) {
                ((MarkerOptions) option).extraInfo(info);
            }
            Marker marker = (Marker) (mBaiduMap.addOverlay(option));
            retMarker = new CtripMarker(marker);
        } else {
            retMarker = null;
        }

        return retMarker;

    }


    /**
     * 获取min到max之间的一个随机数
     */
    public double getRandomNumber(int min, int max) {
        Random rand = new Random();
        // nextInt(max) gives 0 to max-1, which is folded by modulo and shifted by min. For min=2
        // and max=5: nextInt(5) is 0..4, % 4 gives 0..3, plus 2 gives 2..5. max must be positive
        // for nextInt.
        int s = (rand.nextInt(max) % (max - min + 1) + min);
        return s;
    }

    /**
     * 通过两个点确定缩放比例
     */
    public void autoZoomToSpan(CtripLatLng point1, CtripLatLng point2) {
        CtripLatLng[] points = {point1, point2};
        autoZoomToSpan(points);
    }

    /**
     * 调整缩放的bound
     *
     * @param points
     */
    public void autoZoomToSpan(CtripLatLng... points) {
        // Starting the extremes at ±Double.MAX_VALUE lets the first point set them all. For points
        // (30,120) and (31,121.5) the result is sw (30,120) and ne (31,121.5).
        double maxLat = -Double.MAX_VALUE;
        double minLat = Double.MAX_VALUE;
        double latitude;

        double maxLon = -Double.MAX_VALUE;
        double minLon = Double.MAX_VALUE;
        double longitude;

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
            // Delegates with isBaiduMap false, so the corners are converted to Baidu coordinates
            // before the camera moves.
            autoZoomToSpan(new LatLngBounds.Builder().include(ne).include(sw)
                    .build());
        }

    }

    /**
     * Same bounding-box pass as the overload above, but the caller states whether the points are
     * already in Baidu coordinates.
     */
    public void autoZoomToSpan(boolean isBaiduMap, CtripLatLng... points) {
        double maxLat = -Double.MAX_VALUE;
        double minLat = Double.MAX_VALUE;
        double latitude;

        double maxLon = -Double.MAX_VALUE;
        double minLon = Double.MAX_VALUE;
        double longitude;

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
            autoZoomToSpan(new LatLngBounds.Builder().include(ne).include(sw)
                    .build(), isBaiduMap);
        }

    }

    /**
     * 在我们给定的经纬度范围内 缩放到对应的bound
     */
    public void autoZoomToSpan(LatLngBounds bounds) {
        // Assumes bounds built from CtripLatLng values that still need conversion.
        autoZoomToSpan(bounds, false);
    }

    /**
     * 在我们给定的经纬度范围内 缩放到对应的bound
     */
    public void autoZoomToSpan(LatLngBounds bounds, boolean isBaiduMap) {
        if (mBaiduMap != null) {
            CtripLatLng northeastPoint = new CtripLatLng(
                    bounds.northeast.latitude, bounds.northeast.longitude);

            CtripLatLng southwestPoint = new CtripLatLng(
                    bounds.southwest.latitude, bounds.southwest.longitude);

            LatLng northeastLatlng;
            LatLng southwestLatlng;

            // Points already in Baidu coordinates are copied as they are; otherwise each corner
            // goes through convertCtripLatLngToBaidu, and the bounds are rebuilt from the results.
            if (!isBaiduMap) {
                northeastLatlng = CtripBaiduMapUtil
                        .convertCtripLatLngToBaidu(northeastPoint);
                southwestLatlng = CtripBaiduMapUtil
                        .convertCtripLatLngToBaidu(southwestPoint);
            } else {
                northeastLatlng = new LatLng(northeastPoint.latitude,
                        northeastPoint.longitude);
                southwestLatlng = new LatLng(southwestPoint.latitude,
                        southwestPoint.longitude);
            }

            MapStatusUpdate cu = MapStatusUpdateFactory
                    .newLatLngBounds(new LatLngBounds.Builder()
                            .include(northeastLatlng).include(southwestLatlng)
                            .build());
            // The camera jumps to fit the bounds, with no animation.
            if (cu != null) {
                mBaiduMap.setMapStatus(cu);
            }
        }

    }

    /**
     * 获取当前的NE点
     *
     * @return
     */
    public LatLng getmNowNeLatLng() {
        return mNowNeLatLng;
    }


    /**
     * 获取当前的SW点
     *
     * @return
     */
    public LatLng getmNowSwLatLng() {
        return mNowSwLatLng;
    }


    /**
     * 获取当前的缩放值
     *
     * @return
     */
    public float getMapZoom() {
        // Returns -1 when no map exists.
        float level = -1f;
        if (mBaiduMap != null) {
            level = mBaiduMap.getMapStatus().zoom;
        }
        return level;
    }

    /**
     * 获取当前的经纬度
     *
     * @return
     */
    public CtripLatLng getCenterLatLng() {
        // The center is converted with convertBaiduToAmap, the same form the click callbacks
        // report.
        CtripLatLng amapCenter = CtripBaiduMapUtil
                .convertBaiduToAmap(mBaiduMap.getMapStatus().target);
        return amapCenter;
    }

    /**
     * 设置东北角和西南角的latlng
     */
    public void setNeAndSwLatLng() {
        // Both corners come from the current camera status, which must already have a bound.
        LatLng neLatLng = mBaiduMap.getMapStatus().bound.northeast;
        LatLng swLatLng = mBaiduMap.getMapStatus().bound.southwest;
        mNowNeLatLng = neLatLng;
        mNowSwLatLng = swLatLng;
    }

    /**
     * 清除地图上已有的Marker
     */
    private void clearOldMarkers() {
        // Each marker is taken off the map before the list is emptied; initData then replaces the
        // list with a new one.
        if (mMarkerList != null) {
            for (CtripMarker marker: mMarkerList
            ) {
                marker.removeMarker();
            }
            mMarkerList.clear();
        }
    }

    /**
     * The host must call these three from its own lifecycle so the TextureMapView can resume,
     * pause and free its resources.
     */
    public void onViewResume() {
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    public void onViewPause() {
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    public void onViewDestroy() {
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    /**
     * 百度导航返回监听
     */
    OnGetRoutePlanResultListener mGetRoutePlanListener = new OnGetRoutePlanResultListener() {

        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
            // A null or failed result reports false with distance and duration 0.
            boolean result = false;
            int distance = 0;
            int duration = 0;
            if ((walkingRouteResult == null || walkingRouteResult.error != SearchResult.ERRORNO.NO_ERROR)) {
                result = false;
            } else {
                result = true;
                // The overlay is created once and then reused. It also takes over marker clicks,
                // so after the first route result, taps no longer reach onMarkerClick or
                // stressBigMarker.
                if (mWalkingOverlay == null) {
                    mWalkingOverlay = new CtripBaiduWalkingRouteOverlay(mBaiduMap);
                    mBaiduMap.setOnMarkerClickListener(mWalkingOverlay);
                }
                // Only the first route line is drawn and reported; the overlay then fits the
                // camera to it.
                WalkingRouteLine route = walkingRouteResult.getRouteLines().get(0);
                distance = route.getDistance();
                duration = route.getDuration();
                mWalkingOverlay.setData(route);
                mWalkingOverlay.addToMap();
                mWalkingOverlay.zoomToSpan();
                result = true;
            }
            HomeDiscoveryMapView.this.onGetWalkingRouteResult(result, distance, duration);
        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

        }

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
            // Same flow as the walking result: create the overlay on first use, draw the first
            // route line, fit the camera and report its distance and duration.
            boolean result = false;
            int distance = 0;
            int duration = 0;
            if ((drivingRouteResult == null || drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR)) {
                result = false;
            } else {
                result = true;
                if (mDrivingOverlay == null) {
                    mDrivingOverlay = new CtripBaiduDrivingRouteOverlay(mBaiduMap);
                    mBaiduMap.setOnMarkerClickListener(mDrivingOverlay);
                }
                DrivingRouteLine route = drivingRouteResult.getRouteLines().get(0);
                distance = route.getDistance();
                duration = route.getDuration();

                mDrivingOverlay.setData(route);
                mDrivingOverlay.addToMap();
                mDrivingOverlay.zoomToSpan();
                result = true;
            }

            HomeDiscoveryMapView.this.onGetDrivingRouteResult(result, distance, duration);
        }

        // Mass transit, biking, indoor and transit route results are ignored.
        @Override
        public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

        }

        @Override
        public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

        }

        @Override
        public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

        }

    };


}
