/*
 * Static methods that each throw on purpose: the first two dereference a null String, and the
 * third writes index 3 of a three-element array.
 */
package ctrip.android.debug.test;

/**
 * 用来测试java层级 crash
 */
public class JavaCrashUtils {

    public static void makeCrash1() {
        String test = null;
        test.charAt(9);
    }

    public static void makeCrash2() {
        String test = null;
        test.charAt(9);
    }

    public static void makeCrash3() {
        String[] data = new String[3];
        data[3] = "123123";
    }
}
