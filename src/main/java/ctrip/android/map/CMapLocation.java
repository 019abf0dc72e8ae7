/*
 * Finds the device position and shows a current-position marker on whichever Baidu or Google map
 * view the constructor was given. performMyLocation and onClick reset the failure count and start
 * a 15-second locate. Each failure raises the count and may retry, and a success places or updates
 * the single locate marker and moves the camera. showCurrentLocationMarkOnBaiduMap runs a separate
 * locate that only draws the Baidu marker, without moving the camera. remove takes the marker off
 * the map.
 */
package ctrip.android.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTGeoAddress;
import ctrip.android.location.CTLocation;
import ctrip.android.location.CTLocationListener;
import ctrip.android.location.CTLocationManager;
import ctrip.android.map.baidu.CBaiduMapView;
import ctrip.android.map.baidu.CBaiduMarker;
import ctrip.android.map.google.CGoogleMapView;
import ctrip.android.map.google.CGoogleMarker;
import ctrip.foundation.util.LogUtil;

/**
 * 地图定位
 */
public class CMapLocation implements View.OnClickListener
{
	private CBaiduMapView mBaiduMapView;
	private CGoogleMapView mGoogleMapView;
	/**
	 * Created on the first successful fix and afterwards updated in place, so each map keeps a
	 * single locate marker.
	 */
	private CBaiduMarker mBaiduLocateMarker;
	private CGoogleMarker mGoogleLocateMarker;
	/**
	 * Failures of the main locate since the last reset. Trace: the first attempt fails and the
	 * count becomes 1, so a retry runs; that fails and the count becomes 2, and gotoLocate stops,
	 * so a tap gives at most two attempts.
	 */
	private int mLocatedFailed;

	public CMapLocation(CBaiduMapView mapView) {
		mBaiduMapView = mapView;
		mLocatedFailed = 0;
	}

	public CMapLocation(CGoogleMapView mapView) {
		mGoogleMapView = mapView;
		mLocatedFailed = 0;
	}

	/**
	 * Same path as a tap on the locate control.
	 */
	public void performMyLocation()
	{
		onClick(null);
	}
	
	@Override
	public void onClick(View v)
	{
		// Without either map view there is nothing to show.
		if(mBaiduMapView == null && mGoogleMapView == null)
			return;

		// Each tap starts with a fresh retry budget.
		mLocatedFailed = 0;
		gotoLocate();
	}
	
	private void gotoLocate()
	{
		if(mLocatedFailed > 1)
			return;
		
		// Uses a 15,000 ms timeout. The second argument is true only on a retry, and results
		// arrive in locationListener.
		CTLocationManager.getInstance().startLocating(15 * 1000, mLocatedFailed > 0, locationListener, true);
	}
	
	public void showCurrentLocationMarkOnBaiduMap()
	{
		if(mBaiduMapView == null)
			return;

		// Uses locationForIconListener, which neither retries on failure nor moves the camera.
		CTLocationManager.getInstance().startLocating(locationForIconListener);
	}

	private CTLocationListener locationForIconListener = new CTLocationListener()
	{
		@Override
		public void onLocationFail(CTLocation.CTLocationFailType failedType) {
			// Failures on this path are ignored, and no marker is drawn.
			switch (failedType)
			{

				default:
					break;
			}
		}

		@Override
		public void onCoordinateSuccess(CTCoordinate2D ctCoordinate2D)
		{
			// Also resets the failure count shared with the main locate.
			mLocatedFailed = 0;

			if(ctCoordinate2D == null || mBaiduMapView == null)
				return;

			addBaiduLocationMarker(ctCoordinate2D, false);
		}

        @Override
        public void onGeoAddressSuccess(CTGeoAddress ctGeoAddress) {
        }
        @Override
        public void onLocationCtripCity(CTCtripCity ctCtripCity) {
        }
	};


	private CTLocationListener locationListener = new CTLocationListener()
	{
		@Override
		public void onLocationFail(CTLocation.CTLocationFailType failedType) {
			// Every failure type takes the default branch: the failure is counted and gotoLocate
			// decides whether to try again.
			switch (failedType)
			{

				default:
					mLocatedFailed ++;
					gotoLocate();
					break;
			}
		}

		@Override
		public void onCoordinateSuccess(CTCoordinate2D ctCoordinate2D)
		{
			mLocatedFailed = 0;

			if(ctCoordinate2D == null)
				return;

			// Each constructor sets only one view, so exactly one of these branches can apply.
			if (mBaiduMapView != null) {
				addBaiduLocationMarker(ctCoordinate2D, true);
			} else if (mGoogleMapView != null) {
				addGoogleLocationMarker(ctCoordinate2D);
			}
		}

        @Override
        public void onGeoAddressSuccess(CTGeoAddress ctGeoAddress) {
        }
        @Override
        public void onLocationCtripCity(CTCtripCity ctCtripCity) {
        }
	};
	
