/*
 * Loads the debugcrash native library at class initialization so the two native methods can
 * resolve when called.
 */
package ctrip.android.debug.test;

/**
 * 用来测试ndk 的crash
 */
public class NDKCrashUtils {

    static {
        try {
            System.loadLibrary("debugcrash");
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public native int makeCrash();
    public native int makeCrash2();
}
