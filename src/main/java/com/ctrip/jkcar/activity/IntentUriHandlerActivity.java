package com.ctrip.jkcar.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import com.ctrip.jkcar.base.JkCarApplication;
import com.ctrip.jkcar.h5.CtripH5Manager;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.bus.Bus;
import ctrip.business.schema.CtripSchemaURL;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.List;

public class IntentUriHandlerActivity extends CtripBaseActivity {

    private final static String TAG = "IntentUriActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e(TAG, "IntentUriHandlerActivity onCreate");
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        Uri uri = intent.getData();
        if (uri == null) {
            finish();
            return;
        }

        boolean canHandleURL = false;
        Log.e(TAG, "IntentUriHandlerActivity catch url = " + uri.toString());
        HashMap<String, String> map = CtripURLUtil.getValueMap(uri);
        String urlStr = uri.toString();
        String scheme = uri.getScheme();
        String host = uri.getHost();
        map.put("adUrl", urlStr);
        // The CRN check comes first, so any URL it accepts skips the jikecar branches below.
        if (CtripURLUtil.isCRNURL(urlStr)) {
            Bus.callData(this, "reactnative/START_CRN_CONTAINER", urlStr);
        } else if ("jikecar".equals(scheme) && "wireless".equals(host)) {
            // Plus signs become ampersands so that parameters joined with + split into separate
            // query pairs; the pattern is escaped because replaceAll takes a regex.
            if (urlStr.contains("+")) {
                urlStr = urlStr.replaceAll("\\+", "&");
            }
            uri = Uri.parse(urlStr);
            HashMap<String, String> uriMap = CtripURLUtil.getValueMap(uri);
            uriMap.put("adUrl", urlStr);

            CtripSchemaURL ctripSchemaURL = new CtripSchemaURL(uri);
            String pageName = ctripSchemaURL.getFormatedPageName();
            String jumpUrl = ctripSchemaURL.getFormatedURL();

            if (!StringUtil.emptyOrNull(jumpUrl) && !StringUtil.emptyOrNull(pageName)) {
                LogUtil.e("jump url==" + jumpUrl);

                // Only the h5 page name is handled here; other page names are dropped after
                // logging.
                if ("h5".equalsIgnoreCase(pageName)) {
                    canHandleURL = openCtripEncodedUri(uri, this);
                }
            }
        } else if (!urlStr.toLowerCase().startsWith("ctrip://") && !urlStr.toLowerCase().startsWith("http") && !urlStr.toLowerCase().startsWith("/")
                && "jikecar".equals(scheme)) {
            if (!isMainActivityAlive(this, "ComponentInfo{com.ctrip.jikecar/com.ctrip.jkcar.activity.SplashActivity}")
                    && !isMainActivityAlive(this, "ComponentInfo{com.ctrip.jikecar/ctrip.android.reactnative.CRNBaseActivity}")) {
                intent = new Intent(IntentUriHandlerActivity.this, SplashActivity.class);
                startActivity(intent);
                // finish() does not return, so the code below and the final finish() still run.
                finish();
            }

            if ("wireless".equals(host)) {
                Log.e(TAG, "boot uri : " + uri.toString());
                intent = new Intent(IntentUriHandlerActivity.this, IntentUriHandlerActivity.class);
                intent.setData(uri);
                startActivity(intent);
                finish();
            }
        }
        Log.e(TAG, "canHandleURL :" + canHandleURL);

