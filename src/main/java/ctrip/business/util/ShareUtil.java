package ctrip.business.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat access through the WeChat open SDK, and the clipboard.
 */
public class ShareUtil {

    /** The WeChat app id of this app (placeholder until a real id is configured). */
    public static String WEIXIN_APP_ID = "YOUR_WECHAT_APP_ID";

    private static final String WEIXIN_PACKAGE = "com.tencent.mm";

    private static ShareUtil instance;

    private final Context context;

    private IWXAPI iwxapi;

    private ShareUtil(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized ShareUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ShareUtil(context);
        }
        return instance;
    }

    public synchronized IWXAPI getIWXAPI() {
        if (iwxapi == null) {
            iwxapi = WXAPIFactory.createWXAPI(context, WEIXIN_APP_ID, true);
            iwxapi.registerApp(WEIXIN_APP_ID);
        }
        return iwxapi;
    }

    public boolean isWXAppInstalled() {
        return getIWXAPI().isWXAppInstalled();
    }

    /** Opens WeChat, where the user finds the official account. */
    public void sendInfo2OfficalAccount() {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(WEIXIN_PACKAGE);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** The text on the clipboard, "" when none. */
    public String ReadCopyInfo() {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null || !cm.hasPrimaryClip()) {
            return "";
        }
        ClipData clip = cm.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? "" : text.toString();
    }
}
