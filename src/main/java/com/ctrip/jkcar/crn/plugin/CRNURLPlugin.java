/*
 * Exposes URL opening to React Native under the plugin name "URL". openURL either opens a
 * Base64-encoded target in the system browser or hands the URL to the H5 module, falling back to
 * an ACTION_VIEW intent, and then keeps the caller's callback. That callback is answered later,
 * once, when a ToggleUrlCallbackEvent arrives on the event bus, with the string held in H5Global,
 * which is then cleared.
 */
package com.ctrip.jkcar.crn.plugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.ctrip.jkcar.h5.CtripH5Manager;
import ctrip.android.view.h5.util.H5Global;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.reactnative.events.ToggleUrlCallbackEvent;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;
import ctrip.foundation.util.LogUtil;

import org.greenrobot.eventbus.Subscribe;

public class CRNURLPlugin implements CRNPlugin {

    /**
     * Pending openURL callback. A newer openURL call replaces it, and onEvent clears it after
     * replying once.
     */
    private Callback h5WebViewCallback;

    @Override
    public String getPluginName() {
        // Registration happens here, so this plugin only receives ToggleUrlCallbackEvent after the
        // plugin manager has asked for its name.
        CtripEventBus.register(this);
        return "URL";
    }

    @CRNPluginMethod("openURL")
    public void openURL(Activity activity, String function, ReadableMap param, Callback callback) {
        String url = CRNPluginManager.checkValidString(param, "url");
        String title = CRNPluginManager.checkValidString(param, "title");
        if (!TextUtils.isEmpty(url)) {
            try {
                Uri targetUri = Uri.parse(url);
                String type = "";
                String urlData = "";
                try {
                    type = targetUri.getQueryParameter("type");
                    urlData = targetUri.getQueryParameter("url");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (url.startsWith("ctrip://wireless") && !TextUtils.isEmpty(urlData) && "4".equalsIgnoreCase(type)) {
                    byte[] decodeBs64 = Base64.decode(urlData, Base64.DEFAULT);
                    if (decodeBs64 != null) {
                        url = new String(decodeBs64, "UTF-8");
                        openURLWithDefaultBrowser(activity, url);
                    }
                } else {
                    boolean isToH5View = CtripH5Manager.openUrl(activity, url, title);
                    // When the H5 module declines the URL, the original URI goes to whatever app
                    // handles ACTION_VIEW.
                    if (!isToH5View) {
                        //如果H5模块无法处理
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(targetUri);
                        activity.startActivity(intent);
                    }
                }
            } catch (Throwable e) {
                // Any failure, such as an invalid Base64 payload or no app able to handle the
                // intent, is logged and returns before the callback is stored, so that caller gets
                // no reply.
                LogUtil.e("error when open url", e);
                return;
            }
            h5WebViewCallback = callback;
        }
    }

    @CRNPluginMethod("openURLWithDefaultBrowser")
    public void openURLWithDefaultBrowser(Activity activity, String function, ReadableMap param, Callback callback) {
        String url = CRNPluginManager.checkValidString(param, "url");
        if (!TextUtils.isEmpty(url)) {
            openURLWithDefaultBrowser(activity, url);
        }
    }

    @Subscribe
    public void onEvent(ToggleUrlCallbackEvent toggleUrlCallbackEvent) {
        if (h5WebViewCallback != null) {
            WritableMap map = new WritableNativeMap();
            map.putString("data", H5Global.h5WebViewCallbackString);
            // Replies with a success map plus {data: h5WebViewCallbackString}. Resetting the
            // string and the callback afterwards means a later event with no new openURL does
            // nothing.
            CRNPluginManager.gotoCallback(h5WebViewCallback, CRNPluginManager.buildSuccessMap("openURL"), map);
            H5Global.h5WebViewCallbackString = "";
            h5WebViewCallback = null;
        }
    }

    /**
     * A null activity or an empty URL is ignored without any error.
     */
    private void openURLWithDefaultBrowser(Activity activity, String url) {
        if (activity != null && !TextUtils.isEmpty(url)) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(i);
        }
    }
}
