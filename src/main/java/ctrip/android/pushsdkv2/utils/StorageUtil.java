/*
 * Keeps the push token in a private SharedPreferences file; the getter returns an empty string
 * until a token has been saved.
 */
package ctrip.android.pushsdkv2.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class StorageUtil {

    private static final String PUSHSDK_V2_KEY = "com_pushsdk_v2_key";
    private static final String TOKEN_KEY = "token_key";
    private static final String TURN_OFF_KEY = "turn_off_key";


    public static String getPushToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PUSHSDK_V2_KEY, Context.MODE_PRIVATE);
        return sp.getString(TOKEN_KEY, "");
    }

    public static void savePushToken(Context context, String token) {
        SharedPreferences sp = context.getSharedPreferences(PUSHSDK_V2_KEY, Context.MODE_PRIVATE);
        // commit writes synchronously and blocks the calling thread until the write finishes.
        sp.edit().putString(TOKEN_KEY, token).commit();
    }
}
