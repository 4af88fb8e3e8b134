/*
 * Stand-in for the Huawei HMS push SDK (2.x), which no registry serves: only the members this
 * project calls, doing no work with Huawei servers.
 */
package com.huawei.hms.support.api.push;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.Status;

public final class HuaweiPush {
    public static final HuaweiPushApi HuaweiPushApi = new HuaweiPushApi();

    public static final class HuaweiPushApi {
        /**
         * A connected client gets status 0; any other gets 907135000, HMS's "not connected".
         */
        public PendingResult<TokenResult> getToken(HuaweiApiClient client) {
            int code = client != null && client.isConnected() ? 0 : 907135000;
            return new PendingResult<>(new TokenResult(new Status(code)));
        }
    }
}
