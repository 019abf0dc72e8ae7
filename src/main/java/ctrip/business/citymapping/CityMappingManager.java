/*
 * Requests city-mapping locations over HTTP and reports them to a caller's listener. getInstance
 * returns one shared manager; setMappingInfo builds a GetCityMappingInfoRequest for the path
 * "13373/map.json", logs a request metric and sends it through SOAHTTPHelper with
 * GetCityMappingInfoResponse as the reply type. On a zero result code the listener gets the
 * location list, a success metric with a location summary is logged and the request's type is
 * stored under "setByBizType" in the default SharedPreferences; transport failures and nonzero
 * codes reach the listener's failure method.
 */
package ctrip.business.citymapping;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.BaseHTTPResponse;
import ctrip.android.http.SOAHTTPHelper;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.FoundationContextHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类:CityMappingManager
 * description　: cityMapping接口
 *<br/>　　通过传globalId，geoCategoryId和type这些参数，请求得到一个位置模型信息集合，
 * 并回传给OnSetMappinglistener的回调函数。
 */
public class CityMappingManager {

    public static final int GET_SINGLE_CITY = 0x1001;
    public static final int FROM_MAP_TO_DETAIL = 0x1015;

    public static final String KEY_CITY_TYPE = "key_city_type";
    public static final String KEY_CITY_DATA = "key_city_data";
    public static final String SELECT_CITY_TYPE = "SELECT_CITY_TYPE";
    public static final String SELECT_CITY_TYPE_LEFT = "SELECT_CITY_TYPE_LEFT";
    public static final String SELECT_CITY_SINGLE = "SELECT_CITY_SINGLE";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile CityMappingManager instance;

    /**
     * Double-checked lazy singleton.
     */
    public static CityMappingManager getInstance() {
        if (instance == null) {
            synchronized (CityMappingManager.class) {
                if (instance == null) {
                    instance = new CityMappingManager();
                }
            }
        }
        return instance;
    }

    public static class GetCityMappingInfoRequest extends BaseHTTPRequest {
        private int globalid;
        private int geocategoryid;
        private String type;

        public GetCityMappingInfoRequest(int globalid, int geocategoryid, String type) {
            super();
            this.globalid = globalid;
            this.geocategoryid = geocategoryid;
            this.type = type;
        }

        @Override
        public String getPath() {
            return "13373/map.json";
        }
    }

    public static class GetCityMappingInfoResponse extends BaseHTTPResponse {
        /**
         * resultCode 0 is the only value setMappingInfo treats as success; locations may be null
         * and is checked before logging.
         */
        public int resultCode;

        public String resultMsg;

        public List<CityMappingLocation> locations;
    }

    /**
     * Implementations must accept a null list in OnSetCityMappingSuccess, since response.locations
     * is passed on without a null check.
     */
    public interface OnSetMappinglistener {
        void OnSetCityMappingSuccess(List<CityMappingLocation> cityMPLocationList);

        void OnSetCityMappingFailed();
    }

    /**
     * Sends the mapping request; the listener gets success only when the result code is 0, and
     * failure on transport errors or a nonzero result code.
     */
    public void setMappingInfo(final int gloableId, final int geocategoryId, final String type,
            final OnSetMappinglistener onSetMappinglistener) {
        // The listener is dereferenced without a null check in every callback path, so callers
        // must pass a non-null one.
        BaseHTTPRequest r = new GetCityMappingInfoRequest(gloableId, geocategoryId, type);

        // Final so that both callback paths can use it; the success path adds the location summary
        // before logging, so the same map feeds the request, ok and fail metrics.
        final Map<String, String> locations = new HashMap<String, String>();
        locations.put("globalid", String.valueOf(gloableId));
        locations.put("geocategoryid", String.valueOf(geocategoryId));
        locations.put("type", type);
        CtripActionLogUtil.logMetrics("request_mapping_cityinfo", 1.0, locations);

        SOAHTTPHelper.getInstance().sendRequest(r, GetCityMappingInfoResponse.class,
                new SOAHTTPHelper.HttpCallback<GetCityMappingInfoResponse>() {
                    @Override
                    public void onFailed(BaseHTTPRequest r, Exception error) {
                        // The error is not passed on; the listener learns only that the request
                        // failed.
                        onSetMappinglistener.OnSetCityMappingFailed();
                    }

                    @Override
                    public void onSuccess(GetCityMappingInfoResponse response) {
                        if (response.resultCode == 0) {
                            // The listener runs before logging, so it sees the list first; a null
                            // location list is logged as empty in the loop below.
                            onSetMappinglistener.OnSetCityMappingSuccess(response.locations);
                            JSONArray locationlist = new JSONArray();
                            for (int i = 0; response.locations != null && i < response.locations.size(); i++) {

                                try {
                                    // Each entry keeps only the ID, category and type as strings;
                                    // a JSONException drops that entry alone.
                                    JSONObject tmp = new JSONObject();
                                    tmp.put("globalid", String.valueOf((response.locations.get(i).getGlobalid())));
                                    tmp.put("geocategoryid", String.valueOf((response.locations.get(i).getGeocategoryid())));
                                    tmp.put("type", response.locations.get(i).getType());
                                    locationlist.put(tmp);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            locations.put("locationlistFromNetwork", locationlist.toString());
                            CtripActionLogUtil.logMetrics("request_mapping_cityinfo_ok", 1.0, locations);

                            SharedPreferences sharePref = PreferenceManager
                                    .getDefaultSharedPreferences(FoundationContextHolder.getApplication());
                            SharedPreferences.Editor editor = sharePref.edit();
                            // Stores the type argument, not a business type; CTCityMappingUtils
                            // reads it back only for logging. It is committed after the listener
                            // returns, so a listener that writes its own preferences does so
                            // first.
                            editor.putString("setByBizType", type);
                            editor.commit();
                        } else {
                            // A nonzero result code logs and reports failure to the listener.
                            CtripActionLogUtil.logMetrics("request_mapping_cityinfo_fail", 1.0, locations);
                            onSetMappinglistener.OnSetCityMappingFailed();
                        }
                    }

                });
    }

}
