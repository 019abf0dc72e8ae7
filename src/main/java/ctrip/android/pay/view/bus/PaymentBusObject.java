/*
 * Bus entry for payment. Creation prebuilds the BusUtil method cache for PaymentBusProxy, and
 * bundle creation upgrades the database on a new thread and registers CRNPayPlugin. Data jobs are
 * answered inline or routed by bizName through BusUtil.
 */
package ctrip.android.pay.view.bus;

import android.content.Context;

import ctrip.android.bus.BusObject;
import ctrip.android.pay.db.PaymentDatabaseHandler;
import ctrip.android.pay.plugin.CRNPayPlugin;
import ctrip.android.pay.view.h5.url.H5PayURL;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.foundation.FoundationContextHolder;

import java.util.Arrays;

public class PaymentBusObject extends BusObject{
    public PaymentBusObject(String hostName) {
        super(hostName);
        BusUtil.getInstance().initMethodCacheMap(PaymentBusProxy.class);
    }

    @Override
    public void onBundleCreate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PaymentDatabaseHandler.getInstance().upgradeDatabase(FoundationContextHolder.getApplication());
            }
        }).start();
        CRNPluginManager.get().registFunctions(Arrays.<CRNPlugin>asList(new CRNPayPlugin()));
    }

    @Override
    public Object doURLJob(Context context, String urlString) {
        return null;
    }

    @Override
    public Object doDataJob(Context context, String bizName, Object... params) {
        Object object = null;
        // 初始化
        if ("payment/init".equals(bizName)) {
        // 获取H5支付URL
        } else if ("payment/h5_makeUrl".equals(bizName)) {
            // params[0] must be an Integer and params[1] a String, or the casts throw.
            object = H5PayURL.makeUrl((int)params[0], (String)params[1]);
        } else {
            try {
                // Other names go to PaymentBusProxy; when no method matches or the call fails, the
                // swallowed exception leaves null as the result.
                object = BusUtil.getInstance().callBusObject(PaymentBusProxy.class, context, bizName, params);
            } catch (BusMethodNotFoundException e) {
            }
        }
        return object;
    }

    /**
     * Async jobs do nothing and never call the listener.
     */
    @Override
    public void doAsyncURLJob(Context context, String urlString, AsyncCallResultListener listener) {

    }

    @Override
    public void doAsyncDataJob(Context context, final String bizName, AsyncCallResultListener listener, final Object... params) {

    }
}
