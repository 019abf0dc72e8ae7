/*
 * Shows points of interest around the user's position on a half-screen Baidu map, with a sliding
 * drawer list below it, for one of five categories at a time chosen by tabs. Once the map has
 * loaded, a location fix supplies the first origin for a HomeNearbyManager request. The listener
 * stores each reply under its category and sets a has-data flag, and setNearbyData then fills the
 * drawer and draws numbered markers for the current tab. Tap on a list row or on a marker both go
 * through itemAndMarkerClick, which enlarges the chosen marker, restores the previous one, and
 * opens the entry's url when the same item is tapped again. Each finished map gesture recomputes
 * the search radius from the visible map and can reveal a search button.
 */
package ctrip.android.publicproduct.home.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;

import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTGeoAddress;
import ctrip.android.location.CTLocation;
import ctrip.android.location.CTLocationListener;
import ctrip.android.location.CTLocationManager;
import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.sender.HomeNearbyManager;
import ctrip.android.publicproduct.home.view.model.HomeNearbyCoordModel;
import ctrip.android.publicproduct.home.view.model.HomeNearbyDataModel;
import ctrip.android.publicproduct.home.view.subview.nearby.NearbyMapView;
import ctrip.android.publicproduct.home.view.subview.nearby.NearbySlidingDrawer;
import ctrip.android.publicproduct.home.view.subview.nearby.RadarScanView;
import ctrip.android.publicproduct.home.view.subview.nearby.SlidingTabLayout;
import ctrip.android.publicproduct.home.view.utils.HomeViewUtil;
import com.ctrip.jkcar.h5.CtripH5Manager;
import ctrip.base.component.dialog.CtripDialogCallBackContainer;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.business.map.CtripBaiduMapBaseActivity;
import ctrip.business.map.CtripBaiduMapUtil;
import ctrip.business.map.CtripLatLng;
import ctrip.business.map.CtripMarker;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds on CtripBaiduMapBaseActivity, whose inherited fields (mBaiduMap, mMapView) and helpers
 * (getMapCenter, setMapCenter, setMapZoom, clearAllOverlaysAndInfoWindow,
 * addSpecialMarkerByAnchor) do the actual map work here.
 */
public class HomeNearbyActivity extends CtripBaiduMapBaseActivity{
	protected NearbySlidingDrawer mDrawerView;//列表抽屉视图
	/**
	 * One list per tab position: 0 hotel, 1 sight, 2 entertainment, 3 restaurant, 4 shopping. The
	 * listener replaces a whole list with each reply and never appends to it, and getCurList
	 * returns the live list for the current tab.
	 */
	private ArrayList<HomeNearbyDataModel> nearbyHotelList = new ArrayList<>();
	private ArrayList<HomeNearbyDataModel> nearbySightList = new ArrayList<>();
	private ArrayList<HomeNearbyDataModel> nearbyEntertainmentList = new ArrayList<>();
	private ArrayList<HomeNearbyDataModel> nearbyRestaurantList = new ArrayList<>();
	private ArrayList<HomeNearbyDataModel> nearbyShopList = new ArrayList<>();
	/**
	 * A flag becomes true once a successful, non-empty reply arrives for that category, and
	 * becomes false only after a failed reply. While it is true, a tab switch redraws from the
	 * cached list instead of sending a new request.
	 */
	private boolean isHotelHasData = false;
	private boolean isSightHasData = false;
	private boolean isEntertainmentHasData = false;
	private boolean isRestaurantHasData = false;
	private boolean isShopHasData = false;

	private RelativeLayout nearby_map_layout;
	private NearbyMapView nearbyMapView;
	private RadarScanView nearbyRadarView;
	private RelativeLayout nearby_map_location;
	private ImageView nearby_location_image;
	private ProgressBar nearby_location_progress;
	private ImageView nearby_back_image;
	private RelativeLayout drawer_btn_search;
	protected boolean mIsUseGoogleMap = false;
	/**
	 * The field named max holds the smaller zoom (12 against 14), which shows a wider area. The
	 * wide-radius tabs (sight, entertainment, shopping) use it.
	 */
	protected float defaultMapZoomLevel = (float) 14.0;//默认地图放大级别
	protected float maxMapZoomLevel = (float) 12.0;//地图最大缩放级别
	/**
	 * Chosen during a tab switch and applied with setMapZoom at the end of that switch.
	 */
	private  float zoom = (float) 0.0;
	/**
	 * Index in the current list of the enlarged marker, with -1 meaning none. Together with
	 * lastMarker it lets the next tap restore the previous marker or detect a repeat tap.
	 */
	private int lastPosition = -1;
	private CtripMarker lastMarker = null;

	/**
	 * Last located coordinate. It is the request origin on first load and is handed to the drawer
	 * with each list.
	 */
	private CTCoordinate2D cd = null;
	/**
	 * A new manager is created per request and kept here, so that a tab switch, Back or onDestroy
	 * can cancel the request in flight.
	 */
	HomeNearbyManager nearbyManager;
	/**
	 * Category string sent with requests and put in every trace. Tab switches keep it in step with
	 * selectTab.
	 */
	private String mBUType = "Hotel";

