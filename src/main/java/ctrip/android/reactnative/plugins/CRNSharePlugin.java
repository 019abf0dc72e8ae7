/*
 * Bridges React Native share requests to CTShare. Each share runs on the UI thread through
 * ThreadUtils.runOnUiThread. customShare opens a list-style share panel built from a JSON share
 * list. oneShare shares one item to a named channel. systemShare builds a common share from the
 * first list entry and its local image file. All paths report results through getShareListener,
 * which turns a CTShare result into a success or failure map for the JS callback.
 */
package ctrip.android.reactnative.plugins;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.view.h5.plugin.H5SharePlugin;
import ctrip.android.view.h5.url.H5URL;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.share.CTShare;
import ctrip.business.share.CTShareModel;
import ctrip.business.share.wxapi.WXAuth;
import ctrip.crn.proxy.utils.ReactNativeJson;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享插件
 */

public class CRNSharePlugin implements CRNPlugin {
    /**
     * dataList and meta arrive as JSON text: dataList must hold a JSON array and meta a JSON
     * object, and callShareAction parses meta.
     */
    public static class ShareParams {
        public String businessCode;
        public String dataList;
        public String meta;
    }

    @Override
    public String getPluginName() {
        return "Share";
    }

    /**
     * 列表式的系统分享
     */
    @CRNPluginMethod("customShare")
    public void customShare(final Activity activity, final String function, ReadableMap readableMap, final Callback callback) {
        final ShareParams shareParams = ReactNativeJson.convertToPOJO(readableMap, ShareParams.class);
        try {
            // A null dataList becomes "", which JSONArray rejects. That JSONException sends a
            // customShare failure to the callback before anything is posted to the UI thread.
            final JSONArray dataList = new JSONArray(shareParams.dataList == null ? "" : shareParams.dataList);
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callShareAction(activity, dataList, shareParams.meta, shareParams.businessCode, callback);
                    WXAuth.APP_ID = "YOUR_WECHAT_APP_ID";
                }
            });
        } catch (JSONException e) {
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap("customShare", e.getMessage()));
        }
    }

    /**
     * 直接分享（直接分享图片+额外文案）
     */
    @CRNPluginMethod("oneShare")
    public void oneShare(final Activity activity, final String function, final ReadableMap readableMap, final Callback callback) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any exception here, while reading keys or building the share, is reported as a
                // oneShare failure with an empty message.
                try {
                    String shareType = readableMap.getString("shareType");
                    String imageUrl = readableMap.getString("imageUrl");
                    String title = readableMap.getString("title");
                    String text = readableMap.getString("text");
                    String linkUrl = readableMap.getString("linkUrl");
                    String businessCode = readableMap.getString("businessCode");
                    String miniProgramPath = "";
                    if (readableMap.hasKey("miniProgramPath")) {
                        miniProgramPath = readableMap.getString("miniProgramPath");
                    }

                    // 是否显示分享成功的toast
                    boolean isDisableShareResultToast = false;
                    if (readableMap.hasKey("meta")) {
                        // The bridge flag disables the toast, while CTShareModel takes the
                        // opposite meaning, so it is inverted below.
                        isDisableShareResultToast = readableMap.getMap("meta").getBoolean("isDisableShareResultToast");
                    }

                    CTShareModel ctShareModel = new CTShareModel(title, text, linkUrl, imageUrl);
                    if (!StringUtil.emptyOrNull(miniProgramPath)) {
                        ctShareModel.setMiniProgramPath(miniProgramPath);
                    }

                    ctShareModel.setShowResultToast(!isDisableShareResultToast);
                    CTShare.CTShareType eType = CTShare.CTShareType.getShareTypeByName(shareType);
                    Context context = CtripBaseApplication.getInstance().getCurrentActivity();
                    // When there is no current activity, nothing is shared and the callback is
                    // never invoked.
                    if (context != null) {
                        CTShare cTShare = new CTShare(context, businessCode);
                        cTShare.doOneShare(ctShareModel, eType, getShareListener(callback));
                    }
                } catch (Exception e) {
                    CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap("oneShare", ""));
                }
            }
        });

    }

    /**
     * 主动调用系统分享：APP_ID变更逻辑不适用！！！
     */
    @CRNPluginMethod("systemShare")
    public void systemShare(final Activity activity, final String function, final ReadableMap readableMap, final Callback callback) {
        final ShareParams shareParams = ReactNativeJson.convertToPOJO(readableMap, ShareParams.class);
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only the first entry of the list is shared. A null shareParams or dataList
                    // throws inside the try and becomes a systemShare failure.
                    JSONObject share = new JSONArray(shareParams.dataList).getJSONObject(0);

                    String result = share.getString("imageRelativePath");
                    int firstPosition = result.indexOf("/");
                    // Replaces everything up to and including the first "/" with the hybrid module
                    // folder path. For example, "pkg/img/a.png" becomes that folder path followed
                    // by "img/a.png".
                    if (firstPosition >= 0) {
                        result = H5URL.getHybridModleFolderPath() + result.substring(firstPosition + 1);
                    }

                    String shareContent = share.getString("text");
                    String title = share.getString("title");
                    String linkUrl = share.getString("linkUrl");
                    String miniProgramPath = share.optString("miniProgramPath", "");

                    int index = result.indexOf("file://");
                    if (index >= 0) {
                        result = result.substring(index + "file://".length());
                    }

                    Context context = CtripBaseApplication.getInstance().getCurrentActivity();
                    if (context != null) {
                        CTShare cTShare = new CTShare(context, null);
                        // BitmapFactory.decodeFile returns null when the file is missing or cannot
                        // be decoded, so the model may carry no image.
                        Bitmap image = BitmapFactory.decodeFile(result);
                        CTShareModel mobclickModel = new CTShareModel(title, shareContent, linkUrl, image);
                        if (!StringUtil.emptyOrNull(miniProgramPath)) {
                            mobclickModel.setMiniProgramPath(miniProgramPath);
                        }
                        cTShare.doCommonShare(mobclickModel, getShareListener(callback));
                    }
                } catch (Exception e) {
                    CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap("systemShare", ""));
                }
            }
        });
    }

    /**
     * 调用分享界面
     *
     * @param context
     * @param shareDataList - 分享数据
     * @param businessCode  - 扩展字段
     * @param listener      - 监听回调事件
     */
    public void callShareAction(Context context, JSONArray shareDataList, String meta, String businessCode, final Callback listener) {
        // Returns silently with no callback, unlike the failure paths below.
        if (context == null || shareDataList == null) {
            return;
        }
        final int shareType = H5SharePlugin.getShareTypeFromShareDataList(shareDataList);
        boolean isDisableShareResultToast = false;
        if(!StringUtil.isEmpty(meta)) {
            try {
                JSONObject metaJson = new JSONObject(meta);
                // A malformed meta is only logged, and the result toast stays enabled.
                isDisableShareResultToast = metaJson.optBoolean("isDisableShareResultToast");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        CTShare cTShare = null;
        // Any Throwable from the share call is reported to the callback as a failure.
        try {
            cTShare = new CTShare(context, businessCode);
            cTShare.doCustomShare(H5SharePlugin.getShareDataSourceListener(shareDataList, isDisableShareResultToast), getShareListener(listener), shareType);
        } catch(Throwable e) {
            CRNPluginManager.gotoCallback(listener, CRNPluginManager.buildFailedMap("customShare", e.getMessage()));
        }

    }

    /**
     * Builds the CTShare listener that reports a share's outcome to the JS callback. On success,
     * gotoCallback gets two arguments: a success map, and a map with the numeric result and share
     * type as strings. Cancel and parameter errors each send a failure map with their own message.
     */
    private CTShare.CTShareResultListener getShareListener(final Callback listener){
        return new CTShare.CTShareResultListener() {

            /**
             * ctShareResult 分享成功(CTShareResultSuccess)，取消分享(CTShareResultCancel)，参数错误(CTShareResultParamError)
             * ctShareType 分享类类型
             * errInfo 错误信息
             */
            public void onShareResultBlock(CTShare.CTShareResult ctShareResult,CTShare.CTShareType ctShareType, String errInfo) {
                switch (ctShareResult) {
                    case CTShareResultSuccess:
                        WritableNativeMap writableNativeMap = new WritableNativeMap();
                        writableNativeMap.putString("shareResult", String.valueOf(ctShareResult.getValue()));
                        writableNativeMap.putString("shareType", String.valueOf(ctShareType.getValue()));
                        CRNPluginManager.gotoCallback(listener, CRNPluginManager.buildSuccessMap(""), writableNativeMap);
                        break;
                    case CTShareResultCancel:
                        CRNPluginManager.gotoCallback(listener, CRNPluginManager.buildFailedMap("", "分享被取消"));
                        break;
                    case CTShareResultParamError:
                        CRNPluginManager.gotoCallback(listener, CRNPluginManager.buildFailedMap("", "分享参数有错误"));
                        break;
                    // Any other result value, including ones added to CTShareResult later, is
                    // reported as a generic share failure.
                    default:
                        CRNPluginManager.gotoCallback(listener, CRNPluginManager.buildFailedMap("", "分享失败"));
                        break;
                }
            }
        };
    }
}
