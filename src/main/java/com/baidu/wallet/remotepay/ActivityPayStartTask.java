/*
 * Background task started by RemotePayHelp.tryRemotePay once the pay intent has gone to the
 * external wallet activity. It posts a "start" stat record with the order, the remote package name
 * from the extra map, and the caller's package name and version. It then logs
 * "miniSDKSchemePayStart" tagged "activity", which separates this route from the "service" and H5
 * starts.
 */
package com.baidu.wallet.remotepay;

import android.content.Context;

import com.baidu.apollon.statistics.PayStatisticsUtil;
import com.baidu.wallet.mini.MiniStatHelper;

import java.util.Map;

class ActivityPayStartTask implements Runnable {
    final RemotePayHelp owner;
    final Context context;
    final String orderInfo;
    final Map params;

    ActivityPayStartTask(RemotePayHelp payManager, Context context, String orderInfo, Map params) {
        this.owner = payManager;
        this.context = context;
        this.orderInfo = orderInfo;
        this.params = params;
    }

    public void run() {
        MiniStatHelper.get(this.context).post(
                MiniStatHelper.get(this.context).getStatUrl(),
                3,
                MiniStatHelper.get(this.context).encodeStatParams(
                        MiniStatHelper.get(this.context).buildStatParams("start",
                                this.orderInfo, this.owner.getRemotePkgName(this.params), this.owner.packageName, this.owner.version, "")));

        // The caller's package name and version are joined as "name_version", so missing values
        // appear as the text "null".
        PayStatisticsUtil.onEventWithValues(
                this.context,
                "miniSDKSchemePayStart",
                MiniStatHelper.get(this.context).buildEventValues(this.orderInfo, null, this.owner.packageName + "_" + this.owner.version, this.owner.extractRemotePkgName(this.params), "activity"));
    }
}
