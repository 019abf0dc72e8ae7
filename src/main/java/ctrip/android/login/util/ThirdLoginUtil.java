package ctrip.android.login.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import ctrip.android.login.businessBean.enums.LoginEntranceEnum;
import ctrip.android.login.data.ThirdPary_SourceType;
import ctrip.android.login.manager.WeixinAuthConstant;
import ctrip.android.login.view.thirdlogin.ThirdLoginBaseActivity;
import ctrip.business.login.CtripLoginManager;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

/**
 * Starts the third-party sign-ins (WeChat, Weibo, QQ, Baidu, Meizu, China Unicom WO) and keeps the
 * state the binding screens read: the source type, the access token and the login entrance.
 * A callback, when given, receives the token (empty when the sign-in was cancelled or the app is
 * missing); without one the result goes through the login screens.
 */
public class ThirdLoginUtil {
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    public static ThirdPary_SourceType trdType = ThirdPary_SourceType.WeChat;
    public static String accessToken = "";
    public static LoginEntranceEnum loginEntranceEnum = LoginEntranceEnum.Login;

    private static ThirdLoginUtil instance;

    public static synchronized ThirdLoginUtil getInstance() {
        if (instance == null) {
            instance = new ThirdLoginUtil();
        }
        return instance;
    }

    private IWXAPI getWXAPI() {
        return WXAPIFactory.createWXAPI(FoundationContextHolder.getContext(), WeixinAuthConstant.APP_ID, true);
    }

    public boolean isWXAppInstalled() {
        try {
            return getWXAPI().isWXAppInstalled();
        } catch (Exception e) {
            LogUtil.e("isWXAppInstalled", e);
            return false;
        }
    }

    /**
     * Sends the WeChat authorization request; WXEntryActivity receives the answer. When WeChat is
     * missing the callback hears an empty token.
     */
    public void startWeiXin(CtripLoginManager.ThirdCallback callback) {
        trdType = ThirdPary_SourceType.WeChat;
        ThirdLoginBaseActivity.thirdCallback = callback;
        IWXAPI api = getWXAPI();
        if (!isWXAppInstalled()) {
            answer(callback, "未安装微信");
            return;
        }
        api.registerApp(WeixinAuthConstant.APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "ctrip_login";
        if (!api.sendReq(req)) {
            answer(callback, "微信授权失败");
        }
    }

    public void startWeibo(CtripLoginManager.ThirdCallback callback) {
        trdType = ThirdPary_SourceType.sina;
        ThirdLoginBaseActivity.thirdCallback = callback;
        startActivity("ctrip.android.login.view.thirdlogin.WeiBoEntryActivity");
    }

    /**
     * QQ sign-in through the QQ SDK; its answer comes back as the token "access_token".
     */
    public void startQQ(final CtripLoginManager.ThirdCallback callback) {
        trdType = ThirdPary_SourceType.qq;
        ThirdLoginBaseActivity.thirdCallback = callback;
        Activity activity = FoundationContextHolder.getCurrentActivity();
        if (activity == null) {
            answer(callback, "");
            return;
        }
        Tencent.createInstance(QQ_APP_ID, activity).login(activity, "all", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                String token = "";
                if (response instanceof JSONObject) {
                    token = ((JSONObject) response).optString("access_token");
                }
                answer(callback, token, "");
            }

            @Override
            public void onError(UiError error) {
                answer(callback, error != null ? error.errorMessage : "");
            }

            @Override
            public void onCancel() {
                answer(callback, "已取消");
            }
        });
    }

    /**
     * No Baidu sign-in SDK is part of the app: answered as not available.
     */
    public void startBaidu(CtripLoginManager.ThirdCallback callback) {
        trdType = ThirdPary_SourceType.tp_baidu;
        ThirdLoginBaseActivity.thirdCallback = callback;
        answer(callback, "未安装百度");
    }

    /**
     * No Meizu account SDK is part of the app: answered as not available.
     */
    public void startMeizuAuth() {
        trdType = ThirdPary_SourceType.meizu_app;
        answer(null, "未安装魅族账号");
    }

    public void startWOplus() {
        trdType = ThirdPary_SourceType.wo;
        ThirdLoginBaseActivity.thirdCallback = null;
        startActivity("ctrip.android.login.view.thirdlogin.WOPlusAuthorizeActivity");
    }

    private void startActivity(String activityClassName) {
        Context context = FoundationContextHolder.getCurrentActivity();
        if (context == null) {
            context = FoundationContextHolder.getContext();
        }
        Intent intent = new Intent();
        intent.setClassName(context, activityClassName);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static void answer(CtripLoginManager.ThirdCallback callback, String message) {
        answer(callback, "", message);
    }

    private static void answer(CtripLoginManager.ThirdCallback callback, String token, String message) {
        accessToken = token;
        if (callback != null) {
            callback.onResponse(new CtripLoginManager.ThirdResponse(token, message));
        } else if (message != null && message.length() > 0) {
            LogUtil.d("ThirdLoginUtil", message);
        }
    }
}
