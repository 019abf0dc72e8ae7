/*
 * Routes a URL to whichever screen should show it: a React Native (CRN) container started through
 * the Bus, the hybrid web container activity H5Container, a per-business container class looked up
 * in containerMap, an external viewer for PDFs, the app's scheme intent handler, or a share call.
 * Most entry points pass the URL through urlHandler and then urlFilter, which can fully handle
 * message-center URLs and stop the jump; several also first try URLDispatcherH5ToCRN to turn the
 * URL into a CRN URL. The many overloads fill in defaults and funnel into a few full-parameter
 * methods that build an intent whose extras ("load url", "url title", "page name", "show_loading",
 * "hide nav bar flag", "LOADING_TIPS") the container reads. The only shared state is the static
 * containerMap, read when a URL carries a "container" query parameter. Transition animations are
 * chosen right after startActivity, from URL flags or caller booleans.
 */
package com.ctrip.jkcar.h5;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ctrip.jikecar.R;
import com.ctrip.jkcar.base.ActivityStack;
import com.ctrip.jkcar.h5.hybrid3.Hybridv3Manager;
import com.ctrip.jkcar.h5.util.URLDispatcherH5ToCRN;
import com.ctrip.jkcar.h5.view.H5Container;

import ctrip.android.bus.Bus;
import ctrip.business.messagecenter.CtripMessageCenterManager;
import ctrip.business.schema.IntentHandlerUtil;
import ctrip.business.util.ShareUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CtripH5Manager {
    public final static int H5HOTELTYPE = 1;
    public final static int H5TRAINTYPE = 3;
    public final static int H5MYCTRIPTYPE = 5;
    public final static int H5TRAVELTYPE = 6;
    public final static int H5PAYTYPE = 7;
    public final static int H5CALLCENTERTYPE = 9;

    /**
     * Keys are values of a URL's "container" query parameter and values are activity class names
     * handed to Intent.setClassName in goToBuNewContainer; while the map is null, that parameter
     * is ignored and H5Container is used.
     */
    private static HashMap<String, String> containerMap = null;

    /**
     * 固定用法，通知H5某些抛层会导致的回调
     *
     * @param activity
     */
    public static void notifyHTML5(Activity activity) {
        // Passing null JSON means the broadcast goes out with no "userInfo" extra.
        notifyHTML5(activity, null);
    }

    /**
     * 固定用法，通知H5某些抛层会导致的回调
     *
     * @param activity
     */
    public static void notifyHTML5(Activity activity, JSONObject jsonObj) {
        if (activity != null) {
            // Sends an "update web view" broadcast limited by setPackage to this app's own
            // receivers; nothing is sent for a null activity.
            Intent intent = new Intent();
            intent.setAction("update web view");
            intent.setPackage(activity.getPackageName());
            if (jsonObj != null) {
                // JSONObject cannot go into an intent extra as is, so it travels as its string
                // form and receivers must parse it back.
                String jsonString = jsonObj.toString();
                intent.putExtra("userInfo", jsonString);
            }
            activity.sendBroadcast(intent);
        }
    }
    public static boolean isHybrid3Enable() {
        return false;
    }
    /**
     * 内嵌H5调用url在 activity 中显示
     *
     * @param activity Activity类型的上下文内容
     * @param paramString 有义url链接(http，webapp等)
     * @return 打开成功或失败
     */
    public static boolean goToH5PageContainer(Context activity, String paramString) {
        // Defaults to no fade animation.
        return goToH5PageContainer(activity, paramString, false);
    }

    /**
     * 内嵌H5调用url在 activity 中显示
     *
     * @param activity          Activity类型的上下文内容
     * @param paramString       有义url链接(http，webapp等)
     * @param isShowNoAlphaAnim 是否启用打开新页面的透明过渡动画
     * @return 打开成功或失败
     */
    public static boolean goToH5PageContainer(Context activity, String paramString, boolean isShowNoAlphaAnim) {
        // Returns false, not true, for an empty URL or null context, so the caller can tell
        // nothing was opened.
        if (StringUtil.emptyOrNull(paramString) || activity == null) {
            return false;
        }
        paramString = urlHandler(paramString);
        // A true from urlFilter means the URL was already handled there, so true is returned with
        // no container started.
        if (urlFilter(paramString)) {// 对部分url拦截跳转
            return true;
        }
        Uri uri = Uri.parse(paramString);
        // The URL must carry both "path" (the module) and "page" query parameters, otherwise false
        // is returned; all other parameters are copied onto the rebuilt URL.
        HashMap<String, String> paramMap = CtripURLUtil.getValueMap(uri);
        String cAppId = paramMap.get("path");
        String pageName = paramMap.get("page");
        if (StringUtil.emptyOrNull(pageName) || StringUtil.emptyOrNull(cAppId)) {
            return false;
        }

        String Title = paramMap.get("title");
        // The page name is appended directly to the module base URL from H5URL, so any separator
        // must already be part of that base.
        String webAppPath = H5URL.getHybridModuleURL(cAppId);
        String otherParams = "";

        String urlStr = webAppPath + pageName;

        // Rebuilds the query from every parameter except page and path (matched
        // case-insensitively). Example: path=car&page=index.html&title=X becomes the module URL
        // plus "index.html?title=X". HashMap order is not fixed, so kept parameters may come out
        // reordered, and values are concatenated as returned by getValueMap without re-encoding.
        for (Map.Entry<String, String> entry : paramMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (!key.equalsIgnoreCase("page") && !key.equalsIgnoreCase("path")) {
                otherParams += "&" + key + "=" + value;
            }
        }
        // Each pair was added with a leading "&", so the first one is dropped before "?" is added.
        if (otherParams.startsWith("&")) {
            otherParams = otherParams.substring(1, otherParams.length());
        }
        if (!StringUtil.emptyOrNull(otherParams)) {
            urlStr += "?" + otherParams;
        }
        // 将url转换为crn模块
        String toCRNUrl = URLDispatcherH5ToCRN.getH5ToCRNByBase64Url(urlStr);
        // A non-empty conversion replaces the URL even when it is not a CRN URL; only a CRN URL
        // goes to the Bus, otherwise the converted URL is loaded in H5Container.
        if (!StringUtil.isEmpty(toCRNUrl)) {
            urlStr = toCRNUrl;
            if (CtripURLUtil.isCRNURL(urlStr)) {
                Bus.callData(activity, "reactnative/START_CRN_CONTAINER", urlStr);
                return true;
            }
        }
        if (!StringUtil.emptyOrNull(urlStr)) {
            // The intent is built on the application context and carries FLAG_ACTIVITY_NEW_TASK,
            // so it can be started from any Context, not only an Activity.
            Intent intent = new Intent(FoundationContextHolder.getContext(), H5Container.class);
            intent.putExtra("load url", urlStr);
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
            if (!StringUtil.emptyOrNull(Title)) {
                intent.putExtra("url title", Title);
            }
            activity.startActivity(intent);
            // overridePendingTransition exists only on Activity and must follow startActivity, so
            // a plain Context gets the default transition.
            if (isShowNoAlphaAnim && activity instanceof Activity) {
                showAnimFromActivity((Activity) activity);
            }
            return true;
        }
        return false;
    }

    /**
     * 打开H5广告Native容器
     *
     * @param activity     Activity类型的上下文内容
     * @param url          广告页url（可以是http及webapp）
     * @param adTitle      Tab标题
     * @param lastPageName 上一页的PageName 可用于统计上一页的uri
     *                     　* 　
     */
    public static void goToH5AdvContainer(Context activity, String url, String adTitle,
                                          String lastPageName, boolean isHideNavBar) {
        // Defaults to showing the loading indicator and no fade animation.
        goToH5AdvContainer(activity, url, adTitle, lastPageName, isHideNavBar, true, false);
    }

    /**
     * 显示H5页面 Loading扩展　
     *
     * @param isShowLoading　为false时，直接的网页加载不会显示Loading，只能够通过传递参数或其他方式进行调用 　
     */
    public static void goToH5AdvContainer(Context activity, String url, String adTitle,
                                          String lastPageName, boolean isHideNavBar, boolean isShowLoading) {
        // Defaults to no fade animation.
        goToH5AdvContainer(activity, url, adTitle, lastPageName, isHideNavBar, isShowLoading, false);
    }

    /**
     * 控制打开webview时是否显示动画
     *
     * @param activity
     * @param url
     * @param adTitle
     * @param lastPageName
     * @param isHideNavBar
     * @param isShowLoading
     * @param isShowNoAlphaAnim　是否启用打开新页面的透明过渡动画
     */
    public static void goToH5AdvContainer(Context activity, String url, String adTitle,
                                          String lastPageName, boolean isHideNavBar, boolean isShowLoading,
                                          boolean isShowNoAlphaAnim) {
        // Unlike goToH5Container, this path does no CRN conversion and ignores the "container"
        // parameter; every URL that passes urlFilter opens in H5Container.
        if (activity == null || StringUtil.emptyOrNull(url)) {
            return;
        }
        url = urlHandler(url);
        if (urlFilter(url)) {// 对部分url拦截跳转
            return;
        }
        Intent intent = new Intent(FoundationContextHolder.getContext(),
                H5Container.class);
        intent.setFlags(intent.getFlags()
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("load url", url);
        intent.putExtra("page name", lastPageName);

        intent.putExtra("show_loading", isShowLoading);
        intent.putExtra("hide nav bar flag", isHideNavBar);

        Uri uri = Uri.parse(url);
        HashMap<String, String> valueMap = CtripURLUtil.getValueMap(uri);
        // Both null and "" titles fall back to the URL's "title" parameter; the extra is set only
        // when a title remains.
        if (StringUtil.emptyOrNull(adTitle)) {//解析自定义的title
            adTitle = valueMap.get("title");
        }
        if (!StringUtil.emptyOrNull(adTitle)) {
            intent.putExtra("url title", adTitle);
        }

        //解析url的的disable_sotp_over_http，写入sp
        String disable_sotp_over_http = valueMap.get("disable_sotp_over_http");
        // This value is written to shared preferences, so it outlives this page. It is written
        // only when present and only from the app's own site, so an earlier value is never
        // cleared here.
        if (!StringUtil.emptyOrNull(disable_sotp_over_http) && StringUtil.isCtripURL(url)) {
            String tag = ("disable_sotp_over_http" + "=");
            LogUtil.d("disable_sotp_over_http", tag + disable_sotp_over_http);
            SharedPreferenceUtil.putString("disable_sotp_over_http", disable_sotp_over_http);
        }
        activity.startActivity(intent);
        // The fade is applied only when requested; the disableanimation flag in the URL is not
        // checked on this path.
        if (isShowNoAlphaAnim && activity instanceof Activity) {
            showAnimFromActivity((Activity) activity);
        }
    }

    /**
     * 打开H5原生容器，可带加载动画
     *
     * @param activity     Activity类型的上下文内容
     * @param url          打开单页（可以是http及webapp）
     * @param adTitle      标题,"" 为不设标题 null为自动设标题（即H5会返回给native 对应的网页标题）
     * @param lastPageName 上一页的PageName 可用于统计上一页的uri
     * @param isHideNavBar 是否隐藏Container自带的NavigationBar
     */
    public static void goToH5Container(Context activity, String url, String adTitle,
                                       String lastPageName, boolean isHideNavBar) {
        // Defaults to showing the loading indicator.
        goToH5Container(activity, url, adTitle, lastPageName, isHideNavBar, true);
    }

    /**
     * 打开H5原生容器
     *
     * @param activity      Activity类型的上下文内容
     * @param url           打开单页（可以是http及webapp）
     * @param adTitle       标题,"" 为不设标题 null为自动设标题（即 H5会返回给native 对应的网页标题）
     * @param lastPageName  上一页的PageName 可用于统计上一页的uri
     * @param isHideNavBar  是否隐藏Container自带的NavigationBar
     * @param isShowLoading 为false时，直接的网页加载不会显示Loading，只能够通过传递参数或其他方式进行调用
     */
    public static void goToH5Container(Context activity, String url, String adTitle,
                                       String lastPageName, boolean isHideNavBar, boolean isShowLoading) {

        // Defaults to empty loading tips.
        goToH5Container(activity, url, adTitle, lastPageName, isHideNavBar, isShowLoading, "");
    }

    /**
     * @param loadingTips 加载时显示的提示文字
     */
    public static void goToH5Container(Context activity, String url, String adTitle,
                                       String lastPageName, boolean isHideNavBar, boolean isShowLoading, String loadingTips) {

        // Defaults to no fade animation.
        goToH5Container(activity, url, adTitle, lastPageName, isHideNavBar, isShowLoading, false, loadingTips);
    }

    /**
     * @param isShowNoAlphaAnim 是否启用打开新页面的透明过渡动画
     */
    public static void goToH5Container(Context activity, String url, String adTitle,
                                       String lastPageName, boolean isHideNavBar, boolean isShowLoading, boolean isShowNoAlphaAnim, String loadingTips) {

        // Nothing happens for a null context or empty URL.
        if (activity == null || StringUtil.emptyOrNull(url)) {
            return;
        }

        // 将url转换为crn模块
        String toCRNUrl = URLDispatcherH5ToCRN.getH5ToCRNByBase64Url(url);
        // CRN conversion runs before urlHandler and urlFilter here, so a URL that becomes a CRN
        // URL goes straight to the Bus without being checked by the filter.
        if (!StringUtil.isEmpty(toCRNUrl)) {
            url = toCRNUrl;
            if (CtripURLUtil.isCRNURL(url)) {
                Bus.callData(activity, "reactnative/START_CRN_CONTAINER", url);
                return;
            }
        }

        if (isHybrid3Enable() && Hybridv3Manager.getInstance().isSupportHybrid3(url)) {
            Hybridv3Manager.getInstance().handlePath(url);
            return;
        }

        // Non-CRN URLs are rewritten, then may be intercepted by urlFilter before any intent is
        // started.
        url = urlHandler(url);
        if (urlFilter(url)) {// 对部分url拦截跳转
            return;
        }

        Intent intent = new Intent(FoundationContextHolder.getContext(), H5Container.class);
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("load url", url);
        intent.putExtra("show_loading", isShowLoading);
        intent.putExtra("page name", lastPageName);
        intent.putExtra("hide nav bar flag", isHideNavBar);
        intent.putExtra("LOADING_TIPS", loadingTips);

        // Title falls back to the URL's "title" parameter when the caller passed null or "".
        Uri uri = Uri.parse(url);
        HashMap<String, String> valueMap = CtripURLUtil.getValueMap(uri);
        if (StringUtil.emptyOrNull(adTitle)) {//解析自定义的title
            adTitle = valueMap.get("title");
        }
        // With a "container" parameter and a non-null containerMap, the intent built above is
        // discarded and goToBuNewContainer starts the mapped class instead, with no animation; a
        // value missing from the map gives it a null class name, which it ignores.
        String newcontainer = valueMap.get("container");
        if (!StringUtil.isEmpty(newcontainer) && containerMap != null) {
            goToBuNewContainer(activity, containerMap.get(newcontainer), url, adTitle, isShowLoading,
                    isHideNavBar, loadingTips);
        } else {
            // With no title the extra is left out, so the container can take the page's own title.
            if (!StringUtil.emptyOrNull(adTitle)) {
                intent.putExtra("url title", adTitle);
            }

            activity.startActivity(intent);

            // disableanimation=yes in the URL wins over isShowNoAlphaAnim: (0, 0) removes the
            // transition entirely; the fade is used only when the URL does not ask for that.
            if (disableAnimation(url) && activity instanceof Activity) {
                ((Activity) activity).overridePendingTransition(0, 0);
            } else if (isShowNoAlphaAnim && activity instanceof Activity) {
                //  默认淡入切换效果
                showAnimFromActivity((Activity) activity);
            }
        }
    }

    /**
     * 供部分特殊H5页面使用webview的history api 回退使用
     *
     * @param activity
     * @param url
     * @param adTitle
     */
    public static void goToH5AdvContainerWithWebviewHistoryBack(Context activity,
                                                                String url, String adTitle) {

        // Like goToH5AdvContainer, but the container is told to go back through the web view's own
        // history, and the navigation bar is always shown.
        if (activity == null || StringUtil.emptyOrNull(url)) {
            return;
        }
        url = urlHandler(url);
        if (urlFilter(url)) {// 对部分url拦截跳转
            return;
        }

        Intent intent = new Intent(FoundationContextHolder.getContext(), H5Container.class);
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("load url", url);
        intent.putExtra("ONLY_USE_WEBVIEW_HISTORY_BACK", true);
        intent.putExtra("hide nav bar flag", false);

        Uri uri = Uri.parse(url);
        HashMap<String, String> valueMap = CtripURLUtil.getValueMap(uri);
        if (StringUtil.emptyOrNull(adTitle)) {//解析自定义的title
            adTitle = valueMap.get("title");
        }
        if (!StringUtil.emptyOrNull(adTitle)) {
            intent.putExtra("url title", adTitle);
        }
        activity.startActivity(intent);

        // Only the disableanimation URL flag is honored here; there is no fade option.
        if (disableAnimation(url) && activity instanceof Activity) {
            ((Activity) activity).overridePendingTransition(0, 0);
        }
    }

    /**
     * @param activity Activity类型的上下文内容
     * @param url      打开单页（可以是http及webapp）
     */
    public static void goToH5AdvContainer(Context activity, String url) {
        // Empty title and page name, so the title comes from the URL's "title" parameter if
        // present.
        goToH5AdvContainer(activity, url, "", "", false);
    }

    /**
     * @param activity     Activity类型的上下文内容
     * @param title        标题,"" 为不设标题 null为自动设标题（即H5会返回给native 对应的网页标题）
     * @param lastPageName 上一页的PageName 可用于统计上一页的uri
     */
    public static void goToH5Container(Context activity, String url, String title, String lastPageName) {
        // Unlike the full overload, the title is put as given (null included) with no fallback to
        // the URL, and no show_loading, nav-bar, loading-tips or container handling is done; the
        // CRN and urlFilter steps are the same.
        if (!StringUtil.emptyOrNull(url)) {
            // 将url转换为crn模块
            String toCRNUrl = URLDispatcherH5ToCRN.getH5ToCRNByBase64Url(url);
            if (!StringUtil.isEmpty(toCRNUrl)) {
                url = toCRNUrl;
                if (CtripURLUtil.isCRNURL(url)) {
                    Bus.callData(activity, "reactnative/START_CRN_CONTAINER", url);
                    return;
                }
            }

            if (isHybrid3Enable() && Hybridv3Manager.getInstance().isSupportHybrid3(url)) {
                Hybridv3Manager.getInstance().handlePath(url);
                return;
            } else {
                url = urlHandler(url);
                if (urlFilter(url)) {// 对部分url拦截跳转
                    return;
                }
                Intent intent = new Intent(FoundationContextHolder.getContext(), H5Container.class);
                intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("load url", url);
                intent.putExtra("url title", title);
                intent.putExtra("page name", lastPageName);

                activity.startActivity(intent);

                if (disableAnimation(url) && activity instanceof Activity) {
                    ((Activity) activity).overridePendingTransition(0, 0);
                }
            }
        }
    }

    /**
     * 打开H5原生容器
     *
     * @param activity Activity类型的上下文内容
     * @param title    标题,"" 为不设标题 null为自动设标题（即H5会返回给native 对应的网页标题）
     * @param url      打开单页（可以是http及webapp）
     */
    public static void goToH5Container(Context activity, String url, String title) {
        // Passes a null page name.
        goToH5Container(activity, url, title, null);
    }

    /**
     * 跳转到本地Hybrid的H5页面
     *
     * @param activity     Activity类型的上下文内容
     * @param pageURL      页面路径 如：common/page1.html
     * @param tabName      H5的标题
     */
    public static void goToLocalHybridPage(Context activity, String pageURL, String tabName) {
        // Defaults to a visible navigation bar.
        goToLocalHybridPage(activity, pageURL, tabName, false);
    }

    /**
     * 跳转到本地Hybrid的H5页面
     *
     * @param activity     Activity类型的上下文内容
     * @param pageURL      页面路径 如：common/page1.html
     * @param tabName      H5的标题
     * @param isNaviBarHide 是否隐藏导航栏
     */
    public static void goToLocalHybridPage(Context activity, String pageURL, String tabName,
                                           boolean isNaviBarHide) {
        // Defaults to showing the loading indicator.
        goToLocalHybridPage(activity, pageURL, tabName, isNaviBarHide, true);
    }

    /**
     * 跳转到本地Hybrid的H5页面
     *
     * @param activity     Activity类型的上下文内容
     * @param pageURL      页面路径 如：common/page1.html
     * @param tabName      H5的标题
     * @param isNaviBarHide 是否隐藏导航栏
     */
    public static void goToLocalHybridPage(Context activity, String pageURL, String tabName,
                                           boolean isNaviBarHide, boolean isShowLoading) {
        // Defaults to no fade animation.
        goToLocalHybridPage(activity, pageURL, tabName, isNaviBarHide, isShowLoading,
                false);
    }

    /**
     * 跳转到本地Hybrid的H5页面
     *
     * @param activity          Activity类型的上下文内容
     * @param pageURL           如：common/page1.html
     * @param tabName           H5的标题
     * @param isNaviBarHide     是否隐藏导航栏
     * @param isShowNoAlphaAnim 是否启用打开新页面的透明过渡动画
     */
    public static void goToLocalHybridPage(Context activity, String pageURL, String tabName,
                                           boolean isNaviBarHide, boolean isShowLoading, boolean isShowNoAlphaAnim) {
        if (activity == null || StringUtil.emptyOrNull(pageURL)) {
            return;
        }
        // The relative page path is appended to the base URL H5URL returns for a null module, e.g.
        // that base plus "common/page1.html".
        String webappPath = H5URL.getHybridModuleURL(null);
        String url = webappPath + pageURL;
        // Goes through the full goToH5Container, so the built URL still gets CRN conversion,
        // urlFilter and container lookup; page name and loading tips are empty.
        goToH5Container(activity, url, tabName, "", isNaviBarHide, isShowLoading, isShowNoAlphaAnim
                , "");

    }

    //目前内嵌H5的统一接口，会做跳转原生原生模块，或者内嵌H5

    /**
     * @param Title        标题设置逻辑同标准方式
     * @param isShowLoading true:默认加载模式 false:静默模式 （do not show loadingbar）
     * @param isHideNavbar true:不显示NavigationBar
     * @return return true时， 表明内部已做了跳转处理或拦截相应操作
     */
    public static boolean openUrl(Context context, String paramString, String Title, boolean isShowLoading, boolean isHideNavbar) {
        // Passes no init data.
        return openUrl(context, paramString, Title, isShowLoading, isHideNavbar, null);
    }

    /**
     * @param paramString 有义url链接(http，webapp等, schema等)
     * @param Title       标题设置逻辑同标准方式
     * @param isShowLoading
     * @param isHideNavbar
     * @param initData    传递扩展数据
     * @return
     */
    public static boolean openUrl(Context context, String paramString, String Title, boolean isShowLoading, boolean isHideNavbar, String initData) {
        // Defaults to no fade animation.
        return openUrl(context, paramString, Title, isShowLoading, isHideNavbar, false, initData);
    }

    /**
     * @param paramString       有义url链接(http，webapp等, schema等)
     * @param Title             标题设置逻辑同标准方式
     * @param isShowLoading     true:默认加载模式 false:静默模式 (do not show loadingbar)
     * @param isHideNavbar      true:不显示NavigationBar
     * @param isShowNoAlphaAnim 是否启用打开新页面的透明过渡动画
     * @param initData          传递扩展数据
     * @return
     */
    public static boolean openUrl(Context context, String paramString, String Title, boolean isShowLoading, boolean isHideNavbar, boolean isShowNoAlphaAnim, String initData) {
        // Context is not checked here; each branch below checks it where it needs it, and a null
        // context ends in false.
        if (StringUtil.emptyOrNull(paramString)) {
            return false;
        }

        // Conversion result replaces the URL only when non-empty; unlike goToH5Container, the CRN
        // dispatch comes later, after urlFilter and the container check.
        String url = URLDispatcherH5ToCRN.getH5ToCRNByBase64Url(paramString);
        if (!StringUtil.isEmpty(url)) {
            paramString = url;
        }

        paramString = urlHandler(paramString);
        if (urlFilter(paramString)) {// 对部分url拦截跳转
            return true;
        }

        Uri uri = Uri.parse(paramString);
        // Scheme and flag tests use this lower-cased copy so they ignore case, while the original
        // string is still what gets opened.
        String lowUrlPath = paramString.toLowerCase();
        // A fade is used when the caller asks for it or the URL contains "jumpanimation=fade" in
        // any case, e.g. "...?JumpAnimation=Fade".
        boolean pageAnimation = (uri != null && lowUrlPath.contains("jumpanimation=fade")) || isShowNoAlphaAnim;

        //======独立内嵌处理 START=======
        if (uri != null && paramString.contains("container")) {
            HashMap<String, String> paramMap = CtripURLUtil.getValueMap(uri);
            String newcontainer = paramMap.get("container");
            if (!StringUtil.isEmpty(newcontainer) && containerMap != null) {
                goToBuNewContainer(context, containerMap.get(newcontainer), paramString, Title, isShowLoading, isHideNavbar, "");
                return true;
            }
        }
        //======独立内嵌处理 END=======

        //======CRN处理 START=======
        if (CtripURLUtil.isCRNURL(paramString)) {
            // The Bus returns a plain Object; only a Boolean counts as the result, so null or any
            // other type gives false. The fade is applied before the result is checked.
            Object isSuccess = Bus.callData(context, "reactnative/START_CRN_CONTAINER", paramString, initData);
            if (context instanceof Activity && pageAnimation) {
                showAnimFromActivity((Activity) context);
            }
            if (isSuccess == null || !(isSuccess instanceof Boolean)) {
                return false;
            }
            return (Boolean) isSuccess;
        }
        //======CRN处理 END=======
        if (lowUrlPath.startsWith("ctrip://")) {
            // App scheme URLs are handed to the scheme intent handler, whose answer is returned as
            // is.
            return IntentHandlerUtil.isJumpByUrl(paramString);
        } else if (uri != null && lowUrlPath.startsWith("http") && !StringUtil.emptyOrNull(uri.getPath()) && uri.getPath().endsWith(".pdf")) {
            // 判断是pdf文件，使用pdf客户端打开
            if (context != null) {
                // The .pdf test is case-sensitive on the URI path. Such URLs go to whatever app
                // handles ACTION_VIEW, not to the H5 container; with none, false is returned.
                Intent pdfIntent = new Intent(Intent.ACTION_VIEW, uri);
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (!(context instanceof Activity)) {
                    pdfIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                try {
                    context.startActivity(pdfIntent);
                } catch (ActivityNotFoundException e) {
                    return false;
                }
                return true;
            }
        } else if (lowUrlPath.startsWith("http")) {

            // Any URL starting with "http" (https included) that is not a PDF opens in
            // H5Container; goToH5AdvContainer runs urlHandler and urlFilter again on it.
            if (context != null) {
                goToH5AdvContainer(context, paramString,
                        Title, "", isHideNavbar, isShowLoading, pageAnimation);
                return true;
            }
        } else if (lowUrlPath.startsWith("/")) {

            if (isHybrid3Enable() && Hybridv3Manager.getInstance().isSupportHybrid3(lowUrlPath)) {
                Hybridv3Manager.getInstance().handlePath(lowUrlPath);
                return false;
            } else {
                // A path starting with "/" is treated as a local hybrid page path and appended to
                // the module base URL, in its original case.
                if (context != null) {
                    goToLocalHybridPage(context, paramString, Title, isHideNavbar, isShowLoading, pageAnimation);
                    return true;
                }
            }
        } else if (paramString.startsWith("weixin")) {
            ShareUtil.getInstance(FoundationContextHolder.getContext()).sendInfo2OfficalAccount();
            return true;
        }
        // Reached for unknown schemes and for branches that needed a non-null context.
        return false;
    }

    /**
     * @param paramString 有义url链接(http，webapp等,schema等)
     * @param Title       标题设置逻辑同标准方式
     * @return
     */
    public static boolean openUrl(Context context, String paramString, String Title) {
        // Shows loading and the navigation bar by default.
        return openUrl(context, paramString, Title, true, false);
    }

    /**
     * @param paramString 有义url链接(http，webapp等,schema等)
     * @param Title       标题设置逻辑同标准方式
     * @param isHideNavBar true:不显示NavigationBar
     * @return
     */
    public static boolean openUrl(Context context, String paramString, String Title, boolean isHideNavBar) {
        // Shows loading by default.
        return openUrl(context, paramString, Title, true, isHideNavBar);
    }

    /**
     * 针对特殊url进行处理，仅做兼容处理
     *
     * @param paramString
     * @return
     */
    public static String urlHandler(String paramString) {
        // 兼容定位H5页面url导航栏样式传递问题
        if (paramString.trim().contains("webapp/cchat/location")) {
            // Appends navBarStyle=white with "?" or "&" depending on whether a query exists:
            // ".../webapp/cchat/location" becomes "...location?navBarStyle=white", and
            // "...location?a=1" becomes "...location?a=1&navBarStyle=white". The trim is only for
            // the test; the untrimmed string is what gets extended.
            if (paramString.contains("?")) {
                paramString = paramString + "&navBarStyle=white";
            } else {
                paramString = paramString + "?navBarStyle=white";
            }
        }
        return paramString;
    }

    /**
     * 类似于拦截器，针对部分URL进行拦截取代,如果是true,则代表已处理，可不做后续跳转处理
     *
     * @param paramString
     * @return
     */
    public static boolean urlFilter(String paramString) {
        // Checks three message-center patterns in order and acts on the first match; a true result
        // tells callers to stop their own jump.
        boolean isProcessed = false;
        if (!StringUtil.isEmpty(paramString) && paramString.contains("ctrip://wireless/h5?page=index.html#messagecenter&path=message")) {
            // With a non-empty MsgServiceID, everything from "MsgServiceID=" to the end of the URL
            // (later parameters included) is appended to the RN message URL and opened through
            // openUrl with the application context. That URL's query starts with
            // Mail_PreviousPage, so it does not match the second pattern and is not intercepted
            // again.
            if (paramString.contains("MsgServiceID=") && !paramString.trim().endsWith("MsgServiceID=")) {
                String serverId = paramString.substring(paramString.indexOf("MsgServiceID="));
                //跳转到动态消息中心
                CtripH5Manager.openUrl(FoundationContextHolder.getContext(), "/rn_message/main.js?Mail_PreviousPage=push&CRNModuleName=RNMessage&CRNType=1&isHideNavBar=YES&" + serverId, null);
            } else {
                // Otherwise the IM message screen opens on top of the current activity from
                // ActivityStack.
                CtripMessageCenterManager.getInstance().gotoIMMessage(ActivityStack.Instance().curr());
            }
            isProcessed = true;
        } else if (!StringUtil.isEmpty(paramString) && paramString.trim().contains("/rn_message/main.js?CRNModuleName=RNMessage")) {
            // A URL that already has MsgServiceID is not intercepted and returns false, so the
            // normal CRN route opens it.
            if (!paramString.contains("MsgServiceID=")) {
                CtripMessageCenterManager.getInstance().gotoIMMessage(ActivityStack.Instance().curr());
                isProcessed = true;
            }
        } else if (!StringUtil.isEmpty(paramString) && paramString.trim().contains("message/index.html#messagecenter?tab=community")) {
            //拦截此部分url跳转到IM消息
            CtripMessageCenterManager.getInstance().gotoIMMessage(ActivityStack.Instance().curr());
            // This pattern is always intercepted.
            isProcessed = true;
        }

        return isProcessed;
    }

    /**
     * 用H5容器显示非h5网址的文字例如图文详情
     *
     * @param activity     		 Activity类型的上下文内容
     * @param title              title / null
     * @param text2show          要显示的文字
     */
    public static void showTextInH5Container(Context activity, String title, String text2show) {
        // No urlHandler, urlFilter or CRN step runs here; the text itself travels in
        // STRING_DATA_TO_LOAD.
        if (activity == null || StringUtil.emptyOrNull(text2show)) {
            return;
        }
        String url = "http://dev-text2show.unused.me";
        Intent intent = new Intent(FoundationContextHolder.getContext(), H5Container.class);
        intent.setFlags(intent.getFlags()
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("load url", url);
        intent.putExtra("STRING_DATA_TO_LOAD", text2show);
        // Loading indicator off for text content.
        intent.putExtra("show_loading", false);

        if (!StringUtil.emptyOrNull(title)) {
            intent.putExtra("url title", title);
        }
        activity.startActivity(intent);
    }
    /**
     * 默认的不显示切换动画H5ID
     * <p/>
     */
    private static final String H5DisableAnimationURL = "disableanimation";

    /**
     * 增加是否显示动画字段,保证H5到NativeActivity跳转过程中没有动画
     *
     * @param urlString
     * @return
     */
    public static boolean disableAnimation(String urlString) {
        if (StringUtil.isEmpty(urlString)) {
            return false;
        }
        // Case-insensitive substring match: "?DisableAnimation=YES" gives true and
        // "disableanimation=no" false; the key is not checked as a whole parameter, so any longer
        // key ending in it also matches.
        return urlString.toLowerCase().contains(H5DisableAnimationURL + "=yes");
    }

    /**
     * 默认淡入切换效果
     *
     * @param activity
     */
    private static void showAnimFromActivity(Activity activity) {
        // Only affects the transition of the startActivity call just before it, which is why every
        // caller invokes it right after startActivity.
        activity.overridePendingTransition(R.anim.common_anim_home_alpha_in,
                R.anim.common_anim_home_alpha_out);
    }

    /**
     * Starts the activity class named by containerMap for the "container" parameter, resolved in
     * the calling context's package, with the same extras H5Container receives; a null or empty
     * class name or null context does nothing. Any start failure, such as an unknown class, is
     * caught and only logged, so callers cannot tell it failed.
     */
    private static void goToBuNewContainer(Context activity, String newcontainer, String url, String adTitle, boolean isShowLoading, boolean isHideNavBar, String loadingTips) {
        if (!StringUtil.isEmpty(newcontainer) && activity != null) {
            Intent intent = new Intent();
            intent.putExtra("load url", url);
            intent.putExtra("url title", adTitle);
            intent.putExtra("show_loading", isShowLoading);
            intent.putExtra("hide nav bar flag", isHideNavBar);
            intent.putExtra("LOADING_TIPS", loadingTips);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName(activity, newcontainer);
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                LogUtil.d("CtripH5Manager", "goToBuNewContainer error:" + e.getMessage());
            }
        }
    }
}
