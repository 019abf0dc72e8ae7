package ctrip.android.location;

import android.content.Context;

import ctrip.foundation.FoundationContextHolder;

/**
 * Starts location requests. Each request runs in its own client, which startLocating returns and
 * cancelLocating stops. A mock coordinate set through CTLocationUtil answers in place of the
 * device.
 */
public class CTLocationManager {

    private static final int DEFAULT_TIMEOUT = 15 * 1000;
    private static CTLocationManager instance;

    private Context mContext;

    private CTLocationManager() {
    }

    public static CTLocationManager getInstance() {
        return getInstance(FoundationContextHolder.getContext());
    }

    /**
     * The manager locates with the application context of the latest caller.
     */
    public static synchronized CTLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new CTLocationManager();
        }
        if (context != null) {
            instance.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return instance;
    }

    /**
     * Locates to refresh the cache, with nobody listening.
     */
    public Object startLocating() {
        return startLocating(DEFAULT_TIMEOUT, false, null, true);
    }

    public Object startLocating(CTLocationListener listener) {
        return startLocating(DEFAULT_TIMEOUT, true, listener, true);
    }

    public Object startLocating(int timeout, CTLocationListener listener) {
        return startLocating(timeout, true, listener, true);
    }

    public Object startLocating(int timeout, CTLocationListener listener, boolean needCtripCity) {
        return startLocating(timeout, true, listener, needCtripCity);
    }

    public Object startLocating(int timeout, boolean useCache, CTLocationListener listener) {
        return startLocating(timeout, useCache, listener, true);
    }

    public Object startLocating(int timeout, boolean useCache, CTLocationListener listener, boolean needCtripCity) {
        CTBaseLocationClient client;
        final CTCoordinate2D mock = CTLocationUtil.getMockCoordinate();
        if (mock != null) {
            client = new CTBaseLocationClient(mContext, MOCK_PROVIDER) {
                @Override
                public void startLocating() {
                    notifyCoordinateSuccess(mock);
                }

                @Override
                public void onReceiveLocation(com.baidu.location.BDLocation location) {
                }
            };
        } else {
            client = new CTBDLocationClient(mContext);
        }
        LocationLogUtil.d("CTLocationManager startLocating " + client);
        client.startLocating(timeout, useCache, needCtripCity, listener);
        return client;
    }

    public void cancelLocating(Object client) {
        if (client instanceof CTBaseLocationClient) {
            ((CTBaseLocationClient) client).stopLocating();
        }
    }

    private static final String MOCK_PROVIDER = "internal_mock";
}
