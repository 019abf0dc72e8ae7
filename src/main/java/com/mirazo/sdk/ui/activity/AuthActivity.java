/*
 * Hosts a full-screen WebView that loads an authorization URL passed in the launching Intent,
 * after URL-decoding it as UTF-8, and then waits for page script to report a result. Pages call
 * into this activity through the JavaScript object named handle. A result is accepted only while
 * the last started page is an https page on AUTH_DOMAIN or one of its subdomains. A reported
 * result or a back-out sends a status and a code to the host app's QAuthEntryActivity and then
 * finishes this activity. WebView history and the close-on-back flag survive recreation through
 * the saved-state bundle.
 */
package com.mirazo.sdk.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.mirazo.sdk.utils.BitmapHelper;
import com.mirazo.sdk.utils.QLog;
import com.mirazo.sdk.utils.WebViewHelper;

import java.net.URLDecoder;
import java.util.Locale;

public class AuthActivity extends BaseActivity implements WebViewHelper.IWebCallback {
    private static final String TAG_SHOULD_CLOSE_WEB = "should_close_web";
    private static final String AUTH_DOMAIN = "qunar.com";
    private ProgressBar mProgressBar;
    private WebView mWebView;
    private boolean mShouldCloseWeb = false;
    /**
     * Set on each page start and read by BackStatusAuthCode, which runs on the WebView's
     * JavaScript bridge thread rather than the UI thread; volatile makes the latest URL visible
     * there.
     */
    private volatile String mPageUrl;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Value 1 is Window.FEATURE_NO_TITLE, and it must be requested before setContentView.
        this.requestWindowFeature(1);
        this.setContentView(this.generateLayout());
        this.mWebView.getSettings().setJavaScriptEnabled(true);
        this.mWebView.getSettings().setDomStorageEnabled(true);
        // 8388608 bytes is 8 * 1024 * 1024, so the app cache is capped at 8 MiB.
        this.mWebView.getSettings().setAppCacheMaxSize(8388608L);
        this.mWebView.setWebChromeClient(WebViewHelper.getChromeClient(this));
        this.mWebView.setWebViewClient(WebViewHelper.getViewClient(this));
        // Exposes BackStatusAuthCode and setBackToCloseWeb to page script under the object name
        // handle.
        this.mWebView.addJavascriptInterface(this, "handle");
        String qAuthUrl = this.getIntent().getStringExtra("qmp_auth_url");

        try {
            // If decoding throws, the error is logged and the undecoded extra is loaded as it is.
            qAuthUrl = URLDecoder.decode(qAuthUrl, "UTF-8");
        } catch (Exception e) {
            QLog.e(e);
        }

