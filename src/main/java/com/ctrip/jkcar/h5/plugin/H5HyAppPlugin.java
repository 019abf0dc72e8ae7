/*
 * Answers page requests for app info, network type and device info, each wrapped in an envelope
 * with ret, data, errmsg and errcode. App and network info are built in runnables posted to the
 * main-looper handler and answered there. Device info takes two steps: getDeviceInfo stores the
 * callback tag in the tagname field and asks the fragment for a phone-state permission check, and
 * getDeviceInfoByFragment later builds the answer and replies to that stored tag. Because only one
 * tag is kept, a second getDeviceInfo call before the answer replaces the first tag.
 */
package com.ctrip.jkcar.h5.plugin;

import ctrip.android.view.h5.plugin.H5URLCommand;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import ctrip.business.util.DeviceInfoUtil;

import ctrip.android.login.provider.LoginUserInfoViewModel;
import ctrip.android.login.provider.User;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.business.config.CtripConfig;
import ctrip.foundation.util.NetworkStateUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class H5HyAppPlugin extends H5Plugin{
    public static final String TAG = "HyApp_a";

    /**
     * Bound to the main looper, so every runnable posted here runs on the UI thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Written by getDeviceInfo and read by getDeviceInfoByFragment; it is null until getDeviceInfo
     * has run.
     */
    private String tagname = null;

    @JavascriptInterface
    public void getAppInfo(String param) {
        final H5URLCommand cmd = new H5URLCommand(param);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // This local shadows the field, so getAppInfo answers to its own command's tag and
                // leaves the stored device-info tag untouched.
                String tagname = cmd.getCallbackTagName();
                JSONObject appInfo = new JSONObject();
                LoginUserInfoViewModel model = User.getUserModel();
                try {
                    appInfo.put("clientID", ClientID.getClientID());
                    appInfo.put("appID", CtripConfig.APP_ID);
                    appInfo.put("version", CtripConfig.VERSION);
                    appInfo.put("sourceID", CtripConfig.SOURCEID);
                    appInfo.put("systemCode", CtripConfig.SYSTEMCODE);
                    appInfo.put("userID", model.userID);
                    // deviceToken and auth are always sent as empty strings.
                    appInfo.put("deviceToken", "");
                    appInfo.put("telephoneNumber", model.telephone);
                    appInfo.put("auth", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                JSONObject backParam = new JSONObject();
                try {
                    // ret is true and errcode 0 even if filling appInfo threw part way, in which
                    // case data holds only the keys put before the failure.
                    backParam.put("ret", true);
                    backParam.put("data", appInfo);
                    backParam.put("errmsg", "");
                    backParam.put("errcode", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callBackToH5(tagname, backParam);
            }
        });
    }

    @JavascriptInterface
    public void getDeviceInfo(String param) {
        writeLog(param);
        H5URLCommand cmd = new H5URLCommand(param);
        // Stored on the calling thread without posting, and overwrites any tag from an earlier
        // call.
        tagname = cmd.getCallbackTagName();
        // Nothing is sent back from this method; the answer comes only from
        // getDeviceInfoByFragment. With no fragment, there is no permission check and no reply.
        if(h5Fragment != null){
            h5Fragment.checkPermissions(16, new String[]{"android.permission.READ_PHONE_STATE"});
        }
    }

    @JavascriptInterface
    public void getNetworkType(String param) {
        final H5URLCommand cmd = new H5URLCommand(param);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The network type string from NetworkStateUtil is sent under data.type.
                String netTypeStr = NetworkStateUtil.getNetworkTypeInfo();

                JSONObject data = new JSONObject();
                JSONObject backParam = new JSONObject();

                try {
                    data.put("type", netTypeStr);
                    backParam.put("ret", true);
                    backParam.put("data", data);
                    backParam.put("errmsg", "");
                    backParam.put("errcode", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callBackToH5(cmd.getCallbackTagName(), backParam);
            }
        });
    }

    /**
     * Builds the device reply from DeviceInfoUtil and answers to the tag stored by getDeviceInfo.
     * model, osVersion and idfa are always empty, while mac, imei and platform are copied from the
     * keys mac, IMEI and OS, each falling back to "".
     */
    public void getDeviceInfoByFragment(H5URLCommand cmd) {
        JSONObject info = DeviceInfoUtil.getDeviceInfo();

        JSONObject deviceInfo = new JSONObject();

        try {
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
            backParam.put("ret", true);
            backParam.put("data", deviceInfo);
            backParam.put("errmsg", "");
            backParam.put("errcode", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        callBackToH5(tagname, backParam);
    }

}
