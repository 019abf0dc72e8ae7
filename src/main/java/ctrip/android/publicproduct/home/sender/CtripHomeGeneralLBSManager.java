/*
 * Builds a request for home-page configuration entries, posts it asynchronously and hands the
 * parsed entries to a callback. getInstance creates the shared instance, whose send method picks a
 * base URL from the environment flags and builds a JSON body. The body holds the request head,
 * cached coordinates when present, the user ID, a numeric city ID when parseable, and the two
 * requested config keys. The response is accepted only when ResponseStatus.Ack equals "Success",
 * ignoring case. A transport failure, a failed check or any parsing exception reports false with a
 * null list.
 */
package ctrip.android.publicproduct.home.sender;

import android.text.TextUtils;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.http.CtripHTTPCallback;
import ctrip.android.http.CtripHTTPClient;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.publicproduct.home.view.utils.HomeHttpUtil;
import ctrip.android.publicproduct.home.view.utils.HomeIndexUtil;
import ctrip.business.login.User;
import ctrip.foundation.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CtripHomeGeneralLBSManager {
    /**
     * Declared volatile so that a thread taking the unsynchronized first check in getInstance sees
     * a fully constructed instance rather than a partly published reference.
     */
    private static volatile CtripHomeGeneralLBSManager mCtripHomeGeneralLBS = null;
    private final boolean mSelfTest = false;

    private CtripHomeGeneralLBSManager() {
    }

    /**
     * Double-checked lazy creation; the inner check under the class lock allows only one assignment.
     */
    public static CtripHomeGeneralLBSManager getInstance() {
        if (mCtripHomeGeneralLBS == null) {
            synchronized (CtripHomeGeneralLBSManager.class) {
                if (mCtripHomeGeneralLBS == null) {
                    mCtripHomeGeneralLBS = new CtripHomeGeneralLBSManager();
                }
            }
        }
        return mCtripHomeGeneralLBS;
    }

    /**
     * A false isSuccess is always paired with a null list; true is paired with a non-null list
     * that may be empty.
     */
    public interface CtripGeneralLBSManagerCallBack {
        void notifyCallback(boolean isSuccess, ArrayList<GeneralLBSConfig> lbsModels);
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing manager; the response
     * handler creates them with the singleton as outer instance.
     */
    public class GeneralLBSConfig {
        public long appId;
        /**
         * Holds the response's "configId" value.
         */
        public long config;
        public String configKey;
        public String content;
        public long contentId;
        public long ruleId;
    }

    /**
     * Milliseconds, so 5 * 1000 gives a five-second limit for the asynchronous post.
     */
    private static final int DEFAULT_TIMEOUT = 5 * 1000;
    public void sendGetHomeSellingData(final CtripGeneralLBSManagerCallBack callBack) {
        // Starts empty and keeps that value when the test environment matches neither branch
        // below.
        String baseUrl = "";
        if (Env.isTestEnv()) {
            if (Env.isFAT()) {
                baseUrl = "http://10.2.80.242:8080/100005370/api/bjjson/";
            } else if (Env.isUAT()) {
                baseUrl = "https://m.uat.portal-qa.example/restapi/soa2/12378/json/";

                if (Env.isProEnv()) {
                    baseUrl = "https://m.portal.example/restapi/soa2/12378/json/";
                }
            }
        } else {
            baseUrl = "https://m.portal.example/restapi/soa2/12378/json/";
        }

        baseUrl = baseUrl + "getGeneralLBSConfig";

        JSONObject request = new JSONObject();

        try {
            request.put("head", CtripHTTPClient.buildRequestHead(null));
            addLocationRequest(request);
            request.put("userId", User.getUserID());
            // The city ID is sent as a JSON number; a value such as "abc" makes parseInt throw,
            // the inner catch drops it, and the remaining fields are still added.
            String cityId = HomeIndexUtil.getCurrentCityID();

            if (!TextUtils.isEmpty(cityId)) {
                try {
                    request.put("cityID", Integer.parseInt(cityId));
                } catch (Exception e) {
                }
            }

            JSONArray jsonArray = new JSONArray();
            jsonArray.put("hp_up_insert_activity");
            jsonArray.put("hp_up_pulldown_activity");
            request.put("configKeyList", jsonArray);

        } catch (Exception e) {
            e.printStackTrace();
        }

        CtripHTTPClient httpClient = HomeHttpUtil.getHttpClient();

        httpClient.asyncPostWithTimeout(baseUrl, request.toString(), new CtripHTTPCallback() {
            @Override
            public void onFailure(Request okRequest, IOException e) {
                // With a null callback the result is discarded and the body is never read.
                if (callBack != null) {
                    callBack.notifyCallback(false, null);
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (callBack != null) {
                    ResponseBody body = response.body();
                    try {
                        // The body is decoded as UTF-8 regardless of the response's declared charset.
                        // An IOException here is reported through the catch as a failure.
                        String result = new String(body.bytes(), "utf-8");

                        JSONObject responseData = new JSONObject(result);
                        // A missing ResponseStatus leaves ack as "", which the check below treats
                        // as failure.
                        JSONObject res = responseData.optJSONObject("ResponseStatus");
                        String ack = "";

                        if (res != null) {
                            ack = res.optString("Ack");
                        }

                        if (StringUtil.emptyOrNull(ack) || !ack.equalsIgnoreCase("Success")) {
                            callBack.notifyCallback(false, null);
                        } else {
                            JSONArray LBSJsonArray = responseData.optJSONArray("generalLBSConfigList");
                            ArrayList<GeneralLBSConfig> configlist = new ArrayList<>();

                            // A missing or empty list still counts as success and delivers an
                            // empty list.
                            if (LBSJsonArray != null && LBSJsonArray.length() > 0) {
                                for (int i = 0; i < LBSJsonArray.length(); i++) {
                                    GeneralLBSConfig config = new GeneralLBSConfig();
                                    // getJSONObject throws when an element is not an object; the
                                    // catch below then turns the whole call into a failure.
                                    JSONObject jsonObject = LBSJsonArray.getJSONObject(i);

                                    // An entry whose object is null is still added, with numeric
                                    // fields at 0 and strings null.
                                    if (jsonObject != null) {
                                        config.appId = jsonObject.optLong("appId");
                                        config.config = jsonObject.optLong("configId");
                                        config.configKey = jsonObject.optString("configKey");
                                        config.content = jsonObject.optString("content");
                                        config.contentId = jsonObject.optLong("contentId");
                                        config.ruleId = jsonObject.optLong("ruleId");
                                    }

                                    configlist.add(config);
                                }
                            }

                            callBack.notifyCallback(true, configlist);
                        }
                    } catch (Exception e) {
                        callBack.notifyCallback(false, null);
                    }
                }
            }
        }, DEFAULT_TIMEOUT);
    }

    /**
     * Exceptions are swallowed so that a missing or unreadable location never stops the request
     * from being built.
     */
    private void addLocationRequest(JSONObject request) {
        try {
            CTCoordinate2D cd = CTLocationUtil.getCachedCoordinate();
            if (cd != null) {
                request.put("longitude", cd.longitude);
                request.put("latitude", cd.latitude);
            }
        } catch (Exception e) {
        }
    }
}
