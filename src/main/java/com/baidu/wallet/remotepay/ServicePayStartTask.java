/*
 * Reports the start of a service-route payment, using the order, extra map and owner carried by
 * the ServicePayBindTask that launched it. It posts a "start" record with the remote package name
 * and the caller's package name and version. It then logs "miniSDKSchemePayStart" tagged
 * "service", alongside the "activity" tag used by ActivityPayStartTask.
 */
package com.baidu.wallet.remotepay;

import com.baidu.apollon.statistics.PayStatisticsUtil;
import com.baidu.wallet.mini.MiniStatHelper;

class ServicePayStartTask implements Runnable {
    final ServicePayBindTask bindTask;

    ServicePayStartTask(ServicePayBindTask servicePayBindTask) {
        this.bindTask = servicePayBindTask;
    }

    public void run() {
        MiniStatHelper.get(this.bindTask.context).post(
                MiniStatHelper.get(this.bindTask.context).getStatUrl(),
                3,
                MiniStatHelper.get(this.bindTask.context).encodeStatParams(
                        MiniStatHelper.get(this.bindTask.context).buildStatParams("start", this.bindTask.orderInfo, this.bindTask.owner.getRemotePkgName(this.bindTask.params), this.bindTask.owner.packageName, this.bindTask.owner.version, "")));

        PayStatisticsUtil.onEventWithValues(this.bindTask.context, "miniSDKSchemePayStart",
                MiniStatHelper.get(this.bindTask.context).buildEventValues(this.bindTask.orderInfo, null, this.bindTask.owner.packageName + "_" + this.bindTask.owner.version, this.bindTask.owner.extractRemotePkgName(this.bindTask.params), "service"));
    }
}
