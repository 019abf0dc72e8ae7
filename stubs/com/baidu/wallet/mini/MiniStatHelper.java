// Stand-in for the Baidu wallet mini SDK helper (not served by any registry). No Baidu wallet app
// or service is present: no intent resolves, the pay type is the H5 page, statistics go to the
// log only.
package com.baidu.wallet.mini;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class MiniStatHelper {

    private static MiniStatHelper instance;

    public static synchronized MiniStatHelper get(Context context) {
        if (instance == null) {
            instance = new MiniStatHelper();
        }
        return instance;
    }

    public String getStatUrl() {
        return "";
    }

    public String getSchemeUrl() {
        return "about:blank";
    }

    public String getAuthUrl() {
        return "about:blank";
    }

    public Map<String, String> buildStatParams(String stage, String orderInfo, String remotePkgName, String payType,
                                               String version, String result) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("stage", stage);
        params.put("order_info", orderInfo);
        params.put("remote_pkg", remotePkgName);
        params.put("pay_type", payType);
        params.put("version", version);
        params.put("result", result);
        return params;
    }

    public String encodeStatParams(Map<String, String> params) {
        return String.valueOf(params);
    }

    /** Statistics are not sent anywhere. */
    public void post(String url, int type, String body) {
        Log.d("MiniStatHelper", body);
    }

    public ArrayList<String> buildEventValues(String orderInfo, Exception error, String... values) {
        ArrayList<String> list = new ArrayList<String>();
        list.add(orderInfo);
        list.add(error == null ? "" : String.valueOf(error.getMessage()));
        for (String value : values) {
            list.add(value);
        }
        return list;
    }

    /** 1: the wallet's pay page (app activity), falling back to H5. */
    public int resolvePayType(Context context, String packageName, String invokeType) {
        return 1;
    }

    public Intent findRemoteIntent(Context context, Intent intent, String packageName) {
        return null;
    }

    public Intent findBindIntent(Context context, Intent intent, String packageName) {
        return intent;
    }
}
