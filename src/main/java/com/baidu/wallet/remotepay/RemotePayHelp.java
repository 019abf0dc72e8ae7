/*
 * Singleton that routes a wallet payment to one of three targets: an external activity for the
 * "com.baidu.wallet.remotepay" action, a bound IBDWalletAppPay service, or an in-app
 * MiniWebViewActivity H5 page. pay() and authPay() store the order, callback, extra map and caller
 * details on the instance, and the task classes read them back from there, so each call replaces
 * the previous call's state. Statistics go out on short-lived threads. On the service route,
 * PayServiceConnection publishes payService and notifies lock, and ServicePayBindTask waits on
 * lock and then calls the service.
 */
package com.baidu.wallet.remotepay;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.baidu.apollon.statistics.PayStatisticsUtil;
import com.baidu.wallet.api.PayCallBack;
import com.baidu.wallet.mini.MiniStatHelper;
import com.baidu.wallet.mini.MiniWebViewActivity;

import java.util.ArrayList;
import java.util.Map;

public class RemotePayHelp {
    private static RemotePayHelp instance;
    Context context;
    String orderInfo;
    PayCallBack callback;
    Map<String, String> extraParams;
    /**
     * Written by PayServiceConnection and read by ServicePayBindTask on its own thread. It is null
     * until connected and reset after doPay or on disconnect.
     */
    IBDWalletAppPay payService;
    ServiceConnection serviceConnection;
    /**
     * Binder passed to the wallet in the intent bundle or registered with the service.
     * ServicePayBindTask clears it after a service payment, which is why pay() rebuilds it when it
     * is null.
     */
    IRemoteServiceCallback remoteCallback;
    final Integer lock;
    String packageName;
    String packageMd5;
    String version;
    private String invokeType;

    private RemotePayHelp() {
        this.payService = null;
        this.lock = Integer.valueOf(0);
        this.callback = null;
        this.packageName = "";
        this.packageMd5 = "";
        this.version = "";
        this.invokeType = "";
        this.serviceConnection = new PayServiceConnection(this);
        this.remoteCallback = createRemoteCallback();
    }

    /**
     * Lazily creates the single instance. The class monitor ensures that concurrent first calls
     * create only one.
     */
    public static synchronized RemotePayHelp getInstance() {
        RemotePayHelp remotePayHelp;
        synchronized (RemotePayHelp.class) {
            if (instance == null) {
                instance = new RemotePayHelp();
            }
            remotePayHelp = instance;
        }
        return remotePayHelp;
    }

