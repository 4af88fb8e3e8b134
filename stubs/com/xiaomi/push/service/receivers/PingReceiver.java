/*
 * Stand-in for the Xiaomi MiPush SDK, which no registry serves: only the members this project
 * calls, doing no work with Xiaomi servers.
 */
package com.xiaomi.push.service.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
