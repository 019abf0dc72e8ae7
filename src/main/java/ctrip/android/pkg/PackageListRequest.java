/*
 * Asks the incremental package service which hybrid packages are newer than what the app holds,
 * and hands the returned list or an error to a PackageRequestListener.
 * internalSendNewestRequestWithPackages builds a HybridPackageSOARequest. Its constructor runs at
 * once on the caller's thread and builds the request items, either for one product or for all
 * known products through allRequestedProductListV2 and makeRequestItem. The HTTP callback then
 * reads those same request items back to stamp each returned model with the base ID it was
 * requested from. g_notInAppProductList is static state that is rebuilt on every full-list build
 * and exposed through notInAppProductList.
 */
package ctrip.android.pkg;

import android.text.TextUtils;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.BaseHTTPResponse;
import ctrip.android.http.SOAHTTPHelperV2;
import ctrip.android.pkg.util.PackageLogUtil;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * 包列表请求
 */
public class PackageListRequest {

    /** 增量服务没有返回新包 */
    public static final String ERROR_NO_NEW_HYBRID_PACKAGE = "NO_NEW_HYBRID_PACKAGE";

    /**
     * Keys of each request item map; the success callback reads the product and base ID back from
     * these same maps, so they must match what makeRequestItem writes.
     */
    private static final String kRequestPackageListKey = "requestHybirdPKGList";
    private static final String kRequestProductName = "productCode";
    private static final String kRequestBasePackageID = "hybridPackageInfoID";
    private static final String kRequestNewestPackageID = "newestHybridPackageInfoID";

    //静态请求中，不在Assets中预置的PackageList
    private static ArrayList<String> g_notInAppProductList = new ArrayList<>();

    private static final String WEBAPP_ORIGINAL_ENV = "envd";

    /**
     * Builds the label used in log lines: the production label in production, otherwise the test
     * label plus the current network environment name.
     */
    private static String getEnv() {
        StringBuilder env = new StringBuilder();
        if (Env.isProductEnv()) {
            env.append("生产包");
        } else {
            env.append("测试包-").append(Env.getNetworkEnvType().getName()).append("环境");
        }
        return env.toString();
    }

    /**
     * 向增量服务请求最新包列表，productName为空时请求全部包，否则只请求该包
     */
    public static void internalSendNewestRequestWithPackages(final String productName, final PackageRequestListener callback) {
        // A null productName is logged as "All", while an empty string is logged as-is even though
        // the request also treats it as "all packages".
        PackageLogUtil.xlgLog("---------------发送增量服务(" + getEnv() + "-" + (productName != null ? productName : "All") + ")------------");
        LogUtil.d("downloadPackages:" + "---------------发送增量服务(" + getEnv() + "-" + (productName != null ? productName : "All") + ")------------");

        // The request is created before the callback so the callback can read its
        // requestHybirdPKGList when the response arrives.
        final HybridPackageSOARequest pkgSOARequest = new HybridPackageSOARequest(productName);
        SOAHTTPHelperV2.HttpCallback<H5PackageServiceResponse> httpCallback = new SOAHTTPHelperV2.HttpCallback<H5PackageServiceResponse>() {

            @Override
            public void onSuccess(H5PackageServiceResponse h5PackageServiceResponse) {
                // Success metrics are logged even when callback is null or the list is empty.
                ArrayList<PackageModel> list = h5PackageServiceResponse.hybridPackageList;
                logPackageListSuccess(list, productName);
                if (callback != null) {
                    if (list != null && list.size() > 0) {
                        String productCode, packID;
                        ArrayList<HashMap<String, Object>> requestList = pkgSOARequest.requestHybirdPKGList;
                        for (PackageModel aModel : list) {
                            // Only non-plugin models get productName overwritten with productCode;
                            // plugins keep the productName sent by the service.
                            if (!"Plugin".equalsIgnoreCase(aModel.packageType)) {
                                aModel.productName = aModel.productCode;
                            }
                            aModel.setPkgId(aModel.hybridPackageInfoID);
                            //记录请求时的基础包ID
                            for (HashMap<String, Object> aDict : requestList) {
                                productCode = aModel.productCode;
                                if (productCode.equalsIgnoreCase((String) aDict.get(kRequestProductName))) {
                                    packID = aDict.get(kRequestBasePackageID) + "";
                                    aModel.requestPkgID = packID;
                                    break;
                                }
                            }
                        }
                        callback.onPackageRequestCallback(list, null);
                    } else {
                        // A null or empty list is reported as code -104 with
                        // ERROR_NO_NEW_HYBRID_PACKAGE and a null list, not as a success with
                        // nothing in it.
                        Error err = new Error(-104, ERROR_NO_NEW_HYBRID_PACKAGE);
                        callback.onPackageRequestCallback(null, err);
                    }
                }
            }

            @Override
            public void onFailed(BaseHTTPRequest baseHTTPRequest, Exception e) {
                PackageLogUtil.xlgLog("----增量服务失败!");
                String errorDesc = "";
                HashMap<String, String> dict = new HashMap<>();
                if (!StringUtil.emptyOrNull(productName)) {
                    dict.put("productName", productName);
                }
                // The exception message may be null here; the metrics map stores it as it is.
                dict.put("errorDesc", e.getLocalizedMessage());
                LogUtil.logMetrics("o_h5_package_list_failed", 0, dict);
                if (callback != null) {
                    // The listener gets code -923; an empty message becomes "HTTP_ERROR" so the
                    // error always has some text.
                    errorDesc = e.getLocalizedMessage();
                    if (TextUtils.isEmpty(errorDesc)) {
                        errorDesc = "HTTP_ERROR";
                    }
                    Error error = new Error(-923, errorDesc);
                    callback.onPackageRequestCallback(null, error);
                }
            }
        };
        SOAHTTPHelperV2.getInstance().sendRequest(
                pkgSOARequest,
                H5PackageServiceResponse.class,
                httpCallback);
    }

