/*
 * Background task started at the end of RemotePayHelp.pay when the route ends on the H5 page. That
 * happens for pay type 1 after the activity route found nothing or threw, and for any type other
 * than 0, 1 or 2. It posts a "start" record of type "h5" with the order and the remote package
 * name from the extra map. It then logs "miniSDKSchemePayStart" with the same values.
 */
package com.baidu.wallet.remotepay;

import android.content.Context;

import com.baidu.apollon.statistics.PayStatisticsUtil;
import com.baidu.wallet.mini.MiniStatHelper;

import java.util.Map;

class H5PayStartTask implements Runnable {
    final RemotePayHelp owner;
    final Context context;
    final String orderInfo;
    final Map params;

    H5PayStartTask(RemotePayHelp payManager, Context context, String orderInfo, Map params) {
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
                                this.orderInfo, this.owner.getRemotePkgName(this.params), "h5", "", "")));
        PayStatisticsUtil.onEventWithValues(
                this.context,
                "miniSDKSchemePayStart",
                MiniStatHelper.get(this.context).buildEventValues(this.orderInfo, null, "h5", this.owner.extractRemotePkgName(this.params)));
    }
}