	/**
	 * Filled by the geo-address callback and empty until it arrives. Every trace map carries these
	 * three values.
	 */
	private String CurrentCityID = "";
	private String CurrentCityName = "";
	private String CurrentAddress = "";
	private boolean isMapMode = true;
	private  static final float DEFAULT_RADIUS = 5000.0f;
	/**
	 * Radius sent with the next request. A tab switch sets it to 4000 or 20000, and
	 * onMapStatusChangeFinish sets it from the visible map.
	 */
	private float radius = (float) 0.0;
	/**
	 * Set by the listener just before markers are drawn, so that the next map-status finish hides
	 * the search button instead of showing it. That finish clears it again.
	 */
	private boolean isAutoZoom = false;
	/**
	 * Located position. The locate marker is always drawn here, whatever the current map center.
	 */
	private CtripLatLng defaultLatlng =  null;

	private static final String TAG = HomeNearbyActivity.class.getSimpleName();
	/**
	 * Static, so every instance shares it. It is reset to 0 in initView and onDestroy so a new
	 * page does not start on an earlier tab.
	 */
	private static int selectTab = 0;


	/**
	 * Store the map objects in the inherited fields that the base helpers and
	 * getMapScreenRadiusLength read.
	 */
	public void setBaiduMap(BaiduMap baiduMap){
		mBaiduMap = baiduMap;
	}
	public void setBaiduMapView(MapView mapView){
		mMapView = mapView;
	}



	@Override
	public void initObjects() {

	}

