/*
 * URL helpers. getValueMap turns a Uri's query, plus its fragment when present, into a
 * key-to-value map. addFromFlagForURL tags a URL with a from-native flag and stamps a time after a
 * cache key. Two predicates classify URLs by their scheme prefix or by CRN markers.
 */
package ctrip.foundation.util;

import android.net.Uri;

import java.net.URI;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

public class CtripURLUtil {

    public static final String CRN_MODULE_NAME_KEY = "crnmodulename";
    public static final String CRN_TYPE_URL_KEY = "crntype=1";

    public static HashMap<String, String> getValueMap(final Uri inRefUri) {
        HashMap<String, String> parameterMap = new HashMap<String, String>();
        if (inRefUri != null) {
            String query = inRefUri.getEncodedQuery();
            String ref = inRefUri.getEncodedFragment();
            // A missing part or the literal text null counts as empty, and a nonempty fragment is
            // joined after '#'.
            query = StringUtil.emptyOrNull(query) || query.equals("null") ? "" : query;
            ref = StringUtil.emptyOrNull(ref) || ref.equals("null") ? "" : ref;
            String strUrl = StringUtil.emptyOrNull(ref) ? query : query + "#" + ref;

            if (StringUtil.emptyOrNull(strUrl)) {
                return parameterMap;
            }
            Set<String> keySetWithoutRef = new LinkedHashSet<String>();
            int pos = 0;
            // Each pass takes the text from pos to the next '&' (or the end) as one pair, and the
            // key ends at the first '=' before that '&'. For a=1&b=2 the passes read keys a and b.
            // A trailing '&' ends the loop.
            do {
                int indexOfAmpersand = strUrl.indexOf('&', pos);
                if (indexOfAmpersand == -1) {
                    indexOfAmpersand = strUrl.length();
                }
                int indexOfEqualSign = strUrl.indexOf('=', pos);
                if (indexOfEqualSign > indexOfAmpersand || indexOfEqualSign == -1) {
                    indexOfEqualSign = indexOfAmpersand;
                }
                String key = strUrl.substring(pos, indexOfEqualSign);
                keySetWithoutRef.add(Uri.decode(key));
                // When the joined text contains '#', values are cut from the raw text up to the
                // next '&' and stored undecoded, while keys are always decoded.
                if (strUrl.contains("#")) {
                    indexOfAmpersand = strUrl.indexOf('&', indexOfEqualSign);
                    if (indexOfAmpersand == -1) {
                        indexOfAmpersand = strUrl.length();
                    }
                    String value = "";
                    if ((indexOfEqualSign + 1) <= indexOfAmpersand) {
                        value = strUrl.substring(indexOfEqualSign + 1, indexOfAmpersand);
                    }
                    parameterMap.put(Uri.decode(key), value);
                } else {
                    // Without '#', the value comes from Uri.getQueryParameter, which decodes it
                    // and returns the first occurrence of a repeated key.
                    parameterMap.put(Uri.decode(key), inRefUri.getQueryParameter(Uri.decode(key)));
                }
                pos = indexOfAmpersand + 1;
            } while (pos < strUrl.length());
        }
        return parameterMap;
    }

    public static boolean isOnlineHTTPURL(String inUrl) {
        if (StringUtil.emptyOrNull(inUrl)) {
            return false;
        }

        // A case-insensitive prefix test, so both http and https URLs count.
        return inUrl.toLowerCase().startsWith("http");
    }

    private static final String kAppendingURLFlag = "from_native_page=1";
    private static final String kDisableWebviewCacheKey = "disable_webview_cache_key=1";

    public static String addFromFlagForURL(String inUrl) {
        if (StringUtil.emptyOrNull(inUrl)) {
            return "";
        }
        boolean isShortURL = false;
        try {
            URI urid = new URI(inUrl);
            String host = urid.getHost();
            // URLs on the two listed short-link hosts are returned unchanged; a string that URI
            // can't parse is treated as not short.
            if (!StringUtil.emptyOrNull(host) && (host.equalsIgnoreCase("t.cn") || host.equalsIgnoreCase("t.shortlink.example"))) {
                isShortURL = true;
            }
        } catch (Exception ex) {
        }

        if (isShortURL) {
            return inUrl;
        }
        // The flag is added once, with '&' if the URL already has a '?' and '?' otherwise; for
        // example, a.html becomes a.html?from_native_page=1.
        if (!inUrl.contains(kAppendingURLFlag)) {
            if (inUrl.contains("?")) {
                inUrl += "&" + kAppendingURLFlag;
            } else {
                inUrl += "?" + kAppendingURLFlag;
            }
        }
        if (isOnlineHTTPURL(inUrl)) {
            // Every occurrence of the key gets the current time in seconds appended right after
            // its =1, so ...=1 at time T becomes ...=1T, giving a different URL on each call.
            if (inUrl.contains(kDisableWebviewCacheKey)) {
                long time = CtripTime.getCurrentCalendar().getTimeInMillis() / 1000;
                inUrl = inUrl.replace(kDisableWebviewCacheKey, kDisableWebviewCacheKey + time);
            }
        }
        return inUrl;
    }

    public static boolean isCRNURL(String url) {
        // True only when the URL has a '?' and contains both crnmodulename and crntype=1, compared
        // case-insensitively anywhere in the string.
        return url != null && url.length() > 0 && url.indexOf('?') > -1 &&
                url.toLowerCase().contains(CRN_MODULE_NAME_KEY.toLowerCase()) && url.toLowerCase().contains(CRN_TYPE_URL_KEY.toLowerCase());
    }


}