    /**
     * Turns string IDs into ints, clamps negatives to 0, and uses the base ID as newest when
     * newest is 0. For example, ("5", "0") gives base 5, newest 5; ("-3", "8") gives base 0,
     * newest 8. A null product returns null, and callers add that result to the list unchecked.
     */
    private static HashMap<String, Object> makeRequestItem(String product, String originPkgID, String newestID) {
        if (product == null) return null;

        int originPkgNumID = StringUtil.toInt(originPkgID);
        int newestNumID = StringUtil.toInt(newestID);
        originPkgNumID = originPkgNumID < 0 ? 0 : originPkgNumID;
        newestNumID = newestNumID < 0 ? 0 : newestNumID;
        newestNumID = newestNumID == 0 ? originPkgNumID : newestNumID;
        HashMap<String, Object> aDict = new HashMap<>();
        aDict.put(kRequestProductName, product);
        aDict.put(kRequestBasePackageID, originPkgNumID);
        aDict.put(kRequestNewestPackageID, newestNumID);
        return aDict;
    }

    /**
     * Always sends the success metric with the entry count. The detailed xlg log is built only
     * outside production or when xlg logging is on, and it sorts a copy so the caller's list order
     * is unchanged.
     */
    private static void logPackageListSuccess(ArrayList<PackageModel> toDownloadPkgList, String productName) {
        HashMap<String, Object> dict = new HashMap<>();
        String logDesc = "";
        ArrayList<String> urlList = new ArrayList<>();
        if (toDownloadPkgList != null) {
            for (PackageModel aModel : toDownloadPkgList) {
                String dURL = "[" + aModel.productCode + "-" + aModel.hybridPackageInfoID + "]=>" + aModel.pkgURL;
                urlList.add(dURL);
            }
        }

        if (urlList.size() > 0) {
            dict.put("toDownloadList", urlList);
        } else {
            dict.put("isEmpty", "true");
        }
        if (!StringUtil.emptyOrNull(productName)) {
            dict.put("productName", productName);
        }

        LogUtil.logMetric("o_h5_package_list_success", urlList.size(), dict);
        if (Env.isProductEnv() && !LogUtil.xlgEnabled()) {
            return;
        }

        logDesc = "增量服务成功，返回:" + urlList.size() + "条数据, list=";
        if (toDownloadPkgList != null && toDownloadPkgList.size() > 0) {
            ArrayList<PackageModel> requestList = new ArrayList<>();
            requestList.addAll(toDownloadPkgList);
            Collections.sort(requestList, new Comparator<PackageModel>() {
                @Override
                public int compare(PackageModel packageModel, PackageModel t1) {
                    return packageModel.productCode.compareToIgnoreCase(t1.productCode);
                }
            });

            int i = 1;
            for (PackageModel aModel : requestList) {
                logDesc += "\n" + (i++) + ": " + aModel.productCode + "-" + aModel.hybridPackageInfoID + "=>" + aModel.pkgURL;
            }
        } else {
            // An empty result may mean the service environment is wrong, so the environment
            // warning is raised here rather than in the callback.
            PackageLogUtil.showPackageDownloadEnvErrorIfNeed();
        }
        PackageLogUtil.xlgLog("增量服务成功，返回:" + urlList.size() + "条数据, list=" + logDesc + "\n");
    }

