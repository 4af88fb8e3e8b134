/*
 * Runs an authentication step by launching an activity and relaying that activity's result back
 * through a local broadcast. doProcess registers a receiver for a per-instance action string,
 * parks the AuthContext in a static map keyed by the activity class name, and starts the activity
 * with that action as an extra. The activity takes the context out of the map and later broadcasts
 * a result bundle. CallbackReceiver then turns that bundle into a success, error or message call
 * on the context's callback, chosen by the bundle's type.
 */
package com.alibaba.security.biometrics.build;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.alibaba.security.biometrics.AuthContext;
import com.alibaba.security.biometrics.util.LogUtil;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 通过startActivity实现认证流程的AuthProcessor
 */
public class ActivityProcessor extends AuthProcessor {

    /**
     * Created and registered at most once per processor, on the first doProcess; later calls reuse
     * the same receiver and filter.
     */
    protected CallbackReceiver callbackReceiver;

    /**
     * Set by subclasses to a fully qualified activity class name; it must equal that activity's
     * getClass().getName(), because the activity looks its context up under that key.
     */
    protected String activityName;

    protected String receiverAction;

    public ActivityProcessor() {
        AppMethodBeat.i(1552);
        // Class name plus construction time in millis, so processors of different classes, or
        // built at different millis, listen on different actions.
        receiverAction = getClass().getName() + "." + System.currentTimeMillis();
        AppMethodBeat.o(1552);
    }

    /**
     * 在基类中实现通用的执行流程,在子类中只需指定specific activity 即可
     */
    @Override
    protected boolean doProcess(AuthContext ctx) {
        AppMethodBeat.i(1553);
        if (callbackReceiver == null) {
            callbackReceiver = new CallbackReceiver();
            IntentFilter filter = new IntentFilter(receiverAction);
            // Registration goes through the application context, the same one finalize later uses
            // to unregister.
            LocalBroadcaster.getInstance(ctx.getContext().getApplicationContext()).registerReceiver(callbackReceiver, filter);
        }
        ctx.setActualProcessor(this);

        // start authentication activity
        Intent intent = new Intent();
        intent.setClassName(ctx.getContext(), activityName);
        // NEW_TASK lets the activity start from a context that is not itself an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The activity keeps this extra as its processorName and uses it as the action of its
        // response broadcast.
        intent.putExtra("K_PROCESSOR_NAME", receiverAction);

        // Stored before starting, because the activity's onCreate removes the context from the
        // map.
        putAuthContext(activityName, ctx);

        // getAuthContext returns the context that process stored just before calling doProcess.
        getAuthContext().startActivity(intent);
        AppMethodBeat.o(1553);
        // Returning true makes process stop here instead of offering the context to the next link.
        return true;
    }

    /**
     * Turns result broadcasts into calls on the stored context's callback.
     */
    public class CallbackReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            AppMethodBeat.i(1558);
            // Broadcasts without a result bundle, or arriving while no callback is set, are
            // dropped.
            if (authContext.getAuthCallback() != null && intent.hasExtra("K_CALLBACK_RESULTDATA")) {
                Bundle result = intent.getBundleExtra("K_CALLBACK_RESULTDATA");

                // A missing type defaults to 1, so a bundle without K_CALLBACK_TYPE is reported as
                // success; types other than 1, 2 and 3 are ignored.
                int callbackType = result.getInt("K_CALLBACK_TYPE", 1);
                if (callbackType == 1) {
                    authContext.getAuthCallback().onSuccess(getAuthContext(), result);
                } else if (callbackType == 2) {
                    // A missing error code is reported as -1.
                    int errorCode = -1;
                    if (result != null) {
                        errorCode = result.getInt("K_CALLBACK_ERRORCODE", -1);
                    }
                    authContext.getAuthCallback().onError(getAuthContext(), errorCode, result);
                } else if (callbackType == 3) {
                    String message = null;
                    if (result != null) {
                        message = result.getString("K_CALLBACK_MESSAGE", null);
                    }
                    authContext.getAuthCallback().onMessage(getAuthContext(), message, result);
                }
            }
            AppMethodBeat.o(1558);
        }

        @Override
        protected void finalize() throws Throwable {
            AppMethodBeat.i(1559);
            // Unregistering needs the application context, so it is skipped when no context or
            // Android context is set.
            if (authContext != null && authContext.getContext() != null) {
                LocalBroadcaster.getInstance(authContext.getContext().getApplicationContext()).unregisterReceiver(this);
            }
            super.finalize();
            AppMethodBeat.o(1559);
        }
    }

    /**
     * Static map shared by all processors, created lazily by putAuthContext; a second put for the
     * same activity replaces a context that was not yet taken.
     */
    protected static ConcurrentHashMap<String, AuthContext> authContexts;

    public static void putAuthContext(String key, AuthContext ctx) {
        AppMethodBeat.i(1554);
        LogUtil.d("putAuthContext key=" + key);
        if (authContexts == null) {
            authContexts = new ConcurrentHashMap<String, AuthContext>();
        }
        authContexts.put(key, ctx);
        AppMethodBeat.o(1554);
    }

    /**
     * Removes rather than reads, so each stored context is handed to one activity; returns null
     * when the map was never created or the key is absent.
     */
    public static AuthContext removeAuthContext(String key) {
        AppMethodBeat.i(1555);
        if (authContexts != null) {
            AuthContext ret = authContexts.remove(key);
            LogUtil.d("removeAuthContext return remove,ctx=" + ret);
            AppMethodBeat.o(1555);
            return ret;
        } else {
            LogUtil.d("removeAuthContext authContextMap is null");
        }
        AppMethodBeat.o(1555);
        return null;
    }
}
