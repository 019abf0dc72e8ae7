/*
 * Gives the page QR scanning and opening of app schemes. Scanning runs in two stages: scanQRCode
 * stores the command and asks the fragment for a camera-permission check. startScanQRCode then
 * flags the fragment as jumping to the QR scan screen and calls the "qrcode/scanQRCode" bus route
 * asynchronously. It forwards the route's result in the ret, data, errmsg and errcode envelope.
 * openScheme passes the scheme string to openUrl with the application context and reports whether
 * it opened.
 */
package com.ctrip.jkcar.h5.plugin;

import ctrip.android.view.h5.plugin.H5URLCommand;

import android.webkit.JavascriptInterface;

import com.ctrip.jkcar.h5.CtripH5Manager;
import com.ctrip.jkcar.h5.fragment.H5Fragment;
import com.ctrip.jkcar.h5.view.H5WebView;

import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.foundation.FoundationContextHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class H5HyBusinessPlugin extends H5Plugin {

    public static final String TAG = "HyBusiness_a";

    public H5HyBusinessPlugin(){
        super();
    }

    public H5HyBusinessPlugin(H5WebView webview){
        super(webview);
    }

    public H5HyBusinessPlugin(H5Fragment h5Fragment){
        super(h5Fragment);
    }

    /**
     * 扫描二维码，先检查相机权限
     */
    @JavascriptInterface
    public void scanQRCode(String param) {
        writeLog(param);
        final H5URLCommand cmd = new H5URLCommand(param);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Stores the command in the inherited urlCommand field on the main thread before
                // the permission check, which uses request code 8.
                urlCommand = cmd;
                h5Fragment.checkPermissions(8, new String[]{"android.permission.CAMERA"});
            }
        });
    }

    /**
     * 扫描二维码
     */
    public void startScanQRCode(final H5URLCommand cmd) {
        // The fragment flag is set on the caller's thread before the bus call is posted.
        h5Fragment.setIsJumpToQrScanFragment(true);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Bus.asyncCallData(h5Activity, "qrcode/scanQRCode",
                        new BusObject.AsyncCallResultListener() {
                            @Override
                            public void asyncCallResult(String errorCode, Object... objects) {
                                JSONObject retObj = new JSONObject();
                                // Success needs no error code and a non-null first result; for
                                // example, errorCode null with objects ["abc"] gives ret true and
                                // data {"result":"abc"}.
                                boolean success = errorCode == null && objects != null && objects[0] != null;
                                if(success){
                                    try {
                                        retObj.put("result", objects[0]);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // A null command gets no callback, since there is no tag to answer
                                // to.
                                if(cmd != null){
                                    JSONObject backParam = new JSONObject();
                                    try {
                                        backParam.put("ret", success);
                                        backParam.put("data", retObj);
                                        // errmsg carries the error code only on a failure that has
                                        // one; a null error code with no result gives ret false
                                        // and an empty errmsg, and errcode is always 0.
                                        backParam.put("errmsg", success || errorCode == null ? "" : errorCode);
                                        backParam.put("errcode", 0);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    callBackToH5(cmd.getCallbackTagName(), backParam);
                                }
                            }
                        });
            }
        });
    }

    @JavascriptInterface
    public void openScheme(String param) {
        final H5URLCommand cmd = new H5URLCommand(param);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // optString yields "" when the scheme key is missing, and that empty string is
                // still passed to openUrl.
                String newUrl = cmd.getArgumentsDict().optString("scheme");
                boolean isopen = CtripH5Manager.openUrl(FoundationContextHolder.getContext(), newUrl, "");
                JSONObject backParam = new JSONObject();

                try {
                    // The boolean from openUrl becomes ret, and data is always an empty string.
                    backParam.put("ret", isopen);
                    backParam.put("data", "");
                    backParam.put("errmsg", "");
                    backParam.put("errcode", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                callBackToH5(cmd.getCallbackTagName(), backParam);
            }
        });
    }
}
