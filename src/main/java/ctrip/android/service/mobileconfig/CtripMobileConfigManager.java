/*
 * Fetches the app's remote configuration as a list of category and content pairs, keeps it in a
 * static list, saves it as JSON in SharedPreferences, and hands entries to callers by category.
 * sendGetMobileConfigs drives the network request. A reply with resultCode 1 replaces configList,
 * wakes the callbacks queued per category by getMobileConfigModelByCategoryWhenReady, and then
 * saves the list. Reads go through getMobileConfigList, which falls back to the saved JSON when
 * the in-memory list is null or empty, so cached config is usable before any request completes.
 * All state is static and shared across threads. The callback map and each per-category list are
 * guarded by their own monitors.
 */
package ctrip.android.service.mobileconfig;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.BaseHTTPResponse;
import ctrip.android.http.SOAHTTPHelperV2;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CtripMobileConfigManager {
    /**
     * Receives one category's model. When config is loaded but has no entry for that category, the
     * model passed is null.
     */
    public static interface AsyncCtripMobileConfigCallBack {
        public abstract void getCtripMobileConfigModel(CtripMobileConfigModel ctripMobileConfigModel);
    }

    /**
     * Receives true when a fetch succeeds with resultCode 1, or when the fetch is skipped because
     * of throttling or a request already in flight. Receives false on a transport failure.
     */
    public static interface CtripMobileConfigCallBack {
        public abstract void mobileConfigCallback(boolean success);
    }

    /**
     * One config entry. Both fields default to empty strings.
     */
    public static class CtripMobileConfigModel {
        public String configCategory = "";
        public String configContent = "";

        public CtripMobileConfigModel() {
        }

        /**
         * Parses configContent as a JSON object. When the text is not a JSON object, such as the
         * default empty string, it returns null instead of throwing.
         */
        public JSONObject configJSON() {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(this.configContent);
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }
    }

    /**
     * Request for the app's config. The constructor replaces the default appId with
     * AppInfoConfig's value.
     */
    public static class GetMobileConfigRequest extends BaseHTTPRequest {
        String appId = "99999999";
        int platform = 2;

        public GetMobileConfigRequest() {
            // mTimeOut is 5000 here, against 30000 for the server IP request.
            setTimeout(mTimeOut);
            this.appId = AppInfoConfig.getAppId();
            this.platform = 2;
        }

        @Override
        public String getPath() {
            return "12378/GetAppConfig.json";
        }
    }

    /**
     * sendGetMobileConfigs treats resultCode 1 as the only success value.
     */
    public static class GetMobileConfigRespone extends BaseHTTPResponse {
        public List<CtripMobileConfigModel> configList;
        public int resultCode;

        public GetMobileConfigRespone() {
        }
    }

    /**
     * Pairs a caller's callback with retainCallback. A retained wrapper stays queued and fires on
     * every later successful fetch; an unretained one is dropped after its first dispatch. Removal
     * matches on the wrapped callback, not on the wrapper.
     */
    private static class AsyncCtripMobileConfigCallBackWrapper implements AsyncCtripMobileConfigCallBack {
        private AsyncCtripMobileConfigCallBack callBack;
        private boolean retainCallback = false;

        public AsyncCtripMobileConfigCallBackWrapper(AsyncCtripMobileConfigCallBack asyncCtripMobileConfigCallBack, boolean retainCallback) {
            this.callBack = asyncCtripMobileConfigCallBack;
            this.retainCallback = retainCallback;
        }

        @Override
        public void getCtripMobileConfigModel(CtripMobileConfigModel ctripMobileConfigModel) {
            if (this.callBack != null) {
                this.callBack.getCtripMobileConfigModel(ctripMobileConfigModel);
            }
        }
    }

    private static final String STORAGEKEY = "cachedMobileConfigModel";
    /**
     * Waiting callbacks, keyed by configCategory. Lock this map to get or create a list, then lock
     * that list itself to read or change it.
     */
    private static Map<String, List<AsyncCtripMobileConfigCallBackWrapper>> asyncCtripMobileConfigCallBacks = new HashMap();
    private static List<CtripMobileConfigCallBack> ctripMobileConfigCallBacks = new ArrayList();
    /**
     * Holds the last good server list or the list restored from STORAGEKEY. It stays null until
     * one of them exists.
     */
    private static List<CtripMobileConfigModel> configList;
    private static final long intervalTime = 300;
    /**
     * Set while a request is in flight, so overlapping calls do not send a second request. It is
     * cleared on either outcome.
     */
    private static boolean isSended = false;
    /**
     * Time of the last success with resultCode 1. While it is empty there is no throttling, so the
     * first call always sends.
     */
    private static String lastReqTimeStamp = "";
    private static final int mTimeOut = 5000;

    // Requests are throttled to at most one per intervalTime seconds
    private static boolean isNeedSendService() {
        boolean needSend = true;
        if (!StringUtil.emptyOrNull(lastReqTimeStamp)) {
            String currentTime = DateUtil.getCurrentTime();
            // Example: a difference of 300000 divided by 1000 gives 300, which meets intervalTime
            // and allows a send. A difference of 299000 gives 299 and blocks it.
            needSend = Math.abs(DateUtil.compareDateStringByLevel(currentTime, lastReqTimeStamp, 5) / 1000) >= intervalTime;
        }
        return needSend;
    }

    public static void sendGetMobileConfigs(CtripMobileConfigCallBack ctripMobileConfigCallBack) {
        // A skipped request still reports true, so callers cannot tell a skip from a fresh fetch.
        if (!isNeedSendService() || isSended) {
            if (ctripMobileConfigCallBack != null) {
                ctripMobileConfigCallBack.mobileConfigCallback(true);
            }
            return;
        }
        // Set before sending, so a second call arriving while this request is pending takes the
        // early-return path.
        isSended = true;
        GetMobileConfigRequest getMobileConfigRequest = new GetMobileConfigRequest();
        SOAHTTPHelperV2.getInstance().sendRequest(getMobileConfigRequest, GetMobileConfigRespone.class, new SOAHTTPHelperV2.HttpCallback<GetMobileConfigRespone>() {
            public void onFailed(BaseHTTPRequest baseHTTPRequest, Exception exception) {
                synchronized (CtripMobileConfigManager.class) {
                    CtripMobileConfigManager.isSended = false;
                    if (ctripMobileConfigCallBack != null) {
                        ctripMobileConfigCallBack.mobileConfigCallback(false);
                    }
                }
            }

            public void onSuccess(final GetMobileConfigRespone getMobileConfigRespone) {
                // The reply is handled on a background thread, so the caller's callback may run
                // off the thread that called sendGetMobileConfigs.
                ThreadUtils.runOnBackgroundThread(new Runnable() {
                    public void run() {
                        CtripMobileConfigManager.isSended = false;
                        // Any other result code leaves configList, the timestamp and the saved
                        // copy as they were.
                        if (getMobileConfigRespone.resultCode == 1) {
                            // Only a success starts the throttle window, so after a failure the
                            // next call is free to retry.
                            CtripMobileConfigManager.lastReqTimeStamp = DateUtil.getCurrentTime();
                            CtripMobileConfigManager.configList = getMobileConfigRespone.configList;
                            if (!(CtripMobileConfigManager.configList == null || CtripMobileConfigManager.asyncCtripMobileConfigCallBacks.isEmpty())) {
                                // Each returned model goes to every waiter on its category.
                                // Waiters for categories the server did not return stay queued.
                                for (CtripMobileConfigModel ctripMobileConfigModel : CtripMobileConfigManager.configList) {
                                    List<AsyncCtripMobileConfigCallBackWrapper> list;
                                    synchronized (CtripMobileConfigManager.asyncCtripMobileConfigCallBacks) {
                                        list = (List) CtripMobileConfigManager.asyncCtripMobileConfigCallBacks.get(ctripMobileConfigModel.configCategory);
                                    }
                                    // Unretained wrappers are collected during the loop and
                                    // removed afterwards, not while the list is being iterated.
                                    List needRemoveCallback = new ArrayList();
                                    if (list != null) {
                                        synchronized (list) {
                                            Iterator it = list.iterator();
                                            while (it.hasNext()) {
                                                AsyncCtripMobileConfigCallBackWrapper asyncCtripMobileConfigCallBackWrapper = (AsyncCtripMobileConfigCallBackWrapper) it.next();
                                                // Runs while this list is locked and being iterated,
                                                // so a callback must not add to or remove from its
                                                // own category's list.
                                                asyncCtripMobileConfigCallBackWrapper.getCtripMobileConfigModel(ctripMobileConfigModel);
                                                if (!asyncCtripMobileConfigCallBackWrapper.retainCallback) {
                                                    needRemoveCallback.add(asyncCtripMobileConfigCallBackWrapper);
                                                }
                                            }
                                            list.removeAll(needRemoveCallback);
                                        }
                                    }
                                }
                            }
                            // A null or empty reply is not saved, so the previously saved copy
                            // survives.
                            if (!(CtripMobileConfigManager.configList == null || CtripMobileConfigManager.configList.size() <= 0)) {
                                String responseStr = JSON.toJSONString(CtripMobileConfigManager.configList);
                                LogUtil.d("sendGetMobileConfigs + respStr = " + responseStr);
                                CtripMobileConfigManager.saveMobileConfigResultForApp(responseStr);
                            }
                            if (ctripMobileConfigCallBack != null) {
                                ctripMobileConfigCallBack.mobileConfigCallback(true);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Copies the category lists while holding the map lock. It then locks each list in turn and
     * drops every wrapper around this callback, in all categories.
     */
    public static void removeAsyncCtripMobileConfigCallBack(AsyncCtripMobileConfigCallBack asyncCtripMobileConfigCallBack) {
        List<List<AsyncCtripMobileConfigCallBackWrapper>> lists;
        synchronized (asyncCtripMobileConfigCallBacks) {
            lists = new ArrayList(asyncCtripMobileConfigCallBacks.values());
        }
        for (List<AsyncCtripMobileConfigCallBackWrapper> list : lists) {
            if (list != null) {
                synchronized (list) {
                    // the lists hold wrappers, so match on the wrapped callback
                    Iterator<AsyncCtripMobileConfigCallBackWrapper> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().callBack == asyncCtripMobileConfigCallBack) {
                            iterator.remove();
                        }
                    }
                }
            }
        }
    }

    private static void saveMobileConfigResultForApp(String content) {
        // Replaces the stored JSON as a whole.
        SharedPreferenceUtil.remove(STORAGEKEY);
        SharedPreferenceUtil.putString(STORAGEKEY, content);
    }

    /**
     * Returns the first model whose configCategory equals category. It returns null when category
     * is empty, when no config exists, or when nothing matches. Calling getMobileConfigList first
     * loads the saved copy if needed.
     */
    public static CtripMobileConfigModel getMobileConfigModelByCategory(String category) {
        if (StringUtil.emptyOrNull(category) || getMobileConfigList() == null) {
            return null;
        }
        CtripMobileConfigModel ctripMobileConfigModel = null;
        for (CtripMobileConfigModel model : configList) {
            if (model.configCategory.equals(category)) {
                ctripMobileConfigModel = model;
                break;
            }
        }
        return ctripMobileConfigModel;
    }

    public static void getMobileConfigModelByCategoryWhenReady(String category, AsyncCtripMobileConfigCallBack asyncCtripMobileConfigCallBack) {
        getMobileConfigModelByCategoryWhenReady(category, asyncCtripMobileConfigCallBack, false);
    }

    public static void getMobileConfigModelByCategoryWhenReady(String category, AsyncCtripMobileConfigCallBack asyncCtripMobileConfigCallBack, boolean retainCallback) {
        AsyncCtripMobileConfigCallBackWrapper asyncCtripMobileConfigCallBackWrapper = new AsyncCtripMobileConfigCallBackWrapper(asyncCtripMobileConfigCallBack, retainCallback);
        List<AsyncCtripMobileConfigCallBackWrapper> list;
        synchronized (asyncCtripMobileConfigCallBacks) {
            list = (List) asyncCtripMobileConfigCallBacks.get(category);
            if (list == null) {
                list = new ArrayList();
                asyncCtripMobileConfigCallBacks.put(category, list);
            }
        }
        // The config check and the enqueue both happen under the category list's lock. The
        // dispatch loop takes the same lock, so a fetch finishing at the same time sees either the
        // queued wrapper or the new config.
        synchronized (list) {
            // With no config yet, the wrapper waits for the next successful fetch, whatever
            // retainCallback is.
            if (getMobileConfigList() == null) {
                list.add(asyncCtripMobileConfigCallBackWrapper);
            } else {
                // With config present, a retained callback is queued for later updates and also
                // called now. An unretained one is only called now.
                if (retainCallback) {
                    list.add(asyncCtripMobileConfigCallBackWrapper);
                }
                // Receives null when the loaded config has no entry for category. An empty loaded
                // list also reaches this branch, because only null counts as not ready.
                asyncCtripMobileConfigCallBack.getCtripMobileConfigModel(getMobileConfigModelByCategory(category));
            }
        }
    }

    public static List<CtripMobileConfigModel> getMobileConfigList() {
        // Falls back to the saved JSON only when memory holds nothing. A non-empty in-memory list
        // is never reloaded.
        if (configList == null || configList.size() == 0) {
            String cachedStr = SharedPreferenceUtil.getString(STORAGEKEY, "");
            if (!StringUtil.emptyOrNull(cachedStr)) {
                try {
                    // Parse failures are logged and leave configList unchanged. An empty parsed
                    // array is also ignored, so the result can still be null or an empty list.
                    List parseArray = JSON.parseArray(cachedStr, CtripMobileConfigModel.class);
                    if (parseArray != null && parseArray.size() > 0) {
                        List arrayList = new ArrayList();
                        // The parsed entries are copied into a new ArrayList before configList is
                        // set to it.
                        arrayList.addAll(parseArray);
                        configList = arrayList;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return configList;
    }
}
