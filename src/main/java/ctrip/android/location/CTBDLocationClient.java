/*
 * Runs Baidu network location for each startLocating request and reports the outcome through the
 * base client's notify methods. startLocating resets per-run state and posts to a main-looper
 * handler. That handler creates, configures and starts the LocationClient with this object as
 * listener, or asks a running client for another fix. The first usable fix or first failure is
 * reported once per run and schedules a stop five seconds later. Meanwhile, each more accurate fix
 * refreshes the cached coordinate, city and address.
 */
package ctrip.android.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.HashMap;

public class CTBDLocationClient extends CTBaseLocationClient {

	private static final int MSG_STOP_LOCATION = 2;
	private static final int MSG_START_LOCATION = 3;

	private LocationClient mLocationClient;
	private String coorType = "gcj02";
	/**
	 * Set by the first usable fix or the first failure, so each run reports only once; cleared by
	 * startLocating.
	 */
	private boolean mResultNotified = false;

	/**
	 * Holds the accuracy of the previous usable fix in this run, or -1 before any, so the > 0 test
	 * below skips the comparison on the first fix.
	 */
	private double mLastLocationAccuracy = -1;
	private static final double LOCATION_ACCURACY_DISTANCE = 5;

	public CTBDLocationClient(Context context) {
		super(context, "baidu_net");
	}

	@Override
	public void startLocating() {
		mResultNotified = false;
		mLastLocationAccuracy = -1;
		// Cancels a stop still pending from an earlier run, which would otherwise end this run
		// within five seconds.
		mLocationHandler.removeMessages(MSG_STOP_LOCATION);
		mLocationHandler.sendEmptyMessage(MSG_START_LOCATION);
	}
	
	@Override
	public void stopLocating() {
		// Stops the client directly on the caller's thread. A stop message still queued later
		// finds the client null and does nothing.
		super.stopLocating();
		stopLocationManager();
	}

