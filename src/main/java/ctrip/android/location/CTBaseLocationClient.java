/*
 * Runs one location request from start to a single final outcome: a subclass finds the raw
 * position through startLocating(), and this base class turns it into coordinate, address and city
 * callbacks while enforcing two timeouts. startLocating(int, ...) arms the timeouts, then either
 * serves a cached coordinate or asks the subclass to locate. notifyCoordinateSuccess hands the
 * position on and starts reverse geocoding, whose result or failure reaches
 * notifyGeoAddressAndCtripCity or notifyLcoationFail. Those two set mLocationStatus to FINISHED
 * before posting their callbacks, so only the first final outcome is delivered. Listener calls run
 * on the main thread through mHandler, and stopLocating drops the listener so nothing more reaches
 * it until the next start.
 */
package ctrip.android.location;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.location.BDAbstractLocationListener;

import java.util.HashMap;

abstract class CTBaseLocationClient extends BDAbstractLocationListener {

    protected Context mContext;
    protected CTCoordinate2D mCoordinate;
    protected CTLocationListener mListener;

    /**
     * Fixed 8 s limit for the first coordinate; a coordinate clears it, otherwise it ends the
     * request with the coordinate failure type.
     */
    private static final int COORDINATE_TIMEOUT_INTERVAL = 1 * 8 * 1000;         //经纬度定位超时
    /**
     * Floor for the overall limit: setStartTimeout raises any shorter requested interval to 12 s.
     */
    private static final int MIN_DEFAULT_CLIENT_TIMEOUT_INTERVAL = 1 * 12 * 1000; //整体定位最短超时

    /**
     * Set per request as the caller's wish ANDed with the CTLocationUtil flag; when true, a result
     * without a city model is reported as a city failure.
     */
    protected boolean mNeedCtripCity;
    /**
     * When true, a cached coordinate and a cached address plus city pair may stand in for fresh
     * lookups.
     */
    protected boolean mCanUseCache;

    /**
     * Request start in epoch millis; reset to -1 once the first success is logged, so each request
     * sends at most one success metric.
     */
    private long mStartTime;

    /**
     * Bound to the main looper, so both timeouts and every posted listener callback run on the
     * main thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            LocationLogUtil.d("BaseLocationClient handleMessage msg.what:" + msg.what);
            switch (msg.what) {
                case MSG_CLIENT_TIMEOUT:
                    fireClientTimeout();
                    break;
                case MSG_COORDINATE_TIMEOUT:
                    fireCoordinateTimeout();
                    break;
                default:
                    break;
            }
        }
    };

    private static final int MSG_CLIENT_TIMEOUT = 0x01;
    private static final int MSG_COORDINATE_TIMEOUT = 0x02;

    public enum LocationStatus {
        STARTED,
        FINISHED
    }

    /**
     * STARTED on construction; once FINISHED, the notify methods ignore further input.
     */
    LocationStatus mLocationStatus;

    protected String mProvider;

    protected static final String BD_NET_PROVIDER = "baidu_net";
    protected static final String MOCK_INTERNAL_PROVIDER = "internal_mock";
    protected static final String MOCK_SYS_PROVIDER = "sys_mock";
    protected static final String CACHE_PROVIDER = "cache";

    public CTBaseLocationClient(Context context, String provider) {
        this.mContext = context;
        if (TextUtils.isEmpty(provider)) {
            mProvider = MOCK_INTERNAL_PROVIDER;
        } else {
            mProvider = provider;
        }
        this.mLocationStatus = LocationStatus.STARTED;
    }

    /**
     * The overall timeout uses the larger of interval and 12000 ms (5000 gives 12000, 20000 stays
     * 20000); the coordinate timeout is always 8000 ms.
     */
    protected void setStartTimeout(int interval) {
        int timeout;
        if (interval < MIN_DEFAULT_CLIENT_TIMEOUT_INTERVAL) {
            timeout = MIN_DEFAULT_CLIENT_TIMEOUT_INTERVAL;
        } else {
            timeout = interval;
        }
        mHandler.sendEmptyMessageDelayed(MSG_CLIENT_TIMEOUT, timeout);
        mHandler.sendEmptyMessageDelayed(MSG_COORDINATE_TIMEOUT, COORDINATE_TIMEOUT_INTERVAL);
    }

    protected void clearClientTimeout() {
        LocationLogUtil.d("BaseLocationClient clearWholeTimeout");
        mHandler.removeMessages(MSG_CLIENT_TIMEOUT);
    }

    protected void clearCoordinateTimeout() {
        LocationLogUtil.d("BaseLocationClient clearCoordinateTimeout");
        mHandler.removeMessages(MSG_COORDINATE_TIMEOUT);
    }

    protected void clearAllTimeout() {
        LocationLogUtil.d("BaseLocationClient clearTimeout");
        clearCoordinateTimeout();
        clearClientTimeout();
    }

    protected void fireClientTimeout() {
        notifyLcoationFail(CTLocation.CTLocationFailType.CTLocationFailTypeTimeout);
    }

