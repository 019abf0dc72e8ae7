package ctrip.base.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.ContentObserver;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collection;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.bus.Bus;
import ctrip.android.publicproduct.feedback.CtripScreenShotObserver;
import ctrip.android.service.abtest.CtripABTestingManager;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.business.R;
import ctrip.business.notification.innernotify.InAppNotificationUtil;
import ctrip.business.notification.innernotify.InnerNotifyModel;
import ctrip.business.notification.innernotify.InnerNotifyType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * After the app's own start every screen runs with its activity shadow: an in-app message
 * broadcast shows the banner on the screen in front, and the feedback part's screenshot watcher is
 * installed while a screen is shown (experiment 151109_ind_FeedB, version B).
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityShadowJobTest {

    @Test
    public void inAppMessageBroadcastShowsTheBanner() {
        Robolectric.buildActivity(CtripBaseActivity.class).setup();
        Dialog banner = sendOrderMessage();
        assertTrue(banner.isShowing());
        assertEquals("订单已确认", ((TextView) banner.findViewById(R.id.notify_in_title)).getText().toString());
        assertEquals("您的用车已预订", ((TextView) banner.findViewById(R.id.notify_in_body)).getText().toString());
        InAppNotificationUtil.cancleDialog();
    }

    @Test
    public void inAppMessageShowsTheBannerAfterAScreenIsPausedAndResumed() {
        // a translucent screen that opens and closes over it pauses and resumes it without a stop
        CtripBaseActivity screen = Robolectric.buildActivity(CtripBaseActivity.class).setup().pause().resume().get();
        Dialog banner = sendOrderMessage();
        assertTrue(banner.isShowing());
        // shown over this screen, not over one that another test left open
        Context owner = banner.getContext();
        while (!(owner instanceof Activity)) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        assertSame(screen, owner);
        InAppNotificationUtil.cancleDialog();
    }

    /** An order message as the app's in-app notification sends it; the banner that it shows. */
    private Dialog sendOrderMessage() {
        InnerNotifyModel model = new InnerNotifyModel();
        model.titleType = InnerNotifyType.ORDER_MESSAGE;
        model.title = "订单已确认";
        model.body = "您的用车已预订";
        InAppNotificationUtil.sendOpenIdentifyBroadcast(model);
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void screenshotWatcherIsInstalledWhileAScreenIsShown() {
        // the client id and the experiment's version as the app's services answer them
        ClientID.saveClientID("32509010011234567890");
        CtripABTestingManager.CtripABTestResultModel feedback = new CtripABTestingManager.CtripABTestResultModel();
        feedback.expCode = "151109_ind_FeedB";
        feedback.expVersion = "B";
        ArrayList<CtripABTestingManager.CtripABTestResultModel> results = new ArrayList<>();
        results.add(feedback);
        CtripABTestingManager.getInstance().setAbtestResultList(results);
        try {
            ActivityController<CtripBaseActivity> screen = Robolectric.buildActivity(CtripBaseActivity.class).setup();
            ShadowContentResolver resolver = shadowOf(screen.get().getContentResolver());
            Collection<ContentObserver> watchers = resolver.getContentObservers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            assertEquals(1, watchers.size());
            assertTrue(watchers.iterator().next() instanceof CtripScreenShotObserver);

            screen.pause().stop();
            assertTrue(resolver.getContentObservers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).isEmpty());
        } finally {
            // later tests start without a client id, as a new install does
            ClientID.getClientIDStore().saveClientId(ClientID.DEFAULT_CLIENTID);
        }
    }

    @After
    public void closeCaptcha() {
        // the captcha is one for the whole app: an open one would keep the next from showing
        Dialog captcha = ShadowDialog.getLatestDialog();
        if (captcha != null && captcha.isShowing()) {
            captcha.dismiss();
        }
    }

    /** The captcha that the shadow shows on the screen in front when the app's requests ask for it. */
    private Dialog showCaptcha() {
        CtripBaseActivity screen = Robolectric.buildActivity(CtripBaseActivity.class).setup().get();
        Bus.callData(screen, "commonbusiness/showSecurityDialog", screen);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void captchaSubmitIsOffAgainWhenTheCodeGetsShorterThanFour() {
        Dialog captcha = showCaptcha();
        EditText code = captcha.findViewById(R.id.enter_code);
        code.setText("ab12");
        assertTrue(captcha.findViewById(R.id.identify_sure_btn).isClickable());
        code.setText("ab1");
        assertFalse(captcha.findViewById(R.id.identify_sure_btn).isClickable());
    }
}
