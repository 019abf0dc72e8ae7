/*
 * Drives sharing of a CTShareModel to chat, social, SMS, email, clipboard and IM channels, and
 * reports the outcome through a CTShareResultListener. The constructor copies third-party app keys
 * from the manifest metadata into static fields of the auth classes and picks the promo entry
 * matching the business code. A share starts from a dialog (doCommonShare or doCustomShare), whose
 * item click calls startToShare, or directly through doOneShare. startToShare only records the
 * type, model and listener, gives the model mHandler and formats it; shareFromShareType runs
 * later, when mHandler receives a message whose arg1 is one of the DOWNLOAD_ codes. The static
 * dictionary collects tracing fields shared by every instance and is sent with each log event.
 */
package ctrip.business.share;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.PermissionChecker;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import ctrip.business.share.qqapi.TencentAuth;
import ctrip.business.share.qqapi.TencentEntryActivity;
import ctrip.business.share.system.EmailEntryActivity;
import ctrip.business.share.system.SMSEntryActivity;
import ctrip.business.share.util.CTLocLogUtil;
import ctrip.business.share.util.CTShareConfig;
import ctrip.business.share.util.CTShareUtil;
import ctrip.business.share.util.CTUtil;
import ctrip.business.share.wbsina.WBSinaAuth;
import ctrip.business.share.wbsina.WBSinaEntryActivity;
import ctrip.business.share.wxapi.WXAuth;
import ctrip.business.share.wxapi.WXBaseEntryActivity;
import ctrip.foundation.util.EncodeUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装分享的SDK入口类
 */
public class CTShare {
    /**
     * Keys into the static dictionary. They are public, non-final instance fields, so every
     * instance writes under whatever strings its own fields hold.
     */
    public String BUSINESSCODE = "businessCode";
    public String CLIENTID = "clientId";
    public String SHARETYPE = "shareType";
    public String URL = "url";
    private Context mContext;
    private String mBusinessCode;
    private String mClientID;
    private String mPromoID;
    private CTSharePromoModel mPromoModel;
    private CTShareModel mShareModel;
    private CTShareType mShareType;
    private CTShareResultListener mShareResultListener;
    private CTShareClickListener mShareClickListener;

    /**
     * 分享结果
     */
    public enum CTShareResult {
        /**
         * Numeric codes run 0 to 4 in declaration order; getValue exposes them to callers.
         */
        CTShareResultNone(0),
        CTShareResultSuccess(1),
        CTShareResultFail(2),
        CTShareResultCancel(3),
        CTShareResultParamError(4);

        private int value;

