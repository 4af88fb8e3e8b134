/*
 * Stand-in for the Xiaomi MiPush SDK, which no registry serves: only the members this project
 * calls, doing no work with Xiaomi servers.
 */
package com.xiaomi.mipush.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushMessageHandler extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
