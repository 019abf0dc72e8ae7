/*
 * Keeps per-business-unit lists of server IP entries, fetched from the server with location data
 * from an injected provider. A singleton holds the callbacks, while the IP map, the throttle
 * timestamp and the in-flight flag are static. A successful reply is merged into cachedServerIPMap
 * keyed by buName, then callbacks are notified and the reply is saved as JSON in
 * SharedPreferences. When memory is empty, lookups and callback registration restore the map from
 * that saved JSON, so earlier results can serve callers before a fresh fetch.
 * setServerIpDataProvider must run before fetchSeverIPConfigFromServer, because building the
 * request needs the location data.
 */
package ctrip.android.service.serverip;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServerIPConfigManager {
    public static interface ServerIPConfigCallBack {
        public void onSeveripConfigSuccess();
    }

    /**
     * Supplies location data for each request. It is queried twice per request, and both calls
     * must return non-null.
     */
    public static interface ServerIpDataProvider {
        public ServerIpLocationDataModel getServerIpLocationData();
    }

    public static class SeverIPDetailModel {
        public String ip;
        public String ipName;
        public String ipType;
        public double score;
    }

    public static class SeverIPItemModel {
        public String buCNName;
        public String buName;
        public List<SeverIPDetailModel> valideIPList;
    }

    public static class GetServerIPConfigResponse extends BaseHTTPResponse {
        public List<SeverIPItemModel> buIPInfoList;
    }

    /**
     * Inner class, so it can only be created through an instance. It reads the static provider
     * when constructed.
     */
    public class GetServerIPConfigRequest extends BaseHTTPRequest {
        public String appID;
        public String cityName;
        public String countryName;
        public boolean isOversea;
        public double latitude;
        public double longitude;
        public String provinceName;

        public GetServerIPConfigRequest() {
            setTimeout(mTimeOut);
            initRequestParams();
        }

        private void initRequestParams() {
            this.appID = AppInfoConfig.getAppId();
            // Building this request throws when no provider is set or when the provider returns
            // null location data.
            if (serverIpDataProvider == null || serverIpDataProvider.getServerIpLocationData() == null) {
                throw new RuntimeException("ServerIP not init! or locationData is null!");
            }
            ServerIpLocationDataModel serverIpLocationDataModel = serverIpDataProvider.getServerIpLocationData();
            this.latitude = serverIpLocationDataModel.latitude;
            this.longitude = serverIpLocationDataModel.longitude;
            this.cityName = serverIpLocationDataModel.cityName;
            this.provinceName = serverIpLocationDataModel.provinceName;
            this.countryName = serverIpLocationDataModel.countryName;
            this.isOversea = serverIpLocationDataModel.isOversea;
        }

        @Override
        public String getPath() {
            return "12378/getserverip.json";
        }
    }

    public static class ServerIpLocationDataModel {
        public String cityName;
        public String countryName;
        public boolean isOversea;
        public double latitude;
        public double longitude;
        public String provinceName;
    }

    /**
     * Created inside getInstance. The instance methods that read or fill it depend on the
     * singleton having been obtained through getInstance.
     */
    private static ConcurrentHashMap<String, List<SeverIPDetailModel>> cachedServerIPMap;
    private static final long intervalTime = 300;
    private static boolean isSended = false;
    private static String lastReqTimeStamp = "";
    /**
     * 30000 here, against 5000 for the mobile config request.
     */
    private static final int mTimeOut = 30000;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile ServerIPConfigManager serverIPConfigManager = null;
    private static ServerIpDataProvider serverIpDataProvider;
    private final String kServerIPConfigCacheKey = "kServerIPConfigCacheKey";
    /**
     * A synchronized list. The success path iterates a copy of it, so callbacks may add or remove
     * themselves while being notified.
     */
    private List<ServerIPConfigCallBack> serverIPConfigCallBacks = Collections.synchronizedList(new ArrayList());

    public static void setServerIpDataProvider(ServerIpDataProvider serverIpDataProvider) {
        ServerIPConfigManager.serverIpDataProvider = serverIpDataProvider;
    }

    public static ServerIPConfigManager getInstance() {
        if (serverIPConfigManager == null) {
            synchronized (ServerIPConfigManager.class) {
                if (serverIPConfigManager == null) {
                    serverIPConfigManager = new ServerIPConfigManager();
                    cachedServerIPMap = new ConcurrentHashMap();
                }
            }
        }
        return serverIPConfigManager;
    }

    public void fetchSeverIPConfigFromServer() {
        // Fetches only when the throttle allows and no request is in flight. If building the
        // request throws, isSended stays false, because it is set only after construction.
        if (isValidTimeInterval() && !isSended) {
            GetServerIPConfigRequest getServerIPConfigRequest = new GetServerIPConfigRequest();
            isSended = true;
            SOAHTTPHelperV2.getInstance().sendRequest(getServerIPConfigRequest, GetServerIPConfigResponse.class, new SOAHTTPHelperV2.HttpCallback<GetServerIPConfigResponse>() {
                public void onFailed(BaseHTTPRequest baseHTTPRequest, Exception exception) {
                    synchronized (GetServerIPConfigResponse.class) {
                        ServerIPConfigManager.isSended = false;
                    }
                }

                public void onSuccess(final GetServerIPConfigResponse getServerIPConfigResponse) {
                    ThreadUtils.runOnBackgroundThread(new Runnable() {
                        public void run() {
                            // Cleared before processing, so another fetch can start after this
                            // reply. The throttle window is what blocks immediate repeats.
                            ServerIPConfigManager.isSended = false;
                            if (getServerIPConfigResponse != null) {
                                // Any non-null reply starts the throttle window, even one with no
                                // entries.
                                ServerIPConfigManager.lastReqTimeStamp = DateUtil.getCurrentTime();
                                // Merges the reply into the existing map. A buName present in the
                                // reply overwrites its old list, and buNames missing from the
                                // reply keep their previous lists.
                                ServerIPConfigManager.this.initCacheMaps((ArrayList) getServerIPConfigResponse.buIPInfoList);
                                for (ServerIPConfigCallBack callback : new ArrayList<ServerIPConfigCallBack>(ServerIPConfigManager.this.serverIPConfigCallBacks)) {
                                    // Callbacks fire before the reply is saved to
                                    // SharedPreferences.
                                    callback.onSeveripConfigSuccess();
                                }
                                String responseStr = JSON.toJSONString(getServerIPConfigResponse.buIPInfoList);
                                ServerIPConfigManager.this.storeServerIPConfigData(responseStr);
                                Map hashMap = new HashMap();
                                hashMap.put("data", responseStr);
                                // The monitor event carries the same JSON that was stored.
                                LogUtil.logMonitor("o_serveripconfig_success", 0, hashMap);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Registers for future updates. It also fires at once when the map already has entries, either
     * in memory or restored from storage.
     */
    public void addServerIPConfigCallback(ServerIPConfigCallBack serverIPConfigCallBack) {
        this.serverIPConfigCallBacks.add(serverIPConfigCallBack);
        ConcurrentHashMap restoreServerIPConfigData = restoreServerIPConfigData();
        if (restoreServerIPConfigData != null && restoreServerIPConfigData.size() > 0) {
            serverIPConfigCallBack.onSeveripConfigSuccess();
        }
    }

    public void removeServerIPConfigCallback(ServerIPConfigCallBack serverIPConfigCallBack) {
        this.serverIPConfigCallBacks.remove(serverIPConfigCallBack);
    }

    /**
     * Returns a copy of the list for category, matched against buName. It returns null when no IP
     * data exists at all, and an empty list when the category is missing or has no entries.
     */
    public ArrayList<SeverIPDetailModel> serverIPArrayWithCategory(String category) {
        restoreServerIPConfigData();
        ArrayList arrayList = null;
        if (cachedServerIPMap != null && cachedServerIPMap.size() > 0) {
            arrayList = new ArrayList();
            List<SeverIPDetailModel> list = (List) cachedServerIPMap.get(category);
            if (list != null && list.size() > 0) {
                arrayList.addAll(list);
            }
        }
        return arrayList;
    }

    private void initCacheMaps(ArrayList<SeverIPItemModel> ipItemModels) {
        // Entries with an empty buName are skipped. Map keys are buName, not buCNName.
        for (int i = 0; i < ipItemModels.size(); i++) {
            SeverIPItemModel severIPItemModel = ipItemModels.get(i);
            String buName = severIPItemModel.buName;
            if (!TextUtils.isEmpty(buName)) {
                cachedServerIPMap.put(buName, severIPItemModel.valideIPList);
            }
        }
    }

    private void storeServerIPConfigData(String responseStr) {
        // Replaces the stored JSON as a whole.
        SharedPreferenceUtil.remove("kServerIPConfigCacheKey");
        SharedPreferenceUtil.putString("kServerIPConfigCacheKey", responseStr);
    }

    /**
     * Returns the in-memory map when it is non-empty. Otherwise it parses the saved JSON into the
     * map and returns it, or returns null when nothing is saved.
     */
    private ConcurrentHashMap<String, List<SeverIPDetailModel>> restoreServerIPConfigData() {
        if (cachedServerIPMap != null && cachedServerIPMap.size() > 0) {
            return cachedServerIPMap;
        }
        String responseStr = SharedPreferenceUtil.getString("kServerIPConfigCacheKey", "");
        if (TextUtils.isEmpty(responseStr)) {
            return null;
        }
        List parseArray = JSON.parseArray(responseStr, SeverIPItemModel.class);
        initCacheMaps((ArrayList) parseArray);
        return cachedServerIPMap;
    }

    // Requests are throttled to at most one per intervalTime seconds
    private boolean isValidTimeInterval() {
        boolean valid = true;
        if (!StringUtil.emptyOrNull(lastReqTimeStamp)) {
            String currentTime = DateUtil.getCurrentTime();
            // Example: a difference of 300000 divided by 1000 gives 300, which meets intervalTime
            // and allows the fetch. A difference of 299000 gives 299 and blocks it.
            valid = Math.abs(DateUtil.compareDateStringByLevel(currentTime, lastReqTimeStamp, 5) / 1000) >= intervalTime;
        }
        return valid;
    }
}
