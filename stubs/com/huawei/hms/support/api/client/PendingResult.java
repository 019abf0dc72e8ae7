// Stand-in for Huawei Mobile Services (com.huawei.hms.support.api.client.PendingResult), which no
// registry serves: a result that is handed to the callback once one is set.
package com.huawei.hms.support.api.client;

public class PendingResult<R> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        callback.onResult(result);
    }
}
