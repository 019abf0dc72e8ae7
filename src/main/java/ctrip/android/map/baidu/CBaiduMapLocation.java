/*
 * Shows the device's position and compass heading on a Baidu map, or hands the first fix to a
 * callback when no map is given. Each constructor registers this object as a listener on a Baidu
 * LocationClient and on the orientation sensor. A click on a view this object listens to sets the
 * client's options and starts location updates. Each fix caches latitude, longitude and radius,
 * pushes them to the map, and on the first fix after a click calls the callback and centers the
 * map. Sensor events reuse the cached fix to redraw the heading, and stopLocation undoes the
 * registrations.
 */
package ctrip.android.map.baidu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.support.annotation.NonNull;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

import ctrip.android.map.CtripMapLatLng;
import ctrip.android.map.R;
import ctrip.geo.convert.GeoType;


@Deprecated
@SuppressWarnings("resource")
public class CBaiduMapLocation implements SensorEventListener, View.OnClickListener, BDLocationListener
{
    private LocationClient mLocationClient;
    private BaiduMap mBaiduMap;
    private OnMyLocationCallback mLocationCallback;

    private BitmapDescriptor mCurrentMarker;

    /**
     * True after construction and after each click, and cleared by the next fix, so the callback
     * and camera move happen once per click rather than once per periodic fix.
     */
    private boolean mFirstLocate;

    private float mCurrentAccracy;
    private SensorManager mSensorManager;
    private double mCurrentLat;
    private double mCurrentLng;
    /**
     * Set by the first non-null fix and not cleared in this class, so heading updates stay enabled
     * from then on.
     */
    private boolean mHasLocation;

    /**
     * Raw orientation value from the previous sensor event, kept so small changes can be ignored.
     */
    private double mLastSensorX = 0.0;
    private int mCurrentDirection = 0;

    public interface OnMyLocationCallback {
        public void getMyLocation(CtripMapLatLng myLatLng);
    }

    @SuppressLint("NewApi")
    public CBaiduMapLocation(@NonNull Context context, @NonNull BaiduMap baiduMap) {
        this.mBaiduMap = baiduMap;
        this.mFirstLocate = true;
        baiduMap.setMyLocationEnabled(true);
        mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.cmap_marker_location);
        baiduMap.setMyLocationConfiguration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker));
        mLocationClient = new LocationClient(context);
        mLocationClient.registerLocationListener(this);
        mSensorManager = ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        startSensorService();
    }

    /**
     * With this constructor mBaiduMap stays null, so fixes only reach the callback and sensor
     * events never draw anything.
     */
    public CBaiduMapLocation(@NonNull Context context, OnMyLocationCallback callback) {
        mFirstLocate = true;
        mLocationClient = new LocationClient(context);
        mLocationClient.registerLocationListener(this);
        mLocationCallback = callback;
        mSensorManager = ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        startSensorService();
    }

    /**
     * Both constructors call this, so the sensor runs from construction on, even before a click
     * starts location updates.
     */
    public void startSensorService() {
        if (mSensorManager != null) {
            mSensorManager.registerListener(this,
                    mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                    SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stopSensorService() {
        if(mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        double x = event.values[SensorManager.DATA_X];

        // A change counts only if it exceeds one degree from the previous event: 90.4 followed by
        // 91.2 differs by 0.8 and is ignored.
        if (Math.abs(x - mLastSensorX) > 1.0) {
            mCurrentDirection = (int) x;
            if(mBaiduMap != null && mHasLocation) {
                // Reuses the last fix's position and accuracy. Skipped until the first fix
                // arrives.
                MyLocationData data = (new MyLocationData.Builder())
                        .accuracy(mCurrentAccracy)
                        .direction(mCurrentDirection)
                        .latitude(mCurrentLat)
                        .longitude(mCurrentLng)
                        .build();
                mBaiduMap.setMyLocationData(data);
            }
        }
        // Stored even when the change was ignored, so each event is compared with the one before
        // it rather than with the last applied heading.
        mLastSensorX = x;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onClick(View v) {
        // Re-arms the first-fix handling so this click recenters the map and notifies the callback
        // again.
        mFirstLocate = true;
        LocationClientOption option = new LocationClientOption();

        option.setOpenGps(true); // 打开gps

        option.setCoorType("bd09ll"); // 设置坐标类型

        // Asks the client for a fix about every 1000 ms, so onReceiveLocation keeps firing after
        // the first fix.
        option.setScanSpan(1000);

        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location != null) {

            mCurrentLat = location.getLatitude();
            mCurrentLng = location.getLongitude();
            // The radius becomes the accuracy circle drawn around the marker, and the sensor path
            // reuses it.
            mCurrentAccracy = location.getRadius();
            mHasLocation = true;

            if(mBaiduMap != null) {
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(mCurrentAccracy)
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(mCurrentDirection)
                        .latitude(mCurrentLat)
                        .longitude(mCurrentLng)
                        .build();
                mBaiduMap.setMyLocationData(locData);
            }
            if (mFirstLocate) {
                mFirstLocate = false;
                if(mLocationCallback != null) {
                    //标准百度经纬度
                    CtripMapLatLng ctripLatlng = new CtripMapLatLng();
                    ctripLatlng.setLatLng(mCurrentLat, mCurrentLng);
                    // Tagged BD09 because onClick asks the client for bd09ll coordinates.
                    ctripLatlng.setCoordinateType(GeoType.BD09);
                    mLocationCallback.getMyLocation(ctripLatlng);
                }
                if(mBaiduMap != null) {
                    // Passes the map's current zoom so the camera only pans unless that zoom is
                    // out of range.
                    animateMapToMyLocation(new LatLng(mCurrentLat, mCurrentLng), mBaiduMap.getMapStatus().zoom);
                }
            }

        }
    }

    private void animateMapToMyLocation(LatLng myLatLng, float currentZoom) {

        if (myLatLng == null || mBaiduMap == null) {
            return;
        }
        float maxZoomLevel = mBaiduMap.getMaxZoomLevel();
        float minZoomLevel = mBaiduMap.getMinZoomLevel();
        // A zoom outside the map's min to max range is replaced by 18, so a reported 25 with a
        // maximum of 21 becomes 18.
        if(currentZoom > maxZoomLevel || currentZoom < minZoomLevel) {
            currentZoom = 18;
        }


        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(myLatLng).zoom(currentZoom);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

        mFirstLocate = false;
    }

    /**
     * Hides the location layer, detaches the listener before stopping the client so no late fix
     * updates the state, then stops the sensor.
     */
    public void stopLocation() {
        if(mBaiduMap != null) {
            mBaiduMap.setMyLocationEnabled(false);
        }
        if(mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(this);
            mLocationClient.stop();
        }

        stopSensorService();
    }

}
