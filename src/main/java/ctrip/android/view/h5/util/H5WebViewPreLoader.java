/*
 * Loads a URL ahead of time in a hidden H5WebView owned by a lazily created singleton. The view is
 * built with the application context and bound to a listener whose active callbacks only log,
 * except two. On the first load error or page finish, those two destroy the view. preLoadURL
 * rebuilds the view when it has been destroyed, so each later call starts a fresh load.
 */
package ctrip.android.view.h5.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import ctrip.android.view.h5.view.H5WebView;
import ctrip.base.component.CtripBaseApplication;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

/**
 * 该类用于WebView的预加载
 * 
 * */
public class H5WebViewPreLoader {

    /**
     * Null after destroyPreLoader, and rebuilt on the next preLoadURL.
     */
    private H5WebView mWebView;

    /**
     * Double-checked locking.
     */
    private static volatile H5WebViewPreLoader mInstance;

    private H5WebViewPreLoader(Context context) {

        initWebView(context);
    }

    /**
     * Runs from the constructor; mwebViewEventListener is already assigned then because instance
     * field initializers execute before the constructor body. init is called even when the view
     * already exists.
     */
    private void initWebView(Context context) {

        if (mWebView == null) {
            mWebView = new H5WebView(context);
        }

        mWebView.init(mwebViewEventListener);
    }

    public static H5WebViewPreLoader getInstance() {

        // Double-checked locking: the unsynchronized read skips the lock once created, and the
        // volatile field publishes the fully built instance to other threads.
        if (mInstance == null) {

            synchronized (H5WebViewPreLoader.class) {

                if (mInstance == null) {

                    mInstance = new H5WebViewPreLoader(FoundationContextHolder.getApplication());
                }
            }
        }

        return mInstance;
    }

    public void preLoadURL(String url) {

        if (mWebView == null) {
            initWebView(FoundationContextHolder.getApplication());
        }

        // If an earlier load is still in progress, this one reuses the same view, and the first
        // finish or error destroys it.
        mWebView.loadUrl(url);
    }

    /**
     * 1.加载失败
     * 2.加载完成后及时释放
     * */
    private void destroyPreLoader() {

        if (mWebView != null) {

            LogUtil.d("AA", "destroyPreLoader");
            // Releases the view's plugins; clearing the field makes the next preLoadURL build a
            // new view.
            mWebView.destroyWebViewPlugin();
            mWebView = null;
        }
    }

    private H5WebView.IWebViewEventListener mwebViewEventListener = new H5WebView.IWebViewEventListener() {

        @Override
        public void writeLog(String messge) {

        }

        @Override
        public void updateVisitedHistory(WebView webView, String url, boolean isReload) {

        }

        // Returning false lets the WebView load the URL itself.
        @Override
        public boolean overrideUrlLoading(WebView webView, String url) {
            return false;
        }

        @Override
        public void receivedSslError(WebView webView, SslErrorHandler handler, SslError error) {

        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {

            LogUtil.d("AA", "preloader webview onPageStarted url = " + url);
        }

        @Override
        public void receivedError(WebView webView, int errorCode, String description, String failingUrl) {

            LogUtil.d("AA", "preloader webview receivedError");
            destroyPreLoader();
        }

        @Override
        public void onPageFinished(WebView webView, String url, boolean canForward, boolean canBack) {

            LogUtil.d("AA", "preloader webview onPageFinished");
            destroyPreLoader();
        }
    };
}
