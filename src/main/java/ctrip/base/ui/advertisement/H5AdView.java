/*
 * H5AdView is a FrameLayout that shows an H5 advertisement page in a hidden web view under a
 * default banner image, and only reveals the web view once the page reports that it has loaded.
 * initWebView builds the page URL from a caller query string plus screen, app, channel and user
 * data. It installs packages for that URL on a background thread, then posts back to the
 * fragment's activity to set up the web view listener and load the page. A local
 * "TAG_UPDATE_NATIVE_PAGE" broadcast whose bizType and pageCode match the parsed params shows the
 * web view, drops the default image, logs the load time and unregisters the receiver. Touch
 * handling marks a drag of 30 px or more sideways and then asks parents not to intercept; hosts
 * forward onResume, onPause and destroy.
 */
package ctrip.base.ui.advertisement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.pkg.PackageInstallManager;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.view.h5.url.H5URL;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.business.R;
import ctrip.business.login.User;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.AppInfoUtil;
import ctrip.business.util.ChannelUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.TaskController;

import org.json.JSONException;
import org.json.JSONObject;

public class H5AdView extends FrameLayout {
    /**
     * Created in initView and set to null by destroy; every use checks for null, so calls made
     * after destroy do nothing.
     */
    private H5WebView mAdWebView = null;
    /**
     * Holds the application context rather than the passed one; it is used for the receiver,
     * package install, URL data and child views.
     */
    private Context mContext;
    /**
     * Set on each onPageStarted and used to compute the load time reported when the matching
     * broadcast arrives.
     */
    private long startLoadTime = 0;
    /**
     * Filled by parseParams and compared against the broadcast's bizType and pageCode; both stay
     * empty when params carry no such keys.
     */
    private String mbizType = "";
    private String mpageCode = "";

    public H5AdView(Context context) {
        super(context, null);
        mContext = context.getApplicationContext();
        initView();
    }

