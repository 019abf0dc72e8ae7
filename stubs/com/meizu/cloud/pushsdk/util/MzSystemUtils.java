// Stand-in for the Meizu push SDK's system helper (com.meizu.cloud.pushsdk.util.MzSystemUtils),
// which no registry serves: tells a Meizu device by its brand.
package com.meizu.cloud.pushsdk.util;

import android.os.Build;

public class MzSystemUtils {

    public static boolean isBrandMeizu() {
        return "meizu".equalsIgnoreCase(Build.BRAND);
    }
}
