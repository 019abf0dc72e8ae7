/*
 * Builds a full-screen advertisement view around a rounded WebView, loads the ad URL into it, and
 * decides later whether the page loaded well enough to show. initADView inflates the layout, sets
 * the title and countdown, and installs a WebViewClient whose callbacks set mIsPageFinished and
 * mIsError. The one-argument getADView then returns the view only if both flags, the network and
 * the live views allow it; otherwise it tears everything down. A close tap or the end of the
 * countdown runs the wrapper from initBlockProcess, which calls onDestory before the caller's own
 * callback. getADView must run before startCountdown, or the countdown receives null instead of
 * that wrapper.
 */
package ctrip.android.pay.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.pay.R;
import ctrip.android.pay.business.model.payment.model.AdvertisingInfomationModel;
import ctrip.android.pay.view.commonview.CornerRectWebView;
import ctrip.android.pay.view.component.PayCountdown;
import ctrip.android.pay.view.utils.PayFileLogUtil;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.ui.loadinglayout.CtripLoadingLayout;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;

import java.lang.reflect.Method;

public class PayADView {

    /**
     * Set by any of the WebViewClient error callbacks and never cleared, so a single failed
     * resource keeps the ad hidden for the life of this object.
     */
    private boolean mIsError = false;
    /**
     * Becomes true in onPageFinished, which also fires after a failed load, so it is always read
     * together with mIsError.
     */
    private boolean mIsPageFinished = false;
    private CornerRectWebView mWebView = null;
    private TextView mCountdownText = null;
    private View mADView = null;
    private View mCloseSvg = null;
    /**
     * Whole seconds taken from adInfo.showTime; it stays 0 when the ad lasts under a second, and
     * that disables both startCountdown variants.
     */
    private int mCountdownTime = 0;
    private Context mContext = null;
    /**
     * Wrapper built by initBlockProcess; it is null until a getADView that takes a callback runs,
     * and null again after onDestory.
     */
    private CtripDialogHandleEvent mBlockProcess = null;
    private String mOrderID = "";
    private String mRequestID = "";
    private String mBusinessType = "";
    private PayCountdown mPayCountdown = null;

    /**
     * 预加载广告:初始化页面,并加载广告
     */
    public void preloadADView(Context ctx,
            AdvertisingInfomationModel adInfo) {
        initADView(ctx, adInfo);
    }

    /**
     * webview页面加载完成后,确认页面的正常,才展示广告页面
     */
    public View getADView(CtripDialogHandleEvent blockProcess) {
        View view = null;
        //广告已销毁时,mADView和mWebView为空
        boolean isShowAD = mADView != null && mWebView != null
                && NetworkStateUtil.checkNetworkState() && getIsShowADView();
        // getIsShowADView is evaluated last because it destroys the ad when loading failed or has
        // not finished. A call made before onPageFinished therefore returns null, and the
        // preloaded ad cannot be shown afterwards.
        if (isShowAD) {
            // The caller's callback is wrapped only when the ad will actually be shown.
            initBlockProcess(blockProcess);
            view = mADView;
        }
        return view;
    }

    /**
     * 初始化广告,不进行网络判断以及是否页面加载成功的判断
     */
    public View getADView(Context ctx, AdvertisingInfomationModel adInfo,
            CtripDialogHandleEvent blockProcess) {
        View view = null;
        // Wrapping happens before inflation, so mBlockProcess is ready for startCountdown even
        // though the page has not loaded; the result is null if ctx or adInfo is null.
        initBlockProcess(blockProcess);
        view = initADView(ctx, adInfo);
        return view;
    }

    private void initBlockProcess(final CtripDialogHandleEvent blockProcess) {
        // Destroys this ad first, then runs the caller's callback if one was given, then clears
        // the field; onDestory has already nulled it, so the last step only repeats that.
        mBlockProcess = new CtripDialogHandleEvent() {
            @Override
            public void callBack() {
                onDestory();
                if (blockProcess != null) {
                    blockProcess.callBack();
                }
                mBlockProcess = null;
            }
        };
    }

