/*
 * Implements the authorization API on top of NetObserver. sendReq builds an SdkParam from the
 * caller's request, points it at the development or production host chosen by setEnv, and starts
 * it with this observer's handler. When the auth-service reply arrives in onMsgSearchComplete, the
 * code either opens the installed companion app through a deep link or falls back to the in-SDK
 * AuthActivity browser. Either way, the result later comes back to the caller as an Intent, which
 * handleIntent parses into a QAuthResp.
 */
package com.mirazo.sdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.mirazo.sdk.api.EnvCode;
import com.mirazo.sdk.api.QAuthAPI;
import com.mirazo.sdk.api.QAuthEventHandler;
import com.mirazo.sdk.common.NetObserver;
import com.mirazo.sdk.common.QConfig;
import com.mirazo.sdk.common.QSdkManager;
import com.mirazo.sdk.model.QAuthReq;
import com.mirazo.sdk.model.QAuthResp;
import com.mirazo.sdk.model.request.SdkParam;
import com.mirazo.sdk.model.response.SdkResult;
import com.mirazo.sdk.net.NetworkParam;
import com.mirazo.sdk.net.Request;
import com.mirazo.sdk.net.RequestFeature;
import com.mirazo.sdk.net.ServiceMap;
import com.mirazo.sdk.ui.activity.AuthActivity;
import com.mirazo.sdk.utils.QLog;

import java.net.URLEncoder;

import org.json.JSONObject;

public class QAuthAPIImpl extends NetObserver implements QAuthAPI {

    /**
     * Defaults to production, so requests go to QConfig.PRD_URL unless setEnv(EnvCode.DEV) is
     * called before sendReq.
     */
    private int mEnvCode = EnvCode.PRD;
    private Activity mParamActivity;

    /**
     * JSON keys in the deep-link payload built by startQunarApp; the AuthActivity extra uses the
     * same literal as QAUTH_URL.
     */
    public static final String QAUTH_URL = "qmp_auth_url";
    public static final String QAUTH_PACKAGE_NAME = "qmp_auth_package_name";

    public QAuthAPIImpl(Activity paramActivity) {
        super(paramActivity);

        mParamActivity = paramActivity;
        if (mParamActivity == null) {
            throw new RuntimeException("paramActivity can not be null");
        }

        // Stores the application context in the process-wide QSdkManager, so each new instance
        // replaces the context held there.
        QSdkManager.getInstance().setContext(mParamActivity);
    }

    @Override
    public void setEnv(int envCode) {
        // Any value other than DEV or PRD is silently ignored and the previous environment is
        // kept.
        if (envCode == EnvCode.PRD || envCode == EnvCode.DEV) {
            mEnvCode = envCode;
        }
    }

    @Override
    public boolean sendReq(QAuthReq qAuthReq) {
        // Returns true as soon as the request has been started, not when authorization succeeds;
        // any exception, including a null qAuthReq, is logged and gives false.
        boolean ret = false;
        try {
            SdkParam param = new SdkParam();
            param.client_id = qAuthReq.appid;
            param.ext = qAuthReq.ext;
            param.redirect_uri = qAuthReq.redirectUri;
            param.mobileType = QConfig.MOBILE_TYPE;
            param.sdkVersion = QConfig.SDK_VERSION;

            NetworkParam networkParam = Request.getRequest(param, ServiceMap.QMP_AUTH_SDK,
                    new RequestFeature[]{RequestFeature.BLOCK, RequestFeature.ADD_CANCELSAMET});

            // 不走 qunar 接口的通道, 自行指定请求地址
            if (mEnvCode == EnvCode.DEV) {
                networkParam.hostPath = QConfig.DEV_URL;
            } else if (mEnvCode == EnvCode.PRD) {
                networkParam.hostPath = QConfig.PRD_URL;
            }

            // The handler comes from NetObserver and wraps this object, so network callbacks land
            // back in this class's overrides.
            Request.startRequest(networkParam, getNetHandler());
            ret = true;
        } catch (Exception e) {
            QLog.e(e);
        }
        return ret;
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);

        // Only replies for the auth-service key are handled here; other keys pass through to the
        // empty base implementation.
        if (ServiceMap.QMP_AUTH_SDK.equals(param.key)) {
            SdkResult result = (SdkResult) param.result;
            if (result.ret) {
                // A server version of 0 always selects the browser fallback. Example: if the
                // server sends 500 and the installed app has versionCode 480, supportAppAuth
                // returns false and AuthActivity opens.
                if (result.data.version != 0 && supportAppAuth(result.data.version)) {
                    startQunarApp(result);
                } else {
                    startAuthActivity(result);
                }
            } else {
                // A failed reply shows errMsg as a toast; showToast does nothing for a null or
                // empty message.
                showToast(result.errMsg);
            }
        }
    }


    /**
     * Always returns true. A null Intent yields FAILED with a null authCode, and eventHandler must
     * be non-null because onResp is called unguarded.
     */
    @Override
    public boolean handleIntent(Intent intent, QAuthEventHandler eventHandler) {
        QAuthResult result = new QAuthResult(intent);
        QAuthResp resp = new QAuthResp();
        resp.statusCode = result.getStatusCode();
        resp.authCode = result.getAuthCode();
        eventHandler.onResp(resp);

        return true;
    }

    /**
     * 未安装去哪儿机票应用的情况下, 启动内置浏览器
     */
    private boolean startAuthActivity(SdkResult result) {
        boolean ret = false;
        try {
            // Passes the server-provided URL under the key AuthActivity reads, then starts it from
            // the caller's Activity.
            Intent intent = new Intent(mParamActivity, AuthActivity.class);
            intent.putExtra("qmp_auth_url", result.data.url);
            mParamActivity.startActivity(intent);
            ret = true;
        } catch (Exception e) {
            QLog.e(e);
        }
        return ret;
    }

    /**
     * 启动唤醒去哪儿机票Android 客户端授权的Activity
     */
    private boolean startQunarApp(SdkResult result) {
        boolean ret = false;
        try {
            String url = result.data.url;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(QAUTH_URL, url);
            jsonObject.put(QAUTH_PACKAGE_NAME, mParamActivity.getPackageName());
            // The JSON holds the auth URL and the calling app's package name, is URL-encoded as
            // UTF-8, and is placed in the param query of a custom-scheme link.
            String qAuthUrl = "qunaraphone://uc/qAuth?param=" + URLEncoder.encode(jsonObject.toString(), "UTF-8");

            // If no installed app handles the link, startActivity throws, and the catch below logs
            // it and returns false.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qAuthUrl));
            mParamActivity.startActivity(intent);
            ret = true;
        } catch (Exception e) {
            QLog.e(e);
        }
        return ret;
    }

    /**
     * True only when the package named QConfig.QUNAR_PACKAGE_NAME is installed with versionCode at
     * least supportVersion; a package that is not installed makes getPackageInfo throw, which is
     * caught and gives false.
     */
    private boolean supportAppAuth(int supportVersion) {
        boolean ret = false;
        try {
            PackageManager pm = mParamActivity.getPackageManager();
            PackageInfo info = pm.getPackageInfo(QConfig.QUNAR_PACKAGE_NAME, 0);
            if (info != null && info.versionCode >= supportVersion) {
                ret = true;
            }
        } catch (Exception e) {
            QLog.e(e);
        }
        return ret;
    }
}
