/*
 * Sets up a web-page fragment as a home tab. appendArgument fills the caller's Bundle with the URL
 * from entry 43 of HomeIndexUtil.blockLinkUrl and a flag to hide the navigation bar. onCreate
 * clears the page code it inherits, and showing or hiding the tab resumes or pauses the web view.
 */
package ctrip.android.publicproduct.home.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import ctrip.android.publicproduct.home.view.utils.HomeIndexUtil;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.foundation.util.LogUtil;

public class CtripHomeTabAdFragment extends H5Fragment {

    public CtripHomeTabAdFragment() {

    }

    public static Bundle appendArgument(Bundle bundle) {

        String url = HomeIndexUtil.blockLinkUrl[43];
        // A null or empty entry is stored as an empty string, so the bundle never holds a null
        // URL.
        if (TextUtils.isEmpty(url)) {
            url = "";
        }

        bundle.putString("load url", url);
        // 隐藏标题栏
        bundle.putBoolean("hide nav bar flag", true);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // 重置PageCode
        PageCode = "";
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);
        LogUtil.d("ZZ", "CtripHomeTabAdFragment hidden = " + hidden);
        // Hiding the tab pauses the web view and showing it resumes it; both steps are skipped
        // while mWebView is still null.
        if (hidden) {
            if (mWebView != null) {
                mWebView.onPause();
            }
        } else {
            if (mWebView != null) {
                mWebView.onResume();
            }
        }
    }
}
