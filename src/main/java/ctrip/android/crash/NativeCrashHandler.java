/*
 * Loads the nativecrash library when the class is first used and starts native crash capture
 * through it at most once.
 */
package ctrip.android.crash;

public class NativeCrashHandler {
    private native static int nativeInit();

    public static native int test();

    private static boolean sInitNativeCrashCapture = false;

    static {
        try {
            System.loadLibrary("nativecrash");
            sInitNativeCrashCapture = true;
        } catch (Throwable e) {
            sInitNativeCrashCapture = false;
            e.printStackTrace();
        }
    }

    public static int init() {
        int ret = -1;
        // The flag is cleared before the call, so later init calls return -1, as does any call
        // after a failed library load.
        if (sInitNativeCrashCapture) {
            sInitNativeCrashCapture = false;
            ret = nativeInit();
        }
        return ret;
    }

    public static void uncaughtException() {
        System.out.println("------CRASH uncaughtException");
    }

}
