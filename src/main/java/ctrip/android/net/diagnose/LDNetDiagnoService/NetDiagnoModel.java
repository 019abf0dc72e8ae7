/*
 * Holds one URL's diagnosis results as public fields, filled by LDNetDiagnoService and its
 * callbacks, and flattens them into a map.
 */
package ctrip.android.net.diagnose.LDNetDiagnoService;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class NetDiagnoModel {

    public String url;

    public String domain;

    /**
     * DNS lookup time in ms as reported by LDNetUtil; it stays 0 when resolution failed or was
     * skipped.
     */
    public long dnsTime;

    public ArrayList<String> dnsList = new ArrayList<>();

    public int pingTime;

    public int pingSuccessCount;

    public int tcpConnectTime;

    public int tcpSuccessCount;

    public String traceRouteDesc;

    public String error;

    /**
     * 0 means no error; the service sets -202 for an unusable URL and -303 when offline.
     */
    public int errorCode = 0;

    /**
     * Numeric fields and dnsList are always present, zeros included. traceRouteDesc and error are
     * added only when non-empty, and errorCode only when non-zero. The map holds dnsList itself,
     * so later edits to the model's list show through it.
     */
    public HashMap<String, Object> toMap() {
        HashMap<String, Object> stringObjectHashMap = new HashMap<>();
        stringObjectHashMap.put("url", url);
        stringObjectHashMap.put("domain", domain);
        stringObjectHashMap.put("dnsTime", dnsTime);
        stringObjectHashMap.put("dnsList", dnsList);
        stringObjectHashMap.put("tcpConnectTime", tcpConnectTime);
        stringObjectHashMap.put("tcpSuccessCount", tcpSuccessCount);
        stringObjectHashMap.put("pingTime", pingTime);
        stringObjectHashMap.put("pingSuccessCount", pingSuccessCount);
        if (!TextUtils.isEmpty(traceRouteDesc)) {
            stringObjectHashMap.put("traceRouteDesc", traceRouteDesc);
        }
        if (!TextUtils.isEmpty(error)) {
            stringObjectHashMap.put("error", error);
        }
        if (errorCode != 0) {
            stringObjectHashMap.put("errorCode", errorCode);
        }
        return stringObjectHashMap;
    }
}
