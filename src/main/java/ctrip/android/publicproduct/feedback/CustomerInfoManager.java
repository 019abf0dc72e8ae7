/*
 * Asks a customer-service endpoint whether chat support is available for a page, and reports the
 * answer only through a registered listener. One lazily created instance holds the listener and
 * the URL being built. Callers set the listener before calling commitCustomerInfo, because every
 * callback path invokes it. The request carries a request head, the page id and the user id, and
 * is posted asynchronously with a 10-second timeout. The response's Result and
 * CustomerServiceEnable fields then choose between the success, failure and timeout callbacks.
 */
package ctrip.android.publicproduct.feedback;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.http.CtripHTTPCallback;
import ctrip.android.http.CtripHTTPClient;
import ctrip.business.comm.CommConfig;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerInfoManager {

    String baseUrl;
    private static volatile CustomerInfoManager customerInfoManager;

    /**
     * Double-checked locking on the volatile field means threads share a single instance without
     * locking once it exists.
     */
    public static CustomerInfoManager getInstance() {
        if (customerInfoManager == null) {
            synchronized (CustomerInfoManager.class) {
                if (customerInfoManager == null) {
                    customerInfoManager = new CustomerInfoManager();
                }
            }
        }
        return customerInfoManager;
    }

    private CustomerInfoManager() {
    }

    private OnCommitResultListener mListener;

    public void setOnCommitResultListener(OnCommitResultListener listener) {
        this.mListener = listener;
    }

    public String commitCustomerInfo(String pageId) {
        // Picks the host by environment: the FAT or UAT test host in a test environment, and the
        // production host otherwise.
        if (Env.isTestEnv()) {
            if (Env.isFAT()) {
                baseUrl = "https://m.fat.servicetest.example/restapi/soa2/10290/json/";
            } else if (Env.isUAT()) {
                baseUrl = "https://m.uat.servicetest.example/restapi/soa2/10290/json/";
            }
        } else {
            baseUrl = "https://m.serviceprod.example/restapi/soa2/10290/json/";
        }

        String method = "GetCustomerServiceInfo";
        // Appends the service method name to form the full endpoint, for example
        // ".../json/GetCustomerServiceInfo".
        baseUrl += method;

        JSONObject request = new JSONObject();
        try {
            request.put("head", CtripHTTPClient.buildRequestHead(null));
            request.put("PageID", pageId);
            request.put("UID", CommConfig.getInstance().getCommConfigSource().getUserID());
            CtripHTTPClient httpClient = CtripHTTPClient.getNewClient();
            // Returns at once; the outcome arrives later on one of the callbacks below, not
            // through this method's return value.
            httpClient.asyncPostWithTimeout(baseUrl, request.toString(), new CtripHTTPCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    if (e != null) {
                        String message = e.getMessage();
                        // A timeout is detected only by the text "timeout" in the exception
                        // message; any other IOException, or a null exception, reports a plain
                        // failure.
                        if (message != null && message.contains("timeout")) {
                            mListener.OnSendTimeOut();
                        } else {
                            mListener.OnSendFailed();
                        }
                    } else {
                        mListener.OnSendFailed();
                    }
                }

                @Override
                public void onResponse(Response response) throws IOException {

                    ResponseBody body = response.body();
                    String respStr = new String(body.bytes(), "utf-8");
                    try {
                        JSONObject jsonObject = new JSONObject(respStr);
                        String status  = jsonObject.optString("Result");
                        // Only "True" or "true" count as success; a missing Result becomes an
                        // empty string through optString and falls to failure.
                        if (status.equals("True") || status.equals("true")) {
                            boolean customerEnable = jsonObject.optBoolean("CustomerServiceEnable");
                            String buType = jsonObject.optString("BUType");
                            String buName = jsonObject.optString("BUName");
                            String channel = jsonObject.optString("ChannelName");
                            String chatUrl = jsonObject.optString("ChatUrl");
                            // optBoolean yields false when the flag is absent, so a true Result
                            // without CustomerServiceEnable still reports failure.
                            if (customerEnable) {
                                mListener.OnSendSuccess(chatUrl,channel,buType,buName);
                            } else {
                                mListener.OnSendFailed();
                            }
                        } else {
                            mListener.OnSendFailed();
                        }
                    } catch (JSONException e) {
                        // A body that is not valid JSON is reported as a failure, not as a
                        // timeout.
                        mListener.OnSendFailed();
                    }

                }
            }, 10000);
        } catch (JSONException e) {
            // A failure while building the request is only printed: no request is sent and no
            // listener method is called.
            e.printStackTrace();
        }
        // Always returns an empty string, whatever the outcome.
        return "";
    }

    public interface OnCommitResultListener {
        void OnSendSuccess(String chatUrl,String channel,String buType,String buName);

        void OnSendFailed();

        void OnSendTimeOut();
    }
}
