/*
 * Hosts a Google map inside a WebView that loads a bundled HTML page, with a navigation bar, a
 * toolbar and a sliding card panel layered around it. Java reaches the page only through
 * executeJS, which posts "javascript:" URLs onto the main thread. The page calls back through the
 * @JavascriptInterface methods registered under the "GoogleMapUtils" name, and each callback
 * reposts its work onto the main thread before any listener runs. initViews starts two
 * availability checks at once: a 500 ms timer that asks the page to run checkGoogleMapEnable()
 * until googleMapIsGood stops it or 20 ticks pass, and a background ping. Markers and routers
 * register in sets owned by the view, which also tracks the one currently selected icon marker.
 * Coordinates are converted to WGS84 before they are sent to the page, and coordinates coming back
 * from the page are tagged WGS84.
 */
package ctrip.android.map.google;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.BaiduMap;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.bus.Bus;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.map.CMapMarker;
import ctrip.android.map.CtripMapLatLng;
import ctrip.android.map.CtripMapMarkerModel;
import ctrip.android.map.CtripMapNavBarView;
import ctrip.android.map.CtripMapRouterModel;
import ctrip.android.map.CtripMapToolBarView;
import ctrip.android.map.IMapView;
import ctrip.android.map.R;
import ctrip.android.map.RouterSearchCallback;
import ctrip.android.map.model.PathInfo;
import ctrip.android.map.slidingPanel.SlidingUpPanelLayout;
import ctrip.android.map.util.PingUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;
import ctrip.geo.convert.GeoType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * The Baidu load-callback interface is satisfied by onMapLoaded, which the page calls over the
 * JavaScript bridge. The view also registers itself as the sliding panel's slide listener and
 * relays every event to the listeners in mPanelSlideListeners.
 */
