/*
 * Background task started by RemotePayHelp.authPay after the auth H5 page has been opened. It
 * posts a "start" stat record whose pay type is "auth_h5", with empty version and result fields.
 * It then logs "miniSDKSchemePayStart" with the same type and the remote package name from the
 * extra map. No caller package name or version is sent on this route.
 */
package com.baidu.wallet.remotepay;

import android.content.Context;

import com.baidu.apollon.statistics.PayStatisticsUtil;
import com.baidu.wallet.mini.MiniStatHelper;

import java.util.Map;

class AuthPayStartTask implements Runnable {
    final RemotePayHelp owner;
    final Context context;
    final String orderInfo;
    final Map params;

    AuthPayStartTask(RemotePayHelp payManager, Context context, String orderInfo, Map params) {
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
                        MiniStatHelper.get(this.context).buildStatParams(
                                "start", this.orderInfo, this.owner.getRemotePkgName(this.params), "auth_h5", "", "")));

        PayStatisticsUtil.onEventWithValues(this.context, "miniSDKSchemePayStart",
                MiniStatHelper.get(this.context).buildEventValues(this.orderInfo, null, "auth_h5", this.owner.extractRemotePkgName(this.params)));
    }
}
