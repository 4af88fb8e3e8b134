/*
 * Stand-in for the Huawei HMS push SDK (2.x), which no registry serves: only the members this
 * project calls, doing no work with Huawei servers.
 */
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
