/*
 * Tracks foreground state by recording started activities, and turns each transition into a
 * package-scoped broadcast that the same instance then receives and applies. The start and stop
 * callbacks update mStartedActivities. They call sendChangeBroadcast, which sends only when the
 * set crosses between empty and non-empty. mForegroundReceiver checks the action and the
 * per-instance token, stores the new state in mForeground and passes it to weakly held listeners
 * through main-thread Handler posts. init must run first, because the action string and the
 * broadcasts depend on mApplication.
 */
package sg.bigo.common.foreground;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import sg.bigo.opensdk.util.Logger;

public final class AppForegroundManagerImpl extends AppForegroundManager implements Application.ActivityLifecycleCallbacks {

    private Application mApplication;

    /**
     * Built lazily from the package name; for example, package com.example.app gives
     * com.example.app.FOREGROUND_CHANGED.
     */
    private String mForegroundAction;

    /**
     * Random per instance; the receiver drops any broadcast whose token differs, so a matching
     * action carrying another token is ignored.
     */
    private final String mForegroundToken = UUID.randomUUID().toString();

    /**
     * Hash codes of activities between onActivityStarted and onActivityStopped; a non-empty set
     * means foreground.
     */
    private final HashSet<Integer> mStartedActivities = new HashSet<>();

    /**
     * Only the receiver writes this, so it stays false until the first broadcast arrives, even
     * after an activity has started.
     */
    private boolean mForeground = false;

    protected AppForegroundManagerImpl() {
        AppMethodBeat.i(27622);
        AppMethodBeat.o(27622);
    }

    private String getForegroundAction() {
        AppMethodBeat.i(27623);
        // Uses mApplication, so this must not be reached before init has stored it.
        if (TextUtils.isEmpty(mForegroundAction)) {
            mForegroundAction = mApplication.getPackageName() + ".FOREGROUND_CHANGED";
        }
        String tempForegroundAction = mForegroundAction;
        AppMethodBeat.o(27623);
        return tempForegroundAction;
    }

    private void sendChangeBroadcast(boolean lastStatus, boolean nowStatus) {
        AppMethodBeat.i(27624);
        // Broadcasts only on a real transition; for example, a second activity starting gives
        // last=true and now=true, so nothing is sent.
        if (lastStatus == nowStatus) {
            Logger.debug("AppForegroundManagerImpl", "shouldNotifyChanged -> lastStatus=nowStatus=" + nowStatus);
            AppMethodBeat.o(27624);
            return;
        }

        Intent intent = new Intent(getForegroundAction());
        intent.putExtra("last_foreground_status", lastStatus);
        intent.putExtra("now_foreground_status", nowStatus);
        intent.putExtra("foreground_token", mForegroundToken);
        // Restricts delivery to receivers in this app's package.
        intent.setPackage(mApplication.getPackageName());
        mApplication.sendBroadcast(intent);
        AppMethodBeat.o(27624);
    }

    @Override
    public void init(Context context) {
        AppMethodBeat.i(27625);
        // Repeated calls are ignored, so the callbacks and the receiver are registered once.
        if (mApplication != null) {
            Logger.info("AppForegroundManagerImpl", "attach again, return");
            AppMethodBeat.o(27625);
            return;
        }

        if (context == null) {
            Logger.error("AppForegroundManagerImpl", "context is null, return");
            AppMethodBeat.o(27625);
            return;
        }

        // Lifecycle callbacks can only be registered on an Application, so any other application
        // context is rejected.
        if (!(context.getApplicationContext() instanceof Application)) {
            Logger.error("AppForegroundManagerImpl", "context.getApplicationContext() is not Application, return");
            AppMethodBeat.o(27625);
            return;
        }

        mApplication = (Application) context.getApplicationContext();
        mApplication.registerActivityLifecycleCallbacks(this);
        // The receiver, not the lifecycle callbacks, is what updates mForeground and notifies
        // listeners.
        mApplication.registerReceiver(mForegroundReceiver, new IntentFilter(getForegroundAction()));
        AppMethodBeat.o(27625);
    }

    @Override
    public boolean isForeground() {
        return mForeground;
    }

    private final BroadcastReceiver mForegroundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppMethodBeat.i(27620);
            String action = "";
            // A null intent leaves action as the empty string, which never equals the non-empty
            // foreground action, so the method returns before the intent is read.
            if (intent != null) {
                action = intent.getAction();
            }

            // 1. check action and token
            if (!TextUtils.equals(action, getForegroundAction())
                    || !TextUtils.equals(intent.getStringExtra("foreground_token"), mForegroundToken)) {
                AppMethodBeat.o(27620);
                return;
            }

