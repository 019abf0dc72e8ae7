package ctrip.android.login;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import ctrip.android.basebusiness.ui.CtripEditableInfoBar;
import ctrip.android.bus.Bus;
import ctrip.android.basebusiness.ui.text.CtripEditText;
import ctrip.android.view.CtripLoginActivity;
import ctrip.business.login.CtripLoginModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 7, job 1 on the screen: CtripLoginManager.goLogin opens the login screen that the loginUI
 * host names; its form refuses an empty user name or password with its own message and logs in
 * with both against the sign-in stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginScreenTest {

    private CtripLoginActivity screen;

    @Before
    public void setUp() throws Exception {
        LoginTestSupport.startApp();
        Bus.callData(null, "login/logOut");
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        CtripLoginManager.goLogin(new CtripLoginModel.LoginModelBuilder(1).creat(), host);
        Intent started = shadowOf(host).getNextStartedActivity();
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
    }
}
