/*
 * Asks a remote service for an app-launch schema URL and reports the result to a caller-supplied
 * listener. The shared instance comes from getInstance. commitIdentifyCode picks a host by
 * environment, posts device, marketing and screen values as JSON asynchronously, and routes the
 * reply to the OnSenceReduction success or failure method. The method itself returns an empty
 * string at once, so results arrive only through the listener.
 */
package ctrip.android.publicproduct.home.sender;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.http.CtripHTTPCallback;
import ctrip.android.http.CtripHTTPClient;
import ctrip.android.publicproduct.home.view.utils.HomeHttpUtil;
import ctrip.business.util.DeviceInfoUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home页 AppLaunch
 */
public class CtripAppLaunchManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile CtripAppLaunchManager ctripAppLaunchManager = null;
    private OnSenceReduction mSenceReduction;
    /**
     * Shared by all callers of the singleton and rewritten on each call.
     */
    private String baseUrl;
    /**
     * 提交
     */
    public String commitIdentifyCode(String mktid, int aid, int sid, String ouid, String srcid, int version, int width, int height, final OnSenceReduction senceReduction) {
        // Test builds pick the FAT or UAT host; a test build that is neither, and every non-test
        // build, use the production host.
        if (Env.isTestEnv()) {
            if (Env.isFAT()) {
                baseUrl = "https://m.fat.qa.example/restapi/soa2/11867/json";
            } else if (Env.isUAT()) {
                baseUrl = "https://m.uat.qa.example/restapi/soa2/11867/json";
            } else {
                baseUrl = "https://m.service.example/restapi/soa2/11867/json";
            }
        } else {
            baseUrl = "https://m.service.example/restapi/soa2/11867/json";
        }
        // The callbacks below read the parameter, so each call reports to its own listener.
        mSenceReduction = senceReduction;
        // The request url is built locally from baseUrl, which every branch above assigns.
        final String requestUrl = baseUrl + "/h5appmapGetAppLaunchSchema";
        JSONObject request = new JSONObject();
        try {
            request.put("dtype", "android");
            request.put("deviceid", DeviceInfoUtil.getTelePhoneIMEI());
            request.put("mktid",mktid);
            request.put("aid",aid);
            request.put("sid",sid);
            request.put("ouid",ouid);
            request.put("srcid",srcid);
            // osversion is sent as a string, e.g. 28 becomes "28", while screen height and width
            // stay numbers.
            request.put("osversion",version+"");
            request.put("screenh",height);
            request.put("screenw",width);
            CtripHTTPClient httpClient = HomeHttpUtil.getHttpClient();
            // Posts with a 10000 ms timeout; each of the two outcomes below calls one listener
            // method.
            httpClient.asyncPostWithTimeout(requestUrl, request.toString(), new CtripHTTPCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    // A request failure reports status "-1" with an empty URL.
                    senceReduction.OnSenceReductionFailed("-1","");
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    ResponseBody body = response.body();
                    try {
                        String respStr = new String(body.bytes(), "utf-8");
                        JSONObject jsonObject = new JSONObject(respStr);
                        String status = jsonObject.optString("status");
                        String url = jsonObject.optString("schemaurl");
                        // Only the exact string "200" counts as success; a missing status reads as
                        // "" through optString and takes the failure branch with whatever
                        // schemaurl came back.
                        if(status.equals("200")){
                            senceReduction.OnSenceReductionSuccess(status,url);
                        }else{
                            senceReduction.OnSenceReductionFailed(status,url);
                        }
                    } catch (JSONException | IOException e) {
                        // An unreadable body or non-JSON text is reported like a request failure,
                        // as "-1" with an empty URL.
                        senceReduction.OnSenceReductionFailed("-1","");
                    }
                }
            },10000);
        } catch (JSONException e) {
            // If building the body fails, the error is only printed: no request is sent and the
            // listener is never called.
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Double-checked lazy init.
     */
    public static CtripAppLaunchManager getInstance() {
        if (ctripAppLaunchManager == null) {
            synchronized (CtripAppLaunchManager.class) {
                if (ctripAppLaunchManager == null) {
                    ctripAppLaunchManager = new CtripAppLaunchManager();
                }
            }
        }
        return ctripAppLaunchManager;
    }



    private CtripAppLaunchManager() {

    }

    /**
     * Listener for commitIdentifyCode: success gets status "200" and the schema URL; failure gets
     * the service's status and URL, or "-1" and "" on request or parse errors.
     */
    public interface OnSenceReduction{
        void OnSenceReductionSuccess(String status,String url);
        void OnSenceReductionFailed(String status,String url);
    }
}
