/*
 * JavaScript bridge methods that share from a web page through CTShare: a single channel
 * (callOneShare), a chooser fed by a list of per-channel entries (callCustomShare), or a local
 * hybrid-folder image (callSystemShare). Each bridge call parses its parameter into a command,
 * then posts the real work to the main thread through the inherited Handler. There it builds
 * CTShareModel objects and a CTShare, wiring click and result listeners that answer the page
 * through callBackToH5 under the command's callback tag. The static helpers let other hosts reuse
 * the same list handling and listeners.
 */
package com.ctrip.jkcar.h5.plugin;

import ctrip.android.view.h5.plugin.H5URLCommand;
import ctrip.android.view.h5.plugin.H5HySharePlugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.JavascriptInterface;

import com.ctrip.jkcar.h5.H5URL;
import com.ctrip.jkcar.h5.fragment.H5Fragment;
import com.ctrip.jkcar.h5.fragment.Hybridv3Fragment;
import com.ctrip.jkcar.h5.view.H5WebView;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.business.share.CTShare;
import ctrip.business.share.CTShareModel;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

public class H5SharePlugin extends H5Plugin{

    public static final String TAG = "Share_a";

    public H5SharePlugin(){
    }

    public H5SharePlugin(H5Fragment h5fragment){
        super(h5fragment);
    }

    public H5SharePlugin(Hybridv3Fragment hybridv3Fragment){
        super(hybridv3Fragment);
    }

    public H5SharePlugin(H5WebView webview){
        super(webview);
    }

