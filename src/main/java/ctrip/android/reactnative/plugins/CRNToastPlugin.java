/*
 * Shows a native toast with the text from params, under the plugin name "Toast".
 */
package ctrip.android.reactnative.plugins;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.util.threadUtils.ThreadUtils;

public class CRNToastPlugin implements CRNPlugin {
    private static class ToastBean {
        public int duration;
        public String text;
    }

    @Override
    public String getPluginName() {
        return "Toast";
    }

    @CRNPluginMethod("show")
    public void show(Activity activity, String function, ReadableMap params, Callback callback) {
        final ToastBean toastBean = ReactNativeJson.convertToPOJO(params, ToastBean.class);
        // A null conversion result sends "params error" and skips the toast.
        if (null == toastBean) {
            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(function, "params error"));
            return;
        }
        // Posted to the UI thread so showToast runs there whatever thread calls show; only text is
        // passed on.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonUtil.showToast(toastBean.text);
            }
        });
    }
}
