/*
 * Answers page requests for app, network and device information, wrapping each payload in an
 * envelope with ret, data, errmsg and errcode fields. getAppInfo and getNetworkType build their
 * replies on a main-looper handler. getDeviceInfo instead queues its callback tag and asks the
 * fragment for the phone-state permission. getDeviceInfoByFragment completes that request later,
 * building the device data and choosing which queued tag to answer.
 */
package ctrip.android.view.h5.plugin;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import ctrip.android.service.clientinfo.ClientID;
import ctrip.business.config.CtripConfig;
import ctrip.business.login.User;
import ctrip.business.login.UserInfoViewModel;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.NetworkStateUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedList;

/**
 *  hy app类型插件
 */
public class H5HyAppPlugin extends H5Plugin{
    public static final String TAG = "HyApp_a";
    /**
     * Declares its own main-looper handler, which hides any inherited field of the same name
     * inside this class.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Tag of the most recent getDeviceInfo call; it is used only as a fallback when the pending
     * queue is empty.
     */
    private String tagname = null;
    /**
     * FIFO of callback tags still awaiting device info. Every access locks on the list itself,
     * because bridge calls and the later completion can run on different threads.
     */
    private final LinkedList<String> pendingTagNames = new LinkedList<String>();

    /**
     *  获取App信息
     *         {@"arguments":
     *                 {@"isFlutter":@NO
     *                 },
     *            @"callbackTagName":@"jsonobj_151667295600320675"}
     */
    @JavascriptInterface
    public void getAppInfo(String param){
        final H5URLCommand cmd = new H5URLCommand(param);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String tagname = cmd.getCallbackTagName();
                JSONObject appInfo = new JSONObject();
                UserInfoViewModel model = User.getUserModel();
                try {
                    appInfo.put("clientID",ClientID.getClientID());
                    appInfo.put("appID",CtripConfig.APP_ID);
                    appInfo.put("version",CtripConfig.VERSION);
                    appInfo.put("sourceID", CtripConfig.SOURCEID);
                    appInfo.put("systemCode", CtripConfig.SYSTEMCODE);
                    appInfo.put("userID",model.userID);
                    // deviceToken and auth are always sent as empty strings.
                    appInfo.put("deviceToken","");
                    appInfo.put("telephoneNumber",model.telephone);
                    appInfo.put("auth","");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSONObject backParam = new JSONObject();
                try {
                    backParam.put("ret",true);
                    backParam.put("data", appInfo);
                    backParam.put("errmsg", "");
                    backParam.put("errcode", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callBackToH5(tagname,backParam);
            }
        });

    }

    /**
     *  {"arguments":{},"callbackTagName":@"jsonobj_1516455_167450_93274"}
     * @param param
     */
    @JavascriptInterface
    public void getDeviceInfo(String param){
        writeLog(param);
        H5URLCommand cmd = new H5URLCommand(param);
        // Stored before the fragment check, so it is updated even when h5Fragment is null and
        // nothing is queued or requested.
        tagname = cmd.getCallbackTagName();
        if(h5Fragment != null) {
            synchronized (pendingTagNames) {
                pendingTagNames.add(tagname);
            }
            // The reply is not produced here; it comes from getDeviceInfoByFragment once the
            // permission flow for this request code runs.
            h5Fragment.checkPermissions(REQUEST_CODE_HY_READ_PHONE_STATE, new String[]{"android.permission.READ_PHONE_STATE"});
        }
    }

    /**
     * 获取网络状态信息
     *   {"arguments":
     *      {@"isFlutter":@NO
     *      },
     *     "callbackTagName":@"jsonobj_151667295600320675"}
     * @param param
     */
    @JavascriptInterface
    public void getNetworkType(String param){
        final H5URLCommand cmd = new H5URLCommand(param);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String netTypeStr = NetworkStateUtil.getNetworkTypeInfo();
                JSONObject data = new JSONObject();
                JSONObject backParam = new JSONObject();
                try {
                    data.put("type",netTypeStr);
                    backParam.put("ret",true);
                    backParam.put("data", data);
                    backParam.put("errmsg", "");
                    backParam.put("errcode", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callBackToH5(cmd.getCallbackTagName(),backParam);
            }
        });
    }

    public void getDeviceInfoByFragment(H5URLCommand cmd) {
        JSONObject info = DeviceInfoUtil.getDeviceInfo();
        JSONObject deviceInfo = new JSONObject();
        try {
            // model, osVersion and idfa are sent empty. mac, imei and platform are copied from the
            // DeviceInfoUtil keys mac, IMEI and OS, each defaulting to empty.
            deviceInfo.put("model", "");
            deviceInfo.put("osVersion", "");
            deviceInfo.put("mac", info.optString("mac", ""));
            deviceInfo.put("idfa", "");
            deviceInfo.put("imei", info.optString("IMEI", ""));
            deviceInfo.put("platform", info.optString("OS", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject backParam = new JSONObject();
        try {
            backParam.put("ret",true);
            backParam.put("data", deviceInfo);
            backParam.put("errmsg", "");
            backParam.put("errcode", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String callbackTag;
        // A non-empty tag on cmd wins and is removed from the queue. Otherwise the oldest queued
        // tag is taken, and with an empty queue the last tagname is reused. For example, with
        // queue [A, B] and a null cmd, the reply goes to A and the queue becomes [B].
        synchronized (pendingTagNames) {
            String cmdTag = cmd != null ? cmd.getCallbackTagName() : null;
            if (cmdTag != null && cmdTag.length() > 0) {
                callbackTag = cmdTag;
                pendingTagNames.remove(cmdTag);
            } else {
                callbackTag = pendingTagNames.isEmpty() ? tagname : pendingTagNames.poll();
            }
        }
        callBackToH5(callbackTag,backParam);
    }
}