    /**
     * With no callback tag or no plugin the listener does nothing. Otherwise success sends
     * {shareResult, shareType}, and every other result sends the same object plus a coded message
     * chosen by result kind. A failed JSON put is only printed, and the callback still goes out
     * with whatever fields were set.
     */
    private static CTShare.CTShareResultListener getShareResultListener(final H5Plugin apiPlugin, final String callbackTagName) {
        if (StringUtil.emptyOrNull(callbackTagName) || apiPlugin == null) {
            return new CTShare.CTShareResultListener() {
                @Override
                public void onShareResultBlock(CTShare.CTShareResult iEShareResult, CTShare.CTShareType eShareType,
                                               String errorMsg) {
                }
            };
        }
        return new CTShare.CTShareResultListener() {
            @Override
            public void onShareResultBlock(CTShare.CTShareResult iEShareResult, CTShare.CTShareType eShareType,
                                           String errorMsg) {

                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("shareResult", iEShareResult.getValue());
                    jsonObj.put("shareType", eShareType.getName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (iEShareResult == CTShare.CTShareResult.CTShareResultSuccess) {
                    apiPlugin.callBackToH5(callbackTagName, jsonObj);
                } else {
                    String shareMSG = "";
                    if (iEShareResult == CTShare.CTShareResult.CTShareResultCancel) {
                        shareMSG = "(-202)分享被取消";
                    } else if (iEShareResult == CTShare.CTShareResult.CTShareResultFail) {
                        shareMSG = "(-201)分享失败";
                    } else if (iEShareResult == CTShare.CTShareResult.CTShareResultParamError) {
                        shareMSG = "(-203)分享参数有错误";
                    } else {
                        // Any other result kind carries the library's message, e.g. errorMsg
                        // "timeout" gives "(-204)timeout"; a null errorMsg becomes "(-204)null" by
                        // string concatenation.
                        shareMSG = "(-204)" + errorMsg;
                    }
                    apiPlugin.callBackToH5(callbackTagName, shareMSG, jsonObj);
                }
            }
        };
    }


    /**
     * Reports which channel the user tapped under a derived tag, e.g. callback "cb_7" is answered
     * as "cb_7_clicked" with {shareType}; with no tag or plugin the listener is a no-op.
     */
    private static CTShare.CTShareClickListener getShareClickListener(final H5Plugin apiPlugin,
                                                              final String callbackTagName) {
        if (StringUtil.emptyOrNull(callbackTagName) || apiPlugin == null) {
            return new CTShare.CTShareClickListener() {
                @Override
                public void doClick(CTShare.CTShareType shareType) {
                }
            };
        }
        return new CTShare.CTShareClickListener() {
            @Override
            public void doClick(CTShare.CTShareType shareType) {
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("shareType", shareType.getName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String clickCallBack = callbackTagName + "_clicked";
                apiPlugin.callBackToH5(clickCallBack, jsonObj);
            }
        };
    }

    /**
     * Returns null for a null list. Otherwise, for each requested channel it scans entries in
     * order and stops at the first whose shareType maps to that channel. Failing that it uses the
     * last entry named "default" (any case), else null. Example: [{default}, {X}] asked for X
     * returns the second entry, and asked for Y returns the first. Elements that are not JSON
     * objects are skipped.
     */
    public static CTShare.CTShareDataSourceListener getShareDataSourceListener(
            final JSONArray dataList, final boolean isDisableShareResultToast) {

        if (dataList == null)
            return null;
        return new CTShare.CTShareDataSourceListener() {
            @Override
            public CTShareModel getShareModel(CTShare.CTShareType eShareType) {
                CTShareModel aModel = null;
                CTShareModel defaultModel = null;
                for (int i = 0; i < dataList.length(); i++) {
                    CTShareModel tmpModel = null;
                    try {
                        JSONObject aObj = dataList.getJSONObject(i);
                        String title = aObj.optString("title", "");
                        String text = aObj.optString("text", "");
                        String linkUrl = aObj.optString("linkUrl", "");
                        String imageUrl = aObj.optString("imageUrl", "");
                        String shareType = aObj.optString("shareType", "");
                        String miniProgramPath = aObj.optString("miniProgramPath", "");
                        String miniProgramID = aObj.optString("miniProgramID", "");
                        String miniprogramType = aObj.optString("miniprogramType", "");
                        String miniProramUserName = aObj.optString("miniProgramUserName", "");

                        CTShare.CTShareType eType = CTShare.CTShareType.getShareTypeByName(shareType);

                        // A data: URI is decoded into a Bitmap; any other value is handed to the
                        // model as a URL string.
                        if(!StringUtil.emptyOrNull(imageUrl) && imageUrl.startsWith("data:")){
                            Bitmap bitmap = CommonUtil.base64ToBitmap(imageUrl);
                            tmpModel = new CTShareModel(title, text, linkUrl, bitmap);
                        }else{
                            tmpModel = new CTShareModel(title, text, linkUrl, imageUrl);
                        }

                        // The mini-program path is attached only when both the path and the user
                        // name are present.
                        if (!StringUtil.emptyOrNull(miniProgramPath) && !StringUtil.emptyOrNull(miniProramUserName)) {
                            tmpModel.setMiniProgramPath(miniProgramPath, miniProramUserName);
                        }
                        if (!StringUtil.emptyOrNull(miniprogramType)) {
                            tmpModel.setMiniprogramType(miniprogramType);
                        }

                        // The page sends a "disable" flag while the model takes a "show" flag,
                        // hence the negation.
                        tmpModel.setShowResultToast(!isDisableShareResultToast);

                        if (eType == eShareType) {
                            aModel = tmpModel;
                            break;
                        }
                        // A default entry is kept only as a fallback; a later default replaces an
                        // earlier one, and an exact match returns before the fallback is looked
                        // at.
                        if ("default".equalsIgnoreCase(shareType)) {
                            defaultModel = tmpModel;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (aModel == null) {
                    aModel = defaultModel;
                }
                return aModel;
            }// end of method

        };
    }// end of method

    @JavascriptInterface
    public void callOneShare(final String param) {
        writeLog(param);
        // Fully qualified because the import at the top names a different H5URLCommand class.
        final com.ctrip.jkcar.h5.H5URLCommand cmd = new com.ctrip.jkcar.h5.H5URLCommand(param);
        final JSONObject object = cmd.getArgumentsDict();
        if( h5Fragment != null)
            h5Fragment.isUseH5Back = true;
        final H5Plugin plugin  = this;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String shareType = object.optString("shareType", "");
                String imageUrl = object.optString("imageUrl", "");
                String title = object.optString("title", "");
                String text = object.optString("text", "");
                String linkUrl = object.optString("linkUrl", "");
                String businessCode = object.optString("businessCode", "");
                String miniProgramPath = object.optString("miniProgramPath", "");
                String miniProgramID = object.optString("miniProgramID", "");

                CTShareModel aModel;
                // meta is optional; without it the result toast stays enabled.
                JSONObject meta = cmd.getArgumentsDict().optJSONObject("meta");
                boolean isDisableShareResultToast = false;
                if(meta != null){
                    isDisableShareResultToast = meta.optBoolean("isDisableShareResultToast");
                }

                if(!StringUtil.emptyOrNull(imageUrl) && imageUrl.startsWith("data:")){
                    Bitmap bitmap = CommonUtil.base64ToBitmap(imageUrl);
                    aModel = new CTShareModel(title, text, linkUrl, bitmap);
                }else{
                    aModel = new CTShareModel(title, text, linkUrl, imageUrl);
                }

                // Unlike the list path, only the path is required here and miniProgramID is passed
                // as the second argument.
                if (!StringUtil.emptyOrNull(miniProgramPath)) {
                    aModel.setMiniProgramPath(miniProgramPath,miniProgramID);
                }
                aModel.setShowResultToast(!isDisableShareResultToast);

                CTShare.CTShareType eType = CTShare.CTShareType.getShareTypeByName(shareType);
                // Without an activity no share starts and no callback is sent to the page.
                if(h5Activity != null) {
                    CTShare share = new CTShare(h5Activity, businessCode);
                    share.doOneShare(aModel, eType, getShareResultListener(plugin, cmd.getCallbackTagName()));
                }
            }
        });

    }// end of method

    /*
     * 将 dataList 中的分享类型合并成一个数字，供其他页面调用。
     */
    public static int getShareTypeFromShareDataList(JSONArray dataList){
        // Starts from the None value and ORs in the value of each recognized channel name;
        // BuildPic is compared case-sensitively, the rest ignoring case, and unknown names add
        // nothing. A "Default" entry resets the mask to None and ends the scan, e.g. [QQ, SMS]
        // gives QQ|SMS, but [QQ, default, SMS] gives None.
        int shareType = CTShare.CTShareType.CTShareTypeNone.getValue();

        try {
            for (int i = 0; i < dataList.length(); i++) {

                JSONObject aObj = dataList.getJSONObject(i);
                String sharetype = aObj.optString("shareType", "");

                if (CTShare.CTShareType.CTShareTypeBuildPic.getName().equals(sharetype)) {
                    shareType |= CTShare.CTShareType.CTShareTypeBuildPic.getValue();
                } else if (CTShare.CTShareType.CTShareTypeWeixinFriend.getName().equalsIgnoreCase(sharetype)) {
                    shareType |= CTShare.CTShareType.CTShareTypeWeixinFriend.getValue();
                } else if (CTShare.CTShareType.CTShareTypeWeixinCircle.getName().equalsIgnoreCase(sharetype)) {
                    shareType |= CTShare.CTShareType.CTShareTypeWeixinCircle.getValue();
                } else if (CTShare.CTShareType.CTShareTypeSinaWeibo.getName().equalsIgnoreCase(sharetype)) {
                    shareType |= CTShare.CTShareType.CTShareTypeSinaWeibo.getValue();
                } else if (CTShare.CTShareType.CTShareTypeQQ.getName().equalsIgnoreCase(sharetype)) {
                    shareType |= CTShare.CTShareType.CTShareTypeQQ.getValue();
                } else if (CTShare.CTShareType.CTShareTypeQQZone.getName().equalsIgnoreCase(sharetype)) {
                    shareType |= CTShare.CTShareType.CTShareTypeQQZone.getValue();
                } else if (CTShare.CTShareType.CTShareTypeSMS.getName().equalsIgnoreCase(sharetype)) {
                    shareType |= CTShare.CTShareType.CTShareTypeSMS.getValue();
                } else if (CTShare.CTShareType.CTShareTypeEmail.getName().equalsIgnoreCase(sharetype)) {
                    shareType |= CTShare.CTShareType.CTShareTypeEmail.getValue();
                } else if (CTShare.CTShareType.CTShareTypeCopy.getName().equalsIgnoreCase(sharetype)) {
                    shareType |= CTShare.CTShareType.CTShareTypeCopy.getValue();
                } else if (CTShare.CTShareType.CTShareTypeIMFriend.getName().equalsIgnoreCase(sharetype)) {
                    shareType |= CTShare.CTShareType.CTShareTypeIMFriend.getValue();
                } else if (CTShare.CTShareType.CTShareTypeIMDetail.getName().equalsIgnoreCase(sharetype)) {
                    shareType |= CTShare.CTShareType.CTShareTypeIMDetail.getValue();
                }
                //如果是default则默认为None
                else if ("Default".equalsIgnoreCase(sharetype)) {
                    shareType = CTShare.CTShareType.CTShareTypeNone.getValue();
                    break;
                }
            }
        } catch (Exception e) {
            // Any failure, including a null list, is logged and the mask built so far is returned,
            // so a null list yields None.
            LogUtil.e(e.getMessage());
        }
        return shareType;
    }

    @JavascriptInterface
    public void callCustomShare(final String param) {
        writeLog(param);
        final com.ctrip.jkcar.h5.H5URLCommand cmd = new com.ctrip.jkcar.h5.H5URLCommand(param);
        final JSONObject object = cmd.getArgumentsDict();
        if( h5Fragment != null)
            h5Fragment.isUseH5Back = true;
        final H5Plugin plugin  = this;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONArray dataList = object.optJSONArray("dataList");
                String businessCode = object.optString("businessCode", "");

                JSONObject meta = cmd.getArgumentsDict().optJSONObject("meta");
                boolean isDisableShareResultToast = false;
                if(meta != null){
                    isDisableShareResultToast = meta.optBoolean("isDisableShareResultToast");
                }
                if (h5Activity != null) {
                    callShareAction(h5Activity, plugin, dataList, businessCode, isDisableShareResultToast, cmd.getCallbackTagName());
                }
            }
        });

    }// end of method

    /**
     * Offers only the channels in the mask computed from the list. Click events, the per-channel
     * model lookup and the result all use the same callback name. A null context or list returns
     * before anything is created.
     */
    public static void callShareAction(Context context, H5Plugin plugin, JSONArray dataList, String businessCode,
                                       boolean isDisableShareResultToast, String callbackName) {
        if (context == null || dataList == null) {
            return;
        }
        int shareMaskType = H5SharePlugin.getShareTypeFromShareDataList(dataList);
        CTShare share = new CTShare(context, businessCode);
        share.setShareClickListener(getShareClickListener(plugin,callbackName));
        share.doCustomShare(getShareDataSourceListener(dataList,isDisableShareResultToast), getShareResultListener(plugin, callbackName), shareMaskType);
    }

    /**
     * Identical to callShareAction except that the result listener comes from H5HySharePlugin
     * instead of this class.
     */
    public static void callHyShareAction(Context context, H5Plugin plugin, JSONArray dataList, String businessCode,
                                       boolean isDisableShareResultToast, String callbackName) {
        if (context == null || dataList == null) {
            return;
        }
        int shareMaskType = H5SharePlugin.getShareTypeFromShareDataList(dataList);
        CTShare share = new CTShare(context, businessCode);
        share.setShareClickListener(getShareClickListener(plugin,callbackName));
        share.doCustomShare(getShareDataSourceListener(dataList,isDisableShareResultToast), H5HySharePlugin.getShareResultListener(plugin, callbackName), shareMaskType);
    }

    private static boolean isInsideFolder(String path, String folderPath) {
        String folder = String.valueOf(folderPath);
        int schemeIndex = folder.indexOf("file://");
        if (schemeIndex >= 0) {
            folder = folder.substring(schemeIndex + "file://".length());
        }
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(basePrefix);
        } catch (IOException e) {
            return false;
        }
    }

    @JavascriptInterface
    public void callSystemShare(final String param) {
        writeLog(param);
        final com.ctrip.jkcar.h5.H5URLCommand cmd = new com.ctrip.jkcar.h5.H5URLCommand(param);
        final H5Plugin plugin  = this;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = cmd.getArgumentsDict();
                String imageRelativePath = jsonObject.optString("imageRelativePath", "");
                String hybridFolderPath = H5URL.getHybridModleFolderPath();
                // Everything up to and including the first "/" is replaced by the folder path,
                // e.g. "mod/img/a.png" with folder "/data/h/" becomes "/data/h/img/a.png".
                int firstPosition = imageRelativePath.indexOf("/");
                if(firstPosition >= 0){
                    imageRelativePath = hybridFolderPath + imageRelativePath.substring(firstPosition + 1);
                }
                String shareContent = jsonObject.optString("text", "");
                String title = jsonObject.optString("title", "");
                String linkUrl = jsonObject.optString("linkUrl", "");
                String miniProgramPath = jsonObject.optString("miniProgramPath", "");
                String miniProgramID = jsonObject.optString("miniProgramID", "");

                int index = imageRelativePath.indexOf("file://");

                if(index >= 0 ){
                    imageRelativePath = imageRelativePath.substring(index + "file://".length());
                }
                // A rewritten path that resolves outside the hybrid folder is emptied, so no file
                // outside that folder is read.
                if(firstPosition >= 0 && !isInsideFolder(imageRelativePath, hybridFolderPath)){
                    imageRelativePath = "";
                }
                if(h5Activity != null) {
                    CTShare share = new CTShare(h5Activity, null);
                    // BitmapFactory.decodeFile returns null for an empty or undecodable path, so
                    // the share then goes out with no image.
                    Bitmap bitmap = BitmapFactory.decodeFile(imageRelativePath);
                    CTShareModel aModel = new CTShareModel(title, shareContent, linkUrl, bitmap);
                    if (!StringUtil.emptyOrNull(miniProgramPath)) {
                        aModel.setMiniProgramPath(miniProgramPath, miniProgramID);
                    }

                    share.setShareClickListener(getShareClickListener(plugin, cmd.getCallbackTagName()));
                    share.doCommonShare(aModel, getShareResultListener(plugin, cmd.getCallbackTagName()));
                }
            }
        });

    }// end of method

}
