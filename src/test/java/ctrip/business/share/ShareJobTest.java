package ctrip.business.share;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

import ctrip.business.share.system.EmailEntryActivity;
import ctrip.business.share.system.SMSEntryActivity;
import ctrip.business.share.util.CTShareUtil;
import ctrip.business.share.wxapi.WXBaseEntryActivity;
import ctrip.android.view.wxapi.WXEntryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The share module offers only the channels this device can serve (WeChat, Weibo
 * and QQ are not installed here; SMS once an SMS app answers smsto:), and the SMS and email
 * channels hand the model's content to Android as intents. (CTShare itself needs the native codec
 * to read its WeChat id, so the channels are driven through CTShareUtil, as CTShare does.)
 */
@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        CTShareUtil.getInstance().resetInstance();
    }

    private void installSmsApp() {
        ShadowPackageManager pm = Shadows.shadowOf(app.getPackageManager());
        ComponentName sms = new ComponentName("com.example.sms", "com.example.sms.Compose");
        pm.addActivityIfNotPresent(sms);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addDataScheme("smsto");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(sms, filter);
    }

    @Test
    public void channelsShownAreTheOnesTheDeviceCanServeAndSmsAndEmailCarryTheContent() {
        CTShareUtil util = CTShareUtil.getInstance();
        assertFalse(util.isShowShareBtWithShareType(CTShare.CTShareType.CTShareTypeWeixinFriend));
        assertFalse(util.isShowShareBtWithShareType(CTShare.CTShareType.CTShareTypeSinaWeibo));
        assertFalse(util.isShowShareBtWithShareType(CTShare.CTShareType.CTShareTypeQQ));
        assertFalse(util.isShowShareBtWithShareType(CTShare.CTShareType.CTShareTypeSMS));
        assertTrue(util.isShowShareBtWithShareType(CTShare.CTShareType.CTShareTypeCopy));

        installSmsApp();
        assertTrue(util.isShowShareBtWithShareType(CTShare.CTShareType.CTShareTypeSMS));

        smsChannelHandsTheTextToTheSmsAppAndReportsTheEnd();
        emailChannelCarriesTitleAndText();
    }

    private void smsChannelHandsTheTextToTheSmsAppAndReportsTheEnd() {
        CTShareModel model = new CTShareModel("Trip", "Rent a car", "https://m.example/car", (String) null);
        CTShareUtil.getInstance().shareToSMS(model);
        Intent entry = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(SMSEntryActivity.class.getName(), entry.getComponent().getClassName());

        final List<CTShare.CTShareResult> results = new ArrayList<>();
        SMSEntryActivity.shareTypeEnum = CTShare.CTShareType.CTShareTypeSMS;
        SMSEntryActivity.shareResultListener = new CTShare.CTShareResultListener() {
            @Override
            public void onShareResultBlock(CTShare.CTShareResult result, CTShare.CTShareType type, String message) {
                results.add(result);
            }
        };
        ActivityController<SMSEntryActivity> controller = Robolectric.buildActivity(SMSEntryActivity.class, entry).setup();
        ShadowActivity shadow = Shadows.shadowOf(controller.get());
        ShadowActivity.IntentForResult sent = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SENDTO, sent.intent.getAction());
        assertEquals(Uri.parse("smsto:"), sent.intent.getData());
        assertEquals("Rent a car", sent.intent.getStringExtra("sms_body"));

        shadow.receiveResult(sent.intent, Activity.RESULT_OK, null);
        assertEquals(1, results.size());
        assertEquals(CTShare.CTShareResult.CTShareResultNone, results.get(0));
        assertTrue(controller.get().isFinishing());
    }

    private void emailChannelCarriesTitleAndText() {
        CTShareModel model = new CTShareModel("Trip", "Rent a car", "https://m.example/car", (String) null);
        CTShareUtil.getInstance().shareToEmail(model);
        Intent entry = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(EmailEntryActivity.class.getName(), entry.getComponent().getClassName());

        EmailEntryActivity.shareResultListener = new CTShare.CTShareResultListener() {
            @Override
            public void onShareResultBlock(CTShare.CTShareResult result, CTShare.CTShareType type, String message) {
            }
        };
        EmailEntryActivity activity = Robolectric.buildActivity(EmailEntryActivity.class, entry).setup().get();
        Intent mail = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent inner = mail.hasExtra(Intent.EXTRA_INTENT) ? (Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT) : mail;
        assertEquals("Trip", inner.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(String.valueOf(inner.getCharSequenceExtra(Intent.EXTRA_TEXT)).contains("Rent a car"));
    }

    @Test
    public void weChatShareRefusedAsUnsupportedReportsAFailure() {
        final List<CTShare.CTShareResult> results = new ArrayList<>();
        WXBaseEntryActivity.shareTypeEnum = CTShare.CTShareType.CTShareTypeWeixinFriend;
        WXBaseEntryActivity.shareResultListener = new CTShare.CTShareResultListener() {
            @Override
            public void onShareResultBlock(CTShare.CTShareResult result, CTShare.CTShareType type, String message) {
                results.add(result);
            }
        };
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.transaction = "webpage1";
        resp.errCode = BaseResp.ErrCode.ERR_UNSUPPORT;
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(app, resp)).setup();
        WXBaseEntryActivity.shareResultListener = null;
        assertEquals(1, results.size());
        assertEquals(CTShare.CTShareResult.CTShareResultFail, results.get(0));
    }

    /** WeChat's answer to the app's entry screen, sent through the WeChat SDK's own channel. */
    public static Intent fromWeChat(Context context, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        bundle.putInt("_wxapi_command_type", resp.getType());
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = context.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = bundle;
        MMessageActV2.send(context, args);
        return Shadows.shadowOf((Application) context.getApplicationContext()).getNextStartedActivity();
    }
}
