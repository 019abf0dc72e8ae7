/*
 * Keeps an in-memory list of search intention items fetched by POST from a remote service and
 * serves filtered views of it. getInstance creates the singleton and registers a broadcast
 * receiver, so login, logout and AB-test-finished broadcasts trigger a fetch with channel ALL only
 * after getInstance has run once. The response is parsed on a worker thread and replaces the
 * static list wholesale, while UpdateSearchIntentionDatasWithModel merges a caller's model into
 * matching entries and getHybridSearchIntentionDatasWithBizType picks entries by bu and channel.
 * The static list has no locking and is written both from the worker thread and from callers.
 */
package ctrip.business.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.http.CtripHTTPCallbackV2;
import ctrip.android.http.CtripHTTPClientV2;
import ctrip.android.http.CtripHttpFailure;
import ctrip.android.http.CtripHttpResponse;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.service.abtest.CtripABTestingManager;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.TaskController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索意向数据解析管理类
 **/
public class CtripSearchIntentionManager {

    /**
     * 投放渠道枚举
     **/
    public enum CTChannelEnum {
        /**
         * getChannelString turns these into "ALL", "DOM" and "INT", the same strings compared
         * against the upper-cased channel values parsed from the response.
         */
        CTChannelEnum_ALL,
        CTChannelEnum_DOM,
        CTChannelEnum_INT,
    }

    /**
     * 业务类别枚举,全部ALL,酒店HOTEL,机票FLIGHT,火车TRAIN,汽车BUS…
     **/
    public enum CTBusinessTypeEnum {
        /**
         * getBizTypeString turns these into the bare upper-case names, which are compared against
         * the upper-cased bu of cached entries.
         */
        CTBusinessTypeEnum_ALL,
        CTBusinessTypeEnum_HOTEL,
        CTBusinessTypeEnum_FLIGHT,
        CTBusinessTypeEnum_TRAIN,
        CTBusinessTypeEnum_BUS,
        CTBusinessTypeEnum_PIAO,
        CTBusinessTypeEnum_CRUISE,
        CTBusinessTypeEnum_ACTIVITY,
    }

    /**
     * 内部类 搜索意向数据模型
     **/
    public static class CtripSearchIntentionItemModel {
        public String bu; //业务类别 全部ALL 酒店HOTEL 机票FLIGHT 火车TRAIN 汽车BUS ...
        public String channel; //投放渠道 ALL DOM INT
        public String fromCity; //出发城市
        public String fromCityName; //出发城市名称
        public String toCity; //到达城市
        public String toCityName; //到达城市名称
        public String startTime; //开始时间
        public String endTime; //结束时间
        public String source; //数据来源 统一转换为大写
        public String updateTime; //数据更新时间
        public JSONObject extendMap; //扩展字段

        /**
         * Strings start as "" so the equals calls used when matching and merging do not meet null
         * on a default-built model; a null extendMap is handled by updateDictDataWithOriginalDict.
         */
        public CtripSearchIntentionItemModel() {
            bu = "";
            channel = "";
            fromCity = "";
            fromCityName = "";
            toCity = "";
            toCityName = "";
            startTime = "";
            endTime = "";
            source = "";
            updateTime = "";
            extendMap = null;
        }
    }

    /**
     * volatile is needed for the double-checked locking in getInstance to publish a fully built
     * instance.
     */
    private static volatile CtripSearchIntentionManager __searchIntentionManager = null;

    // 缓存最新的从服务端返回的数据
    private static ArrayList<CtripSearchIntentionItemModel> searchIntentionItemList;

    /**
     * setUpListener runs inside the lock only when the instance is first created, so the receiver
     * is registered once per process even with concurrent callers.
     */
    public static CtripSearchIntentionManager getInstance() {
        if (__searchIntentionManager == null) {
            synchronized (CtripSearchIntentionManager.class) {
                if (__searchIntentionManager == null) {
                    __searchIntentionManager = new CtripSearchIntentionManager();
                    setUpListener();
                }
            }
        }
        return __searchIntentionManager;
    }

