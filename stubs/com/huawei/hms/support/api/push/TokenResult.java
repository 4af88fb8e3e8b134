/*
 * Stand-in for the Huawei HMS push SDK (2.x), which no registry serves: only the members this
 * project calls, doing no work with Huawei servers.
 */
package com.huawei.hms.support.api.push;

import com.huawei.hms.support.api.client.Status;

/**
 * The token itself reaches the app through PushReceiver.onToken, as with HMS 2.x.
 */
public class TokenResult {
    private final Status status;

    public TokenResult(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
