/*
 * Stand-in for the Huawei HMS push SDK (2.x), which no registry serves: only the members this
 * project calls, doing no work with Huawei servers.
 */
package com.huawei.hms.support.api.client;

public class Status {
    public static final Status SUCCESS = new Status(0);
    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + "}";
    }
}
