package ctrip.android.login;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import ctrip.android.basebusiness.ui.CtripEditableInfoBar;
import ctrip.android.bus.Bus;
import ctrip.android.basebusiness.ui.text.CtripEditText;
import ctrip.android.view.CtripLoginActivity;
import ctrip.business.schema.IntentUriHandlerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Log in on the screen: the account page link (ctrip://wireless/myctrip_myaccount) opens the login
 * screen for a guest; its form refuses an empty user name or password with its own message and logs
 * in with both against the sign-in stand-in, then closes and hands the link on; its tabs show Chinese.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    private CtripLoginActivity screen;

    @Before
    public void setUp() throws Exception {
        LoginTestSupport.startApp();
        Bus.callData(null, "login/logOut");
        // the account page link, as Android delivers it: it needs a member, so the log-in screen opens
        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ctrip://wireless/myctrip_myaccount"));
        Robolectric.buildActivity(IntentUriHandlerActivity.class, link).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CtripLoginActivity.class.getName(), started.getComponent().getClassName());
        screen = Robolectric.buildActivity(CtripLoginActivity.class, started).setup().get();
    }

    /** A tap more than 500 ms after the last one (the screen drops faster taps). */
    private void tapLogin() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(R.id.button_login_update).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String latestToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString();
    }

    @Test
    public void emptyUserNameOrPasswordIsRefusedAndBothLogIn() throws Exception {
        CtripEditableInfoBar user = (CtripEditableInfoBar) screen.findViewById(R.id.login_account_infoBar);
        CtripEditText password = (CtripEditText) screen.findViewById(R.id.login_password_infoBar);
        // the screen fills in the account of an earlier login; start from empty fields
        user.setEditorText("");
        password.setEditorText("");
        tapLogin();
        assertEquals("请输入登录名", latestToast());

        user.setEditorText("alice");
        tapLogin();
        assertEquals("请输入密码", latestToast());

        password.setEditorText("secret88");
        tapLogin();
        assertTrue(LoginTestSupport.await(() -> CtripLoginManager.isMemberLogin()));
        assertEquals("alice", CtripLoginManager.getUserModel().userID);
        // the screen closes and hands the link it was opened for on
        assertTrue(LoginTestSupport.await(() -> screen.isFinishing()));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IntentUriHandlerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ctrip://wireless/myctrip_myaccount", next.getDataString());
    }

    /** The form reads top to bottom: tabs, account, password (each with its hint), then the log-in button. */
    @Test
    public void theFormReadsTopToBottom() {
        int last = -1;
        for (int id : new int[]{R.id.login_group_normallogin_mobilelogin_switch, R.id.login_account_infoBar,
                R.id.login_password_infoBar, R.id.button_login_update}) {
            int[] at = new int[2];
            screen.findViewById(id).getLocationInWindow(at);
            assertTrue(at[1] > last);
            last = at[1];
        }
        assertEquals("请输入登录名", ((CtripEditableInfoBar) screen.findViewById(R.id.login_account_infoBar)).getmEditText().getHint().toString());
        assertEquals("请输入密码", ((CtripEditText) screen.findViewById(R.id.login_password_infoBar)).getmEditText().getHint().toString());
    }

    /** The screen's account/mobile tabs show the app's own language. */
    @Test
    public void loginTabsShowChinese() {
        ViewGroup tabs = (ViewGroup) screen.findViewById(R.id.login_group_normallogin_mobilelogin_switch);
        assertEquals("账号登录", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("手机号登录", ((TextView) tabs.getChildAt(1)).getText().toString());
    }
}
