/*
 * Runnable that reports the end of a mini scheme payment for a MiniWebViewActivity. It posts an
 * "end" record to the stat URL, then ends the "miniSDKSchemePayStart" statistics event. Both
 * records use the activity's order info, remote package name and H5 pay type, and take this task's
 * own orderInfo field as their last value.
 */
package com.baidu.wallet.mini;

import com.baidu.apollon.statistics.PayStatisticsUtil;

import java.util.HashMap;
import java.util.Map;

class MiniSchemeEndTask implements Runnable {
    final MiniWebViewActivity activity;
    final String orderInfo;

    MiniSchemeEndTask(MiniWebViewActivity activity, String orderInfo) {
        this.activity = activity;
        this.orderInfo = orderInfo;
    }

    public void run() {
        MiniStatHelper.get(this.activity).post(
                MiniStatHelper.get(this.activity).getStatUrl(),
                3,
                MiniStatHelper.get(this.activity).encodeStatParams(
                        MiniStatHelper.get(this.activity).buildStatParams("end",
                                this.activity.orderInfo, this.activity.remotePkgName, this.activity.h5PayType,
                                "", this.orderInfo)));

        Map hashMap = new HashMap<String, String>();
        hashMap.put("key_remote_pkg_name", this.activity.remotePkgName);

        // Ends the same event name that the remotepay start tasks open with onEventWithValues,
        // passing 0 as the extra argument.
        PayStatisticsUtil.onEventEndWithValues(this.activity.getApplicationContext(), "miniSDKSchemePayStart", 0,
                MiniStatHelper.get(this.activity).buildEventValues(this.activity.orderInfo, null, this.activity.h5PayType, this.activity.remotePkgName, this.orderInfo));
    }
}
