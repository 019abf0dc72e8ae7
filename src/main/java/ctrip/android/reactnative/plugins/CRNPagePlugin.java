/*
 * Implements page-navigation actions for React Native screens. Every action runs inside a Runnable
 * handed to ThreadUtils.post, and any callback that is answered is answered from that Runnable
 * after the work is done. Drag-back, popToPage and registerPage act only on a CRNBaseActivity.
 * popToPage and registerPage read the page name from the params as JSON and work with
 * ActivityStack and the page manager.
 */
package ctrip.android.reactnative.plugins;

import android.app.Activity;

import com.ctrip.jkcar.h5.CtripH5Manager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;

import ctrip.android.basebusiness.activity.ActivityStack;
import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.business.page.CtripPageManager;
import ctrip.crn.proxy.utils.ReactNativeJson;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CRNPagePlugin implements CRNPlugin {
    @Override
    public String getPluginName() {
        return "Page";
    }

    @CRNPluginMethod("back")
    public void back(final Activity activity, final String function, final ReadableMap param, final Callback callback) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                // The activity is finished before success is sent, so JS hears of the back only
                // after finish has been requested.
                activity.finish();
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(function));
            }
        });
    }

    @CRNPluginMethod("disableNativeBack")
    public void disableNativeBack(final Activity activity, final String function, final ReadableMap param, final Callback callback) {
        // Nothing is done here, and the callback is never answered.
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                //native不作处理
            }
        });
    }

    @CRNPluginMethod("enableNativeDragBack")
    public void enableNativeDragBack(final Activity activity, final String function, final ReadableMap param, final Callback callback) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                // Other activity types are left unchanged, but success is still reported.
                if (activity instanceof CRNBaseActivity) {
                    ((CRNBaseActivity) activity).setDragBackEnable(true);
                }
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(function));
            }
        });
    }

    @CRNPluginMethod("disableNativeDragBack")
    public void disableNativeDragBack(final Activity activity, final String function, final ReadableMap param, final Callback callback) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                // As in enableNativeDragBack, success is reported even when the activity is not a
                // CRNBaseActivity.
                if (activity instanceof CRNBaseActivity) {
                    ((CRNBaseActivity) activity).setDragBackEnable(false);
                }
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(function));
            }
        });
    }

    @CRNPluginMethod("popToPage")
    public void popToPage(final Activity activity, final String function, final ReadableMap param, final Callback callback) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof CRNBaseActivity) {
                    // Params are read as JSON. A missing name or info throws inside the try, so
                    // pageName or extraInfo may stay null, and info is not read at all once name
                    // has failed.
                    JSONObject paramObj = ReactNativeJson.convertMapToJson(param);
                    if (paramObj != null) {
                        String pageName = null;
                        JSONObject extraInfo = null;
                        try {
                            pageName = paramObj.getString("name");
                            extraInfo = paramObj.getJSONObject("info");
                        } catch (JSONException | ClassCastException e) {
                            e.printStackTrace();
                        }

                        // The activity returned by ActivityStack.goBack is what
                        // popPageWithCallback receives, together with the page name and the info.
                        CtripBaseActivity activityV2 = ActivityStack.goBack(activity, pageName);
                        CtripPageManager.instance().popPageWithCallback(activityV2, pageName, extraInfo);
                    }
                }
                // Success is reported whatever happened above, including for activities that are
                // not CRN ones.
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(function));
            }
        });
    }

    @CRNPluginMethod("goHome")
    public void goHome(final Activity activity, final String function, final ReadableMap param, final Callback callback) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                // Home is opened through the app's own URL scheme, by this app's H5 manager (the
                // older ctrip.android.view.h5 copy builds its intents on CtripBaseApplication,
                // which this app does not have).
                CtripH5Manager.openUrl(activity, "ctrip://wireless", null);
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(function));
            }
        });
    }

    @CRNPluginMethod("registerPage")
    public void registerPage(final Activity activity, final String function, final ReadableMap param, Callback callback) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof CRNBaseActivity) {
                    JSONObject paramObj = ReactNativeJson.convertMapToJson(param);
                    if (paramObj != null) {
                        String pageName = null;
                        try {
                            // A missing name leaves pageName null, and that null is still used for
                            // the registration below.
                            pageName = paramObj.getString("name");
                        } catch (JSONException | ClassCastException e) {
                            e.printStackTrace();
                        }

                        // The activity is tagged with the page name, and the page manager records
                        // this call's function name under it. The JS callback itself is never
                        // invoked by this method.
                        ActivityStack.setActivityID(activity, pageName);
                        CtripPageManager.instance().addCRNPageCallback(pageName, function);
                    }
                }
            }
        });
    }
}
