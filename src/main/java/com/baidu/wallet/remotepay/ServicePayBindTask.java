/*
 * Runs on its own thread after RemotePayHelp.bindPayService has requested the service bind. It
 * waits for PayServiceConnection to publish the service. It then registers the owner's binder
 * callback, sends the order and extra map with doPay, and tears the connection down. If the
 * service never arrives or any step throws, the payment falls back to the H5 page.
 */
package com.baidu.wallet.remotepay;

import android.content.Context;

import com.baidu.apollon.statistics.PayStatisticsUtil;
import com.baidu.wallet.mini.MiniStatHelper;

import java.util.Map;

class ServicePayBindTask implements Runnable {
    final RemotePayHelp owner;
    final Context context;
    final String orderInfo;
    final Map params;

    ServicePayBindTask(RemotePayHelp payManager, Context context, String orderInfo, Map params) {
        this.owner = payManager;
        this.context = context;
        this.orderInfo = orderInfo;
        this.params = params;
    }

    public void run() {
        try {
            // The check is needed because a notify that fires before wait() is lost, so waiting
            // for an already-connected service would sit out the full timeout.
            if (this.owner.payService == null) {
                // wait up to 3 s for the service connection to be established
                synchronized (this.owner.lock) {
                    this.owner.lock.wait(3000);
                }
            }
            // Checked again because wait(3000) returns the same way on notify and on timeout.
            if (this.owner.payService != null) {
                // The start statistics are sent in parallel with the service call.
                new Thread(new ServicePayStartTask(this)).start();
                this.owner.payService.registerCallback(this.owner.remoteCallback);
                this.owner.payService.doPay(this.orderInfo, this.params);
                // After doPay, the proxy is dropped and the service is unbound through the
                // application context it was bound with. The callback and context are then
                // cleared, and pay() recreates the callback next time.
                this.owner.payService = null;
                this.context.getApplicationContext().unbindService(this.owner.serviceConnection);
                this.owner.remoteCallback = null;
                this.owner.context = null;
                return;
            }
            this.owner.fallbackToH5(this.context, this.orderInfo);
        } catch (Exception e) {
            // Any exception, including one from doPay, also falls back to H5 and logs the bind
            // error event.
            this.owner.fallbackToH5(this.context, this.orderInfo);
            PayStatisticsUtil.onEventWithValues(
                    this.context,
                    "miniSDKSchemeBindServiceCatch",
                    MiniStatHelper.get(this.context).buildEventValues(this.orderInfo, e, this.owner.packageName + "_" + this.owner.version, this.owner.context.getPackageName()));
        }
    }
}
