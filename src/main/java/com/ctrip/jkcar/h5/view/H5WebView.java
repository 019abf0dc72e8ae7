/*
 * Extends VideoEnabledWebView into a hybrid-page container that resolves offline web packages
 * before loading a URL, exposes H5Plugin objects to page JavaScript, serves some requests from
 * local files and reports load metrics. A load travels from loadUrl to internalLoadRequestWithURL,
 * then through package install or download, then to internalLoadUrl and the platform WebView. The
 * WebViewClient from getWebClient then drives window.name injection, load logging and a JavaScript
 * probe that decides when the page's bridge is ready and sends it the web_view_finished_load
 * callback. Plugins and that client exist only after one of the init overloads has run, and
 * clear() or destroyWebViewPlugin() ends the view's life by clearing plugins and destroying the
 * WebView.
 */
package com.ctrip.jkcar.h5.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import ctrip.business.util.DeviceInfoUtil;
import com.ctrip.jkcar.h5.CtripH5Manager;
import com.ctrip.jkcar.h5.H5URL;
import com.ctrip.jkcar.h5.fragment.H5Fragment;
import com.ctrip.jkcar.h5.plugin.H5AdSdkPlugin;
import com.ctrip.jkcar.h5.plugin.H5BusinessPlugin;
import com.ctrip.jkcar.h5.plugin.H5CalendarPlugin;
import com.ctrip.jkcar.h5.plugin.H5EncryptPlugin;
import com.ctrip.jkcar.h5.plugin.H5EventPlugin;
import com.ctrip.jkcar.h5.plugin.H5FilePlugin;
import com.ctrip.jkcar.h5.plugin.H5HyAppPlugin;
import com.ctrip.jkcar.h5.plugin.H5HyBusinessPlugin;
import ctrip.android.view.h5.plugin.H5HyGeoLocationPlugin;
import ctrip.android.view.h5.plugin.H5HyLogPlugin;
import ctrip.android.view.h5.plugin.H5HyNavigatorPlugin;
import ctrip.android.view.h5.plugin.H5HySharePlugin;
import ctrip.android.view.h5.plugin.H5HyToolPlugin;
import com.ctrip.jkcar.h5.plugin.H5HyWebViewPlugin;
import com.ctrip.jkcar.h5.plugin.H5ImagePlugin;
import ctrip.android.view.h5.plugin.H5LocatePlugin;
import com.ctrip.jkcar.h5.plugin.H5MapPlugin;
import com.ctrip.jkcar.h5.plugin.H5NavBarPlugin;
import com.ctrip.jkcar.h5.plugin.H5NetworkPlugin;
import com.ctrip.jkcar.h5.plugin.H5PagePlugin;
import com.ctrip.jkcar.h5.plugin.H5PipePlugin;
import com.ctrip.jkcar.h5.plugin.H5Plugin;
import com.ctrip.jkcar.h5.plugin.H5SharePlugin;
import com.ctrip.jkcar.h5.plugin.H5StoragePlugin;
import ctrip.android.view.h5.plugin.H5UBTPlugin;
import com.ctrip.jkcar.h5.plugin.H5UserPlugin;
import ctrip.android.view.h5.plugin.H5UtilPlugin;
import ctrip.android.view.h5.util.H5Global;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.bus.Bus;
import ctrip.android.pkg.PackageDownloadListener;
import ctrip.android.pkg.PackageInstallManager;
import ctrip.android.pkg.PackageManager;
import ctrip.android.pkg.PackageModel;
import ctrip.android.pkg.util.PackageCacheUtil;
import ctrip.android.pkg.util.PackageLogUtil;
import ctrip.android.pkg.util.PackageUtil;
import com.ctrip.jkcar.h5.LoadingViewInterface;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.business.config.CtripConfig;
import ctrip.business.util.ChannelUtil;
import ctrip.business.util.SSLUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class H5WebView extends VideoEnabledWebView {

    private static final String TAG = "H5WebView";
    /**
     * Script run by autoCheckBridgeJS: it returns whether window.app and window.app.callback both
     * exist, and when location.href is about:blank or undefined it asks the Page_a interface (the
     * H5PagePlugin registered in addPlugins) to reload, using window.autoReloadCount so that a
     * second blank check does not reload again.
     */
    private static final String kCheckHybridJS;
    /**
     * Tag name placed in the JSON that kCheckHybridJS passes to Page_a.reloadCurrentPage.
     */
    public static final String kAutoReloadWebviewCallbackTagName = "auto_x_reloadCurrentPage";
    /**
     * 支持的scheme，在这里统一管理
     */

    private static final HashMap<String, String> cachingSupportedSchemes = new HashMap<>();


    static {
        // Built once when the class loads; in the test environment console.log calls are spliced
        // in so the probe result and blank-page reloads show in the web console, while elsewhere
        // those pieces are left out.
        StringBuilder temp = new StringBuilder();
        String successJs = Env.isTestEnv() ? "console.log(\"Found about:blank page, force reload it\");" : "";
        String logJs = Env.isTestEnv() ? "console.log(\"Check isHybrid:\"+isHybrid);" : "";
        temp.append("function checkIsHybrid() {isHybrid=(window.app!=undefined)&&(window.app.callback!=undefined);").append(logJs).append("pxjson={callback_tagname:\"" + kAutoReloadWebviewCallbackTagName + "\"};var href=location.href;if(href == \"about:blank\" || href == undefined ){")
                .append(successJs)
                .append("if (window.autoReloadCount == 1) { console.log(\"Already auto reload, exit!\")} else {window.autoReloadCount = 1;window.Page_a.reloadCurrentPage(JSON.stringify(pxjson));}}return isHybrid;};checkIsHybrid();");
        kCheckHybridJS = temp.toString();
    }

    /**
     * Plugins kept in fields so the getters can hand them out and addPlugins reuses an existing
     * instance; the other plugins live only in pluginList.
     */
    protected H5NavBarPlugin tmpH5NavBarPlugin;
    protected H5BusinessPlugin h5BusinessPlugin;
    protected H5HyBusinessPlugin h5HyBusinessPlugin;
    protected H5HyToolPlugin h5HyToolPlugin;
    protected H5HyAppPlugin h5HyAppPlugin;
    protected H5LocatePlugin h5LocatePlugin;
    protected H5HyGeoLocationPlugin h5HyGeoLocationPlugin;
    /**
     * URL of the current top-level load, set by init and by internalLoadRequestWithURL and read by
     * isLegalURL, package usage counting and the metrics.
     */
    protected String loadURL;
    /**
     * Every plugin created by addPlugins, in registration order; destroyWebViewPlugin clears each
     * one and then sets the list to null.
     */
    protected ArrayList<H5Plugin> pluginList = new ArrayList<H5Plugin>();
    protected H5CalendarPlugin h5CalendarPlugin;
    protected H5UtilPlugin h5UtilPlugin;
    /**
     * Host passed to addPlugins: an H5Fragment, a support Fragment, an Activity or null. Loading
     * and fail views are shown only when it implements LoadingViewInterface, and reload casts it
     * to H5Fragment to look for a backup URL.
     */
    private Object objFragment;
    /**
     * View handed to each plugin's setAttachedView; the Activity init overload passes this view,
     * the H5Fragment overload passes null.
     */
    private H5WebView h5WebView;
    private Activity currentActivity;
    /**
     * Guards logH5PageFinishTime so the page-show metric is reported once per view.
     */
    private boolean isLoadTimeLogged;
    /**
     * Counts probes that answered false. With the limit of 30, the first probe plus at most 30
     * re-probes run 500 ms apart, about 15 seconds, and the answer to the 31st probe pushes the
     * count past the limit and stops polling.
     */
    private int retryCheckBridgeTimes = 0;
    private final int maxRetryCheckBridgeTimes = 30;

    private IWebViewEventListener mwebViewEventListener;

    /**
     * Load state read by callers: onPageFinished sets finished and clears failed, onReceivedError
     * does the reverse, and a new load only clears failed.
     */
    public boolean isWebPageLoadFinished = false;
    public boolean isWebPageLoadFailed = false;
    /**
     * True once a probe or bridgeJSReadyNotifyFromJS reports the page bridge; resetBridgeChecker
     * clears it at each page start. It stops further probes and takes part in the guard in
     * callBackToH5.
     */
    public boolean isBridgeSupport = false;
    public H5WebViewScrollListener webViewScrollListener;

    /**
     * Makes the product usage count rise only once per view; clear() lowers it.
     */
    private boolean isURLLoaded = false;
    /**
     * Set in onPageStarted for http or https pages or URLs flagged isServerRender=YES; the first
     * onPageCommitVisible, or the first onLoadResource below API 23, hides the loading view and
     * clears it.
     */
    private boolean isServerRender = false;
    private boolean h5PluginsAdded = false;
    /**
     * Shared by logPageLoadFailed and logPageLoadSuccess and never reset, so only one outcome
     * metric is sent per view.
     */
    private boolean isWebPageLoadFinishLogged = false;
    /**
     * Makes the o_hy_start_load metric fire once per view.
     */
    private boolean isWebPageLoadStartLogged = false;

    /**
     * Time the latest load request began; load durations in the metrics are measured from it.
     */
    private long startLoadTimestamp;

    /**
     * Last URL seen by shouldOverrideUrlLoading; isLegalURL accepts it when loadURL alone fails
     * the check.
     */
    private String locationURL = null;
    /**
     * Number of reload() calls so far; the second call tries the fragment's backup URL first.
     */
    private int retryLoadTimes = 0;

    public String lastLoadUrl = "";

    /**
     * Main-thread handler that paces the bridge re-probes, so the probe always runs on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Posted by bridgeJsListener and removed once the bridge answers, the retries run out, or
     * clear() runs.
     */
    private Runnable checkBridgeRunnable = new Runnable() {
        @Override
        public void run() {
            autoCheckBridgeJS();
        }
    };

    /**
     * Receives the kCheckHybridJS result. evaluateJavascript returns it JSON-encoded, so a true
     * result arrives as the text true and Boolean.parseBoolean accepts it; anything else, null
     * included, counts as false.
     */
    private H5UtilPlugin.JavaScriptExecuteResultListener bridgeJsListener = new H5UtilPlugin.JavaScriptExecuteResultListener() {
        @Override
        public void onResult(String retString) {
            LogUtil.d("js check", "End checkBridgeIsSupport: " + retString);
            isBridgeSupport = Boolean.parseBoolean(retString);
            if (isBridgeSupport) {
                // Drops any queued probe before the page is told that loading finished.
                handler.removeCallbacks(checkBridgeRunnable);
                callbackForWebViewLoadFinished();
                if (onJSLoadFinishCallback != null) {
                    onJSLoadFinishCallback.onJsLoadFinished();
                }
            } else {
                // The count rises before the comparison, so a failed answer schedules a re-probe
                // only while the count is 30 or less.
                retryCheckBridgeTimes++;
                if (retryCheckBridgeTimes <= maxRetryCheckBridgeTimes) {
                    handler.postDelayed(checkBridgeRunnable, 500);
                } else {
                    handler.removeCallbacks(checkBridgeRunnable);
                }
            }
        }
    };

    private OnJSLoadFinishCallback onJSLoadFinishCallback;

    /**
     * js加载完成回调
     */
    public interface OnJSLoadFinishCallback {
        /**
         * Called when the polling probe finds the bridge or bridgeJSReadyNotifyFromJS announces
         * it; the checkBridgeJSNew path does not call it.
         */
        void onJsLoadFinished();
    }

    public void setOnJSLoadFinishCallback(OnJSLoadFinishCallback onJSLoadFinishCallback) {
        this.onJSLoadFinishCallback = onJSLoadFinishCallback;
    }

    /**
     * Run at each page start and on destroy, so a new page gets a fresh budget of 30 re-probes and
     * is not assumed to have a bridge.
     */
    private void resetBridgeChecker() {
        isBridgeSupport = false;
        retryCheckBridgeTimes = 0;
    }


    /**
     * Receives each scroll change, forwarded from onScrollChanged after the platform handling.
     */
    public interface H5WebViewScrollListener {
        void onScrollChanged(int left, int top, int oldLeft, int oldTop);
    }

    /**
     * Receives the WebViewClient events from getWebClient. When overrideUrlLoading returns true
     * the navigation is consumed and the WebView does not load it; false lets the default handling
     * run.
     */
    public interface IWebViewEventListener {
        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url, boolean enableForward, boolean enableBack);

        void updateVisitedHistory(WebView view, String url, boolean isReload);

        void receivedError(WebView view, int errorCode, String description, String failingUrl);

        /**
         * SSL 错误回调
         *
         * @param handler SSL 错误的Handler
         * @param error   错误定义
         */
        void receivedSslError(WebView view, SslErrorHandler handler, SslError error);

        boolean overrideUrlLoading(WebView view, String url);

        /**
         * 日志打印，用于调试
         */
        void writeLog(String weblog);
    }

    /**
     * Records startInitTimestamp, from which logH5PageFinishTime and the first package load-time
     * metric measure, and hands each download to an ACTION_VIEW intent instead of downloading
     * inside the view.
     */
    public H5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 0xFFF5F5F5 is an opaque light gray shown before the page paints.
        setBackgroundColor(0xFFF5F5F5);
        disableHardwareAccOnMiui6();
        startInitTimestamp = System.currentTimeMillis();
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                if (context != null) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                }
            }
        });
    }

    public H5WebView(Context context) {
        this(context, null);
    }

    /**
     * Decreases the product usage count for loadURL, clears and destroys the plugins and the
     * WebView, drops configMap so shouldInterceptRequest skips its mapping branch, and removes any
     * queued probe. The view cannot load again afterwards because destroy() has run.
     */
    public void clear() {
        PackageCacheUtil.decreaseProductUsedCount(loadURL);
        destroyWebViewPlugin();
        if (configMap != null) {
            configMap.clear();
            configMap = null;
        }
        currentActivity = null;
        handler.removeCallbacks(checkBridgeRunnable);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (webViewScrollListener != null) {
            webViewScrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * loadURL is set before initWebView because addPlugins checks it for legality; this overload
     * attaches plugins to the fragment with no separate view.
     */
    public void init(H5Fragment fragment, String url, IWebViewEventListener eventListener) {
        if (fragment != null) {
            this.currentActivity = fragment.getActivity();
        }
        this.loadURL = url;
        initWebView(fragment, null, eventListener);
    }

    public void init(Fragment fragment, H5WebView h5WebView, String url, IWebViewEventListener eventListener) {
        if (fragment != null) {
            this.currentActivity = fragment.getActivity();
        }
        this.loadURL = url;
        initWebView(fragment, h5WebView, eventListener);
    }

    /**
     * Uses the activity as host and this view as the attached view, without setting
     * currentActivity or loadURL.
     */
    public void init(Activity activity, IWebViewEventListener eventListener) {
        initWebView(activity, this, eventListener);
    }

    /**
     * Plugins get no host here, so setAttachedView is never called on them.
     */
    public void init(IWebViewEventListener eventListener) {
        initWebView(null, null, eventListener);
    }

    public void setWebViewEventListener(IWebViewEventListener listener) {
        mwebViewEventListener = listener;
    }

    /**
     * True only outside production when loadURL contains hapi/qunit in any letter case; lets
     * addPlugins register plugins for such URLs even when they fail isLegalURL.
     */
    private boolean isDebugSwitchUrl() {
        if (!Env.isProductEnv() && !StringUtil.emptyOrNull(loadURL)) {
            return loadURL.toLowerCase().contains("hapi/qunit");
        }
        return false;
    }

    public boolean isLegalURL() {
        boolean isLegal = false;
        if (LogUtil.xlgEnabled() || Env.isTestEnv()) {
            return true;
        }
        if (!StringUtil.emptyOrNull(loadURL)) {
            //不是一个local url并且不是ctrip的域名就是不合法的
            boolean isLocalFileURL = loadURL.startsWith("file://");
            boolean isCtripURL = StringUtil.isCtripURL(loadURL);
            if (isLocalFileURL || isCtripURL) {
                isLegal = true;
            }
            if (!isLegal) {
                isLegal = StringUtil.isCtripURL(locationURL);
            }
            LogUtil.d("load url", "isLocalFileURL=====" + isLocalFileURL + " isCtripURL=" + isCtripURL + " locationURL=" + locationURL);
        }
        return isLegal;
    }

    /**
     * Both loadUrl overrides go through internalLoadRequestWithURL, so any caller of loadUrl gets
     * the package handling.
     */
    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        internalLoadRequestWithURL(url, additionalHttpHeaders, false);
    }

    @Override
    public void loadUrl(String url) {
        internalLoadRequestWithURL(url, null, false);
    }

    /**
     * The first call reloads loadURL and moves the counter to 1. The second call opens the
     * H5Fragment's backup URL, if it has one, and finishes the current activity; when the host is
     * not an H5Fragment or no backup URL exists, the cast failure is caught and it reloads like
     * any later call.
     */
    @Override
    public void reload() {
        if (retryLoadTimes == 1) {
            try {
                //尝试一次webview加载
                String bakUrl = ((H5Fragment) objFragment).getBakUrl();
                if (!TextUtils.isEmpty(bakUrl)) {
                    CtripH5Manager.openUrl(getContext(), bakUrl, "");
                    ((Activity) getContext()).finish();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The counter rises even when loadURL is empty and nothing reloads.
        internalLoadRequestWithURL(loadURL, null, true);
        retryLoadTimes++;
    }

    /**
     * This helper and the two after it forward to the host only when it implements
     * LoadingViewInterface and swallow any exception it throws, so a host without loading UI is
     * skipped.
     */
    private void showLoadingViewInActivity() {
        if (objFragment != null && objFragment instanceof LoadingViewInterface) {
            try {
                ((LoadingViewInterface) objFragment).showLoadingView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void hideLoadingViewInActivity() {
        if (objFragment != null && objFragment instanceof LoadingViewInterface) {
            try {
                ((LoadingViewInterface) objFragment).hideLoadingView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showLoadFailViewWithCodeInActivity(int errorCode) {
        if (objFragment != null && objFragment instanceof LoadingViewInterface) {
            try {
                ((LoadingViewInterface) objFragment).showLoadFailViewWithCode(errorCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the loading view, downloads the newest package for the product with an optional
     * timeout, then installs and loads it or shows a fail view. An empty product name does
     * nothing, so the page stays unloaded.
     */
    private void loadRequestWhenWorkDirNotExist(String productName, final Map<String, String> initHeaders, final String url) {
        if (!StringUtil.emptyOrNull(productName)) {
            showLoadingViewInActivity();
            // -1 means no timeout; a loadURL query with pkgDownloadTimeout=5000 yields 5000, while
            // a missing or non-numeric value falls back to -1.
            int timeout = -1;
            if (!TextUtils.isEmpty(loadURL) && loadURL.contains("pkgDownloadTimeout")) {
                try {
                    Uri uri = Uri.parse(loadURL);
                    String timeoutStr = uri.getQueryParameter("pkgDownloadTimeout");
                    timeout = Integer.parseInt(timeoutStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    timeout = -1;
                }
            }
            PackageManager.downloadNewestPackageWithTimeoutForProduct(productName, true, timeout, new PackageDownloadListener() {
                @Override
                public void onPackageDownloadCallback(PackageModel model, ctrip.android.pkg.Error error) {
                    if (model != null) {
                        model.downloadCallback = null;
                    }
                    // The callback can come with a null model or an error, so the loading view is
                    // hidden before any branch and never stays up.
                    hideLoadingViewInActivity();
                    boolean isExistPkg = PackageUtil.isExistWorkDirForProduct(productName);
                    boolean downloadSuccess = (model != null && model.isDownloadedFromServer && error == null);
                    // Installs when no work directory existed or a fresh download succeeded, so an
                    // existing work directory is reinstalled only after a good download.
                    if ((!isExistPkg || downloadSuccess)) {
                        //下载完成后保证安装
                        PackageInstallManager.installPackagesForURL(H5WebView.this.getContext(), url);
                    }
                    // Checked again because the install above may have just created the directory.
                    boolean isWorkDirExist = PackageUtil.isExistWorkDirForProduct(productName);
                    if (isWorkDirExist) {
                        loadRequestWhenWorkDirExist(url, initHeaders, false);
                        internalLoadUrl(url, initHeaders, false);
                    } else {
                        // With no directory, a null error or an error code of 0 still needs a
                        // nonzero code, so -1002 is shown.
                        int errorCode = error != null ? error.code : 0;
                        if (errorCode == 0) {
                            errorCode = -1002;//pkg文件夹不存在，zip包下载未成功
                        }
                        showLoadFailViewWithCodeInActivity(errorCode);
                    }
                }
            });
        }
    }

    /**
     * Last common step before the WebView load: counts the product as used once per view, clears
     * the failed flag, restarts the load timer and logs the start metric once per view.
     */
    private void loadRequestWhenWorkDirExist(String url, Map<String, String> headers, boolean isReload) {
        if (!isURLLoaded) {
            PackageCacheUtil.increaseProductUsedCount(loadURL);
            isURLLoaded = true;
        }
        isWebPageLoadFailed = false;
        startLoadTimestamp = System.currentTimeMillis();
        if (!isWebPageLoadStartLogged) {
            PackageLogUtil.logH5MetricsForURL(url, "o_hy_start_load", 0, null);
            isWebPageLoadStartLogged = true;
        }
        internalLoadUrl(url, headers, isReload);
    }

    /**
     * Dispatcher for all loads. javascript: URLs run in place without touching loadURL, URLs
     * accepted by the online-HTTP check load directly, and other URLs are mapped to a hybrid
     * product and loaded from its work directory, after install or download when needed. Null or
     * empty URLs are ignored.
     */
    private void internalLoadRequestWithURL(String url, Map<String, String> headers, boolean isReload) {
        if (!StringUtil.emptyOrNull(url)) {
            boolean isJavascript = url.toLowerCase().startsWith("javascript:");
            if (isJavascript) {
                executeJavascriptByURL(url);
                return;
            }
            loadURL = url;
            if (!CtripURLUtil.isOnlineHTTPURL(url)) {
                String productName = PackageUtil.getHybridModuleNameByURL(url);
                // This product name skips usage counting and load metrics and goes straight to the
                // WebView.
                if (StringUtil.equalsIgnoreCase(productName, "flt_script_cache")) {
                    internalLoadUrl(url, headers, isReload);
                    return;
                }
                boolean isInUse = PackageCacheUtil.isProductInUse(url);
                boolean hasCachedResponse = PackageManager.hasCachedResponsePackageModelFroProductName(productName);
                // With a cached response model only the in-use state decides: in use loads at
                // once, otherwise the download path runs even if a work directory exists.
                if (hasCachedResponse) {
                    if (isInUse) {
                        //在使用中, work目录存在, 直接加载
                        loadRequestWhenWorkDirExist(url, headers, isReload);
                    } else {
                        //work目录不存在, 放到work目录(or更新)并加载
                        loadRequestWhenWorkDirNotExist(productName, headers, loadURL);
                    }
                } else {
                    // Without a cached response model, a product not in use is installed before
                    // the directory check, so the check sees the result of that install.
                    if (!isInUse) {
                        //不在使用中, 直接安装
                        PackageInstallManager.installPackagesForURL(FoundationContextHolder.context, url);
                    }
                    if (PackageUtil.isExistWorkDirForProduct(productName)) {
                        //work目录存在, 直接加载
                        loadRequestWhenWorkDirExist(url, headers, isReload);
                    } else {
                        //下载并安装到work目录并加载
                        loadRequestWhenWorkDirNotExist(productName, headers, loadURL);
                    }
                }
            } else {
                loadRequestWhenWorkDirExist(url, headers, isReload);
            }
        }
    }

    /**
     * The package handling comes from the loadUrl override these methods call; the only extra work
     * here is the empty check.
     */
    public void loadUrlWithPackageCheck(String url) {
        loadUrlWithPackageCheck(url, null);
    }


    public void loadUrlWithPackageCheck(String url, HashMap<String, String> httpHeaders) {
        if (StringUtil.emptyOrNull(url)) {
            return;
        }
        loadUrl(url, httpHeaders);
    }

    private String formatURLIfNeed(String inURL) {
        if (!StringUtil.emptyOrNull(inURL)) {
            if ((inURL.contains("../") && !CtripURLUtil.isOnlineHTTPURL(inURL))) {
                HashMap<String, String> userInfo = new HashMap<String, String>();
                userInfo.put("hijackedURL", inURL);
                LogUtil.logMetrics("o_error_hijacked_url", 1, userInfo);
                if (currentActivity != null) {
                    currentActivity.finish();
                }
                inURL = "";
            } else {
                String retURL = inURL;
                if (inURL.startsWith("file://")) {
                    int index = inURL.indexOf(PackageUtil.webappWorkDirName);
                    if (index != -1) {
                        int end = index + PackageUtil.webappWorkDirName.length();
                        if (end > inURL.length()) {
                            end = inURL.length();
                        }
                        lastLoadUrl = inURL.substring(index + PackageUtil.webappWorkDirName.length());
                    }
                }
                if (!inURL.contains("disable_redirect_https=1")) {
                    try {
                        // new URL throws for schemes java.net.URL has no handler for, and such
                        // URLs are then left unchanged.
                        URL mUrl = new URL(inURL);
                        String protocol = mUrl.getProtocol();
                        String host = mUrl.getHost();
                        if (protocol.toLowerCase().equals("http") && (host.endsWith("ctrip.com") || host.endsWith("c-ctrip.com") || host.endsWith("ctriptravel.com"))) {
                            retURL = inURL.replace("http://", "https://");
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                }
                inURL = retURL;
            }
        }

        return inURL;
    }

    /**
     * Calls super.loadUrl because this class's loadUrl override would send a javascript: URL back
     * here through internalLoadRequestWithURL and loop. Exceptions from the platform are printed
     * and ignored.
     */
    private void executeJavascriptByURL(String inURL) {
        if (!StringUtil.emptyOrNull(inURL) && inURL.startsWith("javascript:")) {
            try {
                super.loadUrl(inURL);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Formats the URL and hands it to the WebView; loadURL takes the formatted value only when it
     * is still empty. With isReload the platform reloads its current page, so the url argument
     * then only serves the empty check.
     */
    private void internalLoadUrl(String url, Map<String, String> headers, boolean isReload) {
        if (!StringUtil.emptyOrNull(url)) {
            LogUtil.d("load url " + url);
            String formattedUrl = formatURLIfNeed(url);
            if (StringUtil.emptyOrNull(loadURL)) {
                loadURL = formattedUrl;
            }
            if (isReload) {
                super.reload();
            } else {
                super.loadUrl(formattedUrl, headers);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d("ZZ", "H5WebView onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d("ZZ", "H5WebView onPause");
    }

    private Map<String, String> resourceHeaders;

    /**
     * Built once and reused for every locally served response; the CORS headers let pages whose
     * origin differs from the intercepted URL read these responses.
     */
    private Map<String, String> getResourceHeaders() {
        if (resourceHeaders == null) {
            resourceHeaders = new HashMap<>();
            resourceHeaders.put("Access-Control-Allow-Origin", "*");
            resourceHeaders.put("Access-Control-Allow-Headers", "Content-Type");
        }
        return resourceHeaders;
    }

    /**
     * Registers the plugins as named JavaScript interfaces and records them in pluginList, at most
     * once per view. h5PluginsAdded is set only after a full run, so when an illegal URL causes an
     * early return, a later call from shouldOverrideUrlLoading or onPageFinished can try again
     * once the URL passes.
     */
    protected void addPlugins(Object obj, H5WebView h5WebView) {
        if (h5PluginsAdded) {
            return;
        }
        this.objFragment = obj;
        this.h5WebView = h5WebView;
        // Releases from API 11 to 18 expose a searchBoxJavaBridge_ interface by default; removing
        // it leaves only the interfaces registered here.
        if (Build.VERSION.SDK_INT <= 18 && Build.VERSION.SDK_INT >= 11) {
            removeJavascriptInterface("searchBoxJavaBridge_");
        }
        // An empty loadURL passes this gate, so a view initialized before any URL still gets
        // plugins.
        if (!StringUtil.emptyOrNull(loadURL) && !isLegalURL() && !isDebugSwitchUrl()) {
            return;
        }
        // Fields already set are reused rather than replaced, so plugin references taken through
        // the getters stay valid.
        if (h5UtilPlugin == null) {
            h5UtilPlugin = new H5UtilPlugin();
        }
        if (h5BusinessPlugin == null) {
            h5BusinessPlugin = new H5BusinessPlugin();
        }
        if (h5LocatePlugin == null) {
            h5LocatePlugin = new H5LocatePlugin();
        }
        if (h5HyBusinessPlugin == null) {
            h5HyBusinessPlugin = new H5HyBusinessPlugin();
        }
        if (h5HyToolPlugin == null) {
            h5HyToolPlugin = new H5HyToolPlugin();
        }
        if (h5HyAppPlugin == null) {
            h5HyAppPlugin = new H5HyAppPlugin();
        }
        if (h5HyGeoLocationPlugin == null) {
            h5HyGeoLocationPlugin = new H5HyGeoLocationPlugin();
        }
        if (tmpH5NavBarPlugin == null) {
            tmpH5NavBarPlugin = new H5NavBarPlugin();
        }
        H5UserPlugin tmpH5UserPlugin = new H5UserPlugin();
        H5PipePlugin tmpH5PipePlugin = new H5PipePlugin();
        H5FilePlugin tmpH5FilePlugin = new H5FilePlugin();
        H5PagePlugin tmpH5PagePlugin = new H5PagePlugin();
        H5SharePlugin tmpSharePlugin = new H5SharePlugin();
        H5ImagePlugin h5ImagePlugin = new H5ImagePlugin();
        H5StoragePlugin h5StoragePlugin = new H5StoragePlugin();
        H5EventPlugin h5EventPlugin = new H5EventPlugin();
        H5UBTPlugin h5UBTPlugin = new H5UBTPlugin();
        H5HySharePlugin h5HySharePlugin = new H5HySharePlugin();
        H5HyLogPlugin h5HyLogPlugin = new H5HyLogPlugin();
        H5HyWebViewPlugin h5HyWebViewPlugin = new H5HyWebViewPlugin();
        H5HyNavigatorPlugin h5HyNavigatorPlugin = new H5HyNavigatorPlugin();
        H5AdSdkPlugin h5AdSdkPlugin = new H5AdSdkPlugin(this);
        H5MapPlugin h5MapPlugin = new H5MapPlugin();
        addJavascriptInterface(h5UtilPlugin, H5UtilPlugin.TAG);
        addJavascriptInterface(h5BusinessPlugin, "Business_a");
        addJavascriptInterface(h5LocatePlugin, H5LocatePlugin.TAG);
        addJavascriptInterface(tmpH5UserPlugin, H5UserPlugin.TAG);
        addJavascriptInterface(tmpH5PipePlugin, H5PipePlugin.TAG);
        addJavascriptInterface(tmpH5FilePlugin, "File_a");
        addJavascriptInterface(tmpH5NavBarPlugin, H5NavBarPlugin.TAG);
        // Page_a is the interface kCheckHybridJS calls to reload a blank page.
        addJavascriptInterface(tmpH5PagePlugin, "Page_a");
        addJavascriptInterface(tmpSharePlugin, "Share_a");
        addJavascriptInterface(h5ImagePlugin, H5ImagePlugin.TAG);
        addJavascriptInterface(h5StoragePlugin, H5StoragePlugin.TAG);
        addJavascriptInterface(h5EventPlugin, "Event_a");
        addJavascriptInterface(h5UBTPlugin, "UBT_a");
        addJavascriptInterface(h5HySharePlugin, "HyShare_a");
        addJavascriptInterface(h5HyLogPlugin, "HyLog_a");
        addJavascriptInterface(h5HyAppPlugin, "HyApp_a");
        addJavascriptInterface(h5HyBusinessPlugin, "HyBusiness_a");
        addJavascriptInterface(h5HyToolPlugin, "HyTool_a");
        addJavascriptInterface(h5HyWebViewPlugin, "HyWebView_a");
        addJavascriptInterface(h5HyGeoLocationPlugin, "HyGeoLocation_a");
        addJavascriptInterface(h5HyNavigatorPlugin, "HyNavigator_a");
        addJavascriptInterface(h5AdSdkPlugin, "HybridAD_a");
        addJavascriptInterface(h5MapPlugin, H5MapPlugin.TAG);
        H5NetworkPlugin tmpH5NetworkPlugin = new H5NetworkPlugin();
        addJavascriptInterface(tmpH5NetworkPlugin, H5NetworkPlugin.TAG);
        // pluginList is null after destroyWebViewPlugin, so it is recreated before being filled.
        if (pluginList == null) {
            pluginList = new ArrayList<>();
        }
        pluginList.clear();
        pluginList.add(h5UtilPlugin);
        pluginList.add(h5BusinessPlugin);
        pluginList.add(h5LocatePlugin);
        pluginList.add(tmpH5UserPlugin);
        pluginList.add(tmpH5PipePlugin);
        pluginList.add(tmpH5FilePlugin);
        pluginList.add(tmpH5NavBarPlugin);
        pluginList.add(tmpH5PagePlugin);
        pluginList.add(tmpSharePlugin);
        pluginList.add(tmpH5NetworkPlugin);
        pluginList.add(h5ImagePlugin);
        pluginList.add(h5StoragePlugin);
        pluginList.add(h5EventPlugin);
        pluginList.add(h5UBTPlugin);
        pluginList.add(h5HyAppPlugin);
        pluginList.add(h5HyBusinessPlugin);
        pluginList.add(h5HySharePlugin);
        pluginList.add(h5HyToolPlugin);
        pluginList.add(h5HyWebViewPlugin);
        pluginList.add(h5HyGeoLocationPlugin);
        pluginList.add(h5HyNavigatorPlugin);
        pluginList.add(h5MapPlugin);
        // Only an H5Fragment host gets the encrypt and calendar interfaces exposed to JavaScript;
        // for a Fragment or Activity the encrypt plugin is only listed and attached. With a null
        // host no plugin gets setAttachedView.
        if (obj != null) {
            if (obj instanceof H5Fragment) {
                H5EncryptPlugin tmpH5EncryptPlugin = new H5EncryptPlugin();
                h5CalendarPlugin = new H5CalendarPlugin();
                addJavascriptInterface(tmpH5EncryptPlugin, H5EncryptPlugin.TAG);
                addJavascriptInterface(h5CalendarPlugin, "Calendar_a");
                pluginList.add(tmpH5EncryptPlugin);
                pluginList.add(h5CalendarPlugin);
                addPluginAttachedView(obj, h5WebView);
            } else if (obj instanceof Fragment) {
                H5EncryptPlugin tmpH5EncryptPlugin = new H5EncryptPlugin();
                pluginList.add(tmpH5EncryptPlugin);
                addPluginAttachedView(obj, h5WebView);
            } else if (obj instanceof Activity) {
                H5EncryptPlugin tmpH5EncryptPlugin = new H5EncryptPlugin();
                pluginList.add(tmpH5EncryptPlugin);
                addPluginAttachedView(obj, h5WebView);
            }

        }
        LogUtil.d("JS", "PluginList: " + pluginList.toString());
        h5PluginsAdded = true;
    }

    /**
     * Gives each listed plugin its host and view; entries are checked for null, the list itself is
     * not.
     */
    protected void addPluginAttachedView(Object context, H5WebView webView) {
        for (H5Plugin plg : pluginList) {
            if (plg != null) {
                plg.setAttachedView(context, webView);
            }
        }
    }

    /**
     * addPlugins runs first, using the loadURL set by init, and the WebViewClient is installed
     * only at the end of initWebViewSetting, so no page events arrive before the plugins exist.
     */
    protected void initWebView(final Object fragment, H5WebView h5WebView, IWebViewEventListener eventListener) {
        addPlugins(fragment, h5WebView);
        mwebViewEventListener = eventListener;
        initWebViewSetting();
    }

    private void initWebViewSetting() {
        WebSettings webSetting = getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            //只有JELLY_BEAN和以上版本才有两个接口。
            webSetting.setAllowFileAccessFromFileURLs(true);
            webSetting.setAllowUniversalAccessFromFileURLs(true);
        }
        // Remote debugging of web content is turned on only in the test environment and on
        // releases newer than KITKAT.
        if (Env.isTestEnv()) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                this.setWebContentsDebuggingEnabled(true);
            }
        }
        // From API 21, pages served over https may load http subresources.
        if (Build.VERSION.SDK_INT >= 21) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= 17) {
            webSetting.setMediaPlaybackRequiresUserGesture(false);
        }
        //webview 初始化的UI渲染
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
        this.setOverScrollMode(OVER_SCROLL_NEVER);

        //----------------------------------------------AppUserAgent设置---------------------------------------------
        String padFlag = "";
        if (DeviceInfoUtil.isTablet()) {
            padFlag = "_Ctrip_Pad_App_";
        }
        // The user agent is built once per process and stored in AppInfoConfig, and rebuilt only
        // when it is absent or lacks the marker this code appends. It is the platform default
        // followed by _eb64_, a tablet tag on tablets, the custom app name, the marker and the app
        // version.
        if (StringUtil.emptyOrNull(AppInfoConfig.getAppUserAgent()) || !AppInfoConfig.getAppUserAgent().contains("CtripWireless_")) {
            String userAgent = webSetting.getUserAgentString() + "_eb64_" + padFlag + getCustomAppName() + "CtripWireless_" + H5UtilPlugin.getAppVersion(getContext());
            AppInfoConfig.setAppUserAgent(userAgent);
        }
        webSetting.setUserAgentString(AppInfoConfig.getAppUserAgent());
        if (Build.VERSION.SDK_INT >= 11) {
            webSetting.setAllowContentAccess(true);
        }
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        if (getContext() != null) {
            // Database and app-cache files share one private directory named database under the
            // application context.
            String dbPath = getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
            webSetting.setDatabasePath(dbPath);
            webSetting.setAppCachePath(dbPath);
        }
        webSetting.setUseWideViewPort(true);

        webSetting.setLoadWithOverviewMode(true);

        webSetting.setAppCacheEnabled(true);
        // 10506250 bytes, roughly 10 MB.
        webSetting.setAppCacheMaxSize(10506250L);
        webSetting.setTextSize(WebSettings.TextSize.NORMAL);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // CookieManager is process-wide, so this turns on cookies for every WebView in the app.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        setWebViewClient(getWebClient());
    }

    public H5UtilPlugin getH5UtilPlugin() {
        return h5UtilPlugin;
    }

    public H5HyBusinessPlugin getH5HyBusinessPlugin() {
        return h5HyBusinessPlugin;
    }

    public H5NavBarPlugin getH5NavBarPlugin() {
        return tmpH5NavBarPlugin;
    }

    public H5HyToolPlugin getH5HyToolPlugin() {
        return h5HyToolPlugin;
    }

    public H5HyAppPlugin getH5HyAppPlugin() {
        return h5HyAppPlugin;
    }

    public H5CalendarPlugin getH5CalendarPlugin() {
        return h5CalendarPlugin;
    }

    public H5LocatePlugin getH5LocatePlugin() {
        return h5LocatePlugin;
    }

    public H5HyGeoLocationPlugin getH5HyGeoLocationPlugin() {
        return h5HyGeoLocationPlugin;
    }

    public H5BusinessPlugin getH5BusinessPlugin() {
        return h5BusinessPlugin;
    }

    /**
     * Reads a system property through the hidden Build.getString method by reflection and switches
     * to software rendering when it equals V6; any failure, such as the method not existing, is
     * printed and ignored.
     */
    private void disableHardwareAccOnMiui6() {
        try {
            Method method = Build.class.getDeclaredMethod("getString", String.class);
            method.setAccessible(true);
            String result = (String) method.invoke(null, "ro.miui.ui.version.name");
            if ("V6".equals(result)) {
                setLayerType(LAYER_TYPE_SOFTWARE, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the bridge state, clears each plugin and drops the list, detaches the listener and
     * both clients, then destroys the WebView, after which the view cannot load pages.
     */
    public void destroyWebViewPlugin() {
        resetBridgeChecker();
        if (pluginList != null) {
            for (int i = 0; i < pluginList.size(); i++) {
                H5Plugin plugin = pluginList.get(i);
                if (plugin != null) {
                    plugin.clear();
                }
            }
            pluginList.clear();
            pluginList = null;
        }
        mwebViewEventListener = null;
        // release webview
        setWebChromeClient(null);
        setWebViewClient(null);
        removeAllViews();
        destroy();

        LogUtil.d("ZZ", "destroyWebViewPlugin ");
    }

    /**
     * Forwards a debug line to the event listener, doing nothing when none is set.
     */
    public void writeLog(String log) {
        if (mwebViewEventListener != null) {
            mwebViewEventListener.writeLog(log);
        }
    }

    /**
     * Sends the line over the Bus on the reactnative/print_log_message channel.
     */
    private void printLogInfo(String log) {
        Bus.callData(getContext(), "reactnative/print_log_message", "H5WebView , " + log);
    }

    /**
     * Measured from construction rather than from the load start and reported in seconds, so 2350
     * ms becomes 2.35. Logged once per view, and also shown as a toast when xlg logging is on.
     */
    public void logH5PageFinishTime() {
        if (isLoadTimeLogged) {
            return;
        }
        isLoadTimeLogged = true;
        long timeInterval = System.currentTimeMillis() - startInitTimestamp;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("url", loadURL);
        LogUtil.logMetric("o_h5_page_show", timeInterval / 1000.0f, map);
        if (LogUtil.xlgEnabled()) {
            Toast.makeText(getContext(), "加载耗时：" + timeInterval / 1000.0f, Toast.LENGTH_SHORT).show();
        }
    }


    private String getCustomAppName() {
        return "_Ctrip_";
    }

    /**
     * 获取检测客户端JSBridge是否加载成功的配置
     */
    private boolean isCheckBridgeNewVersion() {
        // Reads AndroidEnable from the Hybrid_Load_Opt mobile config; a missing model, JSON or key
        // gives false, which selects the polling probe.
        CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("Hybrid_Load_Opt");
        if (model != null) {
            JSONObject jsonObj = model.configJSON();
            if (jsonObj != null) {
                return jsonObj.optBoolean("AndroidEnable");
            }
        }
        return false;
    }

    /**
     * Fires a single bridge probe and sends web_view_finished_load at once, without waiting for
     * the probe or retrying; nothing happens for illegal URLs.
     */
    private void checkBridgeJSNew() {
        if (isLegalURL()) {
            checkBridgeJSIsSupportNew();
            callbackForWebViewLoadFinished();
        }
    }

    private void checkBridgeJSIsSupportNew() {
        if (isBridgeSupport) {
            return;
        }
        // Asks whether the page defines the __bridge_callback function; the answer only sets
        // isBridgeSupport.
        String js = "typeof __bridge_callback === \"function\"";
        h5UtilPlugin.asyncExcuteJS(js, new H5UtilPlugin.JavaScriptExecuteResultListener() {
            @Override
            public void onResult(String retString) {
                if ("true".equalsIgnoreCase(retString)) {
                    isBridgeSupport = true;
                } else {
                    isBridgeSupport = false;
                }
            }
        });
    }

    /**
     * Lets the page announce its bridge directly: later probes stop at their isBridgeSupport
     * check, an o_app_ready metric is logged and the load-finished callback fires.
     */
    public void bridgeJSReadyNotifyFromJS() {
        isBridgeSupport = true;
        LogUtil.logMetric("o_app_ready", 0, null);

        if (onJSLoadFinishCallback != null) {
            onJSLoadFinishCallback.onJsLoadFinished();
        }
    }

    /**
     * 列出目录下所有文件内容长度大小
     *
     * @param file    根目录
     * @param retList 所有文件集合
     */
    private void listFiles(File file, HashMap<String, Number> retList) {
        // Depth-first walk that records each regular file's canonical path and byte length;
        // unreadable directories are skipped and any exception ends the walk quietly, leaving a
        // partial map.
        if (file == null || retList == null) {
            return;
        }
        try {
            if (file.isDirectory()) {
                File[] itemList = file.listFiles();
                if (itemList != null) {
                    for (int i = 0; i < itemList.length; i++) {
                        File item = itemList[i];
                        listFiles(item, retList);
                    }
                }
            } else {
                String path = file.getCanonicalPath();
                Number length = file.length();
                retList.put(path, length);
            }
        } catch (Exception e) {

        }
    }

    private void logPageLoadFailed(String url, ctrip.android.pkg.Error error) {
        double pkgLoadTime = 0.0;
        double pageLoadTime = 0.0;
        if (!isWebPageLoadFinishLogged) {
            // Seconds as a float: 1500 ms since the load start gives 1.5.
            pageLoadTime = (float) (System.currentTimeMillis() - startLoadTimestamp) / (float) 1000.0;
            HashMap<String, String> userInfo = new HashMap<String, String>();
            userInfo.put("errorCode", "" + error.code);
            userInfo.put("errorReason", error.domain);
            if (url.startsWith("file://")) {
                userInfo.put("isFileURL", "true");
                if (startInitTimestamp != 0) {
                    pkgLoadTime = (float) (startLoadTimestamp - startInitTimestamp) / (float) 1000.0;
                    userInfo.put("pkgLoadTime", "" + pkgLoadTime);
                    // Zeroing makes the package load time appear only in the first report of the
                    // view.
                    startInitTimestamp = 0;
                }

                if (error.domain != null && error.domain.contains("ERR_FILE_NOT_FOUND")) {
                    String pkgName = PackageUtil.getHybridModuleNameByURL(url);
                    HashMap<String, Object> fUserInfo = new HashMap<String, Object>();
                    fUserInfo.put("errorReason", error.domain);
                    fUserInfo.put("productName", pkgName);
                    String dirName = "";
                    if (!StringUtil.emptyOrNull(pkgName)) {
                        dirName = PackageUtil.getHybridModuleDirectoryPath(pkgName);
                        HashMap<String, Number> fileList = new HashMap<String, Number>();
                        listFiles(new File(dirName), fileList);
                        fUserInfo.put("fileList", fileList);
                    }
                    LogUtil.logMetric("o_hy_not_found_error", pageLoadTime, fUserInfo);
                    FileUtil.delDir(dirName);
                }
            }
            PackageLogUtil.logH5MetricsForURL(url, "o_hy_load_failed", pageLoadTime, userInfo);
            isWebPageLoadFinishLogged = true;
        }
        LogUtil.e(String.format("H5WebView-loadFailed:pkgLoadTime=%.2f, page load time==%.2f", pkgLoadTime, pageLoadTime));
    }

    /**
     * Sends the success metric unless an outcome was already logged; domReadyTime repeats
     * pkgLoadTime, which stays 0 for non-file URLs and after the first report.
     */
    private void logPageLoadSuccess(String url) {
        double pkgLoadTime = 0.0;
        if (!isWebPageLoadFinishLogged) {
            double pageLoadTime = (System.currentTimeMillis() - startLoadTimestamp) / 1000.0f;
            HashMap<String, String> userInfo = new HashMap<String, String>();
            if (url.startsWith("file://")) {
                userInfo.put("isFileURL", "true");
                if (startInitTimestamp != 0) {
                    pkgLoadTime = (float) (startLoadTimestamp - startInitTimestamp) / (float) 1000;
                    userInfo.put("pkgLoadTime", "" + pkgLoadTime);
                    startInitTimestamp = 0;
                }
            }
            userInfo.put("domReadyTime", "" + pkgLoadTime);
            PackageLogUtil.logH5MetricsForURL(url, "o_hy_load_success", pageLoadTime, userInfo);
            LogUtil.e(String.format("H5WebView-loadSuccess:pkgLoadTime=%.2f, page load time==%.2f", pkgLoadTime, pageLoadTime));
        }
        isWebPageLoadFinishLogged = true;
    }

    /**
     * Builds the client installed by initWebViewSetting; each callback forwards to
     * mwebViewEventListener when one is set.
     */
    private WebViewClient getWebClient() {
        return new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(final WebView view, String url, boolean isReload) {
                LogUtil.d("H5WebView", "doUpdateVisitedHistory:" + url);
                // On each history update of a local page, runs the bridge script from
                // H5LizardSupport and logs a metric when its JSON result is not true.
                if (url != null && url.startsWith("file://")) {
                    String bridgeJsCode = H5LizardSupport.getBridgeJsCode();
                    final String currentUrl = url;
                    view.evaluateJavascript(bridgeJsCode, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            if (!"true".equalsIgnoreCase(value)) {
                                HashMap<String, String> userInfo = new HashMap<>();
                                userInfo.put("result", value);
                                userInfo.put("url", currentUrl);
                                userInfo.put("isReload", "" + isReload);
                                LogUtil.logMetrics("o_hy_bridgejs_execute_error", 1, userInfo);
                            }
                            LogUtil.d("H5WebView", "doUpdateVisitedHistory-evaluateJavascript:" + value);
                        }
                    });
                }
                super.doUpdateVisitedHistory(view, url, isReload);
                if (mwebViewEventListener != null) {
                    mwebViewEventListener.updateVisitedHistory(view, url, isReload);
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                LogUtil.d("H5WebView", "onLoadResource---");
                //如果是服务端渲染，请求第一个respose时，loadingView隐藏掉
                if (isServerRender && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    // onPageCommitVisible exists only from API 23, so older releases use the first
                    // resource load as the moment to hide the loading view.
                    hideLoadingViewInActivity();
                    isServerRender = false;
                }
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                LogUtil.d("H5WebView", "onPageCommitVisible---");
                if (isServerRender) {
                    hideLoadingViewInActivity();
                    isServerRender = false;
                }
                super.onPageCommitVisible(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.d("H5WebView", "shouldOverrideUrlLoading:" + url);
                boolean z;
                // Recorded before the legality check so isLegalURL can accept this navigation
                // target; a legal target then gets plugins if the first addPlugins call was
                // refused.
                locationURL = url;
                if (isLegalURL()) {
                    addPlugins(objFragment, h5WebView);
                }
                String logInfo = "加载URL :" + url;
                printLogInfo(logInfo);

                if (mwebViewEventListener != null) {
                    mwebViewEventListener.writeLog(logInfo);
                    // The listener may consume the navigation; otherwise the default client
                    // decision applies.
                    boolean isHandle = mwebViewEventListener.overrideUrlLoading(view, url);
                    if (isHandle) {
                        z = true;
                    } else {
                        z = super.shouldOverrideUrlLoading(view, url);
                    }
                } else {
                    z = super.shouldOverrideUrlLoading(view, url);
                }
                return z;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // SSLUtil sees the error first. Below API 19 the request is cancelled; on newer
                // releases the default client handling runs unless xlg logging is on, in which
                // case only SSLUtil and the listener act on the handler.
                SSLUtil.handleWebViewSSLError(handler, false);
                if (Build.VERSION.SDK_INT < 19) {
                    LogUtil.e("4.3 cancel ssl");
                    handler.cancel();
                } else if (!LogUtil.xlgEnabled()) {
                    super.onReceivedSslError(view, handler, error);
                }

                // Each SSL error is logged with the fixed code -10014 and the seconds since the
                // load started.
                double ts = (System.currentTimeMillis() - startLoadTimestamp) / (float) 1000;
                HashMap<String, String> userInfo = new HashMap<String, String>();
                userInfo.put("errorReason", error.toString());
                userInfo.put("errorCode", "-10014");
                PackageLogUtil.logH5MetricsForURL(loadURL, "o_hy_receive_ssl_error", ts, userInfo);

                if (error != null && LogUtil.xlgEnabled()) {
                    LogUtil.f("SSL_ERROR", error.toString());
                }

                if (mwebViewEventListener != null) {
                    mwebViewEventListener.receivedSslError(view, handler, error);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each page start re-injects the window.name params and gives the new page a fresh
                // bridge state before the listener is told.
                LogUtil.d("H5WebView", "onPageStarted:" + url);
                //重置webview的bridge检测重试次数
                setWindowNameIfNeed(view);
                resetBridgeChecker();
                if (mwebViewEventListener != null) {
                    mwebViewEventListener.onPageStarted(view, url, favicon);
                }
                // Any http or https page counts as server-rendered, as does a URL carrying
                // isServerRender=YES, so its loading view is hidden at first paint.
                if (url.contains("isServerRender=YES") || url.startsWith("http://") || url.startsWith("https://")) {
                    isServerRender = true;
                }
                super.onPageStarted(view, url, favicon);

            }


            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // The error details API exists only from API 23; the HTTP status code becomes the
                // metric value, and any exception while reading the response is printed and
                // ignored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try {
                        LogUtil.e("H5WebView", "onReceivedHttpError: req" + request.toString() + ", errorResponse:" + errorResponse.getReasonPhrase());
                        HashMap<String, String> userInfo = new HashMap<>();
                        userInfo.put("errorDesc", errorResponse.getReasonPhrase());
                        userInfo.put("requestURL", request.getUrl().toString());
                        userInfo.put("responseHeader", errorResponse.getResponseHeaders().toString());
                        userInfo.put("loadURL", loadURL);
                        LogUtil.logMetrics("o_hy_received_http_error", errorResponse.getStatusCode(), userInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only the older signature is overridden; it marks the load failed and logs the
                // failure once per view.
                super.onReceivedError(view, errorCode, description, failingUrl);
                ctrip.android.pkg.Error error = new ctrip.android.pkg.Error(errorCode, description);
                logPageLoadFailed(failingUrl, error);
                isWebPageLoadFailed = true;
                isWebPageLoadFinished = false;
                if (mwebViewEventListener != null) {
                    mwebViewEventListener.receivedError(view, errorCode, description, failingUrl);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtil.d("H5WebView", "onPageFinished-url：" + url);
                super.onPageFinished(view, url);
                // On devices flagged by DeviceInfoUtil.isNubia(), plugin registration is tried
                // again at page finish.
                if (DeviceInfoUtil.isNubia()) {
                    addPlugins(objFragment, h5WebView);
                }
                // Runs before the finished flags change and sends nothing if a failure was already
                // logged for this view.
                logPageLoadSuccess(url);
                // Config chooses between the single probe with an immediate callback and the
                // polling probe that waits for the bridge.
                if (isCheckBridgeNewVersion()) {
                    checkBridgeJSNew();
                } else {
                    autoCheckBridgeJS();
                }
                printWindowNameLogIfNeed(view);
                String logInfo = "页面加载完成: " + url;
                if (mwebViewEventListener != null) {
                    mwebViewEventListener.writeLog(logInfo);
                    mwebViewEventListener.onPageFinished(view, url, canGoForward(), canGoBack());
                }
                printLogInfo(logInfo);
                isWebPageLoadFinished = true;
                isWebPageLoadFailed = false;
            }

            @TargetApi(11)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (!TextUtils.isEmpty(url)) {
                    Uri uri = Uri.parse(url);
                    String path = uri.getPath();
                    if (url.startsWith("sdcard://")) {
                        File file = new File(path);
                        // isInExternalStorage compares canonical paths, so a path that leaves
                        // external storage through .. or a symbolic link is not served.
                        if (file.exists() && isInExternalStorage(file)) {
                            try {
                                String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path));
                                InputStream inputStream = new FileInputStream(file);
                                return wrapResponse(new WebResourceResponse(mimetype, "utf-8", inputStream));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Keys are matched against the exact URL path; a leading slash on the stored
                    // value is removed before it is appended to the webapp directory, so /a.js and
                    // a.js name the same file.
                    String localPath = cachingSupportedSchemes.get(path);
                    if (!TextUtils.isEmpty(localPath)) {
                        if (localPath.startsWith("/") && localPath.length() > 1) {
                            localPath = localPath.substring(1, localPath.length());
                        }
                        String fullPath = H5URL.getHybridWebappAbsolutePath() + localPath;
                        File file = new File(fullPath);
                        if (file.exists()) {
                            try {
                                String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(fullPath));
                                InputStream inputStream = new FileInputStream(file);
                                return wrapResponse(new WebResourceResponse(mimetype, "utf-8", inputStream));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (path != null && configMap != null && configMap.size() > 0) {
                        // Substring match over a HashMap, whose order is not defined: the first
                        // key found in the path wins, and the loop stops there even if its file is
                        // missing. A path ending in /code/lizard/libs/bridge.js maps to
                        // /lizard/webresource/code/lizard/libs/bridge.js under the webapp
                        // directory.
                        for (Map.Entry<String, String> entry : configMap.entrySet()) {
                            String key = entry.getKey().toString();
                            String val = entry.getValue().toString();
                            if (StringUtil.emptyOrNull(key)) {
                                continue;
                            }
                            if (path.contains(key)) {
                                String fullPath = H5URL.getHybridWebappAbsolutePath() + val;
                                File file = new File(fullPath);
                                if (file.exists()) {
                                    try {
                                        String extension = MimeTypeMap.getFileExtensionFromUrl(fullPath);
                                        InputStream inputStream = new FileInputStream(file);
                                        return wrapResponse(new WebResourceResponse(MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension), "utf-8", inputStream));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
                return super.shouldInterceptRequest(view, url);
            }

            // Response headers can be set only from API 21; older releases get the response
            // without the CORS headers.
            private WebResourceResponse wrapResponse(WebResourceResponse response) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    response.setResponseHeaders(getResourceHeaders());
                }
                return response;
            }
        };
    }

    /**
     * Requires the canonical target to be the storage root or below it; the separator suffix keeps
     * a sibling such as /storage/emulated/0abc from matching a root of /storage/emulated/0.
     * Canonicalization errors reject the file.
     */
    private boolean isInExternalStorage(File file) {
        try {
            String base = Environment.getExternalStorageDirectory().getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Maps request path fragments to files under the hybrid webapp directory for
     * shouldInterceptRequest; filled by the instance initializer below and set to null by clear().
     */
    private HashMap<String, String> configMap = new HashMap<>();

    /**
     * Set in the constructor and zeroed after the first package load-time report; also sent to the
     * page in window.name.
     */
    private long startInitTimestamp;

    {
        // Runs before each constructor body; the beta and lite variants map onto the same local
        // files as their web counterparts.
        configMap.put("/code/lizard/2.2/web/lizard.seed.js", "/lizard/webresource/code/lizard/2.2/web/lizard.seed.js");
        configMap.put("/code/lizard/2.2/beta/lizard.seed.js", "/lizard/webresource/code/lizard/2.2/web/lizard.seed.js");
        configMap.put("/code/lizard/2.2/web/lizard.common.js", "/lizard/webresource/code/lizard/2.2/web/lizard.common.js");
        configMap.put("/code/lizard/2.2/beta/lizard.common.js", "/lizard/webresource/code/lizard/2.2/web/lizard.common.js");
        configMap.put("/code/lizard/libs/lizard.libs.js", "/lizard/webresource/code/lizard/libs/lizard.libs.js");
        configMap.put("/code/lizard/2.2/web/lite/lizard.lite.js", "/lizard/webresource/code/lizard/2.2/web/lizard.lite.js");
        configMap.put("/code/lizard/2.2/web/lizard.lite.js", "/lizard/webresource/code/lizard/2.2/web/lizard.lite.js");
        configMap.put("/code/lizard/2.2/web/lizard.lite.min.js", "/lizard/webresource/code/lizard/2.2/web/lizard.lite.js");
        configMap.put("/code/lizard/libs/bridge.js", "/lizard/webresource/code/lizard/libs/bridge.js");
        configMap.put("/code/lizard/2.2/web/3rdlibs/bridge.js", "/lizard/webresource/code/lizard/libs/bridge.js");
        configMap.put("/code/ubt/_mubt.min.js", "/ubt/_mubt.min.js");
    }

    /**
     * 设置 window.name 属性，将原生环境注入到 web 端
     */
    private synchronized void setWindowNameIfNeed(final WebView view) {
        //不合法的URL不需设置windowName
        if (!StringUtil.emptyOrNull(loadURL) && !isLegalURL()) {
            // Illegal non-empty URLs get no native params, while an empty loadURL still gets them.
            return;
        }
        try {
            // window.name keeps its value across navigations in the same browsing context, so the
            // page can read the hybrid init params, with startLoadTimestamp added, from it. The
            // assignment runs asynchronously with no result handling, and any failure while
            // building the JSON is printed and ignored.
            JSONObject jsonObject = H5UserPlugin.getHybridInitParams(FoundationContextHolder.context);
            jsonObject.put("startLoadTimestamp", startInitTimestamp);
            String initJs = "window.name=JSON.stringify(" + jsonObject.toString() + ")";
            String logInfo = "设置window.name:" + initJs;
            writeLog(logInfo);
            printLogInfo(logInfo);
            LogUtil.d("windowName-start js execute---:" + initJs);
            final H5WebView webView = (H5WebView) view;
            webView.asyncExcuteJS(initJs, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void printWindowNameLogIfNeed(WebView view) {
        // Read-back of window.name for the log, only with xlg logging on and below API 19.
        if (LogUtil.xlgEnabled() && Build.VERSION.SDK_INT < 19) {
            try {
                final H5WebView webView = (H5WebView) view;
                webView.asyncExcuteJS("window.name", new H5UtilPlugin.JavaScriptExecuteResultListener() {
                    @Override
                    public void onResult(String retString) {
                        LogUtil.e("windowName- js execute:" + retString);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs the script on the UI thread as a javascript: URL, so no result comes back; null or
     * empty scripts are ignored.
     */
    public void executeJS(final String js) {
        if (js == null || js.length() == 0) {
            return;
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            public void run() {
                executeJavascriptByURL("javascript:" + js);
            }
        });
    }

    /**
     * Makes a bridge callback script readable for logs: the text between __bridge_callback(' and
     * the next single quote is decoded as Base64 UTF-8 and put in place of the encoded text.
     * Scripts without the marker or the closing quote come back unchanged, and an empty decode
     * returns the input.
     */
    private String formatLogJS(String js) {
        String retJS = "";
        if (StringUtil.emptyOrNull(js)) {
            return retJS;
        }
        retJS = js;
        String flag = "__bridge_callback('";
        String tmpJs = js;
        if (tmpJs.contains(flag)) {
            tmpJs = tmpJs.substring(js.indexOf(flag) + flag.length());
            if (tmpJs.contains("'")) {
                tmpJs = tmpJs.substring(0, tmpJs.indexOf("'"));
                byte[] unBase64Byte = Base64.decode(tmpJs, Base64.NO_WRAP);
                String decStr = "";
                try {
                    decStr = new String(unBase64Byte, "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (StringUtil.emptyOrNull(decStr)) {
                    return js;
                }
                retJS = js.replace(tmpJs, decStr);
            }
        }

        return retJS;
    }


    /**
     * 添加支持的scheme
     */
    public static void addSupportedSchemes(HashMap<String, String> schemes) {
        // Shared by every instance; a later entry for the same path replaces the earlier one. Keys
        // are URL paths, values are paths under the webapp directory.
        if (schemes != null) {
            synchronized (cachingSupportedSchemes) {
                cachingSupportedSchemes.putAll(schemes);
            }
        }
    }

    /**
     * 删除支持的scheme
     */
    public static void removeSupportedSchemes(HashMap<String, String> schemes) {
        // Removes the given keys, or every entry when passed null.
        synchronized (cachingSupportedSchemes) {
            if (schemes != null) {
                for (String key : schemes.keySet()) {
                    cachingSupportedSchemes.remove(key);
                }
            } else {
                cachingSupportedSchemes.clear();
            }
        }
    }

    public void callBackToH5(String tagName, JSONObject retObj) {
        callBackToH5(tagName, null, retObj);
    }

    public void callBackToH5(String tagName, Object retObj) {
        callBackToH5(tagName, null, retObj);
    }

    /**
     * Sends a result to the page bridge as JSON with tagname, an optional param and an optional
     * error_code. It returns early only when the URL is illegal while the bridge is already known,
     * or when the tag is empty. The code from_sotp_send_http_requst is never put in the payload;
     * it switches delivery to asyncExcuteJS instead of a javascript: URL.
     */
    public void callBackToH5(String tagName, String errorCode, Object retObj) {
        if (!isLegalURL() && isBridgeSupport) {
            return;
        }
        if (tagName == null || tagName.length() == 0) {
            return;
        }
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("tagname", tagName);
        if (retObj != null) {
            paramMap.put("param", retObj);
        }
        if (!StringUtil.emptyOrNull(errorCode) && !"from_sotp_send_http_requst".equals(errorCode)) {
            paramMap.put("error_code", errorCode);
        }
        LogUtil.d("ZZ", "js = " + paramMap.toString());
        JSONObject obj = new JSONObject(paramMap);
        String js = H5Global.makeBridgeCallbackJSString(obj);
        String logJs = obj.toString();
        LogUtil.d("ZZ", "js = " + logJs);

        // Log line only; the script that runs comes from H5Global.makeBridgeCallbackJSString.
        String logInfo = "执行js try{ __bridge_callback(\"" + logJs + "\");} catch(e){;}";
        writeLog(logInfo);
        printLogInfo(logInfo);
        if ("from_sotp_send_http_requst".equals(errorCode)) {
            asyncExcuteJS(js, null);
        } else {
            executeJS(js);
        }
    }

    /**
     * 通知H5页面WebView加载完毕
     */
    private void callbackForWebViewLoadFinished() {
        // Payload for web_view_finished_load: app version, a fixed platform value of 2, extSouceID
        // from ChannelUtil, and osVersion such as Android_28 on API 28. With the config flag on,
        // window values are set first and the callback waits until that script has run.
        try {
            JSONObject object = new JSONObject();
            object.put("version", H5UtilPlugin.getAppVersion(getContext()));
            object.put("platform", "2");
            object.put("extSouceID", ChannelUtil.getExtSourceId());
            object.put("osVersion", "Android_" + Build.VERSION.SDK_INT);
            if (isCheckBridgeNewVersion()) {
                setupWindowValues(object, new H5UtilPlugin.JavaScriptExecuteResultListener() {
                    @Override
                    public void onResult(String retString) {
                        callBackToH5("web_view_finished_load", object);
                    }
                });
            } else {
                callBackToH5("web_view_finished_load", object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the same tagname and param, Base64-encoded from JSON text in the platform default
     * charset, in window.finished_load, and the native version in a second window variable. The
     * listener runs after the assignment script returns; a JSON failure skips both the script and
     * the listener.
     */
    private void setupWindowValues(JSONObject object, H5UtilPlugin.JavaScriptExecuteResultListener listener) {
        JSONObject retObj = new JSONObject();
        try {
            retObj.put("tagname", "web_view_finished_load");
            retObj.put("param", object);
            String jsonStr = retObj.toString();
            String encodeStr = Base64.encodeToString(jsonStr.getBytes(), Base64.NO_WRAP);
            String js = "window.finished_load=\"" + encodeStr + "\"; window.native_ctrip_inner_version=\"" + CtripConfig.VERSION + "\"";
            asyncExcuteJS(js, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a polling probe unless the bridge is already known; bridgeJsListener handles the
     * answer and schedules any retries.
     */
    private void autoCheckBridgeJS() {
        if (isBridgeSupport) {
            return;//已经加载过了
        }
        String js = kCheckHybridJS;
        LogUtil.d("js check", "Start checkBridgeIsSupport: " + loadURL);
        asyncExcuteJS(js, bridgeJsListener);
    }

    /**
     * From API 19 the script runs through evaluateJavascript on the UI thread and the listener
     * gets its JSON-encoded result. Older releases delegate to H5UtilPlugin, and without that
     * plugin nothing runs and the listener is never called; a null listener discards the result.
     */
    public void asyncExcuteJS(final String expression, final H5UtilPlugin.JavaScriptExecuteResultListener resultListener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final H5WebView webView = this;
            ThreadUtils.runOnUiThread(new Runnable() {
                @TargetApi(Build.VERSION_CODES.KITKAT)
                @Override
                public void run() {
                    webView.evaluateJavascript(expression, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            if (resultListener != null)
                                resultListener.onResult(value);
                        }
                    });
                }
            });
        } else {
            if (h5UtilPlugin != null) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        h5UtilPlugin.asyncExcuteJS(expression, resultListener);
                    }
                });
            }
        }
    }


    /**
     * 异步执行JS代码
     */
    public void customAsyncExcuteJS(String expression, H5UtilPlugin.JavaScriptExecuteResultListener resultListener) {
        // Unlike asyncExcuteJS, always goes through H5UtilPlugin on the calling thread and needs
        // both a script and a listener; without the plugin nothing happens.
        if (StringUtil.emptyOrNull(expression)) {
            return;
        }
        if (resultListener == null) {
            return;
        }

        if (h5UtilPlugin != null) {
            h5UtilPlugin.asyncExcuteJS(expression, resultListener);
        }
    }

    public IWebViewEventListener getMwebViewEventListener() {
        return mwebViewEventListener;
    }

    /**
     * Sets the activity that formatURLIfNeed finishes for a rejected ../ URL; clear() sets it back
     * to null.
     */
    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }


}