    /**
     * 不在预置Assets列表中的Product列表
     */
    public static ArrayList<String> notInAppProductList() {
        // Returns the shared static list itself, which allRequestedProductListV2 clears and
        // refills on each full request.
        return g_notInAppProductList;
    }

    /**
     * 返回全部请求项：本地已有全量包 + 内置预置列表 + 已下载记录
     */
    private static ArrayList<HashMap<String, Object>> allRequestedProductListV2() {
        // Merge order sets priority: downloaded full packages first, then built-in products not
        // already present, then in-app info entries absent from both.
        ArrayList<PackageModel> fullPkgList = PackageUtil.getDownloadedFullPackageModels();
        ArrayList<PackageModel> inAppProducts = PackageUtil.getInAppPackagesVersionConfigV2();
        ArrayList<PackageModel> requestProductList = new ArrayList<>();
        PackageModel aModel;
        PackageModel bModel;
        boolean isInList;

        if (fullPkgList != null && fullPkgList.size() > 0) {
            requestProductList.addAll(fullPkgList);
        }

        //加inAppProducts
        for (PackageModel aPkgModel : inAppProducts) {
            aModel = aPkgModel;
            isInList = false;
            for (PackageModel bInstalledPkgModel : fullPkgList) {
                bModel = bInstalledPkgModel;
                if (aModel.productName.equalsIgnoreCase(bModel.productName)) {
                    isInList = true;
                    break;
                }
            }
            if (!isInList) {
                requestProductList.add(aModel);
            }
        }

        // Cleared here so the list reflects only the latest full build.
        g_notInAppProductList.clear();
        // Each product in the in-app info dict that is missing from the request list gets a
        // placeholder model with pkgId "0" and is recorded in g_notInAppProductList.
        HashMap<String, PackageModel> pkgsInfo = PackageUtil.inAppPackageInfoDict();
        if (pkgsInfo != null) {
            ArrayList<PackageModel> pkgInfoList = new ArrayList<>(pkgsInfo.values());
            for (PackageModel aPkgModel : pkgInfoList) {
                isInList = false;
                for (PackageModel bPkgModel : requestProductList) {
                    if (bPkgModel.productName.equalsIgnoreCase(aPkgModel.productName)) {
                        isInList = true;
                        break;
                    }
                }
                if (!isInList) {
                    PackageModel tmpModel = new PackageModel();
                    tmpModel.setPkgId("0");
                    tmpModel.productName = aPkgModel.productName;
                    requestProductList.add(tmpModel);
                    g_notInAppProductList.add(aPkgModel.productName);
                }
            }
        }

        //生成requestHashMap
        ArrayList<HashMap<String, Object>> requestHashMapList = new ArrayList<>();
        HashMap<String, Object> aDict;
        String newestPackageID;

        // For each requested product, only the first history entry with the same name is checked.
        // Its ID becomes the newest ID when it is numerically larger, for example requested "10"
        // with history "14" gives base 10 and newest 14.
        ArrayList<PackageModel> allDownloadPkgList = PackageDBUtil.getAllDownloadedHistoryModelList();
        for (PackageModel aPkgModel : requestProductList) {
            aModel = aPkgModel;//请求包列表
            newestPackageID = aModel.packageID;
            for (PackageModel bPkgModel : allDownloadPkgList) {
                bModel = bPkgModel;//已下载包列表
                if (aModel.productName.equalsIgnoreCase(bModel.productName)) {
                    if (StringUtil.toInt(bModel.packageID) > StringUtil.toInt(aModel.packageID)) {
                        newestPackageID = bModel.packageID;//将已下载的较大版本作为最新ID
                    }
                    break;
                }
            }
            aDict = makeRequestItem(aModel.productName, aModel.packageID, newestPackageID);
            requestHashMapList.add(aDict);
        }

        //将下载过的Bundle、Plugin、Hotfix也进行请求
        for (PackageModel item : allDownloadPkgList) {
            if ("Bundle".equalsIgnoreCase(item.packageType) ||
                    "Plugin".equalsIgnoreCase(item.packageType) ||
                    "Hotfix".equalsIgnoreCase(item.packageType)) {
                aDict = makeRequestItem(item.productName, "0", item.packageID);
                requestHashMapList.add(aDict);
            }
        }

        return requestHashMapList;
    }


