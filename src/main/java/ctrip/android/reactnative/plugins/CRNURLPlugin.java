/*
 * Opens URLs for React Native callers and later answers the openURL callback with data that the H5
 * side leaves in H5Global. It tries the in-app H5 manager first and falls back to a system
 * ACTION_VIEW intent. openURL keeps its callback in a single slot. When a ToggleUrlCallbackEvent
 * arrives on the event bus, onEvent hands over H5Global.h5WebViewCallbackString and empties both
 * the string and the slot. Registration on the bus happens inside getPluginName, so no event
 * reaches this instance before that call.
 */
package ctrip.android.reactnative.plugins;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.reactnative.events.ToggleUrlCallbackEvent;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.android.view.h5.util.H5Global;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import org.greenrobot.eventbus.Subscribe;

/**
 * Support open H5 page, receive the callback from H5
 */
public class CRNURLPlugin implements CRNPlugin{

    /**
     * Holds only the latest openURL callback; a second openURL before the event arrives replaces
     * the first.
     */
    private Callback urlCallback;

    /**
     * register event bus
     * @return
     */
    @Override
    public String getPluginName() {
        CtripEventBus.register(this);
        return "URL";
    }

    @CRNPluginMethod("openURL")
    public void openURL(final Activity activity, final String function, final ReadableMap param, final Callback callback) {
        final String urlString = CRNPluginManager.checkValidString(param, "url");
        final String title = CRNPluginManager.checkValidString(param, "title");
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // A false return from openUrl, not an exception, is what triggers the fallback
                    // intent; an exception from either path is only logged and sends no reply.
                    boolean success = CtripH5Manager.openUrl(activity, urlString, title);
                    if (!success) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(urlString));
                        activity.startActivity(intent);
                    }
                } catch (Exception e) {
                    LogUtil.e("error when open url", e);
                }
            }
        });
        // Stored after the runnable is posted, so the slot is set even when opening the URL fails.
        urlCallback = callback;
    }

    /**
     * open url in default system browser
     * @param activity
     * @param function
     * @param param
     * @param callback
     */
    @CRNPluginMethod("openURLWithDefaultBrowser")
    public void openURLWithDefaultBrowser(final Activity activity, final String function, final ReadableMap param, final Callback callback) {
        final String urlString = CRNPluginManager.checkValidString(param, "url");
        // A null or empty url does nothing at all.
        if (!TextUtils.isEmpty(urlString)) {
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
                    activity.startActivity(intent);
                }
            });
        }
    }

    /**
     * Receive H5 callback event
     * @param toggleUrlCallbackEvent
     */
    @Subscribe
    public void onEvent(ToggleUrlCallbackEvent toggleUrlCallbackEvent) {
        if (urlCallback != null) {
            WritableMap writableMap = new WritableNativeMap();
            writableMap.putString("data", H5Global.h5WebViewCallbackString);
            CRNPluginManager.gotoCallback(urlCallback, CRNPluginManager.buildSuccessMap("openURL"), writableMap);
            // Clearing both the string and the slot keeps a later event from re-sending the same
            // data or reusing a callback that has already been answered.
            H5Global.h5WebViewCallbackString = "";
            urlCallback = null;
        }
    }

}
