/*
 * Shares content from a web page through CTShare. shareToPlatform builds one CTShareModel for a
 * named platform, while share passes a shareInfos array to H5SharePlugin.callHyShareAction. Both
 * parse arguments on the calling thread and set the fragment's isUseH5Back flag, then post the
 * share to a main-looper handler. getShareResultListener turns the share outcome into the ret,
 * data, errmsg, errcode envelope sent back under the callback tag.
 */
package ctrip.android.view.h5.plugin;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.business.share.CTShare;
import ctrip.business.share.CTShareModel;
import ctrip.foundation.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * share plug-in for hybrid pages
 */
public class H5HySharePlugin extends H5Plugin {
	
	public static final String TAG = "HyShare_a";
    protected Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * js选定平台分享
	 */

	@JavascriptInterface
	public void shareToPlatform(final String param) {
	    final H5URLCommand cmd = new H5URLCommand(param);
	    // Arguments are read on the calling thread and captured for the posted Runnable.
	    final JSONObject object = cmd.getArgumentsDict();
	    h5Fragment.isUseH5Back = true;
	    final H5HySharePlugin plugin = this;
	    mHandler.post(new Runnable() {
            
            @Override
            public void run() {
                String shareType = object.optString("shareType", "");
                String imageUrl = object.optString("imageUrl", "");
                String title = object.optString("title", "");
                String text = object.optString("text", "");
                String linkUrl = object.optString("linkUrl", "");
                JSONObject options = object.optJSONObject("options");
                boolean isDisableShareResultToast = false;
                if (options != null) {
                    isDisableShareResultToast = options.optBoolean("isDisableShareResultToast");
                }
                
                CTShareModel shareModel;
                // An imageUrl beginning with data: is decoded as base64 into a Bitmap. Any other
                // value, including an empty one, is handed to the model as a URL string.
                if (!StringUtil.emptyOrNull(imageUrl) && imageUrl.startsWith("data:")) {
                    Bitmap bitmap = CommonUtil.base64ToBitmap(imageUrl);
                    shareModel = new CTShareModel(title, text, linkUrl, bitmap);
                } else {
                    shareModel = new CTShareModel(title, text, linkUrl, imageUrl);
                }
                // The result toast is shown unless options.isDisableShareResultToast is true, and
                // a missing options object keeps it shown.
                shareModel.setShowResultToast(!isDisableShareResultToast);
                CTShare.CTShareType eType = CTShare.CTShareType.getShareTypeByName(shareType);
                // Without an activity the share is skipped and the page never gets a callback.
                if (h5Activity != null) {
                    CTShare share = new CTShare(h5Activity, null);
                    share.doOneShare(shareModel, eType, getShareResultListener((H5Plugin)plugin, cmd.getCallbackTagName()));
                }
            }
        });
	}

	/**
	 * js让native以选择界面来分享
	 */
    @JavascriptInterface
	public void share(final String param) {
        final H5URLCommand cmd = new H5URLCommand(param);
        final JSONObject object = cmd.getArgumentsDict();
        h5Fragment.isUseH5Back = true;
        final H5HySharePlugin plugin = this;
        
        mHandler.post(new Runnable() {
            
            @Override
            public void run() {
                JSONArray shareInfos = object.optJSONArray("shareInfos");
                JSONObject meta = object.optJSONObject("options");
                boolean isDisableShareResultToast = false;
                if (meta != null) {
                    isDisableShareResultToast = meta.optBoolean("isDisableShareResultToast");
                }
                
                if (h5Activity != null) {
                    // The share list, the toast flag, this plugin and the callback tag go to
                    // H5SharePlugin, which runs the chooser and reports the result.
                    H5SharePlugin.callHyShareAction(h5Activity, plugin, shareInfos, null, isDisableShareResultToast, cmd.getCallbackTagName());
                }
            }
        });
	}
	
	public static CTShare.CTShareResultListener getShareResultListener(final com.ctrip.jkcar.h5.plugin.H5Plugin plugin, final String callbackTagName){
		// Only a non-empty tag together with a non-null plugin gets a reporting listener.
		// Otherwise a listener that does nothing is returned, so callers never receive null.
		if(!StringUtil.emptyOrNull(callbackTagName) && plugin != null){
			return new CTShare.CTShareResultListener() {
				
				@Override
				public void onShareResultBlock(CTShare.CTShareResult shareResult, CTShare.CTShareType shareType, String error) {
					JSONObject jsonObj = new JSONObject();
					JSONObject backParam = new JSONObject();
					try {
					    // data carries the platform name on success and on failure alike.
					    jsonObj.put("shareType", shareType.getName());
					} catch (JSONException e) {
					    e.printStackTrace();
					}
			        if(shareResult == CTShare.CTShareResult.CTShareResultSuccess){
			            try {
			                backParam.put("ret", true);
			                backParam.put("data", jsonObj);
			                backParam.put("errmsg", "");
			                backParam.put("errcode", 0);
			            } catch (JSONException e) {
			                
			                e.printStackTrace();
			            }
			            plugin.callBackToH5(callbackTagName, backParam);
			        }else{
			            
			            // Cancel, fail and parameter-error replace the incoming error with a coded
			            // message: -202, -201 and -203. Any other non-success result keeps the
			            // error text it was given, and errcode is 1 for all of them.
			            if(shareResult == CTShare.CTShareResult.CTShareResultCancel){
			                error = "(-202)分享被取消";
			            }else if (shareResult == CTShare.CTShareResult.CTShareResultFail){
			                error = "(-201)分享失败";
			            }else if (shareResult == CTShare.CTShareResult.CTShareResultParamError){
			                error = "(-203)分享参数有错误";
			            }
			            try {
			                backParam.put("ret", false);
			                backParam.put("data", jsonObj);
			                backParam.put("errmsg", error);
			                backParam.put("errcode", 1);
			            } catch (JSONException e) {
			                
			                e.printStackTrace();
			            }
			            plugin.callBackToH5(callbackTagName, backParam);
			        }
				}
			};
		}else{
			return new CTShare.CTShareResultListener() {
				
				@Override
				public void onShareResultBlock(CTShare.CTShareResult shareResult, CTShare.CTShareType shareType, String error) {
					
				}
			};
		}
	}
}
