/*
 * Fetches a list of ranking headlines from a remote JSON service on a background thread and hands
 * the parsed result to a caller-supplied callback. onPreExecute picks the endpoint from the
 * environment flags, doInBackground builds a request body carrying user, device, location and
 * screen details and posts it synchronously, and onPostExecute parses the reply into models and
 * the more-link. The endpoint, the headline list and the more-link are fields written by one phase
 * and read by a later one. That relies on AsyncTask running these phases in order on a single
 * instance.
 */
package ctrip.android.publicproduct.home.sender;

import android.os.AsyncTask;
import android.os.Build;

import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.http.CtripHTTPClient;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.publicproduct.home.view.model.HomeRankingModel;
import ctrip.android.publicproduct.home.view.utils.HomeHttpUtil;
import ctrip.android.publicproduct.home.view.utils.HomeIndexUtil;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.business.login.User;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance is meant for one execute call, since AsyncTask instances cannot be run twice.
 */
public class HomeRankingManager extends AsyncTask<String, Integer, String> {
    private final String TAG = "HomeRankingManager";
    /**
     * Stays null unless the reply carries a non-empty buList, so a success callback can receive
     * null.
     */
    private ArrayList<HomeRankingModel> mHeadLines;
    private String mMoreLink;
    private String mUID;
    private RankingCallBack mCallBack;
    private CtripHTTPClient mHttpClient;
    private String requestUrl;

    public HomeRankingManager(RankingCallBack callBack) {
        this.mCallBack = callBack;
    }

    /**
     * Runs on the calling thread before doInBackground, so requestUrl is set before the post reads
     * it. In the UAT branch a true isProEnv replaces the UAT address with the production one.
     */
    @Override
    protected void onPreExecute() {
        if (Env.isTestEnv()) {
            if (Env.isFAT()) {
                requestUrl = "https://m.fat.testing.example/restapi/soa2/11600/json/getYouYouBUInfo";
            } else if (Env.isUAT()) {
                requestUrl = "https://m.uat.testing.example/restapi/soa2/11600/json/getYouYouBUInfo";
                if (Env.isProEnv()) {
                    requestUrl = "https://m.service.example/restapi/soa2/11600/json/getYouYouBUInfo";
                }
            }
        } else {
            if (Env.isBaolei()) {
                requestUrl = "https://m.service.example/restapi/soa2/11600/json/getYouYouBUInfo?isBastionRequest=true";
            } else {
                requestUrl = "https://m.service.example/restapi/soa2/11600/json/getYouYouBUInfo";
            }
        }
    }

