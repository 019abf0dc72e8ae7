/*
 * Fragment that hosts a web view, loading a URL from its extra data with an optional title bar and
 * loading indicator, locked to portrait. Its client shows the loading view when a page starts,
 * hides it when the page finishes, and records the current URL for the refresh button. mbspay:
 * links are handed to an external app when the named package can be launched. Before that, the
 * fragment registers with CtripPayActivity for the returning intent. onNewIntent stores the
 * callback data in static fields of CtripPayBaseActivity and marks the return, and the next
 * onResume closes the activity.
 */
package ctrip.android.pay.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.pay.R;
import ctrip.android.pay.view.activity.CtripPayActivity;
import ctrip.android.pay.view.component.IOnKeyBackEvent;
import ctrip.android.pay.view.listener.NewIntentListener;
import ctrip.android.pay.view.qrcode.CtripPayBaseFragment;
import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity;
import ctrip.android.view.h5.view.CtripWebView;
import ctrip.base.ui.loadinglayout.CtripLoadingLayout;
import ctrip.business.util.CheckDoubleClick;

/**
 * 公用webviewFragment，可以传入url，标题名称（不传就是空）
 * true false（是否显示自定标题栏）
 */
public class PayWebViewFragment extends CtripPayBaseFragment implements IOnKeyBackEvent, NewIntentListener {

    public static final String TAG = PayWebViewFragment.class.getName();
    public static final String TITLE_NAME = "title_name";
    public static final String IS_SHOW_TITLE = "is_show_title";
    public static final String IS_SHOW_LOADING = "is_show_loading";
    public static final String URL = "url";
    public static final String PACKAGE_NAME = "package_name"; // for ccb pay call back

    private String mTitleName = "";
    private boolean mIsShowTitle = false;
    private boolean mIsShowLoading = false;
    private CtripLoadingLayout mLoadingLayout;
    private CtripTitleView mTitleView;
    private CtripWebView mWebView;
    private CtripWebViewClient mWebViewClient;
    private String url;
    /**
     * True from onPageStarted until onPageFinished, or from initData when IS_SHOW_LOADING is set.
     * consumeKeyBackEvent uses it to hold back presses during a load.
     */
    private boolean isLoading = false;
    /**
     * Set by onNewIntent and cleared by onResume, which then closes the activity.
     */
    private boolean isCallBack = false; // 返回
    private String packageName; //for ccb pay call back

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    protected View getView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.pay_webview_layout, null);
    }

    @Override
    protected void initViews(View view) {
        mTitleView = (CtripTitleView) view.findViewById(R.id.pay_webview_fragmet_title);
        mLoadingLayout = (CtripLoadingLayout) view.findViewById(R.id.pay_webview_fragment_loading_content);
        mWebView = (CtripWebView) view.findViewById(R.id.pay_webview_fragment_webview);
        // The client is created here, but it is only attached to the web view in initData, after
        // url and packageName have been read.
        mWebViewClient = new CtripWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean flag = false;
                // Every mbspay: URL is consumed by returning true. If packageName has no launch
                // intent, nothing opens. The launch intent only checks that the package is
                // installed; the VIEW intent is resolved by the system from the URL.
                if (url.startsWith("mbspay:")) {
                    PackageManager packageManager = getActivity().getPackageManager();
                    Intent it = packageManager.getLaunchIntentForPackage(packageName);
                    if (it != null) {
                        // The fragment registers as the new-intent listener before the activity
                        // starts, so the returning intent reaches onNewIntent. This requires the
                        // host to be a CtripPayActivity.
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        ((CtripPayActivity) getActivity()).setNewIntentListener(PayWebViewFragment.this);
                        startActivity(intent);
                    }
                    flag = true;
                }
                return flag;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoadingView();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoadingView();
                // Keeps the URL of the latest page that started, so refresh reloads that page
                // rather than the initial one.
                setUrl(url);
            }
        };
    }

    @Override
    protected void initListeners() {
        mLoadingLayout.setRefreashClickListener(refreshOnClickListener);
    }

    @Override
    protected void initPresenters() {
    }

    /**
     * webview 刷新
     */
    private View.OnClickListener refreshOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Clicks that CheckDoubleClick flags as a fast double click are ignored.
            if (CheckDoubleClick.isFastDoubleClick() == false) {

                if (mLoadingLayout != null) {
                    mLoadingLayout.hideError();
                }
                mWebView.loadUrl(url);
            }
        }
    };

    @Override
    protected void initData() {
        Bundle data = mExtraData;
        if (data != null) {
            mTitleName = data.getString(TITLE_NAME, "");
            mIsShowTitle = data.getBoolean(IS_SHOW_TITLE, mIsShowTitle);
            mIsShowLoading = data.getBoolean(IS_SHOW_LOADING, mIsShowLoading);
            // The title bar is shown exactly when TITLE_NAME is non-empty. This line replaces the
            // IS_SHOW_TITLE value read two lines above.
            mIsShowTitle = !mTitleName.equals("");
            url = data.getString(URL);
            packageName = data.getString(PACKAGE_NAME);
        }
        // 强制竖屏
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (mIsShowTitle) {
            mTitleView.setTitleText(mTitleName);
            mTitleView.setVisibility(View.VISIBLE);
        } else {
            mTitleView.setVisibility(View.GONE);
        }
        if (mIsShowLoading) {
            showLoadingView();
        }

        // JavaScript is enabled, then the client is attached, then the first load starts.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.loadUrl(url);

    }

    public void showLoadingView() {
        isLoading = true;
        if (mLoadingLayout != null) {
            mLoadingLayout.hideError();
            mLoadingLayout.showProcess();
        }
    }

    public void hideLoadingView() {
        isLoading = false;

        if (mLoadingLayout != null) {

            mLoadingLayout.removeProcess();
        }
    }

    /**
     * 关闭当前Activity
     */
    public void finishActivity() {
        ((CtripBaseActivity) getActivity()).finishCurrentActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // The web view is destroyed and each view field set to null, so the fragment keeps no
            // references to the destroyed views.
            mWebView.destroy();
            mWebView = null;
        }
        if (mWebViewClient != null) {
            mWebViewClient = null;
        }
        if (mLoadingLayout != null) {
            mLoadingLayout = null;
        }
        if (mTitleView != null) {
            mTitleView = null;
        }
    }

    @Override
    public boolean consumeKeyBackEvent() {
        // While a page is loading, the back press is consumed by returning true. Otherwise, the
        // static mCCBMobileCallBackData is cleared and mShouldCheck set to true before the back
        // press proceeds.
        if (!isLoading) {
            CtripPayBaseActivity.mCCBMobileCallBackData = null;
            CtripPayBaseActivity.mShouldCheck = true;
        }
        return isLoading;
    }

    @Override
    public void onNewIntent(Intent intent) {
        isCallBack = true;
        // Stores the CCBPARAM extra in a static field for the activity and sets mShouldCheck
        // false. The next onResume closes the page.
        CtripPayBaseActivity.mCCBMobileCallBackData = intent.getStringExtra("CCBPARAM");
        CtripPayBaseActivity.mShouldCheck = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // 用户从外部app返回时关闭当前页
        if (isCallBack && getActivity() != null) {
            // The flag is reset and the listener removed before finishing, so a later resume or
            // intent does not repeat the close.
            isCallBack = false;
            ((CtripPayActivity) getActivity()).removeNewIntentListener(this);

            finishActivity();
        }
    }
}
