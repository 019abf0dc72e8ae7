package com.ctrip.jkcar.h5.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ctrip.jikecar.R;
import com.ctrip.jkcar.h5.CtripH5Manager;
import com.ctrip.jkcar.h5.LoadingViewInterface;
import com.ctrip.jkcar.h5.view.H5Container;
import com.ctrip.jkcar.h5.view.H5WebView;

import ctrip.android.basebusiness.permission.PermissionListener;
import ctrip.android.basebusiness.permission.PermissionsDispatcher;
import ctrip.android.view.h5.plugin.H5UtilPlugin;
import ctrip.android.view.h5.view.H5TitleBarEnum;
import ctrip.android.view.h5.view.history.HistoryPullLayout;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.ui.loadinglayout.CtripLoadingLayout;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

/**
 * The page of H5Container: a title bar, a loading layout and the H5WebView that loads the URL
 * from the arguments with the H5 plugins attached to this fragment. It is also the
 * ctrip.android.view.h5 H5Fragment that the plugins joined from that package work on.
 */
public class H5Fragment extends ctrip.android.view.h5.view.H5Fragment implements LoadingViewInterface {

    public static final String TAG = "H5Fragment";

    /** 会员登录结果回调 */
    public interface H5MemberLoginInterface {
        void finishedMemberLogin(boolean success);
    }

    /** 权限请求结果回调 */
    public interface PermissionResultListener {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    /** 扫码结果回调 */
    public interface QRScanResultInterface {
    }

    public H5WebView mWebView;
    public ValueCallback<Uri> uploadMessage;
    public ValueCallback<Uri[]> uploadMessageAboveL;
    public H5MemberLoginInterface memberLoginInterface;

    private String loadURL = "";
    private String pageName = "";
    private String invoiceTitleFragmentTAG = "";
    private boolean isJumpToQrScanFragment = false;
    private H5TitleBarEnum mH5TitleBarEnum;
    private View contentV;
    private ImageView mLeftBtn;
    private View mH5TitleLine;
    private View mH5TitleShadow;
    private ViewGroup mLayoutShadowBg;
    private LinearLayout mWebViewContainer;
    private CtripLoadingLayout mLoadingLayout;
    private HistoryPullLayout historyPullLayout;

    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onPermissionsGranted(int requestCode, int[] grantedPermission, String... permission) {
            LogUtil.d(TAG, "permission granted " + requestCode);
            // 权限获得后，继续发起申请的插件的操作（请求码即插件申请时所用）
            if (mWebView == null) {
                return;
            }
            H5UtilPlugin utilPlugin = mWebView.getH5UtilPlugin();
            if (requestCode == 1 && mWebView.getH5LocatePlugin() != null) {
                mWebView.getH5LocatePlugin().startLocate(mWebView.getH5LocatePlugin().getUrlCommand());
            } else if (requestCode == 2 && utilPlugin != null) {
                utilPlugin.startScanQRCode(utilPlugin.getUrlCommand());
            } else if (requestCode == 6 && utilPlugin != null) {
                utilPlugin.callPhoneAfterPermission(utilPlugin.getUrlCommand());
            } else if (requestCode == 3 && mWebView.getH5BusinessPlugin() != null) {
                mWebView.getH5BusinessPlugin().getDeviceInfoByFragment(mWebView.getH5BusinessPlugin().getUrlCommand());
            } else if (requestCode == 4 && mWebView.getH5BusinessPlugin() != null) {
                mWebView.getH5BusinessPlugin().readSMS(mWebView.getH5BusinessPlugin().getUrlCommand());
            } else if (requestCode == 5 && mWebView.getH5BusinessPlugin() != null) {
                mWebView.getH5BusinessPlugin().readContact();
            } else if (requestCode == 7 && mWebView.getH5CalendarPlugin() != null) {
                mWebView.getH5CalendarPlugin().addCalendarAfterPermission(mWebView.getH5CalendarPlugin().getUrlCommand());
            }
        }

        @Override
        public void onPermissionsDenied(int requestCode, int[] grantedPermission, String... permission) {
            LogUtil.d(TAG, "permission denied " + requestCode);
        }

        @Override
        public void onShowRequestPermissionRationale(int requestCode, boolean isShowRationale, String... permission) {
            if (permission != null && permission.length > 0) {
                PermissionsDispatcher.requestPermissionsByFragment(H5Fragment.this, requestCode, permission);
            }
        }

