// Stand-in for Huawei Mobile Services (com.huawei.hms.api.ConnectionResult), which no registry
// serves: the error code of a failed connection.
package com.huawei.hms.api;

public class ConnectionResult {

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
