package ctrip.android.reactnative;

import android.app.Application;
import android.os.Looper;

import com.ctrip.jkcar.base.BaseLibsInit;

import java.util.concurrent.Callable;

import ctrip.foundation.FoundationContextHolder;

import static org.robolectric.Shadows.shadowOf;

final class CRNTestSupport {

    private CRNTestSupport() {
    }

    /**
     * The app's start as far as CRN needs it: JkCarApplication's context holders and BaseLibsInit
     * (Bus hosts, CRN config with the app's plugins, native modules and view managers). The rest
     * of JkCarApplication.onCreate calls the app's servers and its native codec.
     */
    static void startApp(Application app) {
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        BaseLibsInit.init(app);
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
