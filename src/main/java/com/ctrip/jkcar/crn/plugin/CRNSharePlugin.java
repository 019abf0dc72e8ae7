/*
 * Shares content from JS in three ways. customShare parses a JSON data list and passes it to
 * callShareAction, which builds the custom share from H5SharePlugin helpers. oneShare builds a
 * CTShareModel from flat parameters for a single named platform. systemShare takes the first list
 * entry, loads a local image and runs a common share. All three start sharing on the UI thread and
 * report through getShareListener, which turns each CTShareResult into a success or failed map.
 */
package com.ctrip.jkcar.crn.plugin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ctrip.jkcar.base.ActivityStack;
import com.ctrip.jkcar.h5.H5URL;
import com.ctrip.jkcar.h5.plugin.H5SharePlugin;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;
import ctrip.business.share.CTShare;
import ctrip.business.share.CTShareModel;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CRN分享插件
 */
public class CRNSharePlugin implements CRNPlugin {

    @Override
    public String getPluginName() {
        return "Share";
    }

    /**
     * dataList holds JSON array text and meta holds JSON object text. Both are parsed later rather
     * than by the POJO conversion.
     */
    public static class ShareParams{
        public String dataList;
        public String meta;
        public String businessCode;
    }

    @CRNPluginMethod("customShare")
    public void customShare(final Activity activity, final String function, ReadableMap param, final Callback callback){
        final ShareParams shareParams = ReactNativeJson.convertToPOJO(param, ShareParams.class);
        try {
            // Parsing happens before posting, so malformed JSON fails at once on the calling
            // thread. A null dataList becomes "", which JSONArray rejects with a JSONException,
            // and that is reported as a customShare failure.
            final JSONArray dataList = new JSONArray(shareParams.dataList == null ? "" : shareParams.dataList);
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The activity argument serves as the share context, unlike oneShare and
                    // systemShare, which use the top of ActivityStack.
                    callShareAction(activity, dataList, shareParams.meta, shareParams.businessCode, callback);
                }
            });
        } catch (JSONException e) {
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap("customShare", e.getMessage()));
        }
    }

    @CRNPluginMethod("oneShare")
    public void oneShare(final Activity activity, final String function, final ReadableMap param, final Callback callback){
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Every required field is read with getString, which throws on a missing key.
                    // The catch then reports "oneShare" failure with an empty message from inside
                    // the UI runnable.
                    final String shareType = param.getString("shareType");  // required, 分享平台的标识

                    final String imageUrl = param.getString("imageUrl"); // required, 分享的缩略图
                    final String title = param.getString("title");  // required, 分享的带图标题
                    final String text = param.getString("text");    // required, 分享的内容描述
                    final String linkUrl = param.getString("linkUrl");  // required, 分享的链接
                    final String businessCode = param.getString("businessCode");    // required, 分享业务的标识

                    String miniProgramPath = ""; // optional, 微信小程序的路径
                    if (param.hasKey("miniProgramPath")) {
                        miniProgramPath = param.getString("miniProgramPath");
                    }

                    String miniProgramID = "";   // optional, 微信小程序的编码
                    if (param.hasKey("miniProgramID")) {
                        miniProgramID = param.getString("miniProgramID");
                    }

                    boolean isDisableShareResultToast = false;
                    // When meta is present, it must contain isDisableShareResultToast, because
                    // getBoolean throws otherwise and the share fails.
                    if (param.hasKey("meta")) {
                        ReadableMap meta = param.getMap("meta");
                        isDisableShareResultToast = meta.getBoolean("isDisableShareResultToast");
                    }

                    final CTShareModel shareModel = new CTShareModel(title, text, linkUrl, imageUrl);
                    // The mini program path is applied only when it is non-empty, and a null or
                    // empty ID is normalized to "" first.
                    if (!StringUtil.emptyOrNull(miniProgramPath)) {
                        if (StringUtil.emptyOrNull(miniProgramID)) {
                            miniProgramID = "";
                        }
                        shareModel.setMiniProgramPath(miniProgramPath, miniProgramID);
                    }
                    // 设置isDisableShareResultToast
                    shareModel.setShowResultToast(!isDisableShareResultToast);

                    CTShare.CTShareType eType = CTShare.CTShareType.getShareTypeByName(shareType);
                    // The share runs on the top activity of ActivityStack. If there is none,
                    // nothing is shared and no callback is sent.
                    Context context = ActivityStack.Instance().curr();
                    if (context != null) {
                        CTShare share = new CTShare(context, businessCode);
                        share.doOneShare(shareModel, eType, getShareListener(callback));
                    }
                } catch (Exception e) {
                    CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap("oneShare", ""));
                }
            }
        });
    }

    @CRNPluginMethod("systemShare")
    public void systemShare(final Activity activity, final String function, ReadableMap param, final Callback callback){
        final ShareParams shareParams = ReactNativeJson.convertToPOJO(param, ShareParams.class);
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only the first element of the list is used. A missing list, empty list or
                    // missing key throws and is reported as "systemShare" failure.
                    JSONArray dateList = new JSONArray(shareParams.dataList);
                    JSONObject params = dateList.getJSONObject(0);
                    String picPath = params.getString("imageRelativePath");

                    // Replaces everything up to and including the first "/" with the hybrid module
                    // folder. For example, "pkg/img/a.png" becomes the folder path plus
                    // "img/a.png".
                    int firstPosition = picPath.indexOf("/");
                    if (firstPosition >= 0) {
                        String subfix = picPath.substring(firstPosition + 1);
                        picPath = H5URL.getHybridModleFolderPath()+ subfix;
                    }
                    String shareContent = params.getString("text");
                    String title = params.getString("title");
                    String linkUrl = params.getString("linkUrl");
                    // 可选参数, 小程序跳转分享需要的参数
                    String miniProgramPath = params.optString("miniProgramPath", "");
                    // 可选参数, 小程序跳转分享需要的参数
                    String miniProgramID = params.optString("miniProgramID", "");

                    String scheme = "file://";
                    int index = picPath.indexOf(scheme);
                    if (index >= 0) {
                        picPath = picPath.substring(index + scheme.length());
                    }

                    Context context = ActivityStack.Instance().curr();
                    if (context != null) {
                        // The common share is created with a null business code.
                        CTShare share = new CTShare(context, null);
                        Bitmap bitmap = BitmapFactory.decodeFile(picPath);
                        CTShareModel shareModel = new CTShareModel(title, shareContent, linkUrl, bitmap);
                        if (!StringUtil.emptyOrNull(miniProgramPath)) {
                            shareModel.setMiniProgramPath(miniProgramPath, miniProgramID);
                        }
                        share.doCommonShare(shareModel, getShareListener(callback));
                    }
                } catch (Exception e) {
                    CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap("systemShare", ""));
                }
            }
        });
    }

    /**
     *  调用分享的实际操作
     *
     * @param context			上下文信息
     * @param dataList			数据列表
     * @param metaStr			meta信息(JSON字符串)
     * @param businessCode		分享业务标识符
     * @param callback			回调处理器
     */
    public void callShareAction(Context context, JSONArray dataList, String metaStr, String businessCode, Callback callback) {
        // A null context or list returns silently without any callback.
        if ((context == null) || (dataList == null)) {
            return;
        }
        // The share type is derived from the data list by H5SharePlugin.
        int shareType = H5SharePlugin.getShareTypeFromShareDataList(dataList);
        boolean isDisableShareResultToast = false;
        // A malformed meta string is only printed, so the result toast stays enabled.
        if (!StringUtil.isEmpty(metaStr)) {
            try {
                isDisableShareResultToast = (new JSONObject(metaStr)).optBoolean("isDisableShareResultToast");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Any Throwable from the share call is reported to the callback as a failure.
        try {
            CTShare share = new CTShare(context, businessCode);
            share.doCustomShare(H5SharePlugin.getShareDataSourceListener(dataList, isDisableShareResultToast),
                    getShareListener(callback),
                    shareType);
        } catch (Throwable t) {
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap("customShare", t.getMessage()));
        }
    }

    /**
     *	分享结果监听器, 监听分享结果, 并返回给js侧.
     *
     * @return 分享结果监听器
     */
    private CTShare.CTShareResultListener getShareListener(final Callback callback) {
        // Sends shareResult and shareType as the string form of their numeric values, with an
        // empty function name in the header. Only CTShareResultSuccess counts as success. Cancel
        // and parameter errors get fixed messages, and every other result passes errorInfo
        // through.
        return new CTShare.CTShareResultListener() {
            @Override
            public void onShareResultBlock(CTShare.CTShareResult ctShareResult, CTShare.CTShareType ctShareType, String errorInfo) {
                WritableNativeMap retObj = new WritableNativeMap();
                retObj.putString("shareResult", String.valueOf(ctShareResult.getValue()));
                retObj.putString("shareType", String.valueOf(ctShareType.getValue()));
                String errMsg = "";
                switch(ctShareResult) {
                    case CTShareResultSuccess:
                        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(""), retObj);
                        break;
                    case CTShareResultCancel:
                        errMsg = "分享被取消";
                        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap("", errMsg), retObj);
                        break;
                    case CTShareResultParamError:
                        errMsg = "分享参数有错误";
                        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap("", errMsg), retObj);
                        break;
                    default:
                        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap("", errorInfo), retObj);
                        break;
                }
            }
        };
    }
}
