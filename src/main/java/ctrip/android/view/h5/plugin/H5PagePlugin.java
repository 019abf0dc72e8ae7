/*
 * Exposes page-level bridge calls to JavaScript: naming the current page, unwinding to a named
 * page, showing or hiding the loading view, reloading, and registering or popping named hybrid
 * pages. Each call parses its string argument with H5URLCommand and does its UI work in a Runnable
 * posted to the main-looper handler, because JavascriptInterface methods are invoked off the UI
 * thread. Most calls then answer through callBackToH5 with the command's callback tag. backToPage
 * works on the shared H5PageManager list, while registerPage and popToPage go through
 * ActivityStack and CtripPageManager.
 */
package ctrip.android.view.h5.plugin;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import ctrip.android.basebusiness.activity.ActivityStack;
import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.view.h5.util.H5Global;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.business.page.CtripPageManager;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class H5PagePlugin extends H5Plugin {

    public static final String TAG = "Page_a";

    public H5PagePlugin() {
        super();
    }

    public H5PagePlugin(H5Fragment h5Fragment) {
        super(h5Fragment);
    }

    public H5PagePlugin(H5WebView webview) {
        super(webview);
    }


    /**
     * Without an attached H5Fragment nothing happens and no callback is sent; a missing pageName
     * argument sets the empty string.
     */
    @JavascriptInterface
    public void setPageName(final String param) {

        writeLog(param);
        if (h5Fragment != null) {
            final H5URLCommand cmd = new H5URLCommand(param);
            JSONObject argumentDic = cmd.getArgumentsDict();
            final String pageName = argumentDic.optString("pageName", "");
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    h5Fragment.setPageName(pageName);
                    callBackToH5(cmd.getCallbackTagName(), null);
                }
            });
        }

    }


    /**
     * The callback string is stored globally before the search runs, so it is kept even when no
     * page matches.
     */
    @JavascriptInterface
    public void backToPage(final String param) {

        this.writeLog(param);
        final H5URLCommand cmd = new H5URLCommand(param);
        JSONObject argumentDic = cmd.getArgumentsDict();
        final String pageName = argumentDic.optString("pageName", "");
        final String callbackString = argumentDic.optString("callbackString", "");
        H5Global.h5WebViewCallbackString = callbackString;
        mHandler.post(new Runnable() {

            @Override
            public void run() {

                // Searches oldest first, so the earliest of duplicate names wins. Example: list
                // [a, b, c, d] with pageName "B" gives index 1; then d and c are finished and
                // removed, leaving [a, b].
                int findPageIndex = -1;
                ArrayList<H5PageObject> pageList = H5PageManager.getH5PageList();
                for (int i = 0; i < pageList.size(); i++) {
                    H5PageObject pageObj = pageList.get(i);
                    if (!StringUtil.emptyOrNull(pageObj.pageName)) {
                        if (pageObj.pageName.equalsIgnoreCase(pageName)) {
                            findPageIndex = i;
                            break;
                        }
                    }
                }
                if (findPageIndex >= 0) {
                    // Walks down from the end so that removing index i never shifts the entries
                    // still to be visited.
                    for (int i = pageList.size() - 1; i > findPageIndex; i--) {
                        H5PageObject pageObj = pageList.get(i);
                        H5Fragment container = pageObj.h5Container;
                        if (container != null) {
                            Activity activity = container.getActivity();
                            if (activity != null) {
                                activity.finish();
                                // Zero animation resources suppress the closing transition of each
                                // finished page.
                                activity.overridePendingTransition(0, 0);
                            }
                        }
                        // The entry is removed even when its fragment or activity is gone, so
                        // stale records are trimmed as well.
                        pageList.remove(i);
                    }
                }

                // An unmatched name, including an empty one, which never matches because empty
                // recorded names are skipped, reports error -201 and leaves the list untouched.
                if (findPageIndex == -1) {
                    callBackToH5(cmd.getCallbackTagName(), "(-201)指定的PageName未找到", null);
                } else {
                    callBackToH5(cmd.getCallbackTagName(), null);
                }
            }
        });

    }


    /**
     * Uses meta.tipsMessage as the loading text when a meta object is present, empty text when
     * that key is missing, and the default loading view when there is no meta.
     */
    @JavascriptInterface
    public void showLoadingPage(final String param) {

        writeLog(param);
        if (h5Fragment != null) {
            final H5URLCommand cmd = new H5URLCommand(param);
            mHandler.post(new Runnable() {

                @Override
                public void run() {

                    JSONObject metaObj = cmd.getArgumentsDict()
                            .optJSONObject("meta");
                    if (metaObj != null) {
                        String tipMsg = metaObj.optString(
                                "tipsMessage", "");
                        h5Fragment.showLoadingView(tipMsg);
                    } else {
                        h5Fragment.showLoadingView();
                    }
                    callBackToH5(cmd.getCallbackTagName(), null);
                }
            });
        }
    }


    /**
     * Like showLoadingPage, this is ignored without an attached H5Fragment and then sends no
     * callback.
     */
    @JavascriptInterface
    public void hideLoadingPage(final String param) {

        writeLog(param);
        if (h5Fragment != null) {
            final H5URLCommand cmd = new H5URLCommand(param);
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    h5Fragment.hideLoadingView();
                    callBackToH5(cmd.getCallbackTagName(), null);
                }
            });
        }
    }

    /**
     * Changes nothing and answers at once on the calling thread, so the page still receives its
     * callback.
     */
    @JavascriptInterface
    public void enableDragAnimation(final String param) {

        final H5URLCommand cmd = new H5URLCommand(param);
        callBackToH5(cmd.getCallbackTagName(), null);

    }


    /**
     * Prefers the fragment's web view, falls back to the plugin's own, and reports an empty URL
     * when neither exists.
     */
    @JavascriptInterface
    public void reloadCurrentPage(final String param) {

        final H5URLCommand cmd = new H5URLCommand(param);
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                String currentUrl = "";
                if (h5Fragment != null && h5Fragment.mWebView != null) {
                    h5Fragment.mWebView.reload();
                    currentUrl = h5Fragment.mWebView.getUrl();
                } else if (mWebView != null) {
                    mWebView.reload();
                    currentUrl = mWebView.getUrl();
                }
                String callbackTagName = cmd.getCallbackTagName();
                // Only this one tag is logged as a trace event carrying the URL; it receives no
                // callback, while every other tag is answered.
                if ("auto_x_reloadCurrentPage"
                        .equalsIgnoreCase(callbackTagName)) {
                    HashMap<String, String> pageInfo = new HashMap<String, String>();
                    pageInfo.put("pageURL", currentUrl);
                    LogUtil.logTrace("o_auto_reload_H5_page", pageInfo);
                } else {
                    callBackToH5(callbackTagName, null);
                }

            }
        });
    }


    /**
     * No branch of this call sends a callback, and an empty or missing name does nothing.
     */
    @JavascriptInterface
    public void popToPage(final String param) {
        final H5URLCommand cmd = new H5URLCommand(param);
        final JSONObject arguments = cmd.getArgumentsDict();

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String pageName = arguments.optString("name");
                JSONObject extraInfo = arguments.optJSONObject("info");
                //有页面名字，则进行后退操作
                if (!TextUtils.isEmpty(pageName)) {
                    // goBack gets the plugin's activity and the name; only a non-null result leads
                    // to popPageWithCallback with the info object, which may be null.
                    CtripBaseActivity fromActivity = ActivityStack.goBack(h5Activity, pageName);
                    if (fromActivity != null)
                        CtripPageManager.instance().popPageWithCallback(fromActivity, pageName, extraInfo);

                }


            }
        });
    }

    /**
     * Tags the hosting activity with the given name and records the command's callback tag under
     * that name; no direct callback is sent, and an empty or missing name is ignored.
     */
    @JavascriptInterface
    public void registerPage(final String param) {

        final H5URLCommand cmd = new H5URLCommand(param);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject paramsJon = cmd.getArgumentsDict();
                String pageName = paramsJon == null ? "" : paramsJon.optString("name");
                String callbackTagName = cmd.getCallbackTagName();
                if (!TextUtils.isEmpty(pageName)) {
                    // Prefers the activity captured at attach time, else the fragment's current
                    // activity when it is a CtripBaseActivity; fromActivity can still be null when
                    // it is passed on.
                    CtripBaseActivity fromActivity = null;
                    if (h5Activity != null) {
                        fromActivity = h5Activity;
                    } else if (h5Fragment != null && h5Fragment.getActivity() instanceof CtripBaseActivity) {
                        fromActivity = (CtripBaseActivity) h5Fragment.getActivity();
                    }
                    //将pageName设置进Activity里去，以便goBack的时候进行判定
                    ActivityStack.setActivityID(fromActivity, pageName);
                    //在CtripPageManager页面进行注册
                    CtripPageManager.instance().addHybridPageCallback(pageName, callbackTagName);

                }
            }
        });
    }
}