    /**
     * The parameters are not read. Any exception is printed and swallowed, so the method returns
     * either the body text or an empty string.
     */
    @Override
    protected String doInBackground(String... edmParams) {
        String result = "";
        mHttpClient = HomeHttpUtil.getHttpClient();
        JSONObject request = new JSONObject();
        try {
            request.put("head", CtripHTTPClient.buildRequestHead(null));
            mUID = User.getUserID();
            request.put("uid", mUID);
            request.put("deviceId", DeviceInfoUtil.getTelePhoneIMEI());
            addPhoneTypeRequest(request);
            addLocationRequest(request);
            addScreenSizeRequest(request);
            // Blocks for at most 5000 ms. A null response leaves result empty, which onPostExecute
            // reports as a failure.
            Response response = mHttpClient.syncPostWithTimeout(requestUrl, request.toString(), 5000);
            if (response != null) {
                ResponseBody body = response.body();
                result = new String(body.bytes(), "utf-8");
            }
            // Logs the request event only when the request and body read did not throw.
            HashMap<String, Object> map = new HashMap<>();
            map.put("uid", User.getUserID());
            map.put("clientid", ClientID.getClientID());
            map.put("CityID", HomeIndexUtil.getCurrentCityID());
            map.put("CityName", HomeIndexUtil.getCurrentCityName());
            map.put("location", HomeIndexUtil.getCurrentAddress());
            CtripActionLogUtil.logCode("c_ranking_request", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        // Failure is reported in three cases: an empty body, a false or missing result flag, or a
        // body that is not valid JSON. Only a true flag leads to parsing.
        if (StringUtil.emptyOrNull(result)) {
            notifyResult(false);
        } else {
            try {
                JSONObject resultJson = new JSONObject(result);
                boolean resultCode = resultJson.optBoolean("result");
                if (!resultCode) {
                    notifyResult(false);
                } else {
                    parseData(resultJson);
                    notifyResult(true);
                }
            } catch (Exception e) {
                notifyResult(false);
            }
        }
    }

    private void parseData(JSONObject resultJson) {
        if (resultJson != null) {
            // Entries that are not JSON objects are skipped, so the list can be shorter than the
            // array.
            JSONArray headLineArray = resultJson.optJSONArray("buList");
            if (headLineArray != null && headLineArray.length() > 0) {
                mHeadLines = new ArrayList<>();
                HashMap<String, Object> map = new HashMap<>();
                map.put("uid", User.getUserID());
                map.put("clientid", ClientID.getClientID());
                map.put("CityID", HomeIndexUtil.getCurrentCityID());
                map.put("CityName", HomeIndexUtil.getCurrentCityName());
                map.put("location", HomeIndexUtil.getCurrentAddress());
                // The success event is logged only when the list has at least one entry.
                CtripActionLogUtil.logCode("c_ranking_success", map);
                for (int i = 0; i < headLineArray.length(); i++) {
                    JSONObject ob = headLineArray.optJSONObject(i);
                    if (ob != null) {
                        HomeRankingModel model = new HomeRankingModel();
                        model.Bu = ob.optString("bu");
                        model.BUCNName = ob.optString("buCNName");
                        model.ImageUrl = ob.optString("imageUrl");
                        // optDouble yields NaN for a missing count, so the text then reads "NaN"
                        // followed by the label. A count of 12.5 gives "12.5" followed by the
                        // label.
                        model.Describe = ob.optDouble("travelerCount") + "万人关注";
                        model.LinkUrl = ob.optString("url");

                        //手动设置主标题和副标题
                        setMainSubTitle(model);

                        mHeadLines.add(model);
                    }
                }
            }
            // Set even when buList is empty or missing. optString gives an empty string when the
            // key is absent.
            mMoreLink = resultJson.optString("moreUrl");
        }
    }

    //手动设置主标题和副标题
    private void setMainSubTitle(HomeRankingModel model) {
        // Only the six listed codes get titles. Any other code, including an empty one, leaves
        // both titles as the model's defaults.
        String buString = model.Bu;
        if ("GHTL".equals(buString)) {
            model.MainTitle = "酒店榜单";
            model.SubTitle = "大家都住这5个区";
        } else if ("GTTD".equals(buString)) {
            model.MainTitle = "景点榜单";
            model.SubTitle = "必去的20个地方";
        } else if ("GACT".equals(buString)) {
            model.MainTitle = "玩乐榜单";
            model.SubTitle = "跟着大家玩";
        } else if ("DVAC".equals(buString)) {
            model.MainTitle = "国内游榜单";
            model.SubTitle = "玩转全国";
        } else if ("IVAC".equals(buString)) {
            model.MainTitle = "出境游榜单";
            model.SubTitle = "玩转全球";
        } else if ("GSHX".equals(buString)) {
            model.MainTitle = "周边游榜单";
            model.SubTitle = "家门口走走";
        }
    }

    /**
     * With a null callback the result is dropped silently.
     */
    private void notifyResult(boolean success) {
        if (mCallBack != null) {
            if (success) {
                mCallBack.headLineSuccess(mHeadLines, mMoreLink);
            } else {
                mCallBack.headLineFailed();
            }
        }
    }

    private void addPhoneTypeRequest(JSONObject request) {
        StringBuilder phoneType = new StringBuilder();
        // Joins manufacturer, brand, model and OS release with hyphens. For example, the parts A,
        // B, C and 9 give "A-B-C-9".
        phoneType.append(Build.MANUFACTURER).append("-").append(Build.BRAND).append("-")
                .append(Build.MODEL).append("-").append(Build.VERSION.RELEASE);
        try {
            request.put("phoneType", phoneType.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A failure here drops the screenSize entry without stopping the request.
     */
    private void addScreenSizeRequest(JSONObject request) {
        try {
            JSONObject screenSize = new JSONObject();
            screenSize.put("width", DeviceUtil.getWindowWidth());
            screenSize.put("height", DeviceUtil.getWindowHeight());
            request.put("screenSize", screenSize);
        } catch (Exception e) {
        }
    }

    /**
     * The coordinate and city are read from cached values, so no location lookup happens here.
     * Either part is omitted when its cache is empty.
     */
    private void addLocationRequest(JSONObject request) {
        try {
            CTCoordinate2D cd = CTLocationUtil.getCachedCoordinate();
            if (cd != null) {
                JSONObject coordinate = new JSONObject();
                coordinate.put("longitude", cd.longitude);
                coordinate.put("latitude", cd.latitude);
                request.put("coordinate", coordinate);
            }
            CTCtripCity cc = CTLocationUtil.getCachedCtripCity();
            if (cc != null) {
                ArrayList<CTCtripCity.CityEntity> cityList = cc.CityEntities;
                if (cityList != null && cityList.size() != 0 && cityList.get(0) != null) {
                    // Only the first city entry is used. If its CityID is not numeric, parseInt
                    // throws and the catch skips cityName too. A coordinate already added stays in
                    // the request.
                    request.put("cityID", Integer.parseInt(cityList.get(0).CityID));
                    request.put("cityName", cityList.get(0).CityName);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Both methods are called from onPostExecute, which runs on the thread AsyncTask uses for
     * results.
     */
    public interface RankingCallBack {
        void headLineSuccess(ArrayList<HomeRankingModel> headLines, String moreLink);

        void headLineFailed();
    }
}