    /**
     * Does nothing, and calls nothing back, unless callback and context are non-null and orderInfo
     * is non-empty. Otherwise it stores this call's state, logs two events and routes by the value
     * resolvePayType returns.
     */
    public void pay(Context context, String orderInfo, PayCallBack callback, Map<String, String> params, Map<String, String> extra) {
        if (callback != null && context != null && !TextUtils.isEmpty(orderInfo)) {
            this.context = context;
            if (this.remoteCallback == null) {
                this.remoteCallback = createRemoteCallback();
            }
            this.orderInfo = orderInfo;
            this.callback = callback;
            this.extraParams = extra;
            // When params is null, packageName and version stay null, so the "name_version" tag
            // built below becomes "null_null". packageMd5 falls back to "" instead.
            this.packageName = params != null ? params.get("packagename") : null;
            this.packageMd5 = params != null ? params.get("packagemd5") : "";
            this.version = params != null ? params.get("version") : null;
            this.invokeType = params != null ? params.get("invoke") : null;

            PayStatisticsUtil.onEventWithValues(context,
                    "miniSDKExceptTarget",
                    MiniStatHelper.get(context).buildEventValues(orderInfo, null, this.packageName + "_" + this.version, extractRemotePkgName(extra)));

            // Routes by pay type. 0 tries the activity, then the service. 1 tries the activity,
            // then H5. 2 uses the service only. Any other value goes straight to H5.
            int resolvePayType = MiniStatHelper.get(context).resolvePayType(context, this.packageName, this.invokeType);
            PayStatisticsUtil.onEventWithValues(context,
                    "miniSDKExceptTargetType",
                    MiniStatHelper.get(context).buildEventValues(orderInfo, null, this.packageName + "_" + this.version, extractRemotePkgName(extra), String.valueOf(resolvePayType)));

            switch (resolvePayType) {
                case 0:
                    try {
                        // tryRemotePay returns false when no matching activity is found, so the
                        // service is tried next.
                        if (!tryRemotePay(context, orderInfo, callback, params, extra)) {
                            bindPayService(context, orderInfo, callback, params, extra);
                            return;
                        }
                        return;
                    } catch (Exception e) {
                        // A failed intent send also falls back to the service. The error event is
                        // logged only after the bind has been requested.
                        bindPayService(context, orderInfo, callback, params, extra);
                        PayStatisticsUtil.onEventWithValues(
                                this.context,
                                "miniSDKSchemePayError",
                                MiniStatHelper.get(this.context).buildEventValues(this.orderInfo, e, this.packageName + "_" + this.version, this.context.getPackageName()));
                        return;
                    }
                case 1:
                    try {
                        if (tryRemotePay(context, orderInfo, callback, params, extra)) {
                            return;
                        }
                    } catch (Exception e) {
                        PayStatisticsUtil.onEventWithValues(
                                this.context,
                                "miniSDKSchemePayError",
                                MiniStatHelper.get(this.context).buildEventValues(this.orderInfo, e, this.packageName + "_" + this.version, this.context.getPackageName()));
                    }
                    // Reached when type 1 found no activity or the send threw. Execution then
                    // continues to the H5 page below.
                    break;
                case 2:
                    bindPayService(context, orderInfo, callback, params, extra);
                    return;
            }
            // The order string becomes the query as is. For example, orderInfo "a=1" gives the
            // scheme URL followed by "?a=1".
            startMiniActivity(context, MiniStatHelper.get(context).getSchemeUrl() + "?" + orderInfo, MiniWebViewActivity.class.getName(), "h5");
            new Thread(new H5PayStartTask(this, context, orderInfo, extra)).start();
        }
    }

