/*
 * Reports the end of a remote payment using the state stored on the owner reached through the
 * given RemotePayCallback. It posts an "end" record with the stored order, the remote package name
 * from the stored extra map, and the caller's package name and version. The result code goes in as
 * a string. It then logs "miniSDKSchemePayEnd" with the same data. The owner's fields are read
 * when the task runs, so it sees whatever the latest pay() or authPay() stored.
 */
package com.baidu.wallet.remotepay;

import com.baidu.apollon.statistics.PayStatisticsUtil;
import com.baidu.wallet.mini.MiniStatHelper;

class PayEndTask implements Runnable {
    final RemotePayCallback callback;
    final int resultCode;

    PayEndTask(RemotePayCallback remotePayCallback, int resultCode) {
        this.callback = remotePayCallback;
        this.resultCode = resultCode;
    }

    public void run() {
        MiniStatHelper.get(this.callback.owner.context).post(
                MiniStatHelper.get(this.callback.owner.context).getStatUrl(),
                3,
                MiniStatHelper.get(this.callback.owner.context).encodeStatParams(
                        MiniStatHelper.get(this.callback.owner.context).buildStatParams("end", this.callback.owner.orderInfo, this.callback.owner.getRemotePkgName(this.callback.owner.extraParams), this.callback.owner.packageName, this.callback.owner.version, String.valueOf(this.resultCode))));
        PayStatisticsUtil.onEventWithValues(
                this.callback.owner.context,
                "miniSDKSchemePayEnd",
                MiniStatHelper.get(this.callback.owner.context).buildEventValues(this.callback.owner.orderInfo, null, this.callback.owner.packageName + "_" + this.callback.owner.version, this.callback.owner.extractRemotePkgName(this.callback.owner.extraParams), String.valueOf(this.resultCode)));
    }
}
