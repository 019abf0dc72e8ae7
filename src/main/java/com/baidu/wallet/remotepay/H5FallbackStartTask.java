/*
 * Background task started by RemotePayHelp.fallbackToH5 when the pay service could not be bound or
 * used. It has no extra map, unlike H5PayStartTask. Its package field therefore comes from the
 * owner's stored context via getPackageName. The caller's "name_version" string fills the slot
 * where H5PayStartTask passes an empty string.
 */
package com.baidu.wallet.remotepay;

import android.content.Context;

import com.baidu.apollon.statistics.PayStatisticsUtil;
import com.baidu.wallet.mini.MiniStatHelper;

class H5FallbackStartTask implements Runnable {
    final RemotePayHelp owner;
    final Context context;
    final String orderInfo;

    H5FallbackStartTask(RemotePayHelp remotePayHelp, Context context, String orderInfo) {
        this.owner = remotePayHelp;
        this.context = context;
        this.orderInfo = orderInfo;
    }

    public void run() {
        MiniStatHelper.get(this.context).post(
                MiniStatHelper.get(this.context).getStatUrl(),
                3,
                MiniStatHelper.get(this.context).encodeStatParams(
                        MiniStatHelper.get(this.context).buildStatParams("start", this.orderInfo, this.owner.context.getPackageName(), "h5", this.owner.packageName + "_" + this.owner.version, "")));
        PayStatisticsUtil.onEventWithValues(
                this.context,
                "miniSDKSchemePayStart",
                MiniStatHelper.get(this.context).buildEventValues(this.orderInfo, null, "h5", this.owner.context.getPackageName()));
    }
}
