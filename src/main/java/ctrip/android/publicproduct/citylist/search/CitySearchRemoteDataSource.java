/*
 * Sends a keyword search for locations to a remote service and turns the JSON reply into
 * CitySearchLocationModel objects, delivered through a Callback. search picks the endpoint from
 * the build environment and posts asynchronously with a 15000 ms timeout. It returns the request
 * tag the caller can use to cancel. Transport failures, a non-success status and parse errors
 * inside the try block all report onError; a decoded list reports onSuccess.
 */
package ctrip.android.publicproduct.citylist.search;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.http.CtripHTTPCallback;
import ctrip.android.http.CtripHTTPClient;
import ctrip.android.publicproduct.home.view.utils.HomeHttpUtil;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CitySearchRemoteDataSource {
    interface Callback {
        void onSuccess(List<CitySearchLocationModel> locations);
        void onError();
    }

    String search(String key, final Callback callback) {
        String url = "";
        // Test builds pick the gateway for the FAT or UAT environment; other builds use the
        // production endpoint.
        if (Env.isTestEnv()) {
            if (Env.isFAT()) {
                url = "http://gateway-fat.example/restapi/soa2/13373/search";
            } else if (Env.isUAT()) {
                url = "http://gateway-uat.example/restapi/soa2/13373/search";
            }
        } else {
            url = "https://m.example/restapi/soa2/13373/search";
        }
        JSONObject request = new JSONObject();
        try {
            // The request body carries a common head built by the HTTP client plus the keyword
            // field.
            request.put("head", CtripHTTPClient.buildRequestHead(null));
            request.put("keyword", key);
        } catch (JSONException e) {
            // do nothing
        }
        return HomeHttpUtil.getHttpClient().asyncPostWithTimeout(url, request.toString(), new CtripHTTPCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                callback.onError();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                ResponseBody body = response.body();
                String respStr = new String(body.bytes(), "utf-8");
                try {
                    JSONObject jsonObject = new JSONObject(respStr);
                    // ResponseStatus is read as a string and parsed again as a JSON object, and
                    // only an Ack of "Success" counts. A missing status yields an empty string,
                    // which makes the inner JSONObject constructor throw, and the catch turns that
                    // into onError.
                    if(!"Success".equals(new JSONObject(jsonObject.optString("ResponseStatus")).optString("Ack"))) {
                        callback.onError();
                    } else {
                        // getJSONArray throws if locations is missing, so that case also lands in
                        // onError rather than in an empty success.
                        JSONArray array = jsonObject.getJSONArray("locations");
                        List<CitySearchLocationModel> citySearchLocationModels = CitySearchListParser.decodeCityList(array);
                        callback.onSuccess(citySearchLocationModels);
                    }
                } catch (Exception e) {
                    callback.onError();
                }
            }
        }, 15000);
    }
}
