package ctrip.android.login;

import com.ctrip.standin.sotp.SotpStandInServer;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app (JkCarApplication) as a tester sets it up: the stand-in servers started and the app's
 * own test environment and server settings pointed at them.
 */
final class LoginTestSupport {

    private LoginTestSupport() {
    }

    static void startApp() throws Exception {
        SotpStandInServer.startForApp();
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    static boolean await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