    /**
     * 增量服务请求，传入包Code时只请求该包，否则请求全部包
     */
    private static class HybridPackageSOARequest extends BaseHTTPRequest {

        /**
         * These values are read once, when the request object is constructed.
         */
        private boolean requestedOnly = false;
        private String appID = AppInfoConfig.getAppId();
        private String evnCode = PackageUtil.getInAppPackageEnv();
        private String buildId = ctrip.android.basebusiness.env.Package.getPackageBuildID();
        private ArrayList<HashMap<String, Object>> requestHybirdPKGList;

        public HybridPackageSOARequest(String productName) {

            // A null or empty name builds the full list. Otherwise the single item uses the in-app
            // full package ID as base and the last downloaded package ID, if any, as newest.
            if (StringUtil.emptyOrNull(productName)) {
                requestHybirdPKGList = allRequestedProductListV2();
                requestedOnly = false;
            } else {
                String originPkgID = PackageUtil.inAppFullPkgIdForProduct(productName);
                String newestPkgID = "";

                PackageModel newestModel = PackageDBUtil.getLastDownloadPackageModelForProduct(productName);
                if (newestModel != null) {
                    newestPkgID = newestModel.packageID;
                }
                HashMap<String, Object> aDict = makeRequestItem(productName, originPkgID, newestPkgID);
                requestHybirdPKGList = new ArrayList<>();
                requestHybirdPKGList.add(aDict);
                requestedOnly = true;
            }

            // The request list is logged only outside production or when xlg logging is enabled.
            // Entries are sorted by product name on a copy so the sent order is unchanged.
            if (!Env.isProductEnv() || LogUtil.xlgEnabled()) {
                int log_i = 0;
                int baseID;
                int newestID;
                HashMap<String, Object> aDict;//请求配置
                ArrayList<HashMap<String, Object>> logPkgNameList = new ArrayList<>();

                logPkgNameList.addAll(requestHybirdPKGList);
                Collections.sort(logPkgNameList, new Comparator<HashMap<String, Object>>() {
                    @Override
                    public int compare(HashMap<String, Object> stringObjectHashMap, HashMap<String, Object> t1) {

                        String key1 = (String) stringObjectHashMap.get(kRequestProductName);
                        String key2 = (String) t1.get(kRequestProductName);
                        return key1.compareToIgnoreCase(key2);
                    }
                });

                ArrayList<String> reqLogList = new ArrayList<>();
                for (HashMap<String, Object> aReqList : logPkgNameList) {
                    aDict = aReqList;
                    String logItem;//log日志
                    String log = "";//log日志
                    String productCode = "";

                    ++log_i;
                    // These casts work because makeRequestItem stores the IDs as boxed ints.
                    baseID = (Integer) aDict.get(kRequestBasePackageID);
                    newestID = (Integer) aDict.get(kRequestNewestPackageID);
                    // Equal IDs are logged as one number, otherwise as "base-->newest"; for
                    // example, 3 and 9 give "3-->9".
                    if (baseID == newestID) {
                        log += baseID;
                    } else {
                        log = baseID + "-->" + newestID;
                    }
                    productCode = (String) aDict.get(kRequestProductName);
                    logItem = "\n" + log_i + ":" + productCode + ", " + log;
                    reqLogList.add(logItem);
                }

                String log = "【"+getEnv()+"】发起增量服务V2，request=" + reqLogList.toString();
                PackageLogUtil.xlgLog(log);
            }
        }

        @Override
        public String getPath() {
            // The endpoint depends only on the item count: exactly one item uses the
            // single-package path, so a full build that yields one item also goes there.
            boolean singlePackage = requestHybirdPKGList != null && requestHybirdPKGList.size() == 1;
            if (singlePackage) {
                //单个包更新
                return "12378/json/getRequestedPackages";
            } else {
                return "12378/json/gepackages";
            }
        }
    }

    /**
     * Response body; hybridPackageList may be null, which the success callback treats the same as
     * an empty list.
     */
    public static class H5PackageServiceResponse extends BaseHTTPResponse {
        public ArrayList<PackageModel> hybridPackageList;
    }
}
