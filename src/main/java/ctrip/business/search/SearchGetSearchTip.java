/*
 * Fetches the hot-search placeholder tips for a search box and hands them to a bus result
 * listener, taking them from a same-day SharedPreferences cache or from an HTTP request.
 * getSearchTextTip reads the cached JSON and its timestamp and parses them with getSearchTipText,
 * then either posts the cached list through the Handler or calls request. The request callback
 * parses the response, stores it with the current time and logs the outcome. Results reach the
 * listener through callReturnSearchTip and the Handler, which put in a single default tip when the
 * list is empty. The first one-argument getInstance call also registers a React Native plugin that
 * reports whether a voice library is present.
 */
package ctrip.business.search;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;

import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.http.CtripHTTPCallbackV2;
import ctrip.android.http.CtripHTTPClientV2;
import ctrip.android.http.CtripHttpFailure;
import ctrip.android.http.CtripHttpResponse;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.login.provider.User;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取站内搜索热搜信息
 */
public class SearchGetSearchTip {
    private final String LOG_TAG = "GlobalSearch";
    public static final String GLOBAL_SEARCH_URL = "https://m.ctrip.com/restapi/soa2/14196/json/searchtips";//全局搜索热搜URL

    public static final String SEARCH_TEXT_TIP_TEXT = "searchTextValue";
    public static final String SEARCH_TEXT_TIP_TIME = "searchTextTime";
    private static final String SEARCH_TEXT_TIP = "searchTextTip";
    public static final String DEFAULT_SEARCH_TIP = "目的地/酒店/景点/关键字/航班号";

    public static final String REQUEST_ACTION_SOURCE = "globalapp715";//全局请求参数

    /**
     * Set by each getSearchTextTip call and invoked by the Handler without a null check, so it
     * must be set before any message is posted; an exception there is caught and logged.
     */
    private BusObject.AsyncCallResultListener resultListener = null;
    /**
     * Shared by the cache read, the network callback and the Handler; the Handler replaces a null
     * or empty list with the default before delivering it.
     */
    private List<SGSearchTipEntity> searchTipEntityList = null;

    /**
     * Static, so the voice plugin is registered at most once per process, and only through the
     * one-argument getInstance.
     */
    private static boolean isPlugAdd = false;

    /**
     * Yields false when the bus returns null or anything other than Boolean.TRUE.
     */
    public static boolean hasVoiceLib(){
        return (Boolean.TRUE == Bus.callData(null, "voice/voiceRecognizerHasLib"));
    }

    /**
     * Fields start as empty strings so readers need no null checks; getSearchTipText fills them
     * from optString, which also yields "" for missing keys.
     */
    public static class SGSearchTipEntity{
        public int index;//显示下标
        public String text = "";
        public String url = "";
        public String type = "";
        public String queryRule = "";
        public static SGSearchTipEntity getDefault(){
            SGSearchTipEntity defaultEntity = new SGSearchTipEntity();
            defaultEntity.text = DEFAULT_SEARCH_TIP;
            return defaultEntity;
        }
    }

    /**
     * Exposed to React Native as "SearchVoice"; its one method answers the callback with the key
     * "voiceIsLoad" and the hasVoiceLib result.
     */
    public static class CRNSearchVoicePlugin implements CRNPlugin {
        @Override
        public String getPluginName() {
            LogUtil.d("GlobalSearch","CRNSearchVoicePlugin getPluginName");
            return "SearchVoice";
        }
        @CRNPluginMethod("searchVoiceHasLib")
        public void voiceRecognizerIsLoad(Activity currentActivity, String tag, ReadableMap map, Callback callback) {
            callback.invoke("voiceIsLoad", hasVoiceLib());
        }
    }