    protected void fireCoordinateTimeout() {
        notifyLcoationFail(CTLocation.CTLocationFailType.CTLocationFailTypeCoordinate);
    }

    /**
     * Elapsed time goes out as seconds in a float, e.g. a start 2500 ms earlier gives 2.5; the
     * mStartTime > 0 guard plus the reset to -1 limits it to the first success.
     */
    private void logLocationMetrics(CTCoordinate2D coordinate) {
        String provider = coordinate.provider;
        if (mStartTime > 0) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("latitude", String.valueOf(coordinate.latitude));
            map.put("longitude", String.valueOf(coordinate.longitude));
            map.put("provider", provider);
            map.put("accuracy", String.valueOf(coordinate.accuracy));
            LocationLogUtil.logMonitor("o_location_success", (System.currentTimeMillis() - mStartTime) / 1000f, map);
            mStartTime = -1;
        }
    }

    /**
     * Accepts a non-null coordinate only while the request is open. It clears just the coordinate
     * timeout, so the overall timeout keeps running through reverse geocoding and the status stays
     * STARTED.
     */
    protected void notifyCoordinateSuccess(final CTCoordinate2D coordinate) {
        if (mLocationStatus != LocationStatus.FINISHED && coordinate != null) {
            clearCoordinateTimeout();
            mCoordinate = coordinate;
            logLocationMetrics(mCoordinate);
            // The listener gets a clone of mCoordinate on the main thread, and reverse geocoding
            // of the same coordinate starts in this task, after that callback.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    CTCoordinate2D clonedCoordinate = (mCoordinate == null) ? null : mCoordinate.clone();
                    if (mListener != null) {
                        mListener.onCoordinateSuccess(clonedCoordinate);
                    }
                    reverseGeoCodingV2(coordinate);
                }
            });
            // Sent right away on the calling thread, before the posted callback runs; setPackage
            // limits delivery to this app's own package.
            sendCoordinateBroadcast(mCoordinate.latitude, mCoordinate.longitude);
        }
    }

    /**
     * Final success path: needs at least one of address or city. It marks the request FINISHED and
     * clears both timeouts before posting, so a racing timeout or a second result is dropped.
     */
    protected void notifyGeoAddressAndCtripCity(final CTGeoAddress geoAddress, final CTCtripCity ctripCity) {

        if (mLocationStatus != LocationStatus.FINISHED && (geoAddress != null || ctripCity != null)) {
            mLocationStatus = LocationStatus.FINISHED;
            clearAllTimeout();

            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    // Clones are handed over so the listener never holds the instances passed in
                    // here.
                    CTGeoAddress newGeoAddress = null;
                    if (geoAddress != null) {
                        newGeoAddress = geoAddress.clone();
                    }

                    CTCtripCity newCityModel = null;
                    if (ctripCity != null) {
                        newCityModel = ctripCity.clone();
                    }

                    if (mListener != null) {
                        if (newGeoAddress != null) {
                            mListener.onGeoAddressSuccess(newGeoAddress);
                        }

                        // The combined callback fires whenever either part is present, with the
                        // missing part passed as null.
                        if (newGeoAddress != null) {
                            if (newCityModel != null) {
                                mListener.onLocationGeoAddressAndCtripCity(newGeoAddress, newCityModel);
                            } else {
                                mListener.onLocationGeoAddressAndCtripCity(newGeoAddress, newCityModel);
                            }
                        } else if (newCityModel != null) {
                            mListener.onLocationGeoAddressAndCtripCity(newGeoAddress, newCityModel);
                        }


                        // A missing city becomes a city failure only when mNeedCtripCity is set,
                        // and only after the address callbacks above have already run.
                        if (newCityModel != null) {
                            mListener.onLocationCtripCity(newCityModel);
                        } else if (mNeedCtripCity) {
                            mListener.onLocationFail(CTLocation.CTLocationFailType.CTLocationFailTypeCtripCity);
                        }
                    }
                    stopLocating();
                }
            });
        }
    }

    /**
     * Final failure path: the FINISHED guard lets only the first failure or success count. The
     * listener hears on the main thread, while the monitor event is logged at once.
     */
    protected void notifyLcoationFail(final CTLocation.CTLocationFailType type) {
        if (mLocationStatus != LocationStatus.FINISHED) {
            mLocationStatus = LocationStatus.FINISHED;
            clearAllTimeout();

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onLocationFail(type);
                    }
                    stopLocating();
                }
            });

            HashMap<String, Object> tags = new HashMap<>();
            // Maps the fail type to a monitor code from 1 to 6, e.g. CTLocationFailTypeTimeout
            // gives "3"; any type not listed stays 0.
            int failType = 0;
            switch (type) {
                case CTLocationFailTypeNotEnabled:
                    failType = 1;
                    break;
                case CTLocationFailTypeCoordinate:
                    failType = 2;
                    break;
                case CTLocationFailTypeTimeout:
                    failType = 3;
                    break;
                case CTLocationFailTypeGeoAddress:
                    failType = 4;
                    break;
                case CTLocationFailTypeCtripCity:
                    failType = 5;
                    break;
                case CTLocationFailTypeKeyError:
                    failType = 6;
                    break;
            }
            tags.put("failType", String.valueOf(failType));

            LocationLogUtil.logMonitor("o_location_fail", 0, tags);
            LocationLogUtil.d("onLocateFailed" + String.valueOf(failType));
        }
    }

    /**
     * Feeds a cached coordinate straight into the success path; a null return tells startLocating
     * to run the real lookup.
     */
    private CTCoordinate2D checkCachedCoordinate() {
        CTCoordinate2D coordinate = CTLocationUtil.getCachedCoordinate();
        if (coordinate != null) {
            notifyCoordinateSuccess(coordinate);
        }
        return coordinate;
    }

    /**
     * Counts as a hit only when both the cached address and the cached city exist; a partial cache
     * returns false so a fresh lookup runs.
     */
    private boolean checkCachedGeoAddressAndCtripCity() {
        boolean isCache = false;

        CTGeoAddress geoAddress = CTLocationUtil.getCachedGeoAddress();
        CTCtripCity ctripCity = CTLocationUtil.getCachedCtripCity();
        if (geoAddress != null && ctripCity != null) {
            notifyGeoAddressAndCtripCity(geoAddress, ctripCity);
            isCache = true;
        }
        return isCache;
    }

    /**
     * Runs inside the task posted by notifyCoordinateSuccess. An invalid coordinate does nothing
     * here, leaving the overall timeout to end the request.
     */
    protected void reverseGeoCodingV2(CTCoordinate2D coordinate) {
        if (CTLocationUtil.isValidLocation(coordinate)) {
            if (mCanUseCache) {
                boolean isCache = checkCachedGeoAddressAndCtripCity();
                if (isCache) {
                    return;
                }
            }

            // Each non-null part is cached before notifying; both parts null counts as a city
            // failure.
            CTLocationUtil.LocationRequestCallback callback = new CTLocationUtil.LocationRequestCallback() {
                @Override
                public void onFinish(CTGeoAddress geoAddress, CTCtripCity ctripCity) {
                    LocationLogUtil.d("LocationCallbackV2 onFinish cityModel:" + ctripCity);
                    LocationLogUtil.d("LocationCallbackV2 onFinish geoAddress:" + geoAddress);
                    if (geoAddress == null && ctripCity == null) {
                        notifyLcoationFail(CTLocation.CTLocationFailType.CTLocationFailTypeCtripCity);
                    } else {
                        if (geoAddress != null) {
                            CTLocationUtil.setCachedGeoAddress(geoAddress);
                        }

                        if (ctripCity != null) {
                            CTLocationUtil.setCachedCtripCity(ctripCity);
                        }
                        notifyGeoAddressAndCtripCity(geoAddress, ctripCity);
                    }
                }
            };

            CTLocationUtil.getCtripCityFromCoordinate(coordinate, true, mNeedCtripCity, callback);
        }
    }

    /**
     * Subclass hook that starts the actual position lookup; startLocating calls it only when no
     * cached coordinate is used.
     */
    public abstract void startLocating();

    @Override
    public String toString() {
        return "provider:" + mProvider + " state:" + mLocationStatus;
    }

    public void startLocating(int timeout, boolean useCache, boolean needCtripCity, CTLocationListener listener) {
        mStartTime = System.currentTimeMillis();
        // Timeouts are armed first because a cached coordinate clears the coordinate timeout
        // through notifyCoordinateSuccess; arming later would re-arm it after a cache hit.
        setStartTimeout(timeout);
        mListener = listener;
        mCanUseCache = useCache;
        mNeedCtripCity = needCtripCity && CTLocationUtil.getNeedCtripCity();
        // With location turned off, the request fails at once with the not-enabled type and no
        // lookup runs.
        if (CTLocationUtil.isLocationFeatureEnabled(mContext)) {
            if (!useCache) {
                startLocating();
            } else {
                CTCoordinate2D coordinate = checkCachedCoordinate();
                if (coordinate == null) {
                    startLocating();
                }
            }
        } else {
            notifyLcoationFail(CTLocation.CTLocationFailType.CTLocationFailTypeNotEnabled);
        }
    }

    /**
     * Also reached at the end of each posted final callback; clearing mListener stops any task
     * still queued from calling the listener.
     */
    public void stopLocating() {
        mListener = null;
        clearAllTimeout();
        mLocationStatus = LocationStatus.FINISHED;
    }

    private void sendCoordinateBroadcast(double latitude, double longitude) {
        if (this.mContext != null) {
            Intent intent = new Intent("ctrip.location.coordinate.success");
            intent.setPackage(mContext.getPackageName());
            intent.putExtra("latitude", latitude);
            intent.putExtra("longitude", longitude);
            mContext.sendBroadcast(intent);
        }
    }
}
