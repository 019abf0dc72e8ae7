package ctrip.foundation.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetUtil {

    private final static String PREFIX = "assets://";


    public static String readStringFromAsset(Context context, String assetPath) {

        String result = "";
        InputStream inputStream = null;

        try {

            if (assetPath.startsWith(PREFIX)) {
                assetPath = assetPath.substring(PREFIX.length());
            }
            inputStream = context.getAssets().open(assetPath);
            // Decodes with the platform default charset, reading up to 1024 chars per call until
            // read returns -1.
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

            char[] buffer = new char[1024];
            StringBuilder bundleBuilder = new StringBuilder();
            int len;
            while ((len = inputStreamReader.read(buffer)) != -1) {
                bundleBuilder.append(buffer, 0, len);
            }
            result = bundleBuilder.toString();

        } catch (IOException e) {

            // A missing or unreadable asset is logged and yields the empty string, and so does an
            // empty file.
            LogUtil.d("error when read string from" + assetPath, e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return result;
    }
}
