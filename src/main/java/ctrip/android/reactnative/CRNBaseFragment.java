package ctrip.android.reactnative;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.io.File;
import java.util.Map;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.pkg.PackageInstallManager;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.reactnative.events.OnChooseContactEvent;
import ctrip.android.reactnative.manager.CRNInstanceManager;
import ctrip.android.reactnative.views.CtripLoadingLayout;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

/**
 * Shows one CRN page: installs the page's package, builds its React instance and runs the JS
 * module named by the URL; shows the loading view meanwhile and the error view when the package
 * or the JS engine is missing.
 */
public class CRNBaseFragment extends Fragment implements DefaultHardwareBackBtnHandler {

    public static final String CRNURL_KEY = "CRNURLKey";
    public static final String CRN_INIT_PARAMS_KEY = "CRNInitParams";

    public static final int ERROR_NOT_CRN_URL = -101;
    public static final int ERROR_PACKAGE_MISSING = -102;
    public static final int ERROR_JS_ENGINE_MISSING = -103;
    public static final int ERROR_JS = -104;

    private static final int REQUEST_CODE_CONTACT = 0x3C01;

    public interface OnLoadRNErrorListener {
        void onErrorBrokeCallback(int errcode, String errdesc);
    }

    public interface OnReactViewDisplayListener {
        void reactViewDisplayed();
    }

    private CRNURL mCRNURL;
    private ViewGroup mRootLayout;
    private CtripLoadingLayout mLoadingLayout;
    private ReactRootView mReactRootView;
    private ReactInstanceManager mReactInstanceManager;
    private boolean mJSLoaded;
    private String mContactRequestId;
    private OnLoadRNErrorListener mLoadRNErrorListener;
    private OnReactViewDisplayListener mReactViewDisplayListener;