public class CGoogleMapView extends FrameLayout implements BaiduMap.OnMapLoadedCallback,
        SlidingUpPanelLayout.PanelSlideListener, IMapView {
    /**
     * Goes into the "mapType" entry of every metric map built in this class, next to the business
     * type.
     */
    private static final String MAP_TYPE = "GoogleMap";
    private static final String TAG = "CGoogleMapView";

    /**
     * Panel height allowance for the card head; setPanelHeight adds it only while the head view is
     * visible.
     */
    private static final int DEFAULT_HEAD_VIEW_HEIGHT = ResoucesUtils.getPixelFromDip(28);
    /**
     * Toolbar allowance that setPanelHeight always adds to the panel height, whatever the
     * toolbar's visibility.
     */
    private static final int DEFAULT_TOOLBAR_MAX_HEIGHT = ResoucesUtils.getPixelFromDip(102);
    private static final float DEFAULT_ANCHOR_POINT = 0.5f;
    /**
     * Static, so all instances share it. It starts true, so isGoogleMapServiceEnable reports the
     * service as available until some instance's ping sets it to false.
     */
    private static boolean mGoogleMapEnable = true;
    private WebView mGoogleWebView;
    private FrameLayout mMapContentView; // mapview container
    private CtripMapNavBarView mMapNavBarView; // mapview navigation bar
    private SlidingUpPanelLayout mSlidingPanelView;
    private FrameLayout mMapCardContentView; // card container
    private CtripMapToolBarView mMapToolBarView;
    private View mMapCardHeadView;
    private TextView mMapCardHeadText;
    private View mMapCardArrowView;
    /**
     * Records which arrow drawable is showing, so updateArrowStatus swaps the background only when
     * the direction actually changes.
     */
    private volatile boolean isArrowDown = false;
    /**
     * Guarded by synchronizing on the set itself. Markers enter it through addMarker or
     * updateMarker and leave it through the remove methods or clearMarker.
     */
    private Set<CGoogleMarker> mMapMarkerSet;
    /**
     * Copy-on-write, so the relay loops in onPanelSlide and onPanelStateChanged iterate a snapshot
     * even while listeners are being added or removed.
     */
    private List<SlidingUpPanelLayout.PanelSlideListener> mPanelSlideListeners = new CopyOnWriteArrayList<>();
    private View mPanelContentView;
    /**
     * Volatile because it is read and replaced from posted main-thread runnables and from marker
     * registration calls. Selecting a new icon marker deselects the one held here.
     */
    private volatile CGoogleMarker mCurSelectedIconMarker;
    private OnPanelDragViewClick mOnPanelDragViewClick;
    /**
     * Callbacks waiting for the next getMapProperties answer. onMapProperties passes that one
     * answer to all of them and then empties the set.
     */
    private HashSet<OnGMapAttributesCallback> mAttrCallbackSet;
    /**
     * Set by the bridge call onMapLoaded, so a deprecated load callback registered afterwards can
     * still be fired at once.
     */
    private boolean mMapLoaded;
    private OnGMapLoadedCallback mGMapLoadCallback;
    private OnGPageLoadListener mGPageLoadListener;
    /**
     * The last positive content height passed to setPanelHeight. Visibility changes to the toolbar
     * or head reapply it so the panel keeps its content height.
     */
    private int mLastPanelHeight;
    /**
     * Supplies the initial centre, zoom bounds, language and fallback keys for the page URL.
     * initViews replaces a null value with defaults.
     */
    private CGoogleMapProps mInitProps;
    private String mBizType;
    private Set<CGoogleRouter> mRouterSet;
    private OnGMarkerClickCallback mOnGMarkerClickCallback;
    private RouterSearchCallback mRouterSearchCallback;
    /**
     * Drives the availability polling. stopTimer sets it to null, so a non-null value means the
     * check is still pending.
     */
    private Timer mTimer;
    /**
     * Timer ticks so far. Ticks run at 0, 500, 1000 ms and so on, and tick 21 at about 10 s is the
     * first one over the limit of 20, which ends in failure.
     */
    private int mCount;
    private OnGMapCenterChangeListener mCenterChangeListener;
    private OnGMapClickListener mOnMapClickListener;
    private OnRouteLineCallback mOnRouteLineCallback;
    private OnGMapZoomChangeListener mZoomChangeListener;
    /**
     * Creation time. Every load metric reports (now - mStartTime) / 1000 with integer division, so
     * 2500 ms is reported as 2.
     */
    private long mStartTime;


    /**
     * Kept only for the legacy Baidu-style listener. New callers use mGMapLoadCallback, which also
     * gets failure notice.
     */
    @Deprecated
    private BaiduMap.OnMapLoadedCallback mMapLoadedCallback;

    /**
     * Gets taps on the panel's drag view, relayed from the sliding panel's own drag-click hook in
     * initViews.
     */
    public interface OnPanelDragViewClick {

        void onPanelDragViewClick(View view);
    }

    public CGoogleMapView(@NonNull Context context) {
        super(context);
        initViews();
    }


    public CGoogleMapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }


    public CGoogleMapView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    /**
     * Reads the business type before initViews because initViews copies mBizType into the toolbar,
     * the nav bar and the metrics. Calling getBizType on a null mapProps throws a
     * NullPointerException. The other constructors leave mBizType null.
     */
    public CGoogleMapView(@NonNull Context context, CGoogleMapProps mapProps) {
        super(context);
        mInitProps = mapProps;
        mBizType = mInitProps.getBizType();
        initViews();
    }

    /**
     * The order matters: the sets exist before anything can register, and mInitProps must be
     * non-null before initWebView builds the page URL from it. The WebView is added before the nav
     * bar, so the nav bar is drawn above the map in the shared container.
     */
    private void initViews() {
        mStartTime=System.currentTimeMillis();
        mAttrCallbackSet = new HashSet<>();
        mMapMarkerSet = new HashSet<>();
        mRouterSet = new HashSet<>();
        mMapLoaded = false;
        if (mInitProps == null) {
            mInitProps = new CGoogleMapProps();
        }
        // Inflating with this view as the root attaches the layout directly, so the lookups below
        // search this view's own children.
        View mapView = View.inflate(getContext(), R.layout.cmap_content_view, this);
        mSlidingPanelView = (SlidingUpPanelLayout) mapView.findViewById(R.id.mapSlidingPanel);
        mMapContentView = (FrameLayout) mapView.findViewById(R.id.mapContentView);
        mMapToolBarView = (CtripMapToolBarView) mapView.findViewById(R.id.mapToolBarView);
        // Looks up the same id as mPanelContentView below, so setPanelHeadVisibility and
        // setPanelContentViewVisibility both toggle this one view.
        mMapCardHeadView = mapView.findViewById(R.id.mapDragContentView);
        mMapCardHeadText = (TextView) mapView.findViewById(R.id.mapCardHeadText);
        mMapCardArrowView = mapView.findViewById(R.id.mapCardArrowView);
        mMapCardContentView = (FrameLayout) mapView.findViewById(R.id.mapCustomContent);
        mPanelContentView = mapView.findViewById(R.id.mapDragContentView);
        mSlidingPanelView.setOnDragViewClick(new SlidingUpPanelLayout.OnDragViewClick() {

            @Override
            public void onDragViewClick(View view) {
                LogUtil.d(TAG, "onDragViewClick======");
                if (mOnPanelDragViewClick != null) {
                    mOnPanelDragViewClick.onPanelDragViewClick(view);
                }
            }
        });
        // The WebView must exist before the availability checks start, because the timer calls
        // executeJS, which does nothing while mGoogleWebView is null.
        initWebView();
        initNavBarView();
        initSlidingPanelView();
        mMapToolBarView.mBizType = mBizType;

        //判断下google是否正常
        checkGoogleMapEnableByTimer();
        // Both checks run at once. A ping failure counts only while the timer is still running, so
        // a page that has already confirmed the map through googleMapIsGood is not later failed by
        // the ping.
        checkGoogleMapEnableByPing();

        HashMap<String, Object> map = new HashMap<>();
        map.put("bizType", mBizType);
        map.put("mapType", MAP_TYPE);
        // A creation metric with value 0, tagged with business and map type. The next metric uses
        // the lowercase key "biztype".
        LogUtil.logMetric("o_map_view_create", 0, map);

        HashMap<String, Object> mapOld = new HashMap<>();
        mapOld.put("biztype", mBizType);
        LogUtil.logMetric("o_map_component_times", 0, mapOld);

    }

    /**
     * The TimerTask runs on the Timer's own thread. It only increments the counter and queues
     * JavaScript through executeJS, which hops to the main thread, so the WebView is never touched
     * off the main thread.
     */
    private void checkGoogleMapEnableByTimer() {
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mCount++;
                LogUtil.d(TAG, "checkGoogleMapEnableByTimer:" + mCount);
                if (mCount <= 20) {
                    // The page is expected to answer through the googleMapIsGood bridge method,
                    // which stops this timer before the limit is reached.
                    executeJS("checkGoogleMapEnable();");
                } else {
                    // The timer is stopped before failure is reported, so the timeout fires at
                    // most once per timer.
                    stopTimer();
                    onMapLoadFailed();
                }
            }
        }, 0, 500);
    }


    /**
     * Runs the blocking ping on a background thread. A failed ping while the timer is still
     * pending stops it, marks the shared flag false and reports failure. In every other case,
     * including a failed ping after the page already confirmed, the flag is set to true.
     */
    public void checkGoogleMapEnableByPing() {
        ThreadUtils.runOnBackgroundThread(new Runnable() {

            @Override
            public void run() {
                StringBuffer sb = new StringBuffer();
                boolean pingGoogle = PingUtil.ping("ditu.google.cn", 5, sb);
                LogUtil.d(TAG, "pingGoogle=" + pingGoogle);
                if (!pingGoogle && mTimer != null) {
                    stopTimer();
                    mGoogleMapEnable = false;
                    onMapLoadFailed();
                } else {
                    mGoogleMapEnable = true;
                }
            }
        });

    }

    /**
     * Synchronized because it can be called from the timer thread, the ping thread, the JavaScript
     * bridge thread and the main thread. It also resets mCount, so any later timer would start
     * counting from zero.
     */
    public synchronized void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            mCount = 0;
            LogUtil.d(TAG, "stopTimer");
        }
    }

    @SuppressWarnings("deprecation")
    private void initWebView() {

        mGoogleWebView = new WebView(getContext());
        mMapContentView.addView(mGoogleWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Remote debugging of page content is switched on only in the test environment, and only
        // on API levels above 19.
        if (Build.VERSION.SDK_INT > 19) {
            WebView.setWebContentsDebuggingEnabled(Env.isTestEnv());
        }

        mGoogleWebView.setVerticalScrollBarEnabled(false);
        mGoogleWebView.setHorizontalScrollBarEnabled(false);
        mGoogleWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);

        WebSettings webSettings = mGoogleWebView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setAllowContentAccess(true);
        }

        // Let JavaScript settings
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAppCacheEnabled(false);
        // Routes page console output into the debug log.
        mGoogleWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                LogUtil.d(TAG, "onConsoleMessage=" + consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }

        });
        mGoogleWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = false;
                if (!StringUtil.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    getContext().startActivity(i);
                    result = true;
                } else {
                    result = super.shouldOverrideUrlLoading(view, url);
                }
                return result;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                LogUtil.d(TAG, "shouldOverrideUrlLoading=" + view.getUrl());
                if (mGPageLoadListener != null) {
                    mGPageLoadListener.shouldOverrideUrlLoading(view, request);
                }
                return super.shouldOverrideUrlLoading(view, request);
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtil.d(TAG, "onPageStarted=" + url);
                if (mGPageLoadListener != null) {
                    mGPageLoadListener.onPageStarted(view, url, favicon);
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtil.d(TAG, "onPageFinished=" + url);
                if (mGPageLoadListener != null) {
                    mGPageLoadListener.onPageFinished(view, url);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                LogUtil.d(TAG, "onReceivedSslError=" + view.getUrl());

                HashMap<String, Object> map = new HashMap<>();
                map.put("bizType", mBizType);
                map.put("mapType", MAP_TYPE);
                map.put("failType", "webviewerror");
                map.put("errorMsg", "onReceivedSslError:" + error.toString());
                long endTime=System.currentTimeMillis();
                LogUtil.logMetric("o_map_view_load_failed",(endTime-mStartTime)/1000,map);

                if (mGPageLoadListener != null) {
                    mGPageLoadListener.onReceivedSslError(view, handler, error);
                }
                super.onReceivedSslError(view, handler, error);
            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogUtil.d(TAG, "onReceivedError description=" + description);

                HashMap<String, Object> map = new HashMap<>();
                map.put("bizType", mBizType);
                map.put("mapType", MAP_TYPE);
                map.put("failType", "webviewerror");
                map.put("errorMsg", "onReceivedError:" + description);
                long endTime=System.currentTimeMillis();
                LogUtil.logMetric("o_map_view_load_failed",(endTime-mStartTime)/1000,map);


                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @TargetApi(23)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                LogUtil.d(TAG, "WebResourceError=" + error.getDescription() + ";errorCode=" + error.getErrorCode());
                LogUtil.d(TAG, "WebResourceRequest=" + request.getUrl());

                HashMap<String, Object> map = new HashMap<>();
                map.put("bizType", mBizType);
                map.put("mapType", MAP_TYPE);
                map.put("failType", "webviewerror");
                map.put("errorReason", "onReceivedError:" + error.getDescription());
                long endTime=System.currentTimeMillis();
                LogUtil.logMetric("o_map_view_load_failed",(endTime-mStartTime)/1000,map);
                super.onReceivedError(view, request, error);

            }
        });


        // Exposes this view's @JavascriptInterface methods to the page as "GoogleMapUtils". Bridge
        // calls arrive on a WebView background thread, which is why each bridge method posts its
        // work to the main thread.
        mGoogleWebView.addJavascriptInterface(this, "GoogleMapUtils");

        StringBuilder loadURL = new StringBuilder("file:///android_asset/googlemap/index.html?");
        String googleMapKey = "";
        // API key sources are tried in this order: the bus call, then keys supplied in the props,
        // then the local keys from CGoogleMapProps. A source counts only if it yields a non-empty
        // list.
        Object obj = Bus.callData(null, "common/getGoogleMapKey");
        ArrayList<String> mapKeyList = null;
        // The bus result is used only when it is an ArrayList, and its elements are treated as
        // strings.
        if (obj != null && obj instanceof ArrayList) {
            try {
                mapKeyList = (ArrayList<String>) obj;
                LogUtil.d(TAG, "get key from server mobileConfig");
            } catch (Exception e) {
                LogUtil.d(TAG, "(ArrayList<String>) obj error");
            }
        }

        if (mapKeyList == null || mapKeyList.size() == 0) {
            mapKeyList = mInitProps.getGoogleKeys();
            LogUtil.d(TAG, "get key from CGoogleMapProps");
        }

        if (mapKeyList == null || mapKeyList.size() == 0) {
            mapKeyList = CGoogleMapProps.getLocalKeys();
            LogUtil.d(TAG, "get key from local");
        }

        if (mapKeyList.size() > 0) {
            // Picks a key at random. Math.random() lies in [0, 1), so the index runs from 0 to
            // size - 1. With 3 keys and a random value of 0.7, 0.7 * 3 = 2.1 truncates to index 2.
            googleMapKey = mapKeyList.get((int) (Math.random() * mapKeyList.size()));
        }

        // Logs only whether the key is empty, never the key itself.
        LogUtil.d(TAG, "googleMapKey isEmpty=" + TextUtils.isEmpty(googleMapKey));
        // Passes the key, language, initial centre and zoom limits to the page as query
        // parameters. Loading starts at the loadUrl call below.
        loadURL.append("mapKey=").append(googleMapKey);
        loadURL.append("&ibuLanguage=").append(mInitProps.getLanguageReg());
        loadURL.append("&initLat=").append(mInitProps.getInitalLat());
        loadURL.append("&initLng=").append(mInitProps.getInitalLng());
        loadURL.append("&initLevel=").append(mInitProps.getInitalZoomLevel());
        loadURL.append("&minLevel=").append(mInitProps.getMinZoomLevel());
        loadURL.append("&maxLevel=").append(mInitProps.getMaxZoomLevel());
        mGoogleWebView.loadUrl(loadURL.toString());

    }

    /**
     * init navigation bar view
     */
    private void initNavBarView() {
        // Added to the same container after the WebView, so the bar overlays the top of the map at
        // its natural height.
        if (mMapContentView != null && getContext() != null) {
            mMapNavBarView = new CtripMapNavBarView(getContext());
            mMapContentView.addView(mMapNavBarView,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mMapNavBarView.mBizType = mBizType;

        }
    }

    /**
     * init card view
     */
    private void initSlidingPanelView() {
        // Installs the hook's content, or an empty placeholder View, and then sets the anchor to
        // 0.5 and collapses the panel. setPanelHeight(0) changes nothing because non-positive
        // heights are ignored. The listener is removed before it is added so that it is registered
        // only once.
        if (mSlidingPanelView != null) {
            View contentview = getPanelContentView();
            if (contentview == null) {
                contentview = new View(getContext());
            }
            setPanelContentView(contentview);
            setPanelAnchorPoint(DEFAULT_ANCHOR_POINT);
            setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            setPanelHeight(0);


            mSlidingPanelView.removePanelSlideListener(this);
            mSlidingPanelView.addPanelSlideListener(this);


            HashMap<String, Object> mapCard = new HashMap<>();
            mapCard.put("bizType", mBizType);
            mapCard.put("mapType", MAP_TYPE);
            LogUtil.logMetric("o_map_component_card", 0, mapCard);
        }
    }


    public boolean isMapLoaded() {
        return this.mMapLoaded;
    }

    /**
     * Subclass hook. The default null makes initSlidingPanelView use an empty placeholder.
     */
    protected View getPanelContentView() {
        return null;
    }

    /**
     * Replaces whatever the card container held before. The new view fills the container.
     */
    public void setPanelContentView(@NonNull View contentView) {
        if (this.mMapCardContentView != null) {
            this.mMapCardContentView.removeAllViews();
            this.mMapCardContentView.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setPanelScrollableView(@NonNull View scrollableView) {
        if (this.mSlidingPanelView != null) {
            this.mSlidingPanelView.setScrollableView(scrollableView);
        }
    }

    public void setPanelContentViewVisibility(boolean visible) {
        if (mPanelContentView != null) {
            mPanelContentView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Total height = toolbar allowance + head allowance when the head is visible + content. In dp
     * terms, 200 of content with the head shown gives 102 + 28 + 200 = 330, and 302 with the head
     * hidden. Zero or negative input changes neither the panel nor mLastPanelHeight.
     */
    public void setPanelHeight(int panelContentHeight) {
        if (mSlidingPanelView != null) {
            if (panelContentHeight > 0) {
                int headViewHeight = mMapCardHeadView != null && mMapCardHeadView.getVisibility() == View.VISIBLE
                        ? DEFAULT_HEAD_VIEW_HEIGHT : 0;
                mLastPanelHeight = panelContentHeight;
                mSlidingPanelView.setPanelHeight(DEFAULT_TOOLBAR_MAX_HEIGHT + headViewHeight + panelContentHeight);
            }
        }
    }

    /**
     * @param anchorPoint The anchor point is the point in the drawer that the drawer is set to when
     *                    it is anchored. It is represented as a percentage in the range [0, 1],
     *                    where 0 means that the panel is fully collapsed and invisible, and 1 means
     *                    that the panel is fully expanded.
     */
    public void setPanelAnchorPoint(float anchorPoint) {
        // Values outside [0, 1] are silently ignored and the current anchor is kept.
        if (this.mSlidingPanelView != null && anchorPoint >= 0 && anchorPoint <= 1) {
            this.mSlidingPanelView.setAnchorPoint(anchorPoint);
        }
    }

    public void setPanelState(SlidingUpPanelLayout.PanelState panelState) {
        if (this.mSlidingPanelView != null && panelState != null) {
            this.mSlidingPanelView.setPanelState(panelState);
        }
    }

    /**
     * The same listener added twice is stored twice and gets each event twice. remove drops one
     * occurrence.
     */
    public void addCardSlidingListener(SlidingUpPanelLayout.PanelSlideListener cardSlidingListener) {
        synchronized (mPanelSlideListeners) {
            if (mPanelSlideListeners != null) {
                mPanelSlideListeners.add(cardSlidingListener);
            }
        }
    }

    public void removeCardSlidingListener(SlidingUpPanelLayout.PanelSlideListener cardSlidingListener) {
        synchronized (mPanelSlideListeners) {
            if (mPanelSlideListeners != null) {
                mPanelSlideListeners.remove(cardSlidingListener);
            }
        }
    }

    public void setNavBarVisibility(boolean visible) {
        if (this.mMapNavBarView != null) {
            this.mMapNavBarView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Reapplies the last content height after the change. If no positive height was ever set,
     * mLastPanelHeight is 0 and setPanelHeight does nothing.
     */
    public void setToolBarVisibility(boolean visible) {
        if (this.mMapToolBarView != null) {
            this.mMapToolBarView.setVisibility(visible ? View.VISIBLE : View.GONE);
            setPanelHeight(mLastPanelHeight);
        }
    }

    /**
     * update to new head title
     *
     * @param panelHead new head text
     */
    public void setPanelHeadText(String panelHead) {
        if (panelHead != null && this.mMapCardHeadText != null) {
            mMapCardHeadText.setText(panelHead);
        }
    }

    public void setPanelHeadVisibility(boolean visible) {
        if (this.mMapCardHeadView != null) {
            this.mMapCardHeadView.setVisibility(visible ? View.VISIBLE : View.GONE);
            // Recomputes the panel height because the head allowance depends on this view's
            // visibility.
            setPanelHeight(mLastPanelHeight);
        }
    }

    public void setOnPanelDragViewClick(OnPanelDragViewClick onPanelDragViewClick) {
        this.mOnPanelDragViewClick = onPanelDragViewClick;
    }

    /**
     * get map navigation bar view
     */
    public CtripMapNavBarView getMapNavBarView() {
        return mMapNavBarView;
    }

    public CtripMapToolBarView getMapToolBarView() {
        return mMapToolBarView;
    }

    /**
     * Forwards the host lifecycle to the WebView.
     */
    @Override
    public void onResume() {

        if (mGoogleWebView != null) {

            mGoogleWebView.onResume();
        }
    }

    @Override
    public void onPause() {

        if (mGoogleWebView != null) {


            mGoogleWebView.onPause();
        }
    }

    @Override
    public void onDestroy() {

        // Stops polling, destroys routers and markers, and only then removes and destroys the
        // WebView. A still-running timer means the page never confirmed the map, so a "usercancel"
        // failure is logged. Any exception during teardown is swallowed.
        if (mGoogleWebView != null) {
            try {
                LogUtil.d(TAG, "onDestroy stopTimer");
                boolean timerRunning = mTimer != null;
                stopTimer();

                clearRouter();
                clearMarker();

                mMapContentView.removeView(mGoogleWebView);
                mGoogleWebView.destroy();
                // timerRunning records whether the timer was still running before stopTimer above.
                if (timerRunning) {
                    LogUtil.d(TAG, "onDestroy usercancel");
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("bizType", mBizType);
                    map.put("mapType", MAP_TYPE);
                    map.put("failType", "usercancel");
                    long endTime=System.currentTimeMillis();
                    LogUtil.logMetric("o_map_view_load_failed",(endTime-mStartTime)/1000,map);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * 设置百度地图加载完成回调
     */
    @Deprecated
    public void setMapLoadedCallbackListener(BaiduMap.OnMapLoadedCallback callbackListener) {
        // If the map already loaded, the callback fires at once on the caller's thread instead of
        // waiting for onMapLoaded.
        mMapLoadedCallback = callbackListener;
        if (mMapLoaded && mMapLoadedCallback != null) {
            mMapLoadedCallback.onMapLoaded();
        }
    }

    public void setGMapLoadCallback(OnGMapLoadedCallback callback) {
        mGMapLoadCallback = callback;
    }

    public void setGPageLoadListener(OnGPageLoadListener callback) {
        this.mGPageLoadListener = callback;
    }

    public void setGMarkerClickCallback(OnGMarkerClickCallback clickCallback) {
        mOnGMarkerClickCallback = clickCallback;
    }

    /**
     * Shows the down arrow for a fully expanded panel and the up arrow otherwise. The drawable is
     * set only when the state actually flips.
     */
    private void updateArrowStatus(boolean down) {
        if (mMapCardArrowView != null) {
            if (isArrowDown != down) {
                if (down) {
                    isArrowDown = true;
                    mMapCardArrowView.setBackgroundResource(R.drawable.cmap_arrow_down);
                } else {
                    isArrowDown = false;
                    mMapCardArrowView.setBackgroundResource(R.drawable.cmap_arrow_up);
                }
            }
        }
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        // Offsets outside [0, 1] are dropped entirely, so neither the arrow nor the listeners see
        // them.
        if (slideOffset < 0 || slideOffset > 1) {
            return;
        }

        // Only a full expansion counts as down. At 0.99 the arrow still points up.
        if (slideOffset >= 1) {
            updateArrowStatus(true);
        } else {
            updateArrowStatus(false);
        }

        synchronized (mPanelSlideListeners) {
            for (SlidingUpPanelLayout.PanelSlideListener sliListener : mPanelSlideListeners) {
                if (sliListener != null) {
                    sliListener.onPanelSlide(panel, slideOffset);
                }
            }
        }
    }

    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
        // State changes are relayed unfiltered, in the order the listeners were added.
        synchronized (mPanelSlideListeners) {
            for (SlidingUpPanelLayout.PanelSlideListener sliListener : mPanelSlideListeners) {
                if (sliListener != null) {
                    sliListener.onPanelStateChanged(panel, previousState, newState);
                }
            }
        }
    }

    @JavascriptInterface
    @Override
    public void onMapLoaded() {
        // The flag is set at once on the bridge thread, while both callbacks run later on the main
        // thread. Both fire if both are set.
        mMapLoaded = true;
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (mMapLoadedCallback != null) {
                    LogUtil.d(TAG, "onMapLoaded--");
                    mMapLoadedCallback.onMapLoaded();
                }

                if (mGMapLoadCallback != null) {

                    LogUtil.d(TAG, "onMapLoaded--");
                    mGMapLoadCallback.onMapLoaded();
                }
            }
        });
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void googleMapIsGood() {
        // Ends polling, so neither more checks nor the timeout failure follow. It then records a
        // success metric with elapsed whole seconds.
        stopTimer();
        LogUtil.d(TAG, "googleMapIsGood--");

        HashMap<String, Object> map = new HashMap<>();
        map.put("bizType", mBizType);
        map.put("mapType", MAP_TYPE);

        long endTime=System.currentTimeMillis();
        LogUtil.logMetric("o_map_view_load_success",(endTime-mStartTime)/1000,map);
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void onMapLoadFailed() {

        // Reached from the page itself and also from the timer timeout and the failed-ping path.
        // Either way, mGMapLoadCallback is notified on the main thread.
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "onMapLoadFailed--0");
                if (mGMapLoadCallback != null) {
                    LogUtil.d(TAG, "onMapLoadFailed--1");
                    mGMapLoadCallback.onMapLoadFailed();
                }
            }
        });
    }

    public void setCenterChangeListener(OnGMapCenterChangeListener centerChangeListener) {
        mCenterChangeListener = centerChangeListener;
    }

    public void setOnMapClickListener(OnGMapClickListener onMapClickListener) {
        this.mOnMapClickListener = onMapClickListener;
    }

    public void setOnRouteLineCallback(OnRouteLineCallback onRouteLineCallback) {
        this.mOnRouteLineCallback = onRouteLineCallback;
    }


    @SuppressWarnings("unused")
    @JavascriptInterface
    public void onRouteLineCallback(final String params) {

        // Nothing is posted when neither listener is set. The route listener receives the raw
        // string, and the search callback receives the parsed fields. For
        // {"distance":1200,"duration":300,"status":true} it gets status true with PathInfo(1200f,
        // 300f). A missing field or malformed JSON throws inside the try, so the search callback
        // is silently skipped.
        if (mOnRouteLineCallback != null || mRouterSearchCallback != null) {
            LogUtil.e(TAG, "onRouteLineCallback = " + params);
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    if (mOnRouteLineCallback != null) {
                        mOnRouteLineCallback.onRouteLineCallback(params);
                    }
                    if (mRouterSearchCallback != null) {
                        try {
                            JSONObject jsObj = new JSONObject(params);
                            PathInfo pathInfo = new PathInfo((float) jsObj.getDouble("distance"), (float) jsObj.getDouble("duration"));
                            boolean status = jsObj.getBoolean("status");
                            mRouterSearchCallback.onRouteSearchSuccess(status, pathInfo);
                        } catch (Exception e) {
                        }
                    }
                }
            });
        }
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void onMapCenterChanged(final String params) {
        // Empty payloads are ignored. A missing key defaults to 0.0, so {"lat":31.2} produces the
        // point (31.2, 0.0), tagged WGS84 because the page reports in that system. Parse errors
        // are swallowed.
        if (!TextUtils.isEmpty(params)) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    if (mCenterChangeListener != null) {
                        try {
                            JSONObject jsObj = new JSONObject(params);
                            double lat = 0.0;
                            if (jsObj.has("lat")) {
                                lat = jsObj.getDouble("lat");
                            }
                            double lng = 0.0;
                            if (jsObj.has("lng")) {
                                lng = jsObj.getDouble("lng");
                            }

                            CtripMapLatLng mapLatLng = new CtripMapLatLng();
                            mapLatLng.setLatLng(lat, lng);
                            mapLatLng.setCoordinateType(GeoType.WGS84);
                            mCenterChangeListener.gMapCenterChange(mapLatLng);
                        } catch (Exception e) {
                        }
                    }
                }
            });
        }
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void onMapClicked(final String params) {
        // Parsed the same way as centre changes: a missing lat or lng becomes 0.0, and the point
        // is tagged WGS84 before reaching the click listener.
        if (!TextUtils.isEmpty(params)) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d("onMapClicked " + params);
                    if (mOnMapClickListener != null) {
                        try {
                            JSONObject jsObj = new JSONObject(params);
                            double lat = 0.0;
                            if (jsObj.has("lat")) {
                                lat = jsObj.getDouble("lat");
                            }
                            double lng = 0.0;
                            if (jsObj.has("lng")) {
                                lng = jsObj.getDouble("lng");
                            }

                            CtripMapLatLng mapLatLng = new CtripMapLatLng();
                            mapLatLng.setLatLng(lat, lng);
                            mapLatLng.setCoordinateType(GeoType.WGS84);
                            mOnMapClickListener.onGMapClick(mapLatLng);
                        } catch (Exception e) {
                        }
                    }
                }
            });
        }
    }

    public void setZoomChangeListener(OnGMapZoomChangeListener zoomChangeListener) {
        this.mZoomChangeListener = zoomChangeListener;
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void onMapZoomChanged(final String params) {
        // Reads "zoom" as a double and falls back to 0.0 when it is absent. Malformed JSON means
        // the listener is not called.
        if (!TextUtils.isEmpty(params)) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    if (mZoomChangeListener != null) {
                        try {
                            JSONObject jsObj = new JSONObject(params);
                            double curZoom = 0.0;
                            if (jsObj.has("zoom")) {
                                curZoom = jsObj.getDouble("zoom");
                            }

                            mZoomChangeListener.gMapZoomChange(curZoom);
                        } catch (Exception e) {
                        }
                    }
                }
            });
        }
    }

    /**
     * Matches ids case-insensitively and returns the first hit. An empty id returns null without
     * taking the lock.
     */
    private CGoogleMarker getGoogleMarker(String markerId) {
        if (!TextUtils.isEmpty(markerId)) {
            synchronized (mMapMarkerSet) {
                for (CGoogleMarker marker : mMapMarkerSet) {
                    if (marker != null && markerId.equalsIgnoreCase(marker.getMarkerKey())) {
                        return marker;
                    }
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void onMarkerClick(final String params) {
        // Resolves the marker id on the main thread. A missing id or unknown marker does nothing,
        // but the click metric below is logged on the bridge thread whenever the payload is
        // non-empty.
        if (!TextUtils.isEmpty(params)) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {

                    String markerId = "";
                    try {
                        JSONObject jsonObject = new JSONObject(params);
                        if (jsonObject.has("markerId")) {
                            markerId = jsonObject.getString("markerId");
                        }
                    } catch (Exception ignored) {

                    }

                    if (!TextUtils.isEmpty(markerId)) {

                        final CGoogleMarker clickMarker = getGoogleMarker(markerId);
                        if (clickMarker != null) {
                            // Only icon markers take part in selection. Clicking the
                            // already-selected marker changes nothing, and a new one is selected
                            // before the previous one is cleared.
                            if (clickMarker.isIconMarker() && clickMarker != mCurSelectedIconMarker) {
                                clickMarker.updateSelectedStatus(true);
                                if (mCurSelectedIconMarker != null && clickMarker != mCurSelectedIconMarker) {
                                    mCurSelectedIconMarker.updateSelectedStatus(false);
                                }
                                mCurSelectedIconMarker = clickMarker;
                            }
                            // The marker's own click handling runs before the view-wide callback.
                            // Both run for every found marker, selected or not.
                            clickMarker.onMarkerClick(clickMarker);
                            if (mOnGMarkerClickCallback != null) {
                                mOnGMarkerClickCallback.onMarkerClick(clickMarker);
                            }
                        }
                    }
                }
            });


            HashMap<String, Object> map = new HashMap<>();
            map.put("bizType", mBizType);
            map.put("mapType", MAP_TYPE);
            LogUtil.logMetric("o_map_component_dot_click", 0, map);
        }
    }


    @SuppressWarnings("unused")
    @JavascriptInterface
    public void onMapProperties(final String params) {
        // Every pending callback gets the same JSONObject, and then the set is cleared. If parsing
        // or a callback throws, the clear is skipped and the callbacks wait for the next answer.
        // Because the set is a HashSet, a callback registered twice is called once.
        if (!TextUtils.isEmpty(params)) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(params);
                        for (OnGMapAttributesCallback attributesCallback : mAttrCallbackSet) {
                            attributesCallback.onMapProperties(jsonObject);
                        }
                        mAttrCallbackSet.clear();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

        }
    }


    /**
     * The call is always posted, even from the main thread, so it runs after the current work. The
     * page's return value is not collected, and empty scripts are ignored.
     */
    public void executeJS(final String jsStr) {
        if (!TextUtils.isEmpty(jsStr) && mGoogleWebView != null) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    if (mGoogleWebView != null) {
                        mGoogleWebView.loadUrl("javascript:" + jsStr);
                    }
                }
            });
        }
    }

    @Override
    public void setZoomLevel(double zoomLevel) {
        // Negative levels are dropped, while 0 passes. Concatenating a double gives, for example,
        // "setZoomLevel(12.0);".
        if (zoomLevel < 0) {
            return;
        }
        executeJS("setZoomLevel(" + zoomLevel + ");");
    }

    /***
     * 用于获取地图相关属性
     */
    public void getMapPropterties(OnGMapAttributesCallback callback) {
        // The callback is registered before the request is sent, so the answer in onMapProperties
        // finds it.
        mAttrCallbackSet.add(callback);
        executeJS("getMapProperties();");
    }

    /**
     * Counts markers strictly inside the box, so a marker exactly on an edge is excluded. With
     * corners (30,120) and (32,122), a marker at (31,121) counts and one at (30,121) does not.
     * Markers whose params model has countFlag false are skipped, and a null model still counts.
     */
    public int getMarkerCountOnScreen(double swLat, double swLng, double neLat, double neLng) {
        int count = 0;

        synchronized (mMapMarkerSet) {
            for (CGoogleMarker temp : mMapMarkerSet) {

                if (temp == null) {
                    continue;
                }

                if (temp.getParamsModel() != null && !temp.getParamsModel().countFlag) {
                    continue;
                }

                CtripMapLatLng latLng = temp.getPosition();
                // A single marker without a position makes the whole method return 0, not just
                // skip that marker.
                if (latLng == null) {
                    return 0;
                }


                LogUtil.d(TAG, " getLatitude=" + latLng.getLatitude() + "getLongitude" + latLng.getLongitude());
                if (latLng.getLatitude() > swLat
                        && latLng.getLatitude() < neLat
                        && latLng.getLongitude() > swLng
                        && latLng.getLongitude() < neLng) {
                    count++;
                }
            }
        }
        return count;
    }

    public void animateToRegion(List<CtripMapLatLng> bounds) {
        // Each non-null point goes through convertWGS84LatLng before its coordinates are read, and
        // null entries are skipped. fastjson writes the public fields, so the page receives an
        // array such as [{"lat":31.2,"lng":121.5}].
        if (bounds != null && !bounds.isEmpty()) {
            ArrayList<MapLatLngParams> params = new ArrayList<>();
            for (int i = 0; i < bounds.size(); i++) {
                CtripMapLatLng latLng = bounds.get(i);
                if (latLng != null) {
                    latLng.convertWGS84LatLng();
                    MapLatLngParams latLngParams = new MapLatLngParams();
                    latLngParams.lat = latLng.getLatitude();
                    latLngParams.lng = latLng.getLongitude();
                    params.add(latLngParams);
                }
            }
            executeJS("animateMapToRegion(" + JSON.toJSONString(params) + ");");
        }
    }

    public void animateToCoordinate(CtripMapLatLng coordinate) {
        // Converts to WGS84 and sends a single {"lat":..,"lng":..} object for an animated move.
        if (coordinate != null) {
            coordinate.convertWGS84LatLng();
            MapLatLngParams latLngParams = new MapLatLngParams();
            latLngParams.lat = coordinate.getLatitude();
            latLngParams.lng = coordinate.getLongitude();
            executeJS("animateMapToLatLng(" + JSON.toJSONString(latLngParams) + ");");
        }
    }

    @Override
    public void zoomToSpan(CtripMapLatLng swLatLng, CtripMapLatLng neLatLng) {
        // Both corners are converted before sending. The page receives southwest latitude,
        // southwest longitude, northeast latitude and northeast longitude, in that order.
        if (swLatLng != null && neLatLng != null) {
            swLatLng.convertWGS84LatLng();
            neLatLng.convertWGS84LatLng();
            executeJS("zoomToSpan(" + swLatLng.getLatitude() + ","
                    + swLatLng.getLongitude() + ","
                    + neLatLng.getLatitude() + ","
                    + neLatLng.getLongitude() + ");");
        }
    }

    @Override
    public void setMapCenter(CtripMapLatLng centerLatLng) {
        // The page call takes plain numbers, latitude then longitude, after WGS84 conversion.
        if (centerLatLng != null) {
            centerLatLng.convertWGS84LatLng();
            executeJS("setMapCenter(" + centerLatLng.getLatitude() + "," + centerLatLng.getLongitude() + ");");
        }
    }

    public void setMapCenterZoom(CtripMapLatLng centerLatLng) {
        // Same arguments as setMapCenter but calls the page's setMapCenterZoom function instead.
        if (centerLatLng != null) {
            centerLatLng.convertWGS84LatLng();
            executeJS("setMapCenterZoom(" + centerLatLng.getLatitude() + "," + centerLatLng.getLongitude() + ");");
        }
    }

    /**
     * 关闭谷歌地图本身的info框显示
     */
    public void disableGooglePOIInfoWindow() {
        executeJS("disableGooglePOIInfoWindow();");
    }

    /**
     * only for CGoogleMarker
     */
    void addMarker(CGoogleMarker googleMarker) {
        // An already-registered marker is handed to updateMarker. The nested lock on the same set
        // is allowed because Java monitors are reentrant. A newly added marker that is a selected
        // icon deselects the previous selection and takes its place.
        if (googleMarker != null) {
            synchronized (mMapMarkerSet) {
                if (mMapMarkerSet.contains(googleMarker)) {
                    updateMarker(googleMarker);
                } else {
                    mMapMarkerSet.add(googleMarker);
                    // icon marker calculate
                    if (googleMarker.isIconMarker() && googleMarker.isSelected()) {
                        if (mCurSelectedIconMarker != null) {
                            mCurSelectedIconMarker.updateSelectedStatus(false);
                        }
                        mCurSelectedIconMarker = googleMarker;
                    }
                }
            }
        }
    }

    void removeMarker(String markerKey) {
        // Matches the key case-sensitively, unlike getGoogleMarker, and removes only the first
        // match. It does not touch mCurSelectedIconMarker; removeSelectedMarker handles that.
        if (!TextUtils.isEmpty(markerKey) && mMapMarkerSet.size() > 0) {
            synchronized (mMapMarkerSet) {
                Iterator<CGoogleMarker> markerIterator = mMapMarkerSet.iterator();
                while (markerIterator.hasNext()) {
                    CGoogleMarker temp = markerIterator.next();
                    if (temp != null && markerKey.equals(temp.getMarkerKey())) {
                        markerIterator.remove();
                        break;
                    }
                }
            }
        }
    }

    void removeMarkerFromMarkerSet(CGoogleMarker googleMarker) {
        if (mMapMarkerSet != null) {
            synchronized (mMapMarkerSet) {
                mMapMarkerSet.remove(googleMarker);
            }
        }
    }

    void removeSelectedMarker(CGoogleMarker googleMarker) {
        // Clears the selection only when the given marker is the tracked instance itself.
        if (googleMarker == mCurSelectedIconMarker) {
            mCurSelectedIconMarker = null;
        }
    }

    void updateMarker(CGoogleMarker googleMarker) {
        // Re-adds the marker if it is missing. A selected icon marker replaces the current
        // selection, and the previous one is deselected only when it is a different instance.
        if (googleMarker != null) {
            synchronized (mMapMarkerSet) {
                if (!mMapMarkerSet.contains(googleMarker)) {
                    mMapMarkerSet.add(googleMarker);
                }

                if (googleMarker.isIconMarker() && googleMarker.isSelected()) {
                    if (mCurSelectedIconMarker != null && mCurSelectedIconMarker != googleMarker) {
                        mCurSelectedIconMarker.updateSelectedStatus(false);
                    }
                    mCurSelectedIconMarker = googleMarker;
                }
            }
        }
    }

    @Override
    public void clearMarker() {
        // Each marker's destory runs while the lock is held, and then the set is emptied.
        if (mMapMarkerSet != null) {
            synchronized (mMapMarkerSet) {
                for (CGoogleMarker marker : mMapMarkerSet) {
                    marker.destory();
                }
                mMapMarkerSet.clear();
            }
        }
    }

    void addRouter(CGoogleRouter router) {
        // Not synchronized, unlike the marker set, so routers are expected to be added and removed
        // from one thread.
        if (router != null) {
            mRouterSet.add(router);
        }
    }

    void removeRouter(CGoogleRouter router) {
        if (router != null) {
            if (mRouterSet.contains(router)) {
                mRouterSet.remove(router);
            }
        }
    }


    @Override
    public void searchRoute(CtripMapRouterModel routerModel) {
        // The router is drawn first and then tracked, so clearRouter and onDestroy can later
        // destroy it.
        CGoogleRouter googleRouter = new CGoogleRouter.RouterBuilder().setRouterModel(routerModel).setBindedView(this).build();
        googleRouter.draw();
        addRouter(googleRouter);
    }

    @Override
    public void calculatePathInfo(CtripMapRouterModel pathModel, RouterSearchCallback callback) {
        // Replaces any earlier callback. The router is not added to mRouterSet. Its result arrives
        // through onRouteLineCallback.
        this.mRouterSearchCallback = callback;
        CGoogleRouter googleRouter = new CGoogleRouter.RouterBuilder().setRouterModel(pathModel).setBindedView(this).build();
        googleRouter.calculate();
    }


    @Override
    public void clearRouter() {
        // Destroys every tracked router and then empties the set.
        if (mRouterSet != null && !mRouterSet.isEmpty()) {
            for (CGoogleRouter googleRouter : mRouterSet) {
                if (googleRouter != null) {
                    googleRouter.destory();
                }
            }
            mRouterSet.clear();
        }
    }

    /**
     * 获取google service是否可用
     *
     * @return true 可用; false不可用
     */
    public static boolean isGoogleMapServiceEnable() {
        // False once any instance's ping has failed. Otherwise true, unless a cached location
        // exists that is not overseas and the bus returns a Boolean, in which case that Boolean
        // decides. With no cached coordinate, the result is true.
        boolean result = false;
        if (mGoogleMapEnable) {
            result = true;
            CTCoordinate2D coordinate = CTLocationUtil.getCachedCoordinate();
            if (coordinate != null && !CTLocationUtil.isOverseaLocation(coordinate)) {
                Object obj = Bus.callData(null, "common/getGoogleMapServiceEnable");

                if (obj instanceof Boolean) {
                    result = (boolean) obj;
                }
            }
        }
        return result;
    }

    public static class MapSizeParams implements Serializable {
        public int height;
        public int width;
    }

    /**
     * Serialized by fastjson through its public fields as {"lat":..,"lng":..} for the page's
     * animation calls.
     */
    public static class MapLatLngParams implements Serializable {
        public double lat;
        public double lng;
    }

    @Override
    public void moveToPosition(CtripMapLatLng ctripLatLng, boolean withAnimate) {
        // google animate
        animateToCoordinate(ctripLatLng);

    }

    @Override
    public CMapMarker addMarker(CtripMapMarkerModel mapMarkerModel) {
        return null;
    }

    @Override
    public void removeMarker(CMapMarker mapMarker) {
        // Casts to CGoogleMarker, so any other CMapMarker implementation throws ClassCastException
        // here.
        if (mapMarker != null) {
            ((CGoogleMarker) mapMarker).remove();
        }
    }

    /**
     * Receives the page's raw route result string as posted by onRouteLineCallback on the main
     * thread.
     */
    public interface OnRouteLineCallback {

        void onRouteLineCallback(String pathInfo);
    }
}
