/*
 * Activity base that acts as both an MVP host and a component host, and holds no state of its own.
 * Its receiver registration, unregistration and sendBroadcast(Intent) calls go to BroadcastUtils
 * instead of the inherited Context implementation.
 */
package sg.bigo.core.base;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import sg.bigo.common.BroadcastUtils;
import sg.bigo.core.component.ComponentHost;
import sg.bigo.core.component.model.ComponentModel;
import sg.bigo.core.mvp.view.MvpHost;
import sg.bigo.core.mvp.presenter.Presenter;

/**
 * Base activity acting as an MVP host and a component host.
 * Broadcast registration and sending go through {@link BroadcastUtils}.
 */
public abstract class BaseActivity<T extends Presenter, W extends ComponentModel> extends AppCompatActivity implements
        ComponentHost<W>, MvpHost {

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        return BroadcastUtils.registerReceiver(receiver, filter);
    }

    /**
     * The permission and handler are passed unchanged to BroadcastUtils rather than to the
     * platform.
     */
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler) {
        return BroadcastUtils.registerReceiverWithPermission(receiver, filter, broadcastPermission, scheduler);
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        BroadcastUtils.unregisterReceiver(receiver);
    }

    @Override
    public void sendBroadcast(Intent intent) {
        BroadcastUtils.sendBroadcast(intent);
    }

    /**
     * Returns AppCompatActivity's own lifecycle unchanged; this method is also the one
     * ComponentHost requires.
     */
    @Override
    public Lifecycle getLifecycle() {
        return super.getLifecycle();
    }
}
