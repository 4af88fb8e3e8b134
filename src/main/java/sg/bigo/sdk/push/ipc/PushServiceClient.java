/*
 * Binds PushMainService, keeps the PushDataInterface it hands back and forwards data calls over
 * it. setPushEnabled records each registration as a CallbackKey and setOfflineEnabled removes it;
 * the recorded list is replayed on every connect, so registrations survive a service restart. The
 * forwarding calls throw RemoteException while the binder is missing or dead instead of queuing.
 * Lifecycle and registration methods are synchronized on this instance, while the forwarding
 * methods read the binder field once without locking.
 */
package sg.bigo.sdk.push.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.push.PushDataInterface;
import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.PushUtils;
import sg.bigo.sdk.push.UidWrapper;

public final class PushServiceClient extends PushDataInterface.PushDataStub implements ServiceConnection {
    /**
     * Null before the first connect and again after a disconnect.
     */
    private PushDataInterface binder;
    /**
     * Kept across disconnects and replayed on each connect; duplicates are judged by
     * CallbackKey.equals.
     */
    private List<CallbackKey> registeredCallbacks;

    public PushServiceClient() {
        AppMethodBeat.i(25475);
        this.registeredCallbacks = new ArrayList<>();
        AppMethodBeat.o(25475);
    }

    @Override
    public final synchronized void onServiceConnected(ComponentName name, IBinder service) {
        PushDataInterface pushDataInterface;
        AppMethodBeat.i(25476);
        TraceLog.i("bigo-push", "PushServiceClient#onServiceConnected");
        if (service == null) {
            pushDataInterface = null;
        } else {
            // A service in the same process returns its own object here, so calls skip IPC;
            // otherwise a proxy wraps the raw IBinder.
            IInterface iface = service.queryLocalInterface("sg.bigo.sdk.push.IPushDataBinder");
            if (iface == null || !(iface instanceof PushDataInterface)) {
                pushDataInterface = new PushDataInterface.PushDataStub.PushDataProxy(service);
            } else {
                pushDataInterface = (PushDataInterface) iface;
            }
        }
        this.binder = pushDataInterface;
        if (this.binder != null) {
            // Each recorded registration is sent again; a failed one is logged and the loop goes
            // on to the next.
            for (CallbackKey key : this.registeredCallbacks) {
                try {
                    this.binder.setPushEnabled(key.enabled, key.type, key.subType);
                } catch (RemoteException e) {
                    TraceLog.e("bigo-push", "onServiceConnected error", e);
                }
            }
            // The upstream side is marked initialized only once a usable binder exists and the
            // replay has run.
            PushManager2.getInstance().upstream.setInitialized();
            AppMethodBeat.o(25476);
            return;
        }
        TraceLog.e("bigo-push", "PushServiceClient#onServiceConnected binder is null");
        AppMethodBeat.o(25476);
    }

    @Override
    public final synchronized void onServiceDisconnected(ComponentName name) {
        AppMethodBeat.i(25477);
        TraceLog.i("bigo-push", "PushServiceClient#onServiceDisconnected");
        // Registrations are kept, so a later connect restores them.
        this.binder = null;
        AppMethodBeat.o(25477);
    }

    @Override
    public final synchronized void onBindingDied(ComponentName name) {
        AppMethodBeat.i(25478);
        TraceLog.i("bigo-push", "PushServiceClient#onBindingDied");
        Context context = PushUtils.getAppContext();
        try {
            // After a binding dies the connection must be unbound and bound again; the new connect
            // then replays the registrations.
            context.unbindService(this);
        } catch (SecurityException e) {
            TraceLog.e("bigo-push", "unbind PushMainService error", e);
        }
        bindMainService();
        AppMethodBeat.o(25478);
    }

    public final synchronized void bindMainService() {
        AppMethodBeat.i(25479);
        TraceLog.i("bigo-push", "PushServiceClient#bindMainService");
        Context context = PushUtils.getAppContext();
        Intent intent = new Intent(context, PushMainService.class);
        try {
            // BIND_AUTO_CREATE | BIND_IMPORTANT
            context.bindService(intent, this, 65);
        } catch (SecurityException e) {
            // A refused bind is only logged; binder stays as it was and forwarding calls keep
            // throwing until a later bind succeeds.
            TraceLog.e("bigo-push", "bind PushMainService error", e);
        }
        AppMethodBeat.o(25479);
    }