        finish();
    }

    private static boolean openCtripEncodedUri(Uri encodedUri, Activity ctripServerActivity) {
        if (null == encodedUri || ctripServerActivity == null) {
            return false;
        }
        // When xlog is enabled, unless the environment is production and the package is the mcd
        // one, a URI with +type past its first character gets its +url, +type, +needguid and +GUID
        // separators rewritten to &. For example, ?a=1+url=QQ+type=1 becomes ?a=1&url=QQ&type=1.
        if(LogUtil.xlgEnabled() && (!Env.isProductEnv() || !ctrip.android.basebusiness.env.Package.isMCDPackage())) {
            String encodedURIStr = encodedUri.toString();
            if(!TextUtils.isEmpty(encodedURIStr) && encodedURIStr.indexOf("+type") > 0) {
                encodedURIStr = encodedURIStr.replace("+url=", "&url=").replace("+type=", "&type=").replace("+needguid=", "&needguid=").replace("+GUID=", "&GUID=");
                encodedUri = Uri.parse(encodedURIStr);
            }
        }
        Pair uriInfo = null;
        boolean parseResult;
        String nestUri = getQueryParameter("url", encodedUri);
        String nestUriType = getQueryParameter("type", encodedUri);

        // Starts as true, so a URI lacking url or type counts as handled without opening anything.
        // Only a Base64 or charset failure, or an unknown type, turns it false.
        parseResult = true;
        if(!TextUtils.isEmpty(nestUri) && !TextUtils.isEmpty(nestUriType)) {
            try {
                Object decodedBs64 = Base64.decode(nestUri, 0);
                if(decodedBs64 != null) {
                    String firstStr = new String((byte[])decodedBs64, "UTF-8");
                    uriInfo = new Pair(firstStr, nestUriType);
                }
            } catch (Throwable e) {
                parseResult = false;
            }
        }

        // The type must be all digits. A digit string too large for an int, such as 99999999999,
        // makes parseType return -1, which falls to default and gives false. Types 1 and 2 open
        // the decoded URL as H5, and types 3 to 5 are accepted with no action.
        if(null != uriInfo && TextUtils.isDigitsOnly((CharSequence)uriInfo.second)) {
            Log.e(TAG, "final url : " + (String)uriInfo.first);
            Log.e(TAG, "type : " + (String)uriInfo.second);
            switch(parseType((String)uriInfo.second)) {
                case 1:
                    CtripH5Manager.openUrl(JkCarApplication.getInstance(), (String)uriInfo.first, null);
                    break;
                case 2:
                    CtripH5Manager.openUrl(JkCarApplication.getInstance(), (String)uriInfo.first, null);
                    break;
                case 3:
                case 4:
                case 5:
                    break;
                default:
                    parseResult = false;
            }
        }

        return parseResult;
    }

    private static int parseType(String type) {
        try {
            return Integer.parseInt(type);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Walks the raw encoded query one &-separated pair at a time and returns the value still
     * percent-encoded. A key present without = yields an empty string, and an absent key yields
     * null. Example: for a=1&url=abc and key url, the first pair has separator 1 and key length 1,
     * so it is skipped. The second starts at 4 with separator 7; the key length 3 matches, giving
     * abc.
     */
    private static String getQueryParameter(@NonNull String key, @NonNull Uri encodedUri) {
        String query = encodedUri.getEncodedQuery();
        if (query == null) {
            return null;
        } else {
            // The key is encoded so it can be compared against the encoded query text.
            key = Uri.encode(key, null);
            int start = 0;
            int length = query.length();

            do {
                int next = query.indexOf('&', start);
                int end = next == -1 ? length : next;
                int separator = query.indexOf('=', start);
                // An = beyond this pair's end belongs to a later pair, so this pair is treated as
                // key-only.
                if (separator > end || separator == -1) {
                    separator = end;
                }

                if (separator - start == key.length() && query.regionMatches(start, key, 0, key.length())) {
                    return separator == end ? "" : query.substring(separator + 1, end);
                }

                if (next == -1) {
                    return null;
                }

                start = next + 1;
            } while (true);
        }
    }

    private boolean isMainActivityAlive(Context context, String baseActivity) {
        ActivityManager _manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Same task scan as in CtripBootActivity: up to 100 running tasks, true on the first
        // base-activity match.
        List<ActivityManager.RunningTaskInfo> tasks = _manager.getRunningTasks(100);
        boolean isMainActivityAlive = false;
        for (ActivityManager.RunningTaskInfo info : tasks) {
            if (info.baseActivity.toString().equals(baseActivity)) {
                Log.i(TAG, info.topActivity.getPackageName()
                        + " info.baseActivity.getPackageName()=" + info.baseActivity.getPackageName());
                isMainActivityAlive = true;
                break;
            }
        }
        return isMainActivityAlive;
    }
}
