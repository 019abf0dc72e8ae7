package ctrip.android.pushsdk.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

import ctrip.android.http.CtripHTTPCallback;
import ctrip.android.http.CtripHTTPClient;
import ctrip.android.http.SOAHTTPUtil;
import ctrip.android.pushsdk.PushLog;
import ctrip.android.pushsdk.PushSDK;
import ctrip.android.pushsdk.task.modle.CompetitorInfo;
import ctrip.android.pushsdk.task.modle.DeviceInfo;
import ctrip.android.pushsdk.task.modle.DeviceTaskMessage;
import ctrip.android.pushsdk.task.modle.TaskHeader;

/**
 * Runs the push process's device task: once per process it uploads the device message (client id
 * and device info); report() keeps the last position given by the app.
 */
public class TaskScheduleManager {

    static final String UPLOAD_PATH = "pushtask/json/uploadDeviceTask";
    private static final int TIMEOUT = 15 * 1000;
    private static final TaskScheduleManager INSTANCE = new TaskScheduleManager();

    private boolean started;
    private String longitude;
    private String latitude;

    public static TaskScheduleManager getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        DeviceTaskMessage message = new DeviceTaskMessage();
        message.clientId = TaskConfig.getClientId(PushSDK.getContext());
        message.clientInfo = DeviceInfo.buildDeviceInfo();
        message.competitorInfos = new ArrayList<CompetitorInfo>();
        JSONObject body = new JSONObject();
        body.put("head", TaskHeader.buildHeader());
        body.put("message", message);
        body.put("longitude", longitude);
        body.put("latitude", latitude);
        String url = SOAHTTPUtil.generateUrl(UPLOAD_PATH, true);
        CtripHTTPClient.getNewClient().asyncPostWithTimeout(url, JSON.toJSONString(body), new CtripHTTPCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                PushLog.d("TaskSchedule", "device task upload failed:" + e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                PushLog.d("TaskSchedule", "device task uploaded:" + response.code());
                response.body().close();
            }
        }, TIMEOUT);
    }

    public synchronized void report(String longitude, String latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
