/*
 * Asks a remote package service which hybrid (H5) web packages are newer than the ones the app
 * holds, records the returned packages in the package database and hands them to
 * PackageDownloader. A full request reports every product with two ids: the id from the in-app
 * version config and the highest id in the download history. A single-product request covers one
 * product only. Each full request also reschedules itself on a main-thread Handler to run again
 * five minutes later. After a real failure it retries once, five seconds later. A separate
 * one-time routine clears leftover webapp folders, once per app version.
 */
package ctrip.android.pkg;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.BaseHTTPResponse;
import ctrip.android.http.SOAHTTPHelper;
import ctrip.android.pkg.util.PackageLogUtil;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PackageInfoManager {
    /**
     * Config key that allRequestedProductList skips when building product rows; the request's
     * evnCode field reads its in-app id instead.
     */
    private static final String WEBAPP_ORIGINAL_ENV = "envd";

    /**
     * Reported when the service succeeds but returns no packages; requestAndDownloadNewestPackages
     * treats it like an empty error and does not retry.
     */
    public static final String ERROR_NO_NEW_HYBRID_PACKAGE = "NO_NEW_HYBRID_PACKAGE";

    /**
     * Bound to the main looper, so the five-second retry and the five-minute loop both run on the
     * main thread.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    public static interface RequestNewestPackageCallback {
        void onNewestPackageRequestResult(PackageModel packageDO_, String message);
    }

    /***
     * 请求最新的H5增量包。获取全部产品的最新包
     */
    public synchronized static void requestAndDownloadNewestPackages() {
        // The loop is rescheduled before the request is sent, so every call pushes the next
        // periodic run a full 300 seconds out, whatever the request's outcome.
        schedulePackageListRequestLoop();

        // A null product name makes HybridPackageSOARequest report all products.
        internalSendNewestRequestWithPackages(null, new RequestNewestPackagesCallback() {
            @Override
            public void onNewestPackagesRequestResult(ArrayList<PackageModel> downloadList, String error) {

                // The downloader does not get the returned list directly;
                // downloadPackageListFromDB reads the to-download rows back from the database that
                // saveProductModelListToDB just wrote.
                if ((downloadList != null) && (downloadList.size() > 0)) {
                    PackageLogUtil.xlgLog("开始下载增量--总共" + downloadList.size() + "条");
                    downloadPackageListFromDB();
                } else if (!(TextUtils.isEmpty(error) || StringUtil.equalsIgnoreCase(error, ERROR_NO_NEW_HYBRID_PACKAGE))
                        && !retryWhenFirstLoadErrorFlag) {
                    // The flag is static and nothing shown resets it, so a real error such as
                    // "HTTP_ERROR" triggers one retry per process; a second failure falls through
                    // to the final branch.
                    retryWhenFirstLoadErrorFlag = true;
                    // Passing this same anonymous callback means the retry's result goes through
                    // these three branches again.
                    final RequestNewestPackagesCallback retryCallback = this;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PackageLogUtil.xlgLog("重新获取全部增量");
                            internalSendNewestRequestWithPackages(null, retryCallback);
                        }
                    }, 5 * 1000);
                } else {
                    PackageLogUtil.xlgLog("开始下载增量--总共" + 0 + "条");
                }
            }
        });
    }

    /**
     * 向服务器查询最新的H5包，可获取某一个指定的产品的最新包.
     */
    public synchronized static void requestNewestPackageForProduct(String productName, final RequestNewestPackageCallback callback) {
        // An empty or null name returns at once, and the callback is never called.
        if (StringUtil.emptyOrNull(productName)) {
            return;
        }
        internalSendNewestRequestWithPackages(productName, new RequestNewestPackagesCallback() {
            @Override
            public void onNewestPackagesRequestResult(ArrayList<PackageModel> pkgList, String message) {
                if (callback != null) {
                    if (pkgList != null && pkgList.size() > 0) {
                        // Only the first returned package reaches the caller; any further entries
                        // are saved to the database but not reported.
                        callback.onNewestPackageRequestResult(pkgList.get(0), null);
                    } else {
                        callback.onNewestPackageRequestResult(null, message);
                    }
                }
            }
        });

    }

    /**
     * One request row per product: packageInfoID comes from the in-app config and
     * newestPackageInfoID from the download history.
     */
    private static class H5RequestPackageModel {
        public int packageInfoID;
        public int newestPackageInfoID;
        public String productName;
    }

    private interface RequestNewestPackagesCallback {
        public void onNewestPackagesRequestResult(ArrayList<PackageModel> pkgList_, String message_);
    }

    /**
     * Shared by every full request and its retry; it is only ever set to true.
     */
    private static boolean retryWhenFirstLoadErrorFlag = false;

    /**
     * 删除之前另一种方案主包下载机制遗留的过多本地文件
     */
    public static void removeOldPackageDataIfNeed() {
        // The key embeds the app display version, so the cleanup below runs once per version,
        // until the marker is written.
        SharedPreferences settings = FoundationContextHolder.context.getSharedPreferences("h5_version_key", 0);
        String appVer = ctrip.android.basebusiness.env.Package.appDislayVersion(FoundationContextHolder.context);
        final String key = "d0_hybrid_upgrade_" + appVer;
        String savedValue = settings.getString(key, null);

        if (savedValue == null) {
            if (PackageUtil.webappWorkDir.exists()) {
                // A plain file sitting at the work directory path is replaced with a directory; an
                // existing directory is kept as is.
                if (PackageUtil.webappWorkDir.isFile()) {
                    PackageUtil.webappWorkDir.delete();
                    PackageUtil.webappWorkDir.mkdirs();
                }
            } else {
                PackageUtil.webappWorkDir.mkdirs();
            }

            //获取/data/data/包名 路径下的所有以ctripwebapp开头的文件夹，除了PackageUtil.webappWorkDirName文件夹
            ArrayList<File> webappItems = new ArrayList<File>();
            // The parent of the cache directory is the app's private data directory, where the
            // ctripwebapp-prefixed folders are searched.
            String dataPath = FoundationContextHolder.context.getCacheDir().getParent();
            File[] items = new File(dataPath).listFiles();
            if (items != null) {
                for (File item : items) {
                    String itemName = item.getName();
                    if (itemName.startsWith("ctripwebapp") && !itemName.equalsIgnoreCase(PackageUtil.webappWorkDirName)) {
                        webappItems.add(item);
                    }
                }
            }

            // Whenever a leftover folder exists, its newest wb_cache is moved before the loop
            // below deletes the leftover folders.
            if (webappItems.size() > 0) {
                //先以名称排序，找出最大的，获取里面的wb_cache,移动到PackageUtil.webappWorkDir里
                Collections.sort(webappItems, new Comparator<File>() {
                    @Override
                    public int compare(File lhs, File rhs) {
                        // Swapping the operands sorts by name in descending string order, so index
                        // 0 holds the greatest name, e.g. "ctripwebapp3" ahead of "ctripwebapp2".
                        String itemName1 = rhs.getName();  //逆序排序
                        String itemName2 = lhs.getName();
                        return itemName1.compareTo(itemName2);
                    }
                });
                String historyWbCachePath = webappItems.get(0).getAbsolutePath() + File.separator + "wb_cache";
                File historyWbCacheFile = new File(historyWbCachePath);
                if (historyWbCacheFile.exists() && historyWbCacheFile.isDirectory()) {
                    File currentWbCacheFile = new File(PackageUtil.webappWorkDir.getAbsolutePath() + File.separator + "wb_cache");
                    // Moves the folder's wb_cache directory into the current work directory under
                    // the same name.
                    historyWbCacheFile.renameTo(currentWbCacheFile);
                }
            }
            for (File item : webappItems) {
                FileUtil.deleteFolderAndFile(item);
            }
            // The marker is written only after all deletions, so an exception above leaves it
            // unset and the cleanup runs again on the next call.
            settings.edit().putString(key, "d").apply();
        }
    }

    /**
     * Label used only in the log line that opens each request.
     */
    private static String getEnv() {
        String env;
        if (Env.isProductEnv()) {
            env = "生产包";
        } else {
            env = "测试包-" + Env.getNetworkEnvType().getName() + "环境";
        }

        return env;
    }

    private static void schedulePackageListRequestLoop() {
        try {
            // Removing before posting keeps at most one pending loop task, even when requests are
            // triggered from several places.
            mHandler.removeCallbacks(delayTaskRunnable);
            mHandler.postDelayed(delayTaskRunnable, 300 * 1000);//5分钟后执行任务

        } catch (Exception e) {
            LogUtil.d("error when schedulePackageListRequestLoop", e);
        }
    }

    //5分钟后执行的任务
    private static Runnable delayTaskRunnable = new Runnable() {
        @Override
        public void run() {
            // The downloader's list is reset before the next round starts; the call below then
            // reschedules this runnable, which keeps the loop going.
            PackageDownloader.getInstance().resetDownloadList();
            PackageInfoManager.requestAndDownloadNewestPackages();
            LogUtil.logMetrics("o_h5_delay_update_packages", 1, null);
        }
    };

    /**
     * 从本地数据库中读取需要下载的产品，调用下载器下载
     */
    private static void downloadPackageListFromDB() {
        // The database, not the service response, decides what gets downloaded.
        ArrayList<PackageModel> inDBDownloadList = PackageDBUtil.getToDownloadHybridPackageModelList();
        PackageDownloader.getInstance().startDownloadHybridPackagesV2(inDBDownloadList);
    }

    private static List<HashMap<String, Object>> allRequestedProductList() {
        JSONObject obj = PackageUtil.getInAppPackagesVersionConfig();
        List<HashMap<String, Object>> retList = new ArrayList<HashMap<String, Object>>();
        // A missing config yields an empty list, so the request then reports no products at all,
        // not even ones from the download history.
        if (null == obj) {
            return retList;
        }
        List<H5RequestPackageModel> requestList = new ArrayList<H5RequestPackageModel>();
        Set<String> keys = obj.keySet();
        if (keys != null) {

            ArrayList<PackageModel> allDownloadPkgList = PackageDBUtil.getAllDownloadedHistoryModelList();

            Map<String, PackageModel> newestPkgMap = new HashMap<String, PackageModel>();

            // Keeps the highest packageID per productCode. For example, history rows A/105, A/110
            // and B/20 leave A→110 and B→20.
            for (int i = 0; i < allDownloadPkgList.size(); i++) {
                PackageModel model = allDownloadPkgList.get(i);

                PackageModel nModel = newestPkgMap.get(model.productCode);

                if (nModel == null) {
                    newestPkgMap.put(model.productCode, model);

                } else {

                    if (StringUtil.toInt(model.packageID) > StringUtil.toInt(nModel.packageID)) {
                        newestPkgMap.put(model.productCode, model);
                    }
                }

            }

            Collection<PackageModel> tDownloadedPackageModels = newestPkgMap.values();

            ArrayList<PackageModel> downloadedPackageModels = new ArrayList<PackageModel>(tDownloadedPackageModels);

            Iterator<String> i = keys.iterator();
            while (i.hasNext()) {
                String aKey = i.next();
                String value = obj.getString(aKey);
                // Each config entry except the excluded key becomes a row, matched
                // case-insensitively against the history.
                if (!WEBAPP_ORIGINAL_ENV.equalsIgnoreCase(aKey)) {
                    H5RequestPackageModel rModel = new H5RequestPackageModel();
                    rModel.packageInfoID = StringUtil.toInt(value);
                    rModel.productName = aKey;

                    for (int j = 0; j < downloadedPackageModels.size(); j++) {
                        PackageModel model = downloadedPackageModels.get(j);
                        if (aKey.equalsIgnoreCase(model.productCode)) {
                            rModel.newestPackageInfoID = StringUtil.toInt(model.packageID);
                            // The matched product is removed so it is not added again by the
                            // leftover loop below; the break makes the j-- step irrelevant.
                            downloadedPackageModels.remove(j);
                            j--;
                            break;
                        }
                    }
                    // The reported newest id is never below the in-app id. With config A="100" and
                    // history A→110, the row is 100/110; with no history, it is 100/100.
                    if (rModel.newestPackageInfoID < rModel.packageInfoID) {
                        rModel.newestPackageInfoID = rModel.packageInfoID;
                    }
                    requestList.add(rModel);
                }
            }

            if (downloadedPackageModels != null) {
                // Products that were downloaded but are absent from the config are still reported,
                // with in-app id 0. In the example, B becomes 0/20.
                for (int i1 = 0; i1 < downloadedPackageModels.size(); i1++) {
                    PackageModel model = downloadedPackageModels.get(i1);
                    H5RequestPackageModel rModel = new H5RequestPackageModel();
                    rModel.packageInfoID = 0;
                    rModel.newestPackageInfoID = StringUtil.toInt(model.packageID);
                    rModel.productName = model.productCode;
                    requestList.add(rModel);
                }
            }

        }

        // Converts the rows into the map keys the service expects.
        for (int i = 0; i < requestList.size(); i++) {
            H5RequestPackageModel model = requestList.get(i);
            HashMap<String, Object> item = new HashMap<String, Object>();
            item.put("productCode", model.productName);
            item.put("hybridPackageInfoID", model.packageInfoID);
            item.put("newestHybridPackageInfoID", model.newestPackageInfoID);
            retList.add(item);
        }
        return retList;
    }

    private static boolean saveProductModelListToDB(ArrayList<PackageModel> modelList) {
        // The URLs and the database result are logged whether or not the save succeeded, and the
        // caller is notified regardless.
        boolean saveSuccess = PackageDBUtil.saveToDownloadHybridPackageModelList(modelList);
        List<String> toDownloadList = new ArrayList<>();
        for (PackageModel model : modelList) {
            String dURL = model.pkgURL;
            toDownloadList.add(dURL);
        }
        HashMap<String, Object> userInfo = new HashMap<String, Object>();
        userInfo.put("toDownloadList", toDownloadList);
        userInfo.put("dbResult", "" + saveSuccess);
        LogUtil.logMetric("o_h5_package_list_success", modelList.size(), userInfo);
        PackageLogUtil.xlgLog("增量服务成功，返回" + modelList.size() + "条数据，写入db结果:" + saveSuccess);
        return saveSuccess;
    }

    private static void internalSendNewestRequestWithPackages(final String productName, final RequestNewestPackagesCallback callback) {
        String env = "---------------发送增量服务(" + getEnv() + "-" + (productName != null ? productName : "All") + ")------------";
        PackageLogUtil.xlgLog(env);
        LogUtil.d("downloadPackages:" + env);

        // The constructor builds the product rows synchronously, reading the config and the
        // database on the calling thread.
        HybridPackageSOARequest pkgSOARequest = new HybridPackageSOARequest(productName);

        SOAHTTPHelper.HttpCallback httpCallback = new SOAHTTPHelper.HttpCallback<H5PackageServiceResponse>() {

            @Override
            public void onSuccess(H5PackageServiceResponse h5PackageServiceResponse) {

                ArrayList<PackageModel> pkgList = h5PackageServiceResponse.hybridPackageList;
                LogUtil.d("downloadPackages:" + "----增量服务成功!");
                // A null and an empty list are both treated as "no new package", and only a
                // non-empty list is saved.
                if (pkgList != null && pkgList.size() > 0) {
                    LogUtil.e("downloadPackages:----开始写入DB!");
                    saveProductModelListToDB(pkgList);
                    if (callback != null) {
                        callback.onNewestPackagesRequestResult(pkgList, null);
                    }
                } else {
                    LogUtil.logMetric("o_h5_package_empty", -102, null);
                    if (callback != null) {
                        callback.onNewestPackagesRequestResult(null, ERROR_NO_NEW_HYBRID_PACKAGE);
                    }
                }
            }

            @Override
            public void onFailed(BaseHTTPRequest baseHTTPRequest, Exception e) {
                PackageLogUtil.xlgLog("----增量服务失败!");
                LogUtil.d("downloadPackages:" + "----增量服务失败!");
                HashMap<String, String> userInfo = new HashMap<String, String>();
                userInfo.put("productName", productName);
                userInfo.put("errorDesc", e.getLocalizedMessage());
                LogUtil.logMetrics("o_h5_package_list_failed", 0, userInfo);

                if (callback != null) {
                    // An exception with no message is reported as "HTTP_ERROR", which still counts
                    // as a real error for the one-time retry.
                    String errMsg = e.getLocalizedMessage();
                    callback.onNewestPackagesRequestResult(null, TextUtils.isEmpty(errMsg) ? "HTTP_ERROR" : errMsg);
                }
            }
        };

        SOAHTTPHelper.getInstance().sendRequest(pkgSOARequest, H5PackageServiceResponse.class, httpCallback);

    }

    /**
     * Holds the service's package list; a null or empty list becomes ERROR_NO_NEW_HYBRID_PACKAGE.
     */
    public static class H5PackageServiceResponse extends BaseHTTPResponse {
        public ArrayList<PackageModel> hybridPackageList;
    }

    private static class HybridPackageSOARequest extends BaseHTTPRequest {
        private List<HashMap<String, Object>> requestHybirdPKGList;
        private boolean requestedOnly = false;
        private String appID = "5090";
        /**
         * Evaluated once, when each request is built, from the in-app id of the excluded config
         * key.
         */
        private String evnCode = PackageUtil.inAppFullPkgIdForProduct(WEBAPP_ORIGINAL_ENV);
        private String buildId = ctrip.android.basebusiness.env.Package.getPackageBuildID();

        public HybridPackageSOARequest(String productName_) {
            if (StringUtil.emptyOrNull(productName_)) {
                requestHybirdPKGList = allRequestedProductList();
                requestedOnly = false;
            } else {
                Integer originalPkgId = 0;
                Integer newestPkgId = 0;
                // Any parse failure or missing history row lands in the catch. An exception on the
                // first parse leaves both ids at 0, and one on the second leaves newestPkgId at 0.
                try {
                    originalPkgId = Integer.parseInt(PackageUtil.inAppFullPkgIdForProduct(productName_));
                    PackageModel model = PackageDBUtil.getLastDownloadPackageModelForProduct(productName_);
                    newestPkgId = Integer.parseInt(model.packageID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With no usable history, the in-app id is reported as the newest, e.g. 100/100.
                if (newestPkgId == 0) {
                    newestPkgId = originalPkgId;
                }
                HashMap<String, Object> item = new HashMap<String, Object>();
                item.put("productCode", productName_);
                item.put("hybridPackageInfoID", originalPkgId);
                item.put("newestHybridPackageInfoID", newestPkgId);
                requestHybirdPKGList = new ArrayList<HashMap<String, Object>>();
                requestHybirdPKGList.add(item);
                requestedOnly = true;
            }

        }

        @Override
        public String getPath() {
            // The endpoint depends only on the row count, so a full request whose list holds
            // exactly one product also uses the single-product path.
            return (requestHybirdPKGList != null && requestHybirdPKGList.size() == 1) ? "12378/json/getRequestedPackages" : "12378/json/gepackages";
        }
    }

}
