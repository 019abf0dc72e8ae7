/*
 * Checks a server for newer hybrid packages and drives their download. At app start,
 * requestAndDownloadH5PackageListForAppStart requests the list for all products. It caches each
 * entry in g_ResponsePackagesDict by productCode, filters and orders the list, and hands it to
 * PackageDownloader, then repeats every five minutes through delayTaskRunnable. Callers that need
 * one product use downloadNewestPackageWithTimeoutForProduct, which reuses a cached response,
 * skips work when a work directory exists, or requests that single product, and races the result
 * against a main-thread timeout. g_downloadingProductList is the shared guard: only the first of
 * the timeout and the download result to run reaches the listener.
 */
package ctrip.android.pkg;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.pkg.util.PackageLogUtil;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class PackageManager {
    /**
     * Priorities below 10 count as must-download in the V3 filter; a package at 10 or above is
     * kept only if it is Hotfix, Bundle or common.
     */
    public static final int kMaxMustDownloadPriporty = 10;
    /**
     * Product code that filterDownloadList drops on ARM devices, matched case-insensitively.
     */
    public static final String SO_X86_REACTNATIVE_PACKAGE = "so_x86_reactnative";
    /**
     * Last server response entry per productCode, filled by saveResponsePackageListToCacheDict and
     * read by the lookup and download methods.
     */
    private static HashMap<String, PackageModel> g_ResponsePackagesDict = new HashMap<>();
    /**
     * Product names with a pending timeout-guarded download; one entry is added per call and
     * removed by whichever of the timeout or the result runs first, so membership decides whether
     * the listener is still owed a callback.
     */
    private static ArrayList<String> g_downloadingProductList = new ArrayList<>();
    /**
     * Set before the retry is posted and never cleared in this class, so any later failure,
     * including the retry's own, only reaches the log branch.
     */
    private static boolean retryWhenFirstLoadErrorFlag = false;//当首次加载检查更新的时候出错，是否重新检查更新。只重试一次

    /**
     * Sends a request for one product and forwards the raw list and error to the caller; unlike
     * the download paths it neither stores the result in g_ResponsePackagesDict nor starts a
     * download. An empty name returns without any callback.
     */
    public static synchronized void requestNewestPackageForProduct(String productName,
                                                                   final PackageRequestListener callback) {
        if (StringUtil.emptyOrNull(productName)) {
            return;
        }
        PackageListRequest.internalSendNewestRequestWithPackages(productName, new PackageRequestListener() {
            @Override
            public void onPackageRequestCallback(ArrayList<PackageModel> pkgList, Error error) {
                if(callback != null) {
                    callback.onPackageRequestCallback(pkgList, error);
                }
            }
        });
    }

    /**
     * Keeps a single pending delayTaskRunnable: removing before posting means repeated calls push
     * the next check to 300000 ms (5 * 60 * 1000) after the latest call instead of stacking
     * several.
     */
    private static void schedulePackageListRequestLoop() {
        try {
            ThreadUtils.getMainHandler().removeCallbacks(delayTaskRunnable);//删除checkupdate任务
            ThreadUtils.getMainHandler().postDelayed(delayTaskRunnable, 5 * 60 * 1000);
        } catch (Exception e) {
            LogUtil.d("error when schedulePackageListRequestLoop", e);
        }
    }

    /**
     * Runs the app-start check, which calls schedulePackageListRequestLoop first, so each run
     * schedules the next and the check repeats every five minutes.
     */
    private static Runnable delayTaskRunnable = new Runnable() {
        @Override
        public void run() {
            requestAndDownloadH5PackageListForAppStart();
            LogUtil.logMetrics("o_h5_delay_update_packages", 1, null);
        }
    };

    /**
     * Later entries with the same productCode overwrite earlier ones, so the cache holds the last
     * model seen per code; null or empty input leaves it unchanged.
     */
    private static synchronized void saveResponsePackageListToCacheDict(ArrayList<PackageModel> responseList) {
        if (responseList == null || responseList.size() == 0) {
            return;
        }
        for (PackageModel item : responseList) {
            g_ResponsePackagesDict.put(item.productCode, item);
        }
    }

    /**
     * Returns null for an empty name or a product not in the cache; the key is productCode, which
     * both PackageModel constructors set equal to productName.
     */
    public static PackageModel packageModelFromServerResponse(String pkgName) {
        if (StringUtil.emptyOrNull(pkgName)) {
            return null;
        }
        return g_ResponsePackagesDict.get(pkgName);
    }

    /**
     * Builds the download order: on ARM the x86 RN package is dropped, Plugin packages are always
     * dropped, Hotfix and Bundle come first sorted by dataVersion ascending, then all others
     * sorted descending. Example: Hybrid v3, Hotfix v5, Hybrid v7, Bundle v2 becomes Bundle v2,
     * Hotfix v5, Hybrid v7, Hybrid v3. Null input returns null.
     */
    private static ArrayList<PackageModel> filterDownloadList(ArrayList<PackageModel> list) {
        if (list == null) {
            return null;
        }
        ArrayList<PackageModel> pkgModelList;
        ArrayList<PackageModel> mHotfixModelList;//存储Hotfix和Bundle类型的数据
        //增量请求结果除去arm手机上的so_x86_reactnative包和Plugin类型的包，Hotfix/Bundle类型的包按版本升序排在前面，其余按版本降序排在后面
        boolean isCPUArmCPU = DeviceUtil.isARMCPU();
        pkgModelList = new ArrayList<>();
        mHotfixModelList = new ArrayList<>();
        for (PackageModel model : list) {
            //cpu为arm系列，并且包是so_x86_reactnative的，过滤掉
            if (isCPUArmCPU && SO_X86_REACTNATIVE_PACKAGE.equalsIgnoreCase(model.productCode)) {
                continue;
            }
            if (PackageModel.pkgType_Plugin.equalsIgnoreCase(model.packageType)) {
                // 过滤掉Plugin类型的请求数据
                continue;
            }
            if (PackageModel.pkgType_Hotfix.equalsIgnoreCase(model.packageType)
                    || PackageModel.pkgType_Bundle.equalsIgnoreCase(model.packageType)) {
                mHotfixModelList.add(model);
            } else {
                pkgModelList.add(model);
            }
        }
        // Descending by dataVersion: a larger version compares as smaller and so sorts first;
        // Collections.sort is stable, so equal versions keep response order.
        if (pkgModelList.size() > 1) {
            Collections.sort(pkgModelList, new Comparator() {

                @Override
                public int compare(Object lhs, Object rhs) {
                    PackageModel packageType1 = (PackageModel) lhs;
                    PackageModel packageType2 = (PackageModel) rhs;
                    int result = 0;
                    if (packageType1.dataVersion > packageType2.dataVersion) {
                        result = -1;
                    } else if (packageType1.dataVersion == packageType2.dataVersion) {
                        result = 0;
                    } else {
                        result = 1;
                    }
                    return result;
                }
            });
        }
        // Ascending by dataVersion, so the oldest Hotfix or Bundle is handed over first.
        if (mHotfixModelList.size() > 1) {
            Collections.sort(mHotfixModelList, new Comparator() {

                @Override
                public int compare(Object lhs, Object rhs) {
                    PackageModel packageType1 = (PackageModel) lhs;
                    PackageModel packageType2 = (PackageModel) rhs;
                    int result = 0;
                    if (packageType1.dataVersion > packageType2.dataVersion) {
                        result = 1;
                    } else if (packageType1.dataVersion == packageType2.dataVersion) {
                        result = 0;
                    } else {
                        result = -1;
                    }
                    return result;
                }
            });
        }
        // 最终需要去下载的文件列表
        mHotfixModelList.addAll(pkgModelList);
        // The returned list is the Hotfix/Bundle list itself, with the other packages appended
        // after it.
        return mHotfixModelList;
    }

    /**
     * 只保留Hotfix、Bundle类型的包、优先级小于kMaxMustDownloadPriporty的包以及公共包
     */
    private static ArrayList<PackageModel> filterDownloadListForMaxRequestCountV3(ArrayList<PackageModel> list) {
        // Null or empty input is returned as is, so a null from filterDownloadList passes straight
        // through.
        if (list == null || list.size() == 0) {
            return list;
        }
        ArrayList<PackageModel> mReturnPkgModelList = new ArrayList<>();
        for (PackageModel model : list) {
            //只请求以下几种包
            if (PackageModel.pkgType_Hotfix.equalsIgnoreCase(model.packageType)
                    || PackageModel.pkgType_Bundle.equalsIgnoreCase(model.packageType)
                    || model.priorityLeve < kMaxMustDownloadPriporty
                    || PackageInstallManager.isCommonPackageForProductName(model.productName)) {
                mReturnPkgModelList.add(model);
            }
        }
        return mReturnPkgModelList;
    }

    /**
     * True when a cached response exists and either nothing has been downloaded for the product or
     * the cached URL differs, ignoring case, from the last downloaded one. A cached entry with a
     * null pkgURL and an existing download gives false.
     */
    public static boolean hasCachedResponsePackageModelFroProductName(String productName) {
        boolean retFlag = false;
        PackageModel cachedResponse = g_ResponsePackagesDict.get(productName);
        if (cachedResponse != null) {//1.是不是存在缓存的请求数据
           PackageModel downloadedModel = PackageDBUtil.getLastDownloadPackageModelForProduct(productName);//2.是不是下载过并且是当前服务器请求返回数据中下载的pkg
            if (downloadedModel == null || (cachedResponse.pkgURL != null && !cachedResponse.pkgURL.equalsIgnoreCase(downloadedModel.pkgURL))) {
                retFlag = true;
            }
        }
        return retFlag;
    }

    /**
     * 处理批量的服务器响应数据
     *
     * @param list
     */
    private static void handleResponsePackageListForAppStartV3(ArrayList<PackageModel> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        // The whole response is cached before filtering, so packages filtered out here can still
        // be found later by product lookups and by the cached download path.
        saveResponsePackageListToCacheDict(list);
        ArrayList<PackageModel> waitLoadPkgModelList = filterDownloadList(list);//用于下载过滤后的数据
        ArrayList<PackageModel> waitLoadPkgModelListForCompare = filterDownloadListForMaxRequestCountV3(waitLoadPkgModelList);//再按类型和优先级过滤
        PackageDownloader.getInstance().startDownloadHybridPackagesV2(waitLoadPkgModelListForCompare);
    }

    /**
     * isCachedResponse true skips re-caching and logging; it is used for models taken from the
     * cache or from the in-app fallback. The caller sets each model's downloadCallback before this
     * runs.
     */
    private static void handleResponsePackageListForBusiness(ArrayList<PackageModel> list,
                                                             boolean isCachedResponse) {
        if (list == null || list.size() == 0) {
            return;
        }
        if (!isCachedResponse) {
            saveResponsePackageListToCacheDict(list);
            // The full list dump is logged only outside production or when xlg logging is enabled.
            if (!Env.isProductEnv() || LogUtil.xlgEnabled()) {
                String str = "[For Business]请求到最新增量" + list.size() + "条, list=" + list.toString();
                PackageLogUtil.xlgLog(str);
            }
        }
        // 这里list不会为null，因为上面如果是null早早就return了
        PackageDownloader.getInstance().startDownloadHybridPackagesV2(list);
    }

    /**
     * Reschedules the five-minute loop, then requests the list for all products (null name). A
     * non-empty list is cached, filtered and downloaded. An empty list with a null or
     * NO_NEW_HYBRID_PACKAGE error, or any error once the retry flag is set, is only logged. The
     * first other failure schedules one re-request after 5000 ms.
     */
    public static synchronized void requestAndDownloadH5PackageListForAppStart() {
        schedulePackageListRequestLoop();
        PackageListRequest.internalSendNewestRequestWithPackages(null, new PackageRequestListener() {
            @Override
            public void onPackageRequestCallback(ArrayList<PackageModel> list, Error error) {
                if (list != null && list.size() > 0) {//对返回的list处理逻辑
                    handleResponsePackageListForAppStartV3(list);//可否下载，下载
                } else if (error == null || StringUtil.equalsIgnoreCase(error.desc, "NO_NEW_HYBRID_PACKAGE")
                        || retryWhenFirstLoadErrorFlag) {
                    PackageLogUtil.xlgLog("开始下载增量--总共0条");
                } else {
                    retryWhenFirstLoadErrorFlag = true;
                    //如果首次检查更新请求出了问题，则5s后重新检查更新
                    final PackageRequestListener retryListener = this;
                    ThreadUtils.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PackageLogUtil.xlgLog("重新获取全部增量");
                            PackageListRequest.internalSendNewestRequestWithPackages(null, retryListener);
                        }
                    }, 5000);
                }
            }
        });
    }

    /**
     * Serves one product either from the cached response or from a fresh single-product request;
     * every outcome reaches the listener, whose wrapper in
     * downloadNewestPackageWithTimeoutForProduct moves it to the main thread.
     */
    private static void downloadNewestPackageForProduct(final String productName,
                                                        final boolean useCachedResponse,
                                                        final PackageDownloadListener listener) {
        if (StringUtil.emptyOrNull(productName)) {
            return;
        }
        PackageModel cachedResponse = g_ResponsePackagesDict.get(productName);
        if (useCachedResponse && cachedResponse != null) {
            // 使用缓存的请求结果进行【下载】
            // 标记包的来源是`缓存中`
            cachedResponse.isDownloadedFromServer = false;
            //如果缓存结果里此包的url 已下载过，且work目录存在，则不需要重新下载了
            PackageModel downloadedModel = PackageDBUtil.getLastDownloadPackageModelForProduct(productName);
            boolean isWorkDirExist = PackageUtil.isExistWorkDirForProduct(productName);
            // The cached model counts as installed when its URL matches the last download,
            // ignoring case, and the work directory exists; the listener then gets the cached
            // model at once and nothing is downloaded.
            if (downloadedModel != null && downloadedModel.pkgURL != null && downloadedModel.pkgURL.equalsIgnoreCase(cachedResponse.pkgURL) && isWorkDirExist) {
                if (listener != null) {
                    listener.onPackageDownloadCallback(cachedResponse, null);// 这里直接Callback
                }
            } else {
                cachedResponse.downloadCallback = listener;
                ArrayList<PackageModel> list = new ArrayList<>();
                list.add(cachedResponse);
                handleResponsePackageListForBusiness(list, true);// 这里走handle处理和下载
            }
        } else {
            //如果work目录存在则直接cb,不需要再去下载检查更新了
            boolean isWorkDirExist = PackageUtil.isExistWorkDirForProduct(productName);
            // Without a usable cached response, an existing work directory is enough: the listener
            // gets a null model and a null error, and no request is sent.
            if (isWorkDirExist) {
                if (listener != null) {
                    listener.onPackageDownloadCallback(null, null);
                }
                return;
            }
            // 先请求，再下载
            PackageListRequest.internalSendNewestRequestWithPackages(productName, new PackageRequestListener() {
                @Override
                public void onPackageRequestCallback(ArrayList<PackageModel> modelList, Error error) {
                    // On error or an empty result the in-app full package is used as the source;
                    // if there is none, the listener gets error -10018.
                    if (error != null || modelList == null || modelList.size() <= 0) {
                        //如果没有检查更新的结果，就直接用app内置的资源
                        PackageModel retModel = PackageUtil.getinAppFullPackageModelForProduct(productName);
                        if (retModel == null) {
                            String desc = "Package-Request-Error";
                            Error nError = new Error(-10018, desc);
                            if (listener != null) {
                                listener.onPackageDownloadCallback(null, nError);
                            }
                            return;
                        }
                        ArrayList<PackageModel> list = new ArrayList<>();
                        retModel.downloadCallback = listener;
                        list.add(retModel);
                        handleResponsePackageListForBusiness(list, true);
                    } else {
                        // Only the first returned model is downloaded, and it is cached because
                        // isCachedResponse is false.
                        PackageModel retModel = modelList.get(0);
                        retModel.downloadCallback = listener;
                        ArrayList<PackageModel> list = new ArrayList<>();
                        list.add(retModel);
                        handleResponsePackageListForBusiness(list, false);
                    }
                }
            });
        }
    }

    /**
     * Default timeout in milliseconds: 5000 for an empty name, otherwise 15 s, cut to 5 s when the
     * product already has a work directory, e.g. an installed product gives 5 * 1000 = 5000.
     */
    private static int getTimeoutIntervalForProduct(String productName) {
        if (StringUtil.emptyOrNull(productName)) {
            return 5000;
        }
        int interval = 15;
        boolean isWorkDirExist = PackageUtil.isExistWorkDirForProduct(productName);
        if (isWorkDirExist) {
            interval = 5;
        }
        return interval * 1000;
    }

    /**
     * Passing -1 makes the timeout come from getTimeoutIntervalForProduct.
     */
    public static void downloadNewestPackageWithTimeoutForProduct(String productName,
                                                                  boolean useCachedResponse,
                                                                  PackageDownloadListener listener) {
        downloadNewestPackageWithTimeoutForProduct(productName, useCachedResponse, -1, listener);
    }

    /**
     * Downloads one product and calls the listener on the main thread with either the result or a
     * -401 timeout error. An explicit downloadTimeoutSecound is passed straight to postDelayed, so
     * it is counted in milliseconds.
     */
    public static void downloadNewestPackageWithTimeoutForProduct(final String productName,
                                                                  final boolean useCachedResponse,
                                                                  int downloadTimeoutSecound,
                                                                  final PackageDownloadListener listener) {
        if (StringUtil.emptyOrNull(productName)) {//只响应非空的productName
            return;
        }
        int timeIntervale = downloadTimeoutSecound;
        if (downloadTimeoutSecound == -1) {
            timeIntervale = getTimeoutIntervalForProduct(productName);
        }
        // 超时handler，如果超过了规定的时间后还没有返回结果，触发本回调
        final Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // Fires only if no result has removed the name yet; removing it here makes a late
                // download result skip its callback.
                if (g_downloadingProductList.contains(productName)) {
                    ThreadUtils.getMainHandler().removeCallbacks(this);
                    g_downloadingProductList.remove(productName);
                    Error timeOutError = new Error(-401, "Package_Request_Timeout", "请求最新包超时");
                    if (listener != null) {
                        listener.onPackageDownloadCallback(null, timeOutError);
                    }
                }
            }
        };

        // The name is registered before the timeout is posted and before any download starts, so
        // even a result that arrives at once still finds it.
        g_downloadingProductList.add(productName);
        ThreadUtils.getMainHandler().postDelayed(timeoutRunnable, timeIntervale);

        // When PackageDownloader is already downloading this product, the call only attaches a
        // listener instead of starting a second request.
        if (PackageDownloader.getInstance().isInDownloadingForProduct(productName)) {
            // 如果当前已经是下载中了, 那么这里直接添加下载回调
            PackageDownloader.getInstance().addDownloadCallback(productName, new PackageDownloadListener() {
                @Override
                public void onPackageDownloadCallback(final PackageModel model, final Error error) {
                    // 注意切线程!!
                    ThreadUtils.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            Error nError = error;
                            // Any download error on this path is rewrapped as -201, keeping the
                            // original desc.
                            if (error != null) {
                                nError = new Error(-201, "增量文件下载失败", error.desc);
                            }
                            if (g_downloadingProductList.contains(productName)) {
                                g_downloadingProductList.remove(productName);
                                ThreadUtils.getMainHandler().removeCallbacks(timeoutRunnable);//删除超时任务
                                if (listener != null) {
                                    listener.onPackageDownloadCallback(model, nError);
                                }
                            }
                        }
                    });
                }
            });
        } else {
            downloadNewestPackageForProduct(productName, useCachedResponse, new PackageDownloadListener() {
                @Override
                public void onPackageDownloadCallback(final PackageModel model, final Error error) {
                    // 注意切线程!!
                    ThreadUtils.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            Error nError = null;
                            if (error != null) {
                                // A NO_NEW_HYBRID_PACKAGE domain becomes -301; other errors pass
                                // through unchanged, and a null error stays null.
                                if ("NO_NEW_HYBRID_PACKAGE".equalsIgnoreCase(error.domain)) {
                                    nError = new Error(-301, "增量包地址请求失败");
                                } else {
                                    nError = error;
                                }

                            }
                            if (g_downloadingProductList.contains(productName)) {
                                // Cancelling the timeout together with removing the name keeps the
                                // listener from getting both a result and a timeout.
                                ThreadUtils.getMainHandler().removeCallbacks(timeoutRunnable);
                                g_downloadingProductList.remove(productName);
                                if (listener != null) {
                                    listener.onPackageDownloadCallback(model, nError);
                                }
                            }
                        }
                    });
                }
            });
        }
    }
}
