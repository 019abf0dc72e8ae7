package ctrip.foundation.util;

import android.net.Uri;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * String helpers shared by the app.
 */
public class StringUtil {

    /** true for null or "". */
    public static boolean emptyOrNull(String str) {
        return str == null || str.length() == 0;
    }

    /** true when the array is null, has no item, or every item is null or "". */
    public static boolean emptyOrNull(String[] strs) {
        if (strs == null) {
            return true;
        }
        for (String s : strs) {
            if (!emptyOrNull(s)) {
                return false;
            }
        }
        return true;
    }

    /** true for null or "". */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /** true for null or text made only of whitespace. */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    public static String getUnNullString(String str) {
        return str == null ? "" : str;
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        if (a == null) {
            return b == null;
        }
        return a.equalsIgnoreCase(b);
    }

    /** Null-safe equality: two nulls are equal. */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** -1 when the text is no integer. */
    public static int toInt(String str) {
        return toInt(str, -1);
    }

    public static int toInt(String str, int defaultValue) {
        if (isBlank(str)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** -1 when the text is no integer. */
    public static long toLong(String str) {
        if (isBlank(str)) {
            return -1;
        }
        try {
            return Long.parseLong(str.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** 0 when the text is no number. */
    public static double toDouble(String str) {
        if (isBlank(str)) {
            return 0;
        }
        try {
            return Double.parseDouble(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 1 when the text is made only of the digits 0-9, else 0. */
    public static int isNumString(String str) {
        if (emptyOrNull(str)) {
            return 0;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c < '0' || c > '9') {
                return 0;
            }
        }
        return 1;
    }

    /** Length in which each character outside ASCII (full-width, Chinese) counts twice. */
    public static int getSBCCaseLength(String str) {
        if (str == null) {
            return 0;
        }
        int len = 0;
        for (int i = 0; i < str.length(); i++) {
            len += str.charAt(i) > 0x7F ? 2 : 1;
        }
        return len;
    }

    public static boolean isContainChinese(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c >= 0x4E00 && c <= 0x9FA5) {
                return true;
            }
        }
        return false;
    }

    /** The first len characters, or the whole text when shorter; "" for null. */
    public static String subString(String str, int len) {
        if (str == null) {
            return "";
        }
        return str.length() <= len ? str : str.substring(0, len);
    }

    public static String replaceStr(String str, String target, String replacement) {
        if (str == null || emptyOrNull(target)) {
            return str;
        }
        return str.replace(target, replacement == null ? "" : replacement);
    }

    /** The part at position of str split by separator; "" when there is no such part. */
    public static String getSplitTextWithinPosition(String str, String separator, int position) {
        if (str == null || separator == null || position < 0) {
            return "";
        }
        String[] parts = str.split(java.util.regex.Pattern.quote(separator));
        return position < parts.length ? parts[position] : "";
    }

    /** Doubles single quotes so the text can stand inside a quoted SQL literal. */
    public static String escapeSql(String str) {
        if (str == null) {
            return null;
        }
        return str.replace("'", "''");
    }

    /** Lower-case hex MD5 of the bytes; "" when they are null. */
    public static String getMD5(byte[] source) {
        if (source == null) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(source);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format(Locale.US, "%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtil.e("StringUtil", "getMD5", e);
            return "";
        }
    }

    /** "¥" for the yuan codes RMB and CNY, else the code itself; "" for null. */
    public static String getFormatCurrency(String currency) {
        if (currency == null) {
            return "";
        }
        if ("RMB".equalsIgnoreCase(currency) || "CNY".equalsIgnoreCase(currency)) {
            return "\u00A5";
        }
        return currency;
    }

    /** Seconds as "mm:ss", or "HH:mm:ss" from one hour on. */
    public static String getTalkTime(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        int h = seconds / 3600;
        int m = (seconds % 3600) / 60;
        int s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** Great-circle distance in metres between two latitude/longitude points. */
    public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
        double earthRadius = 6378137.0;
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lng1) - Math.toRadians(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return s * earthRadius;
    }

    /** true for http(s) URLs whose host is the app's own domain. */
    public static boolean isCtripURL(String url) {
        if (emptyOrNull(url)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url.trim());
            String scheme = uri.getScheme();
            String host = uri.getHost();
            if (scheme == null || host == null
                    || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
                return false;
            }
            host = host.toLowerCase(Locale.US);
            return host.equals("ctrip.com") || host.endsWith(".ctrip.com");
        } catch (Exception e) {
            return false;
        }
    }

    public static String getDescriptionFromException(Exception e) {
        if (e == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