        @Override
        public void onPermissionsError(int requestCode, int[] grantedPermission, String errorCode, String... permission) {
            LogUtil.d(TAG, "permission error " + errorCode);
        }
    };

    public H5Fragment() {
    }

    @SuppressLint("ValidFragment")
    public H5Fragment(Bundle bundle) {
        if (bundle != null) {
            setArguments(bundle);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentV = inflater.inflate(R.layout.common_acitvity_h5container_layout, null);
        mWebViewContainer = (LinearLayout) contentV.findViewById(R.id.h5_webview_container);
        mTitleView = (ViewGroup) contentV.findViewById(R.id.h5container_titleview);
        mCenterTitle = (TextView) contentV.findViewById(R.id.common_titleview_text);
        consoleText = (TextView) contentV.findViewById(R.id.h5_console_text);
        mLeftBtn = (ImageView) contentV.findViewById(R.id.common_titleview_btn_left);
        mH5TitleLine = contentV.findViewById(R.id.view_comm_h5_title_bottom_line);
        mH5TitleShadow = contentV.findViewById(R.id.view_comm_h5_title_bottom_shadow);
        mLayoutShadowBg = (ViewGroup) contentV.findViewById(R.id.layout_shadow_bg);
        mLoadingLayout = (CtripLoadingLayout) contentV.findViewById(R.id.promotion_loading_content);
        historyPullLayout = (HistoryPullLayout) contentV.findViewById(R.id.h5_history_pull_layout);
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!onKeyBack() && getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        return contentV;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bd = getArguments();
        if (bd == null) {
            return;
        }
        loadURL = bd.getString(H5Container.URL_LOAD, "");
        pageName = bd.getString(H5Container.PAGE_NAME, "");
        String title = bd.getString(H5Container.URL_TITLE);
        if (!StringUtil.emptyOrNull(title)) {
            mCenterTitle.setText(title);
        }
        if (bd.getBoolean(H5Container.HIDE_NAVBAR_FLAG, false)) {
            mTitleView.setVisibility(View.GONE);
        }
        setNavBarStyle(H5TitleBarEnum.WHITE_TITLE_BAR.getName(), false);

        mWebView = new H5WebView(getActivity());
        mWebViewContainer.addView(mWebView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!StringUtil.emptyOrNull(title) && !title.startsWith("http") && mCenterTitle != null
                        && TextUtils.isEmpty(mCenterTitle.getText())) {
                    mCenterTitle.setText(title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                uploadMessageAboveL = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                getActivity().startActivityForResult(Intent.createChooser(intent, null), 10000);
                return true;
            }
        });
        mWebView.init(this, loadURL, new H5WebView.IWebViewEventListener() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url, boolean enableForward, boolean enableBack) {
                hideLoadingView();
            }

            @Override
            public void updateVisitedHistory(WebView view, String url, boolean isReload) {
            }

            @Override
            public void receivedError(WebView view, int errorCode, String description, String failingUrl) {
                showLoadFailViewWithCode(errorCode);
            }

            @Override
            public void receivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            }

            @Override
            public boolean overrideUrlLoading(WebView view, String url) {
                if (url != null && !url.startsWith("http://") && !url.startsWith("https://")
                        && !url.startsWith("file://") && !url.startsWith("javascript:")) {
                    return CtripH5Manager.openUrl(getActivity(), url, null);
                }
                return false;
            }