    /**
     * 获取SearchGetSearchTip
     * @param resultListener 获取热搜 词语 结果回调
     * @return SearchGetSearchTip
     */
    public static SearchGetSearchTip getInstance(BusObject.AsyncCallResultListener resultListener) {
        if (!isPlugAdd) {
            isPlugAdd = true;
            CRNPluginManager.get().registFunctions(Arrays.asList((CRNPlugin)new CRNSearchVoicePlugin()));
        }
        return getInstance(false, resultListener);
    }
    /**
     * Each call builds a new instance and starts the lookup at once; even a cache hit reaches the
     * listener later, through a Handler message.
     */
    public static SearchGetSearchTip getInstance(boolean isSearch, BusObject.AsyncCallResultListener resultListener) {
        SearchGetSearchTip searchGetSearchTip = new SearchGetSearchTip();
        searchGetSearchTip.getSearchTextTip(isSearch, resultListener);
        return searchGetSearchTip;
    }

    /**
     * 获取中文词语
     * @param isSearch 是否是搜索口
     * @param resultListener 获取热搜 词语 结果回调
     */
    public void getSearchTextTip(boolean isSearch, BusObject.AsyncCallResultListener resultListener) {
        // Cleared first so a list left by an earlier call on the same instance is not delivered by
        // mistake.
        searchTipEntityList = null;
        this.resultListener = resultListener;
        Map<String,Object> map = getSearchTextValue();
        Object mTime = map.get(SEARCH_TEXT_TIP_TIME);
        Object mValue = map.get(SEARCH_TEXT_TIP_TEXT);
        long time = 0;
        String value = "";
        // The type checks fall back to 0 and "" if the stored values have an unexpected type.
        if (mTime != null && mTime instanceof Long) {
            time = (Long)mTime;
        }
        if (mValue != null && mValue instanceof String) {
            value = (String)mValue;
        }
        // A non-null but empty list comes back when every cached tip lacks a placeholder; it is
        // kept, but the size check below still forces a request.
        List<SGSearchTipEntity> tmpList = getSearchTipText(value);
        if (tmpList != null) {
            searchTipEntityList = tmpList;
        }
        // Fetches again when there are no cached tips, when they were not saved today, or when the
        // caller is not the search entry; a home caller (isSearch false) therefore always goes to
        // the network.
        if (tmpList == null || tmpList.size() == 0 || !checkLastTipValid(time, isSearch)) {
            getSearchTip(isSearch);
        } else {
            // Code 1 marks a result that is not fresh network data.
            callReturnSearchTip(1);
        }
    }

    /**
     * return default search tip
     * @return list
     */
    private List<SGSearchTipEntity> getDefaultSearchTips() {
        List<SGSearchTipEntity> list = new ArrayList<SGSearchTipEntity>();
        SGSearchTipEntity defaultEntity = SGSearchTipEntity.getDefault();
        list.add(defaultEntity);
        return list;
    }

    /**
     * get text list to show for user, from entity list
     * @param list entity list
     * @return text list
     */
    private List<String> getSearchTipTexts(List<SGSearchTipEntity> list) {
        List<String> tips = new ArrayList<>();
        if (list != null) {
            for(SGSearchTipEntity entity : list) {
                tips.add(entity.text);
            }
        }
        return tips;
    }

    // cached tips are only reused for the search entry, and only on the day they were saved
    private boolean checkLastTipValid(long time, boolean isSearch) {
        if (!isSearch) {
            return false;
        }
        boolean ret = false;
        // Compares calendar days, not elapsed time: a tip saved late the previous evening formats
        // to a different day string and is refetched, and a time of 0 formats to "" and never
        // matches.
        long nowTime = System.currentTimeMillis();
        if (formatDate(nowTime).equals(formatDate(time))) {
            ret = true;
        }
        return ret;
    }

    /**
     * Non-positive times give "", so the default stored time of 0 is never treated as today;
     * formatting uses the device's default time zone.
     */
    private String formatDate(long time) {
        String date = "";
        if (time > 0) {
            DateFormat mFormat = new SimpleDateFormat("yyyyMMdd");
            date = mFormat.format(time);
        }
        if(date == null || date.length() <= 0){
            date = "";
        }
        return date;
    }

