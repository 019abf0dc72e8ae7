/*
 * Downloads hybrid packages over HTTP and delivers each result to a listener on the main thread.
 * startDownloadHybridPackagesV2 skips products already in downloadingListV2, records the rest and
 * starts an async GET with a 15-second timeout. A failed request is retried after 3 seconds while
 * downloadRetryTimes is below 1. A response is passed to
 * PackageInstallManager.saveDownloadedPackageV2. Both outcomes log metrics, report status through
 * PackageStatusReportRequest and post the callback through a main-looper Handler. That callback
 * removes the model from the list and forwards the result to any callback attached by
 * addDownloadCallback.
 */
package ctrip.android.pkg;

import android.os.Handler;
import android.os.Looper;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.http.CtripHTTPCallbackV2;
import ctrip.android.http.CtripHTTPClientV2;
import ctrip.android.http.CtripHttpFailure;
import ctrip.android.http.CtripHttpResponse;
import ctrip.android.pkg.util.PackageLogUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Response;

public class PackageDownloader {
    private static volatile PackageDownloader instance;

    /**
     * Bound to the main looper, so results and retries run on the main thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Models with a download in flight. A case-insensitive match on product name blocks a second
     * download of the same product.
     */
    private ArrayList<PackageModel> downloadingListV2 = new ArrayList<PackageModel>();

    public static PackageDownloader getInstance() {
        if (instance == null) {
            synchronized (PackageDownloader.class) {
                instance = new PackageDownloader();
            }
        }
        return instance;
    }

    private static void internalDownloadHybridPackagesV2(final PackageModel model, final PackageDownloadListener listener) {
        if (model != null) {
            if (!Env.isProductEnv()){
                boolean disable = false;
                if (disable) return;
            }


            String log = "开始下载[" + model.productName + "],URL:" + model.pkgURL;
            PackageLogUtil.xlgLog(log);
            // Set only on the first attempt, so the elapsed time logged later includes retries and
            // the 3-second wait.
            if (model.startDownloadTimestamp == 0) {
                model.startDownloadTimestamp = System.currentTimeMillis();
            }

            HashMap<String, String> userInfo = new HashMap<String, String>();
            userInfo.put("url", model.pkgURL);
            userInfo.put("productName", model.productName);
            LogUtil.logMetrics("o_h5_start_download_pkg", 1, userInfo);

            // The timeout is 15000 ms. onFailure leads to the retry-or-fail path, and onResponse
            // leads to saving the package.
            CtripHTTPClientV2.getInstance().asyncGetWithTimeout(model.pkgURL, null, new CtripHTTPCallbackV2() {
                @Override
                public void onFailure(CtripHttpFailure ctripHttpFailure) {
                    handleDownloadFailedV2(model, listener);
                }

                @Override
                public void onResponse(CtripHttpResponse ctripHttpResponse) throws IOException {
                    handleDownloadResponseV2(ctripHttpResponse.getResponse(), model, listener);
                }
            }, 15000);
        }
    }



