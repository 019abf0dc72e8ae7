/*
 * Hosts one H5WebView that shows an advertisement page. initWebView installs the "advertisement"
 * package on a worker thread, then moves back to the UI thread through the fragment's activity to
 * attach listeners and load the URL. Visibility follows the load: an error or SSL error hides the
 * view and sets mLoadGotError, and onPageFinished shows the view only if no error was recorded.
 * onResume, onPause and onDestroy pass through to the WebView. After onDestroy the field is null,
 * and the other methods do nothing.
 */
package ctrip.android.publicproduct.home.view.subview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.LinearLayout;

import ctrip.android.pkg.PackageInstallManager;
import ctrip.android.publicproduct.home.view.utils.HomeIndexUtil;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.TaskController;

public class HomeSaleAdView extends LinearLayout {
    private H5WebView mAdWebView = null;
    /**
     * Nothing in this class resets this flag. After one failed load, a later finished page on the
     * same view never makes it visible.
     */
    private boolean mLoadGotError ;

    public HomeSaleAdView(Context context) {
        super(context);
        initView(context);
    }

    public HomeSaleAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeSaleAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        mAdWebView = new H5WebView(context);
        addView(mAdWebView);
    }

    public void initWebView(final Fragment fragment, final String loadUrl) {
        // A null or empty URL does nothing at all, and visibility is left unchanged.
        if (!StringUtil.emptyOrNull(loadUrl)) {
            TaskController.get().executeRunnableOnThread(new Runnable() {
                @Override
                public void run() {
                    // This runs off the UI thread and uses the static context from HomeIndexUtil,
                    // not the view's own context.
                    PackageInstallManager.installPackagesForURL(HomeIndexUtil.mContext, "advertisement");
                    LogUtil.d("url","url=" + loadUrl);
                    // If the fragment or its activity is gone by the time installation ends, the
                    // page is never loaded.
                    if (fragment != null && fragment.getActivity() != null) {
                        fragment.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initWebViewListener(fragment,loadUrl);
                            }
                        });
                    }
                }

            });
        }

    }

    private void initWebViewListener(Fragment fragment , final String loadUrl){
        if (mAdWebView != null){
            mAdWebView.init(fragment, mAdWebView, loadUrl, new H5WebView.IWebViewEventListener() {
                @Override
                public void writeLog(String log) {

                }

                @Override
                public void updateVisitedHistory(WebView view, String url, boolean isReload) {

                }

                @Override
                public boolean overrideUrlLoading(WebView view, String url) {

                    // Returning false lets the WebView load every URL itself.
                    return false;
                }

                @Override
                public void receivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    mLoadGotError = true;
                    setVisibility(GONE);
                    LogUtil.d("ZZ","HomeSaleAdView webview receivedSslError");
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    LogUtil.d("ZZ","HomeSaleAdView webview onPageStarted  url = " + url);
                }

                @Override
                public void receivedError(WebView view, int errorCode, String description, String failingUrl) {
                    mLoadGotError = true;
                    setVisibility(GONE);
                    LogUtil.d("ZZ","HomeSaleAdView webview receivedError");
                }

                @Override
                public void onPageFinished(WebView view, String url, boolean canForward, boolean canBack) {
                    LogUtil.d("ZZ","HomeSaleAdView webview onPageFinished");
                    // This is the only place the view is made visible, so until a page finishes
                    // without error it keeps the visibility it had before.
                    if (!mLoadGotError){
                        setVisibility(VISIBLE);
                    }
                }
            });
            mAdWebView.loadUrl(loadUrl);
        }
    }

    public void onResume(){
        // SDK_INT above 10 means API 11 or later, where WebView's onResume and onPause are public.
        if (mAdWebView != null && Build.VERSION.SDK_INT > 10) {
            LogUtil.d("ZZ","HomeSaleAdView webview onResume");
            mAdWebView.onResume();
        }
    }

    public void onPause(){
        if (mAdWebView != null && Build.VERSION.SDK_INT > 10) {
            LogUtil.d("ZZ","HomeSaleAdView webview onPause");
            mAdWebView.onPause();
        }

    }

    public void onDestroy(){
        if (mAdWebView != null){
            mAdWebView.clear();
            // Setting the field to null makes onResume, onPause and a pending initWebViewListener
            // skip the cleared WebView.
            mAdWebView = null;
        }
    }

}
