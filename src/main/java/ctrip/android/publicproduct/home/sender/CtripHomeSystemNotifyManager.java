/*
 * Fetches the home page system notification from an endpoint chosen by build environment and
 * reports it through CtripSystemNotifyCallBack. The process-wide instance from getInstance sends
 * one asynchronous JSON POST per sendGetSystemNotify call. The HTTP callback parses the reply into
 * a SystemNotifyModel and calls the caller's callback directly, with no thread switch in this
 * code. A network error, timeout, non-zero result, disabled flag or parse exception is reported as
 * (false, null).
 */
package ctrip.android.publicproduct.home.sender;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.http.CtripHTTPCallback;
import ctrip.android.http.CtripHTTPClient;
import ctrip.android.publicproduct.home.view.utils.HomeHttpUtil;

import java.io.IOException;

import org.json.JSONObject;

public class CtripHomeSystemNotifyManager {
    /**
     * volatile is what makes the double-checked locking in getInstance work: another thread cannot
     * see a partly constructed instance.
     */
    private static volatile CtripHomeSystemNotifyManager mCtripHomeSystemNotifyManager = null;
    /**
     * Passed as the timeout argument of asyncPostWithTimeout for each notification request.
     */
    private static final int DEFAULT_TIMEOUT = 2000 ;
    private final boolean mSelfTest = false;

    private CtripHomeSystemNotifyManager(){

    }

    public static CtripHomeSystemNotifyManager getInstance(){
        if(mCtripHomeSystemNotifyManager == null){
            synchronized (CtripHomeSystemNotifyManager.class){
                if(mCtripHomeSystemNotifyManager == null){
                    mCtripHomeSystemNotifyManager = new CtripHomeSystemNotifyManager();
                }
            }
        }
        return mCtripHomeSystemNotifyManager;
    }

    /**
     * callBack may be null. The reply is then still parsed, but nobody is told the result.
     */
    public void sendGetSystemNotify(final CtripSystemNotifyCallBack callBack){
        String baseUrl = "";
        // In a test build, FAT uses its own endpoint, and UAT uses its own unless isProEnv is also
        // true, which switches to the production endpoint. Any other test environment leaves the
        // URL empty.
        if (Env.isTestEnv()) {
            if (Env.isFAT()) {
                baseUrl = "http://notify-fat.test.example/homepagenotificationservice/json/GetHomepageNotification";
            } else if (Env.isUAT()) {
                baseUrl = "http://notify-uat.test.example/homepagenotificationservice/json/GetHomepageNotification";
                if (Env.isProEnv()) {
                    baseUrl = "https://m.travel.example/restapi/soa2/10919/GetHomepageNotification.json";
                }
            }
        } else {
            baseUrl = "https://m.travel.example/restapi/soa2/10919/GetHomepageNotification.json";
        }
        final String url = baseUrl;
        JSONObject jsonObject = new JSONObject();
        // A failure while building the body is only printed, and the request is still sent with
        // whatever fields were added.
        try{
            jsonObject.put("head", CtripHTTPClient.buildRequestHead(null));
            jsonObject.put("Reserved","");
        }catch (Exception e){
            e.printStackTrace();
        }
        CtripHTTPClient httpClient = HomeHttpUtil.getHttpClient();
        httpClient.asyncPostWithTimeout(url, jsonObject.toString(),
                new CtripHTTPCallback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        if (callBack != null) {
                            callBack.notifyCallback(false,null);
                        }
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        ResponseBody body = response.body();
                        try {
                            String respStr = new String(body.bytes(), "utf-8");
                            JSONObject result = new JSONObject(respStr);
                            if (result == null) {
                                if (callBack != null) {
                                    callBack.notifyCallback(false,null);
                                }
                            }
                            // Defaults to 4 when Result is absent, so the reply counts as a
                            // failure. Result is read as a string and parsed, so a non-numeric
                            // value throws and ends in the catch below.
                            int resultCode=4;
                            if(result.has("Result")){
                                resultCode = Integer.parseInt(result.optString("Result"));
                            }
                            if (resultCode == 0) {
                                // For example, Result "0" with HomepageNotification.Flag 1 yields
                                // a model built from URL, Message, StartTime, EndTime and Type. If
                                // Flag is absent or has any other value, the reply falls through
                                // to the failure report. A missing HomepageNotification makes
                                // getJSONObject throw.
                                JSONObject msgObject = result.getJSONObject("HomepageNotification");
                                if (msgObject.has("Flag") && msgObject.optInt("Flag") == 1) {
                                    SystemNotifyModel newModel = new SystemNotifyModel();
                                    newModel.linkedUrl = msgObject.optString("URL");
                                    newModel.alarmText = msgObject.optString("Message");
                                    newModel.startTime = msgObject.optString("StartTime");
                                    newModel.endTime = msgObject.optString("EndTime");
                                    newModel.type = msgObject.optInt("Type");
                                    if (callBack != null&&newModel != null) {
                                        callBack.notifyCallback(true,newModel);
                                        return;
                                    }
                                }
                            }
                            if (callBack != null) {
                                callBack.notifyCallback(false,null);
                            }
                        } catch (Exception e) {
                            if (callBack != null) {
                                callBack.notifyCallback(false,null);
                            }
                            e.printStackTrace();
                        }
                    }
                }, DEFAULT_TIMEOUT);
    }

    /**
     * Builds a fixed model locally without any request: type 1, with preset start and end times,
     * alarm text and link.
     */
    private SystemNotifyModel makeTestModel(){
        SystemNotifyModel testModel = new SystemNotifyModel();
        testModel.startTime = "2015-12-21 19:00:00";
        testModel.endTime = "2015-12-31 18:00:00";
        testModel.type = 1;
        testModel.alarmText = "只是自测用用，只是自测用用，只是自测用用，只是自测用用，只是自测用用，只是自测用用";
        testModel.linkedUrl = "http://m.travel.example";
        return testModel;
    }

    /**
     * isSucess is true only together with a non-null model. Every failure path passes false and
     * null.
     */
    public static interface CtripSystemNotifyCallBack{
        public void notifyCallback(boolean isSucess,SystemNotifyModel model);
    }

    /**
     * Plain holder filled from the reply. Start and end times are kept as the raw strings
     * received, and type is 0 when Type is absent.
     */
    public static class SystemNotifyModel{
        public String alarmText;
        public String linkedUrl;
        public int type;
        public String startTime;
        public String endTime;
    }
}
