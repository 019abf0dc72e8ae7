/*
 * Keeps A/B experiment results for the app in a lazily created singleton whose experiment maps are
 * static and are backed by SharedPreferences. sendGetABTestModels refreshes them with one SOA HTTP
 * request. The request is gated on a usable client ID, five minutes since the last successful
 * reply, and an in-flight flag. A reply is parsed on a worker thread, merged into abTestMap,
 * persisted, passed to waiting callbacks and ended with a finish broadcast. Lookups by experiment
 * code go through the filter, then the keep map, then the regular map; misses are queued for a
 * supplement request. Call init before lookups, because the filter it stores is called directly.
 */
package ctrip.android.service.abtest;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.BaseHTTPResponse;
import ctrip.android.http.SOAHTTPHelperV2;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.TaskController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CtripABTestingManager {
    public static final String ABTEST_REQ_FINISH = "ABTEST_REQ_FINISH";
    private static final String TAG = "CtripABTestingManager";
    private static final String STORAGEKEY_DATA = "abCachedMap";
    private static final String STORAGEKEY_SUB = "abCachedSub";
    private static final String STORAGEKEY_TIME = "abCachedUpdateTime";
    private static final String STORAGEKEY_KEEP = "keepAbtestDate";
    private static volatile CtripABTestingManager abTestingManager = null;
    /**
     * Lookups check this map before abTestMap, so a code stored here overrides the server result;
     * it is persisted under STORAGEKEY_KEEP on each change.
     */
    private static ConcurrentHashMap<String, CtripABTestResultModel> keepAbTestMap; // 需要保持不变的实验缓存

    //ABTest Filter
    private static ABTestFilter abTestFilter;

    /**
     * Keyed by expCode and filled from replies, from stored JSON and from setAbtestResultList. The
     * shown code only adds or replaces entries and never removes one.
     */
    private static ConcurrentHashMap<String, CtripABTestResultModel> abTestMap;


    /**
     * Held only in memory, so each experiment code is traced at most once per process.
     */
    private static Set ubtCached = null; //UBT日志过滤
    private static final int mTimeOut = 30 * 1000;
    /**
     * In seconds: 5 * 60 = 300, compared against a millisecond difference divided by 1000.
     */
    private static final long intervalTime = 5 * 60l; //5分钟间隔
    /**
     * Set when a request is sent and cleared in sendABTestFinishMsg, which runs on both failure
     * and success.
     */
    private static volatile boolean isSended = false; //请求已发送标志
    /**
     * Callbacks are not dropped after firing, so a registered callback runs on every later
     * successful reply until it is removed.
     */
    private List<OnABResultCallback> onABResultCallbacks = new CopyOnWriteArrayList<OnABResultCallback>();

    /**
     * Codes that were looked up but not found. The set is saved as JSON under STORAGEKEY_SUB and
     * read by the next GetABTestRequest; clearing the stored copy leaves this set intact, so a
     * code is queued once per process.
     */
    private static Set supplementSet = null;  //补发实验列表
    /**
     * Set only after a successful reply. It stays empty until then, so the first request is never
     * throttled.
     */
    private static String lastReqTimeStamp = ""; //最后一次请求时间

    /**
     * Becomes true only after stored experiment JSON has been parsed without error.
     */
    private static boolean hasRestored = false;

    /**
     * Double-checked locking over a volatile field; the first creation also resets every static
     * collection and flag.
     */
    public static CtripABTestingManager getInstance() {
        if (abTestingManager == null) {
            synchronized (CtripABTestingManager.class) {
                if (abTestingManager == null) {
                    isSended = false;
                    supplementSet = Collections.synchronizedSet(new HashSet());
                    //若用了多进程,记得本地持久化此参数
                    ubtCached = Collections.synchronizedSet(new HashSet());
                    //储存AB版本值
                    abTestMap = new ConcurrentHashMap<String, CtripABTestResultModel>();
                    keepAbTestMap = new ConcurrentHashMap<String, CtripABTestResultModel>();
                    hasRestored = false;
                    abTestingManager = new CtripABTestingManager();
                }
            }
        }
        return abTestingManager;
    }

    /**
     * The config argument is ignored.
     */
    public void init(ABTestConfig config, ABTestFilter filter) {
        init(filter);
    }

    public void init(ABTestFilter filter) {
        abTestFilter = filter;
        // Merges persisted keep entries into the map that getInstance created, so getInstance must
        // have run first; an instance method ensures it.
        restoreKeepAbTestData();
    }

    //发送获取实验版本请求
    public synchronized void sendGetABTestModels() {
        if (false == isValidClientID()) {
            return;
        }
        // Example: last success at 10:00:00 and a call at 10:03:00 give 180 s, below 300, so the
        // call returns without sending.
        if (false == isValidTimeInterval()) {
            return;
        }
        if (false == isSended) {
            isSended = true;
            GetABTestRequest request = new GetABTestRequest();
            SOAHTTPHelperV2.getInstance().sendRequest(request, GetABTestResponse.class, new SOAHTTPHelperV2.HttpCallback<GetABTestResponse>() {
                @Override
                public void onFailed(BaseHTTPRequest requst, Exception e) {
                    sendABTestFinishMsg();
                }

                @Override
                public void onSuccess(final GetABTestResponse response) {
                    // Parsing, persisting and callbacks run on a worker thread instead of the HTTP
                    // callback thread.
                    TaskController.get().executeRunnableOnThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.d("sendGetABTestModels + respStr = " + response.result);
                            // Stamped before parsing, so the five-minute throttle applies even
                            // when parsing then fails.
                            lastReqTimeStamp = DateUtil.getCurrentTime();
                            parseResponse(response);
                            sendABTestFinishMsg();
                        }
                    });
                }
            });
        }
    }

    private void parseResponse(GetABTestResponse response){
        try {
            // 缓存未恢复或实验缓存列表为空, 首先恢复缓存避免覆盖缓存实验
            if (!hasRestored || abTestMap == null || abTestMap.isEmpty()) {
                getCachedABTestExpArray();
            }
            // JSON accepts only lowercase true and false, so capitalized booleans in the result
            // text are rewritten before parsing.
            String respStr = StringUtil.replaceStr(response.result, "True", "true");
            respStr = StringUtil.replaceStr(respStr, "False", "false");
            List<CtripABTestResultModel> rstLists = JSON.parseArray(respStr, CtripABTestResultModel.class);
            if (rstLists != null && rstLists.size() > 0) {
                for (int i = 0; i < rstLists.size(); i++) {
                    CtripABTestResultModel abModel = rstLists.get(i);
                    // Entries without an expCode are skipped; for a code repeated in one reply,
                    // the last entry wins.
                    if (!TextUtils.isEmpty(abModel.expCode)) {
                        abTestMap.put(abModel.expCode, abModel);
                    }
                }
                //清空补发队列
                saveExpResultForApp(STORAGEKEY_SUB, "");
            }
            //获取更新后的AB缓存

            ArrayList<CtripABTestResultModel> abtestResultList = new ArrayList<CtripABTestResultModel>(abTestMap.values());
            /**
             * 回调列表为CopyOnWriteArrayList，避免onResult方法中修改回调列表引起java.util.ConcurrentModificationException错误
             */
            for (OnABResultCallback callback : onABResultCallbacks) {
                // Each callback has its own try, so one that throws does not stop the rest.
                try {
                    callback.onResult(abtestResultList);
                    LogUtil.d(TAG, "ABTestCallBack callback.onResult(abtestResultList)");
                } catch (Exception ex) {
                    LogUtil.e(TAG, "ABTestCallBack error:" + ex);
                }
            }
            //存入缓存
            saveExpResultForApp(STORAGEKEY_DATA, JSON.toJSONString(abTestMap));
            //存入更新时间
            saveExpResultForApp(STORAGEKEY_TIME, response.lastUpdateTime);

            Map<String, String> ubtData = new HashMap<String, String>();
            long increaseCnt = 0;
            if (rstLists != null) {
                // Counts every parsed entry, including ones dropped for an empty expCode.
                increaseCnt = rstLists.size();
            }
            long totalCnt = abTestMap != null ? abTestMap.size() : 0;
            ubtData.put("increaseCnt", increaseCnt + "");
            ubtData.put("totalCnt", totalCnt + "");
            LogUtil.logRealtimeTrace("o_abtest_req_success", ubtData);

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "ABTest onFinish error:" + e);
        }
    }

    /**
     * 存储当前AB实验数据
     */
    private void saveExpResultForApp(String key, String rst) {
        SharedPreferenceUtil.remove(key);
        SharedPreferenceUtil.putString(key, rst);
    }

    /**
     * Adds stored entries to whatever is already in the keep map; JSON that fails to parse leaves
     * the map unchanged.
     */
    private void restoreKeepAbTestData() {
        String localStr = SharedPreferenceUtil.getString(STORAGEKEY_KEEP, "");
        if (!StringUtil.isEmpty(localStr)) {
            try {
                Map<String, CtripABTestResultModel> map = JSON.parseObject(localStr, new TypeReference<HashMap<String, CtripABTestResultModel>>() {
                });
                keepAbTestMap.putAll(map);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the map if getInstance has not yet done so.
     */
    public static ConcurrentHashMap<String, CtripABTestResultModel> getKeepAbTestMap() {
        if (keepAbTestMap == null) {
            keepAbTestMap = new ConcurrentHashMap();
        }
        return keepAbTestMap;
    }

    /**
     * Returns a copy of the in-memory values and reads storage only when the map is empty. Returns
     * null rather than an empty list when nothing is stored or parsing fails; example: empty map
     * and no stored text log o_abtest_nostorage and return null.
     */
    public ArrayList<CtripABTestResultModel> getCachedABTestExpArray() {
        ArrayList<CtripABTestResultModel> rstLists = new ArrayList<CtripABTestResultModel>(abTestMap.values());
        if (rstLists == null || rstLists.size() <= 0) {
            String str = SharedPreferenceUtil.getString(STORAGEKEY_DATA, "");
            if (!StringUtil.emptyOrNull(str)) {

                long abTotalCnt = 0;
                try {
                    Map<String, CtripABTestResultModel> map = JSON.parseObject(str, new TypeReference<HashMap<String, CtripABTestResultModel>>() {
                    });
                    abTestMap.putAll(map);
                    abTotalCnt = abTestMap.size();
                    hasRestored = true;
                    rstLists = new ArrayList<CtripABTestResultModel>(abTestMap.values());
                } catch (JSONException e) {
                    e.printStackTrace();
                    rstLists = null;
                } finally{
                    // Runs after both success and failure; on failure abTotalCnt is still 0.
                    String traceCode = "o_abtest_restore_" + (hasRestored ? "success" : "fail");
                    Map<String, String> ubtData = new HashMap<String, String>();
                    ubtData.put("totalCnt", ""+abTotalCnt);

                    LogUtil.logRealtimeTrace(traceCode, ubtData);
                }
            } else {
                LogUtil.logRealtimeTrace("o_abtest_nostorage", null);
                rstLists = null;
            }
        }
        return rstLists;
    }

    /**
     * 按实验号获取实验结果，并记录AB实验ubt日志
     */
    public CtripABTestResultModel getABTestResultModelByExpCode(String expCode, Map<String, Object> params) {
        // A non-null filter result is returned at once, skipping the client ID check, the maps and
        // tracing.
        CtripABTestResultModel rstModel = abTestFilter.extABTestfilter(expCode, params);
        if (rstModel != null) {
            return rstModel;
        }
        if (false == isValidClientID()) {
            return null;
        }
        if (StringUtil.emptyOrNull(expCode)) {
            return null;
        }
        // Makes sure stored experiments are loaded before the lookup.
        getCachedABTestExpArray();
        if (keepAbTestMap.containsKey(expCode)) {
            rstModel = keepAbTestMap.get(expCode);
        } else {
            rstModel = abTestMap.get(expCode);
        }
        // The first miss for a code queues it, saves the queue and returns null; later misses for
        // the same code fail both checks below and also return null.
        if (rstModel == null && !supplementSet.contains(expCode)) {
            supplementSet.add(expCode);
            String setStr = JSON.toJSONString(supplementSet);
            saveExpResultForApp(STORAGEKEY_SUB, setStr);
            return rstModel;
        }
        // Traces each found experiment once per process.
        if (rstModel != null
                && !TextUtils.isEmpty(rstModel.expCode)
                && !ubtCached.contains(rstModel.expCode)) {
            ubtCached.add(rstModel.expCode);

            Map<String, Object> ubtData = new HashMap<String, Object>();
            if (params != null) {
                // Caller params are copied first, so the fixed keys below replace any param of the
                // same name.
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    ubtData.put(entry.getKey(), entry.getValue());
                }
            }
            ubtData.put("ExpCode", rstModel.expCode);
            ubtData.put("ExpResult", rstModel.expResult);
            ubtData.put("AppId", AppInfoConfig.getAppId());
            ubtData.put("SystemCode", AppInfoConfig.getSystemCode());
            ubtData.put("ClientVersion", AppInfoConfig.getAppInnerVersionCode());
            ubtData.put("SourceID", AppInfoConfig.getSourceId());
            ubtData.put("UserID", AppInfoConfig.getUserId());
            ubtData.put("ClientCode", AppInfoConfig.getClientId());

            LogUtil.logTrace("o_abtest_expresult", ubtData);
        }
        return rstModel;
    }

    //返回缓存中的所有实验列表
    public ArrayList<CtripABTestResultModel> getAbtestResultList() {
        return getCachedABTestExpArray();
    }

    /**
     * Merges only in memory: nothing is persisted and no callback runs.
     */
    public void setAbtestResultList(ArrayList<CtripABTestResultModel> listd) {
        if (listd != null && listd.size() > 0) {
            for (int i = 0; i < listd.size(); i++) {
                CtripABTestResultModel abModel = listd.get(i);
                if (!TextUtils.isEmpty(abModel.expCode)) {
                    abTestMap.put(abModel.expCode, abModel);
                }
            }
        }
    }

    /**
     * The whole keep map is written again after each single addition.
     */
    public void addKeepAbTestItem(CtripABTestResultModel model) {
        if (!StringUtil.isEmpty(model.expCode)) {
            keepAbTestMap.put(model.expCode, model);
            saveExpResultForApp(STORAGEKEY_KEEP, JSON.toJSONString(keepAbTestMap));
        }
    }

    /**
     * Saves once after all items are put, rather than once per item.
     */
    public void addKeepAbTestItems(List<CtripABTestResultModel> models) {
        if (models != null && !models.isEmpty()) {
            for (CtripABTestResultModel model : models) {
                keepAbTestMap.put(model.expCode, model);
            }
            saveExpResultForApp(STORAGEKEY_KEEP, JSON.toJSONString(keepAbTestMap));
        }
    }

    public void removeKeepAbTestItem(CtripABTestResultModel model) {
        // Storage is rewritten only when an entry was actually removed.
        if (!StringUtil.isEmpty(model.expCode) && keepAbTestMap.containsKey(model.expCode)) {
            keepAbTestMap.remove(model.expCode);
            saveExpResultForApp(STORAGEKEY_KEEP, JSON.toJSONString(keepAbTestMap));
        }
    }

    public interface OnABResultCallback {
        void onResult(ArrayList<CtripABTestResultModel> result);
    }

    //已有缓存实验时立即回调onResult()，否则等待请求结果后回调
    public void addABTestResultCallback(OnABResultCallback callback) {
        ArrayList<CtripABTestResultModel> abtestResultList = getCachedABTestExpArray();
        if (abtestResultList != null && !abtestResultList.isEmpty()) {
            callback.onResult(abtestResultList);
        } else {
            onABResultCallbacks.add(callback);
        }
    }

    public void removeABTestResultCallback(OnABResultCallback callback) {
        onABResultCallbacks.remove(callback);
    }


    /**
     * Rejects an empty ID and the fixed all-zero value compared below.
     */
    private boolean isValidClientID() {
        String clientID = AppInfoConfig.getClientId();
        if (StringUtil.emptyOrNull(clientID) || clientID.equals("00000000000000000000")) {
            return false;
        }
        return true;
    }

    private void sendABTestFinishMsg() {
        // Cleared before broadcasting, so a receiver reacting to the broadcast can start a new
        // request; it is cleared even when no Application is available.
        isSended = false;
        Intent intent = new Intent(ABTEST_REQ_FINISH);
        Application application = FoundationContextHolder.getApplication();
        if (application != null) {
            application.sendBroadcast(intent);
        }
    }

    //判断请求间隔是否够5分钟
    private static boolean isValidTimeInterval() {
        boolean ret = true;
        String rootCacheTime = lastReqTimeStamp;
        if (!StringUtil.emptyOrNull(rootCacheTime)) {
            String curTime = DateUtil.getCurrentTime();
            // The difference is divided by 1000 to get seconds, and Math.abs counts a clock set
            // backward the same as one set forward.
            long curCompareTime = Math.abs(DateUtil.compareDateStringByLevel(curTime, rootCacheTime, 5) / 1000);
            if (curCompareTime < intervalTime) {
                ret = false;
            }
        }
        return ret;
    }


    /**
     * Filled by fastjson from the reply array by field name.
     */
    public static class CtripABTestResultModel {
        public String expCode = "";
        public String beginTime = "";
        public String endTime = "";
        public String expVersion = "";
        public String expDefaultVersion = "";
        public boolean state = false;
        public com.alibaba.fastjson.JSONObject attrs = null;
        public String expResult = ""; //实验返回结果
    }

    /**
     * Each new request carries the stored lastUpdateTime and any queued supplement codes, both
     * read when it is built.
     */
    public static class GetABTestRequest extends BaseHTTPRequest {
        public String expCodes = null;
        public String clientID = null;
        public String appId = null;
        public String lastUpdateTime = null;
        public JSONArray supplementList = null; //补发实验列表

        public GetABTestRequest() {
            setTimeout(mTimeOut);
            expCodes = "";
            appId = AppInfoConfig.getAppId();
            lastUpdateTime = SharedPreferenceUtil.getString(STORAGEKEY_TIME, "");
            String supplementStr = SharedPreferenceUtil.getString(STORAGEKEY_SUB, "");
            if (!TextUtils.isEmpty(supplementStr)) {
                supplementList = JSON.parseArray(supplementStr);
            }

            try{
                // The client ID is read from the base request's head; a failure is logged and
                // clientID stays null.
                clientID = head.getString("cid");
            } catch (Exception e){
                LogUtil.e("error when get clientId", e);
            }
            LogUtil.e("current clientId:" + clientID);

        }

        @Override
        public String getPath() {
            return "10290/getABTestData.json";
        }
    }

    /**
     * result holds the experiment array as a JSON string, which parseResponse parses separately.
     */
    public static class GetABTestResponse extends BaseHTTPResponse {
        public String result;
        public String lastUpdateTime;
    }

}
