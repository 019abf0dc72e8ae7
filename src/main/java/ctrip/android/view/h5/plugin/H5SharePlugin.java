/*
 * Exposes share commands to page JavaScript and turns their JSON arguments into share requests.
 * Each JavaScript entry point parses its argument string with H5URLCommand, then posts the work to
 * mHandler, where it builds CTShareModel objects and asks CTShare to share to one channel, open a
 * custom channel panel or open the common share sheet. Outcomes and channel taps go back to the
 * page through callBackToH5 under the command's callback tag, with taps reported under the tag
 * plus "_clicked". The static helpers let other plugins start a custom share without going through
 * JavaScript.
 */
package ctrip.android.view.h5.plugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.JavascriptInterface;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.view.h5.url.H5URL;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.business.share.CTShare;
import ctrip.business.share.CTShare.CTShareClickListener;
import ctrip.business.share.CTShare.CTShareDataSourceListener;
import ctrip.business.share.CTShare.CTShareResult;
import ctrip.business.share.CTShare.CTShareResultListener;
import ctrip.business.share.CTShare.CTShareType;
import ctrip.business.share.CTShareModel;
import ctrip.business.share.wxapi.WXAuth;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

public class H5SharePlugin extends H5Plugin {
	
	public static final String TAG = "Share_a";
	
	public H5SharePlugin(){
		super();
	}
	
	public H5SharePlugin(H5Fragment h5fragment) {
		super(h5fragment);
	}
	
	public H5SharePlugin(H5WebView webview) {
		super(webview);
	}
		