	/**
	 * Tied to the main looper, so the client is started and stopped there and removeMessages can
	 * cancel delayed stops.
	 */
	protected Handler mLocationHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			LocationLogUtil.d("CTBDLocationClient handleMessage msg.what:"+msg.what);
			switch (msg.what) {
			case MSG_STOP_LOCATION:
				stopLocationManager();
				break;
			case MSG_START_LOCATION:
				startLocationManager();
				break;
			default:
				break;
			}
		}

	};

	private void startLocationManager() {
		LocationLogUtil.d("CTBDLocationClient startLocationManager");
		// The first start builds and starts a client; while one exists, a new start only requests
		// a fresh fix from it.
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(mContext); // 声明LocationClient类
			mLocationClient.registerLocationListener(this); // 注册监听函数

			initLocation();
			mLocationClient.start();
		} else {
			mLocationClient.requestLocation();
		}
		logBDLocationStatus("o_bd_location_request", 0, "");
	}

	private void stopLocationManager() {
		LocationLogUtil.d("CTBDLocationClient stopLocationManager");
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(this);
			mLocationClient.stop();
			// Clearing the reference makes the next start build and configure a new client.
			mLocationClient = null;
		}
	}

	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType(coorType);
		option.setScanSpan(1000); // 设置定位时间间隔，单位ms
		option.setOpenGps(true);// 可选，默认false,设置是否使用gps
		option.setIsNeedAddress(false); // 可选，默认true，设置定位结果是否包含地址信息，如“123路`234号”
		option.setIsNeedLocationPoiList(false); // 可选，默认false，设置是否使用期望位置服务，即获取设备周围的POI
		option.setIsNeedLocationDescribe(true); // 可选，默认false，设置是否需要位置语义化结果，可将本次经纬度所在位置的语义化结果附近地址附近POI等
		option.setIgnoreKillProcess(false); // 可选，默认true，设置定位sdk在Service
											// Destroy时将结束Service，true为结束
		option.SetIgnoreCacheException(true);

		mLocationClient.setLocOption(option);
	}

	/**
	 * 百度定位结果回调
	 */
	@Override
	public void onReceiveLocation(BDLocation bdLocation) {
		LocationLogUtil.d("CTBDLocationManager receiveLocation");
		if (bdLocation != null) {

			String locID = bdLocation.getLocationID();
			int locType = bdLocation.getLocType();

			LocationLogUtil.d("BDNetLocate onReceiveLocation, locType : " + locType + ", radius : " + bdLocation.getRadius() + ", locationDes : "
					+ bdLocation.getLocationDescribe() + ", locationID : " + locID);

			// Only these three codes are handled as a fix; every other code takes the failure
			// branch.
			if (locType == 161 || locType == 61 || locType == 66) {

				// A fix with an unusable radius is dropped without notifying or updating
				// mLastLocationAccuracy, and locating continues.
				if (!CTLocationUtil.isLocationAccuracyUsable(bdLocation.getRadius(), mContext)) {
					HashMap<String, Object> tags = new HashMap<String, Object>();
					tags.put("accuracy", String.valueOf(bdLocation.getRadius()));
					LocationLogUtil.logMonitor("o_location_unusable_accuracy", 0, tags);
					return;
				}

				CTCoordinate2D coordinate = CTLocationUtil.getCoordinateFromLocation(bdLocation);

				if (mResultNotified == false) {
					mResultNotified = true;
					mLocationHandler.sendEmptyMessageDelayed(MSG_STOP_LOCATION, 5000); // 收到有效数据后，5秒后关闭定位
					CTLocationUtil.setCachedCoordinate(coordinate);
					notifyCoordinateSuccess(coordinate);
					logBDLocationStatus("o_bd_location_success", locType, locID);
				}

				// Worked case: a previous accuracy of 30 and a new one of 20 is better by 10, so
				// the cache and city lookup refresh, but 10 ≥ 5 keeps locating. A next fix of 18
				// is better again, and |18 − 20| = 2 < 5 stops the client.
				if (mLastLocationAccuracy > 0 && mResultNotified) {
					if (coordinate.accuracy > 0 && coordinate.accuracy < mLastLocationAccuracy) {
						HashMap<String, Object> tags = new HashMap<String, Object>();
						tags.put("old", String.valueOf(mLastLocationAccuracy));
						tags.put("new", String.valueOf(coordinate.accuracy));
						tags.put("better", String.valueOf(mLastLocationAccuracy - coordinate.accuracy));
						LocationLogUtil.logMonitor("o_location_better_accuracy", 0, tags);
						CTLocationUtil.setCachedCoordinate(coordinate);
						CTLocationUtil.LocationRequestCallback callback = new CTLocationUtil.LocationRequestCallback() {

							@Override
							public void onFinish(CTGeoAddress address, CTCtripCity city) {
								if (city != null) {
									CTLocationUtil.setCachedCtripCity(city);
								}
								if (address != null) {
									CTLocationUtil.setCachedGeoAddress(address);
								}
							}

						};
						// City and address are cached only when the lookup returns them; a null
						// value leaves the earlier cache in place.
						CTLocationUtil.getCtripCityFromCoordinate(coordinate, true, true, callback);
					}
					if (Math.abs(coordinate.accuracy - mLastLocationAccuracy) < LOCATION_ACCURACY_DISTANCE) {
						stopLocationManager();
					}
				}
				mLastLocationAccuracy = coordinate.accuracy;
			} else {
				if (mResultNotified == false) {
					mResultNotified = true;
					mLocationHandler.sendEmptyMessageDelayed(MSG_STOP_LOCATION, 5000); // 5秒后关闭定位

					logBDLocationStatus("o_bd_location_fail", locType, locID);

					// Codes 502 through 699 are reported as a key error; any other failing code is
					// reported as a coordinate failure.
					if (locType > 501 && locType < 700) {
						notifyLcoationFail(CTLocation.CTLocationFailType.CTLocationFailTypeKeyError);
					} else {
						notifyLcoationFail(CTLocation.CTLocationFailType.CTLocationFailTypeCoordinate);
					}
				}
			}

		}
	}

	@Override
	public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMsg) {
		LocationLogUtil.d("BDNetLocate onLocDiagnosticMessage, locType : " + locType + ", diagnosticType : " + diagnosticType + ", diagnosticMsg : "
				+ diagnosticMsg);

		HashMap<String, Object> tags = new HashMap<String, Object>();
		tags.put("bdLocType", String.valueOf(locType));
		tags.put("bdDiagnosticType", String.valueOf(diagnosticType));
		tags.put("bdDiagnosticMsg", diagnosticMsg);
		LocationLogUtil.logMonitor("o_bd_location_diagnosis", 0, tags);
	}

	/**
	 * The first argument is the monitor metric name, tagged with the Baidu code and location ID.
	 */
	private void logBDLocationStatus(String gzipCode, int locType, String locID) {
		HashMap<String, Object> tags = new HashMap<String, Object>();
		tags.put("bdLocType", String.valueOf(locType));
		tags.put("bdLocID", locID);
		LocationLogUtil.logMonitor(gzipCode, 0, tags);
	}

}
