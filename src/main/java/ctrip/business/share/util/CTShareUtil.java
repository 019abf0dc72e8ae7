/*
 * Sends a CTShareModel to one share channel (WeChat, Weibo, SMS, email, QQ, Qzone, the clipboard
 * or the system chooser) and turns SDK responses back into CTShareResult callbacks. One lazily
 * built instance holds the Context, the WeChat API handle and the Weibo API handle. sinaWBSSOShare
 * reads the Weibo handle, and only isShowShareBtWithShareType creates it here, so that check must
 * run first on the same instance. Several channels pass the model's fields to an entry activity
 * through Intent extras, while WeChat and Weibo SSO messages are built here and sent straight to
 * their SDKs. After each Weibo result the singleton is dropped, so the next getInstance starts
 * with no cached handles.
 */
package ctrip.business.share.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;

import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import ctrip.business.share.CTShare;
import ctrip.business.share.CTShareModel;
import ctrip.business.share.R;
import ctrip.business.share.qqapi.TencentAuth;
import ctrip.business.share.qqapi.TencentEntryActivity;
import ctrip.business.share.system.EmailEntryActivity;
import ctrip.business.share.system.SMSEntryActivity;
import ctrip.business.share.wbsina.WBSinaAuth;
import ctrip.business.share.wbsina.WBSinaEntryActivity;
import ctrip.business.share.wxapi.WXAuth;
import ctrip.business.share.wxapi.WXBaseEntryActivity;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CTShareUtil {
    /**
     * Shared instance; null until the first getInstance call and again after resetInstance.
     */
    private static CTShareUtil sInstance = null;
    /**
     * WeChat API handle; null until getIWXAPI or the WeChat case of isShowShareBtWithShareType
     * creates it.
     */
    private IWXAPI mApi;
    /**
     * Read once from FoundationContextHolder when the instance is built, and used for every toast,
     * resource lookup, package query and activity start in this class.
     */
    private Context mContext = FoundationContextHolder.getContext();
    /**
     * Minimum value of getWXAppSupportAPI needed before shareToWeiXin sets a scene on the request.
     */
    private static final int SUPPORT_FRIEND_LINE_LEVEL = 0x21020001;

    /**
     * Public and created lazily by the Weibo case of isShowShareBtWithShareType; sinaWBSSOShare
     * dereferences it without a null check.
     */
    public IWeiboShareAPI mWeiboShareAPI = null;

    private CTShareUtil() {
    }

    /**
     * Builds the WeChat handle on first use and reuses it afterwards, though
     * isShowShareBtWithShareType may replace it with a fresh one.
     */
    public IWXAPI getIWXAPI() {
        if (mApi == null) {
            mApi = WXAPIFactory.createWXAPI(mContext, WXAuth.APP_ID);
        }
        return mApi;
    }

    /**
     * Lazily creates the single instance; after resetInstance the next call builds a new object
     * with a new Context read and no API handles.
     */
    public static CTShareUtil getInstance() {
        if (sInstance == null) {
            sInstance = new CTShareUtil();
        }
        return sInstance;
    }

    /**
     * Clears only the static reference; any caller still holding the old object keeps using it and
     * its handles.
     */
    public void resetInstance() {
        sInstance = null;
    }

    /**
     * Picks one WeChat payload by priority: a webpage (or mini program) when a webpage URL is
     * present, else an image when a bitmap or image path is present, else plain text. For example,
     * a model with both an image path and a webpage URL is sent as a webpage card whose thumbnail
     * comes from that image. isToFriendLine selects the timeline scene instead of a chat.
     */
    public void shareToWeiXin(CTShareModel shareModel, boolean isToFriendLine) {
        mApi = getIWXAPI();
        // The app id is registered on the handle before any request is sent.
        mApi.registerApp(WXAuth.APP_ID);

        Bitmap bitmap = shareModel.getBitMap();
        String title = shareModel.getTitle();
        String message = shareModel.getMessage();
        String webpageUrl = shareModel.getWebpageUrl();
        String imageUrl = shareModel.getImageUrl();
        String path = shareModel.getMiniProgramPath();

        boolean isShareWebpage = false;
        boolean isShareImage = false;
        if (!CTUtil.emptyOrNull(webpageUrl)) {
            isShareWebpage = true;
        }
        // Computed independently of isShareWebpage, but it only matters when no webpage URL is
        // present, because the webpage branch is tested first.
        if (bitmap != null || !CTUtil.emptyOrNull(imageUrl)) {
            isShareImage = true;
        }
        WXMediaMessage msg = new WXMediaMessage();
        SendMessageToWX.Req req = new SendMessageToWX.Req();

        if (isShareWebpage) {
            // An image path takes precedence over a supplied bitmap. If the path does not exist on
            // disk, the bundled launcher icon is used. With no path, the icon only replaces a
            // missing bitmap.
            if (!CTUtil.emptyOrNull(imageUrl)) {
                File file = new File(imageUrl);
                if (file.exists()) {
                    bitmap = BitmapFactory.decodeFile(imageUrl);
                } else {
                    bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.common_share_launcher);
                }
            } else if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.common_share_launcher);
            }
            // decodeFile returns null for a file that exists but cannot be decoded; that case ends
            // the share with the missing-image toast.
            if (bitmap == null) {
                CTUtil.showToast(mContext, "分享的图片不存在");
                return;
            }
            // The thumbnail keeps the source aspect ratio at a width of 100 pixels. A 400x200
            // bitmap gives scale 2.0, so bSize stays 100 and h = 100 / 2.0 = 50, giving 100x50. A
            // 200x400 bitmap gives scale 0.5 and h = 200.
            float scale = (float) bitmap.getWidth() / (float) bitmap.getHeight();
            int bSize = 100;
            int h = 100;
            if (scale >= 0) {
                h = (int) (100f / scale);
            } else {
                bSize = (int) (100f * scale);
            }
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, bSize, h, true);

            //小程序打开方式
            if (!CTUtil.emptyOrNull(path) && !isToFriendLine) {
                // A mini program card is built only for chat shares that carry a mini program
                // path; timeline shares always get a plain webpage object.
                WXMiniProgramObject miniProgram = new WXMiniProgramObject();
                miniProgram.webpageUrl = webpageUrl; // 兼容低版本的网页链接
                miniProgram.userName = "gh_mini_program_id";     // 小程序原始id
                miniProgram.path = path;            // 小程序页面路径
                msg = new WXMediaMessage(miniProgram);
            } else {
                msg = new WXMediaMessage();
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = webpageUrl;
                msg.mediaObject = webpage;
            }

            // The thumbnail is serialized from the scaled copy, which is why the source bitmap can
            // be recycled just below.
            msg.thumbData = CTUtil.bmpToByteArray(thumbBmp, true);
            msg.title = title;
            msg.description = message;
            // The transaction id is the payload kind followed by the current millisecond count.
            req.transaction = buildTransaction("webpage");
            // Recycled only after thumbData exists; nothing later in this method reads the source
            // bitmap.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } else if (isShareImage) {
            int bScale = 1;
            try {
                if (bitmap != null) {
                    bitmap.getByteCount();
                    byte[] bBig = CTUtil.bmpToByteArray(bitmap, false);
                    int bSize = bBig.length;
                    // A supplied bitmap that serializes above the limit is dropped, so the image
                    // path, if any, is decoded again at a smaller size. With no path, the share
                    // stops at the missing-image toast.
                    if (bSize > 10485760) {
                        bitmap.recycle();
                        bitmap = null;
                    }
                }
                // Reached with a null bitmap only when none was supplied or the supplied one was
                // just dropped for size.
                if (bitmap == null && !CTUtil.emptyOrNull(imageUrl)) {
                    File file = new File(imageUrl);
                    if (file.exists()) {
                        bitmap = CTUtil.getBitmap(imageUrl, bScale);
                        byte[] bData = CTUtil.bmpToByteArray(bitmap, false);
                        int bSize = bData.length;
                        // Each retry doubles the sample factor passed to getBitmap (1, 2, 4, 8 and
                        // so on) until the serialized image is at most the limit.
                        while (bSize > 10485760) {
                            bScale *= 2;
                            bitmap = CTUtil.getBitmap(imageUrl, bScale);
                            bSize = CTUtil.bmpToByteArray(bitmap, false).length;
                        }
                    }
                }
                if (bitmap == null) {
                    CTUtil.showToast(mContext, "分享的图片不存在");
                    return;
                }
                // The full-size image goes into the media object. The thumbnail below is decoded
                // again from imageUrl, not taken from this bitmap.
                WXImageObject imgObj = new WXImageObject(bitmap);
                int iScale = 1;
                Bitmap thumbBmp = CTUtil.getBitmap(imageUrl, iScale);
                msg.thumbData = CTUtil.bmpToByteArray(thumbBmp, true);
                msg.mediaObject = imgObj;
                int iSize = msg.thumbData.length;
                // Same doubling for the thumbnail: factors 1, 2, 4 and so on are tried until
                // thumbData is at most 32768 bytes.
                while (iSize > 32768) {
                    iScale *= 2;
                    thumbBmp = CTUtil.getBitmap(imageUrl, iScale);
                    msg.thumbData = CTUtil.bmpToByteArray(thumbBmp, true);
                    iSize = msg.thumbData.length;
                }
                bitmap.recycle();

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Also reached after the catch above, so the request is still sent with whatever msg
            // already holds.
            req.transaction = buildTransaction("img");

        } else {
            // Text fallback: the message fills both the text object and the description.
            WXTextObject textObj = new WXTextObject();
            textObj.text = message;
            msg.mediaObject = textObj;
            msg.description = message;
            msg.title = title;
            req.transaction = buildTransaction("text");
        }
        req.message = msg;

        // On a WeChat that reports a lower API level, only the tip toast is shown. The scene is
        // left unset and the request is still sent.
        if (mApi.getWXAppSupportAPI() >= SUPPORT_FRIEND_LINE_LEVEL) {
            req.scene = isToFriendLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        } else {
            CTUtil.showToast(mContext, mContext.getString(R.string.share_sdk_weixin_friend_line_not_support_tip));
        }

        mApi.sendReq(req);
    }

    /**
     * A null type yields just the millisecond count; otherwise the type is prefixed, for example
     * "img" followed by the clock value.
     */
    private String buildTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Lint's constant check is suppressed for the combined flag value passed to addFlags.
     */
    @SuppressLint("WrongConstant")
    public void shareToSinaWB(CTShareModel shareModel) {
        // Passes the image path, text and toast flag to WBSinaEntryActivity, which performs the
        // share. NO_HISTORY keeps that activity off the back stack once the user leaves it.
        // NEW_TASK allows starting it from a Context that is not an Activity.
        Intent intent = new Intent(mContext, WBSinaEntryActivity.class);
        intent.putExtra("weibo_share_pic_url", shareModel.getImageUrl());
        intent.putExtra("weibo_share_content", shareModel.getMessage());
        intent.putExtra("weibo_show_result_toast", shareModel.isShowResultToast());
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Requires mWeiboShareAPI to be set already. When the Weibo app reports support level 10351 or
     * above, text and image travel together in a multi-message. Below that level the single
     * message has one mediaObject slot, so if both text and a file path are given, only the image
     * is sent. Unsupported apps get only a toast.
     */
    public void sinaWBSSOShare(String text, String filePath, Activity activity) throws WeiboException {
        if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
            int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
            Log.d("CTShare", "supportApi level:" + supportApi);

            WeiboMessage weiboMessage = new WeiboMessage();
            WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();

            Log.d("CTShare", "share weibo text" + text);

            if (supportApi >= 10351) {
                SendMultiMessageToWeiboRequest req = new SendMultiMessageToWeiboRequest();
                if (!TextUtils.isEmpty(text)) {
                    weiboMultiMessage.textObject = CTUtil.getTextObj(text);
                    Log.d("CTShare", "share weibo TextUtils text : " + text);
                }
                if (!TextUtils.isEmpty(filePath)) {
                    weiboMultiMessage.imageObject = CTUtil.getImageObjWithPath(filePath);
                }

                // The millisecond clock value serves as the transaction id.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.multiMessage = weiboMultiMessage;

                mWeiboShareAPI.sendRequest(activity, req);
            } else {
                SendMessageToWeiboRequest req = new SendMessageToWeiboRequest();
                if (!TextUtils.isEmpty(text)) {
                    weiboMessage.mediaObject = CTUtil.getTextObj(text);
                    Log.d("CTShare", "share weibo TextUtils text : " + text);
                }
                if (!TextUtils.isEmpty(filePath)) {
                    weiboMessage.mediaObject = CTUtil.getImageObjWithPath(filePath);
                }

                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = weiboMessage;

                mWeiboShareAPI.sendRequest(activity, req);
            }
        } else {
            CTUtil.showToast(mContext, "Not support API");
        }
    }

    /**
     * Hands the message and the toast flag to SMSEntryActivity; NEW_TASK allows the start from a
     * non-Activity Context.
     */
    public void shareToSMS(CTShareModel shareModel) {
        Intent intent = new Intent(mContext, SMSEntryActivity.class);
        intent.putExtra("sms_show_result_toast", shareModel.isShowResultToast());
        intent.putExtra("sms_share_content", shareModel.getMessage());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Probes for any activity able to compose an SMS. Below SDK 19 it uses ACTION_VIEW with the
     * MMS-SMS content type; from 19 on it uses ACTION_SENDTO on an empty smsto: URI. Returns true
     * when at least one default-category activity matches.
     */
    public boolean isSMSIntentAvailable() {
        final PackageManager packageManager = mContext.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (CTUtil.getSDKVersionInt() < 19) {
            intent.putExtra("sms_body", "");
            intent.setType("vnd.android-dir/mms-sms");
        } else {
            Uri uri = Uri.parse("smsto:");
            intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra("sms_body", "");
        }
        final List<ResolveInfo> matches = packageManager
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return matches.size() > 0;
    }

    /**
     * Forwards title, message, image path, webpage URL and toast flag to EmailEntryActivity, which
     * builds the mail.
     */
    public void shareToEmail(CTShareModel shareModel) {
        Intent intent = new Intent(mContext, EmailEntryActivity.class);
        intent.putExtra("email_share_title", shareModel.getTitle());
        intent.putExtra("email_share_content", shareModel.getMessage());
        intent.putExtra("email_share_image_url", shareModel.getImageUrl());
        intent.putExtra("email_share_webpage_url", shareModel.getWebpageUrl());
        intent.putExtra("email_show_result_toast", shareModel.isShowResultToast());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Copies the image to a fixed file name under the share root path, overwriting the previous
     * copy, and attaches that copy. When the source file is missing, the mail goes out without an
     * attachment. Any exception, including one from a null image path, is only logged, and no
     * chooser appears.
     */
    public void shareAttachFileToEmail(CTShareModel shareModel) {
        try {
            File sourceFile = new File(shareModel.getImageUrl());
            File targetFile = null;
            if (sourceFile.exists()) {
                String desPath = CTUtil.getShareRootPath(mContext) + "qrcode.png";
                targetFile = new File(desPath);
                // The source stream is closed in finally even if copyFile throws.
                FileInputStream sourceStream = new FileInputStream(sourceFile);
                boolean copySuccess;
                try {
                    copySuccess = CTUtil.copyFile(sourceStream, new FileOutputStream(targetFile));
                } finally {
                    sourceStream.close();
                }
                LogUtil.d("CTShare", "copy sucess:" + copySuccess);
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, shareModel.getTitle());
            intent.putExtra(Intent.EXTRA_TEXT, shareModel.getMessage());
            if (targetFile != null) {
                intent.putExtra(Intent.EXTRA_STREAM, FileUtil.getFileUri(targetFile));
            }
            // setType replaces the earlier type, so the chooser is filtered by message/rfc822
            // only.
            intent.setType("image/*");
            intent.setType("message/rfc822");
            mContext.startActivity(Intent.createChooser(intent, "请选择邮件发送系统"));
        } catch (Exception e) {
            LogUtil.d("CTShare", "share email exception:" + e);
        }

    }

    /**
     * Like the single-attachment mail, but attaches a caller-supplied list of URIs as
     * EXTRA_STREAM. No file is copied here and no exception is caught.
     */
    public void shareMuiltipleFileToEmail(CTShareModel shareModel, ArrayList<Uri> imageUris) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.putExtra(Intent.EXTRA_SUBJECT, shareModel.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, shareModel.getMessage());
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        intent.setType("image/*");
        intent.setType("message/rfc822");
        mContext.startActivity(Intent.createChooser(intent, "请选择邮件发送系统"));
    }

    /**
     * Returns true when some default-category activity accepts ACTION_SEND with type plain/text;
     * the empty subject and text only shape the probe intent.
     */
    public boolean isEmailIntentAvailable() {
        final PackageManager packageManager = mContext.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        intent.putExtra(Intent.EXTRA_TEXT, "");
        intent.setType("plain/text");
        final List<ResolveInfo> matches = packageManager
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return matches.size() > 0;
    }

    /**
     * Chooses the QQ request. It sends req_type 1 (link card) when a webpage URL is present or
     * when there is neither a bitmap nor an image path. It sends req_type 5 (local image) when
     * only an image path is present, and otherwise req_type 1 with just title and summary. For
     * example, a model with only a bitmap and no URLs reaches the last branch, because the bitmap
     * itself is never passed to QQ.
     */
    public void shareToQQ(CTShareModel shareModel) {
        Bitmap bitmap = shareModel.getBitMap();
        String title = shareModel.getTitle();
        String message = shareModel.getMessage();
        String webpageUrl = shareModel.getWebpageUrl();
        String imageUrl = shareModel.getImageUrl();

        Bundle bundle = new Bundle();
        Intent intent = new Intent(mContext, TencentEntryActivity.class);
        intent.putExtra("tencent_result_toast", shareModel.isShowResultToast());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        boolean isShareWebpage = false;
        boolean isShareImage = false;
        if (!CTUtil.emptyOrNull(webpageUrl) || (bitmap == null && CTUtil.emptyOrNull(imageUrl))) {
            isShareWebpage = true;
        }
        if (!CTUtil.emptyOrNull(imageUrl)) {
            isShareImage = true;
        }

        if (isShareWebpage) {
            // An empty URL falls back to a fixed site address so the link card always has a
            // target, and a missing image falls back to the path from CTUtil.getLocationIcon.
            if (CTUtil.emptyOrNull(webpageUrl)) {
                webpageUrl = "http://m.travel.example/html5";
            }
            if (CTUtil.emptyOrNull(imageUrl)) {
                imageUrl = CTUtil.getLocationIcon(mContext);
            }
            bundle.putInt("req_type", 1);
            bundle.putString("targetUrl", webpageUrl);
            bundle.putString("title", title);
            bundle.putString("summary", message);
            bundle.putString("imageUrl", imageUrl);
            intent.putExtras(bundle);
        } else if (isShareImage) {
            bundle.putInt("req_type", 5);
            bundle.putString("imageLocalUrl", imageUrl);
            intent.putExtras(bundle);
        } else {
            bundle.putInt("req_type", 1);
            bundle.putString("title", title);
            bundle.putString("summary", message);
            intent.putExtras(bundle);
        }
        mContext.startActivity(intent);
    }

    public void shareToQzone(CTShareModel shareModel) {
        shareModel.getBitMap();
        String title = shareModel.getTitle();
        String message = shareModel.getMessage();
        String webpageUrl = shareModel.getWebpageUrl();
        String imageUrl = shareModel.getImageUrl();

        Bundle bundle = new Bundle();
        Intent intent = new Intent(mContext, TencentEntryActivity.class);
        intent.putExtra("tencent_result_toast", shareModel.isShowResultToast());
        // Qzone always gets req_type 1 with a target URL, which defaults to a fixed site address,
        // and an image list that holds the image path or is empty.
        bundle.putInt("req_type", 1);
        bundle.putString("title", title);
        bundle.putString("summary", message);
        if (CTUtil.emptyOrNull(webpageUrl)) {
            webpageUrl = "http://m.travel.example";
        }
        ArrayList<String> imageList = new ArrayList<String>();
        if (!CTUtil.emptyOrNull(imageUrl)) {
            imageList.add(imageUrl);
        }
        bundle.putString("targetUrl", webpageUrl);
        bundle.putStringArrayList("imageUrl", imageList);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Copies only the message text, not the title or URL. The success toast appears even when no
     * clipboard service is returned; any exception shows the failure toast instead.
     */
    public void shareToClipboard(CTShareModel shareModel) {
        try {
            ClipboardManager cbm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cbm != null) {
                cbm.setText(shareModel.getMessage());
            }
            CTUtil.showToast(mContext, mContext.getString(R.string.share_sdk_copy_success_hint));
        } catch (Exception e) {
            CTUtil.showToast(mContext, mContext.getString(R.string.share_sdk_copy_fail_hint));
        }
    }

    /**
     * Decides whether a share button is visible; types without a case here stay visible.
     */
    public boolean isShowShareBtWithShareType(CTShare.CTShareType shareType) {
        boolean isShow = true;
        switch (shareType) {
            case CTShareTypeWeixinCircle:
            case CTShareTypeWeixinFriend:
                // Builds a fresh WeChat handle on every call and stores it in mApi, replacing any
                // handle made by getIWXAPI.
                mApi = WXAPIFactory.createWXAPI(mContext, WXAuth.APP_ID);
                if (!mApi.isWXAppInstalled() || CTUtil.emptyOrNull(WXAuth.APP_ID)) {
                    isShow = false;
                }
                break;
            case CTShareTypeSinaWeibo:
                // Creates the Weibo handle once and keeps it for sinaWBSSOShare. The button also
                // needs external storage, the Weibo app installed and a non-empty consumer key.
                if (mWeiboShareAPI == null) {
                    mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext, WBSinaAuth.CONSUMER_KEY);
                }
                if (!CTUtil.isSdCardExist() || !mWeiboShareAPI.isWeiboAppInstalled() || CTUtil.emptyOrNull(WBSinaAuth.CONSUMER_KEY)) {
                    isShow = false;
                }
                break;
            case CTShareTypeQQ:
            case CTShareTypeQQZone:
                // QQ and Qzone both require the QQ package and a non-empty QQ app id.
                if (!CTUtil.isPkgInstalled(mContext, "com.tencent.mobileqq") || CTUtil.emptyOrNull(TencentAuth.QQ_APP_ID)) {
                    isShow = false;
                }
                break;
            case CTShareTypeSMS:
                isShow = this.isSMSIntentAvailable();
                break;
            case CTShareTypeEmail:
                isShow = this.isEmailIntentAvailable();
                break;
            default:
                break;

        }
        return isShow;
    }

    /**
     * With an empty title, neither subject nor text is added, so the chooser offers an empty
     * text/plain intent. A null chooser title uses the system default, and NEW_TASK goes on the
     * chooser intent itself.
     */
    public void shareInfoToMore(String title, String message) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TEXT, message);
        }
        intent.setType("text/plain");
        intent = Intent.createChooser(intent, null);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Maps a WeChat response code to a CTShareResult for the listener and logs a trace event with
     * CTShare.dictionary in every case. Toasts follow only when
     * WXBaseEntryActivity.isShowResultToast is set.
     */
    public void weixinShareCallBackHandle(CTShare.CTShareResultListener shareResultListener, CTShare.CTShareType shareTypeEnum, BaseResp resp) {
        LogUtil.d("CTShareTrace", "weixinShareCallBackHandle : " + CTShare.dictionary.toString());
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // A reported success is still turned into a failure, with the connect-fail
                // message, when the device has no network at callback time.
                if (CTUtil.checkNetworkState(mContext)) {
                    CTLocLogUtil.logTrace("c_share_result_success", CTShare.dictionary);
                    shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultSuccess, shareTypeEnum, mContext.getString(R.string.share_sdk_success));
                    if (WXBaseEntryActivity.isShowResultToast) {
                        CTUtil.showToast(mContext, mContext.getString(R.string.share_sdk_success));
                    }

                } else {
                    CTLocLogUtil.logTrace("c_share_result_failed", CTShare.dictionary);
                    shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultFail, shareTypeEnum, mContext.getString(R.string.share_sdk_connect_fail));
                    if (WXBaseEntryActivity.isShowResultToast) {
                        CTUtil.showToast(mContext, mContext.getString(R.string.share_sdk_connect_fail));
                    }
                }
                break;
            // A user cancel reports CTShareResultCancel with the local cancel message.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                CTLocLogUtil.logTrace("c_share_result_cancel", CTShare.dictionary);
                shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultCancel, shareTypeEnum, mContext.getString(R.string.share_sdk_cancel));
                if (WXBaseEntryActivity.isShowResultToast) {
                    CTUtil.showToast(mContext, mContext.getString(R.string.share_sdk_cancel));
                }
                break;
            // Send failures, denied auth and unknown codes all report failure with the SDK's
            // errStr as the message, while the toast uses a local string or, for denied auth, a
            // fixed English text.
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                CTLocLogUtil.logTrace("c_share_result_failed", CTShare.dictionary);
                shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultFail, shareTypeEnum, resp.errStr);
                if (WXBaseEntryActivity.isShowResultToast) {
                    CTUtil.showToast(mContext, mContext.getString(R.string.share_sdk_failure));
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                CTLocLogUtil.logTrace("c_share_result_failed", CTShare.dictionary);
                shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultFail, shareTypeEnum, resp.errStr);
                if (WXBaseEntryActivity.isShowResultToast) {
                    CTUtil.showToast(mContext, "auth denied");
                }
                break;
            default:
                CTLocLogUtil.logTrace("c_share_result_failed", CTShare.dictionary);
                shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultFail, shareTypeEnum, resp.errStr);
                if (WXBaseEntryActivity.isShowResultToast) {
                    CTUtil.showToast(mContext, mContext.getString(R.string.share_sdk_failure));
                }
                break;
        }
    }

    /**
     * Maps raw Weibo codes 0, 1 and 2 the same way weixinShareCallBackHandle maps WeChat codes,
     * but always reports CTShareTypeSinaWeibo whatever shareTypeEnum is; any other code calls no
     * listener. The toast flag is read from WXBaseEntryActivity here as well.
     */
    public void weiboShareCallBackHandle(CTShare.CTShareResultListener shareResultListener, CTShare.CTShareType shareTypeEnum, BaseResponse baseResp) {
        LogUtil.d("CTShareTrace", "weiboShareCallBackHandle : " + CTShare.dictionary.toString());
        switch (baseResp.errCode) {
            case 0: // ok
                if (CTUtil.checkNetworkState(mContext)) {
                    CTLocLogUtil.logTrace("c_share_result_success", CTShare.dictionary);
                    shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultSuccess, CTShare.CTShareType.CTShareTypeSinaWeibo, mContext.getString(R.string.share_sdk_success));
                    if (WXBaseEntryActivity.isShowResultToast) {
                        CTUtil.showToast(mContext, mContext.getString(R.string.share_sdk_success));
                    }
                } else {
                    CTLocLogUtil.logTrace("c_share_result_failed", CTShare.dictionary);
                    shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultFail, CTShare.CTShareType.CTShareTypeSinaWeibo, mContext.getString(R.string.share_sdk_connect_fail));
                    if (WXBaseEntryActivity.isShowResultToast) {
                        CTUtil.showToast(mContext, mContext.getString(R.string.share_sdk_connect_fail));
                    }
                }

                break;
            case 1: // cancelled
                CTLocLogUtil.logTrace("c_share_result_cancel", CTShare.dictionary);
                shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultCancel, CTShare.CTShareType.CTShareTypeSinaWeibo, mContext.getString(R.string.share_sdk_cancel));
                if (WXBaseEntryActivity.isShowResultToast) {
                    CTUtil.showToast(mContext, mContext.getString(R.string.share_sdk_cancel));
                }

                break;
            case 2: // failed
                LogUtil.d("CTShare", "weiboShareCallBackHandle ERR_FAIL : " + baseResp.errMsg);
                CTLocLogUtil.logTrace("c_share_result_failed", CTShare.dictionary);
                shareResultListener.onShareResultBlock(CTShare.CTShareResult.CTShareResultFail, CTShare.CTShareType.CTShareTypeSinaWeibo, baseResp.errMsg);
                if (WXBaseEntryActivity.isShowResultToast) {
                    CTUtil.showToast(mContext, mContext.getString(R.string.share_sdk_failure));
                }
                break;
            default:
                break;
        }
        // Drops the singleton after every Weibo response, including unhandled codes, so the next
        // getInstance has no mWeiboShareAPI until isShowShareBtWithShareType creates it again.
        resetInstance();
    }
}
