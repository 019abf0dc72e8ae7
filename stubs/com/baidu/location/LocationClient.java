// Stand-in for the Baidu location SDK's LocationClient (not served by any registry). It answers
// with the position that Android's LocationManager gives: the last known fix of the GPS, network
// or passive provider, then the updates that the providers send while it runs. No provider on
// gives a BDLocation of type TypeCriteriaException, no permission one of TypeServerCheckKeyError.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};

    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> abstractListeners = new ArrayList<>();
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener systemListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(toBDLocation(location));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        abstractListeners.add(listener);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        abstractListeners.remove(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        try {
            boolean anyEnabled = false;
            for (String provider : PROVIDERS) {
                if (locationManager.isProviderEnabled(provider) && !LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    anyEnabled = true;
                    locationManager.requestLocationUpdates(provider, Math.max(option.scanSpan, 0), 0, systemListener, Looper.getMainLooper());
                }
            }
            if (!anyEnabled) {
                post(new BDLocation(BDLocation.TypeCriteriaException));
                return;
            }
        } catch (SecurityException e) {
            post(new BDLocation(BDLocation.TypeServerCheckKeyError));
            return;
        }
        requestLocation();
    }

    /**
     * Hands over the newest last known fix, when there is one.
     */
    public void requestLocation() {
        if (!started) {
            return;
        }
        Location best = null;
        try {
            for (String provider : PROVIDERS) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            post(new BDLocation(BDLocation.TypeServerCheckKeyError));
            return;
        } catch (IllegalArgumentException e) {
            // a provider this device lacks
        }
        if (best != null) {
            post(toBDLocation(best));
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
        try {
            locationManager.removeUpdates(systemListener);
        } catch (SecurityException ignored) {
        }
    }

    private static BDLocation toBDLocation(Location location) {
        return new BDLocation(location.getLatitude(), location.getLongitude(), location.getAccuracy(), location.getProvider());
    }

    private void post(final BDLocation location) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                deliver(location);
            }
        });
    }

    private void deliver(BDLocation location) {
        if (!started) {
            return;
        }
        for (BDAbstractLocationListener listener : new ArrayList<>(abstractListeners)) {
            listener.onReceiveLocation(location);
        }
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }
}