	/**
	 * Shares one model to the channel named by shareType. isUseH5Back is set on the calling thread
	 * before the post, so h5Fragment must be non-null here, while the share itself only starts if
	 * h5Activity is non-null when the posted task runs.
	 */
	@JavascriptInterface
	public void callOneShare(final String param) {
		
		writeLog(param);
		
		final H5URLCommand cmd = new H5URLCommand(param);
		final JSONObject object = cmd.getArgumentsDict();
		h5Fragment.isUseH5Back = true;
		final H5Plugin plugin = this;
		
		// The share runs on mHandler's thread rather than on the JavaScript bridge thread that
		// calls this method.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				String shareType = object.optString("shareType", "");
				String imageUrl = object.optString("imageUrl", "");
				String title = object.optString("title", "");
				String text = object.optString("text", "");
				String linkUrl = object.optString("linkUrl", "");
				String businessCode = object.optString("businessCode","");
				String miniProgramPath = object.optString("miniProgramPath", "");
				// meta.isDisableShareResultToast set to true turns the result toast off; with no
				// meta object the toast stays on.
				JSONObject meta = cmd.getArgumentsDict().optJSONObject("meta");
				boolean isDisableShareResultToast = false;
				if (meta != null) {
					isDisableShareResultToast =  meta.optBoolean("isDisableShareResultToast");
				}
				
				CTShareModel shareModel;
				// A "data:" imageUrl is decoded into a bitmap; any other value, including an empty
				// one, is passed on as an image URL.
				if(!StringUtil.emptyOrNull(imageUrl) && imageUrl.startsWith("data:")){
					Bitmap bitmap =CommonUtil.base64ToBitmap(imageUrl);
					shareModel = new CTShareModel(title,text,linkUrl,bitmap);
				}else{
					shareModel=new CTShareModel(title,text,linkUrl,imageUrl);
				}
				if (!StringUtil.emptyOrNull(miniProgramPath)) {
					shareModel.setMiniProgramPath(miniProgramPath);
				}
				shareModel.setShowResultToast(!isDisableShareResultToast);
				CTShare.CTShareType eShareType = CTShare.CTShareType.getShareTypeByName(shareType);
				if (h5Activity != null) {
					CTShare ctShare = new CTShare(h5Activity, businessCode);
					ctShare.doOneShare(shareModel, eShareType, getShareResultListener(plugin, cmd.getCallbackTagName()));
				}
			}
		});
	}
	

	
	/**
	 * Opens a share panel built from dataList, one entry per channel. A missing dataList makes
	 * callShareAction do nothing, and no callback is sent.
	 */
	@JavascriptInterface
	public void callCustomShare(String param) {
		
		writeLog(param);
		final H5URLCommand cmd = new H5URLCommand(param);
		final JSONObject object = cmd.getArgumentsDict();
		h5Fragment.isUseH5Back = true;
		final H5Plugin plugin = this;
		
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				JSONArray dataList = object.optJSONArray("dataList");
				String businessCode = object.optString("businessCode","");
				
				JSONObject meta = cmd.getArgumentsDict().optJSONObject("meta");
				boolean isDisableShareResultToast = false;
				if (meta != null) {
					isDisableShareResultToast =  meta.optBoolean("isDisableShareResultToast");
				}
				
				if (h5Activity != null) {
					callShareAction(h5Activity, plugin, dataList, businessCode,isDisableShareResultToast,cmd.getCallbackTagName());
					WXAuth.APP_ID = "YOUR_WECHAT_APP_ID";
				}
			}
		});
}
	
	/**
	 * Shows the custom panel only when both context and dataList are present. The channel mask
	 * comes from getShareTypeFromShareDataList, and the model for a channel is built only when
	 * CTShare asks the data-source listener for it.
	 */
	public static void callShareAction(Context context,H5Plugin plugin,JSONArray dataList,String businessCode,boolean isDisableShareResultToast,String callbackName){
		
		if(context != null && dataList != null){
			int shareType = getShareTypeFromShareDataList(dataList);
			
			CTShare ctShare = new CTShare(context, businessCode);
			ctShare.setShareClickListener(getShareClickListener(plugin, callbackName));
			ctShare.doCustomShare(getShareDataSourceListener(dataList,isDisableShareResultToast), getShareResultListener(plugin, callbackName), shareType);
		}
	}

	/**
	 * Same as callShareAction except that the result listener comes from H5HySharePlugin, so
	 * outcomes are reported by that class's listener instead of the one here.
	 */
	public static void callHyShareAction(Context context,H5Plugin plugin,JSONArray dataList,String businessCode,boolean isDisableShareResultToast,String callbackName){
		
		if(context != null && dataList != null){
			int shareType = getShareTypeFromShareDataList(dataList);
			
			CTShare ctShare = new CTShare(context, businessCode);
			ctShare.setShareClickListener(getShareClickListener(plugin, callbackName));
			ctShare.doCustomShare(getShareDataSourceListener(dataList,isDisableShareResultToast), H5HySharePlugin.getShareResultListener(plugin, callbackName), shareType);
		}
	}
	
	/**
	 * Success calls back with {"shareType": name}; cancel, fail and parameter error replace the
	 * error text with a message carrying code -202, -201 or -203, and any other result keeps the
	 * error text passed in. Without a callback tag or plugin a listener that ignores results is
	 * returned, so callers never get null.
	 */
	private static CTShareResultListener getShareResultListener(final H5Plugin plugin,final String callbackTagName){
		
		if(!StringUtil.emptyOrNull(callbackTagName) && plugin != null){
			CTShare.CTShareResultListener shareResultListener=new CTShare.CTShareResultListener() {

				@Override
				public void onShareResultBlock(CTShareResult eResult, CTShareType shareType, String error) {

					JSONObject jsonObj = new JSONObject();
					try {
						jsonObj.put("shareType", shareType.getName());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (eResult == CTShareResult.CTShareResultSuccess) {
						plugin.callBackToH5(callbackTagName, jsonObj);
					} else {
						if (eResult == CTShareResult.CTShareResultCancel) {
							error = "(-202)分享被取消";
						} else if (eResult == CTShareResult.CTShareResultFail) {
							error = "(-201)分享失败";
						} else if (eResult == CTShareResult.CTShareResultParamError) {
							error = "(-203)分享参数有错误";
						}
						plugin.callBackToH5(callbackTagName, error, jsonObj);
					}
				}
			};
			return shareResultListener;
		}else{
			CTShare.CTShareResultListener shareResultListener=new CTShare.CTShareResultListener() {
				
				@Override
				public void onShareResultBlock(CTShareResult eResult, CTShareType shareType, String error) {
					
				}
			};
			return shareResultListener;
		}
	}

	/**
	 * Each channel tap is reported under the tag plus "_clicked", e.g. tag "cb1" gives
	 * "cb1_clicked" with {"shareType": name}. With no tag or plugin the returned listener does
	 * nothing, so it is never null.
	 */
	private static CTShare.CTShareClickListener getShareClickListener(final H5Plugin plugin,final String callbackTagName) {
		
		if(!StringUtil.emptyOrNull(callbackTagName) && plugin != null){
			CTShareClickListener clickListener=new CTShareClickListener() {
				
				@Override
				public void doClick(CTShareType type) {

					JSONObject jsonObj = new JSONObject();
					try {
						jsonObj.put("shareType", type.getName());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String clickCallBack = callbackTagName + "_clicked";
					plugin.callBackToH5(clickCallBack, jsonObj);
				}
			};
			return clickListener;	
		} else {
			CTShareClickListener clickListener=new CTShareClickListener() {
				
				@Override
				public void doClick(CTShareType type) {
					
				}
			};
			return clickListener;
		}
	}
	
	/**
	 * Returns null for a null list. Otherwise the listener scans dataList in order and stops at
	 * the first entry whose shareType maps to the requested type; entries named "default" in any
	 * case are kept as the fallback, the last one seen before a match winning. Entries that are
	 * not JSON objects are logged and skipped, and if nothing matches and there is no default the
	 * result is null.
	 */
	public static CTShareDataSourceListener getShareDataSourceListener(final JSONArray dataList,final boolean isDisableShareResultToast){
		if(dataList == null){
			return null;
		}
		
		CTShareDataSourceListener shareDatasourceListener=new CTShareDataSourceListener() {
			
			@Override
			public CTShareModel getShareModel(CTShareType eShareType) {

				CTShareModel shareModel = null;
				CTShareModel defaultShareModel = null;
				for (int i = 0; i < dataList.length(); i++) {
					try {
						JSONObject aObj = dataList.getJSONObject(i);
						String title = aObj.optString("title", "");
						String text = aObj.optString("text", "");
						String linkUrl = aObj.optString("linkUrl", "");
						String imageUrl = aObj.optString("imageUrl", "");
						String shareType = aObj.optString("shareType", "");
						String miniProgramPath = aObj.optString("miniProgramPath", "");

						CTShareType eType = CTShareType.getShareTypeByName(shareType);

						CTShareModel tmpShareModel;

						if (!StringUtil.emptyOrNull(imageUrl) && imageUrl.startsWith("data:")) {
							Bitmap bitmap = CommonUtil.base64ToBitmap(imageUrl);
							tmpShareModel = new CTShareModel(title, text, linkUrl, bitmap);
						} else {
							tmpShareModel = new CTShareModel(title, text, linkUrl, imageUrl);
						}
						if (!StringUtil.emptyOrNull(miniProgramPath)) {
							tmpShareModel.setMiniProgramPath(miniProgramPath);
						}
						tmpShareModel.setShowResultToast(!isDisableShareResultToast);
						if (eType == eShareType) {
							shareModel = tmpShareModel;
							break;
						} else if ("default".equalsIgnoreCase(shareType)) {
							defaultShareModel = tmpShareModel;
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// no entry for the requested type: use the "default" entry, if any
				if (shareModel == null) {
					shareModel = defaultShareModel;
				}

				return shareModel;
			}
		};
		return shareDatasourceListener;
	}
	
	/**
	 * ORs the value of each known share type named in dataList into a bit mask, matching names
	 * without regard to case; unknown names add nothing. A "Default" entry resets the mask to
	 * CTShareTypeNone and ends the scan, so a list of a known channel, then Default, then another
	 * channel yields CTShareTypeNone. A null list or a non-object entry throws inside the try, is
	 * logged, and the mask built so far is returned.
	 */
	public static int getShareTypeFromShareDataList(JSONArray dataList){
		
		int shareType = CTShare.CTShareType.CTShareTypeNone.getValue();
		
		try {
			for (int i = 0; i < dataList.length(); i++) {
				JSONObject aObj = dataList.getJSONObject(i);
				String shareName = aObj.optString("shareType", "");

				if (CTShare.CTShareType.CTShareTypeWeixinFriend.getName().equalsIgnoreCase(shareName)) {
					shareType |= CTShare.CTShareType.CTShareTypeWeixinFriend.getValue();
				} else if (CTShare.CTShareType.CTShareTypeWeixinCircle.getName().equalsIgnoreCase(shareName)) {
					shareType |= CTShare.CTShareType.CTShareTypeWeixinCircle.getValue();
				} else if (CTShare.CTShareType.CTShareTypeSinaWeibo.getName().equalsIgnoreCase(shareName)) {
					shareType |= CTShare.CTShareType.CTShareTypeSinaWeibo.getValue();
				} else if (CTShare.CTShareType.CTShareTypeQQ.getName().equalsIgnoreCase(shareName)) {
					shareType |= CTShare.CTShareType.CTShareTypeQQ.getValue();
				} else if (CTShare.CTShareType.CTShareTypeQQZone.getName().equalsIgnoreCase(shareName)) {
					shareType |= CTShare.CTShareType.CTShareTypeQQZone.getValue();
				} else if (CTShare.CTShareType.CTShareTypeSMS.getName().equalsIgnoreCase(shareName)) {
					shareType |= CTShare.CTShareType.CTShareTypeSMS.getValue();
				} else if (CTShare.CTShareType.CTShareTypeEmail.getName().equalsIgnoreCase(shareName)) {
					shareType |= CTShare.CTShareType.CTShareTypeEmail.getValue();
				} else if (CTShare.CTShareType.CTShareTypeCopy.getName().equalsIgnoreCase(shareName)) {
					shareType |= CTShare.CTShareType.CTShareTypeCopy.getValue();
				} else if ("Default".equalsIgnoreCase(shareName)) {
					shareType = CTShare.CTShareType.CTShareTypeNone.getValue();
					break;
				}
			}
			
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		return shareType;
}
	
	/**
	 * Shares title, text, link and an optional local image through CTShare's common share, with no
	 * business code.
	 */
	@JavascriptInterface
	public void callSystemShare(final String paramString) {
		
		writeLog(paramString);
		final H5URLCommand cmd = new H5URLCommand(paramString);
		final H5Plugin plugin = this;
	    
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				JSONObject jsonObject = cmd.getArgumentsDict();
				String picPath = jsonObject.optString("imageRelativePath", "");			
				// Everything up to and including the first "/" is dropped and the rest appended to
				// the hybrid module folder path, e.g. "mod/img/a.png" becomes folder +
				// "img/a.png"; a path without "/" stays as given.
				int firstPosition = picPath.indexOf("/");
				if(firstPosition >= 0){
					picPath = H5URL.getHybridModleFolderPath() + picPath.substring(firstPosition+1);
				}
                String shareContent = jsonObject.optString("text", "");
                String title = jsonObject.optString("title", "");
                String linkUrl = jsonObject.optString("linkUrl", "");
                String miniProgramPath = jsonObject.optString("miniProgramPath", "");
				int index = picPath.indexOf("file://");
				if (index >= 0) {
					String filepath = picPath.substring(index + "file://".length());
					picPath = filepath;
				}
				
				if (h5Activity != null) {
					CTShare ctShare = new CTShare(h5Activity, null);
					// The image is decoded only when the path resolves inside the hybrid folder;
					// otherwise the model is built with a null bitmap.
					Bitmap bitmap = isInsideHybridFolder(picPath) ? BitmapFactory.decodeFile(picPath) : null;
	                CTShareModel shareModel = new CTShareModel(title, shareContent, linkUrl, bitmap);
	                if (!StringUtil.emptyOrNull(miniProgramPath)) {
						shareModel.setMiniProgramPath(miniProgramPath);
					}
					ctShare.setShareClickListener(getShareClickListener(plugin, cmd.getCallbackTagName()));
					ctShare.doCommonShare(shareModel, getShareResultListener(plugin, cmd.getCallbackTagName()));
				}
			}
		});
}

	/**
	 * Compares canonical paths, so ".." segments and symbolic links are resolved first. A
	 * separator is appended to the base before the prefix test so a sibling such as base + "x"
	 * does not count as inside. A null path or folder, or an IOException, counts as outside.
	 */
	private static boolean isInsideHybridFolder(String path) {
		String folderPath = H5URL.getHybridModleFolderPath();
		if (path == null || folderPath == null) {
			return false;
		}
		int index = folderPath.indexOf("file://");
		if (index >= 0) {
			folderPath = folderPath.substring(index + "file://".length());
		}
		try {
			String base = new File(folderPath).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.equals(base) || target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
}
