/*
 * Bridges H5 pages in a WebView to native Android features. Most @JavascriptInterface methods
 * parse their string argument into an H5URLCommand, post the work to mHandler on the main looper,
 * and answer through callBackToH5 with the command's callback tag. asyncExcuteJS works the other
 * way: it injects a script that reports back through setValue, and pending listeners are kept by
 * sequence id in a map guarded by this object's lock. An app-update flow runs from checkUpdate
 * through checkVersion, the MSG_UPGRADE_APP message, dialog button handlers keyed by tag, download
 * progress callbacks, an MD5-checked installer launch and a progress notification. Other helpers
 * download files with a cookie store shared with H5PipePlugin, save images into the media folder,
 * and report package, network and app-install state.
 */
package ctrip.android.view.h5.plugin;

import com.ctrip.jkcar.h5.plugin.H5PipePlugin;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.text.ClipboardManager;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.RemoteViews;
import android.widget.Toast;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.pkg.H5PackageInfo;
import ctrip.android.pkg.PackageDBUtil;
import ctrip.android.pkg.PackageFilePath;
import ctrip.android.pkg.PackageModel;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.android.view.h5.url.H5URL;
import ctrip.android.view.h5.util.H5Global;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripProcessDialogFragmentV2;
import ctrip.base.ui.gallery.Gallery;
import ctrip.base.ui.gallery.ImageItem;
import ctrip.business.R;
import ctrip.business.appupdate.BootServiceDataModel;
import ctrip.business.appupdate.CtripAppUpdateManager;
import ctrip.business.filedownloader.utils.FileDownloaderAdapterUtil;
import ctrip.business.pic.picupload.ImagePicker;
import ctrip.business.pic.picupload.ImagePickerCallback;
import ctrip.business.schema.IntentHandlerUtil;
import ctrip.business.share.CTShare;
import ctrip.business.share.CTShareModel;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.business.util.ShareUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.filedownloader.DownloadProgressListener;
import ctrip.foundation.filedownloader.FileDownloader;
import ctrip.foundation.filedownloader.FileDownloaderManager;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.TaskController;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the dialog-button and download-progress listener for the update flow:
 * onPositiveBtnClick and onNegtiveBtnClick dispatch on the dialog tag, and download() passes this
 * instance to the zero-flow bus route.
 */
@SuppressLint("NewApi")
public class H5UtilPlugin extends H5Plugin  implements CtripHandleDialogFragmentEvent, DownloadProgressListener{

	/**
	 * Tag of the dialog shown by addWeixinFriend; onPositiveBtnClick matches it case-insensitively
	 * to send the official-account message, or to show an error when the app is not installed.
	 */
	public static final String TAG_GO_WEIXIN_DIALOG = "H5UtilPlugin_go_weixin";
	/**
	 * JS中通过window.TAG访问本插件
	 */
	public static String TAG="Util_a";
	
	/**
	 * Action of the local broadcast sent by copyToClipboard, with the copied text in the
	 * copyString extra.
	 */
	public static final String TAG_COPY_STRING_BROADCAST = "TAG_COPY_STRING_BROADCAST";
	/**
	 * Action of the local broadcast sent by refreshNativePage, carrying the full argument JSON in
	 * info and the pageName value.
	 */
	public static final String TAG_UPDATE_NATIVE_PAGE = "TAG_UPDATE_NATIVE_PAGE";
	/**
	 * backToHome and openUrl mode 1 pass it to IntentHandlerUtil.isJumpByUrl, and mode 1 compares
	 * URLs against it case-insensitively to decide on a return home.
	 */
	private static final String kHomeURLSchemaKey = "ctrip://wireless/";
	/**
	 * Tag of the retry dialog shown after a failed MD5 check or a failed download; its positive
	 * button reruns checkVersion.
	 */
	public static final String TAG_MD5CHECK_FAIL = "md5_check_fail";

	public H5UtilPlugin() {
		super();
		
	}

	public H5UtilPlugin(H5Fragment fragmentContext) {
		super(fragmentContext);
	}

	public H5UtilPlugin(H5WebView webview) {
		super(webview);
	}

	
	/**
	 * Receives the string result of asyncExcuteJS. setValue posts onResult to the main thread,
	 * with an empty string when the script threw.
	 */
	public static interface JavaScriptExecuteResultListener{
		public void onResult(String returnValue);
	}
	
	@Override
	public void clear(){
		// Clearing through the values view removes every mapping, so listeners still waiting on
		// asyncExcuteJS results never fire. The lock is the same one setValue and asyncExcuteJS
		// hold.
		super.clear();		
		synchronized (this) {
			asyncExecuteListenerMap.values().clear();
		}
		
	}
	
	/**
	 * Pending asyncExcuteJS listeners keyed by sequence id, read and written only under
	 * synchronized(this). An entry leaves the map when its result arrives or when clear() runs.
	 */
	private HashMap<String, JavaScriptExecuteResultListener> asyncExecuteListenerMap = new HashMap<String, JavaScriptExecuteResultListener>();
	/**
	 * Last sequence id handed out; asyncExcuteJS keeps the ids strictly increasing.
	 */
	private long lastAsyncSeqId = 0;

