/*
 * Stand-in for the Huawei HMS push SDK (2.x), which no registry serves: only the members this
 * project calls, doing no work with Huawei servers.
 */
package com.huawei.hms.api;

public class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getApiName() {
        return name;
    }
}
