package ctrip.foundation.util.threadUtils;

/**
 * Posts work to the main thread.
 */
public class UiHandler {

    public static void post(Runnable runnable) {
        ThreadUtils.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        ThreadUtils.postDelayed(runnable, delayMillis);
    }

    public static void removeCallback(Runnable runnable) {
        if (runnable != null) {
            ThreadUtils.getMainHandler().removeCallbacks(runnable);
        }
    }
}
