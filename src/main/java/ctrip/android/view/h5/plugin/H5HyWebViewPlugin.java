/*
 * Exposes page-navigation and page-state calls to web pages through @JavascriptInterface methods.
 * Each call wraps its raw string in an H5URLCommand and posts the work to mHandler, so fragment,
 * activity and page-list changes run on that handler's thread rather than on the bridge thread.
 * push opens a new H5 container, and pop finishes entries from the end of the shared list returned
 * by H5PageManager.getH5PageList. The remaining methods toggle the loading view, the page name or
 * the back gesture. Most replies are a JSON object with ret, data, errmsg and errcode, sent to the
 * command's callback tag.
 */
package ctrip.android.view.h5.plugin;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import ctrip.android.view.h5.CtripH5Manager;
import ctrip.android.view.h5.url.H5URL;
import ctrip.android.view.h5.util.H5Global;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class H5HyWebViewPlugin extends H5Plugin{
	
	public static final String TAG = "HyWebView_a";

	@JavascriptInterface
	public void showLoading(final String param) {
		writeLog(param);
		// Without a fragment the call is dropped and no callback is sent.
		if (h5Fragment != null) {
			final H5URLCommand cmd = new H5URLCommand(param);
			mHandler.post(new Runnable() {
			    public void run() {
			    	JSONObject arguments = cmd.getArgumentsDict();
					// optBoolean yields false when "show" is missing or not a boolean, so a bare
					// call hides the loading view.
					Boolean show = arguments.optBoolean("show");
					if(show){
						h5Fragment.showLoadingView();
					}else{
						h5Fragment.hideLoadingView();
					}
			    	JSONObject backParam = new JSONObject();
					try {
						backParam.put("ret", true);
						// In org.json, putting a null value removes the key, so this reply carries
						// no data field at all.
						backParam.put("data", null);
						backParam.put("errmsg", "");
						backParam.put("errcode",  0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
			    	callBackToH5(cmd.getCallbackTagName(), backParam);
			    }
			});
		}
	}
	
	@JavascriptInterface
	public void setName(String param) {
		if (h5Fragment != null) {
			final H5URLCommand cmd = new H5URLCommand(param); 
			JSONObject arguments = cmd.getArgumentsDict();
			// The arguments are read on the bridge thread, and only the fragment update and the
			// reply are posted; a missing name sets an empty page name.
			final String pageName = arguments.optString("name", "");
			mHandler.post(new Runnable() {
			    public void run() {
			    	h5Fragment.setPageName(pageName);
			    	JSONObject backParam = new JSONObject();
					try {
						backParam.put("ret", true);
						backParam.put("data", null);
						backParam.put("errmsg", "");
						backParam.put("errcode",  0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
			    	callBackToH5(cmd.getCallbackTagName(), backParam);
			    }
			});
		}
	}
	
	@JavascriptInterface
	public void pop(String param) {
		final H5URLCommand cmd = new H5URLCommand(param);
		final JSONObject arguments = cmd.getArgumentsDict();
		mHandler.post(new Runnable() {
			public void run() {
				// Null arguments leave pageName empty, which falls through to the branch that
				// closes only the last page in the list.
				String pageName = arguments != null ? arguments.optString("name") : "";
				String extraInfo = arguments != null ? arguments.optString("data") : null;
				ArrayList<H5PageObject>  pageList = H5PageManager.getH5PageList();
				
				// optString returns "" for an absent key, so non-null arguments always overwrite
				// the global callback data, possibly with an empty string.
				if(extraInfo != null) {
					H5Global.setH5CallbackOnReceiveData(extraInfo);
				}
				
				if (!StringUtil.emptyOrNull(pageName)) {
					int findpageIndex = -1;
					//遍历数组,找到与pageName相同的对象
					for(int i = 0; i < pageList.size(); i++){
						H5PageObject pageObj = pageList.get(i);
						// Matching ignores case and stops at the lowest index, so when names are
						// duplicated the earliest matching entry is the one kept.
						if(!StringUtil.emptyOrNull(pageObj.pageName) && pageObj.pageName.equalsIgnoreCase(pageName)){
							findpageIndex = i;
							break;
						}
					}
					//从数组最后一个元素开始,关闭H5页面直到index=findpageIndex的的元素
					if(findpageIndex >= 0){
						// The loop walks backwards so remove(i) never shifts entries still to be
						// visited, and the matched page itself stays open. Example: with size 5
						// and a match at index 1, indices 4, 3 and 2 are finished and removed.
						for(int i = pageList.size() - 1; i > findpageIndex; i--){
							H5PageObject pageObject = pageList.get(i);
							H5Fragment container = pageObject.h5Container;
							if(container != null){
								Activity activity = container.getActivity();
								if(activity != null){
									activity.finish();
									// Calling overridePendingTransition(0, 0) right after finish
									// suppresses the closing animation.
									activity.overridePendingTransition(0, 0);
								}
							}
							pageList.remove(i);
						}
					}
					JSONObject backParam = new JSONObject();
					// When no name matches, nothing is closed and ret is false with the -201
					// message; errcode stays 0 in both outcomes.
					if(findpageIndex == -1){
						try {
							backParam.put("ret", false);
							backParam.put("data", null);
							backParam.put("errmsg", "(-201)指定的PageName未找到");
							backParam.put("errcode",  0);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						callBackToH5(cmd.getCallbackTagName(), backParam);
						return;
					}
					else{
						try {
							backParam.put("ret", true);
							backParam.put("data", null);
							backParam.put("errmsg", "");
							backParam.put("errcode",  0);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						callBackToH5(cmd.getCallbackTagName(), backParam);
						return;
					}
				}else{
					// Without a name, only the last entry in the list is finished and removed, and
					// no reply is sent.
					int index = pageList.size() - 1;
					H5PageObject pageObject = pageList.get(index);
					H5Fragment container = pageObject.h5Container;
					if(container != null){
						Activity activity = container.getActivity();
						if(activity != null){
							activity.finish();
							activity.overridePendingTransition(0, 0);
						}
					}
					pageList.remove(index);
				}
			}
		});
	}
	
	@JavascriptInterface
	public void push(String params) {
		final H5URLCommand cmd = new H5URLCommand(params);
		mHandler.post(new Runnable() {
			public void run() {
				JSONObject obj = cmd.getArgumentsDict();
				
				JSONObject options;
				String url = obj.optString("url","");
				String name = obj.optString("name", "");
				obj.optString("animate", "");
				JSONObject naviBarObj = null;
				try {
					// getJSONObject throws when naviBar is missing, which leaves naviBarObj null
					// so type and title stay empty.
					naviBarObj = obj.getJSONObject("naviBar");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				String title = "";
				String type = "";
				if(naviBarObj!=null){
					type = naviBarObj.optString("type");
					title = naviBarObj.optString("title");
				}
				boolean isShowLoading = false;
				boolean isHideBar = false;
				//获取参数
				options = obj.optJSONObject("options");
				if(options!=null){
					isShowLoading = options.optBoolean("showLoading");
				}
				// 如果隐藏导航栏
				if(type.equals("none")){
					isHideBar = true;
				}
				// 不隐藏导航栏
				else{
					// A navBarStyle already present in the URL, found without regard to case, is
					// left untouched. Example: "/a/index.html" with type classical-gray becomes
					// "/a/index.html?navBarStyle=gray", while an unknown or empty type gives blue.
					if(!url.toLowerCase().contains("navbarstyle")){
						String style = "";
						if(type.equals("classical-white")){
							style = "white";
						}else if(type.equals("classical-gray")){
							style =  "gray";
						}else{
							// 默认蓝色
							style = "blue";
						}
						if(url.contains("?")){
							url += "&navBarStyle=" +style;
						}else{
							url += "?navBarStyle=" +style;
						}
					}
				}
				boolean opened = false;
				// A leading slash is treated as a path under the base from
				// H5URL.getHybridModuleURL, and http or https URLs open as given. Any other URL
				// opens nothing and the reply has ret false.
				if(url.toLowerCase().startsWith("/")){
					url = H5URL.getHybridModuleURL(null)+url;
					CtripH5Manager.goToH5Container(mContext, url, title, name, isHideBar, isShowLoading);
					opened = true;
				}else if(url.toLowerCase().startsWith("http")){
					CtripH5Manager.goToH5Container(mContext, url, title, name, isHideBar, isShowLoading);
					opened = true;
				}
				
				JSONObject backParam = new JSONObject();
				try {
					backParam.put("ret", opened);
					backParam.put("data", "");
					backParam.put("errmsg", "");
					backParam.put("errcode",  0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				callBackToH5(cmd.getCallbackTagName(), backParam);
			}
		});
	}
	
	
	@JavascriptInterface
	public void enableBackGuesture(String param) {
		final H5URLCommand cmd = new H5URLCommand(param);
		mHandler.post(new Runnable() {
		    public void run() {
				JSONObject arguments = cmd.getArgumentsDict();
				String isSlideSwitch = arguments.optString("enable");
				// Only the exact string "false" disables sliding; an absent value (which optString
				// returns as "") or any other text enables it.
				h5Activity.isSlideSwitch = !isSlideSwitch.equals("false");
				JSONObject backParam = new JSONObject();
				try {
					backParam.put("ret", true);
					backParam.put("data", "");
					backParam.put("errmsg", "");
					backParam.put("errcode",  0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				callBackToH5(cmd.getCallbackTagName(), backParam);
		    }
		});
	}
}