        // On recreation the WebView's history comes back through onRestoreInstanceState, so
        // loading the URL again here would replace the restored page.
        if (savedInstanceState == null) {
            this.mWebView.loadUrl(qAuthUrl);
        }

    }

    @JavascriptInterface
    public void BackStatusAuthCode(String status, String authCode) {
        // Drops the call unless the page that last started passed isAuthPage, so pages from other
        // hosts cannot post a result.
        if (!isAuthPage(this.mPageUrl)) {
            return;
        }
        // Any status other than the strings "200", "201" or "202", including null, maps to 203.
        // For example, "201" gives 201 and "500" gives 203.
        int queryStatus = 203;
        if (String.valueOf(200).equals(status)) {
            queryStatus = 200;
        } else if (String.valueOf(201).equals(status)) {
            queryStatus = 201;
        } else if (String.valueOf(202).equals(status)) {
            queryStatus = 202;
        }

        Intent intent = new Intent();
        intent.putExtra("qmp_auth_status", queryStatus);
        intent.putExtra("qmp_auth_code", authCode);
        // The target class is resolved inside the host app's own package. For example, package
        // com.example.app gives com.example.app.qnapi.QAuthEntryActivity.
        intent.setClassName(this.getPackageName(), this.getPackageName() + ".qnapi.QAuthEntryActivity");
        this.startActivity(intent);
        this.finish();
    }

    private static boolean isAuthPage(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost() == null ? "" : uri.getHost().toLowerCase(Locale.US);
        // Because the suffix test includes the leading dot, the bare domain and any subdomain
        // pass, but a host that only ends with the domain text and has no dot before it is
        // rejected. Any scheme other than https always fails.
        return "https".equalsIgnoreCase(uri.getScheme()) && (host.equals(AUTH_DOMAIN) || host.endsWith("." + AUTH_DOMAIN));
    }

    @JavascriptInterface
    public void setBackToCloseWeb(boolean shouldCloseWeb) {
        // When true, the back key ends the auth flow at once instead of walking back through the
        // WebView history.
        this.mShouldCloseWeb = shouldCloseWeb;
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.mWebView.restoreState(savedInstanceState);
        this.mShouldCloseWeb = savedInstanceState.getBoolean("should_close_web");
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.mWebView.saveState(outState);
        outState.putBoolean("should_close_web", this.mShouldCloseWeb);
    }

    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= 11) {
            this.resumeWebView();
        }

    }

    @TargetApi(11)
    private void resumeWebView() {
        // WebView.onResume and onPause exist from API 11, and only a visible WebView is resumed or
        // paused.
        if (this.mWebView != null && this.mWebView.getVisibility() == 0) {
            this.mWebView.onResume();
        }
    }

    protected void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= 11) {
            this.pauseWebView();
        }

    }

    @TargetApi(11)
    private void pauseWebView() {
        if (this.mWebView != null && this.mWebView.getVisibility() == 0) {
            this.mWebView.onPause();
        }
    }

    private void onBack() {
        Intent intent = new Intent();
        // A back-out reports status 201 with an empty code, the same status a page reports when it
        // sends "201".
        intent.putExtra("qmp_auth_status", 201);
        intent.putExtra("qmp_auth_code", "");
        intent.setClassName(this.getPackageName(), this.getPackageName() + ".qnapi.QAuthEntryActivity");
        this.startActivity(intent);
        this.finish();
    }

    private View generateLayout() {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(1);
        this.mProgressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        // Gravity 3 (left) with orientation 1 (horizontal) makes the clip reveal the colour from
        // the left as the level rises, and setProgress drives that level.
        ClipDrawable drawable = new ClipDrawable(new ColorDrawable(-14964294), 3, 1);
        this.mProgressBar.setProgressDrawable(drawable);
        // The bar is full width and 2dp tall; the WebView below has height 0 and weight 1, so it
        // takes all the remaining height.
        LinearLayout.LayoutParams progressBarLayoutParams = new LinearLayout.LayoutParams(-1, BitmapHelper.dip2px(this, 2.0F));
        this.mProgressBar.setLayoutParams(progressBarLayoutParams);
        this.mProgressBar.setIndeterminate(false);
        linearLayout.addView(this.mProgressBar);
        this.mWebView = new WebView(this);
        LinearLayout.LayoutParams webViewLayoutParams = new LinearLayout.LayoutParams(-1, 0, 1.0F);
        this.mWebView.setLayoutParams(webViewLayoutParams);
        linearLayout.addView(this.mWebView);
        return linearLayout;
    }

    public void onBackPressed() {
        // Closes with status 201 when there is no history left or when the page has set the
        // close-on-back flag.
        if (this.mWebView.canGoBack() && !this.mShouldCloseWeb) {
            this.mWebView.goBack();
        } else {
            this.onBack();
        }
    }

    public void onProgressChanged(WebView view, int newProgress) {
        // The bar is shown only for progress 1 to 99; both 0 and 100 hide it.
        if (newProgress > 0 && newProgress < 100) {
            this.mProgressBar.setVisibility(0);
            this.mProgressBar.setProgress(newProgress);
        } else {
            this.mProgressBar.setVisibility(8);
        }

    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load every navigation itself, so each one passes
        // through onPageStarted and updates mPageUrl.
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        this.mPageUrl = url;
        this.mProgressBar.setVisibility(0);
    }

    public void onPageFinished(WebView view, String url) {
        this.mProgressBar.setVisibility(8);
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Any certificate error cancels the load rather than proceeding.
        handler.cancel();
    }
}