    /**
     * Expects an object whose "tips" array holds cells with placeholder, url, type and queryRule.
     * Returns null for empty input, a missing or empty array, or a parse error.
     */
    private List<SGSearchTipEntity> getSearchTipText(String result) {
        List<SGSearchTipEntity> list = null;
        if (result != null && result.length() > 0) {
            try {
                JSONObject json = new JSONObject(result);
                JSONArray array = json.optJSONArray("tips");
                if (array != null && array != JSONObject.NULL && array.length() > 0) {
                    list = new ArrayList<SGSearchTipEntity>(array.length());
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject cell = array.optJSONObject(i);
                        if (cell == null || cell == JSONObject.NULL) {
                            continue;
                        }
                        // Cells without placeholder text are skipped, since that text is what the
                        // listener displays.
                        String placeholder = cell.optString("placeholder");
                        if (placeholder == null || placeholder.length() <= 0) {
                            continue;
                        }
                        SGSearchTipEntity tipEntity = new SGSearchTipEntity();
                        tipEntity.text = placeholder;
                        tipEntity.url = cell.optString("url");
                        tipEntity.type = cell.optString("type");
                        tipEntity.queryRule = cell.optString("queryRule");
                        list.add(tipEntity);
                    }
                }else {
                    list = null;
                }
            } catch (Exception e) {
                LogUtil.e(LOG_TAG, "error for parse search tip " + result);
                list = null;
            }
        }
        return list;
    }

    private void getSearchTip(boolean isSearch) {
        LogUtil.d(LOG_TAG, "getSearchTip called");
        request(isSearch);
    }

    /**
     * Posting to the Handler moves the listener call onto the looper of the thread that created
     * this instance; errorType travels as message.what.
     */
    private void callReturnSearchTip(int errorType) {
        LogUtil.d(LOG_TAG, "callReturnSearchTip called");
        handler.obtainMessage(errorType).sendToTarget();
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message != null) {
                try {
                    int requestType = message.what;
                    if (searchTipEntityList == null || searchTipEntityList.size() <= 0) {
                        searchTipEntityList = getDefaultSearchTips();
                    }
                    List<String> homeTips = getSearchTipTexts(searchTipEntityList);

                    LogUtil.d(LOG_TAG,"back search tip: " + homeTips);
                    // The listener gets the code as a string ("0" fresh from the network, "1"
                    // otherwise), the display texts, and the entities they came from.
                    resultListener.asyncCallResult(String.valueOf(requestType), homeTips, searchTipEntityList);
                } catch (Exception ex) {
                    LogUtil.e(LOG_TAG, "error for handle request info");
                }
            }
            // Returning false lets the Handler's own handleMessage run as well, per the
            // Handler.Callback contract.
            return false;
        }
    });

    //获取城市代码
    private String getCityId() {
        String cityId = "";
        CTCtripCity currenttCtripCity = CTLocationUtil.getCachedCtripCity();
        if (currenttCtripCity != null && currenttCtripCity.CityEntities != null
                && currenttCtripCity.CityEntities.size() > 0 && currenttCtripCity.CityEntities.get(0) != null) {
            CTCtripCity.CityEntity currentCityEntity = currenttCtripCity.CityEntities.get(0);
            if (currentCityEntity != null && currentCityEntity.CityID != null) {
                // Appending to "" turns CityID into its string form.
                cityId += currentCityEntity.CityID;
            }
        }
        if(cityId.length() <= 0){
            cityId = "0";
        }
        return cityId;
    }

    /**
     * Builds the query from cached location and identity values; the city id goes in as both
     * cityid and districtid, and "from=home" is added only for non-search callers.
     */
    private void request(final boolean isSearch) {
        String cityId = getCityId();
        Map<String, String> map = new HashMap<String, String>();
        map.put("action","keyboardprompt");
        map.put("source", REQUEST_ACTION_SOURCE);
        map.put("clientID", ClientID.getClientID());
        map.put("userID", User.getUserID());
        map.put("cityid", cityId);
        map.put("districtid", cityId);
        map.put("lat", String.valueOf(CTLocationUtil.getCachedLatitude()));
        map.put("lon", String.valueOf(CTLocationUtil.getCachedLongitude()));
        if(!isSearch){
            map.put("from","home");
        }
        map.put("appVersion",getNoneNullStr(DeviceUtil.getAppVersion()));
        map.put("client-system", "android");
        // Asynchronous GET with a 3000 ms timeout; both callbacks report back only through
        // callReturnSearchTip, never by calling the listener directly.
        CtripHTTPClientV2.getInstance().asyncGetWithTimeout(GLOBAL_SEARCH_URL, map, new CtripHTTPCallbackV2() {
            @Override
            public void onResponse(CtripHttpResponse response) throws IOException {
                try {
                    // On this path nothing is posted, so the listener is not called.
                    if (response.getResponse() == null || response.getResponse().body() == null) {
                        return ;
                    }
                    // The body is decoded as UTF-8 before being parsed as JSON.
                    String respStr = new String(response.getResponse().body().bytes(), "utf-8");
                    if (respStr == null || respStr.length() == 0) {
                        LogUtil.d(LOG_TAG, "get empty search tip");
                        callReturnSearchTip(1);
                        return ;
                    }
                    String result = respStr;

                    List<SGSearchTipEntity> tipList = getSearchTipText(result);
                    if (tipList != null && tipList.size() > 0) {
                        // Assigned before posting so the Handler delivers the new list; the cache
                        // write and the analytics log follow.
                        searchTipEntityList = tipList;
                        callReturnSearchTip(0);
                        // Stores the raw response and the current time, which the next
                        // getSearchTextTip reads back to decide whether the cache is still
                        // today's.
                        writeSearchTextValue(respStr, System.currentTimeMillis());
                        writeTipInfo(tipList, null);
                    } else {
                        // Delivers whatever list the instance already holds: a stale cached list
                        // loaded earlier, or else the default tip.
                        callReturnSearchTip(1);
                        writeTipInfo(null,"parseError");
                    }
                } catch (Exception e) {
                    LogUtil.e(LOG_TAG, "parse search tip data error");
                    callReturnSearchTip(1);
                }
            }
            @Override
            public void onFailure(CtripHttpFailure e) {
                // As with a parse failure, the listener still gets the stale cached list or the
                // default tip.
                callReturnSearchTip(1);
                writeTipInfo(null,"netError");
            }
        }, 3000);
    }
    /**
     * Sends the analytics event "c_search_tip_req" with the tip texts on success or an error tag
     * ("parseError" or "netError") on failure.
     */
    public void writeTipInfo(List<SGSearchTipEntity> tipList, String error){
        Map<String, Object> map = new HashMap<>();
        if(tipList != null){
            map.put("tips",getSearchTipTexts(tipList));
        }
        if(error != null){
            map.put("error", String.valueOf(error));
        }
        CtripActionLogUtil.logCode("c_search_tip_req", map);
    }
    public String getNoneNullStr(String str){
        if (str == null) {
            str = "";
        }
        return str;
    }
    /**
     * Both keys are written in one synchronous commit, so the text and its time are stored
     * together.
     */
    public void writeSearchTextValue(String text,long time) {
        SharedPreferences sharedPreferences = FoundationContextHolder.getContext().getSharedPreferences(SEARCH_TEXT_TIP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SEARCH_TEXT_TIP_TEXT, text);
        editor.putLong(SEARCH_TEXT_TIP_TIME,time);
        editor.commit();
    }

    /**
     * Returns "" and 0 when nothing is stored, which getSearchTextTip treats as no cache.
     */
    public Map<String, Object> getSearchTextValue() {
        SharedPreferences sharedPreferences = FoundationContextHolder.getContext().getSharedPreferences(SEARCH_TEXT_TIP, Context.MODE_PRIVATE);
        String pValue = sharedPreferences.getString(SEARCH_TEXT_TIP_TEXT, "");
        Long pTime = sharedPreferences.getLong(SEARCH_TEXT_TIP_TIME, 0);
        HashMap<String, Object> map = new HashMap<String, Object>(2);
        map.put(SEARCH_TEXT_TIP_TEXT,pValue);
        map.put(SEARCH_TEXT_TIP_TIME, pTime);
        return map;
    }

    /**
     * Clears the whole preferences file, so the next getSearchTextTip always sends a request.
     */
    public void clearSearchTextValue() {
        SharedPreferences sharedPreferences = FoundationContextHolder.getContext().getSharedPreferences(SEARCH_TEXT_TIP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }
}
