package ctrip.android.clocation;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import ctrip.android.clocation.model.DeviceProfileInfo;
import ctrip.android.clocation.model.LocationInfo;
import ctrip.android.clocation.model.UploadLocationRequest;
import ctrip.android.http.CtripHTTPCallback;
import ctrip.android.http.CtripHTTPClient;
import ctrip.android.http.SOAHTTPUtil;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTLocationListener;
import ctrip.android.location.CTLocationManager;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

/**
 * Uploads the device's position with its device profile: start() locates once and uploads the
 * result, report() uploads a position the caller has.
 */
public class LocationTrackManager {
    private static final String TAG = "LocationTrackManager";
    static final String UPLOAD_PATH = "clocation/json/uploadLocation";
    private static final int TIMEOUT = 15 * 1000;
    private static final LocationTrackManager INSTANCE = new LocationTrackManager();

    public static LocationTrackManager getInstance() {
        return INSTANCE;
    }

    public void start() {
        CTLocationManager.getInstance().startLocating(new CTLocationListener() {
            @Override
            public void onCoordinateSuccess(CTCoordinate2D coordinate) {
                if (coordinate != null) {
                    report(String.valueOf(coordinate.longitude), String.valueOf(coordinate.latitude));
                }
            }
        });
    }

    public void report(String longitude, String latitude) {
        UploadLocationRequest request = new UploadLocationRequest();
        request.location = new LocationInfo();
        try {
            request.location.longitude = Double.parseDouble(longitude);
            request.location.latitude = Double.parseDouble(latitude);
        } catch (NumberFormatException | NullPointerException e) {
            LogUtil.e(TAG, "bad position:" + longitude + "," + latitude);
            return;
        }
        request.appState = FoundationContextHolder.getCurrentActivity() != null ? 1 : 0;
        request.deviceProfile = DeviceProfileInfo.buildDeviceInfo();
        String url = SOAHTTPUtil.generateUrl(UPLOAD_PATH, true);
        CtripHTTPClient.getNewClient().asyncPostWithTimeout(url, JSON.toJSONString(request), new CtripHTTPCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.d(TAG, "upload failed:" + e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                LogUtil.d(TAG, "upload done:" + response.code());
                response.body().close();
            }
        }, TIMEOUT);
    }
}
