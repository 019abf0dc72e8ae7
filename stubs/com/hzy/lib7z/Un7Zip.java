// Stand-in for the native 7z extractor com.hzy.lib7z.Un7Zip (its native library is not part of
// this build). Nothing is extracted: both calls answer false, as the library does when it fails.
package com.hzy.lib7z;

import android.content.Context;

public class Un7Zip {

    public static boolean extract7z(String filePath, String outPath) {
        return false;
    }

    public static boolean extract7zFromAssets(Context context, String assetPath, String outPath) {
        return false;
    }
}
