/*
 * Builds a preview query from a DisBIPreviewRequestModel plus user, device and cached-location
 * data, posts it asynchronously to an endpoint chosen by the Env flags, and reports the result
 * through HomeDiscoveryBIPreviewCallback. sendGetPreViewData picks the URL, fills the JSON body,
 * stores the callback in a field and then posts with a 5000 timeout. The shared mCallBack parses
 * the reply and passes totalCount to callbackSuccess only when ResponseStatus.Ack is "Success".
 * Because the callback sits in one field, a second call redirects any reply still pending to the
 * newer callback.
 */
package ctrip.android.publicproduct.home.sender;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.http.CtripHTTPCallback;
import ctrip.android.http.CtripHTTPClient;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.publicproduct.home.view.model.bimodel.DisBIPreviewRequestModel;
import ctrip.android.publicproduct.home.view.utils.HomeABTestUtil;
import ctrip.android.publicproduct.home.view.utils.HomeHttpUtil;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.business.login.User;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeDiscoveryBIPreviewManager {

    /**
     * 5 * 1000 = 5000, handed to asyncPostWithTimeout as its timeout argument.
     */
    private final int DEFAULT_TIMEOUT = 5 * 1000;

    private CtripHTTPClient mHttpClient;

    /**
     * Set true once a cached coordinate has been written into a request; nothing in this class
     * sets it back to false.
     */
    private boolean mLocationSuccess;

    /**
     * Read by mCallBack when a reply arrives, so it must be assigned before the post starts.
     */
    private HomeDiscoveryBIPreviewCallback mBICallback;

    /**
     * Each reply or transport failure leads to exactly one of these two calls.
     */
    public interface HomeDiscoveryBIPreviewCallback {

        void callbackFailed();

        void callbackSuccess(int totalcount);
    }

    /**
     * When the test environment is neither FAT nor UAT the URL stays empty, and under UAT an
     * isProEnv flag replaces the UAT address with a fixed internal one; outside test, isBaolei
     * selects the variant carrying the isBastionRequest query flag.
     */
    public void sendGetPreViewData(DisBIPreviewRequestModel previewModel, HomeDiscoveryBIPreviewCallback bcallback) {

        String url = "";
        if (Env.isTestEnv()) {
            if (Env.isFAT()) {
                url = "http://m.fat.travelqa.example/restapi/soa2/12849/json/getDiscoveryHomePreview";
            } else if (Env.isUAT()) {
                url = "https://m.uat.travelqa.example/restapi/soa2/12849/json/getDiscoveryHomePreview";

                if (Env.isProEnv()) {
                    url = "http://10.8.89.248:8080/sunflow-bible/getDiscoveryHomePreview";
                }
            }

        } else {
            if (Env.isBaolei()) {
                url = "https://m.travelapp.example/restapi/soa2/12849/json/getDiscoveryHomePreview?isBastionRequest=true";
            } else {
                url = "https://m.travelapp.example/restapi/soa2/12849/json/getDiscoveryHomePreview";
            }

        }

        // Any exception while filling the body is only printed, and the partly built request is
        // still sent below.
        JSONObject request = new JSONObject();
        try {
            JSONObject head = CtripHTTPClient.buildRequestHead(null);
            request.put("head", head);

            JSONObject userInfo = new JSONObject();
            userInfo.put("uid", User.getUserID());
            userInfo.put("cid", ClientID.getClientID());
            userInfo.put("deviceId", DeviceInfoUtil.getTelePhoneIMEI());
            request.put("userInfo", userInfo);

            // Topics and regions are added only when non-null and non-empty, so the server sees a
            // missing key rather than an empty array.
            if (previewModel.selectedTopics != null && previewModel.selectedTopics.size() != 0) {
                JSONArray selectedTopics = new JSONArray();
                for (String cityid : previewModel.selectedTopics) {
                    selectedTopics.put(cityid);
                }
                request.put("selectedTopics", selectedTopics);
            }

            if (previewModel.selectedRegions != null && previewModel.selectedRegions.size() != 0) {
                JSONArray selectedRegions = new JSONArray();
                for (String cityName : previewModel.selectedRegions) {
                    selectedRegions.put(cityName);
                }
                request.put("selectedRegions", selectedRegions);
            }

            // The numeric and boolean filter fields are always sent, whatever their values.
            request.put("fromCityId", previewModel.fromCityId);

            // startTime is omitted when null or empty.
            if (!StringUtil.emptyOrNull(previewModel.startTime))
                request.put("startTime", previewModel.startTime);

            request.put("includeWeekend", previewModel.includeWeekend);

            request.put("travelDays", previewModel.travelDays);

            request.put("minBudget", previewModel.minBudget);

            request.put("maxBudget", previewModel.maxBudget);

            request.put("hotelLevel", previewModel.hotelLevel);
            // The map area and startItemIndex are sent only while the HomeABTestUtil flag is set;
            // the area also needs a non-null mapAreaModel, and each corner is written as lat, lon
            // and projection.
            if (HomeABTestUtil.mHomeFindDes_B) {
                if (previewModel.mapAreaModel != null) {
                    JSONObject mapObject = new JSONObject();

                    JSONObject from = new JSONObject();
                    from.put("lat", previewModel.mapAreaModel.getFrom().getLat());
                    from.put("lon", previewModel.mapAreaModel.getFrom().getLon());
                    from.put("projection", previewModel.mapAreaModel.getFrom().getProjection());
                    mapObject.put("from", from);

                    JSONObject to = new JSONObject();
                    to.put("lat", previewModel.mapAreaModel.getTo().getLat());
                    to.put("lon", previewModel.mapAreaModel.getTo().getLon());
                    to.put("projection", previewModel.mapAreaModel.getTo().getProjection());
                    mapObject.put("to", to);

                    request.put("selectedMapArea", mapObject);
                    LogUtil.d("buge_test", mapObject.toString());
                }

                request.put("startItemIndex", previewModel.startItemIndex);
            }
            // Always sent as false by this method.
            request.put("isFirstTimeOpen", false);

            addLocationRequest(request);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The callback is stored before the post so the handler can find it even if the reply
        // comes back quickly.
        mBICallback = bcallback;
        mHttpClient = HomeHttpUtil.getHttpClient();
        mHttpClient.asyncPostWithTimeout(url, request.toString(), mCallBack, DEFAULT_TIMEOUT);

    }

    /**
     * Reads only the cached coordinate and starts no new location lookup; here the keys are
     * lowercase "lon" and "lat". Errors are printed and leave the request without a coordinate.
     */
    private void addLocationRequest(JSONObject request) {
        try {
            CTCoordinate2D cd = CTLocationUtil.getCachedCoordinate();
            if (cd != null) {
                JSONObject coordinate = new JSONObject();
                coordinate.put("lon", cd.longitude);
                coordinate.put("lat", cd.latitude);
                request.put("coordinate", coordinate);
                mLocationSuccess = true;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared reply handler for every request this instance sends; every outcome goes to the
     * current mBICallback.
     */
    CtripHTTPCallback mCallBack = new CtripHTTPCallback() {

        @Override
        public void onResponse(Response response) throws IOException {
            ResponseBody body = response.body();
            try {
                // The body is decoded as UTF-8, and ResponseStatus is read as a string and parsed
                // again; if it is missing, optString yields "" and new JSONObject("") throws,
                // which leads to callbackFailed.
                String response_str = new String(body.bytes(), "utf-8");
                JSONObject responseJson = new JSONObject(response_str);
                JSONObject responseStatusObject = new JSONObject(responseJson.optString("ResponseStatus"));
                String ack = responseStatusObject.optString("Ack");

                if (!"Success".equals(ack)) {
                    mBICallback.callbackFailed();
                }else {
                    // A missing totalCount gives optInt's 0, and that still counts as success.
                    int total = responseJson.optInt("totalCount");
                    mBICallback.callbackSuccess(total);
                }
            } catch (Exception e) {
                mBICallback.callbackFailed();
            }

        }

        @Override
        public void onFailure(Request request, IOException e) {
           // Transport failures such as a timeout are reported the same way as a non-Success Ack.
           mBICallback.callbackFailed();
        }
    };
}
