package com.ctrip.ubt.mobile.metric;

import android.content.Context;

import com.ctrip.ubt.mobile.util.LogCatUtil;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * Resolves host names for web pages that ask which address a domain has.
 */
public class CDNCheck {
    private static final String LOG_TAG = "UBTMobileAgent-CDNCheck";
    private static final CDNCheck INSTANCE = new CDNCheck();
    private Context context;

    public static CDNCheck getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The host, its addresses (comma separated) and the lookup time; null when it does not resolve.
     */
    public Map<String, String> domainLookup(String host) {
        if (host == null || host.trim().length() == 0) {
            return null;
        }
        long start = System.currentTimeMillis();
        try {
            InetAddress[] addresses = InetAddress.getAllByName(host.trim());
            StringBuilder ips = new StringBuilder();
            for (InetAddress address : addresses) {
                if (ips.length() > 0) {
                    ips.append(',');
                }
                ips.append(address.getHostAddress());
            }
            Map<String, String> result = new HashMap<String, String>();
            result.put("host", host.trim());
            result.put("ip", ips.toString());
            result.put("cost", String.valueOf(System.currentTimeMillis() - start));
            return result;
        } catch (Exception e) {
            LogCatUtil.i(LOG_TAG, "lookup failed:" + host + " " + e.getMessage());
            return null;
        }
    }
}