    private static void handleDownloadResponseV2(final Response response, final PackageModel model, final PackageDownloadListener resultListener) {
        if (model != null && response != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PackageError errorType = PackageInstallManager.saveDownloadedPackageV2(model, response);

                    // Seconds since the first attempt; for example, 4500 ms gives 4.5.
                    double useTime = (System.currentTimeMillis() - model.startDownloadTimestamp) / 1000.0f;
                    PackageLogUtil.logDownloadMetrics("o_h5_download_success", useTime,
                            model, errorType);
                    PackageStatusReportRequest.reportPackageStatus(model, errorType);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null error signals success. Any other PackageError becomes an
                            // Error whose domain equals its description.
                            if (errorType == PackageError.None) {
                                resultListener.onPackageDownloadCallback(model, null);
                            } else {
                                Error nError = new Error(errorType.code, errorType.description);
                                resultListener.onPackageDownloadCallback(model, nError);
                            }
                        }
                    });
                }
            }).run();
        }
    }

    private static void handleDownloadFailedV2(final PackageModel model, final PackageDownloadListener resultListener) {
        if (model != null) {
            // A count of 0 schedules a retry, and 1 or more reports Download_File. Starting from
            // 0, a package is therefore tried twice.
            if (model.downloadRetryTimes >= 1) {
                double useTime = (System.currentTimeMillis() - model.startDownloadTimestamp) / 1000.0f;
                PackageLogUtil.logDownloadMetrics("o_h5_download_failed", useTime,
                        model, PackageError.Download_File);
                PackageStatusReportRequest.reportPackageStatus(model, PackageError.Download_File);
                if (resultListener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Error nError = new Error(PackageError.Download_File.code, PackageError.Download_File.description);
                            resultListener.onPackageDownloadCallback(model, nError);
                        }
                    });
                }
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The count is raised before retrying, so a second failure takes the
                        // reporting branch.
                        model.downloadRetryTimes++;
                        PackageDownloader.internalDownloadHybridPackagesV2(model, resultListener);
                    }
                }, 3 * 1000);
            }
        }
    }


    public void startDownloadHybridPackagesV2(ArrayList<PackageModel> downloadList) {
        if (downloadList == null || downloadList.size() == 0) {
            return;
        }
        // Off the main thread this returns without downloading, because downloadingListV2 is read
        // and changed on the main thread.
        if (!ThreadUtils.isMainThread()) {
            return;
        }
        String log = "总共有" + downloadList.size() + "个增量文件需要下载";
        PackageLogUtil.xlgLog(log);
        for (final PackageModel tobeModel : downloadList) {
            // A product already downloading is skipped; callers can attach to it through
            // addDownloadCallback.
            boolean inDownloading = isInDownloadingForProduct(tobeModel.productName);
            if (!inDownloading) {
                downloadingListV2.add(tobeModel);
                internalDownloadHybridPackagesV2(tobeModel, new PackageDownloadListener() {
                    @Override
                    public void onPackageDownloadCallback(PackageModel model, Error error) {
                        LogUtil.e("Finished Download....%@", model.productName);
                        // Removing the model frees the product for a new download. This runs on
                        // the main thread because results are posted through handler.
                        downloadingListV2.remove(model);
                        // downloadCallback may have been set by addDownloadCallback during the
                        // download. Without one, the model is only removed from the list.
                        if (tobeModel.downloadCallback != null) {
                            tobeModel.isDownloadedFromServer = true;
                            tobeModel.downloadCallback.onPackageDownloadCallback(model, error);
                        }
                    }
                });
            }
        }
    }

    /**
     * Forgets the downloads in progress, so the next request starts from a fresh list.
     */
    public void resetDownloadList() {
        // Requests already started still call back, and their remove then finds nothing.
        downloadingListV2.clear();
    }

    public boolean isInDownloadingForProduct(String productName) {
        if (StringUtil.emptyOrNull(productName)) {
            return false;
        }
        // Off the main thread this returns false whatever is downloading.
        if (!ThreadUtils.isMainThread()) {
            return false;
        }
        boolean isInDownloading = false;
        for (PackageModel model : downloadingListV2) {
            if (productName.equalsIgnoreCase(model.productName)) {
                isInDownloading = true;
            }
        }
        return isInDownloading;
    }

    public void addDownloadCallback(String productName, PackageDownloadListener callBack) {
        if (callBack == null || StringUtil.emptyOrNull(productName)) {
            return;
        }
        if (!ThreadUtils.isMainThread()) {
            return;
        }
        PackageModel dModel = null;
        // The first model with a matching name gets the callback, replacing any earlier one, so
        // only the latest caller is notified.
        for (PackageModel model : downloadingListV2) {
            if (productName.equalsIgnoreCase(model.productName)) {
                dModel = model;
                break;
            }
        }
        if (dModel != null) {
            dModel.downloadCallback = callBack;
        }
    }
}