    /** The CRN page shown in the activity: the CRNBaseActivity's own, or one embedded elsewhere. */
    public static CRNBaseFragment getCRNBaseFragment(Context context) {
        if (context instanceof CRNBaseActivity) {
            return ((CRNBaseActivity) context).getCRNBaseFragment();
        }
        if (context instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) context).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof CRNBaseFragment) {
                    return (CRNBaseFragment) fragment;
                }
            }
        }
        return null;
    }

    public void setLoadRNErrorListener(OnLoadRNErrorListener listener) {
        mLoadRNErrorListener = listener;
    }

    public void setReactViewDisplayListener(OnReactViewDisplayListener listener) {
        mReactViewDisplayListener = listener;
    }

    public ReactInstanceManager getReactInstanceManager() {
        return mReactInstanceManager;
    }

    public CRNURL getCRNURL() {
        return mCRNURL;
    }

    public boolean isJSLoaded() {
        return mJSLoaded;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootLayout = (ViewGroup) inflater.inflate(CRNConfig.getUiConfig().getCRNFragmentLayoutResId(), container, false);
        mLoadingLayout = (CtripLoadingLayout) inflater.inflate(CRNConfig.getUiConfig().getCRNLoadingViewResId(), mRootLayout, false);
        mLoadingLayout.setLoadingText(CRNConfig.getUiConfig().getLoadingText());
        mLoadingLayout.setRefreashBtnText(CRNConfig.getUiConfig().getRetryText());
        mLoadingLayout.setLoadingFailedText(CRNConfig.getUiConfig().getLoadingFailedText());
        mLoadingLayout.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        mLoadingLayout.setRefreashClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage();
            }
        });
        mRootLayout.addView(mLoadingLayout);

        Bundle arguments = getArguments();
        String url = arguments == null ? null : arguments.getString(CRNURL_KEY);
        if (url != null) {
            mCRNURL = new CRNURL(url);
            mCRNURL.initParams = arguments.getString(CRN_INIT_PARAMS_KEY);
        }
        loadPage();
        return mRootLayout;
    }

    private void loadPage() {
        final CRNURL crnurl = mCRNURL;
        if (crnurl == null || !CRNURL.isCRNURL(crnurl.getUrl())) {
            invokeError(ERROR_NOT_CRN_URL, "Not a CRN URL: " + crnurl, true);
            return;
        }
        mLoadingLayout.showLoading(true);
        final Context appContext = getActivity().getApplicationContext();
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                // Installing answers false for a package already in place, so the result is read
                // from the work folder.
                if (!crnurl.isOnlineURL()) {
                    PackageInstallManager.installPackagesForURL(appContext, crnurl.getAbsoluteURL());
                }
                final boolean ready = crnurl.isOnlineURL()
                        || (PackageUtil.isExistWorkDirForProduct(crnurl.getProductName())
                        && new File(crnurl.getBundleFilePath()).exists());
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            onPackageReady(crnurl, ready);
                        }
                    }
                });
            }
        });
    }

    private void onPackageReady(CRNURL crnurl, boolean ready) {
        if (!ready) {
            invokeError(ERROR_PACKAGE_MISSING, "CRN package not installed: " + crnurl.getProductName(), true);
            return;
        }
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
            mRootLayout.removeView(mReactRootView);
            mReactRootView = null;
        }
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy(getActivity());
            mReactInstanceManager.destroy();
            mJSLoaded = false;
        }
        mReactInstanceManager = CRNInstanceManager.createReactInstanceManager(getActivity(), crnurl, this);
        if (mReactInstanceManager == null) {
            invokeError(ERROR_JS_ENGINE_MISSING, "JS engine not available", true);
            return;
        }
        mReactInstanceManager.addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {
            @Override
            public void onReactContextInitialized(ReactContext context) {
                mJSLoaded = true;
                hideLoading();
                if (mReactViewDisplayListener != null) {
                    mReactViewDisplayListener.reactViewDisplayed();
                }
            }
        });
        mReactRootView = new ReactRootView(getActivity());
        mRootLayout.addView(mReactRootView, 0);
        CRNInstanceManager.onPageShown(crnurl);
        mReactRootView.startReactApplication(mReactInstanceManager, crnurl.getModuleName(), initialProperties(crnurl));
        if (isResumed()) {
            mReactInstanceManager.onHostResume(getActivity(), this);
        }
    }

    private static Bundle initialProperties(CRNURL crnurl) {
        Bundle bundle = new Bundle();
        bundle.putString("url", crnurl.getUrl());
        if (!TextUtils.isEmpty(crnurl.initParams)) {
            try {
                Map<String, Object> params = JSON.parseObject(crnurl.initParams);
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    bundle.putString(entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
                }
            } catch (Exception e) {
                bundle.putString("initParams", crnurl.initParams);
            }
        }
        return bundle;
    }

    public void showLoading(String tips, boolean needOffset, boolean needBack, float extOffset) {
        if (mLoadingLayout == null) {
            return;
        }
        if (!TextUtils.isEmpty(tips)) {
            mLoadingLayout.updateLoadingText(tips);
        }
        mLoadingLayout.showLoading(needBack);
        if (needOffset && extOffset > 0) {
            mLoadingLayout.setLoadingLayoutMarginTop((int) extOffset);
        }
    }

    public void hideLoading() {
        if (mLoadingLayout != null) {
            mLoadingLayout.hideLoading();
        }
    }

    public void invokeError(String errorInfo, String errorType) {
        invokeError(errorInfo, errorType, true);
    }

    /** A JS error reported by the instance; showError puts up the page's error view. */
    public void invokeError(String errorInfo, String errorType, boolean showError) {
        invokeError(ERROR_JS, errorType + ": " + errorInfo, showError);
    }

    private void invokeError(int errorCode, String errorDesc, boolean showError) {
        LogUtil.e("CRNBaseFragment", errorCode + " " + errorDesc);
        if (showError && mLoadingLayout != null) {
            mLoadingLayout.showErrorInfo(CRNConfig.getUiConfig().getLoadingFailedText());
        }
        if (mLoadRNErrorListener != null) {
            mLoadRNErrorListener.onErrorBrokeCallback(errorCode, errorDesc);
        }
    }

    /** Back goes to the JS page while it runs, else closes the page. */
    public void goBack() {
        if (mReactInstanceManager != null && mJSLoaded) {
            mReactInstanceManager.onBackPressed();
        } else {
            invokeDefaultOnBackPressed();
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /** Opens the contact picker; the choice comes back as an OnChooseContactEvent with this id. */
    public void requestContanct(String id) {
        mContactRequestId = id;
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, REQUEST_CODE_CONTACT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CONTACT) {
            OnChooseContactEvent event = new OnChooseContactEvent();
            event.id = mContactRequestId;
            event.success = resultCode == Activity.RESULT_OK && data != null && data.getData() != null;
            event.contactUri = event.success ? data.getData() : null;
            CtripEventBus.post(event);
            return;
        }
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onActivityResult(getActivity(), requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostResume(getActivity(), this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CRNInstanceManager.onPageClosed(mCRNURL);
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
        }
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy(getActivity());
            mReactInstanceManager.destroy();
            mReactInstanceManager = null;
        }
    }
}