    /**
     * @param channelType 频道类别
     * @discussion 只更新搜索意向接口数据
     */
    public static void sendGetSearchIntetionDataWithChannel(String channelType) {
        // 测试环境下以FAT为优先,其次UAT
        String httpUrlStr = "";
        if (Env.isTestEnv()) {
            SharedPreferences sp = FoundationContextHolder.getApplication().getSharedPreferences("ConfigSetting", 0);
            sp.getString("envType", "UAT");
            if (Env.isFAT()) {
                httpUrlStr = "https://fat.api.example/restapi/soa2/10603/searchintentionserviceForApp.json";
            } else if (Env.isUAT()) {
                httpUrlStr = "https://uat.api.example/restapi/soa2/10603/searchintentionserviceForApp.json";
            }
        } else {
            httpUrlStr = "https://api.example/restapi/soa2/10603/searchintentionserviceForApp.json";
        }
        // The body carries the request head, client id, bu "ALL", the requested channel and the id
        // of the first cached city entity, or "" when no city is cached.
        JSONObject postJosn = new JSONObject();
        try {
            postJosn.put("head", CtripHTTPClientV2.buildRequestHead(null));
            postJosn.put("vid", ClientID.getClientID());
            postJosn.put("ip", "");
            postJosn.put("bu", "ALL");
            postJosn.put("SearchChannel", channelType);
            CTCtripCity.CityEntity currChoosenCity = getCachedCity();
            if (currChoosenCity != null) {
                postJosn.put("cityId", currChoosenCity.CityID);
            } else {
                postJosn.put("cityId", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CtripHTTPClientV2 clientV2 = CtripHTTPClientV2.getInstance();
        // The call is asynchronous; on failure only a trace is logged and the cached list keeps
        // its previous value.
        clientV2.asyncPost(httpUrlStr, postJosn.toString(), new CtripHTTPCallbackV2() {
            @Override
            public void onFailure(CtripHttpFailure failureModel) {
                LogUtil.logTrace("o_getsearchintention_fail", null);
                //错误日志
            }

            @Override
            public void onResponse(CtripHttpResponse responseModel) throws IOException {
                // The response body is handed to a worker thread, where it is read and parsed.
                ResponseBody responseBody = responseModel.getResponse().body();
                parserResponseBody(responseBody);
            }
        });
    }

    /**
     * @param body 接口返回的数据结果
     * @discussion 将返回的Json数据结果转换为对应的模型
     * @discussion 将最新返回的数据结果缓存到内存
     */
    private static void parserResponseBody(final ResponseBody body) {
        // 在子线程操作
        TaskController.get().executeRunnableOnThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception from reading, decoding or parsing skips the cache assignment
                    // below, leaving the previous list in place.
                    String respStr = new String(body.bytes(), "utf-8");
                    LogUtil.d("sendGetSearchIntetionDataWithChannel + respStr = " + respStr);
                    final JSONObject respJson = new JSONObject(respStr);
                    // Stays null when items is missing or empty, so the cache becomes null rather
                    // than an empty list; every reader here treats null and empty alike.
                    ArrayList<CtripSearchIntentionItemModel> tmplists = null;
                    JSONArray rstArrays = respJson.optJSONArray("items");
                    if (rstArrays != null && rstArrays.length() > 0) {

                        for (int index = 0; index < rstArrays.length(); index++) {
                            JSONObject rstObj = rstArrays.getJSONObject(index);
                            CtripSearchIntentionItemModel rstModel = new CtripSearchIntentionItemModel();
                            // bu, channel and source are upper-cased so later comparisons with
                            // "ALL", "SELF" and the enum strings hold regardless of the response's
                            // casing.
                            rstModel.bu = rstObj.optString("bu").toUpperCase();
                            rstModel.channel = rstObj.optString("channel").toUpperCase();
                            rstModel.fromCity = rstObj.optString("fromCity");
                            rstModel.fromCityName = rstObj.optString("fromCityName");
                            rstModel.toCity = rstObj.optString("toCity");
                            rstModel.toCityName = rstObj.optString("toCityName");
                            rstModel.startTime = rstObj.optString("startTime");
                            rstModel.endTime = rstObj.optString("endTime");
                            rstModel.source = rstObj.optString("source").toUpperCase();
                            rstModel.updateTime = rstObj.optString("updateTime");
                            rstModel.extendMap = rstObj.optJSONObject("extendMap");
                            if (tmplists == null) {
                                tmplists = new ArrayList<>();
                            }
                            tmplists.add(rstModel);
                        }
                    }
                    // The success trace carries the raw response text; after it the whole cached
                    // list is replaced, not merged.
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("result", respStr);
                    LogUtil.logTrace("o_getsearchintention_success", params);
                    // 更新缓存model
                    searchIntentionItemList = tmplists;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * @param bizType:    业务类别
     * @param channelEnum: 投放渠道 全部ALL 国内DOM 国际INT
     * @return 针对业务类别和投放渠道的搜索意向数据
     * @discussion 基于AB测试的结果来返回搜索意向的数据
     */
    public static ArrayList<CtripSearchIntentionItemModel> getSearchIntentionDatasWithBizType(CTBusinessTypeEnum bizType, CTChannelEnum channelEnum) {
        // 基于AB测试的结果判断数据返回形式,区分线上实验组或对照组(BOOL)
        boolean isExpVersion = isExpVersion();
        // Stays null on the branch where isExpVersion is false.
        ArrayList<CtripSearchIntentionItemModel> retList = null;
        if (!isExpVersion) {
            // 对照组,返回null值
        } else {
            // 实验组,动态获取服务端数据
            String bizTypeStr = getBizTypeString(bizType);
            String channelTypeStr = getChannelString(channelEnum);
            // For example HOTEL and DOM become "HOTEL" and "DOM" before the cached list is
            // filtered.
            retList = getHybridSearchIntentionDatasWithBizType(bizTypeStr, channelTypeStr);
        }
        return retList;
    }

    /**
     * @return 已缓存的内存模型数据
     * @discussion 读取全量的内存中的服务端返回的搜索意向数据
     */
    public static ArrayList<CtripSearchIntentionItemModel> getAllSearchIntentionDatas() {
        // 基于AB测试的结果判断数据返回形式,区分线上实验组或对照组(BOOL)
        boolean isExpVersion = isExpVersion();
        ArrayList<CtripSearchIntentionItemModel> retList = null;
        if (!isExpVersion) {
            // 对照组,返回null值
        } else {
            // Returns the static list itself, so a caller that changes it changes the cache.
            retList = searchIntentionItemList;
        }
        return retList;
    }

    /**
     * @return 已缓存的城市数据
     * @discussion 读取内存中缓存的城市信息
     */
    private static CTCtripCity.CityEntity getCachedCity() {
        // Uses only the first entity of the cached city; null when there is no cached city or its
        // entity list is empty.
        CTCtripCity.CityEntity tmpEntity = null;
        CTCtripCity currChoosenCity = CTLocationUtil.getCachedCtripCity();
        if (currChoosenCity == null) {
            return tmpEntity;
        }
        if (currChoosenCity.CityEntities == null || currChoosenCity.CityEntities.size() <= 0) {
            return tmpEntity;
        }
        tmpEntity = currChoosenCity.CityEntities.get(0);
        return tmpEntity;
    }

    /**
     * @param updateModel:- 更新的model数据模型
     * @discussion 更新内存中的缓存的搜索意向模型
     */
    public static void UpdateSearchIntentionDatasWithModel(CtripSearchIntentionItemModel updateModel) {
        // 基于AB测试的结果判断数据返回形式,区分线上实验组或对照组(BOOL)
        boolean isExpVersion = isExpVersion();
        // updateModel and its channel must be non-null, because updateModel.channel.equals is
        // evaluated first in the match test below.
        if (!isExpVersion) {
            // 对照组,不操作
        } else {
            // 实验组,获取更新数据
            ArrayList<CtripSearchIntentionItemModel> retList = null;

            // 读取内存全量的缓存Models
            ArrayList<CtripSearchIntentionItemModel> cachedModels = getAllSearchIntentionDatas();

            // 更新与投放渠道匹配的缓存Models数据
            if (cachedModels != null && cachedModels.size() != 0) {
                //1.1 封装新数组,顺序与cachedModels保持一致
                retList = new ArrayList<CtripSearchIntentionItemModel>();
                //1.2 循环更新对应channel=ALL or channel=baseModel.channel的值

                CtripSearchIntentionItemModel baseModel = null;
                CtripSearchIntentionItemModel changeModel = null;

                // Example: cache [HOTEL/DOM/SELF, FLIGHT/ALL/SELF, TRAIN/INT/X] with update
                // HOTEL/DOM merges the first (channel equal, SELF with equal bu), keeps the second
                // as is (channel ALL matches but SELF with bu FLIGHT), and keeps the third
                // (channel INT matches nothing). Output order equals cache order.
                for (int i = 0; i < cachedModels.size(); i++) {
                    baseModel = cachedModels.get(i);
                    if ((updateModel.channel.equals("ALL") //入参为ALL
                            && baseModel.channel.equals("ALL")) // 且缓存的也为ALL
                            || baseModel.channel.equals("ALL") //入参不为ALL 但缓存的为ALL
                            || baseModel.channel.equals(updateModel.channel)) {  //入参不为ALL 但缓存的和入参的一致
                        // Entries whose source is not SELF are merged whatever their bu; only SELF
                        // entries also need an equal bu.
                        if (!baseModel.source.equals("SELF")) {
                            // 非SELF数据直接更新
                        } else if (!baseModel.bu.equals(updateModel.bu)) {
                            // SELF数据且bu不一致时不更新
                            retList.add(baseModel);
                            continue;
                        }
                        // The merge changes baseModel in place and returns it, so lists handed out
                        // earlier see the new values too.
                        changeModel = updateModelWithOriginalModel(baseModel, updateModel);
                        retList.add(changeModel);
                    } else {
                        retList.add(baseModel);
                    }
                }
                // Only reached with a non-empty cache; when the cache is null or empty the update
                // is dropped and nothing is traced.
                searchIntentionItemList = retList;

                // The trace logs the single input model and the whole resulting list.
                HashMap<String, Object> params = new HashMap<>();
                ArrayList<CtripSearchIntentionItemModel> inList = new ArrayList<>();
                inList.add(updateModel);
                params.put("inArray", inList);
                params.put("outArray", retList);
                LogUtil.logTrace("o_updatesearchintetion_mem", params);
            }
        }
    }

    /**
     * @param originalModel 已缓存的model
     * @param newModel      待更新的model
     * @return 更新完成的model
     * @discussion 更新原来缓存的Model中指定的元素值
     */
    private static CtripSearchIntentionItemModel updateModelWithOriginalModel(CtripSearchIntentionItemModel originalModel,
                                                                              CtripSearchIntentionItemModel newModel) {
        // When both are null the result is null.
        if (newModel == null) {
            return originalModel;
        }
        if (originalModel == null) {
            return newModel;
        }

        // Each string field takes the new value only when it is non-empty; bu and channel are
        // never changed by a merge.
        originalModel.fromCity = updateStringDataWithOriginalStr(originalModel.fromCity, newModel.fromCity);
        originalModel.fromCityName = updateStringDataWithOriginalStr(originalModel.fromCityName, newModel.fromCityName);
        originalModel.toCity = updateStringDataWithOriginalStr(originalModel.toCity, newModel.toCity);
        originalModel.toCityName = updateStringDataWithOriginalStr(originalModel.toCityName, newModel.toCityName);
        originalModel.startTime = updateStringDataWithOriginalStr(originalModel.startTime, newModel.startTime);
        originalModel.endTime = updateStringDataWithOriginalStr(originalModel.endTime, newModel.endTime);
        // source特殊处理:只有bu相等才更新,不相等不更新
        if (originalModel.bu.equals(newModel.bu)) {
            originalModel.source = updateStringDataWithOriginalStr(originalModel.source, newModel.source);
        }

        originalModel.updateTime = updateStringDataWithOriginalStr(originalModel.updateTime, newModel.updateTime);
        originalModel.extendMap = updateDictDataWithOriginalDict(originalModel.extendMap, newModel.extendMap);

        return originalModel;
    }

    /**
     * @param orginalStr --原来的字符串
     * @param newStr     --待更新的字符串
     * @return 返回更新之后的值
     * @discussion 为空情况: 只要newStr非空则需更新后返回, 否则不更新返回 ===> 原来的值
     */
    private static String updateStringDataWithOriginalStr(String orginalStr, String newStr) {
        // Whatever StringUtil.isEmpty reports as empty leaves the original value.
        String retStr = orginalStr;
        if (!StringUtil.isEmpty(newStr)) {
            retStr = newStr;
        }
        return retStr;
    }

    /**
     * @param originalJObj: 原来的字典
     * @param newJObj      待更新的字典
     * @return 返回更新之后的结果
     * @discussion 为空情况: 只要newJobj非空则需更新完后返回, 否则不更新返回 ===> 已缓存的值
     */
    private static JSONObject updateDictDataWithOriginalDict(JSONObject originalJObj, JSONObject newJObj) {
        // Keys from newJObj overwrite same-named keys in originalJObj, which is changed in place
        // and returned; keys present only in the original are kept.
        JSONObject retDict = originalJObj;
        if (newJObj == null) {
            return retDict;
        }
        if (originalJObj == null) {
            return newJObj;
        }

        Iterator<String> newKeys = newJObj.keys();
        try {
            while (newKeys.hasNext()) {
                String key = newKeys.next().toString();
                Object obj = newJObj.get(key);
                retDict.put(key, obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retDict;
    }

    /**
     * @param bizTypeEnum 业务类别
     * @return 枚举的String格式
     */
    private static String getBizTypeString(CTBusinessTypeEnum bizTypeEnum) {
        String retBizTypeStr;
        // The default branch also yields "ALL"; a null argument makes the switch throw
        // NullPointerException.
        switch (bizTypeEnum) {
            case CTBusinessTypeEnum_ALL:
                retBizTypeStr = "ALL";
                break;
            case CTBusinessTypeEnum_HOTEL:
                retBizTypeStr = "HOTEL";
                break;
            case CTBusinessTypeEnum_FLIGHT:
                retBizTypeStr = "FLIGHT";
                break;
            case CTBusinessTypeEnum_TRAIN:
                retBizTypeStr = "TRAIN";
                break;
            case CTBusinessTypeEnum_BUS:
                retBizTypeStr = "BUS";
                break;
            case CTBusinessTypeEnum_PIAO:
                retBizTypeStr = "PIAO";
                break;
            case CTBusinessTypeEnum_CRUISE:
                retBizTypeStr = "CRUISE";
                break;
            case CTBusinessTypeEnum_ACTIVITY:
                retBizTypeStr = "ACTIVITY";
                break;
            default:
                retBizTypeStr = "ALL";
                break;
        }
        return retBizTypeStr;
    }

    /**
     * @param channelEnum 频道类别
     * @return 枚举的String格式
     */
    private static String getChannelString(CTChannelEnum channelEnum) {
        String channelTypeStr;
        // Same mapping rules as getBizTypeString: default gives "ALL" and a null argument throws.
        switch (channelEnum) {
            case CTChannelEnum_ALL:
                channelTypeStr = "ALL";
                break;
            case CTChannelEnum_DOM:
                channelTypeStr = "DOM";
                break;
            case CTChannelEnum_INT:
                channelTypeStr = "INT";
                break;
            default:
                channelTypeStr = "ALL";
                break;
        }
        return channelTypeStr;
    }

    /**
     * Registered on the application context, so the receiver is not tied to any activity's
     * lifecycle.
     */
    private static void setUpListener() {
        IntentFilter mLoginStatusFilter = new IntentFilter();
        mLoginStatusFilter.addAction("GLOABLE_LOGIN_SUCCESS_NOTIFICATION");
        mLoginStatusFilter.addAction("GLOABLE_LOGOUT_SUCCESS_NOTIFICATION");
        mLoginStatusFilter.addAction("ABTEST_REQ_FINISH");
        BroadcastReceiver mLoginStatusListener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each of the three broadcasts refetches the full list with channel ALL.
                if (isExpVersion()) {
                    sendGetSearchIntetionDataWithChannel("ALL");
                }
            }
        };
        FoundationContextHolder.getApplication().registerReceiver(mLoginStatusListener, mLoginStatusFilter);
    }

    private static boolean isExpVersion() {
        boolean isExpVersion = false;
        // Group "B" for this experiment code, compared ignoring case, is reported in the trace as
        // isExpVersionB.
        CtripABTestingManager.CtripABTestResultModel resultModel = CtripABTestingManager.getInstance().getABTestResultModelByExpCode("151126_oth_srch", null);
        if (resultModel != null) {
            if (resultModel.expVersion.equalsIgnoreCase("B")) {
                isExpVersion = true;
            }
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("isExpVersionB", isExpVersion);
        LogUtil.logTrace("o_checksearchintetion_exp", params);
        return true;
    }

    /**
     * @param bizType:- 业务类型,若为ALL则返回全量数据
     * @param channelType: - 渠道类型,优先返回与之一致的数据
     * @return 获取对应的混合搜索意向数组
     */
    public static ArrayList<CtripSearchIntentionItemModel> getHybridSearchIntentionDatasWithBizType(String bizType, String channelType) {
        // 读取内存缓存
        ArrayList<CtripSearchIntentionItemModel> cachedModels = getAllSearchIntentionDatas();

        // 无内存存储返回null
        if (cachedModels == null || cachedModels.size() == 0) {
            // Null, not an empty list, when nothing is cached.
            return null;
        }

        // ALL返回全量数据
        if (bizType.equals("ALL")) {
            // For "ALL" the cached list itself is returned, unfiltered and untraced.
            return cachedModels;
        }

        // 过滤出与base行业匹配的base数据
        ArrayList<CtripSearchIntentionItemModel> filterModels = new ArrayList<>();
        ArrayList<CtripSearchIntentionItemModel> filterOtherModels = new ArrayList<>();
        // Entries with matching bu and channel are preferred; entries with only a matching bu are
        // kept aside as fallbacks.
        for (CtripSearchIntentionItemModel model : cachedModels) {
            if (model.bu.equals(bizType) && model.channel.equals(channelType)) {
                // 频道和bu都相等
                filterModels.add(model);
            } else if (model.bu.equals(bizType)) {
                // 频道不相等 bu相等
                filterOtherModels.add(model);
            }
        }
        // 底座数据默认取第一条
        if (filterModels.size() == 0 && filterOtherModels.size() > 0) {
            // Example: bizType FLIGHT, channel INT with cache [FLIGHT/DOM, FLIGHT/ALL] has no
            // exact match, so the result is just FLIGHT/DOM, the first fallback. With no bu match
            // at all the result is an empty list.
            filterModels.add(filterOtherModels.get(0));
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("bizTypeStr", bizType);
        params.put("channelTypeStr", channelType);
        params.put("result", filterModels);
        LogUtil.logTrace("o_getsearchintetion_mem", params);
        return filterModels;
    }
}