    /**
     * 初始化广告view
     *
     * @param adInfo ctrip.android.pay.business.model.payment.model.AdvertisingInfomationModel
     */
    private View initADView(Context ctx,
            AdvertisingInfomationModel adInfo) {
        View view = null;
        // A null context or null ad info yields null and leaves every field untouched.
        if (ctx != null && adInfo != null) {
            mContext = ctx;
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mADView = inflater.inflate(R.layout.pay_ad_layout, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mADView.setLayoutParams(lp);
            TextView adTitle = (TextView) mADView
                    .findViewById(R.id.pay_ad_title_tv);
            adTitle.setText(TextUtils.isEmpty(adInfo.title) ? mContext
                    .getResources().getString(R.string.pay_ad_title) : adInfo.title);
            // Milliseconds become whole seconds by integer division: 3500 becomes 3 and shows the
            // countdown text, while 800 becomes 0 and leaves mCountdownText null.
            int tmpSeconds = adInfo.showTime / 1000;
            if (tmpSeconds > 0) {
                mCountdownText = (TextView) mADView
                        .findViewById(R.id.pay_ad_countdown_tv);
                mCountdownText.setVisibility(View.VISIBLE);
                mCountdownTime = tmpSeconds;
            }
            mWebView = (CornerRectWebView) mADView
                    .findViewById(R.id.pay_ad_webview);
            mWebView.setRadius(mContext.getResources().getDimensionPixelOffset(R.dimen.DP_290),
                    mContext.getResources().getDimensionPixelOffset(R.dimen.DP_410),
                    mContext.getResources().getDimensionPixelOffset(R.dimen.DP_8));
            // Loading starts here, during preload, so the WebViewClient flags are already filled
            // in when getADView(blockProcess) reads them.
            initWebView(adInfo.url);
            mCloseSvg = mADView.findViewById(R.id.pay_ad_close_svg);
            mCloseSvg.setOnClickListener(mClickADClose);
            CtripLoadingLayout loadingLayout = (CtripLoadingLayout) mADView
                    .findViewById(R.id.pay_ad_loading_layout);
            // The loading indicator stays until 400 ms after a pre-draw; see
            // LoadingLayutOnPreDrawListener.
            loadingLayout.getViewTreeObserver().addOnPreDrawListener(
                    new LoadingLayutOnPreDrawListener(loadingLayout));
            // On the matching MIUI build the helper has already switched to a software layer;
            // everywhere else, including when the property lookup throws, a hardware layer is
            // used.
            if (!disableHardwareAccOnMiui6()) {
                setLayerType(View.LAYER_TYPE_HARDWARE);
            }
            view = mADView;
        }
        return view;
    }

    private boolean disableHardwareAccOnMiui6() {
        boolean result = false;
        try {
            // Build.getString is a hidden static method reached by reflection to read a system
            // property; any failure is caught and leaves result false.
            Method method = Build.class.getDeclaredMethod("getString",
                    String.class);
            method.setAccessible(true);
            String value = (String) method.invoke(null, "ro.miui.ui.version.name");
            // Only the exact value V6 matches; a null or any other version keeps the default.
            if ("V6".equals(value)) {
                result = true;
                setLayerType(View.LAYER_TYPE_SOFTWARE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 设置日志参数
     */
    public void setLogCode(String orderID, String requestID, String businessType) {
        // These values are read only by the close-button log in mClickADClose, so they should be
        // set before the ad is shown.
        mOrderID = orderID;
        mRequestID = requestID;
        mBusinessType = businessType;
    }

    /**
     * 开始倒计时
     */
    public void startCountdown(int countdownTime) {
        createAndStartCountdown(countdownTime);
    }

    /**
     * 开始倒计时
     */
    public void startCountdown() {
        createAndStartCountdown(mCountdownTime);
    }

    private void createAndStartCountdown(int showTime) {
        // The guard tests mCountdownTime rather than showTime, so even the explicit-time variant
        // does nothing when the ad info gave less than one second. mBlockProcess is read at this
        // moment and must already be set by getADView to reach the caller.
        if (mCountdownText != null && mCountdownTime > 0) {
            mPayCountdown = new PayCountdown();
            mPayCountdown.startCountdown(false, true, mCountdownText,
                    null, showTime, mBlockProcess);
        }
    }

    /**
     * true:显示 false:不显示
     */
    private boolean getIsShowADView() {
        boolean isShow = true;
        // A false result also destroys the WebView and the views, so a later check cannot come out
        // differently.
        if (mIsError || !mIsPageFinished) {
            isShow = false;
            onDestory();
        }
        return isShow;
    }

    /**
     * 初始化webview,加载url
     */
    private void initWebView(String url) {
        disableScrolling();
        // Remote debugging is enabled only in test environments above KITKAT;
        // setWebContentsDebuggingEnabled is static, so it applies to every WebView in the process.
        if (Env.isTestEnv() && android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            mWebView.setWebContentsDebuggingEnabled(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);// 设置允许访问 http https
            // 混合模式

        }
        // The client is set before loadUrl so that the first onPageStarted and any early error
        // reach it.
        mWebView.setWebViewClient(getWebClient());
        mWebView.loadUrl(url);
    }

    private void disableScrolling() {
        if (mWebView != null) {
            mWebView.setHorizontalScrollBarEnabled(false);
            mWebView.setVerticalScrollBarEnabled(false);
            mWebView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Consuming only ACTION_MOVE stops drag scrolling, while taps, made of down
                    // and up events, still reach the page.
                    return (event.getAction() == MotionEvent.ACTION_MOVE);
                }
            });
        }
    }

    /**
     * 获取webclient
     */
    private WebViewClient getWebClient() {
        return new WebViewClient() {

            // Each onPageStarted resets this value, so the logged cost covers only the latest page
            // start.
            long startLoadTime = 0;

            @Override
            public void onPageStarted(android.webkit.WebView view, String url,
                    Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                startLoadTime = System.currentTimeMillis();
                LogUtil.d("loadAD", "AD webview startLoadTime = " + startLoadTime);
            }


            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                super.onPageFinished(view, url);
                // Integer division drops the fraction: a 2750 ms load logs 2 seconds.
                long costSecounds = (System.currentTimeMillis() - startLoadTime) / 1000;
                mIsPageFinished = true;
                LogUtil.d("loadAD",  "costSEcounds = " + costSecounds + " url=" + url);
                PayFileLogUtil.writePaymentLog("AD webview costSEcounds = " + costSecounds + " url="
                        + url);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view,
                    WebResourceRequest request, WebResourceError error) {

                super.onReceivedError(view, request, error);
                // All four error callbacks do the same thing: they mark failure and stop loading,
                // and that makes getIsShowADView reject the ad.
                mIsError = true;
                view.stopLoading();
            }

            @Override
            public void onReceivedSslError(android.webkit.WebView view,
                    SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                mIsError = true;
                view.stopLoading();
            }

            @Override
            public void onReceivedHttpError(android.webkit.WebView view,
                    WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                mIsError = true;
                view.stopLoading();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // This is the older onReceivedError signature, which older platform versions use
                // to report failures.
                super.onReceivedError(view, errorCode, description, failingUrl);
                mIsError = true;
                view.stopLoading();
            }
        };
    }

    /**
     * Delays revealing the web content: the loading layout is swapped for the WebView and close
     * icons 400 ms after a pre-draw, and the listener removes itself after the first reveal.
     */
    private class LoadingLayutOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
        private View mView = null;

        public LoadingLayutOnPreDrawListener(View view) {
            mView = view;
        }

        @Override
        public boolean onPreDraw() {
            if (mView != null) {
                // Each pre-draw before the reveal posts another runnable; the later ones find
                // mView null and do nothing.
                mView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If onDestory ran during the delay, mWebView or mADView is null and
                        // nothing is revealed.
                        if (mView != null && mWebView != null && mADView != null) {
                            mView.setVisibility(View.GONE);
                            mWebView.setVisibility(View.VISIBLE);
                            mCloseSvg.setVisibility(View.VISIBLE);
                            mADView.findViewById(R.id.pay_ad_close_bg_svg).setVisibility(
                                    View.VISIBLE);
                            mView.getViewTreeObserver().removeOnPreDrawListener(
                                    LoadingLayutOnPreDrawListener.this);
                            mView = null;
                        }
                    }
                }, 400);
            }
            // Returning true lets every frame draw; the listener only schedules work.
            return true;
        }

    }

    private void setLayerType(int layerType) {
        // View.setLayerType exists from API 11; mWebView is null when the ad was never built or
        // has already been destroyed.
        if (Build.VERSION.SDK_INT >= 11 && mWebView != null) {
            mWebView.setLayerType(layerType, null);
        }
    }


    private void dismissDialog() {
        // Only a CtripBaseActivity host is handled. The dialog is found by the tag tag_ad_dialog,
        // its tag is dropped from the activity's list, and the fragment is removed unless it is
        // already being removed.
        if (mContext instanceof CtripBaseActivity) {
            Fragment targetFragment = ((CtripBaseActivity) mContext).getSupportFragmentManager()
                    .findFragmentByTag("tag_ad_dialog");
            if (targetFragment != null && !targetFragment.isRemoving()) {
                ((CtripBaseActivity) mContext).getDialogFragmentTags().remove("tag_ad_dialog");
                CtripFragmentExchangeController.removeFragment(
                        targetFragment.getFragmentManager(), targetFragment);
            }
        }
    }

    /**
     * 销毁
     */
    public void onDestory() {
        if (mADView != null) {
            // Hiding comes first so the view disappears even before the dialog is removed.
            mADView.setVisibility(View.GONE);
        }
        dismissDialog();
        setLayerType(View.LAYER_TYPE_NONE);
        if (mWebView != null) {
            // The client is detached before destroy so that late callbacks no longer reach it.
            // Because the fields are nulled, a repeated call finds them empty and only runs
            // dismissDialog again.
            mWebView.setWebViewClient(null);
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        if (mADView != null) {
            mADView = null;
        }
        mBlockProcess = null;
        if (mPayCountdown != null) {
            // Releases the countdown created in createAndStartCountdown.
            mPayCountdown.onDestroy();
            mPayCountdown = null;
        }
    }

    private View.OnClickListener mClickADClose = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            //广告关闭按钮点击日志: pay_c_ad_cancel
            PayUtil.logCode("pay_c_ad_cancel", mOrderID + "", mRequestID, mBusinessType);
            // Without a wrapper (none was given, or the ad is already destroyed), a tap only logs;
            // with one, it tears down the ad and then runs the caller's callback.
            if (mBlockProcess != null) {
                mBlockProcess.callBack();
            }
        }
    };

}