            // 2. 如果前后台状态没有发生变化
            boolean lastForeground = intent.getBooleanExtra("last_foreground_status", false);
            boolean nowForeground = intent.getBooleanExtra("now_foreground_status", false);
            Logger.debug("AppForegroundManagerImpl", "onReceive, lastForeground=" + lastForeground
                    + ", nowForeground=" + nowForeground);
            // Equal statuses leave state untouched and notify no one; this includes both extras
            // missing, since each defaults to false.
            if (lastForeground == nowForeground) {
                AppMethodBeat.o(27620);
                return;
            }

            // The state is stored before posting, so isForeground already reports the new value
            // when a listener's task runs.
            mForeground = nowForeground;
            notifyChanged(mForeground);
            AppMethodBeat.o(27620);
        }

    };

    /**
     * Only weak references are kept, so a listener the caller stops holding can be collected and
     * is pruned silently at the next notification.
     */
    private final List<WeakReference<ForegroundListener>> listeners = new ArrayList<>();
    /**
     * Bound to the main looper, so listener callbacks run on the main thread whichever thread
     * calls notifyChanged.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private void notifyChanged(boolean isShowing) {
        AppMethodBeat.i(27635);
        Logger.info("AppForegroundManagerImpl", "notifyChanged -> foreground=" + isShowing);
        // The lock keeps addListener from changing the list mid-loop; callbacks are only posted
        // here, so no listener code runs while it is held.
        synchronized (this.listeners) {
            Iterator<WeakReference<ForegroundListener>> iter = this.listeners.iterator();
            while (iter.hasNext()) {
                ForegroundListener listener = iter.next().get();
                if (listener == null) {
                    iter.remove();
                    continue;
                }
                // One task per live listener, each carrying the value captured now, so rapid
                // toggles deliver every state in order.
                handler.post(new ForegroundNotifyTask(this, listener, isShowing));
            }
        }
        AppMethodBeat.o(27635);
    }


    @Override
    public void addListener(ForegroundListener listener) {
        AppMethodBeat.i(27626);
        if (listener == null) {
            AppMethodBeat.o(27626);
            return;
        }

        // Duplicates are found with equals against live referents only, so adding the same
        // listener twice registers it once.
        synchronized (this.listeners) {
            Iterator<WeakReference<ForegroundListener>> iter = this.listeners.iterator();
            while (iter.hasNext()) {
                WeakReference<ForegroundListener> ref = iter.next();
                if (listener.equals(ref.get())) {
                    AppMethodBeat.o(27626);
                    return;
                }
            }
            this.listeners.add(new WeakReference<>(listener));
        }
        AppMethodBeat.o(27626);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        AppMethodBeat.i(27627);
        Logger.debug("AppForegroundManagerImpl", "onActivityCreated -> " + activity);
        AppMethodBeat.o(27627);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        AppMethodBeat.i(27628);
        Logger.debug("AppForegroundManagerImpl", "onActivityStarted -> " + activity);
        // Compares the size before and after adding; for example, an empty set plus one activity
        // gives last=false and now=true, which sends a broadcast. A hash code already present
        // leaves the size unchanged.
        boolean lastStatus = mStartedActivities.size() > 0;
        mStartedActivities.add(activity.hashCode());
        boolean nowStatus = mStartedActivities.size() > 0;
        sendChangeBroadcast(lastStatus, nowStatus);
        AppMethodBeat.o(27628);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        AppMethodBeat.i(27629);
        Logger.debug("AppForegroundManagerImpl", "onActivityResumed -> " + activity);
        AppMethodBeat.o(27629);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        AppMethodBeat.i(27630);
        Logger.debug("AppForegroundManagerImpl", "onActivityPaused -> " + activity);
        AppMethodBeat.o(27630);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        AppMethodBeat.i(27631);
        Logger.debug("AppForegroundManagerImpl", "onActivityStopped -> " + activity);
        boolean lastStatus = mStartedActivities.size() > 0;
        // Removing the last started activity gives last=true and now=false; removing an unknown
        // hash code changes nothing and sends nothing.
        mStartedActivities.remove(activity.hashCode());
        boolean nowStatus = mStartedActivities.size() > 0;
        sendChangeBroadcast(lastStatus, nowStatus);
        AppMethodBeat.o(27631);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        AppMethodBeat.i(27632);
        Logger.debug("AppForegroundManagerImpl", "onActivitySaveInstanceState -> " + activity);
        AppMethodBeat.o(27632);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        AppMethodBeat.i(27633);
        Logger.debug("AppForegroundManagerImpl", "onActivityDestroyed -> " + activity);
        AppMethodBeat.o(27633);
    }
}
