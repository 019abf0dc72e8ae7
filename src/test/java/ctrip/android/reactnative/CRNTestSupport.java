package ctrip.android.reactnative;

import android.os.Looper;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

final class CRNTestSupport {

    private CRNTestSupport() {
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(25);
        }
        return false;
    }
}
