/*
 * Posts a JSON payload of performance figures to a fixed test-portal endpoint through the app's
 * HTTP client and does not wait for a reply. getInstance lazily creates one shared instance.
 * Callers build a JSONObject and pass it to sendPerformanceData, which adds a request head, posts
 * it asynchronously and only logs the outcome.
 */
package ctrip.android.test;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.http.CtripHTTPCallback;
import ctrip.android.http.CtripHTTPClient;
import ctrip.foundation.util.LogUtil;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

public class CtripPerformanceTestManager {

    /**
     * Marked volatile so that the double-checked creation in getInstance hands other threads a
     * fully built instance.
     */
    private static volatile CtripPerformanceTestManager performanceManager;



    public static CtripPerformanceTestManager getInstance() {
        if (performanceManager == null) {
            synchronized (CtripPerformanceTestManager.class) {
                if (performanceManager == null) {
                    performanceManager = new CtripPerformanceTestManager();
                }
            }
        }
        return performanceManager;
    }

    X509TrustManager mTrustManager = new X509TrustManager() {
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
        }

        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    };

    public void sendPerformanceData(JSONObject params) {
        // The base URL is chosen by environment. A test environment that is neither FAT nor UAT
        // keeps the empty default, so only the method name is posted to.
        String url = "";
        if (Env.isTestEnv()) {
            if (Env.isFAT()) {
                url = "http://172.16.225.101:5388/portal/service/system-test/";
            } else if (Env.isUAT()) {
                url = "http://172.16.225.101:5388/portal/service/system-test/";
            }
        } else {
            url = "http://172.16.225.101:5388/portal/service/system-test/";
        }
        String tragetMehod = "raw-data";
        // A null payload sends nothing.
        if (params == null) {
            return;
        }
        try {
            // The standard request head is written into the caller's own object, so params is
            // changed in place. A JSONException is only printed, and the post still goes ahead
            // without a head.
            params.put("head", CtripHTTPClient.buildRequestHead(null));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CtripHTTPClient httpClient = CtripHTTPClient.getNewClient();
        // asyncPost returns at once. Both callbacks only write a debug log, so the caller gets no
        // result or error back.
        httpClient.asyncPost(url + tragetMehod, params.toString(),
                new CtripHTTPCallback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        LogUtil.d("buge_test"+request);
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        LogUtil.d("buge_test"+response);
                    }
                });
    }


}
