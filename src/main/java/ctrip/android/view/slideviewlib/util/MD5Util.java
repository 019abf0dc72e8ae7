package ctrip.android.view.slideviewlib.util;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import ctrip.foundation.util.StringUtil;

/**
 * The sign of the captcha requests: the parameters as key=value joined by "&" in their order, and
 * the MD5 of that text.
 */
public class MD5Util {

    public static String appendString(LinkedHashMap<String, String> params) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        return builder.toString();
    }

    public static String getMD5(String text) {
        return StringUtil.getMD5(text.getBytes(StandardCharsets.UTF_8));
    }
}
