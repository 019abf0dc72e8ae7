/*
 * Exposes page-level commands to page script: naming the page, going back to a named page, showing
 * and hiding the loading view, reloading, and registering or popping named activities. Each
 * command wraps its JSON string in an H5URLCommand, and most of them post their work to mHandler,
 * then answer the page through the command's callback tag. Fragment calls go to h5Fragment when it
 * is set and otherwise to hybridv3Fragment. backToPage works from the H5PageManager list, while
 * popToPage, registerPage and getRegisteredPageList work from ActivityStack and CtripPageManager.
 */
package com.ctrip.jkcar.h5.plugin;

import ctrip.android.view.h5.plugin.H5URLCommand;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONArray;
import com.ctrip.jkcar.h5.fragment.H5Fragment;
import ctrip.android.view.h5.util.H5Global;
import com.ctrip.jkcar.h5.view.H5WebView;

import ctrip.android.basebusiness.activity.ActivityStack;
import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.business.page.CtripPageManager;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class H5PagePlugin extends H5Plugin {

    public final static String TAG = "Page_a";

    public H5PagePlugin() {
        super();
    }

    public H5PagePlugin(H5WebView webView) {
        super(webView);
    }

    public H5PagePlugin(H5Fragment h5Fragment) {
        super(h5Fragment);
    }

    /**
     * @功能 设置页面名称
     * pageName	选填 String	页面名称
     */
    @JavascriptInterface
    public void setPageName(String paramsJsonString) {
        writeLog(paramsJsonString);

        // With neither fragment set there is nothing to name, and no callback is sent.
        if (h5Fragment == null && hybridv3Fragment == null) {
            return;
        }
        final H5URLCommand cmd = new H5URLCommand(paramsJsonString);
        JSONObject paramsJson = cmd.getArgumentsDict();

        if (paramsJson == null) {
            return;
        }

        // A missing pageName becomes an empty string, which is still applied to the fragment.
        final String pageName = paramsJson.optString("pageName", "");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (h5Fragment != null) {
                    h5Fragment.setPageName(pageName);
                } else if (hybridv3Fragment != null) {
                    hybridv3Fragment.setPageName(pageName);
                }
                callBackToH5(cmd.getCallbackTagName(), null);
            }
        });
    }

    @JavascriptInterface
    public void backToPage(String paramsJsonStr) {
        writeLog(paramsJsonStr);

        final H5URLCommand cmd = new H5URLCommand(paramsJsonStr);
        JSONObject paramsJsonObj = cmd.getArgumentsDict();
        if (paramsJsonObj == null) {
            return;
        }
        // pageName如果为空，要防止把栈中的第一页取出来，导致错误
        final String pageName = paramsJsonObj.optString("pageName", "");
        String callbackString = paramsJsonObj.optString("callbackString", "");
        // The callback string is stored globally before the page is looked up, so it is set even
        // when no page matches.
        H5Global.h5WebViewCallbackString = callbackString;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Stays -1 when no entry matches, which selects the -201 error below.
                int findPageIndex = -1;
                ArrayList<H5PageObject> pageList = H5PageManager.getH5PageList();
                for (int i = 0; i < pageList.size(); i++) {
                    H5PageObject pageObj = pageList.get(i);
                    // Entries with empty names are skipped, which is how an empty pageName is kept
                    // from matching; matching ignores case and takes the earliest entry.
                    if (!StringUtil.emptyOrNull(pageObj.pageName) && pageObj.pageName.equalsIgnoreCase(pageName)) {
                        findPageIndex = i;
                        break;
                    }
                }
                if (findPageIndex >= 0) {
                    // 在栈中找到了指定的PageName，则将其后边的所有页面finish掉。
                    for (int i = pageList.size() - 1; i > findPageIndex; i--) {
                        H5PageObject pageObj = pageList.get(i);
                        H5Fragment container = pageObj.h5Container;
                        if (container != null) {
                            Activity containerActivity = container.getActivity();
                            if (containerActivity != null) {
                                // The activity is finished with its transition animation turned
                                // off.
                                containerActivity.finish();
                                containerActivity.overridePendingTransition(0, 0);
                            }
                        }
                        // Entries are removed from the shared list even when the fragment or
                        // activity is null; with [A, B, C, D] and pageName "b", D and then C are
                        // finished, leaving [A, B].
                        pageList.remove(i);
                    }
                }
                // 没找到指定的PageName，发送一个编码为-201的错误码
                if (findPageIndex == -1) {
                    callBackToH5(cmd.getCallbackTagName(), "(-201)指定的PageName未找到", null);
                } else {
                    callBackToH5(cmd.getCallbackTagName(), null);
                }
            }
        });
    }

    @JavascriptInterface
    public void showLoadingPage(String paramsJsonStr) {
        writeLog(paramsJsonStr);

        if (h5Fragment == null && hybridv3Fragment == null) {
            return;
        }
        // The arguments are parsed inside the posted task, and null arguments there end the task
        // without a callback.
        final H5URLCommand cmd = new H5URLCommand(paramsJsonStr);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject paramsJsonObj = cmd.getArgumentsDict();
                if (paramsJsonObj == null) {
                    return;
                }
                JSONObject metaObj = paramsJsonObj.optJSONObject("meta");
                if (metaObj != null) {
                    // 显示loading的提示消息
                    String tipsMessageString = metaObj.optString("tipsMessage", "");
                    if (h5Fragment != null) {
                        h5Fragment.showLoadingView(tipsMessageString);
                    } else if (hybridv3Fragment != null) {
                        hybridv3Fragment.showLoadingView(tipsMessageString);
                    }
                } else {
                    if (h5Fragment != null) {
                        h5Fragment.showLoadingView();
                    } else if (hybridv3Fragment != null) {
                        hybridv3Fragment.showLoadingView();
                    }
                }
                callBackToH5(cmd.getCallbackTagName(), null);
            }
        });
    }

    @JavascriptInterface
    public void hideLoadingPage(String paramsJsonStr) {
        writeLog(paramsJsonStr);

        if (h5Fragment == null && hybridv3Fragment == null) {
            return;
        }

        final H5URLCommand cmd = new H5URLCommand(paramsJsonStr);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (h5Fragment != null) {
                    h5Fragment.hideLoadingView();
                    // The page finish time is logged only on the h5Fragment path.
                    if (h5Fragment.mWebView != null) {
                        h5Fragment.mWebView.logH5PageFinishTime();
                    }
                } else if (hybridv3Fragment != null) {
                    hybridv3Fragment.hideLoadingView();
                }
                callBackToH5(cmd.getCallbackTagName(), null);
            }
        });
    }

    @JavascriptInterface
    public void enableDragAnimation(String paramsJsonStr) {
        // Answers at once on the calling thread with no other effect.
        final H5URLCommand cmd = new H5URLCommand(paramsJsonStr);
        callBackToH5(cmd.getCallbackTagName(), null);
    }


    @JavascriptInterface
    public void reloadCurrentPage(String paramsJsonStr) {
        final H5URLCommand cmd = new H5URLCommand(paramsJsonStr);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String currentLoadedURL = "";
                // The fragment's web view is preferred and the plugin's own mWebView is the
                // fallback; the URL is read right after reload is requested.
                if (h5Fragment != null && h5Fragment.mWebView != null) {
                    h5Fragment.mWebView.reload();
                    currentLoadedURL = h5Fragment.mWebView.getUrl();
                } else if (mWebView != null) {
                    mWebView.reload();
                    currentLoadedURL = mWebView.getUrl();
                }

                String callbackTagName = cmd.getCallbackTagName();
                // A callback tag of auto_x_reloadCurrentPage, in any case, marks an automatic
                // reload, which is traced with the page URL instead of being answered.
                if ("auto_x_reloadCurrentPage".equalsIgnoreCase(callbackTagName)) {
                    HashMap<String, String> logDict = new HashMap<String, String>();
                    logDict.put("pageURL", currentLoadedURL);
                    LogUtil.logTrace("o_auto_reload_H5_page", logDict);
                } else {
                    callBackToH5(callbackTagName, null);
                }
            }
        });
    }

    /**
     * @功能 退回至指定页面
     * name	必填 String	页面名称
     * info	选填 O B J	额外信息
     */

    @JavascriptInterface
    public void popToPage(String paramsJsonStr) {
        final H5URLCommand cmd = new H5URLCommand(paramsJsonStr);
        // Arguments are parsed before posting, unlike showLoadingPage.
        final JSONObject arguments = cmd.getArgumentsDict();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (arguments != null) {
                    final String name = arguments.optString("name");
                    final JSONObject info = arguments.optJSONObject("info");
                    if (!TextUtils.isEmpty(name)) {
                        // Returns to the activity registered under the name; the page receives no
                        // callback in any case, and nothing happens when no activity is found.
                        CtripBaseActivity activity = ActivityStack.goBack(h5Activity, name);
                        if (activity != null) {
                            CtripPageManager.instance().popPageWithCallback(activity, name, info);
                        }
                    }
                }
            }
        });

    }

    /**
     * @功能 注册页面名称及回调，供popToPage使用
     * name	必填 String	页面名称
     */
    @JavascriptInterface
    public void registerPage(String paramsJsonStr) {
        final H5URLCommand cmd = new H5URLCommand(paramsJsonStr);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject paramsJon = cmd.getArgumentsDict();
                // Null arguments give an empty name, and then nothing is registered.
                String pageName = paramsJon == null ? "" : paramsJon.optString("name");
                String callbackId = cmd.getCallbackTagName();
                if (!TextUtils.isEmpty(pageName)) {
                    CtripBaseActivity baseActivity = null;
                    if (h5Activity != null) {
                        baseActivity = h5Activity;
                    } else if (h5Fragment != null && h5Fragment.getActivity() instanceof CtripBaseActivity) {
                        baseActivity = (CtripBaseActivity) h5Fragment.getActivity();
                    }
                    ActivityStack.setActivityID(baseActivity, pageName);
                    // 使用page管理器
                    CtripPageManager.instance().addHybridPageCallback(pageName, callbackId);
                }
            }
        });
    }

    /**
     * 返回页面堆栈
     */
    @JavascriptInterface
    public void getRegisteredPageList(String paramsJsonStr) {
        final H5URLCommand cmd = new H5URLCommand(paramsJsonStr);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String callbackId = cmd.getCallbackTagName();
                if (!TextUtils.isEmpty(callbackId)) {
                    List<String> activityStackList = ActivityStack.getActivityStackList();
                    // A null stack is answered as an empty array.
                    if (activityStackList == null) {
                        activityStackList = new ArrayList<>();
                    }

                    // 把java的List转换成JSONArray
                    JSONArray jsonArray = new JSONArray();
                    for (String str : activityStackList) {
                        jsonArray.add(str);
                    }
                    callBackToH5(callbackId, jsonArray);
                } else {
                    // An empty callback id gets an error reply instead of the list.
                    callBackToH5(callbackId,"illegal parameters",null);
                }
            }
        });
    }

}