    /**
     * Starts the external pay activity with a "caller" bundle that holds the binder callback, the
     * order and both maps. A null intent does nothing. Exceptions propagate so that pay() can
     * choose another route.
     */
    protected void sendPayIntent(Intent intent, String orderInfo, Map<String, String> params, Map<String, String> extra) throws Exception {
        if (intent != null) {
            Bundle bundle = new Bundle();
            if (Build.VERSION.SDK_INT < 18) {
                // Bundle.putBinder is not public before API 18, use the hidden putIBinder instead
                try {
                    bundle.getClass().getDeclaredMethod("putIBinder", String.class, IBinder.class).invoke(bundle, "callback", this.remoteCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                }
            } else {
                bundle.putBinder("callback", (IBinder) this.remoteCallback);
            }
            bundle.putString("order_info", orderInfo);
            // Both maps are wrapped as one list inside another, so "map_params" holds [[params,
            // extra]].
            ArrayList al = new ArrayList();
            al.add(params);
            al.add(extra);
            ArrayList paras = new ArrayList();
            paras.add(al);
            bundle.putParcelableArrayList("map_params", paras);
            intent.putExtra("caller", bundle);
            intent.putExtra("service", false);
            // Starting an activity from a context that is not an Activity requires a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(intent);
        }
    }

    /**
     * Returns true only when findRemoteIntent yields an intent, after sending it and starting the
     * start-stat thread. Returning false leaves the fallback choice to pay().
     */
    protected boolean tryRemotePay(Context context, String orderInfo, PayCallBack callback, Map<String, String> params, Map<String, String> extra) throws Exception {
        Intent intent = new Intent();
        intent.setAction("com.baidu.wallet.remotepay");
        intent = MiniStatHelper.get(context).findRemoteIntent(context, intent, this.packageName);
        if (intent != null) {
            sendPayIntent(intent, orderInfo, params, extra);
            new Thread(new ActivityPayStartTask(this, context, orderInfo, extra)).start();
            return true;
        }
        return false;
    }

    protected void bindPayService(Context context, String orderInfo, PayCallBack callback, Map<String, String> params, Map<String, String> extra) {
        Intent intent = new Intent();
        intent.setAction(IBDWalletAppPay.class.getName());
        intent = MiniStatHelper.get(context).findBindIntent(context.getApplicationContext(), intent, this.packageName);
        try {
            // Binding uses the application context, and
            // ServicePayBindTask unbinds through the same context.
            context.getApplicationContext().bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            // A bind that throws goes straight to H5, and no waiting task is started.
            fallbackToH5(context, orderInfo);
            PayStatisticsUtil.onEventWithValues(
                    context,
                    "miniSDKSchemeBindServiceCatch",
                    MiniStatHelper.get(context).buildEventValues(orderInfo, e, this.packageName + "_" + this.version, this.context.getPackageName()));
            e.printStackTrace();
            return;
        }
        // The bind result arrives asynchronously, so the wait for it runs on a new thread instead
        // of the caller's.
        new Thread(new ServicePayBindTask(this, context, orderInfo, extra)).start();
    }

    /**
     * Auth payments always use the H5 auth page, with no activity or service route. Preconditions
     * are the same as for pay().
     */
    public void authPay(Context context, String orderInfo, Map<String, String> extra, PayCallBack callback) {
        if (callback != null && context != null && !TextUtils.isEmpty(orderInfo)) {
            this.context = context;
            this.callback = callback;
            this.orderInfo = orderInfo;
            this.extraParams = extra;
            startMiniActivity(context, MiniStatHelper.get(context).getAuthUrl() + "?" + orderInfo, MiniWebViewActivity.class.getName(), "auth_h5");
            new Thread(new AuthPayStartTask(this, context, orderInfo, extra)).start();
        }
    }

    /**
     * Opens the mini web view with the target URL plus statistics extras: order, page type, remote
     * package name and the event value list. These come from the stored orderInfo and extraParams,
     * and MiniStatHelper is looked up with the stored context. That state must therefore be set
     * before this method runs.
     */
    private void startMiniActivity(Context context, String url, String className, String type) {
        Intent intent = new Intent();
        intent.setClassName(context, className);
        intent.putExtra("jump_url", url);
        ArrayList<String> paras = MiniStatHelper.get(this.context).buildEventValues(this.orderInfo, null, type, extractRemotePkgName(this.extraParams));
        intent.putExtra("sta_order_info", this.orderInfo);
        intent.putExtra("h5_pay_type", type);
        intent.putExtra("sta_params", getRemotePkgName(this.extraParams));
        intent.putExtra("sta", paras);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns the "key_remote_pkg_name" value. It returns "" when the map is null, lacks the key
     * or holds an empty value, so the result is never null.
     */
    public String getRemotePkgName(Map<String, String> paramMap) {
        return paramMap != null && paramMap.containsKey("key_remote_pkg_name") && !TextUtils.isEmpty(paramMap.get("key_remote_pkg_name")) ? paramMap.get("key_remote_pkg_name") : "";
    }

    public PayCallBack getCallback() {
        return this.callback;
    }

    public String getOrderInfo() {
        return this.orderInfo;
    }

    private IRemoteServiceCallback createRemoteCallback() {
        return new RemotePayCallback(this);
    }

    /**
     * Same lookup as getRemotePkgName, but visible only within this package.
     */
    final String extractRemotePkgName(Map<String, String> paramMap) {
        return paramMap != null && paramMap.containsKey("key_remote_pkg_name") && !TextUtils.isEmpty(paramMap.get("key_remote_pkg_name")) ? paramMap.get("key_remote_pkg_name") : "";
    }

    /**
     * Shared H5 fallback for a failed bind or service call. It reports through H5FallbackStartTask
     * rather than H5PayStartTask.
     */
    final void fallbackToH5(Context context, String orderInfo) {
        startMiniActivity(context, MiniStatHelper.get(context).getSchemeUrl() + "?" + orderInfo, MiniWebViewActivity.class.getName(), "h5");
        new Thread(new H5FallbackStartTask(this, context, orderInfo)).start();
    }
}
