/*
 * Application base class that does the shared startup and sends all broadcast registration and
 * sending through BroadcastUtils, while subclasses add their own setup through two abstract hooks.
 * attachBaseContext runs first: it stores the base context and installs MultiDex. onCreate then
 * sets up the shared utilities and calls initServices before initWithContext.
 */
package sg.bigo.cupid;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import androidx.multidex.MultiDex;

import sg.bigo.common.AppContext;
import sg.bigo.common.BroadcastUtils;
import sg.bigo.common.hook.queuedwork.QueuedWorkInstaller;
import sg.bigo.core.task.TaskExecutor;

public abstract class BaseApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        // super must run first so the Application gets its base context. MultiDex.install belongs
        // here, before classes from secondary dex files are needed.
        super.attachBaseContext(base);
        AppContext.setAppContext(base);
        MultiDex.install(this);
    }

    @Override public void onCreate() {
        super.onCreate();
        AppContext.init(this);
        QueuedWorkInstaller.install();
        TaskExecutor.init();

        // Both hooks run only after AppContext, QueuedWork and TaskExecutor are set up, with
        // services first.
        initServices();
        initWithContext(this);
    }

    /**
     * These overrides never call super: each registration, unregistration and broadcast made on
     * the Application context goes to the matching BroadcastUtils method instead.
     */
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        return BroadcastUtils.registerReceiver(receiver, filter);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler) {
        return BroadcastUtils.registerReceiverWithPermission(receiver, filter, broadcastPermission, scheduler);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, int flags) {
        return BroadcastUtils.registerReceiverWithFlags(receiver, filter, flags);
    }

    @Override public void unregisterReceiver(BroadcastReceiver receiver) {
        BroadcastUtils.unregisterReceiver(receiver);
    }

    @Override
    public void sendBroadcast(Intent intent) {
        BroadcastUtils.sendBroadcast(intent);
    }

    @Override
    public void sendBroadcast(Intent intent, String receiverPermission) {
        BroadcastUtils.sendBroadcastWithPermission(intent, receiverPermission);
    }

    protected abstract void initWithContext(Context context);

    public abstract void initServices();

}
