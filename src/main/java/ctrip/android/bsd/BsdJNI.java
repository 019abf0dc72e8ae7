/*
 * Loads the native bsdjni library, retrying once if the first load throws, and exposes its bspatch
 * function.
 */
package ctrip.android.bsd;

public class BsdJNI {
    static {
        try {
            System.loadLibrary("bsdjni");//first time
        } catch (Throwable e) {
            System.loadLibrary("bsdjni");//second time
        }
    }

    public static native int bspatch(String oldFilePath, String newFilePath, String patchFilePath);
}
