/*
 * Exposes page navigation and page chrome commands to JavaScript in the hybrid web view. Each
 * method parses its JSON command into an H5URLCommand and posts the work to mHandler. It then
 * answers through callBackToH5 under the command's callback tag, with an object holding ret, data,
 * errmsg and errcode. Loading and naming calls act on the attached h5Fragment, and push opens a
 * new H5 container. pop closes containers by finishing their activities and trimming the shared
 * list from H5PageManager.getH5PageList, treating its last entry as the topmost page.
 */
package com.ctrip.jkcar.h5.plugin;

import ctrip.android.view.h5.plugin.H5URLCommand;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.ctrip.jkcar.h5.CtripH5Manager;
import com.ctrip.jkcar.h5.H5URL;
import com.ctrip.jkcar.h5.fragment.H5Fragment;
import ctrip.android.view.h5.util.H5Global;

import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class H5HyWebViewPlugin extends H5Plugin {
    public static final String TAG = "HyWebView_a";

    /**
     * 显示Native loading效果
     */
    @JavascriptInterface
   public void showLoading(String param) {
       writeLog(param);
       // Without an attached fragment the call returns at once, so the page never receives a
       // callback.
       if(h5Fragment==null)return;
       final H5URLCommand cmd=new H5URLCommand(param);
       mHandler.post(new Runnable() {
           @Override
               public void run() {
               // The arguments are read inside the runnable, after the post, not on the thread the
               // JavaScript bridge calls in on.
               final JSONObject obj = cmd.getArgumentsDict();
               if (obj != null){
                   // optBoolean yields false when show is missing or not a boolean, so a command
                   // without it hides the loading view.
                   Boolean show = obj.optBoolean("show");
                   if(show){
                       h5Fragment.showLoadingView();
                   }else {
                       h5Fragment.hideLoadingView();
                   }
               }
               // The success reply is sent even when the arguments are missing, in which case the
               // loading view is left as it was.
               JSONObject backParam = new JSONObject();
               try {
                   backParam.put("ret", true);
                   backParam.put("data", null);
                   backParam.put("errmsg", "");
                   backParam.put("errcode", 0);
               } catch (JSONException e) {
                   e.printStackTrace();
               }
               callBackToH5(cmd.getCallbackTagName(), backParam);
               }
       });

    }

    /**
     * Reads the name on the calling thread and applies it on mHandler; a missing name becomes an
     * empty string, and missing arguments mean nothing is posted and no callback is sent.
     */
    @JavascriptInterface
    public void setName(String param) {
        if (h5Fragment == null)
            return;

        final H5URLCommand cmd = new H5URLCommand(param);
        final JSONObject obj = cmd.getArgumentsDict();
        if (obj != null) {
            String pageName = obj.optString("name", "");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    h5Fragment.setPageName(pageName);
                    JSONObject backParam = new JSONObject();
                    try {
                        backParam.put("ret", true);
                        backParam.put("data", null);
                        backParam.put("errmsg", "");
                        backParam.put("errcode", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callBackToH5(cmd.getCallbackTagName(), backParam);
                }
            });
        }
    }

    /**
     * With a name, closes every page above the first page carrying that name; without one, closes
     * only the topmost page.
     */
    @JavascriptInterface
    public void pop(String param) {
        final H5URLCommand cmd = new H5URLCommand(param);
        final JSONObject arguments = cmd.getArgumentsDict();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // optString gives an empty string for a missing name, which selects the
                // close-top-page branch below.
                String pageName = arguments != null ? arguments.optString("name") : "";
                // extraInfo is null only when there are no arguments; a missing data key yields an
                // empty string, which is still handed to H5Global.
                String extraInfo = arguments != null ? arguments.optString("data") : null;
                ArrayList<H5PageObject> pageList = H5PageManager.getH5PageList();
                // pass data to preview h5fragment
                if (extraInfo != null) {
                    H5Global.setH5CallbackOnReceiveData(extraInfo);
                }

                // pageName不为空，会回退到指定页面
                if (!StringUtil.emptyOrNull(pageName)) {
                    // Scans from the bottom of the stack, so the earliest page with this name
                    // wins; entries with an empty name never match, and the match ignores letter
                    // case.
                    int findpageIndex = -1;
                    for (int i = 0;i < pageList.size();i++) {
                        H5PageObject pageObj = pageList.get(i);
                        if (!StringUtil.emptyOrNull(pageObj.pageName) && pageObj.pageName.equalsIgnoreCase(pageName)) {
                                findpageIndex = i;
                                break;
                        }
                    }
                    if (findpageIndex >= 0) {
                        // Walks down from the top to just above the match, finishing each page's
                        // activity with no transition animation and removing its entry; going
                        // backwards keeps the lower indices valid. Example: for pages A, B, C, D
                        // and name "b", the match is index 1, so D and then C are closed and A, B
                        // remain.
                        for (int i = pageList.size() - 1; i > findpageIndex; i--) {
                            H5PageObject pageObject = pageList.get(i);
                            H5Fragment container = pageObject.h5Container;
                            if (container != null) {
                                Activity activity = container.getActivity();
                                if (activity != null) {
                                    activity.finish();
                                    activity.overridePendingTransition(0, 0);
                                }
                            }
                            pageList.remove(i);
                        }
                    }

                    JSONObject backParam = new JSONObject();
                    // If no page matched, nothing is closed and the reply has ret false with error
                    // text, while errcode stays 0.
                    if (findpageIndex == -1) {
                        try {
                            backParam.put("ret", false);
                            backParam.put("data", null);
                            backParam.put("errmsg", "(-201)指定的PageName未找到");
                            backParam.put("errcode", 0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callBackToH5(cmd.getCallbackTagName(), backParam);
                    } else {
                        try {
                            backParam.put("ret", true);
                            backParam.put("data", null);
                            backParam.put("errmsg", "");
                            backParam.put("errcode", 0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callBackToH5(cmd.getCallbackTagName(), backParam);
                    }
                    // Returning here keeps the named path from also closing the page that matched.
                    return;
                }

                // Without a name, only the last entry is finished and removed, and no callback is
                // sent to the page.
                int position = pageList.size() - 1;
                H5PageObject pageObject = pageList.get(position);
                H5Fragment container = pageObject.h5Container;
                if (container != null) {
                    Activity activity = container.getActivity();
                    if (activity != null) {
                        activity.finish();
                        activity.overridePendingTransition(0, 0);
                    }
                }
                pageList.remove(position);
            }
        });

    }

    /**
     * Opens a new H5 container for the given URL, taking bar visibility, title and style from the
     * naviBar object.
     */
    @JavascriptInterface
    public void push(String param) {
        final H5URLCommand cmd = new H5URLCommand(param);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject obj = cmd.getArgumentsDict();
                if (obj != null) {
                    String url = obj.optString("url", "");
                    String name = obj.optString("name", "");
                    obj.optString("animate", "");
                    JSONObject nav;
                    try {
                        // getJSONObject throws when naviBar is absent or not an object; the caught
                        // case leaves type and title empty, which later selects the blue style.
                        nav = obj.getJSONObject("naviBar");
                    } catch (JSONException e){
                        e.printStackTrace();
                        nav = null;
                    }

                    String type = "";
                    String title = "";
                    if(nav != null){
                        type = nav.optString("type");
                        title = nav.optString("title");
                    }

                    JSONObject options = obj.optJSONObject("options");
                    boolean showLoading = false;
                    if (options != null) {
                        showLoading = options.optBoolean("showLoading");
                    }

                    boolean isHideBar = false;
                    // Type none hides the native bar and adds no style parameter. Any other type
                    // appends navBarStyle, unless the URL already contains it in any letter case.
                    if (type.equals("none")) {
                        isHideBar = true;
                    } else {
                        if (! url.toLowerCase().contains("navbarstyle")) {
                            String style;
                            if (type.equals("classical-white")) {
                                style = "white";
                            } else if (type.equals("classical-gray")) {
                                style = "gray";
                            } else {
                                style = "blue";
                            }

                            // Example: "/car/index?x=1" with type classical-gray becomes
                            // "/car/index?x=1&navBarStyle=gray", while "/car/index" with no
                            // naviBar becomes "/car/index?navBarStyle=blue".
                            if (url.contains("?")) {
                                url += "&navBarStyle=" + style;
                            } else {
                                url += "?navBarStyle=" + style;
                            }
                        }
                    }
                    
                    boolean opened = false;
                    // Paths starting with a slash get the hybrid module base URL as a prefix, and
                    // http or https URLs open unchanged. Any other URL, including an empty one,
                    // opens nothing and is reported with ret false.
                    if (url.toLowerCase().startsWith("/")) {
                        url = H5URL.getHybridModuleURL(null) + url;
                        CtripH5Manager.goToH5Container(mContext, url, title, name, isHideBar, showLoading);
                        opened = true;
                    } else if (url.toLowerCase().startsWith("http")) {
                        CtripH5Manager.goToH5Container(mContext, url, title, name, isHideBar, showLoading);
                        opened = true;
                    }
                    JSONObject backParam = new JSONObject();
                    try {
                        backParam.put("ret", opened);
                        backParam.put("data", "");
                        backParam.put("errmsg", "");
                        backParam.put("errcode", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The reply is sent only when arguments exist; missing arguments mean the page
                    // gets no callback.
                    callBackToH5(cmd.getCallbackTagName(), backParam);
                }
            }
        });
    }
    
    /**
     * Any enable value other than the exact string false, including a missing key, turns sliding
     * back on; a JSON boolean false reads as the string false through optString.
     */
    @JavascriptInterface
    public void enableBackGuesture(String param) {
        final H5URLCommand cmd = new H5URLCommand(param);
        
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject  jsonObject_argDict = cmd.getArgumentsDict();
                if (jsonObject_argDict != null) {
                    String isSlideSwitch = jsonObject_argDict.optString("enable");
                    h5Activity.isSlideSwitch = ! isSlideSwitch.equals("false");
                    
                    JSONObject backParam = new JSONObject();
                    try {
                        backParam.put("ret", true);
                        backParam.put("data", "");
                        backParam.put("errmsg", "");
                        backParam.put("errcode", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callBackToH5(cmd.getCallbackTagName(), backParam);
                }
            }
        });
    }
}