    public H5AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context.getApplicationContext();
        initView();
    }

    public H5AdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context.getApplicationContext();
        initView();
    }

    /**
     * onSuccess fires from a matching broadcast; onFailure fires from a web view load error or a
     * broadcast payload that fails to parse.
     */
    public interface onResultListener {
        void onSuccess();
        void onFailure();
    }
    /**
     * Unlike the three-argument overload, this one never assigns mResultListener, so any listener
     * stored by an earlier call stays in effect.
     */
    public void initWebView(final Fragment fragment, String params) {
        StringBuilder tmpUrl = initAdUrl(params);
        if (tmpUrl != null && tmpUrl.toString() != null) {
            final String loadUrl = tmpUrl.toString();
            // Package install runs off the UI thread, while web view setup must run on it; if the
            // fragment is null or detached by then, nothing is loaded.
            TaskController.get().executeRunnableOnThread(new Runnable() {
                public void run() {
                    PackageInstallManager.installPackagesForURL(mContext, loadUrl);
                    LogUtil.d("url", "url=" + loadUrl);
                    if (fragment != null && fragment.getActivity() != null) {
                        fragment.getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                initWebviewListener(fragment, loadUrl);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Assigned only by the three-argument initWebView.
     */
    private onResultListener mResultListener = null;

    public void initWebView(final Fragment fragment, String params, onResultListener resultListener) {
        StringBuilder tmpUrl = initAdUrl(params);
        if (tmpUrl != null) {
            final String loadUrl = tmpUrl.toString();
            // The listener is stored before the background work starts, so it is in place before
            // the page can report success or an error.
            mResultListener = resultListener;
            TaskController.get().executeRunnableOnThread(new Runnable() {
                public void run() {
                    PackageInstallManager.installPackagesForURL(mContext, loadUrl);
                    LogUtil.d("url", "url=" + loadUrl);
                    if (fragment != null && fragment.getActivity() != null) {
                        fragment.getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                initWebviewListener(fragment, loadUrl);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * params must be non-null, because split throws otherwise; each piece is expected to start
     * with the key and "=", and the text after them is kept. Example: "&BizType=12&PageCode=home"
     * splits into "", "BizType=12" and "PageCode=home", giving mbizType "12" and mpageCode "home".
     */
    private void parseParams(String params) {
        String [] parm = params.split("&");
        for (String str : parm) {
            if(StringUtil.isNotEmpty(str)){
                if(str.contains("BizType")) {
                    mbizType = str.substring("BizType".length()+1);
                }
                if(str.contains("PageCode")) {
                    mpageCode = str.substring("PageCode".length()+1);
                }
            }
        }
    }

    private StringBuilder initAdUrl(String params) {
        parseParams(params);
        // params are later appended verbatim after the density value, so the caller's string must
        // begin with "&" to stay a valid query.
        StringBuilder tmpUrl = new StringBuilder(H5URL.getHybridModleFolderPath() + "advertisement/index.html?SystemCode=32");
        int resultWidthAndHeight[] = DeviceInfoUtil.getScreenSize(
                FoundationContextHolder.getApplication().getResources().getDisplayMetrics());
        // Screen size is added only when exactly width and height come back.
        if (resultWidthAndHeight != null && resultWidthAndHeight.length == 2) {
            tmpUrl.append("&ScreenWidth=").append(resultWidthAndHeight[0]).append(
                    "&ScreenHeight=").append(resultWidthAndHeight[1]);
        }
        tmpUrl.append("&AppVersion=").append(AppInfoUtil.getVersionName(mContext)).append(
                "&OSVersion=")
                .append("Android_" + Build.VERSION.RELEASE).append("&ScreenPxDensity=").append(
                DeviceInfoUtil.getDesity(mContext));
        tmpUrl.append(params).append("&ChannelID=").append(
                ChannelUtil.getSourceId(mContext));
        // The network environment name is sent only in the test environment.
        if (Env.isTestEnv()) {
            tmpUrl.append("&Env=").append(Env.getNetworkEnvType().getName());
        }
        tmpUrl.append("&ClientID=").append(ClientID.getClientID());
        String userId = User.getUserID();
        // UserID is left out for users who are not logged in, or whose ID is empty.
        if (!StringUtil.emptyOrNull(userId)) {
            tmpUrl.append("&UserID=").append(User.getUserID());
        }
        return tmpUrl;
    }

    /**
     * Of the listener callbacks, only onPageStarted (timing) and receivedError (failure callback)
     * do more than log; the URL is then loaded explicitly after init.
     */
    private void initWebviewListener(Fragment fragment, final String loadUrl) {
        if (mAdWebView != null) {
            mAdWebView.init(fragment, mAdWebView, loadUrl, new H5WebView.IWebViewEventListener() {

                @Override
                public void writeLog(String log) {
                }

                @Override
                public void updateVisitedHistory(WebView view, String url, boolean isReload) {
                }

                @Override
                public boolean overrideUrlLoading(WebView view, String url) {
                    return false;
                }

                @Override
                public void receivedSslError(WebView view,
                        SslErrorHandler handler, SslError error) {
                    LogUtil.d("ZZ","Ad webview receivedSslError");
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    startLoadTime = System.currentTimeMillis();
                    LogUtil.d("ZZ","Ad webview onPageStarted  url = " + url);
                }

                @Override
                public void receivedError(WebView view, int errorCode,
                        String description,
                        String failingUrl) {
                    LogUtil.d("ZZ","Ad webview receivedError");
                    // On error the web view stays hidden and the default image stays visible.
                    if (mResultListener != null) {
                        mResultListener.onFailure();
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url,
                                           boolean canForward, boolean canBack) {
                    LogUtil.d("ZZ","Ad webview onPageFinished");
                }
            });
            mAdWebView.loadUrl(loadUrl);
        }
    }

    public void onResume() {
        // API level 11 and above is required because WebView.onResume and onPause are public only
        // from API 11.
        if (mAdWebView != null && (Build.VERSION.SDK_INT > 10)) {
            LogUtil.d("ZZ","H5AdView webview onResume");
            mAdWebView.onResume();
        }
    }

    public void onPause() {
        if (mAdWebView != null && (Build.VERSION.SDK_INT > 10)) {
            LogUtil.d("ZZ","H5AdView webview onPause");
            mAdWebView.onPause();
        }
    }

    /**
     * Removed and set to null once the ad is shown, after which both setters below have no effect.
     */
    private ImageView mDefaultImageView;

    public void setDefaultAdView(int defaultAdViewResId) {
        if(mDefaultImageView != null) {
            mDefaultImageView.setBackgroundResource(defaultAdViewResId);
        }
    }

    /**
     * Replaces the built-in banner drawable set by initDefaultImage; setDefaultAdView instead sets
     * a background behind it.
     */
    public void setDefaultAdViewImageResource (int defaultAdViewResId) {
        if (mDefaultImageView != null) {
            mDefaultImageView.setImageResource(defaultAdViewResId);
        }
    }

    private void initView() {
        // The receiver is registered before any load starts, so a completion broadcast cannot
        // arrive unobserved.
        registerReceiver(mContext);
        mAdWebView = new H5WebView(mContext);
        mAdWebView.setVisibility(View.GONE);
        // Order matters in a FrameLayout: the web view is added first, so the default image and
        // the debug button are drawn on top of it.
        addView(mAdWebView);
        initDefaultImage(mContext);
        addDebugTool(mContext);
    }

    private void registerReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter() ;
        intentFilter.addAction("TAG_UPDATE_NATIVE_PAGE");
        // Unregistering first keeps a single registration when this runs again, as the debug
        // refresh button does.
        unregisterReceiver();
        LocalBroadcastManager.getInstance(context).registerReceiver(mFocusNewStateReceiver,intentFilter);
    }

    // Shows the ad web view once the H5 page reports it has loaded for this biz type and page code.
    private BroadcastReceiver mFocusNewStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("TAG_UPDATE_NATIVE_PAGE".equals(intent.getAction())) {
                String info = intent.getStringExtra("info");
                if (!StringUtil.emptyOrNull(info)) {
                    try {
                        // The "info" extra must be JSON with a string field "jsonStr" that itself
                        // holds JSON; if the field is missing, getString throws and onFailure
                        // fires.
                        String jsonStr = new JSONObject(info).getString("jsonStr");
                        if (!StringUtil.emptyOrNull(jsonStr)) {
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            // Missing fields default to "0", so they match only if the parsed
                            // value is also "0". Example: a jsonStr of
                            // {"bizType":"12","pageCode":"home"} matches the params above, while
                            // broadcasts for other pages are ignored with no callback.
                            if (jsonObject.optString("bizType", "0").equals(mbizType)
                                    && jsonObject.optString("pageCode", "0").equals(mpageCode) ) {
                                if(mResultListener!= null) {
                                    mResultListener.onSuccess();
                                }
                                // Elapsed time is reported in seconds: a start at 1000 ms and a
                                // broadcast at 3500 ms give 2.5.
                                CtripActionLogUtil.logMetrics("advertisement_load_time",
                                        (System.currentTimeMillis() - startLoadTime) / 1000.0, null);
                                if (mAdWebView != null) {
                                    mAdWebView.setVisibility(VISIBLE);
                                }
                                destroyDefaultImage();
                                if (Env.isTestEnv()) {
                                    Toast.makeText(getContext(), "PageCode:" + mpageCode + " 广告加载时间:" + (System.currentTimeMillis() - startLoadTime) / 1000.0, Toast.LENGTH_LONG).show();
                                }
                                LogUtil.d("ZZ", "Ad set webview visible");
                                // Unregistering makes success fire at most once per registration;
                                // later broadcasts are not seen.
                                unregisterReceiver();
                            }
                        }
                    } catch (JSONException ignore) {
                        // The receiver stays registered after a parse failure, so a later valid
                        // broadcast can still succeed.
                        ignore.printStackTrace();
                        if(mResultListener!= null) {
                            mResultListener.onFailure();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        if(mResultListener!= null) {
                            mResultListener.onFailure();
                        }
                    }
                }
            }
        }
    };

    /**
     * Added only in the test environment, at the bottom left above the other children.
     */
    private void addDebugTool(Context context) {
        if (Env.isTestEnv()) {
            LayoutParams lytp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lytp.gravity = Gravity.BOTTOM | Gravity.LEFT;
            Button testBtn = new Button(context);
            testBtn.setText("刷新");
            testBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mAdWebView != null) {
                        // Re-registering, hiding and reloading lets the next matching broadcast
                        // reveal the page again; the default image, if already removed, is not
                        // restored.
                        registerReceiver(context);
                        mAdWebView.setVisibility(GONE);
                        mAdWebView.reload();
                    }
                }
            });
            testBtn.setLayoutParams(lytp);
            addView(testBtn);
        }
    }

    private void initDefaultImage(Context context) {
        // The image is created and added only once, so repeated calls just reset its drawable,
        // scale and visibility.
        if (mDefaultImageView == null) {
            mDefaultImageView = new ImageView(context);
            addView(mDefaultImageView);
        }

        mDefaultImageView.setImageResource(R.drawable.common_home_banner_default);
        mDefaultImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mDefaultImageView.setVisibility(VISIBLE);
    }

    private void destroyDefaultImage() {
        if (mDefaultImageView != null) {
            removeView(mDefaultImageView);
            mDefaultImageView = null;
        }
    }

    private void unregisterReceiver() {
        try {
            // Exceptions from unregistering are caught and printed, since this also runs before
            // any registration exists.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mFocusNewStateReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * After this, the web view reference is null, so onResume, onPause, backToHome and later loads
     * become no-ops.
     */
    public void destroy() {
        unregisterReceiver();
        if (mAdWebView != null) {
            mAdWebView.clear();
            mAdWebView = null;
        }
    }

    /**
     * Set once a drag passes the horizontal threshold, and reset on each down event; onTouchEvent
     * reads it too.
     */
    private boolean isHorizontalScroll = false;
    private float mDownMotionX;
    private float mDownMotionY;
    private float mCurrentMotionX;
    private float mCurrentMotionY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        // Masked action is used so that pointer-down events on extra fingers also reset the drag
        // start.
        final int action = MotionEventCompat.getActionMasked(ev);

        mCurrentMotionX = ev.getX();
        mCurrentMotionY = ev.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                isHorizontalScroll = false;
                mDownMotionY = mCurrentMotionY;
                mDownMotionX = mCurrentMotionX;
                break;
            default:
                // The request uses the flag from earlier events, so it starts one event after the
                // threshold is crossed. Example: down at x=100, a move to 125 (25 px) leaves the
                // flag off, a move to 132 (32 px) sets it, and the next move asks parents not to
                // intercept.
                if (isHorizontalScroll) {
                    requestDisallowInterceptTouchEvent(true);
                }
                if (isHorizontalScroll()) {
                    isHorizontalScroll = true;
                }
                // Whether to intercept is still left to the default FrameLayout behaviour.
                intercept = super.onInterceptTouchEvent(ev);
                break;
        }
        return intercept;
    }

    private final boolean isHorizontalScroll() {
        // Only horizontal distance from the down point counts; a pure vertical drag never sets the
        // flag.
        float scaleX = Math.abs(mCurrentMotionX - mDownMotionX);
        return scaleX >= 30;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Once a horizontal drag is flagged, events reaching this view are consumed here.
        return isHorizontalScroll ? true:super.onTouchEvent(event);
    }

    /**
     * Sends "c_global_refresh_ad" to the H5 page with a JSON object {"page": page}; a JSON error
     * while building it is printed and nothing is sent.
     */
    public void backToHome(String page) {
        if(mAdWebView != null) {
            try {
                JSONObject param = new JSONObject();
                param.put("page",page);
                mAdWebView.callBackToH5("c_global_refresh_ad",param);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
