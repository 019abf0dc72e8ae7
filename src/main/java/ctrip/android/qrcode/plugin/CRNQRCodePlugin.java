/*
 * Exposes a QR-code scan to React Native. The scanQRCode method forwards to the bus target
 * qrcode/scanQRCode and turns its asynchronous result into a failure callback or a success
 * callback.
 */
package ctrip.android.qrcode.plugin;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;

public class CRNQRCodePlugin implements CRNPlugin {

    @Override
    public String getPluginName() {
        return "QRCode";
    }

    @CRNPluginMethod("scanQRCode")
    public void scanQRCode(Activity activity, String function, ReadableMap readableMap, final Callback callback) {
        Bus.asyncCallData(activity, "qrcode/scanQRCode", new BusObject.AsyncCallResultListener() {
            @Override
            public void asyncCallResult(String errorCode, Object... objects) {
                WritableNativeMap ret = new WritableNativeMap();
                // A non-null errorCode means failure: the failure map carries that code, and no
                // result map is sent.
                if (errorCode != null) {
                    CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap("scanQRCode", errorCode));
                    return;
                } else {
                    // On success the first bus result, when present, is the scanned text and is
                    // returned under keyWords; otherwise an empty map goes back with the success
                    // map.
                    if (objects != null && objects[0] != null) {
                        ret.putString("keyWords", (String) objects[0]);
                    }
                    CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap("scanQRCode"), ret);
                }
            }
        });
    }
}
