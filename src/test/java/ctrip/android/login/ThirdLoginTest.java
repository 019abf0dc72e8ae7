package ctrip.android.login;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.mirazo.sdk.ui.activity.AuthActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.login.data.ThirdPary_SourceType;
import ctrip.android.login.util.ThirdLoginUtil;
import ctrip.android.login.view.thirdlogin.WeiBoEntryActivity;
import ctrip.android.view.qnapi.QAuthEntryActivity;
import ctrip.android.view.wxapi.WXEntryActivity;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.share.ShareJobTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The WeChat, Weibo and QQ sign-ins start through the WeChat SDK or the stand-ins,
 * which answer "not installed" or "cancelled"; the callers get an empty token and the Weibo screen
 * closes with its cancel message.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {

    private FragmentActivity host;
    private final List<CtripLoginManager.ThirdResponse> answers = new ArrayList<>();
    private final CtripLoginManager.ThirdCallback callback = new CtripLoginManager.ThirdCallback() {
        @Override
        public void onResponse(CtripLoginManager.ThirdResponse res) {
            answers.add(res);
        }
    };

    @Before
    public void setUp() throws Exception {
        LoginTestSupport.startApp();
        host = Robolectric.setupActivity(FragmentActivity.class);
    }

    @Test
    public void weChatWithoutTheAppAnswersNotInstalled() {
        ThirdLoginUtil.getInstance().startWeiXin(callback);
        assertEquals(ThirdPary_SourceType.WeChat, ThirdLoginUtil.trdType);
        assertEquals(1, answers.size());
        assertEquals("", answers.get(0).accessStr);
        assertEquals("未安装微信", answers.get(0).message);
    }

    @Test
    public void qqSignInIsCancelled() {
        ThirdLoginUtil.getInstance().startQQ(callback);
        assertEquals(ThirdPary_SourceType.qq, ThirdLoginUtil.trdType);
        assertEquals(1, answers.size());
        assertEquals("", answers.get(0).accessStr);
        assertEquals("", ThirdLoginUtil.accessToken);
    }

    @Test
    public void weiboScreenClosesWithItsCancelMessage() {
        ThirdLoginUtil.getInstance().startWeibo(null);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(WeiBoEntryActivity.class.getName(), started.getComponent().getClassName());
        WeiBoEntryActivity weibo = Robolectric.buildActivity(WeiBoEntryActivity.class, started).create().get();
        assertTrue(weibo.isFinishing());
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message);
        assertEquals("已取消登录", toast.getText().toString());
    }

    @Test
    public void authPageTakesTheCodeOnlyFromTheSignInSite() {
        AuthActivity auth = openAuthPage("https://www.example.com/help.html");
        auth.BackStatusAuthCode("200", "c1");
        assertNull(shadowOf(auth).getNextStartedActivity());
        assertFalse(auth.isFinishing());

        auth = openAuthPage("https://user.qunar.com/auth.html");
        auth.BackStatusAuthCode("200", "c1");
        Intent result = shadowOf(auth).getNextStartedActivity();
        assertEquals(200, result.getIntExtra("qmp_auth_status", 0));
        assertEquals("c1", result.getStringExtra("qmp_auth_code"));
        assertTrue(auth.isFinishing());
        // The answer reaches the waiting entry screen itself, through its onNewIntent.
        ActivityInfo entry = auth.getPackageManager().resolveActivity(result, 0).activityInfo;
        assertEquals(QAuthEntryActivity.class.getName(), entry.targetActivity);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, entry.launchMode);
    }

    private static AuthActivity openAuthPage(String url) {
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class,
                new Intent().putExtra("qmp_auth_url", url)).setup().get();
        ViewGroup content = (ViewGroup) auth.findViewById(android.R.id.content);
        WebView webView = (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        return auth;
    }

    @Test
    public void weChatEntryClosesWhenTheUserComesBackFromAMiniProgram() {
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, ShareJobTest.fromWeChat(host, resp)).setup().get();
        assertTrue(entry.isFinishing());
    }
}
