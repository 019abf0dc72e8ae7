/*
 * Static helpers used across the downloader: null-safe string and collection checks, tolerant
 * number parsing, Android network and storage queries, MD5 hex digests of strings and files, the
 * .apk path for a download key, and conversion of long arrays to and from JSON text.
 */
package ctrip.business.filedownloader.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import ctrip.business.filedownloader.FileTypePolicy;
import ctrip.foundation.util.NetworkStateUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public final class Utils {
    private Utils() {
    }

    public static boolean equals(String a, String b) {
        // Two nulls count as equal, and one null never equals a non-null string.
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isEmpty(Collection col) {
        return col == null || col.isEmpty();
    }

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static long safeConvertLong(String string, long defaultValue) {
        try {
            // Any unparseable text, null included, yields defaultValue instead of an exception.
            return Long.parseLong(string);
        } catch (NumberFormatException ignored) {
            return defaultValue;
        }
    }

    public static Map<String, String> getActionLogExtraMap(boolean wifiOnly, String url) {
        Map<String, String> extra = new HashMap<>();
        extra.put("networkType", NetworkStateUtil.getNetworkTypeInfo());
        // wifiOnly true is logged as "zeroflow", false as "main".
        extra.put("downtype", wifiOnly ? "zeroflow" : "main");
        extra.put("url", url);
        return extra;
    }

    public static boolean isWifiConnect(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWiFiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A null NetworkInfo, where no Wi-Fi network type is reported, is treated as not
        // connected.
        if (mWiFiNetworkInfo != null) {
            return mWiFiNetworkInfo.isConnected();
        }

        return false;
    }

    public static String getApkFilePath(String fileKey) {
        // The key is hashed, so it maps to a file name of normally 32 hex characters under
        // DOWNLOAD_DIR, and the same key gives the same path on every call.
        return FileTypePolicy.DOWNLOAD_DIR + md5(fileKey) + ".apk";
    }

    public static String md5(String input) {
        byte[] digest;
        try {
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            digest = algorithm.digest(input.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return input;
        }

        StringBuilder hexString = new StringBuilder(digest.length * 2);
        for (byte aDigest : digest) {
            // Masking with 0xFF turns the signed byte into 0..255, and values below 0x10 get a
            // leading zero so that each byte yields two hex digits, e.g. 0x0A becomes "0a".
            int b = aDigest & 0xFF;
            if (b < 0x10) hexString.append('0');
            hexString.append(Integer.toHexString(b));
        }

        return hexString.toString();
    }

    public static String getFileMD5String(File file) {
        // Stays empty when the file cannot be opened or read, so callers get "" rather than an
        // exception.
        String result = "";
        FileInputStream fis = null;
        try {
            MessageDigest messageDigester = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int length = -1;
            // Reads in 8 KB chunks and feeds only the bytes actually read, so large files are
            // hashed without loading them whole.
            while ((length = fis.read(buffer)) != -1) {
                messageDigester.update(buffer, 0, length);
            }
            byte[] digest = messageDigester.digest();
            StringBuilder hexString = new StringBuilder(digest.length * 2);
            for (int i = 0, digestLength = digest.length; i < digestLength; i++) {
                byte aDigest = digest[i];
                int b = aDigest & 0xFF;
                if (b < 0x10) {
                    hexString.append('0');
                }
                hexString.append(Integer.toHexString(b));
            }
            result = hexString.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public static File getFileDir(Context context) {
        File fileDir = null;
        // Prefers the app's external cache when external storage is mounted, and falls back to the
        // internal cache dir when it is not mounted or when getExternalCacheDir returns null.
        if (isSdAvailable()) {
            fileDir = context.getExternalCacheDir();
        }
        if (fileDir == null) {
            fileDir = context.getCacheDir();
        }
        return fileDir;
    }

    private static boolean isSdAvailable() {
        final String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    public static long[] decodeLongArrayFromJson(String json) throws JSONException {
        // Malformed JSON or non-numeric elements throw JSONException; "[]" yields an empty array.
        JSONArray jsonArray = new JSONArray(json);
        final int length = jsonArray.length();
        long[] ret = new long[length];
        for (int i = 0; i < length; i++) {
            ret[i] = jsonArray.getLong(i);
        }
        return ret;
    }

    public static String encodeJsonFromLongArray(long[] array) throws JSONException {
        // Produces text that decodeLongArrayFromJson can read back, e.g. {1, 2, 3} becomes "[1, 2,
        // 3]" and an empty array becomes "[]".
        final StringBuilder jsonBuilder = new StringBuilder("[");
        final int size = array.length;
        for (int i = 0; i < size; i++) {
            jsonBuilder.append(array[i]);
            if (i != size - 1) {
                jsonBuilder.append(", ");
            }
        }
        jsonBuilder.append("]");
        return jsonBuilder.toString();
    }
}
