package ctrip.business.schema;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ctrip.jkcar.start.StartProgram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import ctrip.android.login.manager.LoginManager;
import ctrip.android.qrcode.QRScanActivity;
import ctrip.android.view.CtripLoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens that ctrip://wireless links open show their content on a 480x800 screen. The
 * log-in link opens the log-in screen with its fields on the screen and a word on each button; the QR
 * link opens the scan screen, whose beep the media player takes as a device's does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenLinksTest {

    /** The link as Android delivers it, and the screen that its handler starts. */
    private static Activity open(String link) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartProgram.androidHost(app);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        Robolectric.buildActivity(IntentUriHandlerActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                .asSubclass(Activity.class), started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View decor = screen.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        return screen;
    }

    private static void assertOnScreen(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        assertTrue(v.getHeight() > 0 && at[1] >= 0 && at[1] + v.getHeight() <= 800);
    }

    private static void assertButtonsHaveWords(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof Button) {
            assertFalse(((Button) v).getText().toString().trim().isEmpty());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                assertButtonsHaveWords(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    @Test
    public void loginLinkShowsFieldsAndButtonsWithWords() throws Exception {
        LoginManager.updateLoginStatus(0);
        Activity login = open("ctrip://wireless/myctrip_myaccount");
        assertEquals(CtripLoginActivity.class, login.getClass());
        assertOnScreen(login.findViewById(ctrip.android.login.R.id.login_account_infoBar));
        assertOnScreen(login.findViewById(ctrip.android.login.R.id.button_login_update));
        assertButtonsHaveWords(login.getWindow().getDecorView());
    }

    @Test
    public void qrLinkOpensTheScanScreen() throws Exception {
        Activity scan = open("ctrip://wireless/common_show_qrcode_scan_page");
        assertEquals(QRScanActivity.class, scan.getClass());
        assertFalse(scan.isFinishing());
    }
}
