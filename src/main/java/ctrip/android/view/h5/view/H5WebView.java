package ctrip.android.view.h5.view;

import com.ctrip.jkcar.h5.view.VideoEnabledWebChromeClient;
import com.ctrip.jkcar.h5.view.VideoEnabledWebView;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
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
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.bundle.framework.BundleCore;
import ctrip.android.bus.Bus;
import ctrip.android.pkg.PackageInstallManager;
import ctrip.android.pkg.util.PackageLogUtil;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.service.abtest.CtripABTestingManager;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.android.view.h5.plugin.H5BusinessPlugin;
import ctrip.android.view.h5.plugin.H5CalendarPlugin;
import ctrip.android.view.h5.plugin.H5EncryptPlugin;
import ctrip.android.view.h5.plugin.H5EventPlugin;
import ctrip.android.view.h5.plugin.H5FilePlugin;
import ctrip.android.view.h5.plugin.H5HyAppPlugin;
import ctrip.android.view.h5.plugin.H5HyBusinessPlugin;
import ctrip.android.view.h5.plugin.H5HyGeoLocationPlugin;
import ctrip.android.view.h5.plugin.H5HyLogPlugin;
import ctrip.android.view.h5.plugin.H5HyNavigatorPlugin;
import ctrip.android.view.h5.plugin.H5HySharePlugin;
import ctrip.android.view.h5.plugin.H5HyToolPlugin;
import ctrip.android.view.h5.plugin.H5HyWebViewPlugin;
import ctrip.android.view.h5.plugin.H5ImagePlugin;
import ctrip.android.view.h5.plugin.H5LocatePlugin;
import ctrip.android.view.h5.plugin.H5NavBarPlugin;
import ctrip.android.view.h5.plugin.H5NetworkPlugin;
import ctrip.android.view.h5.plugin.H5PagePlugin;
import com.ctrip.jkcar.h5.plugin.H5PipePlugin;
import ctrip.android.view.h5.plugin.H5Plugin;
import ctrip.android.view.h5.plugin.H5SamSungWalletPlugin;
import ctrip.android.view.h5.plugin.H5SharePlugin;
import ctrip.android.view.h5.plugin.H5StoragePlugin;
import ctrip.android.view.h5.plugin.H5UBTPlugin;
import ctrip.android.view.h5.plugin.H5UserPlugin;
import ctrip.android.view.h5.plugin.H5UtilPlugin;
import ctrip.android.view.h5.url.H5URL;
import ctrip.android.view.h5.util.H5Global;
import ctrip.base.init.CrashToolInit;
import ctrip.business.config.CtripConfig;
import ctrip.business.util.ChannelUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class H5WebView extends VideoEnabledWebView {


    private static final String TAG = "H5WebView";
    public static final String kAutoReloadWebviewCallbackTagName = "auto_x_reloadCurrentPage";
    private static final String kCheckHybridJS =
            "function checkIsHybrid() {"
                    + "isHybrid=(window.app!=undefined)&&(window.app.callback!=undefined);"
                    + (Env.isTestEnv() ? "console.log(\"Check isHybrid:\"+isHybrid);" : "")
                    + "pxjson="
                    + "{"
                    + "callback_tagname"
                    + ":"
                    + "\""
                    + kAutoReloadWebviewCallbackTagName
                    + "\""
                    + "};"
                    + "var href=location.href;"
                    + "if(href == \"about:blank\" || href == undefined ){"
                    + (Env.isTestEnv() ? "console.log(\"Found about:blank page, force reload it\");" : "")
                    + "if (window.autoReloadCount == 1) { console.log(\"Already auto reload, exit!\")} else {"
                    + "window.autoReloadCount = 1;"
                    + "window.Page_a.reloadCurrentPage"
                    + "(JSON.stringify"
                    + "(pxjson)"
                    + ");"
                    + "}"
                    + "}"
                    + "return isHybrid;"
                    + "};"
                    + "checkIsHybrid();";
    //hijack regular expression detection
    public static final String kHiJackExpCode = "151207_oth_hack";
    public static final String kHiJackRegexp = ".*(((100msh|cnzz|10086|gx10010|gclick|17wo|cmigate|dreamfull)\\.(com|cn))|(51\\.la)|tongji\\w?\\.(in|us)|([0-9.:/]+)/www/default/base\\.js|(/baseline/scg.js)|(/tlbsserver/jsreq[/?]?)).*";
    ///////////////////////////////////////////////////////////////////////////
    protected String loadURL;
    protected ArrayList<com.ctrip.jkcar.h5.plugin.H5Plugin> pluginList = new ArrayList<com.ctrip.jkcar.h5.plugin.H5Plugin>();
    ///////////////////////////////////////////////////////////////////////////
    protected H5UtilPlugin h5UtilPlugin;
    protected H5BusinessPlugin h5BusinessPlugin;
    protected H5CalendarPlugin h5CalendarPlugin;
    protected H5LocatePlugin h5LocatePlugin;
    // HyBusiness
    protected H5HyBusinessPlugin h5HyBusinessPlugin;
    protected H5HyAppPlugin h5HyAppPlugin;
    protected H5HyToolPlugin h5HyToolPlugin;
    protected H5HyGeoLocationPlugin h5HyGeoLocationPlugin;
    protected H5NavBarPlugin tmpH5NavBarPlugin;
    ///////////////////////////////////////////////////////////////////////////
    public H5WebViewScrollListener webViewScrollListener;
    private long startLoadTimestamp; // record load event start time
    private IWebViewEventListener mwebViewEventListener;
    private Activity currentActivity;
    private OnJSLoadFinishCallback onJSLoadFinishCallback;
    private Object objFragment;
    private H5WebView h5WebView;
    public interface H5WebViewScrollListener {
        public void onScrollChanged(int l, int t, int oldl, int oldt);

    }
    public H5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xfff5f5f5);
        disableHardwareAccOnMiui6();

        configMap.put("/code/lizard/2.2/web/lizard.seed.js","/lizard/webresource/code/lizard/2.2/web/lizard.seed.js");
        configMap.put("/code/lizard/2.2/beta/lizard.seed.js","/lizard/webresource/code/lizard/2.2/web/lizard.seed.js");
        configMap.put("/code/lizard/2.2/web/lizard.common.js","/lizard/webresource/code/lizard/2.2/web/lizard.common.js");
        configMap.put("/code/lizard/2.2/beta/lizard.common.js","/lizard/webresource/code/lizard/2.2/web/lizard.common.js");
        configMap.put("/code/lizard/libs/lizard.libs.js","/lizard/webresource/code/lizard/libs/lizard.libs.js");
        configMap.put("/code/lizard/2.2/web/lite/lizard.lite.js","/lizard/webresource/code/lizard/2.2/web/lizard.lite.js");
        configMap.put("/code/lizard/2.2/web/lizard.lite.js","/lizard/webresource/code/lizard/2.2/web/lizard.lite.js");
        configMap.put("/code/lizard/2.2/web/lizard.lite.min.js","/lizard/webresource/code/lizard/2.2/web/lizard.lite.js");
        configMap.put("/code/lizard/libs/bridge.js","/lizard/webresource/code/lizard/libs/bridge.js");
        configMap.put("/code/lizard/2.2/web/3rdlibs/bridge.js","/lizard/webresource/code/lizard/libs/bridge.js");
        configMap.put("/code/ubt/_mubt.min.js","/ubt/_mubt.min.js");
    }

    public void setOnJSLoadFinishCallback(OnJSLoadFinishCallback onJSLoadFinishCallback) {
        this.onJSLoadFinishCallback = onJSLoadFinishCallback;
    }

    public interface OnJSLoadFinishCallback {

        public void onJsLoadFinished();
    }

    private void resetBridgeChecker() {
        isBridgeSupport = false;
        retryCheckBridgeTimes = 0;
    }

    public H5WebView(Context context) {
        this(context, null);
    }


    public void clear() {
        this.destroyWebViewPlugin();
        if (configMap != null) {
            configMap.clear();
            configMap = null;
        }
        currentActivity = null;

        handler.removeCallbacks(checkBridgeRunnable);

    }

    private final int maxRetryCheckBridgeTimes = 30;
    private boolean isWebPageLoadResultRecorded = false;
    public boolean isWebPageLoadFinished = false;
    public boolean isWebPageLoadFailed = false;
    public boolean isNeedRefreshMemoryCache = false;
    private int retryCheckBridgeTimes = 0;
    public boolean isBridgeSupport = false;
    private boolean isWindowNameSet = false;
    private boolean isWebPageLoadStatusLogged = false;  // 用于 o_hy_load_success / o_hy_load_failed 的埋点上报
    public String lastLoadUrl = "";
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable checkBridgeRunnable = new Runnable() {
        @Override
        public void run() {
            autoCheckBridgeJS();
        }
    };

    /**
     * 跟随Scroll滚动
     *
     * @param l
     * @param t
     * @param oldl
     * @param oldt
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (webViewScrollListener != null) {
            webViewScrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public void init(final H5Fragment fragment, String url, final IWebViewEventListener listener) {
        if (fragment != null) {
            currentActivity = fragment.getActivity();
        }
        this.loadURL = url;
        initWebView(fragment, null, listener);
    }

    public void init(Fragment obj, final H5WebView h5Webview, final String url, final IWebViewEventListener listener) {
        if (obj != null) {
            currentActivity = obj.getActivity();
        }
        this.loadURL = url;
        initWebView(obj, h5Webview, listener);
    }



    public void init(final IWebViewEventListener listener) {
        initWebView(null, null, listener);
    }

    public void setWebViewEventListener(final IWebViewEventListener listener) {
        mwebViewEventListener = listener;
    }

    private boolean isDebugSwitchUrl(){
        if(  !Env.isProductEnv () && !LogUtil.xlgEnabled()
                && !StringUtil.emptyOrNull(loadURL)){
            if(loadURL.toLowerCase().contains("hapi/qunit")){
                return true;
            }
        }
            return false;
    }

    /**
     * 是否是合法的URL，如果不加载任何业务插件和JS Bridge Plugin
     *
     * @return
     */
    public boolean isLegalURL() {
        if (LogUtil.xlgEnabled() || (Env.isTestEnv())) {
            return true;
        }
        boolean isLegalUrl = false;
        if (!StringUtil.emptyOrNull(loadURL)) {
            boolean isLocalFileURL = loadURL.startsWith("file://");
            boolean isHybridTestURL = loadURL.toLowerCase().contains("hybridtester");
            boolean isCtripURL = StringUtil.isCtripURL(this.loadURL);
            if (isLocalFileURL || isHybridTestURL || isCtripURL) {
                isLegalUrl = true;
            }
        }
        return isLegalUrl;
    }

    /**
     * @param url
     * @param additionalHttpHeaders
     */
    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        internalLoadUrl(url, additionalHttpHeaders, false);
    }

    @Override
    public void loadUrl(String url) {
        internalLoadUrl(url, null, false);
    }

    @Override
    public void reload() {
        internalLoadUrl(this.loadURL, null, true);
    }

    public void loadUrlWithPackageCheck(String url) {
        this.loadUrlWithPackageCheck(url, null);
    }

    public void loadUrlWithPackageCheck(String url, HashMap<String, String> additionalHttpHeaders) {
        if (!StringUtil.emptyOrNull(url)) {
            PackageInstallManager.installPackagesForURL(this.getContext(), url);
            isNeedRefreshMemoryCache = PackageInstallManager.hasPackageInstalledForURL(url);
            loadUrl(url, additionalHttpHeaders);
        }
    }

    /**
     * @param url             loadurl
     * @param isReload        是否reload
     * @param additionalHeads http header 头等
     */
    private void internalLoadUrl(String url, Map<String, String> additionalHeads, boolean isReload) {
        if (!StringUtil.emptyOrNull(url)) {
            LogUtil.d("load url " + url);
            if (url.startsWith("javascript:")) {
                try {
                    super.loadUrl(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }

            if (!StringUtil.emptyOrNull(url)) {
                int index = url.indexOf(PackageUtil.webappWorkDirName);
                if (index != -1) {
                    int end = index + PackageUtil.webappWorkDirName.length();
                    if (end > url.length()) {
                        end = url.length();
                    }
                    CrashToolInit.putUserData(getContext(), "URL", url.substring(end));
                    lastLoadUrl = url.substring(index + PackageUtil.webappWorkDirName.length());
                }
            }
            if (StringUtil.emptyOrNull(loadURL)) {
                this.loadURL = url;
            }

            if (isNeedRefreshMemoryCache) {
                isNeedRefreshMemoryCache = false;
                this.clearCache(false);
            }
            isTimeOut = false;
            this.isWebPageLoadFailed = false;
            startLoadTimestamp = System.currentTimeMillis();
            if(url.contains("disable_redirect_https=1")){
                h5loadUrl( url, additionalHeads, isReload);
                return;
            }
            //hijack
            if (Env.isProductEnv()) {
                //Hijack Site Process

                try {
                    URL mUrl = new URL(url);
                    String protocol = mUrl.getProtocol();
                    String host = mUrl.getHost();
                    if( H5Global.isHiJacked  ){
                        if (protocol.toLowerCase().equals("http")) {
                            if( host.endsWith("mainsite.example") || host.endsWith("c-mainsite.example") || host.endsWith("mainsitetravel.example") ) {
                                String httpsUrl = url.replace("http://", "https://");
                                url =  httpsUrl;
                                this.loadURL = url;
                            }
                        }
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }else{
                try {
                    URL mUrl = new URL(url);
                    String protocol = mUrl.getProtocol();
                    String host = mUrl.getHost();
                    if (protocol.toLowerCase().equals("http")) {
                        if( host.endsWith("mainsite.example") || host.endsWith("c-mainsite.example") || host.endsWith("mainsitetravel.example") ) {
                            String httpsUrl = url.replace("http://", "https://");
                            url =  httpsUrl;
                            this.loadURL = url;
                        }
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
            h5loadUrl( url, additionalHeads, isReload);

        }

    }


    /**
     * @param url             loadurl
     * @param isReload        是否reload
     * @param additionalHeads http header 头等
     */
    private void h5loadUrl(String url, Map<String, String> additionalHeads , boolean isReload){
        if (isReload) {
            super.reload();
        } else {
            isWebPageLoadStatusLogged = false;
            PackageLogUtil.logH5MetricsForURL(url, "o_hy_start_load", 0, null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                super.loadUrl(url, additionalHeads);
            } else {
                super.loadUrl(url);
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

    ///////////////////////////////////////////////////////////////////////////
    private Map<String, String> resourceHeaders;

    private Map<String, String> getResourceHeaders() {
        if (resourceHeaders == null) {
            resourceHeaders = new HashMap<>();
            resourceHeaders.put("Access-Control-Allow-Origin", "*");
            resourceHeaders.put("Access-Control-Allow-Headers", "Content-Type");
        }
        return resourceHeaders;
    }

    /**
     * 将插件加入WebView
     *
     * @param obj
     */
    protected void addPlugins(Object obj, H5WebView h5WebView) {

        this.objFragment = obj;
        this.h5WebView = h5WebView;
        if( Build.VERSION.SDK_INT <= 18 && Build.VERSION.SDK_INT >= 11){
            removeJavascriptInterface("searchBoxJavaBridge_");
        }

        if( !StringUtil.emptyOrNull(loadURL)){
            if( !isLegalURL() && !isDebugSwitchUrl() ) {
                return;
            }
        }
        if(loadURL !=null &&loadURL.contains("x1e_o28")){
            LogUtil.e("x1e_o28: return add plugin");
            return;
        }
        if( h5UtilPlugin == null) {
            h5UtilPlugin = new H5UtilPlugin();
        }
        if (h5BusinessPlugin == null) {
            h5BusinessPlugin = new H5BusinessPlugin();
        }
        if (h5LocatePlugin == null) {
            h5LocatePlugin = new H5LocatePlugin();
        }
        //Hybrid 公用业务类插件
        if (h5HyBusinessPlugin == null) {
            h5HyBusinessPlugin = new H5HyBusinessPlugin();
        }
        if (h5HyToolPlugin == null) {
            h5HyToolPlugin = new H5HyToolPlugin();
        }
        if (h5HyAppPlugin == null) {
            h5HyAppPlugin = new H5HyAppPlugin();
        }
        if( this.h5HyGeoLocationPlugin == null){
            this.h5HyGeoLocationPlugin = new H5HyGeoLocationPlugin();
        }
        if (tmpH5NavBarPlugin == null) {
            tmpH5NavBarPlugin = new H5NavBarPlugin();
        }

        //创建插件
        H5UserPlugin tmpH5UserPlugin = new H5UserPlugin();
        // 管道插件属于 com.ctrip.jkcar 的插件体系, 回调经由本 WebView 返回页面
        H5PipePlugin tmpH5PipePlugin = new H5PipePlugin() {
            @Override
            public void callBackToH5(String tagName, Object info) {
                H5WebView.this.callBackToH5(tagName, info);
            }

            @Override
            public void callBackToH5(String tagName, String code, Object info) {
                H5WebView.this.callBackToH5(tagName, code, info);
            }
        };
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

        addJavascriptInterface(h5UtilPlugin, h5UtilPlugin.TAG);

        addJavascriptInterface(h5BusinessPlugin, "Business_a");
        addJavascriptInterface(h5LocatePlugin, h5LocatePlugin.TAG);
        addJavascriptInterface(tmpH5UserPlugin, tmpH5UserPlugin.TAG);
        addJavascriptInterface(tmpH5PipePlugin, tmpH5PipePlugin.TAG);
        addJavascriptInterface(tmpH5FilePlugin, "File_a");
        addJavascriptInterface(tmpH5NavBarPlugin, tmpH5NavBarPlugin.TAG);
        addJavascriptInterface(tmpH5PagePlugin, "Page_a");
        addJavascriptInterface(tmpSharePlugin, "Share_a");
        addJavascriptInterface(h5ImagePlugin, h5ImagePlugin.TAG);
        addJavascriptInterface(h5StoragePlugin, h5StoragePlugin.TAG);
        addJavascriptInterface(h5EventPlugin, "Event_a");
        addJavascriptInterface(h5UBTPlugin, "UBT_a");

        //Hybrid
        addJavascriptInterface(h5HySharePlugin, "HyShare_a");
        addJavascriptInterface(h5HyLogPlugin, "HyLog_a");
        addJavascriptInterface(h5HyAppPlugin, "HyApp_a");
        addJavascriptInterface(h5HyBusinessPlugin, "HyBusiness_a");
        addJavascriptInterface(h5HyToolPlugin, "HyTool_a");

        addJavascriptInterface(h5HyWebViewPlugin, "HyWebView_a");

        addJavascriptInterface(this.h5HyGeoLocationPlugin ,"HyGeoLocation_a");
        addJavascriptInterface(h5HyNavigatorPlugin ,"HyNavigator_a");


        H5NetworkPlugin tmpH5NetworkPlugin = new H5NetworkPlugin();
        addJavascriptInterface(tmpH5NetworkPlugin,tmpH5NetworkPlugin.TAG);

        if( pluginList == null){
            pluginList = new ArrayList<com.ctrip.jkcar.h5.plugin.H5Plugin>();
        }
        pluginList.clear();
        pluginList.add(h5UtilPlugin);
        pluginList.add(h5BusinessPlugin);
        pluginList.add(h5LocatePlugin);
        pluginList.add(tmpH5UserPlugin);
        pluginList.add( tmpH5PipePlugin );
        pluginList.add( tmpH5FilePlugin );
        pluginList.add(tmpH5NavBarPlugin);
        pluginList.add( tmpH5PagePlugin );
        pluginList.add(tmpSharePlugin);
        pluginList.add(tmpH5NetworkPlugin);
        pluginList.add(h5ImagePlugin);
        pluginList.add(h5StoragePlugin);
        pluginList.add(h5EventPlugin);
        pluginList.add(h5UBTPlugin);

        pluginList.add( h5HyAppPlugin );
        pluginList.add( h5HyBusinessPlugin );
        pluginList.add( h5HySharePlugin );
        pluginList.add( h5HyToolPlugin );
        pluginList.add(h5HyWebViewPlugin);
        pluginList.add(this.h5HyGeoLocationPlugin);
        pluginList.add(h5HyNavigatorPlugin);


        if( obj != null ){

            if(obj instanceof H5Fragment ){

                if (BundleCore.getInstance().isBundleOpted("ctrip.android.pay")) {
                    Activity activity = ((H5Fragment) obj).getActivity();
                    H5Plugin h5PayPlugin = (H5Plugin) Bus.callData(activity, "payment/H5PayPlugin", this, obj);
                    pluginList.add(h5PayPlugin);
                }

                if (BundleCore.getInstance().isBundleOpted("ctrip.android.destination")) {
                    Activity activity = ((H5Fragment) obj).getActivity();
                    H5Plugin tmpH5GSPlugin = (H5Plugin) Bus.callData(activity, "destination/H5GSPlugin", this, obj);
                    pluginList.add(tmpH5GSPlugin);
                }

                H5SamSungWalletPlugin tmpH5SamSungWalletPlugin = new H5SamSungWalletPlugin((H5Fragment)obj);
                H5EncryptPlugin tmpH5EncryptPlugin = new H5EncryptPlugin();

                h5CalendarPlugin = new H5CalendarPlugin();

                addJavascriptInterface(tmpH5SamSungWalletPlugin, tmpH5SamSungWalletPlugin.TAG);
                addJavascriptInterface(tmpH5EncryptPlugin, tmpH5EncryptPlugin.TAG);

                addJavascriptInterface(h5CalendarPlugin, "Calendar_a");

                pluginList.add( tmpH5SamSungWalletPlugin );
                pluginList.add( tmpH5EncryptPlugin );


                pluginList.add(h5CalendarPlugin);

                addPluginAttachedView(obj, h5WebView);

            }else if( obj instanceof  Fragment) {
                H5EncryptPlugin tmpH5EncryptPlugin = new H5EncryptPlugin();
                pluginList.add( tmpH5EncryptPlugin );
                addPluginAttachedView(obj, h5WebView);

            }
        }
        LogUtil.d("JS", "PluginList: " + pluginList.toString());

    }

    /**
     * 告诉插件你被attached了
     */
    protected void addPluginAttachedView(Object obj,H5WebView h5WebView) {
        Iterator<com.ctrip.jkcar.h5.plugin.H5Plugin> iter = pluginList.iterator();
        while (iter.hasNext()) {
            com.ctrip.jkcar.h5.plugin.H5Plugin item = iter.next();
            if (item instanceof H5Plugin) {
                H5Plugin plg = (H5Plugin) item;
                LogUtil.d("AA", plg.getClass().toString());
                plg.setAttachedView(obj,h5WebView);
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    private void initWebView(Object obj, final H5WebView h5Webview, final IWebViewEventListener listener) {

        addPlugins(obj, h5Webview);
        mwebViewEventListener = listener;
        initWebViewSetting();
    }


    @SuppressLint("NewApi")
    private void initWebViewSetting() {
        WebSettings webSetting = this.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            {
                webSetting.setAllowFileAccessFromFileURLs(true);
                webSetting.setAllowUniversalAccessFromFileURLs(true);
            }
        if(Env.isTestEnv()){
            if(Build.VERSION.SDK_INT>Build.VERSION_CODES.KITKAT){
                setWebContentsDebuggingEnabled(true);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSetting.setMediaPlaybackRequiresUserGesture(false);
        }
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
        this.setOverScrollMode(View.OVER_SCROLL_NEVER);

        String padFlag = "";

        if(DeviceInfoUtil.isTablet()){
            padFlag = "_Ctrip_Pad_App_";
        }

        if (StringUtil.emptyOrNull(H5Global.USER_AGENT_STRING)
                || !H5Global.USER_AGENT_STRING.contains("CtripWireless_")) {

            String userAgent = webSetting.getUserAgentString() + "_eb64_" + padFlag + getCustomAppName() + "CtripWireless_" + H5UtilPlugin.getAppVersion(getContext());

            H5Global.USER_AGENT_STRING = userAgent;
        }
        webSetting.setUserAgentString(H5Global.USER_AGENT_STRING);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.getSettings().setAllowContentAccess(true);
        }
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        final String DATABASE_PATH = getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSetting.setDatabasePath(DATABASE_PATH);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);

        this.getSettings().setAppCacheEnabled(true);

        this.getSettings().setAppCacheMaxSize(10506250L);

        this.getSettings().setAppCachePath(DATABASE_PATH);

        webSetting.setTextSize(WebSettings.TextSize.NORMAL);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        setWebChromeClient(new VideoEnabledWebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                String message = consoleMessage.message();
                int numberOfLine = consoleMessage.lineNumber();
                String sourceid = consoleMessage.sourceId();
                String log = "日志:" + message;
                writeLog(log);
                printLogInfo(log);
                return super.onConsoleMessage(consoleMessage);
            }
        });
        setWebViewClient(getWebClient());
    }

    ///////////////////////////////////////////////////////////////////////////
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

    public H5LocatePlugin getH5LocatePlugin() { return h5LocatePlugin; }


    public H5HyGeoLocationPlugin getH5HyGeoLocationPlugin() {
        return this.h5HyGeoLocationPlugin;
    }

    public H5BusinessPlugin getH5BusinessPlugin() {
        return h5BusinessPlugin;
    }

    /**
     * MIUI 6关闭硬件加速
     */
    private void disableHardwareAccOnMiui6() {
        try {

            Method method = Build.class.getDeclaredMethod("getString", String.class);
            method.setAccessible(true);
            String result = (String) method.invoke(null, "ro.miui.ui.version.name");
            if ("V6".equals(result)) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void destroyWebViewPlugin() {
        resetBridgeChecker();

        if (pluginList != null) {
            for (int i = 0; i < pluginList.size(); i++) {
                com.ctrip.jkcar.h5.plugin.H5Plugin plugin = pluginList.get(i);
                if (plugin != null) {
                    plugin.clear();
                }
            }
            pluginList.clear();
            pluginList = null;
        }
        mwebViewEventListener = null;
        setWebChromeClient( null);
        setWebViewClient( null );

        removeAllViews();
        destroy();
        LogUtil.d("ZZ", "destroyWebViewPlugin ");

    }

    // ---------------------------------------------------------------------------------------------
    // 写日志
    public void writeLog(String log) {
        if (this.mwebViewEventListener != null) {
            this.mwebViewEventListener.writeLog(log);
        }
    }

    private void printLogInfo(String info) {
        Bus.callData(getContext(), "reactnative/print_log_message", "H5WebView , " + info);
    }

    private String getCustomAppName() {
        return "_Ctrip_";
    }


    private boolean isCheckBridgeNewVersion() {

        CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("Hybrid_Load_Opt");
        if (model != null) {
            JSONObject jsonObj = model.configJSON();
            if(jsonObj != null){
                return jsonObj.optBoolean("AndroidEnable");
            }
        }
        return false;
    }

    /**
     * 检查bridge脚本是否已运行
     */
    private void checkBridgeJSNew() {
        if (isLegalURL()) {
            checkBridgeJSIsSupportNew();
            callbackForWebViewLoadFinished();
        }
    }

    /**
     * 检查Bridge脚本是否已运行
     */
    private void checkBridgeJSIsSupportNew() {
        if (!isBridgeSupport) {
            String js = "typeof __bridge_callback === \"function\"";
            h5UtilPlugin.asyncExcuteJS(js, new H5UtilPlugin.JavaScriptExecuteResultListener() {
                @Override
                public void onResult(String retString) {
                    if("true".equalsIgnoreCase(retString)){
                        isBridgeSupport = true;
                    } else {
                        isBridgeSupport = false;
                    }
                }
            });
        }
    }

    /**
     * JS通知Bridge脚本已就绪
     */
    public void bridgeJSReadyNotifyFromJS() {
        isBridgeSupport = true;
        if( null != onJSLoadFinishCallback ){
            onJSLoadFinishCallback.onJsLoadFinished();
        }
    }
    ///////////////////////////////////////////////////////////////////////////
    // WebViewClient
    ///////////////////////////////////////////////////////////////////////////
    private WebViewClient getWebClient() {
        WebViewClient client = new WebViewClient() {

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);

                if (mwebViewEventListener != null) {
                    mwebViewEventListener.updateVisitedHistory(view, url, isReload);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                boolean returnValue = false;
                String logInfo = "加载URL :" + url;
                printLogInfo(logInfo);
                if (mwebViewEventListener != null) {
                    mwebViewEventListener.writeLog(logInfo);
                    boolean ishandle = mwebViewEventListener.overrideUrlLoading(view, url);
                    returnValue = ishandle ? true : super.shouldOverrideUrlLoading(view, url);
                } else {
                    returnValue = super.shouldOverrideUrlLoading(view, url);
                }
                return returnValue;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                super.onReceivedSslError(view,handler,error);

                //logMetrics
                double ts = ( System.currentTimeMillis() - startLoadTimestamp)/1000.0f;
                HashMap<String, String> userInfo = new HashMap<>();
                userInfo.put("errorReason", error.toString());
                userInfo.put("errorCode", "-10014");
                PackageLogUtil.logH5MetricsForURL(loadURL, "o_hy_receive_ssl_error", ts, userInfo);
                if( error != null && LogUtil.xlgEnabled() && currentActivity != null) {
                    LogUtil.f("SSL_ERROR", error.toString());
                }

                if (mwebViewEventListener != null) {
                    mwebViewEventListener.receivedSslError(view, handler, error);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                setWindowNameIfNeed(view);
                resetBridgeChecker();
                if (mwebViewEventListener != null) {
                    mwebViewEventListener.onPageStarted(view, url, favicon);
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                if (!isWebPageLoadStatusLogged) {
                    double ts = ( System.currentTimeMillis() - startLoadTimestamp)/1000.0f;
                    HashMap<String, String> userInfo = new HashMap<>();
                    userInfo.put("errorCode", "" + errorCode);
                    userInfo.put("errorReason", description);
                    PackageLogUtil.logH5MetricsForURL(failingUrl, "o_hy_load_failed", ts, userInfo);
                    isWebPageLoadStatusLogged = true;
                }
                isWebPageLoadFailed = true;
                isWebPageLoadFinished = false;

                if (mwebViewEventListener != null) {
                    mwebViewEventListener.receivedError(view, errorCode, description, failingUrl);
                }
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Nubia 设备上重新注入插件
                if( DeviceInfoUtil.isNubia()){
                    addPlugins(objFragment,h5WebView);
                }

                if (!isWebPageLoadStatusLogged) {
                    double ts = ( System.currentTimeMillis() - startLoadTimestamp)/1000.0f;
                    PackageLogUtil.logH5MetricsForURL(url, "o_hy_load_success", ts, null);
                    isWebPageLoadStatusLogged = true;
                }

                if (isCheckBridgeNewVersion()) {
                    checkBridgeJSNew();
                }else{
                    autoCheckBridgeJS();
                }
                autoCheckHijackIfNeed("");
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

            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if( !TextUtils.isEmpty(url) ){
                    Uri uri = Uri.parse(url);
                    String path = uri.getPath();

                    if( url.startsWith("sdcard://")){

                        File file =  new File(path);
                        if( file.exists() && isInExternalStorage(file) ){
                            try {
                                String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path));
                                InputStream inputStream = new FileInputStream(file);
                                return wrapResponse(new WebResourceResponse(mimetype, "utf-8", inputStream));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    String localPath = cachingSupportedSchemes.get(path);

                    if(!TextUtils.isEmpty(localPath)){
                        if( localPath.startsWith("/") && ( localPath.length() > 1 ) ){
                            localPath  = localPath.substring(1, localPath.length());
                        }
                        String fullPath =  H5URL.getHybridWebappAbsolutePath() + localPath;
                        File file =  new File(fullPath);
                        if( file.exists() ){
                            try {
                                String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(fullPath));
                                InputStream inputStream = new FileInputStream(file);
                                return wrapResponse(new WebResourceResponse(mimetype, "utf-8", inputStream));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }else{
                        if(path!= null && configMap != null && configMap.size() > 0){
                            Iterator iter = configMap.entrySet().iterator();
                            while (iter.hasNext()) {
                                Map.Entry entry = (Map.Entry) iter.next();
                                String key = entry.getKey().toString();
                                String val = entry.getValue().toString();

                                if(!StringUtil.emptyOrNull(key) && path.contains(key)){
                                    String fullPath =  H5URL.getHybridWebappAbsolutePath() + val;
                                    File file =  new File(fullPath);
                                    if( file.exists() ){
                                        try {
                                            String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(fullPath));
                                            InputStream inputStream = new FileInputStream(file);
                                            return wrapResponse(new WebResourceResponse(mimetype, "utf-8", inputStream));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
                return super.shouldInterceptRequest(view, url);
            }

            private WebResourceResponse wrapResponse(WebResourceResponse response) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    response.setResponseHeaders(getResourceHeaders());
                }
                return response;
            }

        };
        return client;
    }

    private Map<String, String> configMap = new HashMap<>();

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

    private synchronized void setWindowNameIfNeed(WebView view){
        if(!isWindowNameSet){
            isWindowNameSet = true;

            if (StringUtil.emptyOrNull(this.loadURL) || isLegalURL()) {
                try {
                    String initStr = H5UserPlugin.getHybridInitParams(currentActivity).toString();
                    String initJs = "window.name=JSON.stringify(" + initStr + ")";

                    String logInfo = "设置window.name:" + initJs;
                    writeLog(logInfo);
                    printLogInfo(logInfo);

                    H5WebView webView = (H5WebView) view;
                    webView.asyncExcuteJS(initJs, null);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private void printWindowNameLogIfNeed(WebView view){
        if(LogUtil.xlgEnabled()) {
            if(Build.VERSION.SDK_INT <Build.VERSION_CODES.KITKAT){
                try {
                    H5WebView webView = (H5WebView) view;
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
    }

    public void executeJS(final String js) {
        if (js == null || js.length() == 0) {
            return;
        }
        if( currentActivity == null){
            return;
        }
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    loadUrl("javascript:" + js);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private String formatLogJS(String js) {

        if(StringUtil.emptyOrNull(js)){
            return "";
        }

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

                if (!StringUtil.emptyOrNull(decStr)) {
                    js = js.replace(tmpJs, decStr);
                }

            }
        }

        return js;
    }

    ///////////////////////////////////////////////////////////////////////////

    public interface IWebViewEventListener {

        public void writeLog(final String log);

        public void updateVisitedHistory(final WebView view, final String url, final boolean isReload);

        public boolean overrideUrlLoading(final WebView view, final String url);

        public void receivedSslError(final WebView view, final SslErrorHandler handler, final SslError error);

        public void onPageStarted(final WebView view, final String url, final Bitmap favicon);

        public void onPageFinished(final WebView view, final String url, final boolean canGoForward, final boolean canGoBack);

        public void receivedError(WebView view, int errorCode, String description, String failingUrl);

    }


    private static final HashMap<String, String> cachingSupportedSchemes = new HashMap<>();

    public static void addSupportedSchemes(HashMap<String, String> configMap) {
        if (configMap != null) {
            synchronized (cachingSupportedSchemes) {
                cachingSupportedSchemes.putAll(configMap);
            }
        }
    }

    public static void removeSupportedSchemes(HashMap<String, String> configMap) {
        synchronized (cachingSupportedSchemes) {
            if (configMap != null) {
                for (String key : configMap.keySet()) {
                    cachingSupportedSchemes.remove(key);
                }
            } else {
                cachingSupportedSchemes.clear();
            }
        }
    }

    public void callBackToH5(final String tagname, final JSONObject param) {
        callBackToH5(tagname, null, param);
    }

    public void callBackToH5(final String tagname, Object param) {
        callBackToH5(tagname, null, param);
    }

    public void callBackToH5(final String tagname, final String error_code, final Object param) {
        if (!isLegalURL()) {
            if (isBridgeSupport) {
                return;
            }
        }
        if (tagname == null || tagname.length() == 0) {
            return;
        }
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("tagname", tagname);
        if (param != null) {
            paramMap.put("param", param);
        }
        if (!StringUtil.emptyOrNull(error_code)) {
            paramMap.put("error_code", error_code);
        }
        LogUtil.d("ZZ", "js = " + paramMap.toString());
        JSONObject obj = new JSONObject(paramMap);
        String js = H5Global.makeBridgeCallbackJSString(obj);
        String jsonString = obj.toString();
        LogUtil.d("ZZ", "js = " + jsonString);
        String logInfo = "执行js try{ __bridge_callback(\"" + jsonString + "\");} catch(e){;}";
        writeLog(logInfo);
        printLogInfo(logInfo);
        executeJS(js);
    }

    /**
     * 回调WebView加载完成
     */
    private void callbackForWebViewLoadFinished() {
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

    public void autoCheckHijackIfNeed(String expression) {
        String lurl = "";
        if (!StringUtil.emptyOrNull(loadURL)) {
            lurl = loadURL.toLowerCase();
        }
        if (lurl.contains("disable_redirect_https=1")) {
            return;
        }
        try {
            URL url = new URL(lurl);
            if ("http".equalsIgnoreCase(url.getProtocol())
                    && (url.getHost().endsWith("mainsite.example") || url.getHost().endsWith("mainsitetravel.example") || url.getHost().endsWith("c-mainsite.example"))) {
                HashMap<String, Object> info = new HashMap<String, Object>();
                info.put("HijackURL", loadURL);

                CtripABTestingManager.CtripABTestResultModel model = CtripABTestingManager.getInstance().getABTestResultModelByExpCode(kHiJackExpCode, info);
                if (model != null && "B".equalsIgnoreCase(model.expVersion)) {
                    String regexp = !StringUtil.emptyOrNull(expression) ? expression : kHiJackRegexp;
                    String regFromExp = model.attrs.getString("regexp");
                    if (regFromExp == null)
                        regFromExp = "";
                    if (regFromExp.length() > 5)
                        regexp = regFromExp;
                    final String fRegexp = regexp;

                    String js = "document.getElementsByTagName('html')[0].innerHTML";
                    asyncExcuteJS(js, new H5UtilPlugin.JavaScriptExecuteResultListener() {
                        @Override
                        public void onResult(String retString) {
                                if( !StringUtil.emptyOrNull(retString) && currentActivity != null){
                                    //match html regexp
                                    if(retString.matches(fRegexp)){
                                        H5Global.isHiJacked = true;
                                        HashMap<String, String> info = new HashMap<String, String>();
                                        info.put("HijackURL", H5WebView.this.loadURL);
                                        LogUtil.logMetrics("o_hijack_fixed", 0, info);
                                        //HTTP to HTTPS
                                        currentActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (!StringUtil.emptyOrNull(H5WebView.this.loadURL)) {
                                                        H5WebView.this.loadURL = H5WebView.this.loadURL.replace("http://","https://");
                                                        loadUrlWithPackageCheck(H5WebView.this.loadURL);
                                                    }
                                                }
                                            });
                                    }
                            }
                        }
                    });
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }



    private H5UtilPlugin.JavaScriptExecuteResultListener bridgeJsListener = new H5UtilPlugin.JavaScriptExecuteResultListener() {

        @Override
        public void onResult(String retString) {
            LogUtil.d("js check", "End checkBridgeIsSupport: " + retString);
            //valid values "true"/"false"
            isBridgeSupport = Boolean.parseBoolean(retString);

            if (isBridgeSupport) {
                handler.removeCallbacks(checkBridgeRunnable);
                callbackForWebViewLoadFinished();
                if( null != onJSLoadFinishCallback){
                    onJSLoadFinishCallback.onJsLoadFinished();
                }
            } else {
                retryCheckBridgeTimes++;
                if (retryCheckBridgeTimes <= maxRetryCheckBridgeTimes) {
                    handler.postDelayed(checkBridgeRunnable, 500);
                } else {
                    handler.removeCallbacks(checkBridgeRunnable);
                }
            }
        }
    };

    private void autoCheckBridgeJS() {
        if (!isBridgeSupport) {
            String js = kCheckHybridJS;
            LogUtil.d("js check", "Start checkBridgeIsSupport: " + loadURL);
            asyncExcuteJS(js, bridgeJsListener);
        }
    }

    /**
     * 在UI线程异步执行JS
     *
     * @param expression
     * @param resultListener
     */
    public void asyncExcuteJS(final String expression, final H5UtilPlugin.JavaScriptExecuteResultListener resultListener) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if( currentActivity == null){
                return;
            }
            final H5WebView webView = this;
            currentActivity.runOnUiThread(new Runnable() {
                @TargetApi(Build.VERSION_CODES.KITKAT)
                @Override
                public void run() {
                    webView.evaluateJavascript(expression, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            if (resultListener != null) {
                                resultListener.onResult(value);
                            }
                        }
                    });
                }
            });
        } else {
            if (h5UtilPlugin != null) {
                if( currentActivity == null){
                    return;
                }
                currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        h5UtilPlugin.asyncExcuteJS(expression, resultListener);
                    }
                });
            }
        }
    }

    public void customAsyncExcuteJS(String expression, H5UtilPlugin.JavaScriptExecuteResultListener listener) {
        if(  ! StringUtil.emptyOrNull(expression) && listener != null){
            if( h5UtilPlugin != null ){
                h5UtilPlugin.asyncExcuteJS(expression,listener);
            }
        }
    }

    //////////////////////////////////////////////////////////////////////

    boolean isTimeOut = false;

}
