// Stand-in for the missing part of the QAuth sign-in SDK (com.mirazo.sdk), which no registry serves.
package com.mirazo.sdk.utils;

import android.util.Log;

public class QLog {
    private static final String TAG = "QAuthSDK";

    public static void e(Exception e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
