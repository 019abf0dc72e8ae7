/*
 * Handles CRN bus tasks by name in doDataJob. These tasks start the CRN container activity from a
 * CRNURL or from a class name string, and prepare the shared React instance. Others check whether
 * a context hosts a CRN fragment, send a page event to JS, and pass a log message to the WebSocket
 * log client. URL jobs and both async jobs do nothing. onBundleCreate sets the CRN logging
 * delegate for FLog and registers the core plugins from CRNProvider.
 */
package ctrip.android.reactnative.bus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;

import com.facebook.common.logging.FLog;
import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.bus.BusObject;
import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.reactnative.CRNBaseFragment;
import ctrip.android.reactnative.CRNProvider;
import ctrip.android.reactnative.CRNURL;
import ctrip.android.reactnative.R;
import ctrip.android.reactnative.manager.CRNInstanceManager;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.tools.CRNLogClient;
import ctrip.android.reactnative.tools.CRNLoggingDelegate;

/**
 * CRN Bus 通知类
 * <p>此类统一处理要通知到 CRN 的消息</p>
 */
public class CRNBusObject extends BusObject {

    public CRNBusObject(String bundleName) {
        super(bundleName);
    }

    @Override
    public Object doURLJob(final Context context, String taskName) {
        return null;
    }

    @Override
    public void doAsyncURLJob(Context context, String taskName, AsyncCallResultListener listener) {

    }

    @Override
    public Object doDataJob(Context context, String taskName, Object... params) {
        // Only START_CRN_ACTIVITY sets this to true; START_CRN_CONTAINER and
        // IS_REACT_NATIVE_CONTAINER return their own results, and every other branch, or an
        // unknown task, returns false.
        boolean handled = false;
        // Matched case-sensitively with equals, while the other task names use equalsIgnoreCase.
        if (CRNBusConstans.START_CRN_ACTIVITY.equals(taskName)) {
            // 传递 Activity 参数
            if (params[0] instanceof CRNURL) {
                CRNURL rnurl = (CRNURL) params[0];
                Intent intent = new Intent(context, CRNBaseActivity.class);
                // CRNBaseActivity gets the URL object under the "ComponentName" extra.
                intent.putExtra("ComponentName", rnurl);
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                if (context instanceof Activity){
                    // A transition can only be overridden on an Activity, right after
                    // startActivity. Sliding from bottom uses the push-up animation, disabled
                    // animation passes 0 and 0 for none, and anything else keeps the default.
                    if (rnurl.isSlidingFromBottom()) {
                        ((Activity) context).overridePendingTransition(R.anim.common_push_up_in, R.anim.common_anim_splash_out);
                    } else if (rnurl.disableAnimation()) {
                        ((Activity) context).overridePendingTransition(0, 0);
                    }
                }
            }
            // Reported as handled whenever the task name matches.
            handled = true;
        } else if(CRNBusConstans.START_CRN_CONTAINER.equalsIgnoreCase(taskName)) {
            String className = null;
            // Each parameter is checked for presence and type, so a missing or non-String entry
            // leaves its value null.
            if (params != null && params.length > 0 && params[0] instanceof String) {
                className = (String) params[0];
            }
            String initParams = null;
            if (params != null && params.length > 1 && params[1] instanceof String) {
                initParams = (String) params[1];
            }

            // Without a class name no activity starts and false is returned; initParams may still
            // be null in the other case.
            if (className == null) {
                return false;
            }
            CRNURL rnurl = new CRNURL(className);
            // Example: params {"Name", "p"} builds a CRNURL from "Name" with initParams "p".
            rnurl.initParams = initParams;
            final Intent intent = new Intent(context, CRNBaseActivity.class);
            intent.putExtra("ComponentName", rnurl);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            // Up to API 21 the transition is overridden after startActivity. Above that, the
            // slide-up animation is passed as an ActivityOptions bundle instead.
            if (Build.VERSION.SDK_INT <= 21) {
                context.startActivity(intent);
                if (context instanceof Activity) {
                    if (rnurl.isSlidingFromBottom()) {
                        ((Activity) context).overridePendingTransition(R.anim.common_push_up_in, R.anim.common_anim_splash_out);
                    } else if (rnurl.disableAnimation()) {
                        ((Activity) context).overridePendingTransition(0, 0);
                    }
                }
            } else {
                if (rnurl.isSlidingFromBottom()) {
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.common_push_up_in, R.anim.common_anim_splash_out);
                    ActivityCompat.startActivity(context, intent, options.toBundle());

                } else if (rnurl.disableAnimation()) {
                    context.startActivity(intent);
                    if (context instanceof Activity) {
                        ((Activity) context).overridePendingTransition(0, 0);
                    }
                } else {
                    context.startActivity(intent);
                }
            }
            return true;

        } else if (CRNBusConstans.PREPARE_COMMON_INSTANCE.equalsIgnoreCase(taskName)) {
            // Nothing is returned here, so the task reports false through handled.
            CRNInstanceManager.prepareReactInstanceIfNeed();
        } else if (CRNBusConstans.IS_REACT_NATIVE_CONTAINER.equalsIgnoreCase(taskName)) {
            // True only when the first parameter is a Context that getCRNBaseFragment maps to a
            // fragment; null, missing or non-Context parameters give false.
            CRNBaseFragment fragment =
                    (params != null && params.length > 0 && params[0] instanceof Context) ? CRNBaseFragment.getCRNBaseFragment((Context)params[0]) : null;
            return null != fragment;
        } else if (CRNBusConstans.SEND_PAGE_CALLBACK_EVENT.equalsIgnoreCase(taskName)) {
            CRNBaseFragment crnBaseFragment = (params != null && params.length > 0 && params[0] instanceof Context) ? CRNBaseFragment.getCRNBaseFragment((Context)params[0]) : null;
            // The event map is null when the second parameter is missing or of another type, and
            // is sent as null.
            WritableNativeMap eventMap = (params != null && params.length > 1 && params[1] instanceof WritableNativeMap) ? (WritableNativeMap)params[1] : null;
            // The event is sent only for a context that resolves to a CRN fragment, through that
            // fragment's React instance manager under a fixed event name.
            if (null != crnBaseFragment) {
                CRNInstanceManager.emitDeviceEventMessage(crnBaseFragment.getReactInstanceManager(), "crn_inner_page_event", eventMap);
            }
        } else if (CRNBusConstans.PRINT_HYBRID3_MESSAGE_TO_WS_CLIENT.equalsIgnoreCase(taskName)) {
            // Expects two parameters; String.valueOf turns a null first parameter into "null", and
            // the second is passed as it is.
            CRNLogClient.instance().wsUBTLog(String.valueOf(params[0]), params[1]);
        }
        return handled;
    }


    @Override
    public void doAsyncDataJob(final Context context, String taskName, AsyncCallResultListener listener, Object... params) {
    }

    @Override
    public void onBundleCreate() {
        // Sets FLog's delegate to CRNLoggingDelegate before the core plugins are registered.
        FLog.setLoggingDelegate(new CRNLoggingDelegate());
        CRNPluginManager.get().registCorePulgins(CRNProvider.providePlugins());
    }
}