        private CTShareResult(int eValue) {
            this.value = eValue;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * 分享渠道
     */
    public enum CTShareType {
        /**
         * Apart from None, each value is a distinct power of two, so channels can be OR-ed into
         * the mask passed to doCustomShare, e.g. WeixinFriend | QQ = 1 | 8 = 9.
         */
        CTShareTypeNone("None", 0),
        CTShareTypeWeixinFriend("WeixinFriend", 1 << 0), // 微信
        CTShareTypeWeixinCircle("WeixinCircle", 1 << 1), // 朋友圈
        CTShareTypeSinaWeibo("SinaWeibo", 1 << 2), // 微博
        CTShareTypeQQ("QQ", 1 << 3), // QQ
        CTShareTypeQQZone("QQZone", 1 << 4), // QQ空间
        CTShareTypeSMS("SMS", 1 << 5), // 短信
        CTShareTypeEmail("Email", 1 << 6), // 邮件
        CTShareTypeCopy("Copy", 1 << 7), // 复制
        CTShareTypeOSMore("OSMore", 1 << 8), // 更多
        CTShareTypeCancel("Cancel", 1 << 9),
        CTShareTypeCancelTotal("CancelTotal", 1 << 10),
        CTShareTypeIM("IM", 1 << 11), //im
        CTShareTypeIMFriend("IMFriend", 1 << 12),
        CTShareTypeIMDetail("IMDetail", 1 << 13),
        CTShareTypeBuildPic("BuildPic", 1 << 14);

        private String name;
        private int value;

        private CTShareType(String eName, int eValue) {
            this.name = eName;
            this.value = eValue;
        }

        public int getValue() {
            return this.value;
        }

        public String getName() {
            return this.name;
        }

        /**
         * 通过类型得到分享类型
         */
        public static CTShareType getShareTypeByName(String name) {
            // Linear, case-sensitive search on the name string: "QQZone" gives CTShareTypeQQZone,
            // while "qq" or a null name matches nothing and falls through to CTShareTypeNone.
            CTShareType[] types = CTShareType.values();
            for (CTShareType t : types) {
                if (t.getName().equals(name)) {
                    return t;
                }
            }
            return CTShareTypeNone;
        }
    }

    public CTShare(Context context, String businessCode) {
        // mBusinessCode must be assigned before getPromoModel runs, because the promo lookup
        // filters entries by it.
        mContext = context;
        mBusinessCode = businessCode;
        CTUtil.mkShareDir(mContext); // 判断缓存目录是否存在
        set3rdData();
        mPromoModel = getPromoModel(); // 读取配置
    }

    /**
     * 设置分享3方的ID等数据
     */
    private void set3rdData() {
        // Every value is written into static fields, so the most recently constructed CTShare sets
        // the keys used by all the share channels.
        try {
            ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            // 微信
            WXAuth.APP_ID = new String(EncodeUtil.Decode(Base64.decode(appInfo.metaData.getString("WX_APP_ID"), Base64.NO_WRAP)));
            // QQ
            TencentAuth.QQ_APP_ID = appInfo.metaData.getString("QQ_APP_ID");
            TencentAuth.QQ_APP_KEY = appInfo.metaData.getString("QQ_APP_KEY");
            // 新浪微博
            WBSinaAuth.CONSUMER_KEY = appInfo.metaData.getString("XLWB_APP_ID");
            WBSinaAuth.CONSUMER_SECRET = appInfo.metaData.getString("XLWB_APP_KEY");
            WBSinaAuth.REDIRECTURL = appInfo.metaData.getString("XLWB_APP_REDIRECT_URL");
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the error is only printed and the static keys keep
            // whatever values they already held.
            e.printStackTrace();
        }
    }

    /**
     * 读取大促icon
     */
    public CTSharePromoModel getPromoModel() {
        // Returns the first Prolist entry whose businesscode list contains mBusinessCode. An entry
        // missing any of the read keys throws JSONException, which is printed and skipped, and the
        // scan moves on to the next entry. The result is null when there is no config, no Prolist,
        // an empty list or no match.
        CTShareConfig.IShareConfigSource configSource = CTShareConfig.getInstance().getShareConfigSource();
        JSONObject jsonObject = configSource.getPromoFromMobileConfig();
        if (jsonObject != null) {
            JSONArray prolist = jsonObject.optJSONArray("Prolist");
            if (prolist != null) {
                if (prolist.length() > 0) {
                    for (int i = 0; i < prolist.length(); i++) {
                        try {
                            JSONObject proJson = prolist.getJSONObject(i);
                            CTSharePromoModel model = new CTSharePromoModel();
                            model.bizCodeList = model.getBizCodesList(proJson.getString("businesscode"));
                            if (model.bizCodeList != null && model.bizCodeList.contains(mBusinessCode)) { // 包含businessCode
                                model.promoID = proJson.getString("proId");
                                model.shareLayerImg = proJson.getString("SharelayerImg");
                                model.shareBoxImg = proJson.getString("ShareboxImg");
                                model.shareBoxNote = proJson.getString("ShareboxNote");
                                return model;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 弹出分享列表
     *
     * @param shareModel   分享内容实体
     * @param resultBlock  分享结果block
     */
    public void doCommonShare(final CTShareModel shareModel, final CTShareResultListener resultBlock) {
        // CTShareView.shareTypes is static, so it is reset here to clear a channel mask left
        // behind by an earlier doCustomShare call.
        CTShareView.shareTypes = 0;
        CTShare.dictionary.put(BUSINESSCODE, mBusinessCode);
        // getClientID returns null until setClientID has been called; HashMap accepts that null,
        // so the trace then carries no client id.
        CTShare.dictionary.put(CLIENTID, getClientID());
        CTLocLogUtil.logTrace("c_share_init", CTShare.dictionary);
        // Whichever channel the user picks, the same shareModel is shared.
        CTShareView.ShareItemButtonSelectedListener shareListener = new CTShareView.ShareItemButtonSelectedListener() {
            @Override
            public void onItemButtonSelected(CTShareType type) {
                startToShare(type, shareModel, resultBlock);
            }
        };
        openShareWindow(shareListener, shareModel, resultBlock);
    }

    /**
     * 直接分享到指定渠道
     */
    public void doOneShare(CTShareModel shareModel, CTShareType channelType, CTShareResultListener resultBlock){
        // No dialog is shown and shareTypes is left untouched; the share goes straight to
        // startToShare under a separate init trace event.
        CTShare.dictionary.put(BUSINESSCODE, mBusinessCode);
        CTShare.dictionary.put(CLIENTID, getClientID());
        CTLocLogUtil.logTrace("c_share_init_one", CTShare.dictionary);
        startToShare(channelType, shareModel, resultBlock);

    }

    /**
     * 自由弹出分享列表
     *
     * @param dataSourceBlock 分享内容实体
     * @param resultBlock     分享结果block
     */
    public void doCustomShare(final CTShareDataSourceListener dataSourceBlock, final CTShareResultListener resultBlock) {
        CTShareView.shareTypes = 0;
        CTShare.dictionary.put(BUSINESSCODE, mBusinessCode);
        CTShare.dictionary.put(CLIENTID, getClientID());
        CTLocLogUtil.logTrace("c_share_init", CTShare.dictionary);
        // The OSMore model is fetched up front for the dialog and its More button. Per-channel
        // models are requested from the data source only when an item is clicked, so each channel
        // can get different content.
        CTShareModel model = dataSourceBlock.getShareModel(CTShareType.CTShareTypeOSMore); // 到底是要cell的信息还是更多按钮的信息
        CTShareView.ShareItemButtonSelectedListener shareListener = new CTShareView.ShareItemButtonSelectedListener() {
            @Override
            public void onItemButtonSelected(CTShareType type) {
                CTShareModel model = dataSourceBlock.getShareModel(type);
                startToShare(type, model, resultBlock);
            }
        };
        openShareWindow(shareListener, model, resultBlock);
    }

    /**
     * 自由弹出分享列表
     *
     * @param dataSourceBlock 分享内容实体
     * @param resultBlock     分享结果block
     * @param shareTypes      分享类型的组合 参考CTShareType枚举
     */
    public void doCustomShare(final CTShareDataSourceListener dataSourceBlock, final CTShareResultListener resultBlock, int shareTypes) {
        // Unlike the two-argument overload, this stores the caller's channel bitmask built from
        // CTShareType values.
        CTShareView.shareTypes = shareTypes;
        CTShare.dictionary.put(BUSINESSCODE, mBusinessCode);
        CTShare.dictionary.put(CLIENTID, getClientID());
        CTLocLogUtil.logTrace("c_share_init", CTShare.dictionary);
        CTShareModel model = dataSourceBlock.getShareModel(CTShareType.CTShareTypeOSMore); // 到底是要cell的信息还是更多按钮的信息
        CTShareView.ShareItemButtonSelectedListener shareListener = new CTShareView.ShareItemButtonSelectedListener() {
            @Override
            public void onItemButtonSelected(CTShareType type) {
                CTShareModel model = dataSourceBlock.getShareModel(type);
                startToShare(type, model, resultBlock);
            }
        };
        openShareWindow(shareListener, model, resultBlock);
    }

    /**
     * model is required by the More button, so a null model here fails on that click.
     */
    private void openShareWindow(CTShareView.ShareItemButtonSelectedListener shareListener, final CTShareModel model, final CTShareResultListener result) {
        // Nothing is shown and no result is reported when there is no context.
        if (null != mContext) {
            // 2.1 “更多”按钮
            CTShareView.ShareMoreButtonClickedListener moreButtonClickedListener = new CTShareView.ShareMoreButtonClickedListener() {
                @Override
                public void onMoreButtonClicked() {
                    CTShare.dictionary.put(SHARETYPE, CTShareType.CTShareTypeOSMore);
                    CTLocLogUtil.logTrace("c_share_operation_click", CTShare.dictionary);
                    // The More button bypasses startToShare, so it needs neither the storage
                    // permission nor the handler round trip, and it reports no result to the
                    // listener.
                    CTShareUtil.getInstance().shareInfoToMore(model.getTitle(), model.getMessage());
                }
            };

            // 2.2 “取消”按钮
            CTShareView.ShareCancelButtonClickedListener cancelButtonClickedListener = new CTShareView.ShareCancelButtonClickedListener() {
                @Override
                public void onCancelButtonClicked() {
                    CTShare.dictionary.put(SHARETYPE, CTShareType.CTShareTypeCancel);
                    CTLocLogUtil.logTrace("c_share_operation_click", CTShare.dictionary);
                    // Cancel is the only dialog button that reports a result from here:
                    // CTShareResultCancel with type CTShareTypeCancel.
                    result.onShareResultBlock(CTShareResult.CTShareResultCancel, CTShareType.CTShareTypeCancel, "收起浮层");
                }
            };

            // The dialog reference is static, so an open dialog from any instance is closed before
            // a new one replaces it.
            if (CTShareView.dlg != null)
                CTShareView.dlg.dismiss();
            // show
            CTShareView.showAlert(mContext, model, shareListener, moreButtonClickedListener,
                    cancelButtonClickedListener, mPromoModel);

            if (CTShareView.dlg != null) {
                // This logs the CancelTotal event on every dismissal of this dialog, whatever
                // closed it.
                CTShareView.dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        CTLocLogUtil.logTrace("c_share_result_CancelTotal", CTShare.dictionary);
                    }
                });
            }
        }
    }

    /**
     * 1.准备数据，调起分享到某一平台的流程
     */
    private void startToShare(CTShareType type, CTShareModel model, CTShareResultListener result) {
        Log.d("CTShare", "startToShare: "+model);
        // With a null type or model, or without the storage permission, the user sees a toast and
        // the result listener is never called.
        if (type == null || model == null) {
            CTUtil.showToast(mContext, "内容为空，分享失败");
        } else {
            // 先获取SD卡读写权限
            if(PermissionChecker.checkSelfPermission(mContext, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED){
                CTUtil.showToast(mContext, "请到设置->应用->权限中打开SD卡读写权限！");
                return;
            }
            // These dictionary entries are never removed, so later traces keep this type and url
            // until a new share overwrites them.
            CTShare.dictionary.put(SHARETYPE, type);
            CTShare.dictionary.put(URL, model.getWebpageUrl());
            CTLocLogUtil.logTrace("c_share_operation_click", CTShare.dictionary);
            // These fields are read later by shareFromShareType; another startToShare before the
            // handler message arrives replaces them.
            mShareType = type;
            mShareModel = model;
            mShareResultListener = result;
            // The handler must be set before formatWithShareType, because the share continues only
            // when mHandler receives a DOWNLOAD_ message.
            mShareModel.setHandler(mHandler);
            mShareModel.formatWithShareType(mContext, mShareType);
        }
    }

    /**
     * 2.判断分享渠道，分享
     */
    private void shareFromShareType() {
        // Each channel's type and listener are placed in the static fields of its entry activity
        // before the share call. Copy sets no listener. None, OSMore, Cancel, CancelTotal,
        // IMFriend, IMDetail and BuildPic match no case and share nothing.
        switch (mShareType) {
            case CTShareTypeWeixinFriend:
            case CTShareTypeWeixinCircle:
                WXBaseEntryActivity.shareTypeEnum = mShareType;
                WXBaseEntryActivity.shareResultListener = mShareResultListener;
                WXBaseEntryActivity.isShowResultToast = mShareModel.isShowResultToast();
                // A single WeChat call serves both targets; the boolean is true only for
                // CTShareTypeWeixinCircle.
                CTShareUtil.getInstance().shareToWeiXin(mShareModel, mShareType == CTShareType.CTShareTypeWeixinCircle);
                break;
            case CTShareTypeSinaWeibo:
                WBSinaEntryActivity.shareResultListener = mShareResultListener;
                CTShareUtil.getInstance().shareToSinaWB(mShareModel);
                break;
            case CTShareTypeQQ:
                TencentEntryActivity.shareTypeEnum = mShareType;
                TencentEntryActivity.shareResultListener = mShareResultListener;
                CTShareUtil.getInstance().shareToQQ(mShareModel);
                break;
            case CTShareTypeQQZone:
                TencentEntryActivity.shareTypeEnum = mShareType;
                TencentEntryActivity.shareResultListener = mShareResultListener;
                CTShareUtil.getInstance().shareToQzone(mShareModel);
                break;
            case CTShareTypeCopy:
                CTShareUtil.getInstance().shareToClipboard(mShareModel);
                break;
            case CTShareTypeSMS:
                SMSEntryActivity.shareTypeEnum = mShareType;
                SMSEntryActivity.shareResultListener = mShareResultListener;
                CTShareUtil.getInstance().shareToSMS(mShareModel);
                break;
            case CTShareTypeEmail:
                EmailEntryActivity.shareTypeEnum = mShareType;
                EmailEntryActivity.shareResultListener = mShareResultListener;
                CTShareUtil.getInstance().shareToEmail(mShareModel);
                break;
            case CTShareTypeIM:
                CTShareConfig.IShareConfigSource configSource = CTShareConfig.getInstance().getShareConfigSource();
                configSource.doIMOnClick(mContext, mShareModel, new CTShareConfig.CTIMShareResultListener() {
                    @Override
                    public void onIMShareResultBlock(CTShareResult result, String message) {
                        // Toasts and IM trace events appear only when the model asks for result
                        // toasts; success logs without a toast, and None or ParamError are logged
                        // as failures.
                        if (mShareModel.isShowResultToast()) {
                            switch (result) {
                                case CTShareResultSuccess:
                                    CTLocLogUtil.logTrace("c_share_special_im_success", CTShare.dictionary);
                                    break;
                                case CTShareResultFail:
                                    CTUtil.showToast(mContext, "分享未成功");
                                    CTLocLogUtil.logTrace("c_share_special_im_fail", CTShare.dictionary);
                                    break;
                                case CTShareResultCancel:
                                    CTUtil.showToast(mContext, "分享已取消");
                                    CTLocLogUtil.logTrace("c_share_special_im_cancel", CTShare.dictionary);
                                    break;
                                default:
                                    CTLocLogUtil.logTrace("c_share_special_im_fail", CTShare.dictionary);
                                    break;
                            }
                        }
                        // The listener is called for every IM result, whether or not toasts are
                        // enabled, always with CTShareTypeIM as the type.
                        mShareResultListener.onShareResultBlock(result, CTShareType.CTShareTypeIM, message);
                    }
                });
                break;
        }

        // The click listener fires after the switch for any type, including types that matched no
        // case.
        if(mShareClickListener != null) {
            mShareClickListener.doClick(mShareType);
        }
    }

    /**
     * Must be called before a share entry point for the id to reach the trace dictionary, since
     * those methods read it on entry.
     */
    public void setClientID(String clientID) {
        mClientID = clientID;
    }

    public String getClientID() {
        return mClientID;
    }

    /**
     * Values compared against msg.arg1 in mHandler; any of the three leads to the same dispatch.
     */
    public static final int DOWNLOAD_SUCCESS = 1;
    public static final int DOWNLOAD_FAIL = 2;
    public static final int DOWNLOAD_NOT = 3;

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs this CTShare. Messages whose arg1 is not a DOWNLOAD_ code are ignored.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case DOWNLOAD_SUCCESS:
                case DOWNLOAD_FAIL:
                case DOWNLOAD_NOT:
                    shareFromShareType();
                    break;
            }
        }

    };

    /**
     * One map shared by all instances and threads; each entry point and click writes into it and
     * each trace event sends its whole contents.
     */
    public static HashMap<String, Object> dictionary = new HashMap<String, Object>();

    public interface ShareItemButtonSelectedListener {
        void onItemButtonSelected(View view);
    }

    public interface ShareCancelButtonClickedListener {
        void onCancelButtonClicked();
    }

    /**
     * Receives the result code, the channel it applies to and a message; the dialog cancel path
     * sends CTShareTypeCancel as the channel.
     */
    public interface CTShareResultListener {
        void onShareResultBlock(CTShareResult result, CTShareType type, String message);  // 分享结果Block
    }

    public interface CTShareDataSourceListener {
        /**
         * Called once with CTShareTypeOSMore when a custom dialog opens, then once per item click
         * with the selected type.
         */
        CTShareModel getShareModel(CTShareType type);
    }

    public interface CTShareClickListener {
        void doClick(CTShareType type);
    }

    // 增加一个分享按钮被点的监听
    public void setShareClickListener(CTShareClickListener listener) {
        mShareClickListener = listener;
    }

    /**
     * 判断第3方的客户端安装与否
     * @param type CTShareType
     */
    public boolean isThirdAppInstallWithShareType(CTShareType type) {
        // Delegates to CTShareUtil, which decides for the given type whether its share button is
        // shown.
        return CTShareUtil.getInstance().isShowShareBtWithShareType(type);
    }
}
