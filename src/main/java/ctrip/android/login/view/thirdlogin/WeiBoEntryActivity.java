/*
 * Starts a Weibo single sign-on authorization as soon as the activity is created and turns its
 * outcome into either a callback or a handler message. onCreate builds the AuthInfo, weiboSSOLogin
 * lazily creates the SsoHandler from it and calls authorize, and the result comes back through
 * onActivityResult, which forwards it to authorizeCallBack so that WeiboAListener fires. On a
 * valid token the listener gives the access token to thirdCallback when one is set, or otherwise
 * posts it through mHandler; both belong to the base class. Cancel and error close the page, and
 * onResume also closes it once CtripLoginManager reports a successful third-party login.
 */
package ctrip.android.login.view.thirdlogin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.login.R;
import ctrip.foundation.FoundationContextHolder;
import ctrip.business.login.CtripLoginManager;
import ctrip.foundation.util.LogUtil;

/**
 * Activity for weibo login.
 */
public class WeiBoEntryActivity extends ThirdLoginBaseActivity {
    /**
     * Assigned in onCreate; getSsoHandler creates a handler only when this is non-null.
     */
    private AuthInfo mAuthInfo;

    /**
     * SSO 授权认证实例。要进行 SSO 授权认证，必须要声明该实例，并且在当前 Activity 中成员变量。
     */
    private SsoHandler mSsoHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 创建授权认证信息
        mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://m.login.example",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // Authorization starts immediately, so mAuthInfo must be assigned before this call.
        weiboSSOLogin();
    }

    /**
     * 保存 Token 对象到 SharedPreferences。
     *
     * @param context     应用程序上下文环境
     * @param token Token 对象
     */
    public void writeAccessToken(Context context, Oauth2AccessToken token) {
        // A null context or token returns early without touching preferences.
        if (null == context || null == token) {
            return;
        }

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(FoundationContextHolder.getApplication());
        SharedPreferences.Editor editor = pref.edit();
        editor.commit();
    }

    /**
     * Creates the SsoHandler once and reuses it on later calls; onCancel clears the field so that
     * the next call builds a fresh one.
     */
    public SsoHandler getSsoHandler() {
        if (this.mSsoHandler == null && mAuthInfo != null) {
            this.mSsoHandler = new SsoHandler(this, mAuthInfo);
        }
        return mSsoHandler;
    }

    /**
     * The return value of getSsoHandler is ignored, and the field it sets is used directly.
     */
    public void weiboSSOLogin() {
        getSsoHandler();
        mSsoHandler.authorize(new WeiboAListener());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the page when the user returns to it after another screen has set the third-party
        // login success flag.
        if (CtripLoginManager.isThirdLoginSuccess()) {
            this.finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("goto onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // SSO 授权回调
        if (mSsoHandler != null) {
            // Without this forwarding the SDK never receives the result of the SSO request, and
            // the listener is never called.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private class WeiboAListener implements WeiboAuthListener{

        @Override
        public void onComplete(Bundle values) {
            LogUtil.d("goto WeiboAListener onComplete");
            // 从 Bundle 中解析 Token
            Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // The token string is taken before the validity check so that the same value reaches
            // either delivery path.
            String access_token = mAccessToken != null ? mAccessToken.getToken() : null;
            // A missing or invalid token is ignored, and the activity stays open.
            if (mAccessToken != null &&mAccessToken.isSessionValid()) {
                // 保存 Token 到 SharedPreferences 
                writeAccessToken(getApplicationContext(), mAccessToken);
                // When a callback is registered, the token is delivered directly with an empty
                // second argument and the page finishes; otherwise it travels to mHandler under
                // the "access_token" key.
                if (thirdCallback != null) {
                    thirdCallback.onResponse(new CtripLoginManager.ThirdResponse(access_token, ""));
                    finishCurrentActivity();
                } else {
                    Message message = mHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("access_token", access_token);
                    message.setData(bundle);
                    message.sendToTarget();
                }
            }
        }

        @Override
        public void onCancel() {
            // Cleared so that the next getSsoHandler call creates a new handler.
            mSsoHandler = null;
            WeiBoEntryActivity.this.finish();
            CommonUtil.showToast(getString(R.string.ctlogin_cancel_tip));
        }

        @Override
        public void onWeiboException(WeiboException e) {
            // Errors close the page without any message, unlike cancel.
            WeiBoEntryActivity.this.finish();
        }

    }

}