	private void addBaiduLocationMarker(CTCoordinate2D ctCoordinate2D, boolean isAnimate)
	{
		if(mBaiduMapView == null || ctCoordinate2D == null)
			return;
		
		CtripMapMarkerModel makerModel = new CtripMapMarkerModel();
		makerModel.mMakerColorType = CtripMapMarkerModel.MarkerColorType.NORMAL;
		makerModel.mType = CtripMapMarkerModel.MarkerType.ICON;
		makerModel.mIconType = CtripMapMarkerModel.MarkerIconType.CURRENT_POS;
		makerModel.mIconStyle = CtripMapMarkerModel.MarkerIconStyle.DEFAULT;
		CtripMapLatLng getCoordinate = new CtripMapLatLng();
		getCoordinate.setLatLng(ctCoordinate2D.latitude, ctCoordinate2D.longitude);
		// Tags the point with the coordinate system named by the location result.
		getCoordinate.setCoordinateType(CtripMapLatLng.getMapTypeFromString(ctCoordinate2D.coordinateType.getName()));
		makerModel.mCoordinate = getCoordinate;
		
		if(mBaiduLocateMarker == null)
		{
			mBaiduLocateMarker = new CBaiduMarker.MarkerBuilder()
			.setMapMarkerModel(makerModel)
			.setBindedMapView(mBaiduMapView)
			.build();
			mBaiduLocateMarker.add();
		}
		else
		{
			//保持Marker对象不变，更新Marker内容
			mBaiduLocateMarker.update(makerModel);
		}

		// Conversion happens after the marker has been added or updated, and the camera calls
		// below read the converted latitude and longitude.
		makerModel.mCoordinate.convertBD02LatLng();
		LogUtil.d("animateToCoordinate", makerModel.mCoordinate.getLatitude() + "," + makerModel.mCoordinate.getLongitude());
		// Only the main locate passes true; the icon-only path leaves the camera where it is.
		if (isAnimate) {
			mBaiduMapView.animateToCoordinate(new LatLng(makerModel.mCoordinate.getLatitude(), makerModel.mCoordinate.getLongitude()));
			mBaiduMapView.fitToCoordinates(new LatLng(makerModel.mCoordinate.getLatitude(), makerModel.mCoordinate.getLongitude()), 12,
					null,
					true);
		}
	}

	private void addGoogleLocationMarker(CTCoordinate2D ctCoordinate2D) {
		// A fix that arrives before the Google map has loaded is dropped, and no retry follows.
		if (mGoogleMapView == null || ctCoordinate2D == null || !mGoogleMapView.isMapLoaded()) {
			return;
		}

		CtripMapMarkerModel makerModel = new CtripMapMarkerModel();
		makerModel.mMakerColorType = CtripMapMarkerModel.MarkerColorType.NORMAL;
		makerModel.mType = CtripMapMarkerModel.MarkerType.ICON;
		makerModel.mIconType = CtripMapMarkerModel.MarkerIconType.CURRENT_POS;
		makerModel.mIconStyle = CtripMapMarkerModel.MarkerIconStyle.DEFAULT;
		CtripMapLatLng getCoordinate = new CtripMapLatLng();
		getCoordinate.setLatLng(ctCoordinate2D.latitude, ctCoordinate2D.longitude);
		getCoordinate.setCoordinateType(CtripMapLatLng.getMapTypeFromString(ctCoordinate2D.coordinateType.getName()));
		makerModel.mCoordinate = getCoordinate;

		if (mGoogleLocateMarker == null) {
			mGoogleLocateMarker = new CGoogleMarker.MarkerBuilder()
					.setMapMarkerModel(makerModel)
					.setBindedMapView(mGoogleMapView)
					.build();
			mGoogleLocateMarker.add();
		} else {
			mGoogleLocateMarker.update(makerModel);
		}

		// Unlike the Baidu path, this moves the camera on every success and uses the coordinate
		// without a BD02 conversion.
		mGoogleMapView.animateToCoordinate(getCoordinate);
	}
	
	public void remove() {
		// The Baidu marker is checked first; the Google marker is removed only when no Baidu
		// marker exists.
		if (mBaiduLocateMarker != null) {
			mBaiduLocateMarker.remove();
		} else if (mGoogleLocateMarker != null) {
			mGoogleLocateMarker.remove();
		}
	}
}