	@Override
	public void initView() {

		// The layout must be set before any findViewById below. selectTab is reset because the
		// static field may still hold an earlier instance's tab.
		setContentView(R.layout.activity_home_nearby);
		PageCode = "home_nearby";
		selectTab = 0;
		// 返回按钮
		nearby_back_image = (ImageView) findViewById(R.id.nearby_back_image);
		nearby_back_image.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
		});


		// 侧拉框
		mDrawerView = (NearbySlidingDrawer) findViewById(R.id.nearby_drawerview);
		// Registered right after the drawer is found, because every drawer event, including list
		// taps, arrives through this listener.
		setDreawerListener();


		// 地图控件
		nearby_map_layout = (RelativeLayout) findViewById(R.id.nearby_map_layout);
		nearbyMapView = (NearbyMapView) findViewById(R.id.nearby_mapview);
		// 雷达扫描控件
		nearbyRadarView = (RadarScanView) findViewById(R.id.nearby_radarview);
		//设置地图的 布局高度
		int mapHeight = DeviceUtil.getScreenHeight();
		// The map layout is given half the screen height, e.g. 1920 px gives 960 px.
		// getMapScreenRadiusLength relies on this when it takes screenHeight/4 as the map's
		// vertical middle.
		LogUtil.e(TAG, "mapHeight =="+mapHeight/2);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) nearby_map_layout.getLayoutParams();
		params.height = mapHeight/2;// 设置当前控件布局的高度
		nearby_map_layout.setLayoutParams(params);// 将设置好的布局参数应用到控件中

		// 定位控件
		nearby_map_location = (RelativeLayout) findViewById(R.id.nearby_map_location);
		nearby_location_image = (ImageView) findViewById(R.id.nearby_location_image);
		nearby_location_progress = (ProgressBar) findViewById(R.id.nearby_location_progress);
		drawer_btn_search = (RelativeLayout) findViewById(R.id.drawer_btn_search);
		// Hidden until a user gesture finishes. Its click searches around the current map center
		// with the radius derived from the visible map.
		drawer_btn_search.setVisibility(View.GONE);
		drawer_btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getNearbyData(mBUType,"GaoDe",true,false);

			}
		});
		nearby_map_location.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shows the spinner in place of the icon until a coordinate arrives.
				// startLocation(false) only recenters the map and sends no request.
				nearby_location_image.setVisibility(View.GONE);
				nearby_location_progress.setVisibility(View.VISIBLE);
				startLocation(false);
			}
		});
		//初始化地图
		nearbyMapView.setUesGoogleMap(mIsUseGoogleMap);
		// The map view is bound before the tab listener and the default zoom are set, so the zoom
		// call has a map to act on.
		nearbyMapView.bindCtripBaiDuMapActivity(this);
		tabChangeListener();
		setMapZoom(defaultMapZoomLevel);


		// Page-open trace.
		Map<String, Object> map = new HashMap<>();
		map.put("pagecode", PageCode);
		CtripActionLogUtil.logTrace("o_nearby_map", map);
		
	}

	
	/**
	 * On every tab check, the handler cancels the running request, clears the markers and the
	 * selection, then either redraws the tab's cached list or requests it with a tab-specific
	 * radius and zoom.
	 */
	private void tabChangeListener()
	{
		mDrawerView.setTabCheckListener(new SlidingTabLayout.OnCheckListener(){

			@Override
			public void onCheckPosition(int position) {
				
				// A real tab change clears needLogTrace so that the map movement caused by
				// setMapZoom is not logged as a user slide. onMapStatusChangeFinish sets the flag
				// true again.
				if (selectTab != position) {
					needLogTrace = false;
				}
				// The radar is stopped because the request it animates is cancelled below.
				if (nearbyRadarView.isStart) {
					nearbyRadarView.stop();
				}
				//格式化参数
				drawer_btn_search.setVisibility(View.GONE);
				// Clearing overlays removes every marker, so lastPosition and lastMarker are reset
				// to stop them pointing at removed markers.
				clearAllOverlaysAndInfoWindow();
				radius = DEFAULT_RADIUS;
				zoom = defaultMapZoomLevel;
				lastPosition = -1;
				lastMarker = null;
				if (nearbyManager != null) {
					nearbyManager.cancelService();
				}

				// Must be set before setListView, setNearbyData and getCurList, which all depend
				// on the current tab.
				selectTab = position;
				mDrawerView.setListView();

				// Example: selecting tab 1 with no cached data sets "Sight", zoom 12 and radius
				// 20000, then requests. With cached data it only redraws. DEFAULT_RADIUS stays in
				// effect only for an unknown position.
				switch (selectTab) {
				case 0:
					LogUtil.e(TAG, "setCheckListener =0="+position);
					mBUType = "Hotel";
					zoom = defaultMapZoomLevel;
					if(isHotelHasData){
						setNearbyData();
					}else{
						radius = 4000.0f;
						getNearbyData(mBUType,"GaoDe",true, false);
					}
					
					break;
				case 1:
					LogUtil.e(TAG, "setCheckListener =0="+position);
					mBUType = "Sight";
					zoom = maxMapZoomLevel;
					if(isSightHasData){
						setNearbyData();
					}else{
						radius = 20000.0f;
						getNearbyData(mBUType,"GaoDe",true, false);
					}
					
					break;
				case 2:
					LogUtil.e(TAG, "setCheckListener =0="+position);
					mBUType = "Entertainment";
					zoom = maxMapZoomLevel;
					if(isEntertainmentHasData){
						setNearbyData();
					}else{
						radius = 20000.0f;
						getNearbyData(mBUType,"GaoDe",true, false);
					}
					
					break;
				case 3:
					LogUtil.e(TAG, "setCheckListener =1="+position);
					mBUType = "Restaurant";
					zoom = defaultMapZoomLevel;
					if(isRestaurantHasData){
						setNearbyData();
					}else{
						radius = 4000.0f;
						getNearbyData(mBUType,"GaoDe",true, false);
					}
					
					break;
				case 4:
					LogUtil.e(TAG, "setCheckListener =2="+position);
					mBUType = "Shopping";
					zoom = maxMapZoomLevel;
					if(isShopHasData){
						setNearbyData();
					}else{
						radius = 20000.0f;
						getNearbyData(mBUType,"GaoDe",true, false);
					}
					
					break;
				default:
					break;
				}
				// The zoom is applied after the request has been sent. The request depends on
				// radius and center, not on zoom.
				setMapZoom(zoom);

				
				//打点日志
				Map<String, Object> map = new HashMap<>();
				map.put("CityID", CurrentCityID);
				map.put("CityName", CurrentCityName);
				map.put("location", CurrentAddress);
				map.put("chooseBU", mBUType);
				map.put("mapMode", isMapMode);
				CtripActionLogUtil.logTrace("c_nearby_map_bu", map);
				
				
				
			}
		} );
	}
		
		
		
		
	/**
	 * Starts one locating pass. On success it restores the icon, stores the coordinate, recenters
	 * at zoom 14, and requests data only when isStart is true.
	 */
	private void startLocation(boolean isStart){
		CTLocationManager.getInstance(HomeNearbyActivity.this).startLocating(15000,
				true,
				new CTLocationListener() {

					@Override
					public void onCoordinateSuccess(CTCoordinate2D coordinate) {
						super.onCoordinateSuccess(coordinate);
						nearby_location_image.setVisibility(View.VISIBLE);
						nearby_location_progress.setVisibility(View.GONE);
						cd = coordinate;
						defaultLatlng = new CtripLatLng(cd.latitude,cd.longitude);
						setMapCenter(defaultLatlng,defaultMapZoomLevel);
						if(isStart){
							// isStart is true only from onMapLoaded. It makes getNearbyData use cd
							// rather than the map center, which may not yet show the new position.
							getNearbyData(mBUType, "GaoDe",true, isStart);
						}

					}



					@Override
					public void onLocationGeoAddressAndCtripCity(
							CTGeoAddress geoAddress, CTCtripCity ctripCity) {
						super.onLocationGeoAddressAndCtripCity(geoAddress, ctripCity);

						// Only the first city entity is used. Missing data leaves the earlier
						// values unchanged.
						if (ctripCity != null && ctripCity.CityEntities != null && ctripCity.CityEntities.size() > 0) {
							CurrentCityID = ctripCity.CityEntities.get(0).CityID;
							CurrentCityName = ctripCity.CityEntities.get(0).CityName;
						}
						if (geoAddress != null) {
							CurrentAddress = geoAddress.formattedAddress;
						}
					
					}

					@Override
					public void onLocationFail(CTLocation.CTLocationFailType failedType) {
						super.onLocationFail(failedType);
						// Only these three failure types show a dialog, whose OK button finishes
						// the activity. Other types are ignored here.
						if (failedType.equals(CTLocation.CTLocationFailType.CTLocationFailTypeCoordinate)||
								failedType == CTLocation.CTLocationFailType.CTLocationFailTypeNotEnabled
									|| failedType == CTLocation.CTLocationFailType.CTLocationFailTypeTimeout) {
							showSingleDialog(TAG_LOCATION_FAIL, "获取当前位置失败");
							mDrawerView.setEmptyView();
						}
					}

				}, false);
	}



	private void setDreawerListener()
	{
		// onTop and onCenter log the switch between list and map mode and flip isMapMode. Row taps
		// go to onItemClick, and onFinish closes the page.
		mDrawerView.setDrawerMoveListener(new NearbySlidingDrawer.DrawerMoveListener(){

			@Override
			public void onTop() {
				//地图模式 切换 到列表模式   打点
				Map<String, Object> map = new HashMap<>();
				map.put("CityID", CurrentCityID);
				map.put("CityName", CurrentCityName);
				map.put("location", CurrentAddress);
				map.put("chooseBU", mBUType);
				CtripActionLogUtil.logTrace("c_nearby_map2list", map);
				isMapMode = false;
			}

			@Override
			public void onCenter() {
				//列表模式 切换 到地图模式   打点
				Map<String, Object> map = new HashMap<>();
				map.put("CityID", CurrentCityID);
				map.put("CityName", CurrentCityName);
				map.put("location", CurrentAddress);
				map.put("chooseBU", mBUType);
				CtripActionLogUtil.logTrace("c_nearby_list2map", map);
				isMapMode = true;
			}

			@Override
			public void onItemTouch(int position) {
				LogUtil.e(TAG, "mDrawerView position=="+position);
				onItemClick(position);
			}

			@Override
			public void onFinish() {
				finish();
			}

		} );
	}

		
		
	/**
	  * 获取附近的Pois
	  * */
	private void getNearbyData(String buType, String plotType, boolean domestic, boolean isStart) {
		// poi埋点
		Map<String, Object> map = new HashMap<>();
		// Logs the request, empties the list, starts the radar, then picks an origin. It uses the
		// map center unless isStart is true or the center is null, and cd otherwise.
		map.put("CityID", CurrentCityID);
		map.put("CityName", CurrentCityName);
		map.put("location", CurrentAddress);
		map.put("chooseBU", mBUType);
		map.put("mapMode", isMapMode);
		CtripActionLogUtil.logTrace("o_nearby_map_request", map);

		mDrawerView.setEmptyView();
		nearbyRadarView.start();


		double longitude = 0.0;
		double latitude = 0.0;
		try {
			CtripLatLng center = getMapCenter();
			if(center != null &&  !isStart){
				longitude = center.longitude;
				latitude = center.latitude;
			}else{// 地图第一次加载时 定位的经纬度
				if(cd != null){
					longitude = cd.longitude;
					latitude = cd.latitude;
				}
			}

			// 0.0 marks an unset origin, so a position with either coordinate exactly 0 is also
			// treated as missing and shows the retry dialog. Exceptions are printed and otherwise
			// swallowed.
			if(longitude != 0.0  && latitude != 0.0){
				// A fresh manager per call means cancelService elsewhere affects only the latest
				// request.
				nearbyManager = new HomeNearbyManager();
				nearbyManager.getNearbyData(buType, longitude, latitude, plotType, domestic, radius,listener);

			}else{
				new ResponseModel().setErrorCode(10001);
				// The dialog's retry button calls back in with isStart false, so the retry uses
				// the map center.
				showDoubleDialog(TAG_DATA_ERROR, "加载失败，请重试");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
			
	}
		
		
	/**
	 * Receives every reply. It stops the radar, logs the result count, stores the list under its
	 * buType, then redraws the current tab, or on failure clears the flag and offers a retry.
	 */
	HomeNearbyManager.HomeNearbyListener listener = new HomeNearbyManager.HomeNearbyListener()
	{
		@Override
		public void nearbyResponse(String buType,boolean success, ArrayList<HomeNearbyDataModel> nearbyDataList) {
			//发出列表数据获取的请求  数据     ---- 点击打点
			Map<String, Object> map = new HashMap<>();
			map.put("CityID", CurrentCityID);
			map.put("CityName", CurrentCityName);
			map.put("location", CurrentAddress);
			map.put("chooseBU", mBUType);
			map.put("mapMode", isMapMode);
			//停止雷达扫描动画
			nearbyRadarView.stop();
			// Set so that the map movement caused by drawing the result does not show the search
			// button.
			isAutoZoom = true;
			if(success){//获取数据成功  
				if (nearbyDataList != null) {
					if (nearbyDataList.size() == 0) {
						CtripActionLogUtil.logTrace("o_nearby_map_nopro", map);
					}else{
						map.put("pronum", nearbyDataList.size());
						CtripActionLogUtil.logTrace("o_nearby_map_ok", map);
					}
				}

				// The reply is stored by its own buType, but setNearbyData draws whatever
				// selectTab currently shows.
				if(buType.equals("Hotel")){
					LogUtil.e(TAG, "HomeNearbyListener =0="+selectTab);
					nearbyHotelList = nearbyDataList;
					// A successful but empty reply leaves the flag as it was, so the list is not
					// treated as new cached data.
					if(nearbyHotelList.size() != 0){//获取到有用的数据
						isHotelHasData = true;
					}
				}else if(buType.equals("Sight")){
					LogUtil.e(TAG, "HomeNearbyListener =1="+selectTab);
					nearbySightList = nearbyDataList;

					if(nearbySightList.size() != 0){//获取到有用的数据
						isSightHasData = true;
					}
				}else if(buType.equals("Entertainment")){
					LogUtil.e(TAG, "HomeNearbyListener =2="+selectTab);
					nearbyEntertainmentList = nearbyDataList;
					if(nearbyEntertainmentList.size() != 0){//获取到有用的数据
						isEntertainmentHasData = true;
					}
				}else if(buType.equals("Restaurant")){
					LogUtil.e(TAG, "HomeNearbyListener =3="+selectTab);
					nearbyRestaurantList = nearbyDataList;
					if(nearbyRestaurantList.size() != 0){//获取到有用的数据
						isRestaurantHasData = true;
					}
				}else if(buType.equals("Shopping")){
					LogUtil.e(TAG, "HomeNearbyListener =4="+selectTab);
					nearbyShopList = nearbyDataList;
					if(nearbyShopList.size() != 0){//获取到有用的数据
						isShopHasData = true;
					}
				}

				setNearbyData();
				mDrawerView.setListView();
			} else {
				//数据请求失败 --   打点
				CtripActionLogUtil.logTrace("o_nearby_map_fail", map);
				new ResponseModel().setErrorCode(10001);

				// Clearing the flag makes the next visit to this tab request again rather than
				// trust the old list.
				if(buType.equals("Hotel")){
					isHotelHasData = false;
				}else if(buType.equals("Sight")){
					isSightHasData = false;
				}else if(buType.equals("Entertainment")){
					isEntertainmentHasData = false;
				}else if(buType.equals("Restaurant")){
					isRestaurantHasData = false;
				}else if(buType.equals("Shopping")){
					isShopHasData = false;
				}
				// After a failure the map shows only the locate marker, and the dialog offers a
				// retry.
				clearAllOverlaysAndInfoWindow();
				addLocateMarker();
				showDoubleDialog(TAG_DATA_ERROR, "加载失败，请重试");
			}
		}


	};
		
	/**
	 * Hands the current tab's list to the drawer. An empty list gets a centered toast and only the
	 * locate marker, and a non-empty one gets numbered markers. lastPosition is reset because the
	 * markers it referred to are cleared.
	 */
	private void setNearbyData()
	{
		clearAllOverlaysAndInfoWindow();
		Toast toast = null;
		lastPosition = -1;
		switch (selectTab) {
		case 0:
			if(nearbyHotelList.size() == 0 ){
				toast = Toast.makeText(this, "当前范围内好像没有可去的地方哦，扩大地图范围再找找吧！", Toast.LENGTH_SHORT);
				mDrawerView.setListData(nearbyHotelList, cd,isMapMode,mBUType, CurrentCityID, CurrentCityName, CurrentAddress);
				addLocateMarker();
			}else{
				mDrawerView.setListData(nearbyHotelList, cd,isMapMode,mBUType, CurrentCityID, CurrentCityName, CurrentAddress);
				addMarkers(selectTab);
				
			}
			break;
		case 1:
			if(nearbySightList.size() == 0){
				toast = Toast.makeText(this, "当前范围内好像没有可去的地方哦，扩大地图范围再找找吧！", Toast.LENGTH_SHORT);
				mDrawerView.setListData(nearbySightList, cd,isMapMode,mBUType, CurrentCityID, CurrentCityName, CurrentAddress);
				addLocateMarker();
			}else{
				mDrawerView.setListData(nearbySightList, cd,isMapMode,mBUType, CurrentCityID, CurrentCityName, CurrentAddress);
				addMarkers(selectTab);
				
			}
			break;
		case 2:
			if(nearbyEntertainmentList.size() == 0){
				toast = Toast.makeText(this, "当前范围内好像没有可去的地方哦，扩大地图范围再找找吧！", Toast.LENGTH_SHORT);
				mDrawerView.setListData(nearbyEntertainmentList, cd,isMapMode,mBUType, CurrentCityID, CurrentCityName, CurrentAddress);
				addLocateMarker();
			}else{
				mDrawerView.setListData(nearbyEntertainmentList, cd,isMapMode,mBUType, CurrentCityID, CurrentCityName, CurrentAddress);
				addMarkers(selectTab);
				
			}
			break;
		case 3:
			if(nearbyRestaurantList.size() == 0){
				toast = Toast.makeText(this, "当前范围内好像没有可去的地方哦，扩大地图范围再找找吧！", Toast.LENGTH_SHORT);
				mDrawerView.setListData(nearbyRestaurantList, cd,isMapMode,mBUType, CurrentCityID, CurrentCityName, CurrentAddress);
				addLocateMarker();
			}else{
				mDrawerView.setListData(nearbyRestaurantList, cd,isMapMode,mBUType, CurrentCityID, CurrentCityName, CurrentAddress);
				addMarkers(selectTab);
				
			}
			break;
		case 4:
			if(nearbyShopList.size() == 0){
				toast = Toast.makeText(this, "当前范围内好像没有可去的地方哦，扩大地图范围再找找吧！", Toast.LENGTH_SHORT);
				mDrawerView.setListData(nearbyShopList, cd,isMapMode,mBUType, CurrentCityID, CurrentCityName, CurrentAddress);
				addLocateMarker();
			}else{
				mDrawerView.setListData(nearbyShopList, cd,isMapMode,mBUType, CurrentCityID, CurrentCityName, CurrentAddress);
				addMarkers(selectTab);
				
			}
			break;

		default:
			break;
		}

		// The toast is created inside the switch but shown only once, here, after it has been
		// centered.
		if(toast != null){
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}


	}
		
		
	/**
	 * Back cancels the request and finishes, and the key event is still passed on to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (nearbyManager != null) {
				nearbyManager.cancelService();
			} 

			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
		
	/**
	 * Locating starts only after the map has loaded, so centering works. isStart true triggers the
	 * first request from the located coordinate.
	 */
	@Override
	public void onMapLoaded(){
		super.onMapLoaded();
		nearbyMapView.setVisibility(View.VISIBLE);
		setMapZoom(defaultMapZoomLevel);
		startLocation(true);
	}
		
	@Override
	public void  onMapStatusChangeStart(){
		super.onMapStatusChangeStart();
		
	}
	
	@Override
	public void  onMapStatusChange(){
		super.onMapStatusChange();

		
		
	}
	
	/**
	 * 打点埋点  标志位
	 */
	boolean needLogTrace = false;
	/**
	 * needLogTrace starts false, so the first finish, caused by the initial zoom and centering, is
	 * not logged. Every later finish is logged unless a tab change cleared the flag.
	 */
	@Override
	public void  onMapStatusChangeFinish(){
		super.onMapStatusChangeFinish();
		//地图手动滑动    --- 打点--- 
		//地图自动滑动不打点 c_nearby_map_slide
		if (needLogTrace) {

			Map<String, Object> map = new HashMap<>();
			map.put("CityID", CurrentCityID);
			map.put("CityName", CurrentCityName);
			map.put("location", CurrentAddress);
			map.put("chooseBU", mBUType);
			CtripActionLogUtil.logTrace("c_nearby_map_slide", map);
		}
		needLogTrace = true;

		// Example: a 1080 px wide screen gives 1080*3/7 = 462 (integer division), minus 100 = 362
		// px. The radius becomes the distance from the map center to a point that far above it.
		int length = (DeviceUtil.getScreenWidth() * 3/7) - 100;
		LogUtil.e(TAG, "length=="+length);
		radius = getMapScreenRadiusLength(length);
		
		LogUtil.e(TAG, "radius=="+radius);
		//地图重新加载数据
		if(!isAutoZoom && !nearbyRadarView.isStart){
			// The search button appears only after a move not caused by drawing results and while
			// no request is running. Either exception hides it.
			drawer_btn_search.setVisibility(View.VISIBLE);
		}else{
			drawer_btn_search.setVisibility(View.GONE);
		}
		isAutoZoom = false;

	}
	
	/**
	 * Maps a drawer row to its model's marker. isMarkerClick false tells the drawer that the tap
	 * came from the list.
	 */
	private void onItemClick(int position)
	{
		ArrayList<HomeNearbyDataModel> nearbyList = getCurList();
		HomeNearbyDataModel model = nearbyList.get(position);
		itemAndMarkerClick(position, model.marker, false);

	}
	
	/**
	 * Logs the tap, then reads the index that addBuMarker stored under "position". Markers without
	 * an extra bundle are ignored.
	 */
	@Override
	public void onMarkerClick(CtripMarker marker){
		super.onMarkerClick(marker);
		//marker点击     打点
		Map<String, Object> map = new HashMap<>();
		map.put("CityID", CurrentCityID);
		map.put("CityName", CurrentCityName);
		map.put("location", CurrentAddress);
		map.put("chooseBU", mBUType);
		CtripActionLogUtil.logTrace("c_nearby_map_poi_click", map);

		getCurList();

		int position = -1;
		Bundle bundle = marker.getExtraInfo();

		if (bundle != null) {
			position = bundle.getInt("position");
			itemAndMarkerClick(position, marker, true);
		}
		


	}
	
	/**
	 * The first tap on an item enlarges its marker and scrolls the drawer. A second tap on the
	 * same item logs and opens model.url. Tapping a different item restores the previous marker
	 * first. The marker is always taken from the model, not from the argument.
	 */
	private void itemAndMarkerClick(int position,CtripMarker amarker,boolean isMarkerClick)
	{
		ArrayList<HomeNearbyDataModel> nearbyList = getCurList();
		HomeNearbyDataModel model = nearbyList.get(position);
		CtripMarker marker = model.marker;
		LogUtil.e(TAG, "position=="+position);
		if(lastPosition >= 0){
			LogUtil.e(TAG, "上一个marker不为空");
			if(lastPosition == position){//再次点击同一个
				LogUtil.e(TAG, "lastPosition == position");
				LogUtil.e(TAG, "预订");
				// 预订
				Map<String, Object> map = new HashMap<>();
				map.put("CityID", CurrentCityID);
				map.put("CityName", CurrentCityName);
				map.put("location", CurrentAddress);
				map.put("chooseBU", mBUType);
				CtripActionLogUtil.logCode("c_nearby_map_poi_go", map);
				CtripH5Manager.openUrl(this, model.url, null);
				return;
			}
			
			largeMarker(marker);

			LogUtil.e(TAG, "非第一次点击，上一marker重置");
			if(lastMarker != null){
				lastMarker.removeMarker();
				LogUtil.e(TAG, "lastMarker.removeMarker()");
				HomeNearbyDataModel lastModel = nearbyList.get(lastPosition);
				// The old marker is rebuilt rather than having its icon reset, because largeMarker
				// replaced its numbered bitmap. The new marker is stored on the model so later
				// taps find it.
				lastModel.marker = addBuMarker(lastMarker.getPosition(), selectTab, lastPosition);
			}
			
	      
		}else{
			LogUtil.e(TAG, "第一次点击");

			largeMarker(marker);
		}
		if(position >=0 && position != lastPosition){
			mDrawerView.moveToPosition(position, lastPosition, isMarkerClick);
		}
		
		// Updated last so that the checks above compare against the previous selection.
		lastPosition = position;
		lastMarker = marker;
	}
	
	/**
	 * Returns the live list field for selectTab, not a copy. An unknown tab gets a new empty list.
	 */
	private ArrayList<HomeNearbyDataModel> getCurList()
	{
		ArrayList<HomeNearbyDataModel> nearbyList = new ArrayList<>();
		switch (selectTab) {
		case 0:
			 nearbyList = nearbyHotelList;
			break;
		case 1:
			 nearbyList = nearbySightList;
			break;
		case 2:
			 nearbyList = nearbyEntertainmentList;
			break;
		case 3:
			 nearbyList = nearbyRestaurantList;
			break;
		case 4:
			 nearbyList = nearbyShopList;
			break;

		default:
			break;
		}
		
		return nearbyList;
	}
	
	/**
	 * Recenters on the current center, so the view does not move, and places the locate marker at
	 * the located position.
	 */
	private void addLocateMarker()
	{
		CtripLatLng latLng = getMapCenter();
		setMapCenter(latLng);
		addDefaultLocateMarker(defaultLatlng, null);
	}
	
	//地图打点 列表打点
	private void addMarkers(int butype){

		// Clears the map and redraws the locate marker, so calling this after setNearbyData's own
		// clear leaves no duplicates.
		clearAllOverlaysAndInfoWindow();
		addLocateMarker();
		LogUtil.e(TAG, "addMarkers() 列表打点");
		ArrayList<HomeNearbyDataModel> nearbyList = getCurList();
		List<CtripLatLng> latLngList = new ArrayList<CtripLatLng>();
		latLngList.clear();
		LogUtil.e(TAG, "addMarkers() 列表打点=nearbyList="+nearbyList.size());
		if (nearbyList != null && nearbyList.size() > 0) {
			for (int i = 0; i < nearbyList.size(); i++) {
				HomeNearbyDataModel nearbyModel = nearbyList.get(i);
				HomeNearbyCoordModel coordModel = nearbyModel.coord;
				CtripLatLng latLng = new CtripLatLng(coordModel.latitude,coordModel.longitude);
				// Index i becomes both the label i+1 and the bundle position i that onMarkerClick
				// reads back. The marker is kept on the model for list taps.
				nearbyModel.marker = addBuMarker(latLng, butype, i);
				latLngList.add(latLng);
			}
		}
		LogUtil.e(TAG, "addMarkers() 列表打点=latLngList="+latLngList.size());
		
	}
	
	//把点了的 放大
	private void largeMarker(CtripMarker marker)
	{
		// Swaps in the tab's selected icon and calls setToTop so the chosen marker draws above
		// overlapping ones.
		LogUtil.e(TAG, "starMarker");
		switch (selectTab) {
		case 0:
			marker.setIcon(R.drawable.common_home_nearby_poi_hotel_selected);
			break;
		case 1:
			marker.setIcon(R.drawable.common_home_nearby_poi_sight_selected);
			break;
		case 2:
			marker.setIcon(R.drawable.common_home_nearby_poi_play_selected);
			break;
		case 3:
			marker.setIcon(R.drawable.common_home_nearby_poi_food_selected);
			break;
		case 4:
			marker.setIcon(R.drawable.common_home_nearby_poi_shopping_selected);
			break;
		default:
			break;
		}
		marker.setToTop();
		
	}
	
	/**
	 * Decodes the tab's icon and draws position+1 on it, so position 0 is labelled "1". The anchor
	 * (0.5, 1.0) places the bottom center of the bitmap on the coordinate.
	 */
	private CtripMarker addBuMarker(CtripLatLng latLng,int butype,int position)
	{
		Bitmap imgMarker = null;
		switch (butype) {
		case 0:
			imgMarker = BitmapFactory.decodeResource(getResources(), R.drawable.common_home_nearby_poi_hotel);
			break;
		case 1:
			imgMarker = BitmapFactory.decodeResource(getResources(), R.drawable.common_home_nearby_poi_sight);
			break;
		case 2:
			imgMarker = BitmapFactory.decodeResource(getResources(), R.drawable.common_home_nearby_poi_play);
			break;
		case 3:
			imgMarker = BitmapFactory.decodeResource(getResources(), R.drawable.common_home_nearby_poi_food);
			break;
		case 4:
			imgMarker = BitmapFactory.decodeResource(getResources(), R.drawable.common_home_nearby_poi_shopping);
			break;

		default:
			break;
		}
		
		
		int width = imgMarker.getWidth(); 
		int height = imgMarker.getHeight(); 
		Bitmap shopBitmap = HomeViewUtil.drawTextToBitmap(this, imgMarker, position+1+"", width, height);
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		return addSpecialMarkerByAnchor(latLng, shopBitmap, 0.5f, 1.0f,bundle);
	}
		
	/**
	 * Cancels the request so the listener does not run against the lists cleared and nulled here.
	 * Resets the static tab before super.
	 */
	@Override
	protected void onDestroy() {
		if (nearbyManager != null) {
			nearbyManager.cancelService();
		}
		
		nearbyHotelList.clear();
		nearbyHotelList = null;
		
		nearbySightList.clear();
		nearbySightList = null;
		
		nearbyEntertainmentList.clear();
		nearbyEntertainmentList = null;
		
		nearbyRestaurantList.clear();
		nearbyRestaurantList = null;
		
		nearbyShopList.clear();
		nearbyShopList = null;

		CurrentCityID = "";
		CurrentCityName = "";
		CurrentAddress = "";
		
		nearbyMapView.onDestroy();
		nearbyMapView = null;
		
		selectTab = 0;
		super.onDestroy();
	}
		
		
	@Override
	protected void onResume() {
		// The map view's lifecycle is forwarded before super, in both onResume and onPause.
		nearbyMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		nearbyMapView.onPause();
		super.onPause();
	}
	
	/**
	 * Dialog tags used when showing the location-failure and load-error dialogs.
	 */
	private final String TAG_LOCATION_FAIL = "nearby_location_fail";
	private final String TAG_DATA_ERROR = "nearby_data_error";
	/**
	 * Dialog with one confirm button that finishes the activity. setBackable(false) keeps Back
	 * from closing it.
	 */
	private void showSingleDialog(String tag, String text) {
		CtripDialogCallBackContainer container = new CtripDialogCallBackContainer();
		container.singleClickCallBack = new CtripDialogHandleEvent() {
			@Override
			public void callBack() {
				finish();
			}
		};
		CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
				CtripDialogType.SINGLE, tag);
		builder.setBackable(false).setSpaceable(false);
		builder.setDialogContext(text);
		builder.setSingleText("确定");
		CtripDialogManager.showDialogFragment(getSupportFragmentManager(),
				builder.creat(), container, null,this);
	}

	/**
	 * Retry dialog. The positive button repeats the request around the current map center, and the
	 * negative button has no callback.
	 */
	private void showDoubleDialog(String tag, String text) {
		CtripDialogCallBackContainer container = new CtripDialogCallBackContainer();
		container.positiveClickCallBack = new CtripDialogHandleEvent() {
			@Override
			public void callBack() {
				getNearbyData(mBUType,"GaoDe",true, false);
			}
		};
		CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
				CtripDialogType.EXCUTE, tag);
		builder.setBackable(false).setSpaceable(false);
		builder.setDialogContext(text);
		builder.setNegativeText("取消");
		builder.setPostiveText("重新加载");
		CtripDialogManager.showDialogFragment(getSupportFragmentManager(),
				builder.creat(), container, null, this);
	}
	
	
	/**
	 * 获取地图正中心点 到上下半径的 半径长度
	 * @param length 屏幕上中心点到顶部取点的像素偏移
	 * @return 半径长度
	 */
	public float  getMapScreenRadiusLength(int length)
	{
		// Projects a screen point at x = width/2 and y = screenHeight/4 - length back to map
		// coordinates, then measures its distance from the map's target. Example: 1920 px height
		// and length 362 give y = 480 - 362 = 118. It returns 0 when mBaiduMap is null or the
		// projection throws.
		float radius = 0.0f;
		
		
		if(mBaiduMap != null){
			CtripLatLng center = CtripBaiduMapUtil.convertBaiduToAmap(mBaiduMap.getMapStatus().target);
			
			
			int width = getResources().getDisplayMetrics().widthPixels;
			int mapHeight = DeviceUtil.getScreenHeight();
			try{
				Point point = new Point(width/2, (mapHeight/4) - length);
				CtripLatLng top_center = CtripBaiduMapUtil.convertBaiduToAmap(mBaiduMap.getProjection().fromScreenLocation(point));
				radius = (float) CtripBaiduMapUtil.getDistance(center, top_center);
			}catch (Exception e) {
				e.printStackTrace();
			}
			
		
		}
		
		
		return radius;
	}
		
		
}