	/**
	 * Builds the image-picker result for H5. imagePathList gets every picked path, while photoList
	 * gets a Base64 copy (NO_WRAP, no line breaks) only of the files that could be read and
	 * encoded, so the two arrays can differ in length and index. For three paths where the second
	 * cannot be read, imagePathList has three entries and photoList two. An empty list yields two
	 * empty arrays.
	 */
	public static JSONObject handlerPicInfoList( ArrayList<ImagePicker.ImageInfo> picInfoList) {
		JSONArray imgList = new JSONArray();
		JSONArray imagePathList = new JSONArray();
		for (int i = 0; i < picInfoList.size(); i++) {
			ImagePicker.ImageInfo imgInfo = picInfoList.get(i);
			String imagePath = imgInfo.imagePath;
			imagePathList.put(imagePath);
			byte[] bytes = FileUtil.readBinaryFromFile(imagePath);
			String base64Str = null;
			if (bytes != null) {
				try {
					base64Str = Base64.encodeToString(bytes, Base64.NO_WRAP);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (!StringUtil.emptyOrNull(base64Str)) {
				imgList.put(base64Str);
			}
		}
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("photoList", imgList);
			jsonObj.put("imagePathList", imagePathList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

	/**
	 * Returns the installed versionName and drops the ctch1 marker when the name ends with it, so
	 * 8.0.0ctch1 becomes 8.0.0. A null context or an unresolvable package gives an empty string.
	 */
	public static String getAppVersion(Context context) {
		String version = "";
		if (context != null) {
			PackageManager manager = context.getPackageManager();
			PackageInfo info;
			try {
				info = manager.getPackageInfo(context.getPackageName(), 0);
				if(info.versionName.endsWith("ctch1")){
					version = info.versionName.replace("ctch1", "");
				}else{
					version = info.versionName;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return version;
	}

	/**
	 * 应用: webView中js调用, 显示toast
	 */
	@JavascriptInterface
	public void showToast(final String param) {
		// Bridge calls arrive on a WebView background thread, so the toast is posted to the main
		// thread. Its text is the toast argument, defaulting to an empty string, and the callback
		// fires right after with no payload.
		writeLog(param);
		final H5URLCommand cmd = new H5URLCommand(param);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mContext, cmd.getArgumentsDict().optString("toast", ""), Toast.LENGTH_LONG).show();
				callBackToH5(cmd.getCallbackTagName(), null);
			}
		});
	}

	/**
	 * 应用: 记录H5中页面操作记录, 参数：event, description
	 */
	@JavascriptInterface
	public void logEvent(final String param) {
		// Inside the posted task, a missing event or description key is caught and printed, and
		// the callback fires either way.
		writeLog(param);
		final H5URLCommand cmd = new H5URLCommand(param);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				JSONObject object = cmd.getArgumentsDict();
				try {
					object.getString("event");
					object.getString("description");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				callBackToH5(cmd.getCallbackTagName(), null);
			}
		});

	}

	/**
	 * 应用: 拨打电话，先申请权限
	 */
	@JavascriptInterface
	public void callPhone(final String param) {
		writeLog(param);
		final H5URLCommand cmd = new H5URLCommand(param);
		// The command is stored in the inherited urlCommand field before the permission request.
		// No callback is sent here, and when h5Fragment is null nothing further happens.
		this.urlCommand=cmd;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if(h5Fragment!=null) {
					h5Fragment.checkPermissions(REQUEST_CODE_CALL_PHONE, new String[]{"android.permission.CALL_PHONE"});
				}
			}
		});
	}
	 
	/**
	 * Dials through the call/goCall bus route with phone, businessCode and pageId taken from the
	 * arguments, each defaulting to an empty string. With no activity the dial is skipped, but H5
	 * still gets its callback.
	 */
	public void callPhoneAfterPermission(final H5URLCommand cmd){
		mHandler.post(new Runnable() {
			@Override
            public void run() {
            	JSONObject jsonObject = cmd.getArgumentsDict();
            	String callNumber = "";
            	String pageId = "";
            	String businessCode ="";
            	if(jsonObject != null){
		        	callNumber = jsonObject.optString("phone", "");
		        	pageId = jsonObject.optString("pageId", "");
					businessCode = jsonObject.optString("businessCode", "");
            	}
            	if(h5Activity != null){
            		Bus.callData(h5Activity, "call/goCall",h5Activity,callNumber,businessCode, pageId);
            	}
                callBackToH5(cmd.getCallbackTagName(), null);
            }
        });
	}

	/**
	 * 应用: 退出到主页
	 *
	 */
	@JavascriptInterface
	public void backToHome(final String param) {
		// No callback is sent. The home jump is requested first, and the hosting activity is
		// finished afterwards.
		writeLog(param);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				IntentHandlerUtil.isJumpByUrl(kHomeURLSchemaKey);
				LogUtil.e("HOME_Back_Home_JS_API");
				if( h5Activity != null){
					h5Activity.finish();
				}
			}
		});
	}

	/**
	 * Passes the regEx argument to the fragment's WebView when there is one, otherwise to the
	 * plugin's own mWebView. The callback fires only when the arguments parsed to a non-null
	 * object.
	 */
	@JavascriptInterface
	public void checkHijack(final String param) {
		writeLog(param);
		final H5URLCommand cmd = new H5URLCommand(param);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				JSONObject obj = cmd.getArgumentsDict();
				if( obj != null ){
					String regEx = obj.optString("regEx", "");
					if( h5Fragment != null && h5Fragment.mWebView != null ){
						h5Fragment.mWebView.autoCheckHijackIfNeed(regEx);
					}else if( mWebView != null ){
						mWebView.autoCheckHijackIfNeed(regEx);
					}
					callBackToH5(cmd.getCallbackTagName(), null);
				}
			}
		});
	}

	/**
	 * 应用：返回上一页面
	 *
	 */
	@JavascriptInterface
	public void backToLast(final String param) {
		// The callbackString argument, empty when absent, is written to the static H5Global field
		// before the activity finishes, so the value outlives this page. No callback is sent to
		// H5.
		writeLog(param);
		final H5URLCommand cmd = new H5URLCommand(param);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// 如果有callbackString，保存下来传递给上一页面
				JSONObject obj = cmd.getArgumentsDict();
				if( obj != null ){
					String callbackString = obj.optString("callbackString", "");
					H5Global.h5WebViewCallbackString = callbackString;
				}
				if( h5Activity != null){
					h5Activity.finish();
				}
			}
		});
	}

	/**
	 *  应用：刷新Native页面
	 */
	@JavascriptInterface
	public void refreshNativePage(final String param) {
		// Sends a local broadcast with action TAG_UPDATE_NATIVE_PAGE. Any exception while building
		// or sending it is swallowed, so the callback below still fires.
		writeLog(param);
		final H5URLCommand cmd = new H5URLCommand(param);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				JSONObject obj = cmd.getArgumentsDict();
				Intent intent;
				try {
					intent = new Intent(TAG_UPDATE_NATIVE_PAGE);
					if (obj != null) {
						intent.putExtra("info", obj.toString());
						intent.putExtra("pageName",obj.optString("pageName", ""));
					}
					LocalBroadcastManager.getInstance(
							mContext).sendBroadcast(intent);
				} catch (Exception e) {
				}
				callBackToH5(cmd.getCallbackTagName(), null);
			}
		});
	}

	/**
	 * 打开url
	 * targetMode	int
	 * 0.在当前WebView中加载url 1.交给ctrip scheme处理 2.打开pdf，非pdf则新开H5容器
	 * 4.拼接hybrid目录后新开H5容器 5.跨包URL,拼接hybrid目录后在当前WebView中加载 其他.交给系统打开
	 * openUrl	String	要打开的url地址
	 * isShowLoadingPage	Boolean	是否显示loading页面，默认为YES
	 */
	@JavascriptInterface
	public void openUrl(final String param) {
		writeLog(param);
		final H5URLCommand cmd = new H5URLCommand(param);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				JSONObject obj = cmd.getArgumentsDict();
				try {
					String newUrl = obj.optString("openUrl", "");
					// optInt gives 0 when targetMode is absent, so a request without a mode loads
					// the URL in the current WebView.
					final int targetMode = obj.optInt("targetMode");
					final String pageName = obj.optString("pageName", "");
					boolean isShowLoadingPage = obj.optBoolean(
							"isShowLoadingPage", true);
					JSONObject meta = obj.optJSONObject("meta");
					boolean isHideNavBar = false;
					String loadingTipMsg = "";
					boolean isDeleteCurrentPage = false;
					if (meta != null) {
						isHideNavBar = meta.optBoolean("isHideNavBar");
						loadingTipMsg = meta.optString("tipsMessage");
						isDeleteCurrentPage = meta
								.optBoolean("isDeleteCurrentPage");
					}
					// A CRN URL is opened through CtripH5Manager whatever the targetMode. The
					// method returns before the final callback, so H5 gets no callback on this
					// path.
					if(CtripURLUtil.isCRNURL(newUrl)){
						CtripH5Manager.openUrl(CtripBaseApplication
								.getInstance(), newUrl, "Title");
						if(isDeleteCurrentPage && h5Activity!=null){
							h5Activity.finish();
						}
						return;
					}
					// urlHandler rewrites the URL before urlFilter sees it. A filtered URL ends
					// the call with a callback and no navigation.
					newUrl = CtripH5Manager.urlHandler(newUrl);
					if (CtripH5Manager.urlFilter(newUrl)) {
						callBackToH5(cmd.getCallbackTagName(), null);
						return;
					}
					// targetMode为4时拼接hybrid目录
					if (4 == targetMode) {
						// Mode 4 is prefixed here, before the switch, so case 4 receives the full
						// hybrid path. Mode 5 builds its own prefix inside its case.
						newUrl = H5URL.getHybridModleFolderPath() + newUrl;
					}
					final String title = obj.optString("title", "");
					switch (targetMode) {
					case 0:
						// Case 0 and case 5 go through h5Fragment.mWebView. Any exception there is
						// caught below, and only the final callback runs.
						h5Fragment.mWebView.loadUrlWithPackageCheck(newUrl);
						break;
					case 1:
						// Mode 1 only handles URLs with the scheme prefix tested here. The exact
						// home schema returns home and finishes the page; any other such URL is
						// handed to IntentHandlerUtil with the show_loading extra, and the page is
						// finished too when isDeleteCurrentPage is set.
						if (newUrl.startsWith("ctrip")) {
							if (newUrl.equalsIgnoreCase(kHomeURLSchemaKey)) {
								LogUtil.e("HOME_CTRIP_WIRELESS");
								IntentHandlerUtil.isJumpByUrl(kHomeURLSchemaKey);
								if (h5Activity != null) {
									h5Activity.finish();
								}
							} else {
								if (h5Activity != null) {
									Intent intent = new Intent(Intent.ACTION_VIEW,
											Uri.parse(newUrl));
									intent.putExtra("show_loading", isShowLoadingPage);
									IntentHandlerUtil.handleUri(h5Activity, intent, false);
									if (isDeleteCurrentPage) {
										h5Activity.finish();
									}
								}
							}
						}
						break;
					// pdf
					case 2:
						// 目前只打开pdf类型的
						if (StringUtil.isNotEmpty(newUrl) && newUrl.endsWith(".pdf")) {
							Uri uri = Uri.parse(newUrl);
							// 隐式Intent, 交由系统来解析
							Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
							viewIntent.putExtra("show_loading", isShowLoadingPage);
							viewIntent
									.setFlags(viewIntent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
							if (h5Activity != null) {
								h5Activity.startActivity(viewIntent);
							}
						} else {// 不是pdf，走默认逻辑
							CtripH5Manager.goToH5Container(mContext,
									newUrl, title, pageName, isHideNavBar,
									isShowLoadingPage, loadingTipMsg);
							if (isDeleteCurrentPage) {
								h5Activity.finish();
							}
						}
						break;
					case 4:
						CtripH5Manager.goToH5Container(mContext, newUrl,
								title, pageName, isHideNavBar,
								isShowLoadingPage, loadingTipMsg);
						if (isDeleteCurrentPage) {
							h5Activity.finish();
						}
						break;
					case 5:
						// Mode 5 joins the hybrid folder path and the URL and loads the result in
						// the current WebView instead of opening a new container.
						StringBuilder urlBuilder = new StringBuilder();
						urlBuilder.append(H5URL.getHybridModleFolderPath());
						urlBuilder.append(newUrl);
						String loadUrl = urlBuilder.toString();
						h5Fragment.mWebView.loadUrlWithPackageCheck(loadUrl);
						break;
					default:
						if (newUrl.startsWith("weixin")) {
							ShareUtil.getInstance(FoundationContextHolder.getApplication()).sendInfo2OfficalAccount();
						} else {
							Intent intent;
							if (newUrl.startsWith("file://")) {
								intent = new Intent(Intent.ACTION_VIEW,
										FileUtil.getFileUri(new File(newUrl.substring("file://".length()))));
							} else {
								intent = new Intent(Intent.ACTION_VIEW,
										Uri.parse(newUrl));
							}
							intent.putExtra("show_loading", isShowLoadingPage);
							if (h5Activity != null) {
								h5Activity.startActivity(intent);
							}
						}
						break;
					}
				} catch (Exception e) {
					// Any exception in the branches is printed, and the callback below still runs.
					e.printStackTrace();
				}
				callBackToH5(cmd.getCallbackTagName(), null);
			}
		});
	}

	/**
	 * 应用：跳转至其他package
	 */
	@JavascriptInterface
	public void crossPackageJumpUrl(final String param) {
		// Loads H5URL.getHybridModuleURL(path) with the param string appended verbatim into the
		// current WebView. Missing keys become empty strings, and any exception is printed before
		// the callback.
		writeLog(param);
		final H5URLCommand cmd = new H5URLCommand(param);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				JSONObject object = cmd.getArgumentsDict();
				try {
					String path = object.optString("path");
					String paramString = object.optString("param");
					String loadUrl = H5URL.getHybridModuleURL(path)
							+ paramString;
					h5Fragment.mWebView.loadUrlWithPackageCheck(loadUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}
				callBackToH5(cmd.getCallbackTagName(), null);
			}
		});
	}

	/**
	 * 应用： 检测新版本
	 */
	@JavascriptInterface
	public void checkUpdate(final String param) {
		// The callback fires as soon as checkVersion has queued its work, so it carries nothing
		// about the update result.
		writeLog(param);
		final H5URLCommand cmd = new H5URLCommand(param);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				checkVersion();
				callBackToH5(cmd.getCallbackTagName(), null);
			}
		});
	}

	/**
	 * 应用: 推荐App给好友
	 */
	@JavascriptInterface
	public void recommendAppToFriends(final String param) {
		// Shares a fixed title, text and link through CTShare. The share result listener does
		// nothing, and the callback fires right after the share starts.
		writeLog(param);
		final H5URLCommand cmd = new H5URLCommand(param);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				Resources resources = mContext.getApplicationContext()
						.getResources();
				String shareContent = resources
						.getString(R.string.introduce_words_ctrip_wireless);
				String shareTitle = resources
						.getString(R.string.share_to_weixin_title);
				String linkUrl = "http://m.sample-travel.example/m/c350";

				CTShare share = new CTShare(h5Activity, null);
				CTShareModel shareModel = new CTShareModel(shareTitle,
						shareContent, linkUrl, "");
				share.doCommonShare(shareModel,
						new CTShare.CTShareResultListener() {
							@Override
							public void onShareResultBlock(CTShare.CTShareResult result,
                                                           CTShare.CTShareType type, String message) {
							}
						});
				callBackToH5(cmd.getCallbackTagName(), null);
			}
		});

	}

	/**
	 * 应用: 关注微信公众号
	 */
	@JavascriptInterface
	public void addWeixinFriend(final String param) {
		// Shows a two-button dialog tagged TAG_GO_WEIXIN_DIALOG, and onPositiveBtnClick handles
		// its positive click. When the application resources are null, neither the dialog nor the
		// callback happens.
		writeLog(param);
		final H5URLCommand cmd = new H5URLCommand(param);
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Resources res = FoundationContextHolder.getApplication().getResources();
				if( res != null ){
					String dialogContext = res.getString(R.string.myctrip_tips_go_weixin);
					CtripDialogType type = CtripDialogType.EXCUTE;
					String nagtive = res.getString(R.string.cancel);
					String postive = res.getString(R.string.myctrip_go_weixin);
					String title = res.getString(R.string.title_alert);
					CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(type, TAG_GO_WEIXIN_DIALOG);
					builder.setPostiveText(postive).setDialogContext(dialogContext).setNegativeText(nagtive);
					builder.setDialogTitle(title).setBackable(false).setSpaceable(false);
					CtripDialogManager.showDialogFragment(h5Activity.getSupportFragmentManager(), builder.creat(), h5Fragment , null);
					callBackToH5(cmd.getCallbackTagName(), null);
				}
			}
		});
	}

	/**
	 * 显示新功能引导页面
	 */
	@JavascriptInterface
	public void showNewestIntroduction(final String param) {
		// The target activity class comes from the home/NEW_GUIDE_PAGE bus route and is started
		// with a fade transition. The callback fires even when there is no activity.
		writeLog(param);
		final H5URLCommand cmd = new H5URLCommand(param);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if( h5Activity != null ){
					Intent intent = new Intent(mContext.getApplicationContext(), (Class<?>)Bus.callData(null, "home/NEW_GUIDE_PAGE"));
					h5Activity.startActivity(intent);
					h5Activity.overridePendingTransition(R.anim.common_newfunction_activity_fade,
							R.anim.common_newfunction_activity_keep);
				}
				callBackToH5(cmd.getCallbackTagName(), null);
			}
		});
	}

	/**
	 * 接收asyncExcuteJS的执行结果，按seqId回调对应的listener
	 */
	@JavascriptInterface
	public void setValue(String value) {
		// Parses the JSON the injected script returned, then finds and removes the listener for
		// its seqId under the same lock asyncExcuteJS uses, and posts onResult to the main thread.
		// va defaults to an empty string, which is what a script that threw produces, since it
		// reports only seqId. An unknown or already-used seqId is ignored, and malformed JSON is
		// only printed.
		synchronized (this) {
			try {
				final JSONObject jsonObj = new JSONObject(value);
				final String sequenceId = jsonObj.optString("seqId", "");

				JavaScriptExecuteResultListener listener = asyncExecuteListenerMap.get(sequenceId);
				LogUtil.d("js check", "async js execute:" + value);
				if (listener != null) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							String value = jsonObj.optString("va", "");
							writeLog("MLog async js execute:" + value);
							if (listener != null) {
								listener.onResult(value);
							}
						}
					});
					// Removed right after the post, so a repeated report with the same seqId finds
					// no listener.
					asyncExecuteListenerMap.remove(sequenceId);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@JavascriptInterface
	public void h5Log(final String paramString) {
		writeLog( paramString );
		// Only in the test environment are the log and result strings appended to the fragment's
		// console text, each followed by a newline. Empty values are skipped, and any exception is
		// swallowed.
		if (Env.isTestEnv()) {
			final H5URLCommand cmd = new H5URLCommand(paramString);
			final JSONObject jsonObject = cmd.getArgumentsDict();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						String log = jsonObject.optString("log");
						String result = jsonObject.optString("result");
						if (!StringUtil.emptyOrNull(log)) {
							h5Fragment.consoleText.append(log + "\n");
						}
						if (!StringUtil.emptyOrNull(result)) {
							h5Fragment.consoleText.append(result + "\n");
						}
					} catch (Exception e) {
					}
				}
			});
		}
	}

	/**
	 * Returns hasNetwork and networkType as read from NetworkStateUtil; checkNetworkStatus sends
	 * this object as its callback payload.
	 */
	public static JSONObject getNetworkInfo() {
		boolean network = NetworkStateUtil.checkNetworkState();
		String netTypeStr = NetworkStateUtil.getNetworkTypeInfo();
		JSONObject sub = new JSONObject();
		try {
			sub.put("hasNetwork", network);
			sub.put("networkType", netTypeStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sub;
	}

	@JavascriptInterface
	public void checkNetworkStatus(final String paramString) {
		writeLog( paramString );
		final H5URLCommand cmd = new H5URLCommand(paramString);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				callBackToH5(cmd.getCallbackTagName(), getNetworkInfo());
			}
		});
	}

	@JavascriptInterface
	public void setScreenBrightness(final String paramString) {
		// Float.valueOf throws for a missing or non-numeric brightness; the exception is caught
		// and the callback still fires. With no activity, nothing is set and no callback is sent.
		writeLog( paramString );
		final H5URLCommand cmd = new H5URLCommand(paramString);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				String brightness = cmd.getArgumentsDict().optString("brightness", "");
				if (h5Activity != null) {
					try {
						DeviceInfoUtil.setScreenBrightness(h5Activity, Float.valueOf(brightness));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					callBackToH5(cmd.getCallbackTagName(), null);
				}
			}
		});
	}

	@JavascriptInterface
	public void getScreenBrightness(final String paramString) {
		// Returns screen_brightness as read by DeviceInfoUtil. With no activity, no callback is
		// sent at all.
		writeLog( paramString );
		final H5URLCommand cmd = new H5URLCommand(paramString);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				JSONObject reuslt = null;
				if (h5Activity != null) {
					try {
						double brightness = DeviceInfoUtil.getScreenBrightness(h5Activity);
						reuslt = new JSONObject();
						reuslt.put("screen_brightness", brightness);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					callBackToH5(cmd.getCallbackTagName(), reuslt);
				}
			}
		});
	}

	@JavascriptInterface
	public void checkAppInstallStatus(final String paramString) {
		// Answers isInstalledApp for the packageName argument; a missing name is passed to
		// DeviceInfoUtil as an empty string.
		writeLog(paramString);
		final H5URLCommand cmd = new H5URLCommand(paramString);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				JSONObject reuslt = null;
				JSONObject argumentsDict = cmd.getArgumentsDict();
				try {
					String name = argumentsDict.optString("packageName", "");
					boolean exist = DeviceInfoUtil.isAppInstalled(mContext, name);
					reuslt = new JSONObject();
					reuslt.put("isInstalledApp", exist);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				callBackToH5(cmd.getCallbackTagName(), reuslt);
			}
		});
	}

	@JavascriptInterface
	public void checkAppsInstallStatus(final String paramString) {
		// Builds one boolean per entry of packageIdList, keyed by package name, so duplicate names
		// collapse into one key. A missing list throws before the loop, and the callback then gets
		// an empty object.
		writeLog( paramString );
		final H5URLCommand cmd = new H5URLCommand(paramString);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				JSONObject reuslt = null;
				JSONObject jsonObject = cmd.getArgumentsDict();
				try {
					reuslt = new JSONObject();
					JSONArray pkgs = jsonObject.getJSONArray("packageIdList");
					for (int i = 0; i < pkgs.length(); i++) {
						String name = pkgs.get(i).toString();
						boolean exist = DeviceInfoUtil.isAppInstalled(mContext, name);
						reuslt.put(name, exist);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				callBackToH5(cmd.getCallbackTagName(), reuslt);
			}
		});
	}

	@JavascriptInterface
	public void copyToClipboard(final String paramString) {
		writeLog( paramString );
		final H5URLCommand cmd = new H5URLCommand(paramString);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				JSONObject reuslt = null;
				JSONObject argumentsDict = cmd.getArgumentsDict();
				try {
					// optString returns an empty string, not null, for a missing key, so the local
					// broadcast is sent even then, carrying an empty copyString. The callback
					// payload is always null.
					String copyStr = argumentsDict.optString("copyString");
					ClipboardManager cbm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
					if (cbm != null) {
						cbm.setText(copyStr);
					}
					if (copyStr != null) {
						Intent intent = new Intent(TAG_COPY_STRING_BROADCAST);
						intent.putExtra("copyString", copyStr);
						LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				callBackToH5(cmd.getCallbackTagName(), reuslt);
			}
		});
	}

	@JavascriptInterface
	public void readCopiedStringFromClipboard(final String paramString) {
		// Returns the text from ShareUtil.ReadCopyInfo under copiedString.
		writeLog( paramString );
		final H5URLCommand cmd = new H5URLCommand(paramString);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				JSONObject reuslt = null;
				try {
					String copyStr = ShareUtil.getInstance(mContext).ReadCopyInfo();
					reuslt = new JSONObject();
					reuslt.put("copiedString", copyStr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				callBackToH5(cmd.getCallbackTagName(), reuslt);
			}
		});
	}

	// js调用系统的分享，将参数透传
	@JavascriptInterface
	public void callSystemShare(String paramString) {
		// Runs on the calling thread without posting; a new H5SharePlugin bound to the same
		// fragment receives the raw parameters.
		writeLog(paramString);
		H5SharePlugin sharePlugin = new H5SharePlugin(h5Fragment);
		sharePlugin.callSystemShare(paramString);
	}

	@JavascriptInterface
	public void openAdvPage(final String paramString) {
		// Opens advUrl, empty when absent, in the advertising H5 container and calls back at once.
		writeLog( paramString );
		final H5URLCommand cmd = new H5URLCommand(paramString);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				String advUrl = cmd.getArgumentsDict().optString("advUrl", "");
				CtripH5Manager.goToH5AdvContainer(mContext, advUrl);
				callBackToH5(cmd.getCallbackTagName(), null);
			}
		});
	}


	/**
	 * Reports a failed download as downloadUrl plus error_code. Nothing is sent when the callback
	 * name or the URL is empty.
	 */
	private void callbackForDownloadFaild(String downloadUrl,String errorCode,String callbackName){
		if( StringUtil.emptyOrNull(callbackName) 
				|| StringUtil.emptyOrNull(downloadUrl) ){
			return;
		}
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("downloadUrl", downloadUrl);
			jsonObject.put("error_code", errorCode);//下载失败
		} catch (JSONException e) {
			e.printStackTrace();
		}
		callBackToH5(callbackName, jsonObject);
	}
	
	/**
	 * Fetches url into savePath with a blocking HTTP GET, so it must run off the main thread. Only
	 * http and https URLs (any case) with a non-empty save path are accepted. The request reuses
	 * the H5PipePlugin cookie store and writes the client's store back afterwards, so cookies are
	 * shared with that plugin. Success needs status 200 and, when Content-Length is known, a byte
	 * count equal to it: with length 5000, reading 5000 bytes succeeds and reading 4096 fails.
	 */
	public boolean downloadFile( String url , String savePath ){
		if( !StringUtil.emptyOrNull(url) 
				&& !StringUtil.emptyOrNull(savePath) ){
			String lUrl = url.toLowerCase();
			if( !lUrl.startsWith("http://") 
					&& !lUrl.startsWith("https://") ){
				return false;
			}
		}else{
			return false;
		}
		boolean success = false;
		DefaultHttpClient httpClient = H5PipePlugin.getDefaultHttpClient();
		CookieStore tempCookieStore = H5PipePlugin.cookieStore;
		if( tempCookieStore != null ){
			//下载文件时先设置上一个返回response的cookie
			LogUtil.e("下载文件，Request设置cookie");
			httpClient.setCookieStore(tempCookieStore);
		}
		HttpResponse httpResponse = null;
		
		HttpGet hp = new HttpGet(url);  
		File target = new File(savePath);
		FileOutputStream fileOutputStream = null;
		BufferedInputStream bis = null;
		try {
			httpResponse = httpClient.execute(hp);
			CookieStore respCookieStore = httpClient.getCookieStore();
			if( respCookieStore != null ){
				H5PipePlugin.cookieStore = respCookieStore;//保存response返回的cookie
				LogUtil.e("下载文件，Response存储cookie");
			}
			// Any status other than 200 never opens the target file and leaves success false.
			int statusCode = httpResponse.getStatusLine().getStatusCode();  
			if(statusCode==200){  
				long totalLength = httpResponse.getEntity().getContentLength();
				InputStream inputStream ;  
			    inputStream =   httpResponse.getEntity().getContent();   
			    bis = new BufferedInputStream(inputStream);  
			    fileOutputStream = new  FileOutputStream(target);  
			    byte[] buff = new byte[1024];
			    int result = 0;
			    int readLenght = 0;
			    while( ( result = bis.read(buff) ) != -1 ){
			    	readLenght += result;
			    	fileOutputStream.write(buff, 0, result);  
			    }
			    // A length of zero or below (negative when the header is absent) gives nothing to
			    // compare, so any read that reaches end of stream counts as success.
			    if( totalLength <= 0 ){
			    	success = true;
			    }else{
			    	if( readLenght == totalLength ){
			    		success = true;
			    	}
			    }
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();  
		} catch (IOException e) {  
			e.printStackTrace();  
		} finally {
			if( fileOutputStream != null ){
				try {
					fileOutputStream.close();
				} catch (Exception e) {
				}
			}
			if( bis != null ){
				try {
					bis.close();
				} catch (Exception e) {
				}
			}
			// Runs after both streams are closed. The target is deleted whenever success is false,
			// including after an exception, so no partial file is left.
			if( success == false ){
				if( target != null && target.exists() ){
					target.delete();
				}
			}
		}
		return success;
	}
	
	/**
	 * Upper bound for maxFileSize in choosePhoto, 200 × 1024 = 204800.
	 */
	private static final  int kMaxChoosePhotoSize = 204800;
	/**
	 * Picker for the current choosePhoto request; both picker callbacks clean it up and set it to
	 * null.
	 */
	private ImagePicker imgPicker;
	/**
	 * Callback tag of the latest choosePhoto call. A second call before the first finishes
	 * overwrites it, so the result of the first pick also goes to the newer tag.
	 */
	private String imagePickerCallbackTagName = "";
	/**
	 * Sends the picked images, converted by handlerPicInfoList, or null on cancel, then releases
	 * the picker.
	 */
	private ImagePickerCallback imagePickerCallback = new ImagePickerCallback() {
		
		@Override
		public void onPickSuccess(ArrayList<ImagePicker.ImageInfo> picInfoList) {
			callBackToH5(imagePickerCallbackTagName, handlerPicInfoList(picInfoList));
			if( imgPicker != null ){
				imgPicker.cleanUp();
				imgPicker = null;
			}
		}
		
		@Override
		public void onPickCancel() {
			callBackToH5(imagePickerCallbackTagName, null);
			if( imgPicker != null ){
				imgPicker.cleanUp();
				imgPicker = null;
			}
		}
	};
	
	@JavascriptInterface
	public void choosePhoto(final String paramString){
		writeLog( paramString );
		final H5URLCommand cmd = new H5URLCommand(paramString);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The tag is stored before the activity check, so it changes even when no picker
				// opens and no callback follows.
				imagePickerCallbackTagName = cmd.getCallbackTagName();
				
				int maxPhotoCount = cmd.getArgumentsDict().optInt("maxPhotoCount", 0);
				int maxImageFileSize = cmd.getArgumentsDict().optInt("maxFileSize", 0);
				
				JSONObject meta = cmd.getArgumentsDict().optJSONObject("meta");
				boolean canEditSinglePhoto = false;
				String cameraMaskImageUrl = "";
				if( meta != null ){
					canEditSinglePhoto = meta.optBoolean("canEditSinglePhoto", false);
					cameraMaskImageUrl = meta.optString("cameraMaskImageUrl", "");
				}
				// A maxPhotoCount of zero or less becomes 1. maxFileSize is clamped to
				// kMaxChoosePhotoSize when it is zero, negative or larger, so 0 and 500000 both
				// become 204800 while 100000 is kept.
				if( maxPhotoCount <= 0 ){
					maxPhotoCount = 1;
				}
				if( maxImageFileSize <= 0 || maxImageFileSize > kMaxChoosePhotoSize ){
					maxImageFileSize = kMaxChoosePhotoSize;
				}
				
				if (h5Activity != null) {
					imgPicker = new ImagePicker(h5Activity);
					imgPicker.openImagePicker(maxPhotoCount, maxImageFileSize, canEditSinglePhoto, true, cameraMaskImageUrl, imagePickerCallback);
				}
			}
		});
	}
	
	@JavascriptInterface
	public void downloadData(final String paramString){
		writeLog( paramString );
		final H5URLCommand cmd = new H5URLCommand(paramString);
		// Argument parsing and path building run on the calling JS thread, not through mHandler.
		final JSONObject jsonObject = cmd.getArgumentsDict();
		final String downloadUrl = jsonObject.optString("downloadUrl","");
		String pageUrl = jsonObject.optString("pageUrl", "");
		boolean isIgnoreHttpsCertificate = jsonObject.optBoolean("isIgnoreHttpsCertification", false);
		String suffix = jsonObject.optString("suffix", "");
		FileDownloaderManager downloaderManager = FileDownloaderManager.getInstance();
		// The MD5 of the URL names the downloader's work file, so repeated downloads of one URL
		// use the same name.
		String MD5Str = StringUtil.getMD5(downloadUrl.getBytes());
		final PackageFilePath retPath = PackageFilePath.getFilePathWithCurrentPage(pageUrl, downloadUrl, suffix);
		String sandboxName = PackageFilePath.getSandboxNameByPageURL(pageUrl);
		// retPath and sandboxName come from pageUrl. If either is null, the caller gets a failure
		// callback and nothing is downloaded.
		if (retPath == null || sandboxName == null) {
            callbackForDownloadFaild(downloadUrl, "参数有错，生成文件下载路径有错误", cmd.getCallbackTagName());
			return;
        }
		String savePath = H5URL.getHybridWebappAbsolutePath() + sandboxName + File.separator;
		final String saveUrl = retPath.getAbsoluteFilePath();
		// With isIgnoreHttpsCertification set, downloadFile writes straight to the final path on a
		// worker thread. Otherwise FileDownloaderManager downloads into the page's sandbox folder
		// under the webapp path, and the finished file is renamed onto the final path. Both
		// success paths report downloadUrl and the path relative to the webapp folder.
		if (isIgnoreHttpsCertificate) {
			TaskController.get().executeRunnableOnThread(new Runnable() {
				
				@Override
				public void run() {
					boolean success = downloadFile(downloadUrl, saveUrl);
					if (success) {
						try {
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("downloadUrl", downloadUrl);
							jsonObject.put("savedPath", retPath.getRelativeWebappPath());
							callBackToH5(cmd.getCallbackTagName(), jsonObject);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						callbackForDownloadFaild(downloadUrl, "下载文件失败", cmd.getCallbackTagName());
					}
				}
			});
		}else{
			downloaderManager.download(FoundationContextHolder.getApplication(), MD5Str + ".xml", savePath, downloadUrl, "0.0", new DownloadProgressListener() {
				@Override
				public void onDownloadSize(int size, int totalSize) {
				}
				@Override
				public void onDownloadFinish(String fileName) {
					File file = new File(fileName);
					File target = new File(retPath.getAbsoluteFilePath());
					// A failed rename is reported with its own error text, separate from a failed
					// download.
					if( file.renameTo(target) ){
						try {
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("downloadUrl", downloadUrl);
							jsonObject.put("savedPath", retPath.getRelativeWebappPath());
							callBackToH5(cmd.getCallbackTagName(), jsonObject);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						callbackForDownloadFaild(downloadUrl, "下载成功,重命名文件失败", cmd.getCallbackTagName());
					}
				}
				@Override
				public void onDownLoadFail() {
					callbackForDownloadFaild(downloadUrl, "下载文件失败", cmd.getCallbackTagName());
				}
				@Override
				public void onSetUbtData(String ubtType, Map<String, String> downData) {
					CtripActionLogUtil.logMetrics(ubtType, 1.0, downData);
				}
			});
		}
	}
	
	/**
	 * Javascript异步执行
	 * 
	 * @param expression 执行的js表达式
	 * @param retListener 执行结果回调
	 */
	public void asyncExcuteJS( final String expression , JavaScriptExecuteResultListener retListener ){
		String currentURL = "";
		if(h5Fragment != null){
			currentURL = h5Fragment.getLoadURL();
		}
		//如果当前地址包含x1e_o28，直接返回，不执行
		if (currentURL!= null && currentURL.contains("x1e_o28")) {
			// retListener is dropped on this path, so it is never called.
			LogUtil.e("x1e_o28: return async execute js:"+ expression);
			return;
		}
		synchronized (this) {
			// The id is the current time in milliseconds, or one past the previous id when the
			// clock has not moved ahead: with lastAsyncSeqId 1000 and the clock at 1000 or 999,
			// the id is 1001. Ids therefore stay unique and increasing, and map keys never
			// collide.
			final String seqId = "" + (lastAsyncSeqId = Math.max(System.currentTimeMillis(), lastAsyncSeqId + 1));
			// A null listener registers nothing; the script still runs, and setValue ignores its
			// report.
			if (retListener != null) {
				asyncExecuteListenerMap.put(seqId, retListener);
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// The script evaluates the expression, stores its value as va together with
					// the seqId, and passes the JSON string to setValue on this plugin; if
					// evaluation throws, only the seqId is reported. The fragment's WebView is
					// preferred over mWebView. With neither, nothing runs and the listener stays
					// in the map until clear().
					if (h5Fragment != null && h5Fragment.mWebView != null) {
						String code = "javascript:window." + TAG
								+ ".setValue((function(){try {ret={}; ret.va="
								+"eval(\'"+ expression + "\');ret.seqId="+seqId+"; return JSON.stringify(ret);"
								+ "}catch(exception) { return JSON.stringify({seqId:" + seqId + "})}})())";
						
						h5Fragment.mWebView.loadUrl(code);
					} else if (mWebView != null) {
						String	code = "javascript:window."+ TAG + ".setValue((function(){try {ret={}; ret.va="
								+"eval(\'"+ expression + "\');ret.seqId="+seqId+"; return JSON.stringify(ret);"
								+ "}catch(exception) { return JSON.stringify({seqId:" + seqId + "})}})())";

								mWebView.loadUrl(code);
					}
				}

			});
		}
	}
	
	/**
	 * Path of an already-downloaded update package, set by the background check in checkVersion
	 * and installed on a TAG_NEW_VERSION_ZERO click.
	 */
	private String mSavefilepath = "";
	/**
	 * Update URL from the last check that found an update. onPositiveBtnClick downloads from it,
	 * and upgradeApp receives it.
	 */
	private String mNewVersionDownUrl = "";
	/**
	 * Dialog tag the MSG_UPGRADE_APP handler uses when the package is already on disk; its
	 * positive click installs without downloading.
	 */
	public static final String TAG_NEW_VERSION_ZERO = "NEW_VERSION_ZERO_TAG";
	/**
	 * Tag of both the checking progress dialog and the regular update dialog; the update dialog's
	 * positive click starts the download.
	 */
	public static final String TAG_UPDATE_VERSION_DIALOG = "update_version_dialog";
	/**
	 * Fragment tag passed to upgradeApp and removed again by onDownLoadFail.
	 */
	public static final String TAG_DOWNLOAD_FOR_ABOUT = "TAG_DOWNLOAD_FOR_ABOUT";
	
	/**
	 * Message code the update check sends to mHandler to show the update dialog.
	 */
	private static final int MSG_UPGRADE_APP = 0X10006;
	
	private void checkVersion() {
		// Posts to the main thread, shows a progress dialog, sets a result callback on the shared
		// CtripAppUpdateManager and sends the request. The callback dismisses the dialog and
		// branches on the result. h5Activity is used without a null check here, so an attached
		// activity is required.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, TAG_UPDATE_VERSION_DIALOG);
				builder.setBackable(true).setSpaceable(false).setDialogContext(h5Activity.getApplicationContext().getResources().getString(R.string.myctrip_tip_check_new_version)).setNegativeText(h5Activity.getApplicationContext().getResources().getString(R.string.cancel));
				final CtripProcessDialogFragmentV2 progressCtrip = (CtripProcessDialogFragmentV2) CtripDialogManager.showDialogFragment(h5Activity.getSupportFragmentManager(), builder.setBussinessCancleable(false).creat(), null, null);
				CtripAppUpdateManager appUpdateManager = CtripAppUpdateManager.getInstance();
				appUpdateManager.setAppUpdateCallBack(new CtripAppUpdateManager.AppUpdateCallBack() {
					@Override
					public void appUpdateDelegate(int result, String resultMsg) {
						progressCtrip.dismissSelf();
						// Result 0 means the check completed, and the boot model then says whether
						// and how to update.
						if (result == 0) {
							BootServiceDataModel model = CtripAppUpdateManager.getInstance().getBootServiceDataModel();
							boolean isNeedUpdate = model.isNeedUpdate;
							boolean isForceUpdate = model.isForceUpdate;
							boolean isDiffUpdate = model.isDiffUpdate;
							
							if (isNeedUpdate) {
								mNewVersionDownUrl = model.updateURL;
								CtripActionLogUtil.logCode("myctrip_update_alert");
								mContext.getApplicationContext().getResources();
								String remark = "发现新版本" + model.serverVersion;
								String remarkTitle = model.remarkTitle;
								if (StringUtil.emptyOrNull(remarkTitle)) {
									remarkTitle = remark;
								}
								// Forced update: the manager's static version state is filled in
								// and the dialog is shown with FORCE_UPDATE_TAG. The button
								// handlers map its positive click to a download and its negative
								// click to quitting the app.
								if (isForceUpdate) {
									CtripAppUpdateManager.setNewVersion(false);
									CtripAppUpdateManager.setForceUpdate(true);
									CtripAppUpdateManager.setVersion(model.serverVersion);
									CtripAppUpdateManager.setVersionInfo(model.updateRemark);
									CtripAppUpdateManager.setStartUpResponseUrl(model.updateURL);
									Bus.callData(null, "home/show_upgrade_dialog",
											"FORCE_UPDATE_TAG",
											remarkTitle, "立即升级", "取消退出",
											model.updateRemark, 3, isForceUpdate, h5Activity.getSupportFragmentManager(), null, h5Fragment,null);

								} else {
									CtripAppUpdateManager.setVersion(model.serverVersion);
									CtripAppUpdateManager.setVersionInfo(model.updateRemark);
									CtripAppUpdateManager.setStartUpResponseUrl(model.updateURL);
									final String message = model.updateRemark;
									final String titleForMsg = remarkTitle;
									final String messageMark = message;
									// Non-forced update: a worker thread checks whether the
									// package is already on disk, then MSG_UPGRADE_APP goes to
									// mHandler with title, message and, when found, downloaded
									// true. An exception still sends the message without the flag,
									// so the user always gets the dialog.
									TaskController.get().executeRunnableOnThread(new Runnable() {
										@Override
										public void run() {
											Message msg = Message.obtain();
											msg.what = MSG_UPGRADE_APP;
											Bundle data = new Bundle();
											data.putString("title", titleForMsg);
											data.putString("message", messageMark);
											msg.setData(data);
											try {
												// With the new-downloader switch on,
												// FileDownloaderAdapterUtil is asked by URL.
												// Otherwise a FileDownloader over task.xml in the
												// manager's save folder checks against the current
												// version.
												if (CtripAppUpdateManager.getInstance().getNewFileDownloadeSwitch()) {
													// 已下载完成的安装包直接提示安装
													if (FileDownloaderAdapterUtil
															.hasFileDownloadDone(mNewVersionDownUrl)) {
														data.putBoolean("downloaded", true);
														mSavefilepath = FileDownloaderAdapterUtil
																.getDownLoaderFileByKey(mNewVersionDownUrl);
														mHandler.sendMessage(msg);
													} else {
														mHandler.sendMessage(msg);
													}
												} else {
													FileDownloader downloader = new FileDownloader(h5Activity, mNewVersionDownUrl, new File(FileDownloaderManager.getInstance().getSavePath()), 2, CtripAppUpdateManager.getVersion(), "task.xml");
													if (downloader.checkFileDownloaded(CtripAppUpdateManager.getVersion())) {
														data.putBoolean("downloaded", true);
														mSavefilepath = downloader.getSaveFilePath();
														mHandler.sendMessage(msg);
													} else {
														mHandler.sendMessage(msg);
													}
												}
											} catch (Exception e) {
												mHandler.sendMessage(msg);
											}
										}
									});
								}
							} else {
								// No update is needed, so a toast reports that the app is current.
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										CommonUtil.showToast(h5Activity.getApplicationContext().getResources().getString(R.string.myctrip_tip_is_new_version));
									}
								});
							}

						} else {
							// Check failed: the no-network dialog is shown only while the activity
							// is neither finishing nor destroyed. isDestroyed is consulted only
							// from JELLY_BEAN_MR1 on, and the tag lookup keeps a second copy from
							// stacking.
							boolean condition1 = (h5Activity != null && !h5Activity.isFinishing());
							/* isDestroyed 需要 JELLY_BEAN_MR1 */
							boolean condition2 = condition1 && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
									|| !h5Activity.isDestroyed());
							if (condition1 && condition2) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
										if (h5Activity.getSupportFragmentManager()
												.findFragmentByTag("KEY_NET_UNCONNECT_DIALOG1111") == null) {
											CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
													CtripDialogType.SINGLE, "KEY_NET_UNCONNECT_DIALOG1111");
											builder.setBackable(false).setSpaceable(false).setDialogContext(
													"网络不给力，请稍后重试。");
											CtripDialogManager.showDialogFragment(h5Activity.getSupportFragmentManager(),
													builder.setBussinessCancleable(false)
															.creat(), null, null);
										}
                                    }
                                });
							}
						}
					}
				});
				appUpdateManager.sendAppUpdateRequest(CtripAppUpdateManager.UpdateRequestType.MYCTRIP_ABOUT.requestType);
			}
		});
	}
	
	/**
	 * Tag whose positive click in onPositiveBtnClick dials the number returned by the
	 * call/getChannelNumber bus route.
	 */
	public static final String KEY_NET_UNCONNECT_DIALOG = "H5UtilPlugin_NetWork_Unconnect";
	
	private void download(String url) {
		// Needs enough SD-card space according to DeviceUtil. It then toasts, shows the progress
		// notification, and passes this plugin, the URL and the target version to the
		// zeroflow/BIND_ZERO_SERVICE route. showDownloadDialog runs first because onDownloadSize
		// and notifyDownloadFinish write to the mNotification it creates.
		if (DeviceUtil.isSDCardAvailaleSize()) {
			Toast.makeText(FoundationContextHolder.getApplication().getBaseContext(), 
					FoundationContextHolder.getApplication().getString(R.string.download_is_in_progress), Toast.LENGTH_LONG).show();
			showDownloadDialog();
			Bus.callData(null, "zeroflow/BIND_ZERO_SERVICE", H5UtilPlugin.this, url, CtripAppUpdateManager.getVersion());
			
		} else {
			CommonUtil.showToast(h5Activity.getString(R.string.sd_broken));
		}
	}
	
	private  void showErrorInfo(String errorinfo) {
		// Shows a one-button dialog with the given text, or with the generic common_error string
		// when the text is empty.
		Resources res = FoundationContextHolder.getApplication().getResources();
		if( res != null ){
			if(StringUtil.emptyOrNull(errorinfo)){
				errorinfo = res.getString(R.string.common_error);
			}
			String dialogContext = errorinfo;
			String postive = res.getString(R.string.common_iknow);
			String title = res.getString(R.string.common_dialog_title);
			CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, "");
			builder.setSingleText(postive).setDialogContext(dialogContext);
			builder.setDialogTitle(title).setBackable(false).setSpaceable(false);
			CtripDialogManager.showDialogFragment(h5Activity.getSupportFragmentManager(), builder.creat(), h5Fragment , null);
		}
	}
	
	/**
	 * Notification state for the update download. showDownloadDialog creates it, and
	 * onDownloadSize and notifyDownloadFinish update it in place under id 0.
	 */
	private NotificationManager mNotificationManager;
	private Notification mNotification;
	
	private void showDownloadDialog() {
		 // Posts notification id 0 with a custom RemoteViews layout at 0% and an empty content
		 // intent. Later updates reuse id 0, so they replace this notification rather than add new
		 // ones.
		 PendingIntent contentIntent = PendingIntent
                .getActivity(this.h5Activity, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
		if (mNotificationManager == null) {
			mNotificationManager = (NotificationManager) h5Activity.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		mNotification = new Notification();
		mNotification.icon = R.drawable.common_ic_launcher;
		mNotification.tickerText = "正在下载";	//下载通知栏标题上文字
		
		mNotification.contentView = new RemoteViews(h5Activity.getPackageName(), R.layout.common_download_notice_content_view );
		mNotification.contentIntent = contentIntent;
		mNotification.contentView.setViewVisibility(R.id.download_progress, View.VISIBLE);
		mNotification.contentView.setTextViewText(R.id.tvSize, "0%");
		mNotification.contentView.setTextViewText(R.id.tvTitle, 
				FoundationContextHolder.getApplication().getString(R.string.download_percent2, CtripAppUpdateManager.getVersion()));
		mNotification.contentView.setProgressBar(R.id.pbDownLoad, 100, 0, false);
		mNotificationManager.notify(0, mNotification);
	}
	
	@Override
	public void onPositiveBtnClick(String tag) {
		// Each if tests its own tag, so only the block matching the clicked dialog runs. Update
		// and forced-update clicks log first, then start the download only when there is a network
		// and a known URL.
		if (tag.equalsIgnoreCase(TAG_UPDATE_VERSION_DIALOG) || tag.equalsIgnoreCase("FORCE_UPDATE_TAG")) {
			if (tag.equalsIgnoreCase(TAG_UPDATE_VERSION_DIALOG)) {
				CtripActionLogUtil.logCode("c_myctrip_update_confirm");
			} else {
				CtripActionLogUtil.logCode("c_myctrip_force_update_confirm");
			}
			if (CtripAppUpdateManager.getInstance().getBootServiceDataModel().isDiffUpdate) {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("network_type", NetworkStateUtil.getNetworkTypeInfo());
				CtripActionLogUtil.logCode("c_lowflow_upgrade", params);
			}
			if (NetworkStateUtil.checkNetworkState()) {
				if (!StringUtil.emptyOrNull(mNewVersionDownUrl)) {
					download(mNewVersionDownUrl);
				}
			} else {
				CommonUtil.showToast(h5Activity.getString(R.string.download_no_network));
			}
		}

		// Already-downloaded package: installs from mSavefilepath through upgradeApp, with the
		// zero-flow MD5 callback.
		if (tag.equalsIgnoreCase(TAG_NEW_VERSION_ZERO)) {
			CtripActionLogUtil.logCode("c_zeroflow_install");
			CtripAppUpdateManager.getInstance().upgradeApp(mSavefilepath, mNewVersionDownUrl, h5Activity.getSupportFragmentManager(), TAG_DOWNLOAD_FOR_ABOUT,mMd5CheckFailCallbackForZero);
		}

		if (tag.equalsIgnoreCase(TAG_GO_WEIXIN_DIALOG)) {
			ShareUtil shareUtil = ShareUtil.getInstance(h5Activity);
			if (shareUtil.isWXAppInstalled()) {
				shareUtil.sendInfo2OfficalAccount();
			} else {
				showErrorInfo(h5Activity.getString(R.string.weixin_uninstall));
			}
		}

		if (tag.equalsIgnoreCase(KEY_NET_UNCONNECT_DIALOG)) {
			//调用拨打电话模块
			Bus.callData(h5Activity, "call/goCall", h5Activity, Bus.callData(FoundationContextHolder.context, "call/getChannelNumber"), null, null);
		}
		// Retrying after a failed MD5 check or download runs the whole version check again.
		if (tag.equalsIgnoreCase(H5UtilPlugin.TAG_MD5CHECK_FAIL)) {
			checkVersion();
		}
	}

	@Override
	public void onNegtiveBtnClick(String tag) {
		// Cancelling a forced update restarts the class from the home/GET_HOME_CLASSNAME route
		// with EXIT_APP set and CLEAR_TOP|SINGLE_TOP, which brings an existing instance to the
		// top. Cancelling a normal update only logs.
		if (tag.equalsIgnoreCase(TAG_UPDATE_VERSION_DIALOG)) {
			CtripActionLogUtil.logCode("c_myctrip_update_cancel");
		} else if (tag.equalsIgnoreCase("FORCE_UPDATE_TAG")) {
			CtripActionLogUtil.logCode("c_downloading_force_quit");
			Intent intent = new Intent(mContext, (Class<?>) Bus.callData(null, "home/GET_HOME_CLASSNAME"));
			intent.putExtra("EXIT_APP", true);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			mContext.startActivity(intent);
		}
	}
	
	@Override
	public void onDownloadSize(int downloadedSize, int totalSize) {
		// The percent is downloaded over total, scaled to 0–100 and truncated: 512 of 2048 gives
		// 25, and 2047 of 2048 gives 99. A total of 0 makes the float division infinite or NaN,
		// which the cast turns into Integer.MAX_VALUE or 0.
		int temp = (int) (((float) downloadedSize / totalSize) * 100f);
		mNotification.contentView.setViewVisibility(R.id.tv_install, View.INVISIBLE);
		mNotification.contentView.setTextViewText(R.id.tvSize, temp + "%");
		mNotification.contentView.setTextViewText(R.id.tvTitle, 
				mContext.getString(R.string.download_percent2, CtripAppUpdateManager.getVersion()));
		mNotification.contentView.setProgressBar(R.id.pbDownLoad, 100, temp, false);
		// The install button stays hidden during progress, and the notification is refreshed only
		// while the saved APP_RUNNING_STATE is not quit.
		if( !SharedPreferenceUtil.getString("APP_RUNNING_STATE", "").equals("quit") ){
			mNotificationManager.notify(0, mNotification);
		}
	}
	
	/**
	 * 检测下载文件MD5后回调
	 */
	private CtripAppUpdateManager.Md5CheckFailCallBack mMd5CheckFailCallback = new CtripAppUpdateManager.Md5CheckFailCallBack() {

		// Shows the retry dialog tagged TAG_MD5CHECK_FAIL on the main thread, through the
		// fragment's manager and with the fragment as handler.
		@Override
		public void onMd5CheckFail() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					//提示是否重新下载
					CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, TAG_MD5CHECK_FAIL);
					builder.setDialogContext(h5Fragment.getString(R.string.md5check_fail))
					.setPostiveText(h5Fragment.getString(R.string.retry))
					.setNegativeText(h5Fragment.getString(R.string.cancel));
					CtripDialogManager.showDialogFragment(h5Fragment.getFragmentManager(), builder.creat(), h5Fragment, null);
				}

			});
		}

		// A passed check launches the installer and marks the notification finished through
		// notifyDownloadFinish, on the main thread.
		@Override
		public void onMd5CheckSuccess(final String filePath) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					notifyDownloadFinish(filePath);
				}
			});

		}
	};
	
	/**
	 * 静默包检测MD5回调
	 */
	private CtripAppUpdateManager.Md5CheckFailCallBack mMd5CheckFailCallbackForZero = new CtripAppUpdateManager.Md5CheckFailCallBack() {
		// Shows the same retry dialog as the regular callback.
		@Override
		public void onMd5CheckFail() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					//提示是否重新下载
					CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, TAG_MD5CHECK_FAIL);
					builder.setDialogContext(h5Fragment.getString(R.string.md5check_fail))
					.setPostiveText(h5Fragment.getString(R.string.retry))
					.setNegativeText(h5Fragment.getString(R.string.cancel));
					CtripDialogManager.showDialogFragment(h5Fragment.getFragmentManager(), builder.creat(), h5Fragment, null);
				}
				
			});
		}

		// Unlike the regular callback, success runs downloadFinishForZero directly on the calling
		// thread, and only the installer starts; no notification is touched.
		@Override
		public void onMd5CheckSuccess(final String filePath) {
			downloadFinishForZero(filePath);
		}
	};

	@Override
	public void onDownloadFinish(String filePath) {
		String savePath = filePath;
		if (CtripAppUpdateManager.getInstance().getBootServiceDataModel().isDiffUpdate) {
			String apkname = savePath.substring(savePath.lastIndexOf("/") + 1);
			savePath = Environment.getExternalStorageDirectory() + File.separator
					+ h5Activity.getPackageName()+File.separator +
					"download" + File.separator + "bsd" + apkname;
		}
		// Hands the downloaded filePath to upgradeApp for the MD5 check with
		// mMd5CheckFailCallback, then logs the finish metric.
		CtripAppUpdateManager.getInstance().upgradeApp(filePath, mNewVersionDownUrl, h5Activity.getSupportFragmentManager(), TAG_DOWNLOAD_FOR_ABOUT,mMd5CheckFailCallback);
		CtripActionLogUtil.logMetrics("c_upgrade_download_finish", 1.0, null);
	}
	
	@Override
	public void onSetUbtData(String ubtType, Map<String, String> downData) {
		// Forwards downloader metrics to CtripActionLogUtil with the value 1.0.
		CtripActionLogUtil.logMetrics(ubtType, 1.0, downData);
	}

	/**
	 * 通知安装
	 */
	private void notifyDownloadFinish(String filePath) {
		// Starts the package installer at once, then turns the notification into a finished state
		// whose install button relaunches the same intent. From Android N on, the file is shared
		// through FileProvider with the authority package name plus .fileprovider, which must
		// match the app's provider declaration; older versions use a file URI. mNotification from
		// showDownloadDialog must already exist.
		if (StringUtil.emptyOrNull(filePath)) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);

		File file = new File(filePath);
		Uri uri = null;
		//7.0以上使用FileProvider
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file);
		} else {
			uri = Uri.fromFile(file);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		//获得对目标URI的权限
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		mContext.startActivity(intent);

		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, 0);

		mNotification.contentView.setViewVisibility(R.id.tv_install, View.VISIBLE);
		mNotification.contentView.setOnClickPendingIntent(R.id.tv_install, pendingIntent);
		mNotification.contentView.setTextViewText(R.id.tvSize, "100%");
		String titleText = mContext.getString(R.string.download_percent_finish, CtripAppUpdateManager.getVersion());
		mNotification.contentView.setTextViewText(R.id.tvTitle, titleText);
		mNotification.contentView.setProgressBar(R.id.pbDownLoad, 100, 100, false);
		mNotificationManager.notify(0, mNotification);
	}

	@Override
	public void onDownLoadFail() {

		// Acts only while the fragment is attached: it removes the fragment tagged
		// TAG_DOWNLOAD_FOR_ABOUT, logs, and offers the same retry dialog as an MD5 failure, whose
		// positive button reruns checkVersion.
		if (h5Fragment != null && h5Fragment.isAdded()) {
			CtripFragmentExchangeController.removeFragment(h5Activity.getSupportFragmentManager(),
					TAG_DOWNLOAD_FOR_ABOUT);
			CtripActionLogUtil.logMetrics("c_home_update_download_fail", 1.0, null);
			CtripDialogExchangeModel.CtripDialogExchangeModelBuilder
					builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, TAG_MD5CHECK_FAIL);
			builder.setDialogContext(h5Fragment.getString(R.string.md5check_fail))
					.setPostiveText(h5Fragment.getString(R.string.retry))
					.setNegativeText(h5Fragment.getString(R.string.cancel));
			CtripDialogManager.showDialogFragment(h5Fragment.getFragmentManager(), builder.creat(), h5Fragment,
					null);
		}
	}

	/**
	 * 静默包安装
	 */
	private void downloadFinishForZero(String filePath) {
		// Launches the installer for an already-downloaded package with the same URI rules as
		// notifyDownloadFinish, but leaves notifications alone.
		if (StringUtil.emptyOrNull(filePath)) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = null;
		//7.0以上使用FileProvider
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			File file = new File(filePath);
			uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file);
		} else {
			File file = new File(filePath);
			uri = Uri.fromFile(file);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		mContext.startActivity(intent);
	}

	private Handler mHandler = new Handler(
			Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPGRADE_APP:
				Bundle b = msg.getData();
				if (b != null) {
					String title = b.getString("title") == null ? "" : b.getString("title");
					String message = b.getString("message") == null ? "" : b.getString("message");
					// downloaded true switches to the install-now dialog tagged
					// TAG_NEW_VERSION_ZERO, with a title formatted from the server version.
					// Otherwise the tag stays TAG_UPDATE_VERSION_DIALOG, and the left button reads
					// low-streaming update or update now depending on isDiffUpdate.
					boolean zeroFlow = b.getBoolean("downloaded", false);
					BootServiceDataModel model = CtripAppUpdateManager.getInstance().getBootServiceDataModel();
					boolean isDiffUpdate = model.isDiffUpdate;
					Resources res = FoundationContextHolder.getApplication().getResources();
					String tag = TAG_UPDATE_VERSION_DIALOG;
					String left;
					String right = res.getString(R.string.cancel);
					if (zeroFlow) {
						tag = TAG_NEW_VERSION_ZERO;
						title = String.format(res.getString(R.string.zero_streaming_title), CtripAppUpdateManager.getInstance().getBootServiceDataModel().serverVersion);
						left = res.getString(R.string.install_now);
					} else {
						if (isDiffUpdate) {
							left = res.getString(R.string.low_streaming_update);
						} else {
							left = res.getString(R.string.update_now);
						}
					}
					String updateRemark = CtripAppUpdateManager.getInstance().getBootServiceDataModel().updateRemark;
					// Shown as non-forced; its buttons are matched by tag in onPositiveBtnClick
					// and onNegtiveBtnClick.
					Bus.callData(null, "home/show_upgrade_dialog", tag, title, left, right, message, 3, false, h5Activity.getSupportFragmentManager(), null, h5Fragment ,null);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
    };

	/**
	 * Extra set to true on the launch intent of a home-screen shortcut built by addShortcut.
	 */
	public static final String FROM_SHORTCUT = "fromShortcut";

	@JavascriptInterface
	public void h5PageFinishLoading(final String param) {
		// Hides the fragment's loading view and calls back; this bridge method does not call
		// writeLog.
		final H5URLCommand cmd = new H5URLCommand(param);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				h5Fragment.hideLoadingView();
				callBackToH5(cmd.getCallbackTagName(), null);
			}
		});
	}
	
	/**
	 * Writes bmp as a quality-100 JPEG into the shortcut subfolder of FileUtil.MEDIA_FOLDER, named
	 * fileName plus the current millis plus .jpg, so repeated saves under one name do not
	 * overwrite each other. The file is then added to MediaStore and announced to the media
	 * scanner. It returns false for a null bitmap or context, for a path outside the folder, or on
	 * any exception, including one from insertImage after the file was written.
	 */
	public static boolean saveBmpFileToDisk(Context context, Bitmap bmp, String fileName){
		boolean isSaveSuccess = false;
		if (bmp != null && context != null) {
			String path = FileUtil.MEDIA_FOLDER + File.separator + "shortcut";
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			path = path + File.separator + fileName + System.currentTimeMillis() + ".jpg";
			File imgFile = new File(path);
			try {
				// savePhoto passes fileName from the H5 imageName argument, so the resolved path
				// is checked: fileName ../x would resolve one level above shortcut, and the save
				// is refused.
				if (!isInsideFolder(dir, imgFile)) {
					return false;
				}
				FileOutputStream fos = new FileOutputStream(imgFile);
				try {
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
				} finally {
					fos.close();
				}
				isSaveSuccess = true;
				MediaStore.Images.Media.insertImage(context.getContentResolver(), imgFile.getAbsolutePath(), imgFile.getName(), null);
				context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + imgFile.getAbsolutePath())));
			} catch (Exception e) {
				e.printStackTrace();
				isSaveSuccess = false;
			}
		}
		return isSaveSuccess;
	}
	
	/**
	 * Compares canonical paths, which resolve .. segments and symbolic links. A separator is
	 * appended to the folder path so a sibling folder does not count as inside: /m/shortcut2/a.jpg
	 * fails the prefix /m/shortcut/.
	 */
	private static boolean isInsideFolder(File dir, File file) throws IOException {
		String dirPath = dir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
		return filePath.startsWith(prefix);
	}
	
	private void saveBmpFileToShortcut(Bitmap bmp, String fileName, String callbackTagName){
		// Calls back success with no payload, or error -203 when the save fails.
		boolean isSaveSuccess = saveBmpFileToDisk(h5Activity ,bmp, fileName);
		if (isSaveSuccess) {
			callBackToH5(callbackTagName, null);
		}else{
			callBackToH5(callbackTagName, "(-203)保存到相册失败", null);
		}
	}
	
	@JavascriptInterface
	public void savePhoto(final String param) {
		writeLog(param);
		final H5URLCommand cmd = new H5URLCommand(param);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// A non-empty photoBase64String is decoded and saved on the main thread, with
				// error -200 if it does not decode to a bitmap. imageName defaults to image.jpg.
				final JSONObject obj = cmd.getArgumentsDict();
				String base64ImageString = obj.optString("photoBase64String", "");
				final String fileName = obj.optString("imageName", "image.jpg");
				if (!StringUtil.emptyOrNull(base64ImageString)) {
					byte[] imgBytes = Base64.decode(base64ImageString, Base64.NO_WRAP);
					boolean isLegalImageData = false;
					if (imgBytes != null) {
						Bitmap bmp = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
						if (bmp != null) {
							isLegalImageData = true;
							saveBmpFileToShortcut(bmp, fileName, cmd.getCallbackTagName());
						}
					}
					if (!isLegalImageData) {
						callBackToH5(cmd.getCallbackTagName(), "(-200)参数错误, base64字符串转换成图片失败", null);
					}
				} else {
					// Otherwise photoUrl is downloaded on a worker thread into a cache temp file
					// named with nanoTime, then decoded on the UI thread and deleted before
					// saving. A failed download, including a non-http URL rejected by
					// downloadFile, gives -202; a downloaded file that is not an image gives -201.
					final String photoUrl = obj.optString("photoUrl", "");
					File tmpDir = mContext.getCacheDir();
					String abslouteTmpFilePath = tmpDir.getAbsolutePath();
					final String tmpFilePath = abslouteTmpFilePath + File.separator + "tmp" + System.nanoTime() + ".jpg";
					TaskController.get().executeRunnableOnThread(new Runnable() {
						@Override
						public void run() {
							final boolean isDownloadSuccess = downloadFile(photoUrl, tmpFilePath);
							if (isDownloadSuccess) {
								ThreadUtils.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Bitmap bmp = BitmapFactory.decodeFile(tmpFilePath);
										new File(tmpFilePath).delete();
										if (bmp != null) {
											saveBmpFileToShortcut(bmp, fileName, cmd.getCallbackTagName());
										} else {
											callBackToH5(cmd.getCallbackTagName(), "(-201)下载成功，图片格式不正确", null);
										}
									}
								});
							} else {
								ThreadUtils.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										callBackToH5(cmd.getCallbackTagName(), "(-202)下载图片失败", null);
									}
								});
							}
						}
					});
				}
			}
		});
	}

	@JavascriptInterface
	public void addShortcut(final String param) {
		writeLog(param);
		final H5URLCommand cmd = new H5URLCommand(param);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					// 创建快捷方式的Intent
					JSONObject obj = cmd.getArgumentsDict();
					// Any missing key makes getString throw, which is reported as -201 with the
					// exception text. An imageName that matches no drawable in this package gives
					// resource id 0.
					Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
					// 快捷方式名称
					shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, obj.getString("shortcutName"));
					// 不允许重复创建快捷方式
					shortcutIntent.putExtra("duplicate", false);

					// 快捷方式图标资源
					int resourceId = mContext.getResources().getIdentifier(obj.getString("imageName"), "drawable", h5Activity.getPackageName());

					Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(h5Activity, resourceId);
					shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

					// 设置启动的Activity 附加额外信息
					final Intent intent = new Intent();
					shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					// The launch intent targets IntentUriHandlerActivity by class name, with the
					// url as its data and FROM_SHORTCUT set to true.
					intent.setClassName(
							mContext.getPackageName(),
							"ctrip.business.schema.IntentUriHandlerActivity" );
					intent.setData(Uri.parse(obj.getString("url")));
					intent.putExtra(FROM_SHORTCUT, true);
					shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

					// 发送广播创建快捷方式
					mContext.sendBroadcast(shortcutIntent);
					callBackToH5(cmd.getCallbackTagName(), null);
				} catch (Exception e) {
					e.printStackTrace();
					callBackToH5(cmd.getCallbackTagName(), "(-201)创建失败" + e.toString(), null);
				}
			}
		});
	}

	@JavascriptInterface
	public void showPhotoBroswer(final String param) {
		writeLog(param);
		final H5URLCommand cmd = new H5URLCommand(param);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Maps each photoList entry to an ImageItem with category, description, title and
				// the large and thumbnail URLs. A missing photoList shows an empty list.
				JSONObject obj = cmd.getArgumentsDict();
				JSONArray photoList = obj.optJSONArray("photoList");
				ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();
				for (int i = 0; photoList != null && i < photoList.length(); i++) {
					JSONObject anObj = photoList.optJSONObject(i);
					ImageItem item = new ImageItem();
					item.category = anObj.optString("category", "");
					item.description = anObj.optString("imageDescription", "");
					item.name = anObj.optString("imageTitle", "");
					item.largeUrl = anObj.optString("imageUrl", "");
					item.smallUrl = anObj.optString("imageThumbnailUrl", "");
					imageItems.add(item);
				}
				JSONArray shareDataList = obj.optJSONArray("shareDataList");

				int showPhotoIndex = obj.optInt("showPhotoIndex", 0);
				JSONObject meta = obj.optJSONObject("meta");
				boolean isThumbnailModel = false;
				String businessCode = "";
				if (meta != null) {
					isThumbnailModel = meta.optBoolean("isThumbnailModel", false);
					businessCode = meta.optString("businessCode", "");
				}

				// Gallery keeps shareDataList and businessCode in static fields that are set
				// before the gallery opens, so they apply to this showing and remain until
				// overwritten.
				Gallery.hybridShareDataList = shareDataList;
				Gallery.galleryBusinessCode = businessCode;

				if (h5Activity != null) {
					// isThumbnailModel picks the thumbnail grid; otherwise large images open at
					// showPhotoIndex, which defaults to 0.
					if (isThumbnailModel) {
						Gallery.showSmallImages(h5Activity, imageItems);
					} else {
						Gallery.showLargeImages(h5Activity, imageItems, showPhotoIndex);
					}
				}
				callBackToH5(cmd.getCallbackTagName(),null);
			}
		});
	}

	@JavascriptInterface
	public void scanQRCode(final String param) {
		writeLog(param);
		final H5URLCommand cmd = new H5URLCommand(param);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Stores the command in urlCommand and requests the camera permission; no callback
				// is sent here. h5Fragment is used without a null check.
				urlCommand=cmd;
				h5Fragment.checkPermissions(REQUEST_CODE_CAMERA, new String[]{ "android.permission.CAMERA"});

			}
		});

	}

	/**
	 * 需要权限才能开启二维码
	 * @param cmd
     */
	public void startScanQRCode(final H5URLCommand cmd){
		// Marks the fragment as jumping to the scanner before the bus call, then reports keyWords
		// from the first result object. On an error code or a null first result, H5 gets an empty
		// JSON object.
		h5Fragment.setIsJumpToQrScanFragment(true);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Bus.asyncCallData(h5Activity, "qrcode/scanQRCode", new BusObject.AsyncCallResultListener() {
					@Override
					public void asyncCallResult(String errorCode, Object... obj) {
						JSONObject retObj = new JSONObject();
						if (errorCode == null && obj != null && obj[0] != null) {
							try {
								retObj.put("keyWords", obj[0]);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						if( cmd != null ){
							callBackToH5(cmd.getCallbackTagName(), retObj);
						}
					}
				});
			}
		});
	}

	@JavascriptInterface
	public void sgDAV(final String param) {
		new H5URLCommand(param);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					// Calls LogUtil.setxlgEnable(true), then starts the webdav/startupserver bus
					// route with no result listener. Failures are logged under TAG, and nothing is
					// sent back to H5.
					LogUtil.setxlgEnable(true);
					Bus.asyncCallData(h5Activity, "webdav/startupserver", null);
				} catch (Exception ex) {
					LogUtil.e(TAG, "", ex);
				}
			}
		});
	}

	/**
	 * Merges downloaded package history with the in-app package version config. History entries
	 * are indexed by productCode, where a later duplicate replaces an earlier one, and carry name,
	 * pkgId, url and nver. Each config key then yields one item with over set to its configured
	 * version, reusing the history entry when there is one. Only config keys appear: a package
	 * that was downloaded but is missing from the config is left out, and one present only in the
	 * config has just name and over.
	 */
	private static JSONArray getHybridVersion() {
		JSONArray retList = new JSONArray();
		HashMap<String,JSONObject> downloadItems = new HashMap<String, JSONObject>();
		ArrayList<PackageModel> downloadList = PackageDBUtil.getAllDownloadedHistoryModelList();
		for (PackageModel model : downloadList) {
			JSONObject obj = new JSONObject();
			try {
				obj.put("name",model.productCode);
				obj.put("pkgId",model.packageID);
				obj.put("url",model.pkgURL);
				obj.put("nver",model.dataVersion);
				downloadItems.put(model.productCode,obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		try {
			com.alibaba.fastjson.JSONObject pkgItems = PackageUtil.getInAppPackagesVersionConfig();
			Set<String> keySet = pkgItems.keySet();
			Iterator<String> it = keySet.iterator();
			while (it.hasNext()) {
				String key = it.next();
				String value = pkgItems.getString(key);
				JSONObject anItem = downloadItems.get(key);
				if (anItem == null) {
					anItem = new JSONObject();
					anItem.put("name",key);
				}
				anItem.put("over",value);
				retList.put(anItem);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return retList;
	}

	@JavascriptInterface
	public void showHybridVersion(final String param) {
		final H5URLCommand cmd = new H5URLCommand(param);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Sends the merged array from getHybridVersion as the callback payload.
				JSONArray retList = getHybridVersion();
				if( cmd != null ){
					callBackToH5(cmd.getCallbackTagName(), retList);
				}
			}
		});
	}

	@JavascriptInterface
	public void getHybridPackageInfo(final String param) {
		final H5URLCommand cmd = new H5URLCommand(param);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Reports existence plus the in-use, in-app and requested versions from
				// H5PackageInfo for packageName. An exception leaves only the fields put so far.
				String packageName = cmd.getArgumentsDict().optString("packageName", "");
				H5PackageInfo pkgInfo = new H5PackageInfo(packageName);
				JSONObject retObj = new JSONObject();
				try {
					retObj.put("isPkgExist", pkgInfo.isPackageExist());
					retObj.put("packageName", pkgInfo.getProductName());
					retObj.put("inUsePkgVersion", pkgInfo.getInUsePackageVersion());
					retObj.put("inAppPkgVersion", pkgInfo.getInAppPackageVersion());
					retObj.put("requestPkgVersion", pkgInfo.getRequestPackageVersion());
				} catch (Exception e) {
					e.printStackTrace();
				}
				if( cmd != null ){
					callBackToH5(cmd.getCallbackTagName(), retObj);
				}
			}
		});
	}

	@JavascriptInterface
	public void notifyBridgeJSReady(final String param){
		final H5URLCommand cmd = new H5URLCommand(param);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Notifies only the plugin's own mWebView, not the fragment's, then calls back.
				if (mWebView != null) {
					mWebView.bridgeJSReadyNotifyFromJS();
				}
				if( cmd != null ){
					callBackToH5(cmd.getCallbackTagName(), null);
				}
			}
		});
	}

	@JavascriptInterface
	public void appShowVRBrower(final String param){
		final H5URLCommand cmd = new H5URLCommand(param);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				JSONObject object = cmd.getArgumentsDict();
				JSONArray imageURLs = null;
				JSONArray thumbnailsURLs = null;
				JSONArray titles = null;
				// get throws on the first missing key, so later keys are not read even when
				// present, and the arrays not read stay null and yield empty lists.
				try {
					imageURLs = (JSONArray) object.get("imageURLs");
					thumbnailsURLs = (JSONArray) object.get("thumbnailsURLs");
					titles = (JSONArray) object.get("titles");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				List<String> bigpic = new ArrayList<String>();
				List<String> smallpic = new ArrayList<String>();
				List<String> names = new ArrayList<String>();
				if (imageURLs!=null) {
					for (int i=0;i<imageURLs.length();i++){
						bigpic.add(imageURLs.optString(i));
					}
				}
				if (thumbnailsURLs!=null) {
					for (int i = 0; i < thumbnailsURLs.length(); i++) {
						smallpic.add(thumbnailsURLs.optString(i));
					}
				}
				if (titles!=null) {
					for (int i = 0; i < titles.length(); i++) {
						names.add(titles.optString(i));
					}
				}
				// The three lists go to the ctripar/show_vrview bus route, and status true is
				// returned whatever happened above.
				Bus.callData(h5Activity,"ctripar/show_vrview",bigpic,smallpic,names);

				JSONObject status = new JSONObject();
				try {
					status.put("status", true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				callBackToH5(cmd.getCallbackTagName(),status);
			}
		});
	}
}
