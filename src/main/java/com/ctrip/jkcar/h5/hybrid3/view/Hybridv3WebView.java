/*
 * Configures a WebView that renders a hybrid page from local files and relays its page events to
 * an optional listener. initHybridv3Webview applies settings, installs the chrome and page
 * clients, registers the JavaScript bridge and then loads the render page. Requests to the render
 * host are answered from hybridWorkDir instead of the network, with cross-origin headers added on
 * API 21 and above. The listener field is read at each callback, so events that arrive before
 * setWebViewEventListener are only logged over Bus. On the first page start the start URL is
 * written, JSON-encoded, into window.name.
 */
package com.ctrip.jkcar.h5.hybrid3.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ctrip.business.util.DeviceInfoUtil;
import com.ctrip.jkcar.h5.H5URL;
import com.ctrip.jkcar.h5.hybrid3.plugin.WebviewPlugin;
import ctrip.android.view.h5.plugin.H5UtilPlugin;
import com.ctrip.jkcar.h5.view.H5WebView;
import com.ctrip.jkcar.h5.view.VideoEnabledWebChromeClient;
import com.ctrip.jkcar.h5.view.VideoEnabledWebView;

import ctrip.android.bus.Bus;
import ctrip.android.pkg.util.PackageCacheUtil;
import ctrip.business.config.CtripConfig;
import ctrip.business.util.SSLUtil;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.StringUtil;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class Hybridv3WebView extends VideoEnabledWebView {
    private static final String tag = "CtripHybrid3-Hybridv3WebView";
    /**
     * Built lazily by getResourceHeaders and then reused for every intercepted response.
     */
    private Map<String, String> resourceHeaders;//拦截资源的时候添加的headers
    /**
     * Read once when the view is created; both the path mapping and the containment check in
     * isInHybridWorkDir use this value.
     */
    private String hybridWorkDir = H5URL.getHybridWebappAbsolutePath();
    private H5WebView.IWebViewEventListener mwebViewEventListener;
    /**
     * Set on the first onPageStarted and never reset here, so window.name is written at most once
     * per view instance.
     */
    private boolean isWindowNameSet = false;

    public Hybridv3WebView(Context context) {
        super(context);
    }
    public Hybridv3WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the inflation constructor sets this opaque background and the software-layer check;
        // the one-argument constructor does neither.
        setBackgroundColor(0xfff5f5f5);
        disableHardwareAccOnMiui6();
    }
    public void setWebViewEventListener(H5WebView.IWebViewEventListener listener){
        mwebViewEventListener=listener;
    }

    public void initHybridv3Webview(){
        // Settings and clients must be installed before loadUrl, otherwise the render page request
        // would not pass through the intercepting client and would go to the network.
        initWebViewSetting();
        addPlugins();

        String loadUrl = "http://hybrid3.render.example/hybrid3/base/render.html";
        loadUrl(loadUrl);
    }

    public void addPlugins(){
        this.addJavascriptInterface(new WebviewPlugin(), "__CLIB");
    }

    private void initWebViewSetting() {
        WebSettings webSetting = getSettings();
        if (Build.VERSION.SDK_INT >= 16) {
            webSetting.setAllowFileAccessFromFileURLs(false);
            webSetting.setAllowUniversalAccessFromFileURLs(false);
        }

        // Remote debugging is turned on only in the test environment and only on API levels above
        // KitKat.
        if (CtripConfig.isTestEnv() && android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT) {
            setWebContentsDebuggingEnabled(true);
        }

        if (Build.VERSION.SDK_INT >= 21) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= 17) {
            webSetting.setMediaPlaybackRequiresUserGesture(false);
        }
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
        String userAgent;
        String padAppName = "";
        if (DeviceInfoUtil.isTablet()) {
            padAppName = "_Ctrip_Pad_App_";
        }
        //UA未生成或不含CtripWireless_标记时，拼接后存储
        if (StringUtil.emptyOrNull(AppInfoConfig.getAppUserAgent()) || !AppInfoConfig.getAppUserAgent().contains("CtripWireless_")) {
            userAgent = webSetting.getUserAgentString() + "_eb64_" + padAppName + getCustomAppName() + "CtripWireless_" + H5UtilPlugin.getAppVersion(getContext());
            AppInfoConfig.setAppUserAgent(userAgent);
        }

        // The stored value is always applied, so a stored agent that already holds the marker is
        // used unchanged.
        webSetting.setUserAgentString(AppInfoConfig.getAppUserAgent());
        if (Build.VERSION.SDK_INT >= 11) {
            webSetting.setAllowContentAccess(true);
        }
        webSetting.setJavaScriptEnabled(true);
        // 开启Dom storage API 功能
        webSetting.setDomStorageEnabled(true);
        if (getContext() != null) {
            // Both the database path and the app cache path point at the app-private "database"
            // directory.
            String cacheDirPath = getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
            webSetting.setDatabasePath(cacheDirPath);
            webSetting.setAppCachePath(cacheDirPath);
        }
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);

        webSetting.setAppCacheEnabled(true);
        webSetting.setAppCacheMaxSize(10506250L);
        webSetting.setTextSize(WebSettings.TextSize.NORMAL);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        setWebChromeClient(new VideoEnabledWebChromeClient() {
            @Override public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                String message=consoleMessage.message();
                int lineNumber=consoleMessage.lineNumber();
                String sourceID = consoleMessage.sourceId();
                String logInfo="日志:"+message;
                // Each console message, prefixed with "日志:", goes both to the listener and to the
                // Bus log before the default handling runs.
                writeLog(logInfo);
                printLogInfo(logInfo);
                return super.onConsoleMessage(consoleMessage);
            }
        });
        setWebViewClient(getWebClient());
    }

    public void writeLog(String s) {
        if (mwebViewEventListener!=null){
            mwebViewEventListener.writeLog(s);
        }
    }
    /**
     * 常用日志通过Bus打印
     */
    private void printLogInfo(String logInfo){
        String message="CtripHybrid3-Hybridv3WebView" +" , "+logInfo;
        // The message is prefixed with the tag text and sent to the
        // "reactnative/print_log_message" Bus target.
        Bus.callData(getContext(),"reactnative/print_log_message",message);
    }

    private String getCustomAppName() {
        return "_Ctrip_";
    }

    private WebViewClient getWebClient() {
        return new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                if(mwebViewEventListener!=null){
                    mwebViewEventListener.updateVisitedHistory(view,url,isReload);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String logInfo="加载URL :"+url;
                printLogInfo(logInfo);
                if (mwebViewEventListener!=null){
                    mwebViewEventListener.writeLog(logInfo);
                    boolean isHandle=mwebViewEventListener.overrideUrlLoading(view,url);
                    // The load counts as overridden when the listener handles it or the default
                    // client does; without a listener only the default decides.
                    return isHandle || super.shouldOverrideUrlLoading(view, url);

                }else{
                    return super.shouldOverrideUrlLoading(view, url);
                }

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // SSL errors are settled by SSLUtil alone; the listener's receivedSslError is not
                // called from here.
                SSLUtil.handleWebViewSSLError(handler, false);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // window.name is injected before the listener hears about the page start.
                setWindowNameIfNeed(view,url);

                if (mwebViewEventListener!=null){
                    mwebViewEventListener.onPageStarted( view,  url,  favicon);
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only default handling runs here; the listener's receivedError is not called.
                super.onReceivedError(view, errorCode,  description,  failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 努比亚机型重新注入插件
                if (DeviceInfoUtil.isNubia()){
                    // On devices where isNubia() is true, the bridge is registered again after
                    // every finished page.
                    addPlugins();
                }
                String logInfo="页面加载完成: "+url;
                if (mwebViewEventListener!=null){
                    mwebViewEventListener.writeLog(logInfo);
                    mwebViewEventListener.onPageFinished(view,  url,  canGoForward(), canGoBack());
                }
                printLogInfo(logInfo);
            }


            @TargetApi(11)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if(!TextUtils.isEmpty(url)){
                    Uri uri = Uri.parse(url);
                    String path = uri.getPath();
                    String host = uri.getHost();
                    // Only the render host is mapped to local files. For example,
                    // "/hybrid3/base/render.html" becomes hybridWorkDir +
                    // "/hybrid3/base/render.html". Other hosts go to the default handling.
                    if ("hybrid3.render.example".equals(host)) {
                        //请求路径映射到本地hybrid工作目录
                        path = hybridWorkDir + path;
                        File file = new File(path);
                        if (file.exists() && isInHybridWorkDir(file)) {
                            try {
                                MimeTypeMap mime = MimeTypeMap.getSingleton();
                                // The MIME type comes from the file extension, so ".html" maps to
                                // "text/html". An unknown extension gives null.
                                String fileExtension = MimeTypeMap.getFileExtensionFromUrl(path);
                                String mimeType = mime.getMimeTypeFromExtension(fileExtension);
                                // The WebView reads from and owns this stream once it is returned
                                // in the response.
                                InputStream result = new FileInputStream(file);
                                return wrapResponse(new WebResourceResponse(mimeType, "utf-8", result));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // A missing file, a path outside the work directory or an exception all
                        // end here. Such requests get an empty text/plain response and never reach
                        // the network.
                        return new WebResourceResponse("text/plain", "utf-8", null);
                    }
                }

                return super.shouldInterceptRequest(view, url);
            }
            private WebResourceResponse wrapResponse(WebResourceResponse res) {
                // Response headers can only be set from API 21 on, so older devices get the file
                // without the cross-origin headers.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    res.setResponseHeaders(getResourceHeaders());
                }
                return res;
            }

        };
    }

    /**
     * 页面开始加载时，设置window.name
     * @param webView
     * @param url
     */
    private synchronized void setWindowNameIfNeed(WebView webView, String url) {
        /**
         * 注意：
         * onPageStarted 回调有可能会执行多次，所以这里先判断是否已经赋值了window.name
         * H5 拿到window.name后JSON.parse解析，所以这里写 window.name 需要 JSON.stringify
         * 不然JSON.parse不成功
         */
        if (isWindowNameSet) {
            return;
        }
        // The flag is set before the URL check, so an empty URL on the first page start uses up
        // the only chance to write window.name.
        isWindowNameSet = true;
        if (StringUtil.emptyOrNull(url)){
            return;
        }
        try {
            String initJs = "window.name=JSON.stringify(" + JSONObject.quote(url) + ")";
            // The cast assumes the callback's view is this class; any other type throws, and the
            // exception is caught and printed below.
            Hybridv3WebView wb = (Hybridv3WebView) webView;
            wb.loadUrl("javascript:" + initJs);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void clear(String loadUrl) {
        // Only lowers the package usage count for the URL; the WebView itself is left as it is.
        PackageCacheUtil.decreaseProductUsedCount(loadUrl);
    }

    private boolean isInHybridWorkDir(File file) {
        try {
            // Canonical paths resolve ".." and symbolic links, so a request path like "/../x" is
            // checked against where it really points. An empty work directory falls back to the
            // filesystem root.
            String base = new File(TextUtils.isEmpty(hybridWorkDir) ? File.separator : hybridWorkDir).getCanonicalPath();
            String target = file.getCanonicalPath();
            // Ending the prefix with a separator stops "/data/hybrid" from matching
            // "/data/hybrid2/x".
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            // A path that cannot be resolved is treated as outside the work directory.
            return false;
        }
    }
    //拦截资源的时候添加的headers
    private Map<String, String> getResourceHeaders(){
        if (resourceHeaders == null) {
            resourceHeaders = new HashMap<String, String>();
            resourceHeaders.put("Access-Control-Allow-Origin", "*");
            resourceHeaders.put("Access-Control-Allow-Headers", "Content-Type");
        }

        return resourceHeaders;
    }

    /**
     * MIUI6系统上关闭硬件加速
     */
    private void disableHardwareAccOnMiui6() {
        try {
            Class<Build> buildClass = Build.class; //获取指定类的类对象
            // Build's hidden static getString is called through reflection to read the system
            // property. The software layer is used only when the value is exactly "V6", and any
            // failure leaves hardware acceleration on.
            Method method = buildClass.getDeclaredMethod("getString", String.class);
            method.setAccessible(true); //使用反射，忽略掉检查
            String result = (String) method.invoke(null, "ro.miui.ui.version.name");
            if ("V6".equals(result)) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface IWebViewEventListener{
        void writeLog(String logInfo);
        boolean overrideUrlLoading(WebView view, String url);
        void updateVisitedHistory(WebView view, String url, boolean isReload);
        void onPageStarted(WebView view, String url, Bitmap favicon);
        void onPageFinished(WebView view, String url,  boolean canGoForward, boolean canGoBack);
        void receivedSslError(WebView view, SslErrorHandler handler, SslError error);
        void receivedError(WebView view, int errorCode, String description, String failingUrl);
    }
}