    @Override
    public final void reportEvent(int tag, int id, int type, long status, String subType, int ackType, String ackMsg) throws RemoteException {
        AppMethodBeat.i(25480);
        // Reading the field once keeps a concurrent disconnect from nulling it between the check
        // and the call.
        PushDataInterface pushDataInterface = this.binder;
        if (pushDataInterface == null || !pushDataInterface.asBinder().isBinderAlive()) {
            TraceLog.e("bigo-push", "PushServiceClient#sendUpstream binder is not alive");
            RemoteException remoteException = new RemoteException();
            AppMethodBeat.o(25480);
            throw remoteException;
        }
        pushDataInterface.reportEvent(tag, id, type, status, subType, ackType, ackMsg);
        AppMethodBeat.o(25480);
    }

    @Override
    public final void pushMessage(UidWrapper userTo, long userFrom, int msgId, int tag, int id, long type, String status, Bundle subType, byte[] msg, String info, String version) throws RemoteException {
        AppMethodBeat.i(25481);
        PushDataInterface pushDataInterface = this.binder;
        if (pushDataInterface == null || !pushDataInterface.asBinder().isBinderAlive()) {
            TraceLog.w("bigo-push", "PushServiceClient#receiveMessage binder is not alive");
            RemoteException remoteException = new RemoteException();
            AppMethodBeat.o(25481);
            throw remoteException;
        }
        pushDataInterface.pushMessage(userTo, userFrom, msgId, tag, id, type, status, subType, msg, info, version);
        AppMethodBeat.o(25481);
    }

    @Override
    public final void pushMessages(UidWrapper userTo, long userFrom, int msgId, int tag, int id, long[] type, String[] status, int subType) throws RemoteException {
        AppMethodBeat.i(25482);
        PushDataInterface pushDataInterface = this.binder;
        if (pushDataInterface == null || !pushDataInterface.asBinder().isBinderAlive()) {
            TraceLog.e("bigo-push", "PushServiceClient#receiveMessageCollection binder is not alive");
            RemoteException remoteException = new RemoteException();
            AppMethodBeat.o(25482);
            throw remoteException;
        }
        pushDataInterface.pushMessages(userTo, userFrom, msgId, tag, id, type, status, subType);
        AppMethodBeat.o(25482);
    }

    @Override
    public final void setMessageRead(UidWrapper userId, long tag, int id, boolean type) throws RemoteException {
        AppMethodBeat.i(25483);
        PushDataInterface pushDataInterface = this.binder;
        if (pushDataInterface == null || !pushDataInterface.asBinder().isBinderAlive()) {
            TraceLog.e("bigo-push", "PushServiceClient#receiveFinishMessage binder is not alive");
            RemoteException remoteException = new RemoteException();
            AppMethodBeat.o(25483);
            throw remoteException;
        }
        pushDataInterface.setMessageRead(userId, tag, id, type);
        AppMethodBeat.o(25483);
    }

    @Override
    public final synchronized void setPushEnabled(boolean on, int type, int subType) throws RemoteException {
        AppMethodBeat.i(25484);
        CallbackKey key = new CallbackKey(on, type, subType);
        // For enabled keys any subType counts as a duplicate: with (true, 3, 1) recorded, (true,
        // 3, 2) throws.
        if (this.registeredCallbacks.contains(key)) {
            IllegalStateException illegalStateException = new IllegalStateException("callback is already registered. type=" + type + ", subType=" + subType);
            AppMethodBeat.o(25484);
            throw illegalStateException;
        }
        // Recorded before forwarding, so a call made while the service is down is still sent on
        // the next connect, and the key stays recorded even if the forward throws.
        this.registeredCallbacks.add(key);
        if (isBinderAlive()) {
            this.binder.setPushEnabled(on, type, subType);
        }
        AppMethodBeat.o(25484);
    }

    @Override
    public final synchronized void setOfflineEnabled(boolean on, int type, int subType) throws RemoteException {
        AppMethodBeat.i(25485);
        // Removes the first matching key whether or not the service is bound; for enabled keys
        // type alone decides, so (true, 3, 9) removes (true, 3, 1).
        this.registeredCallbacks.remove(new CallbackKey(on, type, subType));
        if (isBinderAlive()) {
            this.binder.setOfflineEnabled(on, type, subType);
        }
        AppMethodBeat.o(25485);
    }

    @Override
    public final boolean isBinderAlive() {
        AppMethodBeat.i(25486);
        // The same single read as in the forwarding calls, so a null written by a disconnect
        // cannot slip between the two checks.
        PushDataInterface pushDataInterface = this.binder;
        boolean z = pushDataInterface != null && pushDataInterface.asBinder().isBinderAlive();
        AppMethodBeat.o(25486);
        return z;
    }
}
