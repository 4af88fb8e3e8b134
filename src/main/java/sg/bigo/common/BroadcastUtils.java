/*
 * Wraps broadcast sending and receiver registration so that actions matching registered prefixes
 * travel under a package-specific permission. That permission limits delivery on send and limits
 * senders on register. Actions are classified with isSafeAction, and the register methods record
 * receivers in registeredReceivers, so duplicates are refused and unregisterReceiver calls the
 * platform only for recorded receivers. The class initializer reads the package name through
 * AppContext, so a Context must be set there before this class is first used.
 */
package sg.bigo.common;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.DeadObjectException;
import android.os.DeadSystemException;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class BroadcastUtils {
    /**
     * Copy-on-write set that can be read from several threads; a receiver's presence here marks it
     * as registered through this class.
     */
    private final static Set<BroadcastReceiver> registeredReceivers;
    private static final String safePermission;
    private static final Set<String> safePrefixes;

    static {
        AppMethodBeat.i(9109);
        registeredReceivers = new CopyOnWriteArraySet<>();
        // For example, package com.example.app gives
        // com.example.app.permission.PERMISSION_SAFE_BROADCAST.
        safePermission = AppContext.getApplicationContext().getPackageName() + ".permission.PERMISSION_SAFE_BROADCAST";
        safePrefixes = new HashSet<>();
        AppMethodBeat.o(9109);
    }

    /**
     * 只对应用内部Action有效
     */
    public static final void addSafePrefixes(String... actions) {
        // Prefixes are matched with startsWith, so adding "com.example.app." covers every action
        // that begins with it. Duplicates collapse in the set.
        AppMethodBeat.i(9099);
        safePrefixes.addAll(Arrays.asList(actions));
        AppMethodBeat.o(9099);
    }

    private static final boolean isSafeAction(String action) {
        AppMethodBeat.i(9100);
        // TextUtils.isEmpty is also true for null, so an intent or filter without an action counts
        // as safe.
        if (TextUtils.isEmpty(action)) {
            AppMethodBeat.o(9100);
            return true;
        }
        for (String safePrefix : safePrefixes) {
            if (action.startsWith(safePrefix)) {
                AppMethodBeat.o(9100);
                return true;
            }
        }
        AppMethodBeat.o(9100);
        return false;
    }

    /**
     * In strict mode every action must give the same answer, or an IllegalArgumentException is
     * thrown; otherwise only the first action decides. A filter with no actions gives false. For
     * example, with prefix "com.example.app.", the actions "com.example.app.A" then
     * "android.intent.action.SCREEN_ON" throw in strict mode but return true otherwise.
     */
    private static final boolean checkActionsSafe(Iterator<String> actionsIterator) {
        AppMethodBeat.i(9101);
        int i = 0;
        boolean result = false;
        if (AppContext.isStrictMode()) {
            for (; actionsIterator.hasNext(); i++) {
                String action = actionsIterator.next();
                if (i == 0) {
                    result = isSafeAction(action);
                } else if (isSafeAction(action) != result) {
                    IllegalArgumentException illegalArgumentException = new IllegalArgumentException("don't register intentFilter mixing system and app internal intent!!!");
                    AppMethodBeat.o(9101);
                    throw illegalArgumentException;
                }
            }
            AppMethodBeat.o(9101);
            return result;
        }
        if (actionsIterator.hasNext()) {
            boolean isSafeAction = isSafeAction(actionsIterator.next());
            AppMethodBeat.o(9101);
            return isSafeAction;
        }
        AppMethodBeat.o(9101);
        return false;
    }

    public static final void sendBroadcast(Intent intent) {
        AppMethodBeat.i(9102);
            try {
                // Matching actions are sent under safePermission, so only receivers holding it get
                // them. Other actions are sent with no permission.
                if (isSafeAction(intent.getAction())) {
                    getBroadcastContext().sendBroadcast(intent, safePermission);
                } else {
                    getBroadcastContext().sendBroadcast(intent);
                }
            } catch (RuntimeException e) {
                // A RuntimeException caused by DeadSystemException (API 24 and up) or
                // DeadObjectException (below 24) is logged and the send is dropped. Any other
                // RuntimeException is rethrown.
                Throwable oCause = e.getCause();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (oCause instanceof DeadSystemException) {
                        Log.e("BroadcastUtils", e.getMessage());
                        AppMethodBeat.o(9102);
                        return;
                    }
                } else {
                    if (oCause instanceof DeadObjectException) {
                        Log.e("BroadcastUtils", e.getMessage());
                        AppMethodBeat.o(9102);
                        return;
                    }
                }
                AppMethodBeat.o(9102);
                throw e;
            }
        AppMethodBeat.o(9102);
    }

    public static final void sendBroadcastWithPermission(Intent intent, String permission) {
        AppMethodBeat.i(9103);
            try {
                getBroadcastContext().sendBroadcast(intent, permission);
            } catch (RuntimeException e) {
                Throwable oCause = e.getCause();
                // Same dead-system handling as sendBroadcast. Here the caller's permission is
                // used as given, with no safe-action check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (oCause instanceof DeadSystemException) {
                        Log.e("BroadcastUtils", e.getMessage());
                        AppMethodBeat.o(9103);
                        return;
                    }
                } else {
                    if (oCause instanceof DeadObjectException) {
                        Log.e("BroadcastUtils", e.getMessage());
                        AppMethodBeat.o(9103);
                        return;
                    }
                }
                AppMethodBeat.o(9103);
                throw e;
            }
        AppMethodBeat.o(9103);
    }

    /**
     * Uses the Application's base context when AppContext holds an Application, and otherwise the
     * stored Context as it is. unregisterReceiver goes through here too, so registration and
     * removal share one context as long as AppContext is unchanged.
     */
    private static final Context getBroadcastContext() {
        AppMethodBeat.i(9104);
        if (AppContext.getApplicationContext() instanceof Application) {
            Context baseContext = ((Application) AppContext.getApplicationContext()).getBaseContext();
            AppMethodBeat.o(9104);
            return baseContext;
        }
        Context applicationContext = AppContext.getApplicationContext();
        AppMethodBeat.o(9104);
        return applicationContext;
    }

    public static final Intent registerReceiver(BroadcastReceiver receiver, IntentFilter intentFilter) {
        AppMethodBeat.i(9105);
        Intent registerReceiverWithPermission = registerReceiverWithPermission(receiver, intentFilter, null, null);
        AppMethodBeat.o(9105);
        return registerReceiverWithPermission;
    }

    /**
     * A receiver already recorded is refused; null is never recorded, so it passes every time. The
     * receiver is recorded before the platform call and removed if that call throws, so a failed
     * registration leaves no record.
     */
    public static Intent registerReceiverWithPermission(BroadcastReceiver receiver, IntentFilter intentFilter, String broadcastPermission, Handler scheduler) {
        AppMethodBeat.i(9106);
        if (!registeredReceivers.contains(receiver) || receiver == null) {
            Intent registerReceiver;
            if (receiver != null) {
                registeredReceivers.add(receiver);
            }
            try {
                // For a matching filter, safePermission replaces broadcastPermission, so only
                // senders holding it reach the receiver. Otherwise the caller's permission
                // applies, which is null when called from registerReceiver.
                if (checkActionsSafe(intentFilter.actionsIterator())) {
                    registerReceiver = getBroadcastContext().registerReceiver(receiver, intentFilter, safePermission, scheduler);
                    AppMethodBeat.o(9106);
                    return registerReceiver;
                }
                registerReceiver = getBroadcastContext().registerReceiver(receiver, intentFilter, broadcastPermission, scheduler);
                AppMethodBeat.o(9106);
                return registerReceiver;
            } catch (RuntimeException e) {
                registeredReceivers.remove(receiver);
                AppMethodBeat.o(9106);
                throw e;
            }
        }
        // On a duplicate, this logs, calls ToastUtils.showToast in strict mode, and returns null.
        StringBuilder append = new StringBuilder().append(receiver).append(" has been register");
        Log.e("BroadcastUtils", append.toString());
        if (AppContext.isStrictMode() && receiver != null) {
            ToastUtils.showToast(receiver + " has been register", 0);
        }
        AppMethodBeat.o(9106);
        return null;
    }

    /**
     * The flags form (API 26), tracked as registerReceiverWithPermission tracks, so that
     * unregisterReceiver unregisters it.
     */
    public static Intent registerReceiverWithFlags(BroadcastReceiver receiver, IntentFilter intentFilter, int flags) {
        // Set.add returns false when the receiver is already present, so one call both tests for a
        // duplicate and records the receiver.
        if (receiver != null && !registeredReceivers.add(receiver)) {
            Log.e("BroadcastUtils", receiver + " has been register");
            return null;
        }
        try {
            // No handler is passed, and a filter that does not match registers with no permission.
            String permission = checkActionsSafe(intentFilter.actionsIterator()) ? safePermission : null;
            return getBroadcastContext().registerReceiver(receiver, intentFilter, permission, null, flags);
        } catch (RuntimeException e) {
            registeredReceivers.remove(receiver);
            throw e;
        }
    }

    /**
     * Unlike registerReceiverWithPermission, a duplicate is skipped without logging.
     * safePermission is used for every filter whatever its actions, so checkActionsSafe is never
     * consulted.
     */
    public static final void registerReceiverIfAbsent(BroadcastReceiver receiver, IntentFilter intentFilter) {
        AppMethodBeat.i(9107);
        if (!registeredReceivers.contains(receiver)) {
            registeredReceivers.add(receiver);
            try {
                getBroadcastContext().registerReceiver(receiver, intentFilter, safePermission, null);
            } catch (RuntimeException e) {
                registeredReceivers.remove(receiver);
                AppMethodBeat.o(9107);
                throw e;
            }
        }
        AppMethodBeat.o(9107);
    }

    /**
     * Only recorded receivers reach the platform call, which throws IllegalArgumentException for a
     * receiver it does not know. Other receivers are only logged.
     */
    public static final void unregisterReceiver(BroadcastReceiver receiver) {
        AppMethodBeat.i(9108);
        if (registeredReceivers.contains(receiver)) {
            registeredReceivers.remove(receiver);
            getBroadcastContext().unregisterReceiver(receiver);
        } else {
            StringBuilder append = new StringBuilder().append(receiver).append(" may has been unregistered");
            Log.e("BroadcastUtils", append.toString());
        }
        AppMethodBeat.o(9108);
    }
}
