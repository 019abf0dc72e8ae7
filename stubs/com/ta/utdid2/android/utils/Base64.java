// Stand-in for the Base64 helper of the device id SDK com.ta.utdid2 (not served by any registry):
// the two calls the app makes, done with Android's own Base64.
package com.ta.utdid2.android.utils;

public class Base64 {
    public static byte[] decode(String str, int flags) {
        return android.util.Base64.decode(str, flags);
    }

    public static String encodeToString(byte[] input, int flags) {
        return android.util.Base64.encodeToString(input, flags);
    }
}
