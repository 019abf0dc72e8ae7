package ctrip.android.login;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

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
import ctrip.android.view.wxapi.WXEntryActivity;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.share.ShareJobTest;

import static org.junit.Assert.assertEquals;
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
    public void weChatEntryClosesWhenTheUserComesBackFromAMiniProgram() {
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, ShareJobTest.fromWeChat(host, resp)).setup().get();
        assertTrue(entry.isFinishing());
    }
}
