/*
 * Offers pages QR-code scanning and scheme opening. scanQRCode stores the parsed command in the
 * inherited urlCommand field and asks the fragment for camera permission on the handler thread.
 * startScanQRCode is the follow-up: it flags the fragment, calls the bus route "qrcode/scanQRCode"
 * asynchronously and returns the scanned value in the common ret/data/errmsg/errcode envelope.
 * openScheme passes a scheme URL to the manager's openUrl and reports whether it opened.
 */
package ctrip.android.view.h5.plugin;

import android.webkit.JavascriptInterface;

import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.base.component.CtripBaseApplication;
import ctrip.foundation.FoundationContextHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * hy business 业务插件
 */
public class H5HyBusinessPlugin extends H5Plugin{
    public static final String TAG = "HyBusiness_a";

    public H5HyBusinessPlugin() {
    }

    public H5HyBusinessPlugin(H5Fragment h5Fragment_) {
        super(h5Fragment_);
    }

    public H5HyBusinessPlugin(H5WebView webview) {
        super(webview);
    }

    /**
     * 扫码
     * {"arguments":
     *   {@"isFlutter":@NO,
     *    @"autoOpenScheme":@NO
     *   },
     *  "callbackTagName":@"jsonobj_151667295600320675"}
     * @param param
     */
    @JavascriptInterface
    public void scanQRCode(String param){
        writeLog(param);
        final H5URLCommand cmd = new H5URLCommand(param);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Saved on the plugin so the same command is available for the scan step once the
                // camera permission is settled.
                H5HyBusinessPlugin.this.urlCommand = cmd;
                h5Fragment.checkPermissions(REQUEST_CODE_HY_CAMERA,new String[]{"android.permission.CAMERA"});
            }
        });

    }
    public void startScanQRCode(final H5URLCommand cmd) {
        // The fragment is flagged synchronously, before the bus call is posted to the handler.
        h5Fragment.setIsJumpToQrScanFragment(true);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Bus.asyncCallData(h5Activity, "qrcode/scanQRCode", new BusObject.AsyncCallResultListener() {
                    @Override
                    public void asyncCallResult(String errorCode, Object... obj) {
                        JSONObject retObj = new JSONObject();
                        // Success needs no error code, a non-null result array and a non-null
                        // first element. The && short-circuits, so obj[0] is read only once obj is
                        // known to be non-null.
                        boolean success = errorCode == null && obj != null && obj[0] != null;
                        if (success) {
                            try {
                                retObj.put("result", obj[0]);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // With a null cmd there is no tag to answer, so the scan result is dropped
                        // without any callback.
                        if (null != cmd) {
                            JSONObject backParam = new JSONObject();
                            try {
                                backParam.put("ret", success);
                                backParam.put("data", retObj);
                                // errmsg carries the error code only on failure with a non-null
                                // code, and errcode stays 0 in every case, so the page must check
                                // ret to detect failure.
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
    /**
     * 打开jsbridge 端的url加载
     * @param param
     */
    @JavascriptInterface
    public void openScheme(String param){
        final H5URLCommand cmd = new H5URLCommand(param);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // optString yields an empty string when the scheme key is missing, and that value
                // is still passed to openUrl.
                String newUrl = cmd.getArgumentsDict().optString("scheme");
                // Opens with the application context and an empty third argument; the returned
                // boolean becomes ret in the reply.
                boolean isopen = CtripH5Manager.openUrl(FoundationContextHolder.getApplication(),newUrl,"");
                JSONObject backParam = new JSONObject();
                try {
                    backParam.put("ret",isopen);
                    backParam.put("data", "");
                    backParam.put("errmsg", "");
                    backParam.put("errcode", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callBackToH5(cmd.getCallbackTagName(),backParam);
            }
        });
    }

}
