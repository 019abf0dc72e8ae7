/*
 * Static entry points that turn a URL or scheme into a screen. Most of them build an Intent for
 * the H5Container activity that carries the load URL, title, page name and display flags. openUrl
 * can also route to React Native, scheme handlers, a PDF viewer or a share action. Each launch
 * path first passes the URL through urlHandler, which may append a style parameter, and then
 * through urlFilter, which may send message-center URLs elsewhere and report them as handled.
 * notifyHTML5 instead broadcasts user info within the app.
 */
package ctrip.android.view.h5;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ctrip.android.bus.Bus;
import ctrip.android.view.h5.url.H5URL;
import ctrip.android.view.h5.view.H5Container;
import ctrip.base.component.CtripBaseApplication;
import ctrip.foundation.FoundationContextHolder;
import ctrip.business.messagecenter.CtripMessageCenterManager;
import ctrip.business.schema.IntentHandlerUtil;
import ctrip.business.util.ShareUtil;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * H5跳转的相关方法
 */
public class CtripH5Manager {

	/**
	 * 跳转到酒店
	 */
	public final static int H5HOTELTYPE = 1;
	/**
	 * 跳转到火车
	 */
	public final static int H5TRAINTYPE = 3;
	/**
	 * 跳转到呼叫中心
	 */
	public final static int H5CALLCENTERTYPE = 9;
	/**
	 * 跳转到我的携程
	 */
	public final static int H5MYCTRIPTYPE = 5;

	/**
	 * 跳转到携程自由行
	 */
	public final static int H5TRAVELTYPE = 6;
	
	/**
	 * 跳转到支付页面
	 */
	public final static int H5PAYTYPE = 7;

	/**
	 * Web端登录H5页面
	 *
	 * @param activity
	 * @param jsonObj
	 */
	public static void notifyHTML5(Activity activity, JSONObject jsonObj) {
		// A null activity sends nothing. A null jsonObj still broadcasts, just without the
		// userInfo extra.
		if (activity != null) {
			Intent intent = new Intent();
			intent.setAction("update web view");
			// setPackage limits delivery to receivers in this app's own package.
			intent.setPackage(activity.getPackageName());
			String jsonString;
			if (jsonObj != null) {
				jsonString = jsonObj.toString();
				intent.putExtra("userInfo", jsonString);
			}
			activity.sendBroadcast(intent);
		}
	}

	public static void notifyHTML5(Activity activity) {
		notifyHTML5(activity, null);
	}