            @Override
            public void writeLog(String weblog) {
                LogUtil.d(TAG, weblog);
            }
        });
        if (bd.getBoolean(H5Container.SHOW_LOADING, true)) {
            showLoadingView();
        }
        String dataToLoad = bd.getString(H5Container.STRING_DATA_TO_LOAD);
        if (!StringUtil.emptyOrNull(dataToLoad)) {
            mWebView.loadDataWithBaseURL(loadURL, dataToLoad, "text/html", "utf-8", null);
        } else {
            mWebView.loadUrl(loadURL);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        removeWebView();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 16385 && memberLoginInterface != null) {
            memberLoginInterface.finishedMemberLogin(resultCode == Activity.RESULT_OK);
        }
    }

    /**
     * 返回键: 页面接管返回时交给H5, 否则在WebView历史中后退
     *
     * @return true 已处理
     */
    public boolean onKeyBack() {
        if (mWebView == null) {
            return false;
        }
        if (isUseH5Back) {
            mWebView.callBackToH5("back", null);
            return true;
        }
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    public void removeWebView() {
        if (mWebView != null) {
            if (mWebViewContainer != null) {
                mWebViewContainer.removeView(mWebView);
            }
            mWebView.clear();
            mWebView.destroy();
            mWebView = null;
        }
    }

    public String getLoadURL() {
        return loadURL == null ? "" : loadURL;
    }

    /**
     * H5Container passes no backup page, so a failed load is retried on the same URL
     */
    public String getBakUrl() {
        return "";
    }

    public void setPageName(String pagename) {
        pageName = pagename;
    }

    public void setInvoiceTitleFragmentTAG(String tag) {
        invoiceTitleFragmentTAG = tag;
    }

    public void setIsJumpToQrScanFragment(boolean isJump) {
        isJumpToQrScanFragment = isJump;
    }

    public HistoryPullLayout getHistoryPullLayout() {
        return historyPullLayout;
    }

    public H5TitleBarEnum getH5TitleBarEnum() {
        if (mH5TitleBarEnum == null) {
            mH5TitleBarEnum = H5TitleBarEnum.WHITE_TITLE_BAR;
        }
        return mH5TitleBarEnum;
    }

    /**
     * 白色/灰色标题栏按名字选择, 其他取蓝色
     */
    public void setNavBarStyle(String styleFlag, boolean isRefresh) {
        if (StringUtil.equalsIgnoreCase(H5TitleBarEnum.WHITE_TITLE_BAR.getName(), styleFlag)) {
            mH5TitleBarEnum = H5TitleBarEnum.WHITE_TITLE_BAR;
        } else if (StringUtil.equalsIgnoreCase(H5TitleBarEnum.GRAY_TITLE_BAR.getName(), styleFlag)) {
            mH5TitleBarEnum = H5TitleBarEnum.GRAY_TITLE_BAR;
        } else {
            mH5TitleBarEnum = H5TitleBarEnum.BLUE_TITLE_BAR;
        }
        if (mTitleView == null) {
            return;
        }
        mTitleView.setBackgroundColor(mH5TitleBarEnum.getBackgroundColor());
        mCenterTitle.setTextColor(mH5TitleBarEnum.getTitleColor());
        mLeftBtn.setImageResource(mH5TitleBarEnum == H5TitleBarEnum.BLUE_TITLE_BAR
                ? R.drawable.common_btn_white_back : R.drawable.common_btn_black_back);
        mH5TitleLine.setVisibility(mH5TitleBarEnum == H5TitleBarEnum.BLUE_TITLE_BAR ? View.GONE : View.VISIBLE);
        mH5TitleShadow.setVisibility(mH5TitleBarEnum == H5TitleBarEnum.GRAY_TITLE_BAR ? View.VISIBLE : View.GONE);
    }

    public void setNavBarLineAndShadow(boolean isShowLine, boolean isShowShadow, int bgColor) {
        if (mH5TitleBarEnum == H5TitleBarEnum.WHITE_TITLE_BAR) {
            mH5TitleLine.setVisibility(isShowLine ? View.VISIBLE : View.GONE);
        }
        if (mH5TitleBarEnum == H5TitleBarEnum.GRAY_TITLE_BAR) {
            mH5TitleLine.setVisibility(isShowLine ? View.VISIBLE : View.GONE);
            mH5TitleShadow.setVisibility(isShowShadow ? View.VISIBLE : View.GONE);
            mLayoutShadowBg.setBackgroundColor(bgColor);
        }
    }

    @Override
    public void showLoadingView() {
        if (mLoadingLayout != null) {
            mLoadingLayout.hideError();
            mLoadingLayout.showProcess();
        }
    }

    public void showLoadingView(String message) {
        if (TextUtils.isEmpty(message)) {
            showLoadingView();
        } else if (mLoadingLayout != null) {
            mLoadingLayout.hideError();
            mLoadingLayout.setTipsDescript(message);
            mLoadingLayout.showProcess();
        }
    }

    @Override
    public void hideLoadingView() {
        if (mLoadingLayout != null) {
            mLoadingLayout.removeProcess();
        }
    }

    @Override
    public void showLoadFailViewWithCode(int errorCode) {
        LogUtil.e(TAG, "load failed, code " + errorCode + " url " + loadURL);
        if (mLoadingLayout != null) {
            mLoadingLayout.removeProcess();
            mLoadingLayout.showError();
        }
    }

    public void checkPermissions(int requestCode, String[] needPermission) {
        PermissionsDispatcher.checkPermissionsByFragment(this, requestCode, permissionListener, needPermission);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsDispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionListener);
    }
}