	/**
	 * 跳转Hybrid统一容器页面
	 * 例如:ctrip://wireless/h5?path=webapp/hotel&page=index.html&pageID=IntlHomepage000001&head=NO
	 * <br><b>Pay Attention</b> 此方法支持拼接page,支持拼接其他参数 示例: path=webapp/hotel&page=index.html&pageID=IntlHomepage000001 拼接为 path=webapp/hotel/index.html&pageID=IntlHomepage000001
	 *
	 * @param activity
	 * @param url
	 * @return
	 */
	public static boolean goToH5PageContainer(Context activity, String url) {
		boolean result = false;
		if (!StringUtil.emptyOrNull(url) && activity != null) {
			// An empty URL or null context returns false. A URL taken by urlFilter returns true,
			// since urlFilter has already opened its target.
			url = urlHandler(url);

			if (urlFilter(url))
				return true;

			Uri uri = Uri.parse(url);
			HashMap<String, String> paramMap = CtripURLUtil.getValueMap(uri);
			String path = paramMap.get("path");
			String page = paramMap.get("page");
			
			// Both path and page are required; if either is missing, nothing opens and false is
			// returned.
			if (StringUtil.emptyOrNull(page) || StringUtil.emptyOrNull(path)) {
				return result;
			}
			String title = paramMap.get("title");
			// page is appended to the module URL that H5URL gives for path, and every other query
			// parameter, title included, is added back as a query string. Example:
			// path=webapp/hotel&page=index.html&pageID=X gives the module URL, then
			// index.html?pageID=X.
			String webAppPath = H5URL.getHybridModuleURL(path);

			String urlParamStr = "";
			String urlStr = webAppPath + page;

			// Pairs follow HashMap iteration order, which may differ from their order in the
			// input, and values are appended as stored.
			Iterator<Map.Entry<String, String>> iterator = paramMap.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, String> entry = iterator.next();
				String key = entry.getKey();
				String value = entry.getValue();
				if (key.equalsIgnoreCase("page") || key.equalsIgnoreCase("path")) continue;
				urlParamStr += ("&" + key + "=" + value);
			}
			// Each pair is prefixed with &, so the first one is cut before ? is added. With no
			// extra pairs, no ? is added at all.
			if (urlParamStr.startsWith("&")) {
				urlParamStr = urlParamStr.substring(1, urlParamStr.length());
			}
			if (!StringUtil.emptyOrNull(urlParamStr)) {
				urlStr += ("?" + urlParamStr);
			}

			if (!StringUtil.emptyOrNull(urlStr)) {
				result = true;

				Intent intent = new Intent(FoundationContextHolder.getApplication(), H5Container.class);
				intent.putExtra("load url", urlStr);
				// NEW_TASK is set because the caller may pass any Context, and Android requires it
				// to start an activity from a non-Activity context.
				intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);

				if (!StringUtil.emptyOrNull(title)) {
					intent.putExtra("url title", title);
				}

				activity.startActivity(intent);
			}

		}
		return result;
	}

	/**
	 * 打Hybrid页面，带参数版本
	 *
	 * @param activity
	 * @param advUrl        完整URL
	 * @param title         标题
	 * @param pageName      页面名称
	 * @param isHideNavBar  false - 展示返回按钮, true 隐藏返回按钮
	 */
	public static void goToH5AdvContainer(Context activity, String advUrl, String title, String pageName, boolean isHideNavBar) {
		// Shows loading by default.
		goToH5AdvContainer(activity, advUrl, title, pageName, isHideNavBar, true);
	}

	/**
	 * 打Hybrid页面，带参数版本
	 *
	 * @param activity
	 * @param advUrl        完整URL
	 * @param title         标题
	 * @param pageName      页面名称
	 * @param isHideNavBar  false - 展示返回按钮, true 隐藏返回按钮
	 * @param showLoading   Loading 在页面中使用Loading
	 */
	public static void goToH5AdvContainer(Context activity, String advUrl, String title, String pageName, boolean isHideNavBar, boolean showLoading) {
		// A null context or empty URL opens nothing, and a URL taken by urlFilter is handled there
		// instead.
		if (activity == null || StringUtil.emptyOrNull(advUrl))
			return;
		advUrl = urlHandler(advUrl);

		if (urlFilter(advUrl))
			return;

		Intent intent = new Intent(FoundationContextHolder.getApplication(), H5Container.class);
		intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("load url", advUrl);
		intent.putExtra("page name",  pageName);
		intent.putExtra("show_loading",  showLoading);
		intent.putExtra("hide nav bar flag", isHideNavBar);

		Uri uri = Uri.parse(advUrl);
		HashMap<String, String> paramMap = CtripURLUtil.getValueMap(uri);

		// The URL's title query parameter is used only when the caller passed no title. If both
		// are empty, no url title extra is set.
		if (StringUtil.emptyOrNull(title)) {
			title = paramMap.get("title");
		}

		if (!StringUtil.emptyOrNull(title)) {
			intent.putExtra("url title", title);
		}

		activity.startActivity(intent);
	}

	/**
	 * 展示返回键打开H5 带隐藏参数的版本
	 * @param activity
	 * @param advUrl
	 * @param title
     * @param pageName
     * @param isHideNavBar
     */
	public static void goToH5Container(Context activity, String advUrl, String title, String pageName, boolean isHideNavBar) {
		// Shows loading by default.
		goToH5Container(activity, advUrl, title, pageName, isHideNavBar, true);
	}

	/**
	 * 展示返回键打开H5 带隐藏参数的版本
	 * @param activity
	 * @param advUrl
	 * @param title
	 * @param pageName
	 * @param isHideNavBar
	 */
	public static void goToH5Container(Context activity, String advUrl, String title, String pageName, boolean isHideNavBar, boolean isShowLoading, String loadingTips) {
		// Same as goToH5AdvContainer, but it also passes loadingTips under LOADING_TIPS. The
		// guards and the title fallback work the same way.
		if (activity == null || StringUtil.emptyOrNull(advUrl))
			return;
		advUrl = urlHandler(advUrl);

		if (urlFilter(advUrl))
			return;

		Intent intent = new Intent(FoundationContextHolder.getApplication(), H5Container.class);
		intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("load url", advUrl);
		intent.putExtra("show_loading",  isShowLoading);
		intent.putExtra("page name",  pageName);
		intent.putExtra("hide nav bar flag", isHideNavBar);
		intent.putExtra("LOADING_TIPS", loadingTips);

		Uri uri = Uri.parse(advUrl);
		HashMap<String, String> paramMap = CtripURLUtil.getValueMap(uri);

		if (StringUtil.emptyOrNull(title)) {
			title = paramMap.get("title");
		}

		if (!StringUtil.emptyOrNull(title)) {
			intent.putExtra("url title", title);
		}

		activity.startActivity(intent);
	}

	/**
	 * 展示返回键打开H5 带隐藏参数的版本
	 * @param activity
	 * @param advUrl
	 * @param title
	 * @param pageName
	 * @param isHideNavBar
	 */
	public static void goToH5Container(Context activity, String advUrl, String title, String pageName, boolean isHideNavBar, boolean isShowLoading) {
		// Passes an empty loading tip.
		goToH5Container(activity, advUrl, title, pageName, isHideNavBar, isShowLoading, "");
	}

    /**
     * 使用Intent中的Extra数据传递参数，显示返回键，只使用WebView历史记录返回
     * @param activity
     * @param advUrl
     * @param title 为空时从URL参数中读取
     */
    public static void goToH5AdvContainerWithWebviewHistoryBack(Context activity, String advUrl, String title) {
        // Differs from goToH5AdvContainer only in its extras: no page name or loading flag, the
        // nav bar flag is always false and ONLY_USE_WEBVIEW_HISTORY_BACK is true.
        if (activity == null || StringUtil.emptyOrNull(advUrl))
            return;
        advUrl = urlHandler(advUrl);
        if (urlFilter(advUrl))
            return;

        Intent intent = new Intent(FoundationContextHolder.getApplication(), H5Container.class);
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("load url", advUrl);
        intent.putExtra("ONLY_USE_WEBVIEW_HISTORY_BACK", true);
        intent.putExtra("hide nav bar flag", false);

        Uri uri = Uri.parse(advUrl);
        HashMap<String, String> paramMap = CtripURLUtil.getValueMap(uri);

        if (StringUtil.emptyOrNull(title)) {
            title = paramMap.get("title");
        }
        if (!StringUtil.emptyOrNull(title)) {
            intent.putExtra("url title", title);
        }
        activity.startActivity(intent);
    }

	/**
	 * 打Hybrid页面
	 *
	 * @param activity
	 * @param advUrl
	 */
	public static void goToH5AdvContainer(Context activity, String advUrl) {
		// Empty title and page name, with the nav bar and loading both shown.
		goToH5AdvContainer(activity, advUrl, "", "", false);
	}

	/**
	 * 打Hybrid页面
	 *
	 * @param activity
	 * @param url
	 */
	public static void goToH5Container(Context activity, String url, String title, String pageName) {
		// This overload has no context check and no title fallback from the URL. title and
		// pageName are put as given, null included.
		if (StringUtil.emptyOrNull(url))
			return;
		url = urlHandler(url);

		if (urlFilter(url))
			return;

		Intent intent = new Intent(FoundationContextHolder.getApplication(), H5Container.class);
		intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("load url", url);
		intent.putExtra("url title", title);
		intent.putExtra("page name", pageName);

		activity.startActivity(intent);

	}

	/**
	 * 打Hybrid页面
	 *
	 * @param activity
	 * @param url
	 */
	public static void goToH5Container(Context activity, String url, String title) {
		goToH5Container(activity, url, title, null);
	}

	public static void goToLocalHybridPage(Context context, String relativeUrlPath, String title) {
		// Defaults to a visible nav bar.
		goToLocalHybridPage(context, relativeUrlPath, title, false);
	}

	public static void goToLocalHybridPage(Context context, String relativeUrlPath, String title, boolean isNaviBarHide) {
		// Defaults to showing loading.
		goToLocalHybridPage(context, relativeUrlPath, title, isNaviBarHide, true);
	}


	/**
	 *
	 * @param context
	 * @param relativeUrlPath
	 * @param title
	 * @param isNaviBarHide
	 * @param isShowLoading
     */
	public static void goToLocalHybridPage(Context context, String relativeUrlPath, String title, boolean isNaviBarHide, boolean isShowLoading) {
		if (context == null || StringUtil.emptyOrNull(relativeUrlPath))
			return;

		// The relative path is appended to the module URL that H5URL returns for a null module
		// name. The result is opened through goToH5Container with an empty page name, so it passes
		// urlHandler and urlFilter there.
		String webappPath = H5URL.getHybridModuleURL(null);
		goToH5Container(context, webappPath + relativeUrlPath, title, "", isNaviBarHide, isShowLoading);
	}

	public static boolean openUrl(Context context, String urlPath, String title, boolean showLoading, boolean isHideNavbar) {
		// Passes no initParams.
		return openUrl(context, urlPath, title, showLoading, isHideNavbar, null);
	}

	/**
	 * 跳转功能入口。包含了对外部Scheme的处理，对一些scheme的过滤，Intent跳转，http URL跳转，webapp URL跳转，RN跳转等
	 * @param context
	 * @param urlPath URL，Scheme或者其他跳转信息
	 * @param title 页面的标题
	 * @param showLoading 进入页面是否显示Loading
	 * @param isHideNavbar 是否隐藏导航栏
	 * @param initParams 初始化参数，跳转RN页面有效
	 * @return
	 */
	public static boolean openUrl(Context context, String urlPath, String title, boolean showLoading, boolean isHideNavbar, String initParams) {

		// Empty or null input returns false before urlHandler, which would otherwise dereference
		// it.
		if (StringUtil.emptyOrNull(urlPath)) {
			return false;
		}

		urlPath = urlHandler(urlPath);
		// A URL taken by urlFilter counts as handled and returns true.
		if (urlFilter(urlPath))
			return true;

		Uri uri = Uri.parse(urlPath);

		// CRN URLs are tested first and handed to the bus service. Its result is returned only if
		// it is a Boolean; otherwise the result is false.
		if (CtripURLUtil.isCRNURL(urlPath)) {
			Object ret = Bus.callData(context, "reactnative/START_CRN_CONTAINER", urlPath, initParams);
			if (ret != null && ret instanceof Boolean) {
				return (boolean) ret;
			}
			return false;
		}

		if (urlPath.toLowerCase().startsWith("ctrip://")) {
			return IntentHandlerUtil.isJumpByUrl(urlPath);
		}
		// pdf文件时，使用默认PDF软件进行处理
		else if (uri != null && urlPath.toLowerCase().startsWith("http") && !StringUtil.emptyOrNull(uri.getPath())
				&& uri.getPath().endsWith(".pdf")) {
			if (context != null) {
				Intent pdfIntent = new Intent(Intent.ACTION_VIEW, uri);
				// NEW_TASK is added only for a non-Activity context, which Android requires for
				// such launches.
				if (!(context instanceof Activity)) {
					pdfIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				try {
					context.startActivity(pdfIntent);
				} catch (ActivityNotFoundException e) {
					// When no installed app can show the PDF, false is returned instead of the
					// exception propagating.
					return false;
				}
				return true;
			}
		} else if (urlPath.toLowerCase().startsWith("http")) {
			if (context != null) {
				goToH5AdvContainer(context, urlPath, title, "", isHideNavbar, showLoading);
				return true;
			}
		} else if (urlPath.toLowerCase().startsWith("/")) {
			if (context != null) {
				goToLocalHybridPage(context, urlPath, title, isHideNavbar, showLoading);
				return true;
			}

		} else if (urlPath.startsWith("weixin")){
			ShareUtil.getInstance(FoundationContextHolder.getApplication()).sendInfo2OfficalAccount();
			return true;
		}
		// A null context in the http or / branches, or any unmatched scheme, ends here with false.
		return false;
	}

	/**
	 * 跳转功能入口。包含了对外部Scheme的处理，对一些scheme的过滤，Intent跳转，http URL跳转，webapp URL跳转，RN跳转等
	 * @param context
	 * @param urlPath URL，Scheme或者其他跳转信息
	 * @param title 页面的标题
	 * @return
	 */
	public static boolean openUrl(Context context, String urlPath, String title) {
		// Loading shown, nav bar visible, no initParams.
		return openUrl(context, urlPath, title, true, false);
	}

	/**
	 * 跳转功能入口。包含了对外部Scheme的处理，对一些scheme的过滤，Intent跳转，http URL跳转，webapp URL跳转，RN跳转等
	 *
	 * @param context
	 * @param urlPath URL，Scheme或者其他跳转信息
	 * @param title   页面的标题
	 * @return
	 */
	public static boolean openUrl(Context context, String urlPath, String title, boolean isHideNavBar) {
		// Loading shown by default.
		return openUrl(context, urlPath, title, true, isHideNavBar);
	}

	/**
	 * Only URLs containing webapp/cchat/location change: navBarStyle=white is appended with & when
	 * a ? is already present, otherwise with ?. Example: .../webapp/cchat/location?id=1 becomes
	 * .../webapp/cchat/location?id=1&navBarStyle=white. trim only affects the test; the suffix
	 * goes onto the untrimmed string. The input must be non-null.
	 */
	public static String urlHandler(String oldUrlStr) {
		/*
		 * 私链地图页，传递导航栏颜色为白色
		 */
		if (oldUrlStr.trim().contains("webapp/cchat/location")) {
			if (oldUrlStr.contains("?")) {
				oldUrlStr +=  "&navBarStyle=white";
			}else {
				oldUrlStr += "?navBarStyle=white";
			}

		}
		return oldUrlStr;

	}

	/**
	 * Returns true when a message-center route has taken over the URL, telling callers to stop.
	 * The three patterns are tried in order.
	 */
	public static boolean urlFilter(String newUrlStr) {
		boolean isFiltered = false;
		if (!StringUtil.isEmpty(newUrlStr) && newUrlStr.contains("ctrip://wireless/h5?page=index.html#messagecenter&path=message")) {
			// A non-empty MsgServiceID value reopens the RN message page, carrying everything from
			// MsgServiceID= to the end of the URL. For example, ...&MsgServiceID=12&x=1 adds
			// MsgServiceID=12&x=1. The rebuilt URL contains MsgServiceID and does not contain the
			// second pattern's text, so the nested openUrl is not filtered again. Otherwise the IM
			// message screen opens.
			if (newUrlStr.contains("MsgServiceID=") && !newUrlStr.trim().endsWith("MsgServiceID=")) {
				String modeId = newUrlStr.substring(newUrlStr.indexOf("MsgServiceID="));
				openUrl(FoundationContextHolder.getApplication(), "/rn_message/main.js?Mail_PreviousPage=push&CRNModuleName=RNMessage&CRNType=1&isHideNavBar=YES&" + modeId, null);
			} else {
				CtripMessageCenterManager.getInstance().gotoIMMessage(FoundationContextHolder.getCurrentActivity());
			}
			isFiltered = true;
		}else if(!StringUtil.isEmpty(newUrlStr) && newUrlStr.trim().contains("/rn_message/main.js?CRNModuleName=RNMessage")){
			if (!newUrlStr.contains("MsgServiceID=")) {
				CtripMessageCenterManager.getInstance().gotoIMMessage(FoundationContextHolder.getCurrentActivity());
				isFiltered = true;
			}
		} else if (!StringUtil.isEmpty(newUrlStr) && newUrlStr.trim().contains("message/index.html#messagecenter?tab=community")) {
			CtripMessageCenterManager.getInstance().gotoIMMessage(FoundationContextHolder.getCurrentActivity());
			isFiltered = true;
		}
		return isFiltered;
	}

}
